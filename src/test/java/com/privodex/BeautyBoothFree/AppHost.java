package com.privodex.BeautyBoothFree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.vending.billing.BillingServiceStandIn;
import com.privodex.BeautyBoothFree.IAP.IAPManager;
import com.privodex.BeautyBoothFree_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBoothFree_stamp_sub.EyeControllView;
import com.privodex.BeautyBoothFree_stamp_sub.StampControllView;
import com.privodex.BeautyBoothFree_sub.HorizontalEyeAdapter;
import com.privodex.BeautyBoothFree_sub.MemCache;
import com.privodex.BeautyBoothFree_sub.PictureController;

import host.MediaStoreProvider;

import java.io.File;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part of running the app under Robolectric, what a device and its system apps supply:
 * external storage mounted, the media store, the store's billing service; then the app launched
 * from its manifest as Android launches it. Used by the start command and the tests.
 */
public final class AppHost {
    private AppHost() {
    }

    /** Readies the device. Statics of an earlier run in this JVM are put back as a new process has them. */
    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", BillingServiceStandIn.class.getName()),
                Robolectric.setupService(BillingServiceStandIn.class).onBind(null));
        newProcess();
        Activity_Main.pref = app.getSharedPreferences("pref", Application.MODE_PRIVATE);
        Activity_Main.editor = Activity_Main.pref.edit();
        return app;
    }

    /** Puts back the statics the app's classes start a new process with (a JVM keeps them between runs); BeautyBoothApplication sets its own. */
    public static void newProcess() {
        PictureController.hasBitmap = PictureController.isAllow = false;
        PictureController.resetPictureInfo();
        Juliet.removeAllIndex();
        Juliet.removeCompareIndex();
        Activity_Main.current_menu = Activity_Main.current_filter_num = -1;
        Activity_Main.isFlip = false;
        Activity_Main.fx_seekbar_progress_1 = 0;
        Activity_Main.fx_seekbar_progress_2 = 0;
        Activity_Main.fx_seekbar_progress_3 = EyeControllView.opacity = 165;
        Activity_Main.current_eye_num = Activity_Main.selected_border = Activity_Main.border_seekbar_progress_1 = 0;
        Activity_Main.border_seekbar_progress_2 = 20;
        Activity_Main.selected_border_color = "#FF3A6D";
        Activity_Main.height_fx = Activity_Main.height_eye = Activity_Main.height_stamp = Activity_Main.height_border = 0;
        EyeControllView.stampList = null;
        StampControllView.stampList = null;
        HorizontalEyeAdapter.isAniStart = false;
        MemCache.memCache.clearAll();
        IAPManager.upgrade_order = IAPManager.filter_order = IAPManager.eye_order = IAPManager.border_order = false;
        IAPManager.purchaseFinishListener = null;
        DecoShopUtil.group_order.clear();
        DecoShopUtil.isExpand.clear();
        DecoShopUtil.stampItemState.clear();
    }

    /** The launcher intent, or with a picture, that picture shared in (SEND with EXTRA_STREAM). */
    public static Intent launchIntent(File picture) {
        Application app = RuntimeEnvironment.getApplication();
        if (picture == null)
            return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return new Intent(Intent.ACTION_SEND).setType("image/jpeg").setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
    }

    /** Starts the activity the manifest names for the intent, and lets its start-up run. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        ActivityController<T> controller = Robolectric.buildActivity(
                (Class<T>) Class.forName(component.getClassName()), intent.setComponent(component));
        T activity = controller.setup().get();
        run(Duration.ofSeconds(2));
        return activity;
    }

    /** Lets the app's own work run: its posted messages, delayed ones, and background tasks. */
    public static void run(Duration time) {
        long end = System.currentTimeMillis() + time.toMillis();
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }
}
