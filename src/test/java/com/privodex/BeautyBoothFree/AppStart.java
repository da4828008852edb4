package com.privodex.BeautyBoothFree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import host.TwitterService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (see README): launches the app as Android would, with a picture shared in when
 * -Dpicture=<path> is given, lets its start-up run, and writes a screenshot of the window.
 * Run by name only (-Dtest=AppStart#phone or AppStart#tablet); the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void phone() throws Exception {
        start("phone");
    }

    @Test
    @Config(qualifiers = "sw600dp-w1280dp-h800dp-land-mdpi")
    public void tablet() throws Exception {
        start("tablet");
    }

    private static void start(String name) throws Exception {
        AppHost.prepare();
        TwitterService.start();
        String picture = System.getProperty("picture", "");
        Activity activity = AppHost.start(AppHost.launchIntent(picture.isEmpty() ? null : new File(picture)));
        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        File out = new File("target", "screenshot-" + name + ".png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out);
    }
}
