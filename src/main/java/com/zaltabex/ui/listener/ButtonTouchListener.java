package com.zaltabex.ui.listener;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;

/**
 * Told when a button is tapped.
 */
public interface ButtonTouchListener {

	void onTouch(CdlBaseButton button, MotionEvent event);

}
