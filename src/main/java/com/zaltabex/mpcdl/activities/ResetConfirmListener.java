/*
 * Dialog click listener that resets the current song on any button click, whatever the id, and
 * then refills the step notes with SongStepNotesManager.fill.
 */
package com.zaltabex.mpcdl.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.player.SongStepNotesManager;

class ResetConfirmListener implements OnClickListener {
	
	final MpcdlMainActivity activity;
	
	ResetConfirmListener(MpcdlMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		SongState.getSong().resetSong();
		SongStepNotesManager.fill();
	}

}
