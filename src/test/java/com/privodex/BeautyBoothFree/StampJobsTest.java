/*
 * Drives Activity_Main's stamp menu. Stickers are placed from the stamp shop, copied, erased and
 * cleared through a confirm dialog. Photo stamps are picked from a faked gallery result, cut to a
 * shape, optionally pinched smaller and applied. Each test starts from start, which SaveJobsTest
 * also uses, with a 600x400 BLUE picture. Results are read by rendering the picture's layers to a
 * bitmap (seen), from StampControllView.stampList, and from the pixels of the cut stamp's file.
 * Colours are compared with near, which allows a per-channel difference below 12.
 */
package com.privodex.BeautyBoothFree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.privodex.BeautyBoothFree_stamp_sub.Stamp;
import com.privodex.BeautyBoothFree_stamp_sub.StampControllView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Stickers and photo stamps, through Activity_Main on a picture the test makes. */
@RunWith(RobolectricTestRunner.class)
public class StampJobsTest {
    /**
     * Package-visible so that SaveJobsTest can check a save's untouched background.
     */
    static final int BLUE = Color.rgb(40, 120, 200);
    /**
     * Colour of the gallery photo used for photo stamps.
     */
    private static final int RED = Color.rgb(220, 30, 30);
    private Activity_Main app;

    @After
    public void reset() {
        AppHost.newProcess();
    }

    @Test
    public void stickersArePlacedCopiedErasedAndClearedAfterTheDialog() throws Exception {
        app = start();
        click(R.id.main_stamp);
        click(R.id.stamp_stamp);
        assertTrue(app.findViewById(R.id.stamp_shop_layout).isShown());
        // Before any sticker, the centre shows the blue picture.
        assertTrue(near(BLUE, seen(0)));
        GridView hearts = (GridView) ((ExpandableListView) app.findViewById(R.id.expandable_listview)).getChildAt(1);
        hearts.performItemClick(hearts.getChildAt(0), 0, 0);
        AppHost.run(Duration.ofMillis(600));
        assertFalse(app.findViewById(R.id.stamp_shop_layout).isShown());
        assertEquals(1, StampControllView.stampList.size());
        Bitmap heart = BitmapFactory.decodeResource(app.getResources(), R.drawable.stamp_heart_01);
        assertTrue(near(heart.getPixel(heart.getWidth() / 2, heart.getHeight() / 2), seen(0)));
        // The erase icon's resource tells whether any sticker exists: the remove selector while
        // one does, and stamp_delete_off once none is left.
        assertEquals(R.drawable.stamp_remove_switch, icon(R.id.stamp_erase));

        click(R.id.stamp_copy);
        assertEquals(2, StampControllView.stampList.size());
        click(R.id.stamp_erase);
        assertEquals(1, StampControllView.stampList.size());

        View erase = app.findViewById(R.id.stamp_erase);
        // A long press asks before clearing; the negative button keeps the sticker and the
        // positive one empties the list.
        assertTrue(erase.performLongClick());
        AlertDialog clear = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.stamp_clear_title), shadowOf(clear).getTitle().toString());
        clear.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.run(Duration.ofMillis(600));
        assertEquals(1, StampControllView.stampList.size());
        assertTrue(erase.performLongClick());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.run(Duration.ofMillis(600));
        assertEquals(0, StampControllView.stampList.size());
        assertTrue(near(BLUE, seen(0)));
        assertEquals(R.drawable.stamp_delete_off, icon(R.id.stamp_erase));

        // With no stickers left a long press asks nothing.
        ShadowAlertDialog.reset();
        assertTrue(erase.performLongClick());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aPhotoStampIsPickedShapedAndAppliedOnThePicture() throws Exception {
        app = start();
        click(R.id.main_stamp);
        pickFromGallery();
        assertEquals(View.VISIBLE, app.findViewById(R.id.main_userStamp_view).getVisibility());
        assertEquals(View.INVISIBLE, app.findViewById(R.id.main_picture_view).getVisibility());
        click(R.id.stamp_info_ok);
        assertFalse(app.findViewById(R.id.stamp_info).isShown());
        assertFalse(Activity_Main.pref.getBoolean("isUserStampFirst", true));

        AdapterView<?> shapes = app.findViewById(R.id.photostamp_horizontal);
        // The shape strip offers 12 shapes; item 3 is the one used throughout.
        assertEquals(12, shapes.getAdapter().getCount());
        shapes.performItemClick(shapes.getChildAt(3), 3, 3);
        // The bar's buttons are taken by index: 0 cancels and 2 applies.
        bar(2).performClick();	// apply
        AppHost.run(Duration.ofMillis(600));

        assertEquals(1, StampControllView.stampList.size());
        Stamp stamp = StampControllView.stampList.get(0);
        assertTrue(stamp.isPhotoStamp);
        // The cut stamp is stored as a file at stamp.path, and its centre keeps the photo's red.
        Bitmap cut = BitmapFactory.decodeFile(stamp.path);
        assertTrue(near(RED, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2)));
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));	// cut to the shape, not the photo's rectangle
        assertMain();
        // Red at the centre and blue a quarter of the width to its right show that the stamp
        // covers the middle but not the whole picture.
        assertTrue(near(RED, seen(0)));
        assertTrue(near(BLUE, seen(0.25f)));
    }

    @Test
    public void aPhotoStampShrunkByTwoPinchesIsStillApplied() throws Exception {
        pickAsReturningUser();
        AdapterView<?> shapes = app.findViewById(R.id.photostamp_horizontal);
        shapes.performItemClick(shapes.getChildAt(3), 3, 3);
        // Two pinches, each from 200 to 100 pixels apart, shrink the stamp; applying it must still
        // produce a file with positive width.
        pinch(200, 100);
        pinch(200, 100);
        bar(2).performClick();	// apply
        AppHost.run(Duration.ofMillis(600));
        assertEquals(1, StampControllView.stampList.size());
        assertTrue(BitmapFactory.decodeFile(StampControllView.stampList.get(0).path).getWidth() > 0);
    }

    /** Two fingers on the photo-stamp screen, moved from one distance apart to another. */
    private void pinch(int from, int to) {
        View v = app.findViewById(R.id.main_userStamp_view);
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The first finger goes down alone, at half the start distance left of centre. The second
        // joins as pointer index 1, shifted into the action's pointer-index bits.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - from / 2f, cy, 0));
        v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, from));
        // Moves in steps of 10 toward the target: 200 to 100 sends moves at 200, 190 and so on
        // down to 110, and the next line sends exactly 100. The loop ends only when from and to
        // differ by a multiple of 10.
        for (int d = from; d != to; d += Integer.signum(to - from) * 10)
            v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, cx, cy, d));
        v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, cx, cy, to));
        // Pointer 1 lifts first, then the last finger's ACTION_UP ends the gesture at the final
        // spacing.
        v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, to));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cx - to / 2f, cy, 0));
        AppHost.run(Duration.ofMillis(100));
    }

    private static MotionEvent fingers(long t, int action, float cx, float cy, float apart) {
        // Pointers 0 and 1 sit symmetrically around the centre: apart 200 at cx 300 puts them at x
        // 200 and x 400. The event uses unit precision, with device, source and flags all zero.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            coords[i].x = cx + (i == 0 ? -apart : apart) / 2;
            coords[i].y = cy;
        }
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void cancellingTheShapeOrThePickReturnsToThePicture() throws Exception {
        pickAsReturningUser();
        // After a pick the shape bar is visible; its child 0 cancels.
        assertEquals(View.VISIBLE, app.findViewById(R.id.stamp_button_layout).getVisibility());
        bar(0).performClick();	// cancel
        AppHost.run(Duration.ofMillis(600));
        assertMain();

        click(R.id.stamp_photo);
        // A cancelled gallery result with no data has to leave the picture as it was, with no
        // stamp added.
        shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        AppHost.run(Duration.ofMillis(600));
        assertMain();
        assertTrue(StampControllView.stampList.isEmpty());
        assertTrue(near(BLUE, seen(0)));
    }

    private View bar(int index) {
        return ((ViewGroup) app.findViewById(R.id.stamp_button_layout)).getChildAt(index);
    }

    /** Back on the picture: its layers shown, the photo-stamp screen gone, nothing covering. */
    private void assertMain() {
        assertEquals(View.VISIBLE, app.findViewById(R.id.main_picture_view).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.main_userStamp_view).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.stamp_button_layout).getVisibility());
        assertFalse(app.findViewById(R.id.empty_view).isShown());
    }

    /** Starts as a user who has seen the photo-stamp tip and picks a photo for the stamp. */
    private void pickAsReturningUser() throws Exception {
        app = start();
        // With the tip marked as seen, no info overlay covers the shape screen.
        Activity_Main.editor.putBoolean("isUserStampFirst", false).commit();
        click(R.id.main_stamp);
        pickFromGallery();
    }

    private void pickFromGallery() throws Exception {
        click(R.id.stamp_photo);
        // The gallery request is read back from the shadow and answered with a MediaStore row for
        // a 300x200 red JPEG, as a picker returns a content URI.
        Intent pick = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(RED);
        Uri uri = OpenPictureTest.mediaRow(OpenPictureTest.file("photo.jpg", photo), 0);
        shadowOf(app).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        AppHost.run(Duration.ofMillis(600));
    }

    private int icon(int id) {
        // Gives the resource id the view's drawable was created from, so that icons compare by id.
        return shadowOf(((ImageView) app.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The picture's layers as the user sees them, right of their centre by a part of their width. */
    private int seen(float right) {
        // The stamp view's parent holds the picture's layers, and drawing it into a bitmap of its
        // size captures them together. right is a fraction of the width from the centre: 0.25 on a
        // 1000-pixel-wide view reads x 750.
        View layers = (View) app.findViewById(R.id.main_stamp_view).getParent();
        Bitmap shot = Bitmap.createBitmap(layers.getWidth(), layers.getHeight(), Bitmap.Config.ARGB_8888);
        layers.draw(new Canvas(shot));
        return shot.getPixel((int) (layers.getWidth() * (0.5f + right)), layers.getHeight() / 2);
    }

    static boolean near(int expected, int actual) {
        // Compares RGB only and ignores alpha; each channel must differ by less than 12. So
        // (40,120,200) against (50,125,195) passes, while (40,120,212) fails.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    private void click(int id) {
        assertTrue(app.findViewById(id).performClick());
        AppHost.run(Duration.ofMillis(600));
    }

    /** The app opened with a 600x400 blue picture shared in, past its first-run hints. */
    public static Activity_Main start() throws Exception {
        AppHost.prepare();
        // Both first-run flags are turned off, so neither the upgrade page nor the tutorial covers
        // the picture.
        Activity_Main.editor.putBoolean("Load image for Kakao upgrade", false).putBoolean("isTutorialFirst", false).commit();
        // At 600x400, pixel (300, 200) is the centre where the tests look for stickers.
        Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(BLUE);
        return AppHost.start(AppHost.launchIntent(OpenPictureTest.file("picture.jpg", picture)));
    }
}
