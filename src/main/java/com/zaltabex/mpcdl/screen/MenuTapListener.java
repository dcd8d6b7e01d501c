/*
 * Passes each tap on a menu, toolbar or edit button to MenuScreen.onMenuClick, together with the
 * CdlView's Context, which onMenuClick uses for strings, dialogs and pickers.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.mpcdl.view2.RoundButton;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.CdlView;
import com.zaltabex.ui.DebugLog;
import com.zaltabex.ui.listener.ButtonTouchListener;

final class MenuTapListener implements ButtonTouchListener
{
	final MenuScreen menu;
	private final CdlView	view;

	MenuTapListener(MenuScreen owner, CdlView view)
	{
		this.menu = owner;
		this.view = view;
	}

	@Override
	public void onTouch(CdlBaseButton button, MotionEvent motionEvent)
	{
		DebugLog.log("MenuScreen", "tapup : ");
		// The cast holds because MenuScreen builds every button it gives this listener as a
		// RoundButton.
		RoundButton button2 = (RoundButton) button;
		menu.onMenuClick(view.getContext(), button2);

	}

}
