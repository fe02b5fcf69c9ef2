/*
 * Animates an overlay image from its own place onto the thumbnail of the list item at position,
 * then removes the image when done.
 */
package co.caldeto.filemanager.activity;

import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import app.fileops.FileListAdapter;
import app.text.Strings;

class ItemFlyAnimator implements Runnable {

	final MainActivity activity;
	final int position;
	final ImageView view;
	/**
	 * The size the image is taken to have; the scale ratios divide the thumbnail's size by these
	 * values.
	 */
	final int targetWidth;
	final int targetHeight;

	ItemFlyAnimator(MainActivity activity, int position, ImageView v, int w, int h) {
		this.activity = activity;
		this.position = position;
		this.view = v;
		this.targetWidth = w;
		this.targetHeight = h;
	}

	@Override
	public void run() {
		try {
			FileListAdapter.ItemViewHolder holder
					= (FileListAdapter.ItemViewHolder)
					activity.recyclerView
							.findViewHolderForAdapterPosition(position);
			// Both positions are screen coordinates, so the offset holds whichever containers the
			// two views sit in.
			int[] srcLocation = new int[2];
			holder.thumbnail.getLocationOnScreen(srcLocation);
			int xSrcPos = srcLocation[0];
			int ySrcPos = srcLocation[1];
			int[] trgLocation = new int[2];
			view.getLocationOnScreen(trgLocation);
			int xTrgPos = trgLocation[0];
			int yTrgPos = trgLocation[1];
			int sourceWidth = holder.thumbnail.getWidth();
			int sourceHeight = holder.thumbnail.getHeight();
			// For example, a 96-pixel thumbnail and a targetWidth of 192 give 0.5, so the image is
			// halved by the end.
			float xRatio = (float) sourceWidth
					/ (float) targetWidth;
			float yRatio = (float) sourceHeight
					/ (float) targetHeight;
			// This constructor scales about the top-left corner, so together with the translation
			// below, the image's corner lands on the thumbnail's corner.
			ScaleAnimation scaleAnimation = new ScaleAnimation(
					1.0f, xRatio, 1.0f, yRatio);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.ABSOLUTE, xSrcPos - xTrgPos,
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.ABSOLUTE, ySrcPos - yTrgPos);
			// Passing true makes the set's linear interpolator apply to both animations, which run
			// together for 270 ms.
			AnimationSet set = new AnimationSet(true);
			set.setDuration(270);
			set.setInterpolator(new LinearInterpolator());
			set.addAnimation(scaleAnimation);
			set.addAnimation(translateAnimation);
			set.setAnimationListener(new FlyAnimationEndListener(this));
			view.startAnimation(set);
		} catch (Exception e) {
			activity.overlayContainer
					.removeView(
							view);
			BaseActivity.logger.error(
					Strings.a(6031724652577276920L), e);
		}
	}
}
