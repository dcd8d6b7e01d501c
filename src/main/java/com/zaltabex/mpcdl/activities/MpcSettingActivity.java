/*
 * Builds the settings screen as a vertical layout whose only child is a settings view, and
 * registers the screen with the controller in onCreate. On each start and stop it reports to
 * analytics when analytics is enabled. On each resume it takes the engine listener and keeps the
 * display on. Gesture callbacks are empty or return false, and shareApp sends the app link through
 * the system share chooser.
 */
package com.zaltabex.mpcdl.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.model.Pattern;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.ui.EngineListener;
import com.zaltabex.mpcdl.AppConfig;
import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.mpcdl.R;
import com.zaltabex.mpcdl.view.MpcSettingsView;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Settings screen. It registers with MpcController and leaves every EngineListener callback empty,
 * so engine events while it is in front have no effect here.
 */
public class MpcSettingActivity extends Activity implements OnGestureListener,
		EngineListener {
	/**
	 * Created in onCreate with the application context and added as the layout's single child.
	 */
	private MpcSettingsView settingsView;
	private GestureDetector gestureDetector;

	@Override
	public void onStart() {
		super.onStart();

		if (AppConfig.analyticsEnabled) {
			EasyTracker.getInstance(getApplicationContext())
					.activityStart(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (AppConfig.analyticsEnabled) {
			EasyTracker.getInstance(getApplicationContext())
					.activityStop(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hands this instance to the controller before any view exists.
		MpcController.setSettingActivity(MpcSettingActivity.this);
		gestureDetector = new GestureDetector(getApplicationContext(), this);

		settingsView = new MpcSettingsView(getApplicationContext());

		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// While this screen is in front, the volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LinearLayout ll = new LinearLayout(MpcSettingActivity.this);
		ll.setOrientation(LinearLayout.VERTICAL);
		setContentView(ll);

		if (AppConfig.adsEnabled) {
			// ads are not shown on this screen
		}

		ll.addView(settingsView);
		XmlUtil.warn("MpcSettingActivity", "onCreate");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Takes the engine's listener from whichever screen had it, so callbacks during this
		// screen land in the empty handlers below.
		SongState.setEngineListener(MpcSettingActivity.this);

		// Added again on every resume and never cleared here, so the display stays on for as long
		// as the screen is shown.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Builds a plain-text ACTION_SEND with a fixed subject and the URL string resource as body.
	 * Wrapping it in a chooser titled "Share via" makes the user pick the target app each time,
	 * instead of reusing a default.
	 */
	public void shareApp() {
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");

		String appToShare = this.getString(R.string.mpcdl_url);
		share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Beat Studio");
		share.putExtra(android.content.Intent.EXTRA_TEXT, appToShare);

		startActivity(Intent.createChooser(share, "Share via"));
	}

	@Override
	public void onPatternStep(int player) {

	}
	@Override
	public void displayMessage(String name) {
		
	}

	@Override
	public void onPatternSelected(Pattern pat, int ptrAdv) {
		
	}

	@Override
	public void onSongStep(int player) {

	}

	@Override
	public void onFrame(int player) {

	}

	@Override
	public void onTick(int player) {

	}

	@Override
	public void resetProgress() {
		
	}

	@Override
	public void onPlaybackStarted() {
		
	}

	@Override
	public void onPlaybackStopped() {
		
	}

	@Override
	public void quit() {
		
	}

	@Override
	public void showProgress(float from, float to, float position,
			String label) {
		
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
