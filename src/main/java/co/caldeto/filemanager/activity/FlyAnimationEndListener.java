/*
 * Finishes ItemFlyAnimator's work by removing the animated image from the activity's overlay
 * container once the animation set ends; start and repeat events are ignored.
 */
package co.caldeto.filemanager.activity;

import android.view.animation.Animation;

class FlyAnimationEndListener implements Animation.AnimationListener {

	final ItemFlyAnimator animator;

	FlyAnimationEndListener(ItemFlyAnimator animator) {
		this.animator = animator;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		animator.activity.overlayContainer
				.removeView(animator.view);
	}
}
