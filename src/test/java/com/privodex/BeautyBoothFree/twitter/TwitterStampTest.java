/*
 * Runs Activity_Main against a TwitterService started for each test, and plays the user from the
 * stamp shop's BUBBLE page through Twitter sign-in. The app's AsyncTasks run on real threads
 * listed in tasks, and finishTasks alternates joining them with draining the main looper. A
 * successful run goes tapPost, signIn, then the test follows the authorise link itself, hands
 * TwitterLogin's result back to the main activity and confirms the dialog. The other tests check a
 * stopped service and a cancelled sign-in. tearDown stops the service, clears twitter4j system
 * properties and calls AppHost.newProcess.
 */
package com.privodex.BeautyBoothFree.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.privodex.BeautyBoothFree.Activity_Main;
import com.privodex.BeautyBoothFree.AppHost;
import com.privodex.BeautyBoothFree.BeautyBoothApplication;
import com.privodex.BeautyBoothFree.R;
import com.privodex.BeautyBoothFree.StampJobsTest;
import com.privodex.BeautyBoothFree_billing_util.Billing_sub;
import com.privodex.BeautyBoothFree_decoshop_sub.DecoShopUtil;

import host.TwitterService;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The BUBBLE stamp group, unlocked from its shop page by a post to Twitter (the stand-in service). */
@RunWith(RobolectricTestRunner.class)
public class TwitterStampTest {
    /**
     * The SKU of the BUBBLE group; an unlock puts it into DecoShopUtil.group_order.
     */
    private static final String BUBBLE = Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_BUBBLE];
    /**
     * Static because both the executor lambda and the static finishTasks use it; setUp empties it.
     */
    private static final List<Thread> tasks = new ArrayList<Thread>();
    private TwitterService service;

    @Before
    public void setUp() throws Exception {
        service = TwitterService.start();
        tasks.clear();
        // The app's AsyncTasks still run in the background, on threads the test can wait for.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Each task gets its own thread, recorded before it starts so finishTasks can join it.
            Thread thread = new Thread(task);
            tasks.add(thread);
            thread.start();
        });
    }

    /** Runs the main thread's messages and waits for the background tasks they start, until all is done. */
    private static void finishTasks() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // A looped drain: replies a task posts to the main thread can start new tasks, so the loop
        // ends only when an idle pass leaves none.
        while (!tasks.isEmpty()) {
            tasks.remove(0).join();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        service.stop();
        // Any twitter4j property set during the test would otherwise stay in this JVM for the next
        // test.
        for (String key : System.getProperties().stringPropertyNames())
            if (key.startsWith("twitter4j.")) System.clearProperty(key);
        AppHost.newProcess();
    }

    /** Sticker, the stamp shop, BUBBLE's icon in the group list, then the post button on its page. */
    private static IntentForResult tapPost(Activity_Main activity) throws InterruptedException {
        tap(activity.findViewById(R.id.main_stamp));
        tap(activity.findViewById(R.id.stamp_stamp));
        ExpandableListView groups = activity.findViewById(R.id.expandable_listview);
        int bubble = 0;
        while (DecoShopUtil.stampItemState.get(bubble).getGroupIndex() != Billing_sub.STAMP_BUBBLE) bubble++;
        groups.setSelectedGroup(bubble);
        // Gives the list time to scroll and lay out the selected group before its row is looked
        // up.
        AppHost.run(Duration.ofMillis(300));
        // getChildAt counts only visible rows, so the flat position is shifted by the first
        // visible one: flat 7 with 5 first visible gives child 2.
        View row = groups.getChildAt(groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(bubble))
                - groups.getFirstVisiblePosition());
        assertEquals(DecoShopUtil.stamp_group[Billing_sub.STAMP_BUBBLE],
                ((TextView) row.findViewById(R.id.child_name)).getText().toString());
        tap(row.findViewById(R.id.child_edit));
        assertEquals(DecoShopUtil.SHOP_PAGE_DETAIL, ((ViewFlipper) activity.findViewById(R.id.stamp_shop_layout)).getDisplayedChild());
        tap(activity.findViewById(R.id.shop_inapp_detail_buy1));
        // Null when the post button started no activity for a result, which the service-down test
        // relies on.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static void tap(View view) throws InterruptedException {
        assertTrue(view.isShown());
        assertTrue(view.performClick());
        AppHost.run(Duration.ofMillis(800));
        finishTasks();
    }

    private static TwitterLogin signIn(IntentForResult started) {
        assertEquals(TwitterLogin.class.getName(), started.intent.getComponent().getClassName());
        // Builds the sign-in screen from the very intent the main activity started.
        return Robolectric.buildActivity(TwitterLogin.class, started.intent).setup().get();
    }

    @Test
    public void postUnlocksBubbleAndKeepsItAfterRestart() throws Exception {
        Activity_Main activity = StampJobsTest.start();
        IntentForResult started = tapPost(activity);
        TwitterLogin login = signIn(started);

        // The test plays the browser: it fetches the page the WebView loads and follows "Authorize app".
        WebView web = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        String page;
        // The page comes from the running TwitterService, read straight from the URL the WebView
        // last loaded.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher allow = Pattern.compile("id=\"allow\" href=\"([^\"]*)\"").matcher(page);
        assertTrue(allow.find());
        // The href is HTML-escaped, so &amp; is turned back into & before the client sees it; true
        // means the client handled the redirect itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, allow.group(1).replace("&amp;", "&")));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Delivers the login result to the main activity as its activity result.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button starts the post, whose background task finishTasks then waits for.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finishTasks();

        assertEquals(1, service.statuses.size());
        assertTrue(service.statuses.get(0).startsWith(activity.getString(R.string.sns_send_message)));
        assertNotNull(Activity_Main.pref.getString("oauth_token", null));
        assertNotNull(Activity_Main.pref.getString("oauth_token_secret", null));
        assertEquals(BUBBLE, DecoShopUtil.group_order.get(0));

        // A new process: statics as the application sets them; the groups are read back from the preferences.
        activity.finish();
        // Clearing the list and setting isFirstLoad makes the next start rebuild the groups, so
        // BUBBLE can only come back from the saved preferences.
        DecoShopUtil.group_order.clear();
        BeautyBoothApplication.isFirstLoad = true;
        StampJobsTest.start();
        assertTrue(DecoShopUtil.group_order.contains(BUBBLE));
    }

    @Test
    public void serviceDownLeavesBubbleLocked() throws Exception {
        service.stop();
        Activity_Main activity = StampJobsTest.start();
        // With the service down, tapping post starts no sign-in screen at all.
        assertNull(tapPost(activity));
        assertFalse(DecoShopUtil.group_order.contains(BUBBLE));
        assertNull(Activity_Main.pref.getString("oauth_token", null));
    }

    @Test
    public void backOnSignInCancelsAndDropsTheOverlay() throws Exception {
        Activity_Main activity = StampJobsTest.start();
        IntentForResult started = tapPost(activity);
        // The overlay is shown while sign-in is pending and must be hidden again once it is
        // cancelled.
        View overlay = activity.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        TwitterLogin login = signIn(started);
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(DecoShopUtil.group_order.contains(BUBBLE));
        assertTrue(service.statuses.isEmpty());
    }
}
