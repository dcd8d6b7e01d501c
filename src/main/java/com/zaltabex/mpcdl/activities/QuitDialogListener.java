/*
 * OK handler of the quit dialog: it marks the quit as confirmed, then finishes the main activity.
 */
package com.zaltabex.mpcdl.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class QuitDialogListener implements OnClickListener {
	final MpcdlMainActivity	activity;

	QuitDialogListener( final MpcdlMainActivity mpcdlMainActivity ) {
		activity = mpcdlMainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.quitConfirmed=true;
		activity.finish();
	}
}
