/*
 * Runs the main screen. onCreate registers the screen with the controller and the engine, then
 * stacks an optional ad banner above the main view. While the controller is not dirty, onStart
 * creates the message handler and starts LoaderTask on a new thread; message 17 then calls
 * finishLoading and message 18 calls exitApp. finishLoading marks the controller ready and dirty,
 * so later starts skip loading. Engine callbacks are wrapped in small runnables and passed to
 * runOnUiThread, so mpcView is only touched on the UI thread.
 */
package com.zaltabex.mpcdl.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.drumkit.DrumkitArchive;
import com.zaltabex.cdmEngine.model.CdmUtils;
import com.zaltabex.cdmEngine.model.Pattern;
import com.zaltabex.cdmEngine.model.Song;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.Track;
import com.zaltabex.cdmEngine.player.AudioPlayer;
import com.zaltabex.cdmEngine.player.SongStepNotesManager;
import com.zaltabex.cdmEngine.player.WaveRenderer;
import com.zaltabex.cdmEngine.ui.EngineListener;
import com.zaltabex.mpcdl.AppConfig;
import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.mpcdl.PaintPalette;
import com.zaltabex.mpcdl.R;
import com.zaltabex.mpcdl.StackTraceExceptionParser;
import com.zaltabex.mpcdl.view.MpcMainView;
import com.zaltabex.mpcdl.view2.ProgressDrawer;
import com.zaltabex.ui.ButtonColors;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Main screen. It loads the engine on a background thread, shows progress, and turns EngineListener
 * callbacks into view updates on the UI thread.
 */
public class MpcdlMainActivity extends Activity implements OnGestureListener,
		EngineListener {
	/**
	 * Package-visible so the runnables in this package can reach it. It is null until onCreate,
	 * and several of them check it before use.
	 */
	MpcMainView mpcView;
	/**
	 * Created only in onStart on the loading path, on the UI thread, so its messages are handled
	 * there.
	 */
	Handler handler;

	private GestureDetector gestureDetector;
	/**
	 * Stays null when ads are disabled; onPause, onResume and onDestroy check it before use.
	 */
	private AdView adView;
	/**
	 * Set to true only by QuitDialogListener, just before finish. While it is false, quit on the
	 * free build opens the quit dialog.
	 */
	boolean quitConfirmed = false;

	@Override
	public void onStart() {
		super.onStart();

		if (AppConfig.analyticsEnabled) {
			EasyTracker.getInstance(getApplicationContext())
					.activityStart(this);
			// Only a default handler of type ExceptionReporter gets the StackTraceExceptionParser. Any
			// other handler is left as it is.
			Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread
					.getDefaultUncaughtExceptionHandler();
			if (uncaughtExceptionHandler instanceof ExceptionReporter) {
				((ExceptionReporter) uncaughtExceptionHandler)
						.setExceptionParser(new StackTraceExceptionParser());
			}

		}
		// finishLoading sets the dirty flag. The first start therefore loads, and a later start,
		// for example on return from another screen, only resets the screen.
		if (!MpcController.isDirty()) {

			mpcView.setScreen(1);
			ProgressDrawer.setTopText("loading");
			ProgressDrawer.setBottomText(getApplicationContext().getString(
					R.string.app_name)
					+ "-" + getApplicationContext().getString(R.string.version_num));

			// Created before the loader thread is started.
			this.handler = new MainActivityHandler(this);
			new Thread(new LoaderTask(this)).start();

		} else {
			mpcView.setScreen(1);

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

		MpcController.setMainActivity(MpcdlMainActivity.this);
		// Set here and again in onResume, because the settings and pick-files screens take the
		// listener in their own onResume.
		SongState.setEngineListener(MpcdlMainActivity.this);
		gestureDetector = new GestureDetector(getApplicationContext(), this);
		quitConfirmed = false;

		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LinearLayout ll = new LinearLayout(MpcdlMainActivity.this);
		ll.setOrientation(LinearLayout.VERTICAL);
		setContentView(ll);

		// The banner is added before the main view, so in the vertical layout it sits above it.
		if (AppConfig.adsEnabled) {
			adView = new AdView(getApplicationContext());
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			ll.addView(adView);

			adView.loadAd(new AdRequest.Builder().build());
		}
		mpcView = new MpcMainView(getApplicationContext());
		ll.addView(mpcView);

		ButtonColors.setBaseColor(PaintPalette.getPadPaint(4)
				.getColor());

		XmlUtil.warn("MpcdlMainActivity", "onCreate " + " mpcView=" + mpcView);

	}

	@Override
	public void onPause() {
		// The ad is paused before super.onPause runs, and resumed before super.onResume runs.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (adView != null) {

			adView.resume();

		}
		super.onResume();
		SongState.setEngineListener(MpcdlMainActivity.this);

		// Each resume reselects the first track and replaces any earlier choice. This is skipped
		// when there is no song or its track list is empty.
		if (SongState.getSong() != null
				&& SongState.getSong().getTracks().length > 0)
			SongState.setSelectedTrack(SongState.getSong().getTracks()[0]);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mpcView.setScreen(1);
		mpcView.setMenuShown(false);
		mpcView.refresh();
	}

	/**
	 * Runs on the UI thread through handler message 17. When no track is selected, it needs a song
	 * with at least one track.
	 */
	protected void finishLoading() {
		SongState.setSnapEnabled(true);
		if (SongState.getSelectedTrack() == null) {
			SongState.setSelectedTrack(SongState.getSong().getTracks()[0]);
		}
		if (mpcView != null) {
			if (AppConfig.betaVersion) {
				showResumeDialog();
			}

			if (AppConfig.freeVersion) {
				showResumeDialog();
			}
			// The dirty flag set here is what makes later onStart calls skip the loader.
			MpcController.setReady(true);
			MpcController.setDirty(true);
			mpcView.invalidate();
			mpcView.setScreen(1);
			// Gives the runnable a fraction of (1 - 0) / (1 - 0) = 1, which draws a full bar with
			// an empty label.
			if (SongState.getEngineListener() != null)
				SongState.getEngineListener().showProgress(0, 1, 1, "");

		}
	}

	/**
	 * Sets engine state in a fixed order: player flags, a fresh Song and drumkit archive, the
	 * contexts, then two generated synth tracks and sound settings. Only when the engine reports
	 * nothing loaded does it go on to read preferences, load the drumkit and fill notes.
	 */
	void initAll(Context appContext) {
		AudioPlayer.setSyncTracks(false);
		AudioPlayer.setMixEnabled(true);

		SongState.setSong(new Song());
		SongState.setSamples(new DrumkitArchive());
		WaveRenderer.setContext(appContext);

		Track.setAppContext(appContext);
		SongState.getSong().generateSynthTrack(8, 0);
		SongState.getSong().generateSynthTrack(9, 0);
		SongState.getSong().setSequenced(false);

		SongCommands.setMainVolume(1);
		SongCommands.setUseCompressor(false);
		SongCommands.applySoundSettings();

		String resultPath = CdmUtils.getStoragePath(appContext);

		if (!SongState.isLoaded()) {
			MpcController.readPreferences(appContext);

			loadDrumkit(MpcController.getDrumKit());

			SongStepNotesManager.fill();

			// A first launch, or no notes in the eight patterns a session stores, means there is
			// nothing to restore (a new song is generated with notes), so a new song is started.
			// The notes are counted, not the voices, since outside sequence mode fill lays down
			// only the current pattern.
			int noteTotal = 0;
			// For example, note counts of 0, 0, 3, 0, 0, 0, 0, 0 give a total of 3. The song is
			// then kept, unless the launch count is 0.
			for (int i = 0; i < 8; i++) {
				noteTotal += SongState.getSong().getPatternAt(i).getNotes().size();
			}
			if (noteTotal == 0 || MpcController.getLaunchCount() == 0) {

				String workingFileName = resultPath + "/beatstudio"
						+ "/mpcSong.song.xml";

				new File(workingFileName);

				MpcController.startNewSong();
			}
		}

		XmlUtil.warn("MpcdlMainActivity", "initAll (end) " + " nosave = "
				+ SongCommands.isNoSave() + " mpcView=" + mpcView);
	}

	/**
	 * Lowercases the name and prefixes "raw/", so "Kit1" becomes "raw/kit1", which is looked up as
	 * a raw resource.
	 */
	public void loadDrumkit(String filename) {
		String rawFileName = "raw/" + filename.toLowerCase();
		this.readDrumkitFromRawName(rawFileName);
	}

	/**
	 * A name with no matching resource gets identifier 0. openRawResource then throws
	 * NotFoundException, which is logged, and the method returns before anything is loaded.
	 */
	public void readDrumkitFromRawName(String uri) { // load to archive
		XmlUtil.warn("MpcdlMainActivity", "readDrumkitFromRawName : " + uri);

		InputStream stream = null;
		try {
			stream = getResources().openRawResource(
					getResources().getIdentifier(uri, "raw", getPackageName()));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			return;
		}
		int nsamples = SongState.getSamples().loadFromStream(stream);
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The resource is opened a second time because the first stream has already been read and
		// closed. This stream feeds the sample descriptions.
		stream = getResources().openRawResource(
				getResources().getIdentifier(uri, "raw", getPackageName()));
		int nali = SongState.getSamples().readSampleDescriptions(stream);
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		SongState.getSamples().matchToSong();

		// Loading succeeds only with at least one sample and exactly one description per sample.
		// With 12 samples and 12 descriptions it passes; 12 and 11, or 0 and 0, takes the error
		// branch.
		if (nsamples > 0 && nsamples == nali) {
			SongState.getSamples().setName(CdmUtils.toResourceName(uri));

			SongCommands.refreshTracks();

			SongState.getEngineListener().showProgress(0, 1, 1, "");
		} else {
			if (SongState.getEngineListener() != null)
				SongState.getEngineListener().showProgress(0,
						SongState.getSong().getTracks().length, 0,
						"ERROR LOADING DRUMKIT");
			XmlUtil.warn("MpcdlMainActivity", "*** FATAL readDrumkit");
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	// gestureListener-----------------------------------------
	@Override
	public boolean onDown(MotionEvent arg0) {

		// Returning true makes onTouchEvent report each down event as handled.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		XmlUtil.warn("MpcdlMainActivity", "onScroll " + e2 + " d=" + distanceX);
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		XmlUtil.warn("MpcdlMainActivity", "onFling " + e2 + " d=" + velocityX);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	/**
	 * Back goes through quit, which asks first on the free build instead of finishing at
	 * once.
	 */
	@Override
	public void onBackPressed() {
		XmlUtil.warn("MpcdlMainActivity", "onBackPressed ");
		quit();
	}

	@Override
	public void onDestroy() {
		// Preferences are saved on every destroy, and the ad is released before super.onDestroy.
		XmlUtil.warn("MpcdlMainActivity", "onDestroy ");

		if (!SongState.isLoaded())
			AudioPlayer.stop();
		MpcController.savePreferences(getApplicationContext());

		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	// controller listener--------------------------
	@Override
	public void onPatternSelected(Pattern pat, int ptrAdv) {
		XmlUtil.warn("MpcdlMainActivity", "setStartPattern " + pat.getName()
				+ " " + ptrAdv);
		runOnUiThread(new NoOpTask(this));

	}

	@Override
	public void onPatternStep(int patternStep) {
		// Activity.runOnUiThread runs the task at once when called on the UI thread and queues it
		// otherwise. The same holds for every callback below.
		runOnUiThread(new PatternStepTask(this, patternStep));
	}

	@Override
	public void onSongStep(int songStep) {
		runOnUiThread(new SongStepTask(this, songStep));
	}

	@Override
	public void onTick(int tick) {
		runOnUiThread(new TickTask(this, tick));
	}

	@Override
	public void onPlaybackStarted() {
		XmlUtil.warn("MpcdlMainActivity", "startPlaying");
		if (SongState.isLoaded())
			CdmUtils.showAlert(this,
					"*** Error, can't create work files (not enought space on device ?)");
		else {

			runOnUiThread(new RefreshTask(this));

		}
	}

	@Override
	public void onPlaybackStopped() {
		XmlUtil.warn("MpcdlMainActivity", "stopPlaying");
		// The clear task is posted only once the view exists.
		if (mpcView != null) {
			runOnUiThread(new ClearTask(this));
		}

	}

	@Override
	public void resetProgress() {

	}

	/**
	 * On the free build, quit only opens the dialog while the quit is unconfirmed, and finishing
	 * comes from the dialog's OK button. Paid builds finish at once and log first when no-save is
	 * set.
	 */
	@Override
	public void quit() {// now exit app

		XmlUtil.warn("MpcdlMainActivity", "clickOnBackButton");

		if (AppConfig.freeVersion) {// free
			if (!quitConfirmed)
				showQuitDialog(getApplicationContext().getString(
						R.string.quitTitle), getApplicationContext().getString(
						R.string.quit));
		} else {// paid
			if (SongCommands.isNoSave()) {
				XmlUtil.warn("MpcdlMainActivity",
						"** FATAL clickOnBackButton noFreeverion nosave");
			}

			finish();
		}

	}

	@Override
	public void displayMessage(String mes) {
		XmlUtil.warn("MpcdlMainActivity", "displayMessage " + mes);
		// Messages that begin with "warn" in any case, such as "Warning: low space", are only
		// logged. All others are shown through MessageTask.
		if (!mes.toLowerCase().startsWith("warn"))
			runOnUiThread(new MessageTask(this, mes));
	}

	@Override
	public void showProgress(float from, float to, float position,
			String label) {

		XmlUtil.warn("MpcdlMainActivity", "setProgress " + position + "/" + to
				+ "(" + from + ") =" + label + " mpcView=" + mpcView);

		// ProgressRunnable takes position first and then to and from, the reverse of this method's
		// parameter order.
		this.runOnUiThread(new ProgressRunnable(this, position, to, from, label));
	}

	@Override
	public void onFrame(int frame) {
		this.runOnUiThread(new FrameRunnable(this, frame));

	}

	/**
	 * Stops audio before finishing. It runs through handler message 18.
	 */
	final void exitApp() {
		AudioPlayer.stop();
		finish();
	}

	/**
	 * The title reads "Resume <name> <version> ? ". Beta wins when both beta and free flags are
	 * set, and only beta and free add a message. The builder gets the activity, not the
	 * application context, because a dialog needs an activity window.
	 */
	private void showResumeDialog() {
		Context context = getApplicationContext();

		XmlUtil.warn("MpcdlMainActivity", "displayAlert = " + " context="
				+ context);

		AlertDialog.Builder alert = new AlertDialog.Builder(
				MpcdlMainActivity.this);

		if (alert != null) {
			if (AppConfig.betaVersion) {
				alert.setTitle("Resume "
						+ getApplicationContext().getString(
								R.string.app_name_beta) + " "
						+ getApplicationContext().getString(R.string.version_num)
						+ " ? ");
				alert.setMessage(Html
						.fromHtml(getApplicationContext().getString(
								R.string.betaversion)));

			} else if (AppConfig.freeVersion) {
				alert.setTitle("Resume "
						+ getApplicationContext().getString(
								R.string.app_name_free) + " "
						+ getApplicationContext().getString(R.string.version_num)
						+ " ? ");
				alert.setMessage(Html.fromHtml(getApplicationContext()
						.getString(R.string.tomarket)));

			} else {
				alert.setTitle("Resume "
						+ getApplicationContext().getString(R.string.app_name)
						+ " "
						+ getApplicationContext().getString(R.string.version_num)
						+ " ? ");

			}

			alert.setIcon(R.drawable.icon);
			alert.setNeutralButton("OK", new ResumeDialogListener(this));
			alert.show();
		}
	}

	/**
	 * The message is parsed as HTML, so markup in it is rendered.
	 */
	public void showMessageDialog(String title, String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(
				MpcdlMainActivity.this);

		if (alert != null) {
			alert.setTitle(title);
			alert.setMessage(Html.fromHtml(message));
			alert.setIcon(R.drawable.ic_launcher);

			alert.setNeutralButton("OK", new MessageDialogListener(this));
			alert.show();
		}
	}

	/**
	 * The title gets the free app name and version appended. OK confirms and finishes; Cancel
	 * leaves quitConfirmed false, so the next back press asks again.
	 */
	private void showQuitDialog(String title, String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(
				MpcdlMainActivity.this);

		if (alert != null) {
			alert.setTitle(title
					+ " "
					+ getApplicationContext()
							.getString(R.string.mpcdl_name_free) + " "
					+ getApplicationContext().getString(R.string.version_num)
					+ " ? ");
			alert.setMessage(message);
			alert.setIcon(R.drawable.ic_launcher);
			alert.setNeutralButton("OK", new QuitDialogListener(this));

			alert.setNegativeButton("Cancel", new QuitCancelListener(this));
			alert.show();
		}
	}

	/**
	 * Asks before clearing the song, with the free app name and version as title and the clear-all
	 * string as message.
	 */
	public void showClearAllDialog() {
		String title = getApplicationContext().getString(
				R.string.clearAllSongTitle);
		String message = getApplicationContext().getString(R.string.clearAllSong);

		AlertDialog.Builder alert = new AlertDialog.Builder(
				MpcdlMainActivity.this);

		if (alert != null) {
			alert.setTitle(getApplicationContext().getString(
					R.string.mpcdl_name_free)
					+ " "
					+ getApplicationContext().getString(R.string.version_num));
			alert.setMessage(message);
			alert.setIcon(R.drawable.ic_launcher);

			alert.setNeutralButton("OK", new ResetConfirmListener(this));

			alert.setNegativeButton("Cancel", new CancelListener(this));
			alert.show();
		}
	}

	/**
	 * Returns null when called before onCreate.
	 */
	public MpcMainView getMpcView() {
		return mpcView;
	}


}
