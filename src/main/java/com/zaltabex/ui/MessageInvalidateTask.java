/*
 * Runnable that redraws its MessageView, so a redraw can be posted to a Handler.
 */
package com.zaltabex.ui;

class MessageInvalidateTask implements Runnable {
	final MessageView messageView; 

	MessageInvalidateTask(MessageView messageView) {
		this.messageView = messageView;
	}
	@Override
	public void run() {
		messageView.invalidate();
	}
}
