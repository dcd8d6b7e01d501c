/*
 * Builds and shows an alert dialog with a fixed title, the app icon, the given message and one OK
 * button. CdmUtils posts it with runOnUiThread so the dialog is built on the UI thread.
 */
package com.zaltabex.cdmEngine.model;

import android.app.Activity;
import android.app.AlertDialog;

import com.zaltabex.cdmEngine.DrawableIds;

class AlertDialogRunnable implements Runnable {

	private final Activity activity;
	private final String message;

	AlertDialogRunnable(Activity activity, String msg) {
		this.activity = activity;
		this.message = msg;
	}

	public void run() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		if (dialog != null) {
			dialog.setTitle("Alert ");
			dialog.setMessage(message);
			dialog.setIcon(DrawableIds.icon);
			// The button's listener does nothing, so pressing OK only closes the dialog as
			// standard AlertDialog buttons do.
			dialog.setNeutralButton("OK", new AlertClickListener(this));
			dialog.show();
		}

	}
}
