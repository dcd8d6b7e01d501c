/*
 * Passes the pattern step fixed at construction to the activity's main view when run; the view is
 * not invalidated here.
 */
package com.zaltabex.mpcdl.activities;

/**
 * Changes the current pattern step.
 * 
 */
class PatternStepTask implements Runnable {

	final MpcdlMainActivity activity;
	private final int patternStep;

	PatternStepTask(MpcdlMainActivity activity, int patternStep) {
		this.activity = activity;
		this.patternStep = patternStep;
	}

	@Override
	public void run() {
		activity.mpcView.setPatternStep(patternStep);
	}

}
