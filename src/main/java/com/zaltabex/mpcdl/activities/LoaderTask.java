package com.zaltabex.mpcdl.activities;

import android.os.Message;
import android.os.Process;

import com.zaltabex.cdmEngine.model.SongState;

/**
 * Initialises the activity in the background and posts whether the song is loaded.
 * 
 */
class LoaderTask implements Runnable {
	final MpcdlMainActivity activity;

	LoaderTask(MpcdlMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Background priority keeps loading from competing with the UI thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		// Uses the application context, not the activity.
		activity.initAll(activity.getApplicationContext());
		// Results reach the UI only through the handler as what 17, carrying the load flag as a
		// Boolean.
		Message.obtain(activity.handler, 17,
				Boolean.valueOf(SongState.isLoaded())).sendToTarget();
	}

}
