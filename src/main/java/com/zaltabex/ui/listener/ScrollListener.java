package com.zaltabex.ui.listener;

import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;

/**
 * Told for each scroll step on a button, after its drag listener.
 */
public interface ScrollListener {

	void onScroll(CdlBaseButton button, MotionEvent down, MotionEvent move, float distanceX, float distanceY);

}
