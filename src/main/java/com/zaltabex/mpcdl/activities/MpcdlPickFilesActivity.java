/*
 * Shows the file picker as a vertical layout, with a name field above it when the picker's current
 * mode is one of five values. It registers with the controller on create, and reports start and
 * stop to analytics when enabled. Each resume takes the engine listener and keeps the display on.
 * Touches go to a gesture detector whose handlers are all empty or return false, and two getters
 * expose the picker and the name field.
 */
package com.zaltabex.mpcdl.activities;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltabex.cdmEngine.model.Pattern;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.ui.EngineListener;
import com.zaltabex.mpcdl.AppConfig;
import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.mpcdl.filepicker.FilePickerView;
import com.google.analytics.tracking.android.EasyTracker;

public class MpcdlPickFilesActivity extends Activity implements OnGestureListener,
		EngineListener {
	private FilePickerView fileBrowser;
	/**
	 * Always created with the text "defaultName", but added to the layout only for the listed
	 * modes. getNameField can therefore return a field that is not on screen.
	 */
	private EditText nameField;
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

		MpcController.setPickFilesActivity(MpcdlPickFilesActivity.this);
		gestureDetector = new GestureDetector(getApplicationContext(), this);
		fileBrowser = new FilePickerView(getApplicationContext());
		nameField = new EditText(getApplicationContext());
		nameField.setText("defaultName");

		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LinearLayout ll = new LinearLayout(MpcdlPickFilesActivity.this);
		ll.setOrientation(LinearLayout.VERTICAL);
		setContentView(ll);

		if (AppConfig.adsEnabled) {// NOT USED YET
		}

		// pick modes that ask for a file name
		if (FilePickerView.getPickfile_mode() == 12)
			ll.addView(nameField);
		else if (FilePickerView.getPickfile_mode() == 17)
			ll.addView(nameField);
		else if (FilePickerView.getPickfile_mode() == 14)
			ll.addView(nameField);
		else if (FilePickerView.getPickfile_mode() == 15)
			ll.addView(nameField);
		else if (FilePickerView.getPickfile_mode() == 16)
			ll.addView(nameField);

		// The picker is added last, so it sits below the name field whenever that field is shown.
		ll.addView(fileBrowser);

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Becomes the engine listener on each resume. The EngineListener methods below are empty,
		// so engine messages are dropped here.
		SongState.setEngineListener(MpcdlPickFilesActivity.this);

		// Added on every resume and not cleared here.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns whatever the gesture detector reports for this event.
		return gestureDetector.onTouchEvent(event);
	}

	// GESTURE LISTENER
	@Override
	public boolean onDown(MotionEvent e) {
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

	// SYNTHETISER LISTENER
	@Override
	public void onPatternSelected(Pattern pat, int ptrAdv) {

	}

	@Override
	public void displayMessage(String text) {

	}

	@Override
	public void onPatternStep(int player) {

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

	// MISC
	public FilePickerView getFileBrowser() {
		return fileBrowser;
	}

	public EditText getNameField() {
		return nameField;
	}

}
