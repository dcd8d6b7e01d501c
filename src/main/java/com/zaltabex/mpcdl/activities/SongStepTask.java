package com.zaltabex.mpcdl.activities;

import com.zaltabex.cdmEngine.model.SongState;

/**
 * Changes the current song step.
 * 
 */
class SongStepTask implements Runnable {
	final MpcdlMainActivity activity;
	private final int songStep;

	SongStepTask(MpcdlMainActivity activity, int songStep) {
		this.activity = activity;
		this.songStep = songStep;
	}

	@Override
	public void run() {
		activity.mpcView.setSongStep(songStep);
		// The engine listener may be absent, so it is checked before use.
		if (SongState.getEngineListener() != null) {
			SongState.getEngineListener().showProgress(0f, 1f, 1f, "");
		}
	}

}
