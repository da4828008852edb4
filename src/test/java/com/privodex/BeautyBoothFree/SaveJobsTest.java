/*
 * Drives Activity_Main under Robolectric through saving, choosing the save folder, sharing, the
 * review prompt, back handling and the storage check at start. Results are checked against files
 * on the shadow external storage, MediaStore rows, toasts, dialogs and started intents. Most tests
 * open the app through StampJobsTest.start, which shares in a 600x400 blue picture. The static
 * save helper is the common path: it taps the save menu, then a pop-up button, and waits while the
 * saving overlay is shown. AppHost.newProcess runs after every test, because the tests read static
 * fields such as StampControllView.stampList and Activity_Main.pref, which outlive one activity.
 */
package com.privodex.BeautyBoothFree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.privodex.BeautyBoothFree_stamp_sub.StampControllView;
import com.privodex.BeautyBoothFree_sub.BeautyBoothCommon;
import com.privodex.BeautyBoothFree_sub.PictureController;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Save, its folder, share, the review prompt, back and exit, and the storage check at start. */
@RunWith(RobolectricTestRunner.class)
public class SaveJobsTest {
    /**
     * The activity under test; each test assigns it before any helper that uses it runs.
     */
    private Activity_Main app;

    @After
    public void reset() {
        AppHost.newProcess();
    }

    @Test
    public void saveWritesTheEditedPictureAsAJpegWithItsMediaStoreRow() throws Exception {
        app = StampJobsTest.start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());	// storage mounted: no warning
        // Opens the stamp menu and its sticker shop. Child 1 of the expandable list is taken as
        // the heart group's grid, and tapping its first tile places one heart sticker.
        click(R.id.main_stamp);
        click(R.id.stamp_stamp);
        GridView hearts = (GridView) ((ExpandableListView) app.findViewById(R.id.expandable_listview)).getChildAt(1);
        hearts.performItemClick(hearts.getChildAt(0), 0, 0);
        AppHost.run(Duration.ofMillis(600));

        File saved = save(R.id.main_sub_save, "BeautyBooth");
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The save keeps the picture's own 600x400 size. Pixel (300, 200) is its centre, where the
        // sticker sits, and (30, 30) lies in the untouched blue corner.
        assertEquals(600, jpeg.getWidth());
        assertEquals(400, jpeg.getHeight());
        Bitmap heart = BitmapFactory.decodeResource(app.getResources(), R.drawable.stamp_heart_01);
        assertTrue(StampJobsTest.near(heart.getPixel(heart.getWidth() / 2, heart.getHeight() / 2), jpeg.getPixel(300, 200)));
        assertTrue(StampJobsTest.near(StampJobsTest.BLUE, jpeg.getPixel(30, 30)));
        // The query matches MediaStore's DATA column against the saved path, so only the row
        // registered for this file is checked; its SIZE must equal the file's byte length.
        try (Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[] {saved.getPath()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(saved.getName(), row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)));
            assertEquals(saved.length(), row.getLong(row.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
        }
        assertEquals(app.getString(R.string.save_process_fin), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, app.findViewById(R.id.main_picture_view).getVisibility());
        assertEquals(1, StampControllView.stampList.size());	// still editable after the save
    }

    @Test
    public void theSaveLocationSwitchSendsTheNextSaveToTheCameraFolder() throws Exception {
        app = StampJobsTest.start();
        // Opens the save pop-up, then its location button, which shows a single-choice list: item
        // 0 is the app's own folder (checked by default) and item 1 the camera folder.
        click(R.id.main_save);
        click(R.id.main_sub_location);
        AlertDialog folders = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.save_location), shadowOf(folders).getTitle().toString());
        assertEquals(0, folders.getListView().getCheckedItemPosition());
        shadowOf(folders).clickOnItem(1);
        // Picking an item closes the list at once and stores the choice in the isBBFolder
        // preference, which the next save follows.
        assertFalse(folders.isShowing());
        assertFalse(Activity_Main.pref.getBoolean("isBBFolder", true));
        save(R.id.main_sub_save, "DCIM/Camera");
        // Nothing may land in BeautyBooth; pictures gives an empty array when that folder was
        // never made.
        assertEquals(0, pictures("BeautyBooth").length);
    }

    @Test
    public void shareSavesAndOffersTheSavedFileToEveryShareApp() throws Exception {
        app = StampJobsTest.start();
        // Both targets are registered before the save, so the package manager lookup made at share
        // time finds them.
        shareTo("com.example.mail", "com.example.chat");
        File saved = save(R.id.main_sub_share, "BeautyBooth");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the first target as EXTRA_INTENT and the rest in
        // EXTRA_INITIAL_INTENTS, so two targets leave one intent in that array.
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Parcelable[] more = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, more.length);
        assertEquals(app.getString(R.string.share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // Each app that takes a picture, the app itself left out, gets the saved file.
        assertEquals("com.example.mail", first.getPackage());
        assertEquals("com.example.chat", ((Intent) more[0]).getPackage());
        assertEquals(Uri.fromFile(saved), first.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Uri.fromFile(saved), ((Intent) more[0]).getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(0, Activity_Main.pref.getInt("Save count for Review", 0));	// a share is not a save to review
    }

    @Test
    public void aSaveThatCannotBeWrittenIsNeitherRegisteredNorShared() throws Exception {
        app = StampJobsTest.start();
        shareTo("com.example.mail");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "BeautyBooth").createNewFile());	// no folder can be made
        // A plain file already holds the folder's name, so the app cannot create the directory and
        // the write fails.
        click(R.id.main_save);
        click(R.id.main_sub_share);
        // Waits for the saving overlay to hide, up to 50 rounds of 200 ms (10 s of host time),
        // since a failed save has to end it too.
        for (int i = 0; i < 50 && app.findViewById(R.id.save_layout).isShown(); i++)
            AppHost.run(Duration.ofMillis(200));
        // LIKE 'BeautyBooth%' catches any row under the app's file name pattern, so a count of
        // zero means nothing was registered.
        try (Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DISPLAY_NAME + " LIKE 'BeautyBooth%'", null, null)) {
            assertEquals(0, rows.getCount());
        }
        assertEquals(app.getString(R.string.save_process_fail), ShadowToast.getTextOfLatestToast());
        // No chooser is started after the failed write.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, app.findViewById(R.id.main_picture_view).getVisibility());
    }

    @Test
    public void theReviewPromptComesOnTheThirdSaveAfterTheUpgradePageOnTheFirst() throws Exception {
        app = StampJobsTest.start();
        // Each file is deleted so that the next save again finds exactly one picture in the
        // folder, which the helper asserts.
        save(R.id.main_sub_save, "BeautyBooth").delete();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(app.findViewById(R.id.beauty_shop_layout).isShown());	// the upgrade page, first save only
        // Back closes the upgrade page before the second save.
        app.onBackPressed();
        AppHost.run(Duration.ofMillis(600));
        save(R.id.main_sub_save, "BeautyBooth").delete();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(app.findViewById(R.id.beauty_shop_layout).isShown());
        // The third file is kept; the folder holds only it, because the first two were deleted.
        save(R.id.main_sub_save, "BeautyBooth");

        AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.main_review_msg), shadowOf(review).getMessage().toString());
        review.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dialog buttons post their handling to the main looper, so idling it lets the store
        // activity start before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.privodex.BeautyBoothFree"), store.getData());
        assertFalse(Activity_Main.pref.getBoolean("isNewbie", true));	// asked once only
    }

    @Test
    public void backClosesTheOpenMenuThenTwoPressesWithinThreeSecondsExit() throws Exception {
        app = StampJobsTest.start();
        // One save leaves the working copy in tempPath and opens the upgrade page, which the first
        // back press has to close.
        save(R.id.main_sub_save, "BeautyBooth");
        File leftover = new File(BeautyBoothCommon.tempPath, "temp_o.jpg");	// the save keeps the editing state here
        assertTrue(leftover.exists());
        // It shares its name with the working copy; the end of the test checks that its MediaStore
        // row survives the exit.
        Uri namesake = OpenPictureTest.mediaRow(OpenPictureTest.file("temp_o.jpg", OpenPictureTest.photo(Color.GREEN)), 0);	// the user's own photo
        app.onBackPressed();	// the upgrade page of the first save closes
        AppHost.run(Duration.ofMillis(600));
        assertFalse(app.findViewById(R.id.beauty_shop_layout).isShown());
        click(R.id.main_save);
        assertTrue(app.findViewById(R.id.main_sub_save_layout).isShown());
        // With the save pop-up open, back closes it instead of starting the exit countdown.
        app.onBackPressed();
        AppHost.run(Duration.ofMillis(600));
        assertFalse(app.findViewById(R.id.main_sub_save_layout).isShown());

        // Nothing is open now, so this press only warns with a toast.
        app.onBackPressed();
        assertEquals(app.getString(R.string.alert_exit), ShadowToast.getTextOfLatestToast());
        // Four seconds pass, more than the three-second window, so the earlier press no longer
        // counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Clearing the toasts makes the next assertion see a fresh warning rather than the old
        // one.
        ShadowToast.reset();
        app.onBackPressed();	// the first press has run out: warned again, not ended
        assertEquals(app.getString(R.string.alert_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(app.isFinishing());
        // The second press inside the window finishes the activity, drops the loaded picture and
        // removes the temp folder.
        app.onBackPressed();
        assertTrue(app.isFinishing());
        assertFalse(PictureController.hasBitmap);
        assertFalse(leftover.getParentFile().exists());
        try (Cursor row = app.getContentResolver().query(namesake, null, null, null, null)) {
            assertEquals(1, row.getCount());	// only the app's own files go
        }
    }

    @Test
    public void withoutStorageTheStartWarnsAndOkEnds() throws Exception {
        AppHost.prepare();
        // The storage state is set after prepare and before start, so the launch sees removed
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        app = AppHost.start(AppHost.launchIntent(null));
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals(app.getString(R.string.main_sdcard_title), shadowOf(warning).getTitle().toString());
        // The warning is not cancelable, so back cannot dismiss it; only its OK button ends the
        // app.
        assertFalse(shadowOf(warning).isCancelable());
        // The set-up goes on behind the warning.
        assertTrue(app.findViewById(R.id.main_filter).hasOnClickListeners());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.isFinishing());
    }

    /** Saves through the save pop-up's button, and returns the one picture in the folder. */
    private File save(int button, String folder) {
        // Uses the static form with this test's activity.
        return save(app, button, folder);
    }

    /**
     * Static so that other tests can use it with their own activity. It presses the save menu and
     * then the given button, waiting 600 ms after each, then waits up to 50 rounds of 200 ms while
     * the saving overlay shows. It asserts the folder holds exactly one matching picture, so
     * callers that save twice into one folder must delete the earlier file first.
     */
    static File save(Activity_Main app, int button, String folder) {
        for (int id : new int[] {R.id.main_save, button}) {
            assertTrue(app.findViewById(id).performClick());
            AppHost.run(Duration.ofMillis(600));
        }
        for (int i = 0; i < 50 && app.findViewById(R.id.save_layout).isShown(); i++)
            AppHost.run(Duration.ofMillis(200));
        assertEquals(1, pictures(folder).length);
        return pictures(folder)[0];
    }

    /** Apps that take a shared JPEG. */
    private void shareTo(String... apps) {
        for (String share : apps) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = share;
            info.activityInfo.name = share + ".Send";
            // Each package is added for ACTION_SEND with the image/jpeg type, the intent the share
            // lookup has to match for the package to be offered.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), info);
        }
    }

    /**
     * Keeps names of the form BeautyBooth_, then digits, then .jpg: BeautyBooth_123.jpg matches,
     * while BeautyBooth_a.jpg and temp_o.jpg do not. listFiles gives null for a missing folder,
     * which becomes an empty array.
     */
    private static File[] pictures(String folder) {
        File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles((d, n) -> n.matches("BeautyBooth_\\d+\\.jpg"));
        return files == null ? new File[0] : files;
    }

    private void click(int id) {
        // Fails the test if the view has no click listener; the 600 ms wait lets the click's
        // effects settle.
        assertTrue(app.findViewById(id).performClick());
        AppHost.run(Duration.ofMillis(600));
    }
}
