package com.zaltabex.ui.listener;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;

/**
 * Told when a button is long pressed.
 */
public interface ButtonLongClickListener {

	void onLongClick(CdlBaseButton button, MotionEvent event);

}
