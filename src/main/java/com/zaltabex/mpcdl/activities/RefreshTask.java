/*
 * Refreshes the activity's main view and then invalidates it so the refreshed content is drawn.
 */
package com.zaltabex.mpcdl.activities;

/**
 * Requests a view refresh.
 * 
 */
class RefreshTask implements Runnable {
	final MpcdlMainActivity activity;

	RefreshTask(MpcdlMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mpcView.refresh();
		activity.mpcView.invalidate();
	}

}
