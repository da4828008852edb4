package com.privodex.BeautyBoothFree;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdView;
import com.privodex.BeautyBoothFree.IAP.IAPPurchaseFinishDelegate;
import com.privodex.BeautyBoothFree.drag_drop.DragSortListView;
import com.privodex.BeautyBoothFree.twitter.Const;
import com.privodex.BeautyBoothFree.twitter.TwitterLogin;
import com.privodex.BeautyBoothFree_billing_util.Billing_sub;
import com.privodex.BeautyBoothFree_decoshop_sub.ExpandableGroupAdapter;
import com.privodex.BeautyBoothFree_sub.BeautyBoothCommon;
import com.privodex.BeautyBoothFree_sub.HorizontialListView;
import com.privodex.BeautyBoothFree_sub.PictureController;
import com.privodex.BeautyBoothFree_sub.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import jp.adlantis.android.AdlantisView;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class Activity_Main extends Activity implements DragSortListView.DropListener,
        ExpandableGroupAdapter.ChildClickListener, IAPPurchaseFinishDelegate, ExpandableGroupAdapter.EditButtonDelegate {

    private Handler bitmap_create_handler;

    private boolean isBBFolder;

    private ImageView main_sub_location;


    private enum SAVE_ACTION{
        SAVE,
        SAVE_SHARE
    };
    public static int current_menu = -1;
    private boolean isLogin;

    private static Twitter twitter;
    private static RequestToken requestToken;
    private static AccessToken accessToken;
    private String oauth_verifier;
    public static SharedPreferences pref;

    private Handler save_twitter_state;
    private final Handler setDecoToDetailPage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private boolean isPurchased;

    private static final Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    // AdView
    private AdlantisView adView;
    private AdView admobView;

    // popUpStamp
    private ViewFlipper stamp_shop_layout;
    private Animation.AnimationListener stampShopOnListener;
    private Animation.AnimationListener stampShopOffListener;

    public static enum SAVE_FOLDER{
        CAMERA,
        BEAUTYBOOTH
    };

    /**
     * Two failure flags for loading the picture, shared by set_camera_info,
     * set_camera_info_forException and checkNullPointException.
     */
    private boolean[] isNullPoint;


    public RelativeLayout empty_view;
    private TextView empty_view_text;

    /**
     * Deletes a directory tree depth-first; each file's media store rows with the same display
     * name are deleted along with the file, and each directory is removed once its children are
     * gone.
     */
    public void removeFolder(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            File[] childFileList = dir.listFiles();
            for (File childFile : childFileList) {
                if (childFile.isDirectory()) { removeFolder(childFile.getAbsolutePath()); }
                else {
                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.ImageColumns.DISPLAY_NAME + "=?",
                            new String[]{childFile.getName()});
                    childFile.delete();
                }
            }
            dir.delete();
        }
    }

    /**
     * The location icon follows isBBFolder: the beauty switch when true, the camera switch
     * otherwise.
     */
    private void setSaveFolderResrouce() {
        if (isBBFolder) {
            main_sub_location.setImageResource(R.drawable.social_location_beauty_switch);
        } else {
            main_sub_location.setImageResource(R.drawable.social_location_camera_switch);
        }
    }

    /**
     * Loads the chosen picture's path, id and rotation into PictureController. A
     * NullPointerException marks isNullPoint[0] and retries through set_camera_info_forException,
     * which reads the newest row of the external image store instead.
     */
    private void set_camera_info() {
        // Once both flags are set, only the failure message is shown and no further query runs.
        if (isNullPoint[0] && isNullPoint[1]) {
            Toast.makeText(this, "Load fail. Plz try again. lol", Toast.LENGTH_SHORT).show();
        }
        else {
            try {
                String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                                MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.ORIENTATION};
                Cursor cursor = getContentResolver().query(PictureController.pictureURI, projection, null, null, null);

                cursor.moveToFirst();
                int bucket_column = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int date_column = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                int id_column = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                int data_column = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                int rotation_column = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

                cursor.getString(bucket_column);
                cursor.getString(date_column);

                long id = cursor.getLong(id_column);
                String data = cursor.getString(data_column);
                int orientation_column = cursor.getInt(rotation_column);


                int orientation_check = Util.getOrientationFromExif(data);

                // Fall back to the EXIF orientation when the media store reports none
                if (orientation_column == 0) {
                    if (orientation_check != 0)
                        orientation_column = orientation_check;
                }

                PictureController.path = data;
                PictureController.id = id;
                PictureController.setPictureDegree(String.valueOf(orientation_column));

                // isNullPoint[1] is set only when a read succeeds after an earlier failure.
                if (isNullPoint[0])
                    isNullPoint[1] = true;

                cursor.close();
            }
            catch (NullPointerException e) {
                isNullPoint[0] = true;
                set_camera_info_forException();
            }

        }
    }

    /**
     * Fallback read: the last row of STORAGE_URI, with all columns. On a NullPointerException it
     * hands back to set_camera_info using the same flags.
     */
    private void set_camera_info_forException() {
        if (isNullPoint[0] && isNullPoint[1]) {
            Toast.makeText(this, "Load fail. Plz try again. lol", Toast.LENGTH_SHORT).show();
        }
        else {
            try {
                Cursor cursor = getContentResolver().query(STORAGE_URI, null, null, null, null);
                cursor.moveToLast();

                String storage_data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
                long id_ = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));

                int orientation_check = Util.getOrientationFromExif(storage_data);

                // Fall back to the EXIF orientation when the media store reports none
                if (orientation == 0) {
                    if (orientation_check != 0)
                        orientation = orientation_check;
                }

                PictureController.path = storage_data;
                PictureController.id = id_;
                PictureController.setPictureDegree(String.valueOf(orientation));

                if (isNullPoint[0])
                    isNullPoint[1] = true;

                cursor.close();
            }
            catch (NullPointerException e) {
                isNullPoint[0] = true;
                set_camera_info();
            }

        }
    }

    /**
     * The bitmap is sized unless both flags are set; both are then cleared for the next load.
     */
    private void checkNullPointException() {
        if (!isNullPoint[0] || !isNullPoint[1]) {
            setSizePictureBitmap();
        }
        isNullPoint[1] = isNullPoint[0] = false;

    }

    private ArrayList<Point> size;

    /**
     * Picks a target size from PictureController and starts bitmap creation through
     * bitmap_create_handler.
     */
    private void setSizePictureBitmap() {
        boolean isLoaded = PictureController.getOriginalSize();

        if (isLoaded) {
            size = PictureController.getSizeList();

            // The sample size must be computed from the current width or height before they are
            // replaced by the target size below. viewType 1 compares widths; anything else
            // compares heights.
            if (PictureController.viewType == 1)
                setSampleSize(PictureController.width, size.get(0).x);
            else
                setSampleSize(PictureController.height, size.get(0).y);

            PictureController.width = size.get(0).x;
            PictureController.height = size.get(0).y;
            PictureController.reset_width = size.get(0).x;
            PictureController.reset_height = size.get(0).y;

            empty_view.setVisibility(View.VISIBLE);

            bitmap_create_handler.sendEmptyMessage(0);
        }
        else {
            Toast.makeText(this, R.string.main_load_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses the largest power-of-two inSampleSize among 4, 2 and 1 that keeps the decoded image
     * no smaller than the target. For a target of 1000: 4000 gives 4, 2500 gives 2, 1500 gives 1.
     */
    public void setSampleSize(int origin_width, int width_size) {
        if (origin_width >= width_size * 4) {
            PictureController.options.inSampleSize = 4;
        }
        else if (origin_width >= width_size * 2) {
            PictureController.options.inSampleSize = 2;
        }
        else {
            PictureController.options.inSampleSize = 1;
        }
    }


    // ListView
    private ExpandableListView expandable_listview;

    private LinearLayout fx_gridview_layout;
    private HorizontialListView fx_horizontal;
    private HorizontialListView eye_horizontal;
    private HorizontialListView border_horizontal;
    private ViewFlipper beauty_shop_layout;

    private ImageView premium_button;

    private void linkReview() {
        Uri marketUri = Uri.parse(MarketValues.linkRateReview());
        Intent i = new Intent(Intent.ACTION_VIEW, marketUri);
        startActivity(i);
    }

    private void startSnsAction() {
        // Always takes the posting path of setTwitterState.
        isLogin = false;
        new ProcessTwitterTask().execute(null, null, null);
    }

    /**
     * A stored "oauth_token" counts as connected; its secret is not checked here.
     */
    private boolean isConnected() {
        return pref.getString("oauth_token", null) != null;
    }

    /**
     * Runs on the ProcessTwitterTask background thread, since both branches can make network
     * calls. With isLogin true and a stored token and secret, only the access token is built;
     * without them a request token is fetched and TwitterLogin is opened for a result under
     * Const.TWITTER_ACTION.
     */
    private void setTwitterState(boolean isLogin) {
        try {
            String oauth_token = pref.getString("oauth_token", "");
            String oauth_secret = pref.getString("oauth_token_secret", "");

            if(isLogin) {
                if (oauth_token != null && !"".equals(oauth_token) && oauth_secret != null && !"".equals(oauth_secret))
                    accessToken = new AccessToken(oauth_token, oauth_secret);
                else {
                    ConfigurationBuilder cb = new ConfigurationBuilder();
                    cb.setDebugEnabled(true);
                    cb.setOAuthConsumerKey(Const.CONSUMER_KEY);
                    cb.setOAuthConsumerSecret(Const.CONSUMER_SECRET);

                    TwitterFactory factory = new TwitterFactory(cb.build());
                    twitter = factory.getInstance();
                    requestToken = twitter.getOAuthRequestToken();

                    Intent intent = new Intent(this, TwitterLogin.class);
                    intent.putExtra("auth_url", requestToken.getAuthorizationURL());
                    intent.putExtra("request_token", requestToken.toString());
                    startActivityForResult(intent, Const.TWITTER_ACTION);
                }
            } else {
                if(oauth_token != null && !"".equals(oauth_token) && oauth_secret != null && !"".equals(oauth_secret))
                    accessToken = new AccessToken(oauth_token, oauth_secret);
                else  {
                    accessToken = twitter.getOAuthAccessToken(requestToken, oauth_verifier);
                }

                send_twitter_msg();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /** Send Twitter Message by Global Variable */
    private void send_twitter_msg() {
        try {
            ConfigurationBuilder cb_ = new ConfigurationBuilder();
            cb_.setOAuthAccessToken(accessToken.getToken());
            cb_.setOAuthAccessTokenSecret(accessToken.getTokenSecret());
            cb_.setOAuthConsumerKey(Const.CONSUMER_KEY);
            cb_.setOAuthConsumerSecret(Const.CONSUMER_SECRET);
            Configuration config = cb_.build();
            TwitterFactory tFactory = new TwitterFactory(config);
            Twitter twitter = tFactory.getInstance();

            if (!accessToken.equals("STATE_IS_LOGOUT") && !accessToken.equals("STATE_IS_LOGOUT")) {
                String msg;
                // A random "&rand=" value from 0 to 49999 is appended to the link, so repeated
                // posts do not carry identical text.
                Random rand = new Random();

                // Korean, Japanese and Chinese get their own hashtag after the English one; other
                // languages get only the English hashtag.
                if (BeautyBoothCommon.language.equals(Locale.KOREAN.toString()))
                    msg = getString(R.string.sns_send_message) + getString(R.string.sns_app_link) + "&rand=" + rand.nextInt(50000) + getString(R.string.twitter_hashtag_en) + getString(R.string.twitter_hashtag_kr);
                else if (BeautyBoothCommon.language.equals(Locale.JAPANESE.toString()))
                    msg = getString(R.string.sns_send_message) + getString(R.string.sns_app_link) + "&rand=" + rand.nextInt(50000) + getString(R.string.twitter_hashtag_en) + getString(R.string.twitter_hashtag_ja);
                else if (BeautyBoothCommon.language.equals(Locale.CHINESE.toString()))
                    msg = getString(R.string.sns_send_message) + getString(R.string.sns_app_link) + "&rand=" + rand.nextInt(50000) + getString(R.string.twitter_hashtag_en) + getString(R.string.twitter_hashtag_zh);
                else
                    msg = getString(R.string.sns_send_message) + getString(R.string.sns_app_link) + "&rand=" + rand.nextInt(50000) + getString(R.string.twitter_hashtag_en);

                twitter.updateStatus(msg);
                // save_twitter_state is notified only after updateStatus returns without an
                // exception.
                save_twitter_state.sendEmptyMessage(0);
            }

        } catch (Exception e) {
            Log.e("test", "[writeOnTwitter]Exception: "+ e.getMessage());
        }
    }


    // 트위터 처리 프로세스
    private class ProcessTwitterTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            setTwitterState(isLogin);
            return null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onEditButton(int groupPosition) {
        Message msg = new Message();
        // The group position travels in arg1.
        msg.arg1 = groupPosition;
        setDecoToDetailPage.sendMessage(msg);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only tablets re-lay out the horizontal menus on rotation.
        if(BeautyBoothCommon.isTablet) {
            switch (newConfig.orientation) {
                // Landscape
                case android.content.res.Configuration.ORIENTATION_LANDSCAPE:
                    resize_horizontal_view_size_land();

                    fx_horizontal.mDataChanged = true;
                    eye_horizontal.mDataChanged = true;
                    border_horizontal.mDataChanged = true;
                    break;
                // Portrait
                case android.content.res.Configuration.ORIENTATION_PORTRAIT:
                    resize_horizontal_view_size_port();

                    fx_horizontal.mDataChanged = true;
                    eye_horizontal.mDataChanged = true;
                    border_horizontal.mDataChanged = true;
                    break;
                default:
                    break;
            }

            resetViewMatrix();
            refreshHorizontalAdapter();
            fx_gridview_layout.invalidate();
            // Popup positions and the tap-here state are updated 300 ms later rather than
            // immediately.
            popUpPositionHandler.sendEmptyMessageDelayed(0, 300);
            mainPopUpPositionHandler.sendEmptyMessageDelayed(0, 300);

            Message msg = new Message();
            msg.arg1 = -1;
            // arg1 of -1 is what this handler receives on rotation.
            tapHereMenuState_handler.sendMessageDelayed(msg, 300);
        }
    }

    /**
     * Fades the stamp shop in or out. Its position is updated before the fade-in starts, and the
     * listeners react when each fade ends.
     */
    private void stampShopPopUpAnimation(boolean isTurnOn) {
        Animation popUpAnimation;

        if (isTurnOn) {
            popUpPositionHandler.sendEmptyMessage(0);
            popUpAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            popUpAnimation.setAnimationListener(stampShopOnListener);
        }
        else {
            popUpAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            popUpAnimation.setAnimationListener(stampShopOffListener);
        }

        // This overrides whatever duration the animation resource declares.
        popUpAnimation.setDuration(300);
        stamp_shop_layout.startAnimation(popUpAnimation);
    }

    /////

    private void setAdView(){
        Locale systemLocale = getResources().getConfiguration().locale;
        String strLanguage = systemLocale .getLanguage();

        if (strLanguage.equals(Locale.JAPANESE.toString())) {
            adView = new AdlantisView(getApplicationContext());
            Util.setAdView(this, adView);
        }
        else {
            admobView = new AdView(getApplicationContext());
            Util.setAdView(this, admobView);
        }
    }

    /**
     * Acts only while the ad layer is visible. Only the AdMob view is destroyed explicitly; an
     * AdlantisView is just removed with the other children. The premium button is hidden with the
     * ads.
     */
    private void removeAdView() {
        RelativeLayout ad_layer;

        ad_layer = (RelativeLayout) findViewById(R.id.ad_layer);

        if ((ad_layer != null) && (ad_layer.isShown())) {
            if (admobView != null) {
                admobView.destroy();
                admobView = null;
            }
            ad_layer.removeAllViews();
            ad_layer.setVisibility(View.GONE);

            // Purchase
            premium_button.setVisibility(View.GONE);
        }
    }

    /**
     * Product ids 2001, 2002 and 2003 refresh the filter, eye and border categories and reopen
     * shop menus 0, 1 and 3. isSameMenu is set first for shop_toggle_action.
     */
    private void refreshUiAfterPurchase(int prodID) {
        empty_view.setVisibility(View.GONE);
        empty_view_text.setVisibility(View.VISIBLE);

        isPurchased = true;

        if (prodID == 2001) {
            refreshPurchasedItem(Billing_sub.IAP_CATEGORY_FILTER);
            isSameMenu = true;
            shop_toggle_action(0);
        }
        else if (prodID == 2002) {
            refreshPurchasedItem(Billing_sub.IAP_CATEGORY_EYE);
            isSameMenu = true;
            shop_toggle_action(1);
        }
        else if (prodID == 2003) {
            refreshPurchasedItem(Billing_sub.IAP_CATEGORY_BORDER);
            isSameMenu = true;
            shop_toggle_action(3);
        }
        else if (prodID == 2004) {
            refreshPurchasedItem(Billing_sub.IAP_CATEGORY_UPGRADE);
            isPurchased = false;

            if ((beauty_shop_layout.isShown()) && (!isAnimationWorking)) {
                empty_view.setVisibility(View.INVISIBLE);
                shop_toggle_action(current_menu);

                if (stamp_shop_layout.isShown()) {
                    // Posted so the list scrolls to the top after its pending layout.
                    expandable_listview.post(new Runnable() {
                        @Override
                        public void run() {
                            expandable_listview.setSelection(0);
                        }
                    });
                }


            }
        }
    }

    /////

    // popUpStamp
    private Handler popUpPositionHandler;
    private Handler mainPopUpPositionHandler;
    private Handler tapHereMenuState_handler;

    private boolean isAnimationWorking;
    private boolean isSameMenu;
}
