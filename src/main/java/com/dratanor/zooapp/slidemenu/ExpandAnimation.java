/*
 * Slides a frame layout with a 400 ms translate animation that starts itself as soon as it is
 * constructed, and shows two overlay views at the same moment. Because fill-after is off, the
 * translation is dropped when the animation ends, so the end callback writes the target margin and
 * width into the layout params to make the new position stick.
 */
package com.dratanor.zooapp.slidemenu;

import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class ExpandAnimation extends TranslateAnimation implements AnimationListener{
	private FrameLayout slidingLayout;
	int leftMargin;
	int contentWidth;

	public ExpandAnimation(FrameLayout slidingLayout, int contentWidth, int margin, int fromXType, float fromXValue, int toXType, float toXValue, 
			int fromYType, float fromYValue, int toYType, float toYValue, RelativeLayout elevationView, RelativeLayout viewHideContent) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
		this.slidingLayout = slidingLayout;
		this.contentWidth = contentWidth;
		this.leftMargin = margin;
		this.setDuration(400);
		this.setFillAfter(false);
		this.setInterpolator(new AccelerateDecelerateInterpolator());
		this.setAnimationListener(this);
		this.slidingLayout.startAnimation(this);
		elevationView.setVisibility(View.VISIBLE);
		viewHideContent.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) slidingLayout.getLayoutParams();
		layoutParams.leftMargin = leftMargin;
		layoutParams.width = contentWidth;
		layoutParams.gravity = Gravity.LEFT;
		// Clearing the animation before applying the new params means the view is drawn only by
		// its new margin and width, not by any leftover translation.
		slidingLayout.clearAnimation();
		slidingLayout.setLayoutParams(layoutParams);
		slidingLayout.requestLayout();
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
