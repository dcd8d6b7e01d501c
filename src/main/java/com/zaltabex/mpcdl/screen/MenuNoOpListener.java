/*
 * Long-click listener that MenuScreen attaches to every menu, toolbar and edit button. It ignores
 * the event, so only taps act.
 */
package com.zaltabex.mpcdl.screen;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonLongClickListener;

final class MenuNoOpListener implements ButtonLongClickListener
{
	final MenuScreen menu;

	MenuNoOpListener(MenuScreen owner)
	{
		this.menu = owner;
	}

	@Override
	public void onLongClick(CdlBaseButton button, MotionEvent motionEvent) 
	{
	}
}
