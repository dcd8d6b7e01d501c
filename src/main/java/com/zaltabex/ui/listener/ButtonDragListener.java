package com.zaltabex.ui.listener;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;

/**
 * Told for each drag step on a button, after the button has applied it.
 */
public interface ButtonDragListener {

	void onDrag(CdlBaseButton button, MotionEvent down, MotionEvent move, float distanceX, float distanceY);

}
