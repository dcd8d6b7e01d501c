/*
 * Dialog click listener that keeps a reference to the main activity and does nothing when a button
 * is clicked.
 */
package com.zaltabex.mpcdl.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class CancelListener implements OnClickListener {
	
	final MpcdlMainActivity activity;
	
	CancelListener(MpcdlMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		
	}

}
