package com.zaltabex.ui.listener;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;

/**
 * Told when a button is tapped, after its touch listener.
 */
public interface ClickListener {

	void onClick(CdlBaseButton button, MotionEvent event);

}
