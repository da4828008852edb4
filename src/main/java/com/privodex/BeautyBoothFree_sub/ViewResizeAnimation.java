package com.privodex.BeautyBoothFree_sub;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout height: with shrink from fromHeight down to toHeight, otherwise from
 * collapsed up to toHeight.
 */
public class ViewResizeAnimation extends Animation {

	private final View view;
	private final int startHeight;
	private final int endHeight;

	public ViewResizeAnimation(View view, int fromHeight, int toHeight, boolean shrink) {
		this.view = view;
		startHeight = shrink ? fromHeight : 0;
		endHeight = toHeight;
		setDuration(300);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		view.getLayoutParams().height = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
