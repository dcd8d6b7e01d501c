/*
 * Routes messages to the main activity on the thread that created the handler, which is the UI
 * thread in onStart. Any value other than the two listed is ignored.
 */
package com.zaltabex.mpcdl.activities;

import android.os.Handler;
import android.os.Message;

class MainActivityHandler extends Handler {
	final MpcdlMainActivity activity;

	MainActivityHandler(final MpcdlMainActivity mpcdlMainActivity) {
		activity = mpcdlMainActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		// 17: loading finished, 18: exit
		if (msg.what == 17)
			activity.finishLoading();
		if (msg.what == 18)
			activity.exitApp();
	}

}
