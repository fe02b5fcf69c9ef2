/*
 * Removes the listener's child view from its parent; MediaOpenClickListener posts it to run 900 ms
 * after launching the viewer.
 */
package co.caldeto.filemanager.activity;

class DelayedViewRemover implements Runnable {

	final MediaOpenClickListener clickListener;

	DelayedViewRemover(MediaOpenClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		clickListener.parent.removeView(clickListener.child);
	}
}
