package com.privodex.BeautyBoothFree;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.privodex.BeautyBoothFree.IAP.IAPManager;
import com.privodex.BeautyBoothFree.IAP.IAPPurchaseFinishDelegate;
import com.privodex.BeautyBoothFree.drag_drop.DragSortListView;
import com.privodex.BeautyBoothFree_billing_util.Billing_sub;
import com.privodex.BeautyBoothFree_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBoothFree_decoshop_sub.ExpandableGroupAdapter;
import com.privodex.BeautyBoothFree_filter_sub.FilterAdapter;
import com.privodex.BeautyBoothFree_stamp_sub.EyeControllView;
import com.privodex.BeautyBoothFree_stamp_sub.Stamp;
import com.privodex.BeautyBoothFree_stamp_sub.StampControllView;
import com.privodex.BeautyBoothFree_stamp_sub.StampUserControllView;
import com.privodex.BeautyBoothFree_sub.BeautyBoothCommon;
import com.privodex.BeautyBoothFree_sub.HorizontialListView;
import com.privodex.BeautyBoothFree_sub.Intent_function;
import com.privodex.BeautyBoothFree_sub.PictureController;
import com.privodex.BeautyBoothFree_sub.PopUpRelativeLayout;
import com.privodex.BeautyBoothFree_sub.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Activity_Main extends Activity implements DragSortListView.DropListener, ExpandableGroupAdapter.ChildClickListener, IAPPurchaseFinishDelegate, ExpandableGroupAdapter.EditButtonDelegate
{

    /**
     * -1 means no menu or filter is selected. The code only indexes the filter list when
     * current_filter_num is above -1.
     */
    public static int current_menu = -1, current_filter_num = -1;
    /**
     * fx_seekbar_progress_3 is used as the main view's alpha on a 0 to 255 scale, and
     * fx_seekbar_progress_1 is subtracted from 255.
     */
    public static int fx_seekbar_progress_1 = 0, fx_seekbar_progress_3 = 165;
    public static float fx_seekbar_progress_2 = 0;

    public RelativeLayout empty_view;
    
    // Photo Stamp Variable
    private boolean isPhotoStamp = false;

    // // ------------------ Setting views ----------------- // //
    private PopUpRelativeLayout stampPopUpLayout1, stampPopUpLayout2;
    // //------------------ Setting stamp shop ----------------- // //
    private ViewFlipper stamp_shop_layout;
    private ExpandableGroupAdapter expandable_adapter;
    private ImageView stamp_stamp;
    private int stampShopMenu;
    private Handler popUpPositionHandler;
    private Animation.AnimationListener stampShopOnListener, stampShopOffListener;

    // // ------------------ Setting beauty shop ----------------- // //
    private ViewFlipper beauty_shop_layout;
    private ImageView beautyShop_filter_close_button, beautyShop_eye_close_button, beautyShop_border_close_button,
    beautyShop_upgrade_close_button;

    // // ------------------ Setting border ----------------- // //
    private ScrollView border_list;

    // // ------------------ Setting filter ----------------- // //
    private ScrollView filter_list;
    private FilterAdapter filterAdapter;
    
    //------------------ Setting filter & border ----------------- // //
    private ImageView shop_inapp_detail_poster_detail;
    
    // // ------------------ Setting beauty fx ----------------- // //
    private MainViewTouch main_picture_view;
    private CompareViewTouch main_compare_view;
    private EyeControllView main_eye_view;
    private StampControllView main_stamp_view;
    private StampUserControllView main_userStamp_view;
    private RelativeLayout sub_layout;

    private Bitmap compare, preview;
    private ImageView compare_button, flip_button;

    private TextView empty_view_text;

    private boolean isAnimationWorking; // Prevents from pushing animation button several times

    // // ------------------ Encapsulated related ----------------- // //
    private Intent_function intent_function;

    // // ------------------ Pref related ----------------- // //
    public static SharedPreferences pref;
    public static SharedPreferences.Editor editor;
    
    public static IAPManager iapManager = new IAPManager();
    public static float density;
    
    // // ------------------ Photo Stamp related ----------------- // //
    private LinearLayout stamp_button_layout;
    private HorizontialListView photoStamp_horizontal;
    private RelativeLayout photostamp_layout;

    /**
     * Last blur strength applied, compared with fx_seekbar_progress_2 to skip redundant blurs.
     */
    private float current_blur_value = -1;

    private final Handler apply_handler;

    // // ====================================================== Blur =========================================================== // //
    private void setBlurEffect()
    {
        // The blur is recomputed only when the slider value changed. current_blur_value starts at
        // -1 and fx_seekbar_progress_2 at 0, so the first call always takes this branch.
        if (fx_seekbar_progress_2 != current_blur_value)
        {
            // With canUseResizedBlur set, the blur runs on a copy scaled to blurResizeW x
            // blurResizeH and is scaled back up to preview size before blending.
            if (PictureController.canUseResizedBlur)
            {
                removeBitmap();
                removeCompare();

                compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
                Juliet.getCompareIndex(PictureController.preview_width, PictureController.preview_height, compare);

                Bitmap resize = Bitmap.createScaledBitmap(compare, PictureController.blurResizeW, PictureController.blurResizeH, true);

                Juliet.removePreviewIndex();
                Juliet.removeStackBlur();

                Juliet.setPreviewIndex(resize);
                // The slider value is scaled to a fraction: 50 becomes 0.5.
                Juliet.setBilateralBlurSmallImage(fx_seekbar_progress_2 * 0.01F, resize.getWidth(), resize.getHeight());

                Juliet.getBlurIndex(resize);

                resize = Bitmap.createScaledBitmap(resize, PictureController.preview_width, PictureController.preview_height, true);

                // The preview index is pointed back at the unblurred compare image so the blend at
                // 200 mixes the blurred copy over the original.
                Juliet.setPreviewIndex(compare);
                Juliet.setAlphaBlendForBilaterBlur(200, resize);
                Juliet.removeStackBlur();

                // Only the temporary resized bitmap is recycled here. compare is replaced just
                // below.
                resize.recycle();
            }
            else
            {
                removeBitmap();
                removeCompare();

                compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
                Juliet.getCompareIndex(PictureController.preview_width, PictureController.preview_height, compare);

                Bitmap resize = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);

                Juliet.removePreviewIndex();
                Juliet.removeStackBlur();

                Juliet.setPreviewIndex(compare);
                Juliet.setBilateralBlurSmallImage(fx_seekbar_progress_2 * 0.01F, resize.getWidth(), resize.getHeight());

                Juliet.getBlurIndex(resize);

                Juliet.setPreviewIndex(compare);
                Juliet.setAlphaBlendForBilaterBlur(200, resize);
                Juliet.removeStackBlur();

                resize.recycle();
            }

            removeCompare();

            compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
            Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, compare);

            // The blurred result is kept as the texture index, which later branches and
            // setHistogram read in place of the compare index.
            Juliet.setTextureIndex(compare);
            Util.setAlphaToView(main_picture_view, fx_seekbar_progress_3);

            current_blur_value = fx_seekbar_progress_2;
        }  else if (current_filter_num > -1)
        {
            removeBitmap();
            removeCompare();

            compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);

            if(Juliet.checkTextureIndex())
                Juliet.getTextureIndex(compare);
            else Juliet.getCompareIndex(PictureController.preview_width, PictureController.preview_height, compare);
            
            Juliet.setPreviewIndex(compare);
            Util.setAlphaToView(main_picture_view, fx_seekbar_progress_3);
        }
        else
        {
            removeBitmap();
            removeCompare();

            compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);

            Juliet.getCompareIndex(PictureController.preview_width, PictureController.preview_height, compare);
            Juliet.setPreviewIndex(compare);

            // With no filter and no new blur, the main view goes back to full opacity.
            Util.setAlphaToView(main_picture_view, 255);
        }

        setHistogram();

        // The stack blur is released on every path, including those that never built one.
        Juliet.removeStackBlur();
    }

    // // ------------------ Sub - Histogram ----------------- // //
    private void setHistogram()
    {
        removeBitmap();

        preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);

        if(Juliet.checkTextureIndex())
            Juliet.getTextureIndex(preview);
        else Juliet.getCompareIndex(PictureController.preview_width, PictureController.preview_height, preview);
        
        Juliet.setPreviewIndex(preview);

        boolean isSketch = false;
        // Cartoon and Sketch get the histogram after the filter runs, every other filter before
        // it, so the filter works on the adjusted image.
        if (current_filter_num > -1
                && (filterAdapter.total.get(current_filter_num).filterName.equals("Cartoon") || filterAdapter.total.get(current_filter_num).filterName.equals("Sketch")))
        {
            isSketch = true;
        }

        if (!isSketch)
        {
            // The third argument falls as the slider rises: a fx_seekbar_progress_1 of 30 gives
            // 255 - 30 = 225.
            Juliet.setHistogramWithPercentAllIndex(50, 0, 255 - fx_seekbar_progress_1, PictureController.preview_width, PictureController.preview_height);
        }
        
        // compare is written here, after the histogram but before the filter, so it holds the
        // unfiltered image. It must already be allocated at preview size, which setBlurEffect does
        // before calling this.
        Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, compare);
        
        // current_filter_num must be a valid index into filterAdapter.total whenever it is above
        // -1.
        if(current_filter_num > -1)
        {
            filterAdapter.total.get(current_filter_num).setSize(PictureController.preview_width, PictureController.preview_height);
            filterAdapter.total.get(current_filter_num).process();
        }
        
        if (isSketch)
        {
            Juliet.setHistogramWithPercentAllIndex(50, 0, 255 - fx_seekbar_progress_1, PictureController.preview_width, PictureController.preview_height);
        }
        
        // preview ends up holding the fully processed frame that the main view shows.
        Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, preview); // 현재 bitmap.
    }

    private void setStampSubMenu(boolean isStampMenu)
    {
        if (isStampMenu)
        {
            // When the stamp shop is already open it only switches to the expand page. Otherwise
            // the page is set with no animation, then the shop is opened through menu 0.
            if (stamp_shop_layout.isShown())
            {
                if(BeautyBoothCommon.isTablet) 
                    popUpPositionHandler.sendEmptyMessage(0);
                setShopPage(stamp_shop_layout.getDisplayedChild(), DecoShopUtil.SHOP_PAGE_EXPAND);
            }
            else
            {
                stamp_shop_layout.setInAnimation(null);
                stamp_shop_layout.setOutAnimation(null);
                stamp_shop_layout.setDisplayedChild(DecoShopUtil.SHOP_PAGE_EXPAND);
                shop_toggle_action(0);
            }
            if(BeautyBoothCommon.isTablet) 
                stamp_stamp.setImageResource(R.drawable.stamp_sticker_on);
        }
        
    }
    
    // ======================================================= Photo Stamp =========================================================== //
    
    private void galleryForPhotoStamp()
    {
        // compare is handed to the preview index before removeCompare runs, so it must still be
        // valid at this point.
        Juliet.removePreviewIndex();
        Juliet.setPreviewIndex(compare);
        
        removeBitmap();
        removeCompare();
        
        main_picture_view.setVisibility(View.INVISIBLE);
        main_compare_view.setVisibility(View.INVISIBLE);
        flip_button.setVisibility(View.INVISIBLE);
        compare_button.setVisibility(View.INVISIBLE);
        // The eye and built-in stamp views are switched off while the user stamp view takes input.
        main_eye_view.isViewSet = false;
        isPhotoStamp = true;
        main_stamp_view.isViewSet = false;
        sub_layout.setVisibility(View.GONE);
        if (stamp_shop_layout.isShown())
        {
            shop_toggle_action(-1);
        }
        main_userStamp_view.setBasicValues();
        main_userStamp_view.isViewSet = true;

        photoStamp_horizontal.setVisibility(View.VISIBLE);
        stamp_button_layout.setVisibility(View.VISIBLE);
        photostamp_layout.setVisibility(View.VISIBLE);
        
        intent_function = new Intent_function(getApplicationContext());
        Intent intent_gallery = intent_function.load_gallery();
        
        // The request code 1231 identifies this gallery pick when the result comes back.
        startActivityForResult(intent_gallery, 1231);
        
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void stamp_button_apply_listener(View v)
    {
        empty_view.setVisibility(View.VISIBLE);
        // empty_view is shown before the apply handler runs. apply_handler handles message 0.
        apply_handler.sendEmptyMessage(0);
    }

    private void saveStampImage()
    {
        // ------------------ 이미지 저장 -----------------------
        String imgPath = BeautyBoothCommon.tempPath;

        // The file name is made unique by the current time in milliseconds, for example
        // Stamp_<millis>.png.
        String imgName = String.format("Stamp_%d.png", System.currentTimeMillis());
        String filePath = imgPath + "/" + imgName;

        File dir = new File(imgPath);
        if (!dir.exists()) // 디렉토리가 없으면 생성
        {
            dir.mkdirs();

            // The .nomedia marker is only created when the directory itself was just created.
            File nomediaFile = new File (imgPath + ".nomedia");
            if (!nomediaFile.exists()) {
                try 
                {
                    nomediaFile.createNewFile();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

        }
        try
        {
            // 매개변수는 파일 경로와 파일명.
            File file = new File(imgPath, imgName);
            OutputStream outputStream = new FileOutputStream(file);
            if (preview != null)
            {
                // PNG is lossless, so Bitmap.compress ignores the quality value 85.
                preview.compress(Bitmap.CompressFormat.PNG, 85, outputStream);
            }

            outputStream.close();
        } catch (FileNotFoundException e)
        {
            Log.e("test", "file not found");
        } catch (IOException e)
        {
            Log.e("test", "IO");
        }

        main_stamp_view.isViewSet = true;
        
        // ------------------ Stamp 추가 -----------------------
        StampControllView.stampList.add(new Stamp(StampControllView.stampList.size(), preview.getWidth(), preview.getHeight(), true, false));
        StampControllView.stampList.get(StampControllView.stampList.size() - 1).setPhotoStampPath(filePath);

        main_stamp_view.setStampBitmap();

    }

    public void stamp_button_cancel_listener(View v)
    {
        returnToMain();
    }

    private void returnToMain()
    {
        empty_view.setVisibility(View.VISIBLE);
        
        // ------------------ Set user stamp view -----------------------
        main_userStamp_view.resetAllValues();
        
        main_userStamp_view.setCurrentStamp(0);
        main_userStamp_view.isViewSet = false;
        main_userStamp_view.dispose();
        main_userStamp_view.removeBitmap();
        
        // ------------------ blur effect -----------------------
        removeBitmap();
        // Rebuilds compare and preview so they are fresh before they are handed to the views
        // below. The blur itself is redone only if the slider changed.
        setBlurEffect();
        
        main_picture_view.setVisibility(View.VISIBLE);
        main_compare_view.setVisibility(View.VISIBLE);
        flip_button.setVisibility(View.VISIBLE);
        compare_button.setVisibility(View.VISIBLE);
        main_eye_view.isViewSet = true;
        main_stamp_view.isViewSet = true;
        sub_layout.setVisibility(View.VISIBLE);
        main_userStamp_view.setVisibility(View.GONE);
        
        // ------------------ set referenced bitmap -----------------------
        photoStamp_horizontal.setAdapter(null);
        
        setInactiveResource();
        main_compare_view.setImageBitmapReset(compare, true);
        main_picture_view.setImageBitmapReset(preview, true);
        main_eye_view.setImageBitmapReset(null, true);
        main_stamp_view.setImageBitmapReset(null, true);
        
        isPhotoStamp = false;
        
        main_userStamp_view.isViewSet = false;
        
        // A single fade-out instance drives both views. Its end callback hides the photo stamp
        // layouts and releases empty_view.
        Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
        ani.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                photostamp_layout.setVisibility(View.GONE);
                stamp_button_layout.setVisibility(View.GONE);
                empty_view.setVisibility(View.INVISIBLE);
                empty_view_text.setVisibility(View.VISIBLE);
            }
        });
        photoStamp_horizontal.startAnimation(ani);
        stamp_button_layout.startAnimation(ani);
    }
    
    // ====================================================== Beauty Shop =========================================================== //
    
    // ------------------ Buy upgrade listener -----------------------
    public void upgrade_listener(View view)
    {
        // Purchase requests are ignored while the shop fade-in is running.
        if (!isAnimationWorking)
            iapManager.buyIAPItem(this, Billing_sub.IAP_CATEGORY_UPGRADE, 0);  
    }

    // ------------------ Anim listener (close button) -----------------------

    public void beautyShop_close_listener(View view)
    {
        if (!isAnimationWorking && beauty_shop_layout.isShown()) shop_toggle_action(current_menu);
    }

    // ------------------ Anim listener (Shop title) -----------------------

    public void beautyShop_listener(View view)
    {
        main_picture_view.invalidate();
        
        switch (view.getId())
        {
        case R.id.filter_title_bg:
        case R.id.filter_title_button:
            // A purchase is offered only for a category not yet owned.
            if (!IAPManager.filter_order)
                iapManager.buyIAPItem(this, Billing_sub.IAP_CATEGORY_FILTER, 0);
            break;
        case R.id.eye_title_bg:
        case R.id.eye_title_button:
            if (!IAPManager.eye_order)
                iapManager.buyIAPItem(this, Billing_sub.IAP_CATEGORY_EYE, 0);
            break;
        case R.id.border_title_bg:
        case R.id.border_title_button:
            if (!IAPManager.border_order)
                iapManager.buyIAPItem(this, Billing_sub.IAP_CATEGORY_BORDER, 0);
            break;

        default:
            break;
        }
    }

    /**
     * Acts as a toggle. An open beauty shop or stamp shop is closed. If neither is open, menu 0
     * opens the stamp shop and any other value opens the beauty shop.
     */
    private void shop_toggle_action(int menu)
    {
        // The eye view is hidden while the shop animations start and shown again at the end.
        main_eye_view.setVisibility(View.INVISIBLE);
        
        // Kept for the stamp shop animation listeners.
        stampShopMenu = menu;

        Animation push_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fx_grid_push_down);
        push_down.setAnimationListener(stampShopOffListener);

        if (beauty_shop_layout.isShown())
        {
            int displayedItem = beauty_shop_layout.getDisplayedChild();
            beauty_shop_layout.startAnimation(push_down);
            compare_button.setVisibility(View.VISIBLE);
            flip_button.setVisibility(View.VISIBLE);

            // Child 1 is the filter page, 2 the eye page, 3 the border page, and any other child
            // the upgrade page. Each has its own close button.
            if (displayedItem == 1) setBeautyShopCloseButtonToggle(false, beautyShop_filter_close_button);
            else if (displayedItem == 2) setBeautyShopCloseButtonToggle(false, beautyShop_eye_close_button);
            else if (displayedItem == 3) setBeautyShopCloseButtonToggle(false, beautyShop_border_close_button);
            else setBeautyShopCloseButtonToggle(false, beautyShop_upgrade_close_button);
        }
        else if (stamp_shop_layout.isShown())
        {
            if(BeautyBoothCommon.isTablet)
                stampShopPopUpAnimation(false);            
            else stamp_shop_layout.startAnimation(push_down);
            
            // The expanded state of the stamp list is reset whenever the stamp shop closes.
            expandable_adapter.clearValues();
        }
        else
        {
           if (menu == 0) stamp_shop_on_action();
           else beauty_shop_on_action(); 
        }
        main_eye_view.setVisibility(View.VISIBLE);
    }

    private void setBeautyShopCloseButtonToggle(boolean isOn, View view)
    {
        // A running fade is cleared first so it cannot leave the button visible after it is set to
        // INVISIBLE.
        view.clearAnimation();
        if (isOn)
        {
            view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
            view.setVisibility(View.VISIBLE);
        }
        else view.setVisibility(View.INVISIBLE);
    }

    // ------------------ Animation listener ----------------- // //
    private void stamp_shop_on_action()
    {
        if(shop_inapp_detail_poster_detail.isShown())
        {
            shop_inapp_detail_poster_detail.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));
            shop_inapp_detail_poster_detail.setVisibility(View.INVISIBLE);
        }
        
        stamp_shop_layout.setVisibility(View.VISIBLE);

        Animation push_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fx_grid_push_up);
        push_up.setAnimationListener(stampShopOnListener);
        
        if(BeautyBoothCommon.isTablet)
        {
            stampPopUpLayout1.setDrawFlag(true);
            stampPopUpLayout2.setDrawFlag(true);
            stampShopPopUpAnimation(true);
        }
        else
            stamp_shop_layout.startAnimation(push_up);
        
    }

    private void beauty_shop_on_action()
    {
        // The beauty shop opens for menus 0, 1 and 3, and for every menu when the package is not
        // com.privodex.BeautyBooth. Otherwise only empty_view is hidden.
        if(current_menu == 0 || current_menu == 1 || current_menu == 3 || !getPackageName().equals("com.privodex.BeautyBooth"))
        {
            beauty_shop_layout.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                
                @Override
                public void onAnimationStart(Animation animation) 
                {
                    // While this fade runs, isAnimationWorking makes the upgrade and close buttons
                    // ignore taps.
                    isAnimationWorking = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    isAnimationWorking = false;

                    int delay_time = 100;
                    // The filter page starts its follow-up at once. The other pages wait 100 ms.
                    if (current_menu == 1) delay_time = 0;

                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() 
                        {
                            int displayItem = beauty_shop_layout.getDisplayedChild();
                            if (displayItem == 1)
                            {
                                // The explore scroll only runs on the filter page (menu 0) and the
                                // border page (menu 3).
                                startExploreShopAnimation(0, filter_list, 1.0f);
                                setBeautyShopCloseButtonToggle(true, beautyShop_filter_close_button);
                            }
                            else if (displayItem == 2) setBeautyShopCloseButtonToggle(true, beautyShop_eye_close_button);
                            else if (displayItem == 3)
                            {
                                startExploreShopAnimation(3, border_list, 0.6f);
                                setBeautyShopCloseButtonToggle(true, beautyShop_border_close_button);
                            }
                            else setBeautyShopCloseButtonToggle(true, beautyShop_upgrade_close_button);
                        }
                    }, delay_time);
                }
            });

            beauty_shop_layout.startAnimation(animation);
        }
        else
        {
            empty_view.setVisibility(View.INVISIBLE);
        }
    }
    
    // Scrolls the shop list down and back up once, the first time the filter or border shop is opened
    private void startExploreShopAnimation(final int menu, final ScrollView view, float waiting_time)
    {
        boolean isFirst;
        // Only menu 0 uses the filter flag. Every other menu value uses the border flag.
        if(menu == 0)
            isFirst = pref.getBoolean("isFilterExploreFirst", true);
        else isFirst = pref.getBoolean("isBorderExploreFirst", true);
        
        if(isFirst)
        {
            if(menu == 0)
                editor.putBoolean("isFilterExploreFirst", false);
            else editor.putBoolean("isBorderExploreFirst", false);
            // The flag is cleared and committed before the animation starts, so the scroll plays
            // once per install even if it is interrupted.
            editor.commit();
            
            // Measured before posting: the distance from the current scroll position to the bottom
            // of the list.
            final int curY = view.getMeasuredHeight() - view.getScrollY();

            view.post(new Runnable()
            {

                @Override
                public void run() {
                    long time = 400;

                    // The long division truncates the factor to a whole number: curY 1200 and
                    // height 600 give 400 * 2 = 800 ms.
                    if(view.getScrollY() != 0)
                        time *= (long) curY / view.getHeight();

                    new CountDownTimer(time, 1) {
                        @Override
                        public void onTick(long millisUntilFinished)
                        {
                            // The scroll moves toward the bottom as the time runs out: height 800,
                            // density 2 and 300 ms left give 800 - 600 = 200.
                            int scroll_bot = (int) (view.getHeight() - millisUntilFinished * density);
                            view.scrollTo(0, scroll_bot);
                        }
                        @Override
                        public void onFinish()
                        {
                            new CountDownTimer(400, 1)
                            {
                                @Override
                                public void onTick(long millisUntilFinished)
                                {
                                    // The return scroll starts at 400 * density pixels and runs
                                    // down to zero. The clamp keeps it from going negative.
                                    int scroll_top = (int) (millisUntilFinished * density);
                                    if (scroll_top < 0) scroll_top = 0;
                                    view.scrollTo(0, scroll_top);
                                }

                                @Override
                                public void onFinish()
                                {
                                   // The last tick need not land exactly on zero, so the list is
                                   // snapped to the top.
                                   view.scrollTo(0, 0);
                                }
                            }.start();
                        }
                    }.start();
                }
            });
        }
    }
}
