/*
 * Carries one frame number to the UI thread and hands it to the main view, doing nothing while
 * that view is unset.
 */
package com.zaltabex.mpcdl.activities;

class FrameRunnable implements Runnable {
	final MpcdlMainActivity activity;
	private final int frame;

	FrameRunnable(final MpcdlMainActivity mpcdlMainActivity, int frame) {
		activity = mpcdlMainActivity;
		this.frame = frame;
	}

	@Override
	public void run() {
		if (activity.mpcView != null) {
			activity.mpcView.setFrame(frame);

		}
	}
}
