package com.zaltabex.mpcdl.view;

import android.view.MotionEvent;

import com.zaltabex.mpcdl.view2.ColorPad;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonTouchListener;

/**
 * Defines the behavior when a button is touched
 */
class SettingsPadTouchListener implements ButtonTouchListener {
	final MpcSettingsView owner;
	
	SettingsPadTouchListener(MpcSettingsView pOwner) {
		owner = pOwner;
	}
	
	/**
	 * Applies the setting of the touched button
	 */
	@Override
	public void onTouch(CdlBaseButton button, MotionEvent event) {
		  // The cast requires every button using this listener to be a ColorPad, as all settings
		  // buttons are.
		  ColorPad btn = (ColorPad) button;
		  owner.applySetting(btn);
		}
		
}
