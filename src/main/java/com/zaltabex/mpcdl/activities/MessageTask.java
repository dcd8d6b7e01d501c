/*
 * Shows the stored message on the activity's main view in normal mode each time it runs; the text
 * is fixed at construction.
 */
package com.zaltabex.mpcdl.activities;

import com.zaltabex.ui.MessageView;

/**
 * Runnable that displays a message.
 * 
 */
class MessageTask implements Runnable {

	final MpcdlMainActivity activity;
	private final String message;

	MessageTask(MpcdlMainActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		activity.mpcView.showMessage(message,
				MessageView.MODE_NORMAL);
	}

}
