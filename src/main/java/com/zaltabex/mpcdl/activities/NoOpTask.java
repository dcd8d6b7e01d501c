/*
 * Runnable whose run method does nothing; it only holds a reference to the main activity.
 */
package com.zaltabex.mpcdl.activities;

/**
 * Runnable that does nothing.
 * 
 */
class NoOpTask implements Runnable {

	final MpcdlMainActivity activity;

	NoOpTask(MpcdlMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}

}
