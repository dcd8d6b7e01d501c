/*
 * Clears the activity's main view and then invalidates it, so the next draw shows the cleared
 * state.
 */
package com.zaltabex.mpcdl.activities;

/**
 * Requests a clear view.
 * 
 */
class ClearTask implements Runnable {
	final MpcdlMainActivity activity;

	ClearTask(MpcdlMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mpcView.clear();
		activity.mpcView.invalidate();
	}

}
