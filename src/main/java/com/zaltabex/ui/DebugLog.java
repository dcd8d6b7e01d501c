/*
 * Static logging hook; log has an empty body, so calls have no effect.
 */
package com.zaltabex.ui;

import android.graphics.Rect;

public class DebugLog {

	private static Rect bounds = new Rect();

	public static void log(String tag, String message) {
	}

}
