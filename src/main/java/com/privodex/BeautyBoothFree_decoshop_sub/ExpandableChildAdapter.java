/*
 * Shows the stamp thumbnails of one group as grid cells. A group constant from Billing_sub picks
 * the drawable id array from StampIndexList. getView inflates or reuses a cell, then either binds
 * a bitmap already in the shared MemCache or starts a ThumbnailTask. That task decodes the
 * resource off the UI thread, stores it under the same key, and posts it back only if the cell's
 * tag still holds its position. The group adapter creates one instance per purchased group and
 * reads childCount to size the grid.
 */
package com.privodex.BeautyBoothFree_decoshop_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privodex.BeautyBoothFree.R;
import com.privodex.BeautyBoothFree_billing_util.Billing_sub;
import com.privodex.BeautyBoothFree_sub.MemCache;
import com.privodex.BeautyBoothFree_sub.Util;

public class ExpandableChildAdapter extends BaseAdapter
{
	/**
	 * Image height from the first cell this adapter inflates; it stays 0 until getView has created
	 * at least one new view.
	 */
	public int childHeight = 0;
	/**
	 * Holds the stamp group constant, not a list index, so two adapters for the same group share
	 * MemCache entries.
	 */
	private int groupPosition;
	
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Snapshot taken once in the constructor; a later setGroupPosition call does not update it.
     */
    public int childCount;
    
	/**
	 * Drawable resource ids of the group's stamps, indexed by grid position; null while no group
	 * constant has matched.
	 */
	public Integer[] group_item;
	
	/**
	 * Builds the grid adapter for one stamp group. In the non-detail path, -1 skips the group
	 * lookup, so group_item stays null and the grid has no cells.
	 */
	public ExpandableChildAdapter(Context ctx, boolean isDetail, int groupPosition)
    {
        mInflater = LayoutInflater.from(ctx);
        this.context = ctx;
        
        if(isDetail)
        	setGroupPositionDetailPage(groupPosition);
        else {
        	if(groupPosition != -1) setGroupPosition(groupPosition);
        }
        
        // childCount is read by the group adapter, which uses it to size the grid height from the
        // number of 4-column rows.
        this.childCount = getCount(); 
    }
	
	/**
	 * A value that matches no branch leaves group_item unchanged (null on a fresh adapter) but is
	 * still stored, so it still ends up in cache keys.
	 */
	public void setGroupPosition(int groupPosition)
    {
    	if(groupPosition == Billing_sub.STAMP_HEART){
    		group_item = StampIndexList.basic_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_BUBBLE){
    		group_item = StampIndexList.bubble_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_PRINCESS){
    		group_item = StampIndexList.princess_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_FASION){
    		group_item = StampIndexList.fashionista_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_BLACK){
    		group_item = StampIndexList.black_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_WHITE){
    		group_item = StampIndexList.white_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_LOVELY){
    		group_item = StampIndexList.lovely_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_ENGLISH){
    		group_item = StampIndexList.english_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_JAPANES){
    		group_item = StampIndexList.japan_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_KOREAN){
    		group_item = StampIndexList.korea_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_COTTON){
    		group_item = StampIndexList.cotton_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_GIRLTALK){
    		group_item = StampIndexList.girltalk_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_MASQ){
    		group_item = StampIndexList.masq_stamp_ThumbIds;
    	}
    	this.groupPosition = groupPosition;
    }
	
	/**
	 * Uses the same constant-to-array mapping as setGroupPosition and, like it, stores
	 * groupPosition even when no branch matches.
	 */
	public void setGroupPositionDetailPage(int groupPosition)
    {
    	if(groupPosition == Billing_sub.STAMP_HEART){
    		group_item = StampIndexList.basic_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_BUBBLE){
    		group_item = StampIndexList.bubble_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_PRINCESS){
    		group_item = StampIndexList.princess_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_FASION){
    		group_item = StampIndexList.fashionista_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_BLACK){
    		group_item = StampIndexList.black_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_WHITE){
    		group_item = StampIndexList.white_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_LOVELY){
    		group_item = StampIndexList.lovely_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_ENGLISH){
    		group_item = StampIndexList.english_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_JAPANES){
    		group_item = StampIndexList.japan_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_KOREAN){
    		group_item = StampIndexList.korea_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_COTTON){
    		group_item = StampIndexList.cotton_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_GIRLTALK){
    		group_item = StampIndexList.girltalk_stamp_ThumbIds;
    	}else if(groupPosition == Billing_sub.STAMP_MASQ){
    		group_item = StampIndexList.masq_stamp_ThumbIds;
    	}
    	this.groupPosition = groupPosition;
    }

    @Override
    public int getCount() {
        // An unmatched group gives 0, so the grid shows nothing.
        return (group_item != null ?group_item.length : 0);
    }

    @Override
    public Object getItem(int position) {
        // Items and ids carry no data; the click listener in the group adapter works from the
        // position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	StampGridViewHolder holder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.sub_menu_stamp, null);
            
            holder = new StampGridViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
            
            // Only the first newly inflated cell sets this, so later cells never change it.
            if(childHeight == 0)
            	childHeight = holder.image.getLayoutParams().height;
            
        } else {
        	// A recycled cell reuses its holder, so the image view may still show another
        	// position's bitmap until it is cleared or rebound.
        	holder = (StampGridViewHolder) convertView.getTag();
        }
        
        // Key format: group 2, cell 5 gives "ExpandableChildAdapter_2/5". A hit binds straight
        // away; a miss decodes off the UI thread. The tag marks the cell the image now shows.
        holder.image.setTag(position);
        if(MemCache.memCache.get("ExpandableChildAdapter_" + groupPosition + "/" + position) == null)
        {
        	// Each cache miss starts its own task, so rebinding a cell before its decode ends can
        	// start a second task for the same key; doInBackground checks the cache again for that
        	// case.
        	new ThumbnailTask(position, holder).execute();
        }else {
        	holder.image.setImageBitmap(MemCache.memCache.get("ExpandableChildAdapter_" + groupPosition + "/" + position));
        }

        return convertView;
    }
    
    class StampGridViewHolder {

    	ImageView image;
    }
    
    /**
     * Decodes one thumbnail resource into MemCache and shows it in the holder it was started with,
     * unless that holder has been bound to another position since.
     */
    private class ThumbnailTask extends AsyncTask<Object, Integer, Bitmap>
    {
        private int position;
        private StampGridViewHolder holder;
        /**
         * Each task has its own Options, so the bitmap config chosen below applies only to this
         * decode.
         */
        private BitmapFactory.Options options = new BitmapFactory.Options();
       
        public ThumbnailTask(int position, StampGridViewHolder holder)
        {
	        this.position = position;
	        this.holder = holder;
	        // ARGB_8888 keeps alpha at 4 bytes per pixel, while RGB_565 drops alpha and uses 2
	        // bytes per pixel.
	        if(Util.checkDeviceExceptionStampChild())
        		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        	else
        		options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
            
        protected void onPreExecute() 
        {
        	// Runs on the UI thread before the decode starts and blanks the cell, so a recycled
        	// view does not keep showing its old stamp.
        	if(holder != null) holder.image.setImageBitmap(null);
	        super.onPreExecute();
        }
            
        @Override
        protected Bitmap doInBackground(Object... params)
        {
        	Bitmap bm = null;
        	
            try {
            	// Another task for the same key may have filled the entry since getView checked
            	// it, so the decode is skipped then.
            	if(MemCache.memCache.get("ExpandableChildAdapter_" + groupPosition + "/" + position) == null) {

		            MemCache.memCache.put( "ExpandableChildAdapter_" + groupPosition + "/" + position, 
		            					BitmapFactory.decodeResource(context.getResources(), group_item[position], options));
            	}

                // Reads the bitmap back from the cache, so a task that skipped decoding still
                // returns a bitmap.
                bm =  MemCache.memCache.get("ExpandableChildAdapter_" + groupPosition + "/" + position);
            }catch (Exception e) {

			}
            // Any exception in the block above is swallowed, leaving bm null, and onPostExecute
            // then does nothing.
            return bm;
        }
         
        @Override
        protected void onPostExecute(final Bitmap bitmap)
        {
	    	// Only a decoded bitmap is applied, and only while the cell still shows this position.
	    	// The image update is queued on the view's own message queue.
	    	if(bitmap != null)
	    	{
	    		holder.image.post(new Runnable()
								 {
								 	@Override
								 	public void run() {
									 	// position is boxed to Integer here, so equals matches the
									 	// Integer tag that getView set for the same position.
									 	if(holder.image.getTag().equals(position)) holder.image.setImageBitmap(bitmap);
									    }
								 });
	    	}
	    	
	    }
	}  
    
}
