/*
 * Stand-in for the analytics service's activity tracker: its calls do nothing and send nothing.
 */
package com.google.a.a.a;

import android.app.Activity;
import android.content.Context;

public class p {

	private static final p instance = new p();

	public static p a(Context context) {
		return instance;
	}

	/** activity started */
	public void a(Activity activity) {
	}

	/** activity stopped */
	public void b(Activity activity) {
	}
}
