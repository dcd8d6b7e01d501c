package com.zaltabex.mpcdl;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zaltabex.cdmEngine.player.AudioPlayer;
import com.zaltabex.mpcdl.activities.MpcdlMainActivity;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.CdlView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Test helper: starts the app as a user does and touches its drawn buttons.
 */
public final class App {

	public static ActivityController<MpcdlMainActivity> controller;

	/** launches MpcdlMainActivity and waits for its loader, as a user starts the app */
	public static MpcdlMainActivity start() throws Exception {
		AudioPlayer.stop();
		MpcController.setDirty(false);
		MpcController.setReady(false);
		controller = Robolectric.buildActivity(MpcdlMainActivity.class).setup();
		long end = System.currentTimeMillis() + 20000;
		while (!MpcController.isReady() && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
		idle();
		return controller.get();
	}

	/** starts the app and answers the free build's resume dialog */
	public static MpcdlMainActivity startAndResume() throws Exception {
		MpcdlMainActivity activity = start();
		click(dialog(), AlertDialog.BUTTON_NEUTRAL);
		return activity;
	}

	public static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** a button of the menu bars by its id */
	public static CdlBaseButton menu(CdlView view, int id) {
		for (CdlBaseButton b : view.getCdlBaseButtonsMenu()) {
			if (b.getId() == id) return b;
		}
		for (CdlBaseButton b : view.getCdlBaseButtonsDialog()) {
			if (b.getId() == id) return b;
		}
		throw new AssertionError("no menu button " + id);
	}

	private static long downTime;

	private static void touch(CdlView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) downTime = now;
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** taps the point at the given fractions of the button's width and height */
	public static void tap(CdlView view, CdlBaseButton b, float fx, float fy) {
		float x = b.getLeft() + b.getWidth() * fx, y = b.getTop() + b.getHeight() * fy;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	public static void tap(CdlView view, CdlBaseButton b) {
		tap(view, b, 0.5f, 0.5f);
	}

	public static void longPress(CdlView view, CdlBaseButton b, float fx, float fy) {
		float x = b.getLeft() + b.getWidth() * fx, y = b.getTop() + b.getHeight() * fy;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(view, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	/** drags from the button's centre by dy pixels, in one move */
	public static void drag(CdlView view, CdlBaseButton b, float dy) {
		float x = b.getLeft() + b.getWidth() / 2f, y = b.getTop() + b.getHeight() / 2f;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_MOVE, x, y + dy);
		touch(view, MotionEvent.ACTION_UP, x, y + dy);
		idle();
	}

	public static Bitmap draw(CdlView view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
