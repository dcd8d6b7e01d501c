/*
 * Carries a progress update to the UI thread and rescales it to the 0-to-1 range the main view
 * takes; the percentage is only logged.
 */
package com.zaltabex.mpcdl.activities;

import com.zaltabex.cdmEngine.XmlUtil;

class ProgressRunnable implements Runnable {
	final MpcdlMainActivity activity;
	private final String message;
	private final float progress;
	private final float max;
	private final float min;

	ProgressRunnable(final MpcdlMainActivity mpcdlMainActivity, float position,
			float to, float from, String label) {
		activity = mpcdlMainActivity;
		progress = position;
		max = to;
		min = from;
		message = label;
	}

	@Override
	public void run() {

		if (activity.mpcView != null) {
			int percent = (int) ((progress - min) * 100 / (max - min));
			XmlUtil.warn("MpcdlMainActivity", "setProgress2 :" + percent + "%"
					+ " >" + message + "<");
			// Computed as (progress - min) / (max - min): from 0, to 4 and position 1 give 0.25,
			// logged as 25%.
			activity.mpcView.setProgress(0.0f, 1.0f, (progress - min)
					/ (max - min), message);
			activity.mpcView.invalidate();
		}

	}
}
