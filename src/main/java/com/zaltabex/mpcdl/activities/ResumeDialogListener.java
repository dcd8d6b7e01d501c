/*
 * OK handler of the resume dialog shown after loading; a click only closes the dialog.
 */
package com.zaltabex.mpcdl.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class ResumeDialogListener implements OnClickListener {
	final MpcdlMainActivity	activity;

	ResumeDialogListener( final MpcdlMainActivity mpcdlMainActivity ) {
		activity = mpcdlMainActivity;
	}

	public void onClick(DialogInterface dialog, int which) {

	}
}
