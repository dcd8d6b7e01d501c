/*
 * Cancel handler of the quit dialog. It leaves quitConfirmed false, so the activity stays open.
 */
package com.zaltabex.mpcdl.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class QuitCancelListener implements OnClickListener {
	final MpcdlMainActivity	activity;

	QuitCancelListener( final MpcdlMainActivity mpcdlMainActivity ) {
		activity = mpcdlMainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	
	}
}
