/*
 * Sends in-app purchases to a store-specific manager chosen by MarketValues.curMarketType. Google
 * and Naver share one path, while Amazon and Samsung each have their own. Purchase state is kept
 * in static flags and in DecoShopUtil's stamp group lists. setIAPManager with isOnCreate true
 * first loads stamp data from resources and saved preferences, then builds the store manager and
 * registers this object as its finish listener. Store callbacks arrive at purchaseFinish and
 * onSucceedIap and are passed on to the static purchaseFinishListener, so setIAPFinishListener
 * must be called before any purchase completes.
 */
package com.privodex.BeautyBoothFree.IAP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.privodex.BeautyBoothFree.Activity_Main;
import com.privodex.BeautyBoothFree.IAP.amazon.IAPAmazonManager;
import com.privodex.BeautyBoothFree.IAP.google.IAPGoogleManager;
import com.privodex.BeautyBoothFree.IAP.samsung.IAPSamsungManager;
import com.privodex.BeautyBoothFree.MarketValues;
import com.privodex.BeautyBoothFree.R;
import com.privodex.BeautyBoothFree_billing_util.Billing_sub;
import com.privodex.BeautyBoothFree_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBoothFree_sub.BeautyBoothCommon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class IAPManager implements IAPPurchaseFinishDelegate{

    private IAPSamsungManager iapSamsungManager;
    private IAPAmazonManager iapAmazonManager;
    private IAPGoogleManager iapGoogleManager;
    public static final String TStoreAppId = "OA00315537";
    public static final int REQ_IAP_PURCHASE =10001;

    /**
     * Unlock flags for the border, filter, eye and full-upgrade purchases. They are static, so
     * checkPurchasedList and setFullItemUpdate can set them without an instance.
     */
    public static boolean border_order = false;
    public static boolean filter_order = false;
    public static boolean eye_order = false;
    public static boolean upgrade_order = false;

    private final boolean TEST_MODE = false;
    /**
     * Fixed once in the constructor from TEST_MODE, so it is false with the current constant.
     */
    private final boolean PURCHASE_TEST_MODE;
    /**
     * Static, so it is shared by every IAPManager instance; removeIapHelper clears it.
     */
    public static IAPPurchaseFinishDelegate purchaseFinishListener;
    public enum ShopPage{
        Upgrade,
        Filter,
        Eye,
        Border
    }


    public IAPManager(){
        if(TEST_MODE){
            PURCHASE_TEST_MODE = true;
        }else{
            PURCHASE_TEST_MODE = false;
        }
    }

    private void setTestMode(Context mContext){
        Toast.makeText(mContext, "IAP Full Upgrade Test mode", Toast.LENGTH_LONG).show();
        upgrade_order=true;
    }

    /**
     * With isOnCreate false nothing happens, so calling this again later keeps the existing store
     * manager.
     */
    public void setIAPManager(Activity mContext, boolean isOnCreate){
        if(isOnCreate)
            setDefaultPurchasedValues(mContext);

        // Markets other than Google, Naver, Amazon and Samsung get no store manager, only the
        // stamp data loaded above.
        if((MarketValues.curMarketType != MarketValues.MarketType.GOOGLE &&  MarketValues.curMarketType !=MarketValues.MarketType.NAVER &&
                MarketValues.curMarketType != MarketValues.MarketType.AMAZON)){
            if(MarketValues.curMarketType == MarketValues.MarketType.SAMSUNG){
                if(isOnCreate)
                    setDefaultIapValues(mContext);
            }
        }
        else if(isOnCreate)
            setDefaultIapValues(mContext);
    }

    private void setDefaultIapValues(Activity context){

        if((MarketValues.curMarketType == MarketValues.MarketType.GOOGLE ||  MarketValues.curMarketType ==MarketValues.MarketType.NAVER)){
            iapGoogleManager = new IAPGoogleManager();
            iapGoogleManager.setIapHelper(context);
            iapGoogleManager.setGooglePurchaseFinishListener(this);
        }
        else if(MarketValues.curMarketType == MarketValues.MarketType.AMAZON){
            // The Amazon manager is reused if it already exists, while the Google and Samsung
            // managers are replaced on each call.
            if(iapAmazonManager ==null)
                iapAmazonManager = new IAPAmazonManager(context);
            iapAmazonManager.setAmazonPurchaseFinishListener(this);
        }
        else if(MarketValues.curMarketType == MarketValues.MarketType.SAMSUNG){
            iapSamsungManager = new IAPSamsungManager();
            iapSamsungManager.setDefaultIapValues(context);
            iapSamsungManager.setSamsungPurchaseFinishListener(this);
        }
    }

    public void setDefaultPurchasedValues(Activity mContext){
        Billing_sub.setSKUS();
        DecoShopUtil.stamp_group = mContext.getResources().getStringArray(R.array.stamp_group);
        DecoShopUtil.stamp_price = mContext.getResources().getStringArray(R.array.stamp_price);

        DecoShopUtil.flurry_stamp_group_name = mContext.getResources().getStringArray(R.array.flurry_stamp_group);
        // group_order must be loaded before isExpand, because the EXPAND_TOGGLE default loops over
        // DecoShopUtil.group_order.
        DecoShopUtil.group_order = getStringArrayPref(mContext, "Stamp Group List", StampKeys.GROUP_LIST);
        DecoShopUtil.isExpand = getStringArrayPref(mContext, "Stamp Group Expand", StampKeys.EXPAND_TOGGLE);
        DecoShopUtil.setStampItemInfo();
    }

    public enum StampKeys{
        GROUP_LIST,
        EXPAND_TOGGLE,
        PURCHASED_LIST
    }

    /**
     * Reads a JSON string array saved under key in Activity_Main.pref; context is not used. When
     * nothing is saved, it builds a default by action. GROUP_LIST gets the free stamps from
     * Billing_sub. EXPAND_TOGGLE gets one getFreeStamp value per entry of group_order.
     * PURCHASED_LIST gets one value per stamp_group entry, using INAPP_STAMP_ITEM at the same
     * index, so it expects at least that many entries there.
     */
    public ArrayList<String> getStringArrayPref(Context context, String key, StampKeys action) {
        String json = Activity_Main.pref.getString(key, null);
        ArrayList<String> urls = new ArrayList<String>();
        if (json != null) { try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                String url = jsonArray.optString(i);
                urls.add(url); }
        } catch (JSONException e) {
            // Malformed JSON is only logged, so an empty list is returned and no default is
            // applied.
            e.printStackTrace();
        }
        }
        else { if(action==StampKeys.GROUP_LIST)
            Billing_sub.addFreeStamp(urls);
            else if(action==StampKeys.EXPAND_TOGGLE){
                for(int i = 0; i<DecoShopUtil.group_order.size(); i++){
                    urls.add(String.valueOf(Billing_sub.getFreeStamp(DecoShopUtil.group_order.get(i))));
                } }
            else if(action==StampKeys.PURCHASED_LIST)
                for(int i =0; i<DecoShopUtil.stamp_group.length; i++){
                    urls.add(String.valueOf(Billing_sub.getFreeStamp(Billing_sub.INAPP_STAMP_ITEM[i]))); }
        }
        return urls;
    }

    /**
     * Marks everything as owned by setting all four flags. It then appends each non-FREE stamp
     * group from INAPP_STAMP_ITEM that group_order lacks, with a matching isExpand entry so both
     * lists stay the same length.
     */
    public static void setFullItemUpdate(){
        upgrade_order = true;
        filter_order = true;
        border_order = true;
        eye_order = true;
        for(int i =0;i<Billing_sub.INAPP_STAMP_ITEM.length; i++){
            if(Billing_sub.INAPP_STAMP_ITEM[i].startsWith("FREE")){

            }
            else if(compareIAPlist(Billing_sub.INAPP_STAMP_ITEM[i])){
                DecoShopUtil.group_order.add(DecoShopUtil.group_order.size(), Billing_sub.INAPP_STAMP_ITEM[i]);
                // New groups get "false" in isExpand when BeautyBoothCommon.MAX_MEMORY is 256 or
                // less, otherwise "true"; for example, 256 gives "false" and 512 gives "true".
                if( BeautyBoothCommon.MAX_MEMORY <=256)
                    DecoShopUtil.isExpand.add(DecoShopUtil.isExpand.size(), "false");
                else
                    DecoShopUtil.isExpand.add(DecoShopUtil.isExpand.size(), "true");
            }
        }
    }

    //기기별 결제방식에 따른 로직 진행
    public void buyIAPItem(Activity mContext, int category, int stampGroupPage){
        // Billing_sub turns the shop category and stamp page into a default product ID; only the
        // Samsung path converts it to a market-specific ID.
        String purchasingItem = Billing_sub.getIAPItem(category,stampGroupPage);
        // The store manager exists only after setIAPManager has run with isOnCreate true.
        if (MarketValues.curMarketType == MarketValues.MarketType.GOOGLE || MarketValues.curMarketType == MarketValues.MarketType.NAVER) {
            iapGoogleManager.itemPurchaseClicked(mContext, purchasingItem);
        } else if (MarketValues.curMarketType == MarketValues.MarketType.AMAZON) {
            iapAmazonManager.onBuyItemClick(purchasingItem);

        } else if (MarketValues.curMarketType == MarketValues.MarketType.SAMSUNG) {
            String pID = Billing_sub.changeDefaultPIDToMarketPID(purchasingItem);
            iapSamsungManager.itemPurchaseClicked(pID);
        }
    }


    //On Activity Life
    public void onResume(){
        // On Amazon, this reactivates the manager and requests user data and the full purchase
        // history (reset true), so owned items are reported again each time the activity resumes.
        if(MarketValues.curMarketType == MarketValues.MarketType.AMAZON){
            iapAmazonManager.activate();
            PurchasingService.getUserData();
            PurchasingService.getPurchaseUpdates(true);
        }
    }
    public void onPause(){
        if(MarketValues.curMarketType == MarketValues.MarketType.AMAZON){
            iapAmazonManager.deactivate();
        }
    }
    /**
     * Returns true only on Google or Naver when mHelper did not handle the result, so the caller
     * should process it itself. It returns false in every other case, including when mHelper
     * consumed the result.
     */
    public boolean setOnActivityResult(int requestCode, int resultCode, Intent data, Activity mContext){
        if(MarketValues.curMarketType == MarketValues.MarketType.GOOGLE || MarketValues.curMarketType == MarketValues.MarketType.NAVER){
            if(!iapGoogleManager.mHelper.handleActivityResult(requestCode, resultCode, data)){
                return true;
            }
        }
        return false;
    }

    /**
     * Google's manager is released and nulled so a later setIAPManager builds a new one, while
     * Amazon's is only deactivated and kept. The shared listener is cleared for every market.
     */
    public void removeIapHelper(Activity mContext){
        if((MarketValues.curMarketType == MarketValues.MarketType.GOOGLE ||  MarketValues.curMarketType ==MarketValues.MarketType.NAVER)){
            if(iapGoogleManager !=null)
                iapGoogleManager.removeIapHelper();
            iapGoogleManager = null;
        }
        else if(MarketValues.curMarketType == MarketValues.MarketType.AMAZON){
            iapAmazonManager.deactivate();
        }
        purchaseFinishListener = null;
    }

    /**
     * Each known SKU sets its flags: .001 unlocks all four, .002 filter, .003 eye and .004 border.
     * Any other SKU listed by Billing_sub.getAll and not yet in group_order is appended along with
     * its isExpand entry. A duplicate or unlisted SKU changes nothing.
     */
    public static void checkPurchasedList(String sku){
        if(sku!= null && sku.equals("com.privodex.beautyboothfree.iap.001")) {
            upgrade_order=true;
            eye_order = true;
            filter_order = true;
            border_order = true;
        }else if(sku!= null && sku.equals("com.privodex.beautyboothfree.iap.003")){
            eye_order=true;
        }else if(sku!=null&& sku.equals("com.privodex.beautyboothfree.iap.002")){
            filter_order=true;
        }else if(sku!=null&& sku.equals("com.privodex.beautyboothfree.iap.004")){
            border_order=true;
        }else if(Billing_sub.getAll().contains(sku) && !DecoShopUtil.group_order.contains(sku)){
            DecoShopUtil.group_order.add(DecoShopUtil.group_order.size(), sku);
            if( BeautyBoothCommon.MAX_MEMORY <=256)
                DecoShopUtil.isExpand.add(DecoShopUtil.isExpand.size(), "false");
            else
                DecoShopUtil.isExpand.add(DecoShopUtil.isExpand.size(), "true");
        }
    }

    /**
     * Sets upgrade_order only when filter, border and eye are owned and every non-FREE stamp group
     * is in group_order. In every case the listener's onSucceedIap fires exactly once.
     */
    public static void checkPurchasedAllItemExceptUpgrade(){
        if(filter_order && border_order && eye_order){
            for(int i =0;i<Billing_sub.INAPP_STAMP_ITEM.length; i++){
                if(Billing_sub.INAPP_STAMP_ITEM[i].startsWith("FREE")){
                }
                else if(!DecoShopUtil.group_order.contains(Billing_sub.INAPP_STAMP_ITEM[i])){
                    purchaseFinishListener.onSucceedIap();
                    return;
                }
            }
            upgrade_order = true;
        }
        purchaseFinishListener.onSucceedIap();

    }
    /**
     * Returns true when no entry of group_order equals groupName, meaning the group is not yet
     * saved as purchased.
     */
    public static boolean compareIAPlist(String groupName){

        boolean isNotSavedPurchaseItem=true;
        for(int k = 0 ; k< DecoShopUtil.group_order.size(); k++){
            if(DecoShopUtil.group_order.get(k).equals(groupName)){
                isNotSavedPurchaseItem = false;
                break;
            }
        }
        return isNotSavedPurchaseItem;
    }

    public void setIAPFinishListener(IAPPurchaseFinishDelegate listener){
        purchaseFinishListener = listener;
    }

    /**
     * Forwards the store manager's callback to the static listener set by setIAPFinishListener.
     */
    @Override
    public void purchaseFinish(String skuItem) {
        purchaseFinishListener.purchaseFinish(skuItem);
    }

    /**
     * Forwarded the same way, so a listener must be set before a store reports success.
     */
    @Override
    public void onSucceedIap() {
        purchaseFinishListener.onSucceedIap();
    }
}
