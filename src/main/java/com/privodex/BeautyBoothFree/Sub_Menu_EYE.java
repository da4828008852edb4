/*
 * Builds the eye sub-menu panel from a phone or tablet layout, with one seekbar running from 0 to
 * 255 and starting at 165, plus its label in holder. setViewVisible slides the panel in or out and
 * records the intended state in isShown, which both the slide-out listener and setCompareAction
 * read.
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

public class Sub_Menu_EYE {
	
	private LayoutInflater mInflater;
	private Context context;
	private View convertView;
	public ViewHolder holder;
	/**
	 * Intended visibility; it can differ from convertView while the slide-out animation is still
	 * running.
	 */
	private boolean isShown;

	public Sub_Menu_EYE(Context c){
		
		context = c;
		mInflater = LayoutInflater.from(context);
		
		if ( BeautyBoothCommon.isTablet )
			convertView = mInflater.inflate(R.layout.sub_value_eye_tablet, null);
		else
			convertView = mInflater.inflate(R.layout.sub_value_eye, null);
		
		holder = new ViewHolder();
		
		holder.seekbar_1 = (SeekBar) convertView.findViewById(R.id.seekbar_1);						
		holder.seekbar_text_1 = (TextView) convertView.findViewById(R.id.seekbar_text_1);						
					
		
		convertView.setTag(holder);
		
		// Setting SeekBar 
		holder.seekbar_1.setThumbOffset(0);
		
		holder.seekbar_1.setMax(255);
		holder.seekbar_1.setProgress(165);
		
	}
	
	public View getView() {

		return convertView;
	}
	
	public void setViewVisible(boolean isVisible, boolean isAnimation) {
        if (isVisible) {
            // Slides in only when not already on screen, so repeated calls do not restart the
            // animation.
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
        	        	// Stays visible if a show request arrived during the slide-out.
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

	
	/**
	 * While the touch is down the panel is INVISIBLE, which keeps its layout space, and it returns
	 * on release; nothing changes if setViewVisible had hidden it.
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
    	TextView seekbar_text_1;
    		
    }

}
