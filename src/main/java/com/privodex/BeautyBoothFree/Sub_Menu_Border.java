/*
 * Builds the border sub-menu panel from a phone or tablet layout and exposes two seekbars with
 * labels through holder. seekbar_1 runs from 0 to 250, narrowed by setBorderRoundMax, and
 * seekbar_2 runs from 0 to 100, starting at 20. setViewVisible slides the panel in or out and
 * records the intended state in isShown. setCompareAction hides and restores the panel only while
 * isShown is true, and setRoundSeekbarVisible fades seekbar_1 and its label.
 */
package com.privodex.BeautyBoothFree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privodex.BeautyBoothFree_sub.BeautyBoothCommon;

public class Sub_Menu_Border {
	
	private LayoutInflater mInflater;
	private Context context;
	private View convertView;
	public ViewHolder holder;
	/**
	 * Upper limit for seekbar_1; setBorderRoundMax never raises the range above it.
	 */
	private final int defaultMax = 250;
	/**
	 * Intended visibility, kept apart from the view's current state, so the slide-out listener can
	 * tell whether a show request arrived mid-animation.
	 */
	private boolean isShown;

	public Sub_Menu_Border(Context c){
		
		context = c;
		mInflater = LayoutInflater.from(context);
		
		if ( BeautyBoothCommon.isTablet )
			convertView = mInflater.inflate(R.layout.sub_value_border_tablet, null);
		else
			convertView = mInflater.inflate(R.layout.sub_value_border, null);
		
		holder = new ViewHolder();
		
		holder.seekbar_1 = (SeekBar) convertView.findViewById(R.id.seekbar_1);						
		holder.seekbar_2 = (SeekBar) convertView.findViewById(R.id.seekbar_2);			
		
		holder.seekbar_text_1 = (TextView) convertView.findViewById(R.id.seekbar_text_1);		
		holder.seekbar_text_2 = (TextView) convertView.findViewById(R.id.seekbar_text_2);			
					
		
		convertView.setTag(holder);
		
		// Setting SeekBar 
		holder.seekbar_1.setThumbOffset(0);
		
		holder.seekbar_1.setMax(defaultMax);
		holder.seekbar_1.setProgress(0);
		
		holder.seekbar_2.setThumbOffset(0);
		
		holder.seekbar_2.setMax(100);
		holder.seekbar_2.setProgress(20);
		
	}
	
	public void setBorderRoundMax(int max){
		
		int border_max = 0;
		
		// For example, max 400 gives a range of 250, and max 120 gives 120.
		if (max > defaultMax) border_max = defaultMax;
		else border_max = max;
		
		holder.seekbar_1.setMax(border_max);
		
	}
	
	public View getView() {

		return convertView;
	}
	
	public void setViewVisible(boolean isVisible, boolean isAnimation) {
        if (isVisible) {
            // Slides in only when not already on screen; View.isShown also checks ancestors, so a
            // panel inside a hidden parent still animates.
            if (isAnimation && !convertView.isShown()) {
                convertView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_in));
            }
            convertView.setVisibility(View.VISIBLE);
            isShown = true;
        }else{
            if (isAnimation && convertView.isShown()) {
            	Animation push_down = AnimationUtils.loadAnimation(context, R.anim.push_down_out);
            	push_down.setFillBefore(true);
            	push_down.setAnimationListener(new Animation.AnimationListener()
        	    {
        	        @Override
        	        public void onAnimationEnd(Animation animation)
        	        {	
        	        	// Skips GONE if setViewVisible(true) was called while the panel was
        	        	// sliding out.
        	        	if (!isShown) convertView.setVisibility(View.GONE);
        	        }

					@Override
					public void onAnimationRepeat(
							Animation animation) {
						
					}

					@Override
					public void onAnimationStart(
							Animation animation) {
						
					}  
        	        
        	    });  
                convertView.startAnimation(push_down);
            }else{ 	
                // With no animation, or when already off screen, the panel hides at once.
                convertView.setVisibility(View.GONE);
            }
            isShown = false;
        }
    }
	
	public void setRoundSeekbarVisible(boolean isVisible) {
        if (isVisible) {
            // Fades only on a real change, so repeated calls do not restart the fade; hiding uses
            // INVISIBLE, which keeps the layout space.
            if (!holder.seekbar_1.isShown()) {
                holder.seekbar_1.setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
                holder.seekbar_1.setVisibility(View.VISIBLE);
                holder.seekbar_text_1.setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
                holder.seekbar_text_1.setVisibility(View.VISIBLE);
            }
        }else{
            if (holder.seekbar_1.getVisibility() == View.VISIBLE) {
            	holder.seekbar_1.setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
                holder.seekbar_1.setVisibility(View.INVISIBLE);
                holder.seekbar_text_1.setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
                holder.seekbar_text_1.setVisibility(View.INVISIBLE);
            }
        }
    }
	
	/**
	 * Hides the panel while the touch is down and brings it back on release, but only if
	 * setViewVisible last showed it.
	 */
	public void setCompareAction(boolean isTouchDown) {
        if (isTouchDown) {
            if (isShown) {
                convertView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (isShown) {
                convertView.setVisibility(View.VISIBLE);
            }
        }
	}
	
    protected class  ViewHolder{
    	
    	SeekBar seekbar_1;
    	SeekBar seekbar_2;
    	
    	TextView seekbar_text_1;
    	TextView seekbar_text_2;
    		
    }

}
