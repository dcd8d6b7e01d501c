/*
 * Counts down a MessageView's remainingTicks each run, reposting itself every 500 ms on the view's
 * handler until the count reaches zero, then clears the message and redraws.
 */
package com.zaltabex.ui;

class MessageHideTask implements Runnable {
    final MessageView messageView;

    MessageHideTask(MessageView messageView) {
        this.messageView = messageView;
    }

    @Override
    public void run() {
        messageView.remainingTicks --;
        if (messageView.remainingTicks <= 0) {
            messageView.message = "";
	    		DebugLog.log("MessageView"," display message (end)");
            messageView.invalidate();
        } else {
        	messageView.handler.postDelayed(this,500);
        }
    }

}
