package com.zaltabex.ui.listener;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;

/**
 * Told when a long press applies a button's value, after its long-click listener.
 */
public interface ApplyListener {

	void onApply(CdlBaseButton button, MotionEvent event);

}
