/*
 * Drives the stamp shop's expandable list, with one group row per DecoShopUtil.stampItemState
 * entry and, in the free package before the upgrade is bought, one extra upgrade row at the end.
 * setDefaultGroupView has to run before any group is expanded. It builds one GridView per state
 * entry, configured with an ExpandableChildAdapter only for purchased groups, plus a trailing
 * null, in grid_child, and keeps the isLayoutSet flags aligned by index. getGroupView styles each
 * recycled row as purchased (edit button and fold indicator), unpurchased (buy or free button, hot
 * mark) or the upgrade banner. getChildView returns the prebuilt grid and sets its height once.
 * Taps leave through ChildClickListener and EditButtonDelegate.
 */
package com.privodex.BeautyBoothFree_decoshop_sub;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.privodex.BeautyBoothFree.Activity_Main;
import com.privodex.BeautyBoothFree.IAP.IAPManager;
import com.privodex.BeautyBoothFree.R;
import com.privodex.BeautyBoothFree_billing_util.Billing_sub;
import com.privodex.BeautyBoothFree_sub.Util;

import java.util.ArrayList;

public class ExpandableGroupAdapter extends BaseExpandableListAdapter 
{
	/**
	 * Receives the list index of the group row, not its stamp constant, together with the tapped
	 * cell position.
	 */
	public static interface ChildClickListener {
		public void child_listener(int group, int child);
	}
	
	/**
	 * Receives the stamp group constant taken from getGroupIndex, not the list index.
	 */
	public static interface EditButtonDelegate {
		public void onEditButton(int group);
	}
	
	private Context ctx;
	
	private ViewFlipper flipper;
	
	private ChildClickListener mChildListener;
	
	/**
	 * Indexed by group position, with one grid per stampItemState entry and a final null for the
	 * upgrade row; it is empty after clearValues.
	 */
	private ArrayList<GridView> grid_child = new ArrayList<GridView>();
	/**
	 * Kept parallel to grid_child; true once a grid's height has been set to a non-zero value, or
	 * for the trailing null entry.
	 */
	private ArrayList<Boolean> isLayoutSet = new ArrayList<Boolean>();
	public EditButtonDelegate edit_listener;
	
	private final int TEXT_SIZE_GROUP = 15;
	/**
	 * Not final, because refitText shrinks it once, and later upgrade-row binds reuse the shrunk
	 * size.
	 */
	private int TEXT_SIZE_UPGRADE = 30;
	private boolean isSetUpgradeText = false;
	/**
	 * Width used to fit the upgrade text; while it stays 0, refitText returns without setting
	 * isSetUpgradeText, so it tries again on the next bind.
	 */
	private int availableWidth = 0;
	private Animation blinking;
	
	/**
	 * True for any package name other than the free one, which removes the upgrade row from
	 * getGroupCount.
	 */
	private boolean isNotFreeVersion = false;
	
	public ExpandableGroupAdapter(Context ctx, ViewFlipper flipper) {
		this.ctx = ctx;
		this.flipper = flipper;
		this.blinking = AnimationUtils.loadAnimation(ctx, R.anim.blinking);
		
		if(!ctx.getPackageName().equals("com.privodex.BeautyBoothFree"))
			isNotFreeVersion = true;
	}
	
	/**
	 * Unhooks each grid's adapter, then empties both lists together so their indices stay aligned.
	 */
	public void clearValues() {

		for(int i = 0; i < grid_child.size(); i++) {
			if(grid_child.get(i) != null) grid_child.get(i).setAdapter(null);
		}
		
		if(!grid_child.isEmpty()) {
			grid_child.clear();
			isLayoutSet.clear();
		}
	}
	
	/**
	 * Rebuilds every grid from the current purchase states and refreshes the list.
	 */
	public void setDefaultGroupView()
	{
		clearValues();
		
		for(int i = 0; i < DecoShopUtil.stampItemState.size(); i++)
		{
			// Unpurchased groups still get a bare grid, so grid_child indices keep matching group
			// positions.
			GridView gridview = new GridView(ctx);			
			if(DecoShopUtil.stampItemState.get(i).getPurchaseState())
			{
				// The MATCH_PARENT height is replaced in getChildView by a height computed from
				// the row count.
				AbsListView.LayoutParams gvParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.MATCH_PARENT );
				gridview.setLayoutParams(gvParams);
				gridview.setAdapter(new ExpandableChildAdapter(ctx, false, DecoShopUtil.stampItemState.get(i).getGroupIndex()));
				gridview.setNumColumns(4);
				gridview.setSelector(android.R.color.transparent);
				
				// Copies the loop index into a final local so the click listener can capture it.
				final int group = i;
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			         public void onItemClick(AdapterView<?> parent, View v, int position, long l_position) {
			        	// mChildListener has to be set through setChildClickListener before any
			        	// cell is tapped.
			        	mChildListener.child_listener(group, position);
			         }
		        });
				
				// These 20 px of spacing match the 20.0f added per row in getChildView's height
				// formula.
				gridview.setVerticalSpacing(20);
			}
			
			gridview.setVerticalScrollBarEnabled(false);
			
			grid_child.add(gridview);
        	isLayoutSet.add(false);
		}
		
		// Stands in for the upgrade row's position; its flag is true so getChildView never tries
		// to size it.
		grid_child.add(null);
    	isLayoutSet.add(true);
		
		notifyDataSetChanged();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Each stamp group has exactly one child, its whole grid; positions at or past
		// stampItemState.size() are the upgrade row and have no children.
		if(groupPosition >= DecoShopUtil.stampItemState.size()) {
    		return 0;
    	}else {
    		return 1;
    	}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// With N stamp items this gives N+1 groups in the free package before the upgrade order,
		// and N otherwise.
		if(!IAPManager.upgrade_order && !isNotFreeVersion)
			return Billing_sub.INAPP_STAMP_ITEM.length + 1;
		else
			return Billing_sub.INAPP_STAMP_ITEM.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	/**
	 * Inflates the layout only when no recycled view is passed in.
	 */
	public View getConvertView(View v, int res)
	{
        if(v == null) {
        	LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	v = vi.inflate(res, null);
        }
        return v;
	}
	
	/**
	 * Needs to be called before the upgrade row is bound for refitText to shrink its text.
	 */
	public void setStampShopWidth(int shopW) {
		this.availableWidth = shopW;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			
        ViewHolder holder;
        
        if (convertView == null) {
        	convertView = getConvertView(convertView, R.layout.stamp_myshop_child_row);

            holder = new ViewHolder();
            holder.child_layout = (LinearLayout)convertView.findViewById(R.id.child_layout);
            holder.child_icon = (ImageView)convertView.findViewById(R.id.child_icon);
            holder.child_hot_icon	 = (ImageView)convertView.findViewById(R.id.child_hot_icon);
            holder.child_edit    = (ImageView)convertView.findViewById(R.id.child_edit);
            holder.child_indicator    = (ImageView)convertView.findViewById(R.id.child_indicator);
            holder.child_name = (TextView) convertView.findViewById(R.id.child_name);
            holder.shop_tap_here = (ImageView)convertView.findViewById(R.id.shop_tap_here);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        
        // A recycled row may still blink its tap hint from another group, so the hint is reset
        // before styling.
        clearBlinkingAnimation(holder);

        // This test checks upgrade_order alone, not isNotFreeVersion.
        if(!IAPManager.upgrade_order && groupPosition >= DecoShopUtil.stampItemState.size())
        {
        	// upgrade
        	holder.child_icon.setImageBitmap(null);
        	holder.child_hot_icon.setVisibility(View.GONE);
        	holder.child_edit.setVisibility(View.GONE);
        	holder.child_indicator.setVisibility(View.GONE);
        	
        	holder.child_name.setVisibility(View.VISIBLE);
    		holder.child_name.setTextColor(Color.WHITE);
    		holder.child_name.setText("Full upgrade pack $5.99");
    		holder.child_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)TEXT_SIZE_UPGRADE);
    		holder.child_name.setGravity(Gravity.CENTER);
        	
    		// Shrinks TEXT_SIZE_UPGRADE at most once per adapter, using availableWidth.
    		refitText(holder.child_name, this.availableWidth);
        	
    		holder.child_name.setTextScaleX(1.05f);
        	
        	// 아래는 upgrade 버튼
        	holder.child_layout.setBackgroundResource(R.drawable.stamp_shop_iap);
        }else {
        	
        	// Undoes the upgrade banner's color, size, scale and gravity, since rows are recycled
        	// between the two kinds.
        	holder.child_name.setVisibility(View.VISIBLE);
        	holder.child_name.setTextColor(Color.parseColor("#737170"));
        	holder.child_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)TEXT_SIZE_GROUP);
        	holder.child_name.setTextScaleX(1.0f);
        	holder.child_name.setBackgroundResource(0);
    		holder.child_name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        	
        	holder.child_layout.setBackgroundResource(R.drawable.stamp_my_bar_switch);
    		convertView.setPadding(0,0,0,0);
    		
            // The last argument is the list position, passed on to DecoShopUtil to choose the
            // icon.
            DecoShopUtil.setSmallGroupIcon(holder.child_icon, true, groupPosition);
        
            if (DecoShopUtil.stampItemState.get(groupPosition).getPurchaseState())
            {
            	holder.child_hot_icon.setVisibility(View.GONE);
            	
            	holder.child_edit.setVisibility(View.VISIBLE);
            	holder.child_edit.setBackgroundColor(Color.TRANSPARENT);
        		setSubEditIcon(groupPosition, holder, true);
            	
        		holder.child_indicator.setVisibility(View.VISIBLE);
            	// The fold icon shows while the group is expanded, and the open icon while it is
            	// collapsed.
            	if (isExpanded){
            		holder.child_indicator.setImageResource(R.drawable.stamp_my_bar_fold);
            	}
            	else{
            		holder.child_indicator.setImageResource(R.drawable.stamp_my_bar_open);
            	}
            }
            else{
            	int paidType = DecoShopUtil.stampItemState.get(groupPosition).getGroupIndex();
            	
            	boolean isShowHotMark = false;
            	// Only these three group constants show the hot mark.
            	if(paidType == Billing_sub.STAMP_MASQ || 
            				paidType == Billing_sub.STAMP_BLACK || 
            				paidType == Billing_sub.STAMP_WHITE)
            		isShowHotMark = true;
            		
            	if(isShowHotMark)
            		holder.child_hot_icon.setVisibility(View.VISIBLE);
            	else
            		holder.child_hot_icon.setVisibility(View.GONE);	
                
            	holder.child_edit.setVisibility(View.VISIBLE);
                holder.child_edit.setOnClickListener(null);
                
        		// my shop 버튼 (free & purchase)
        		setSubEditIcon(groupPosition, holder, false);
            	
                holder.child_indicator.setVisibility(View.GONE);
            }
            // Reads the purchase state when tapped, not when bound, so a purchase made after
            // binding takes the purchased path.
            holder.child_edit.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
        			editButtonAction( DecoShopUtil.stampItemState.get(groupPosition).getPurchaseState(), groupPosition);
                }
            });     
    
            holder.child_name.setText(DecoShopUtil.stampItemState.get(groupPosition).getGroupName());
        }
    
        return convertView; 
	}
	
	/**
	 * A purchased group drops all grids and fades the flipper to child 0; otherwise the group
	 * constant goes to edit_listener, which has to be set first.
	 */
	private void editButtonAction(boolean isBought, int number) {
		if (isBought) {
        	// After this, getChildView returns null until setDefaultGroupView runs again.
        	clearValues();
        	flipper.setOutAnimation(AnimationUtils.loadAnimation(ctx, R.anim.fade_out));
    		flipper.setInAnimation(AnimationUtils.loadAnimation(ctx, R.anim.fade_in));
    		flipper.setDisplayedChild(0);
        }else{
        	int groupIndex = DecoShopUtil.stampItemState.get(number).getGroupIndex();
        	edit_listener.onEditButton(groupIndex);
        }
	}
	
	/**
	 * Measures the text's pixel bounds and scales the text size so the text fits 75% of the given
	 * width. For example, a width of 400 gives a target of 300, and text 450 wide scales 30 by
	 * 300/450, which gives 20.
	 */
	private void refitText(TextView tv, float availableWidth)
    {
		if(isSetUpgradeText)
			return;
		
        if (availableWidth > 0)
        {
     	   String text = tv.getText().toString();
     	   
     	   float targetWidth = availableWidth * 0.75f;
     	   float textWidth = 0;

	        TextPaint textPaint = tv.getPaint();
	        Rect bounds = new Rect();
	        textPaint.getTextBounds(text, 0, text.length(), bounds);
	        textWidth = bounds.width();

	        if(textWidth > targetWidth)
	        {
	 	        // The compound assignment truncates the float product back to int.
	 	        TEXT_SIZE_UPGRADE *= (targetWidth / textWidth);
	 	        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)TEXT_SIZE_UPGRADE);
	        }
	        
	        isSetUpgradeText = true;
        }
     }
	
	private void setSubEditIcon(int groupPosition, ViewHolder holder, boolean isBought) {
		if(isBought) {
			holder.child_edit.setImageResource(R.drawable.stamp_myshop_edit_switch);
		}else {
			// The bubble group is the free one: it gets the free button and, while
			// Activity_Main.isTapOn_STAMP is set, the blinking tap hint.
			if(DecoShopUtil.stampItemState.get(groupPosition).getGroupIndex() == Billing_sub.STAMP_BUBBLE){
				holder.child_edit.setImageResource(R.drawable.stamp_shop_free_switch);
				if(Activity_Main.isTapOn_STAMP) {
					holder.shop_tap_here.setVisibility(View.VISIBLE);
					holder.shop_tap_here.startAnimation(blinking);
				}
				
			}else{
				holder.child_edit.setImageResource(R.drawable.stamp_shop_buy_switch);
			}
		}
	}	
	
	private void clearBlinkingAnimation(ViewHolder holder) {
		holder.shop_tap_here.clearAnimation();
		holder.shop_tap_here.setVisibility(View.GONE);
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		GridView grv = null;
		
		// Returns null when setDefaultGroupView has not run or clearValues emptied the lists.
		if(grid_child != null && !grid_child.isEmpty()) {
			grv = grid_child.get(groupPosition);
		
	     	if (DecoShopUtil.stampItemState.get(groupPosition).getPurchaseState())
	    	{
	     		// White stamps get the dark background pattern, and all other groups get the light
	     		// one.
	     		if(DecoShopUtil.stampItemState.get(groupPosition).getGroupIndex() == Billing_sub.STAMP_WHITE){
	     			grv.setBackgroundResource(R.drawable.stamp_group_pattern_black);
	     		}else{
	     			grv.setBackgroundResource(R.drawable.stamp_group_pattern_white);
	     		}
		 
	     		// Sizing happens once per grid; unpurchased groups have no adapter and are
	     		// skipped.
	     		if(!isLayoutSet.get(groupPosition) &&
	    			grv.getAdapter() != null) 
	    		{
	    				ExpandableChildAdapter adt = (ExpandableChildAdapter)grv.getAdapter();
	    				
	    				// row height plus vertical spacing, times the number of rows, a partial last one included
	    				int height = (int)((Util.changeDipToPixels(ctx, 60) + 20.0f) * ((adt.childCount + 3) / 4));
		        	
		        		// For example, if 60 dp is 120 px and there are 10 stamps, the height is
		        		// (120+20)×((10+3)/4), which is 140×3, or 420 px.
		        		grv.getLayoutParams().height = height;  
		        		// A zero height, which comes from an empty grid, leaves the flag false, so
		        		// the height is computed again on the next bind.
		        		if(height != 0) isLayoutSet.set(groupPosition, true);
	        	
	        	}
	    	}
		}
		
    	return grv;
	}

	@Override
	public boolean hasStableIds() {
		// Group and child ids are their positions, which is what makes them stable here.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public void setChildClickListener(ChildClickListener l) {
		mChildListener = l;
	}
	
	public void setEditButtonDelegate(EditButtonDelegate l) {
		edit_listener = l;
	}
	
	private class ViewHolder {
		 LinearLayout child_layout;
		 ImageView child_icon;
		 ImageView child_hot_icon;
		 ImageView child_edit;
		 ImageView child_indicator;
		 TextView child_name;
		 ImageView shop_tap_here;
	 }
}
