/*
 * Passes the tick value fixed at construction to the activity's main view when run; no invalidate
 * is requested here.
 */
package com.zaltabex.mpcdl.activities;

/**
 * Changes the current tick.
 * 
 * 
 */
class TickTask implements Runnable {
	final MpcdlMainActivity activity;
	private final int tick;

	TickTask(MpcdlMainActivity activity, int tick) {
		this.activity = activity;
		this.tick = tick;
	}

	@Override
	public void run() {
		activity.mpcView.setTick(tick);
	}

}
