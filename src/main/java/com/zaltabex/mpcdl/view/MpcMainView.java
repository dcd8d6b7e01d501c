/*
 * Hosts one active screen at a time and forwards pattern-step, song-step, tick and frame updates,
 * plus show and hide calls, to it. Every screen object is created as a field initializer, so
 * switching with setScreen only swaps the reference and requests a redraw. onDraw paints the
 * current screen, then the menu overlay, then the inherited message box and progress bar, so each
 * later layer covers the earlier ones.
 */
package com.zaltabex.mpcdl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.mpcdl.screen.ArpeggiatorScreen;
import com.zaltabex.mpcdl.screen.MixerScreen;
import com.zaltabex.mpcdl.screen.SynthStepScreen;
import com.zaltabex.mpcdl.screen.BpmScreen;
import com.zaltabex.mpcdl.screen.DrumScreen;
import com.zaltabex.mpcdl.screen.DrumkitChooseScreen;
import com.zaltabex.mpcdl.screen.MenuScreen;
import com.zaltabex.mpcdl.screen.Screen;
import com.zaltabex.mpcdl.screen.SoundGenScreen;
import com.zaltabex.mpcdl.screen.SplashScreen;
import com.zaltabex.ui.MessageView;

public class MpcMainView extends MessageView {

	private Context context;

	/**
	 * Never null after construction, because the constructor selects screen 0; every forwarding
	 * method and onDraw dereference it without a check.
	 */
	Screen currentScreen;

	DrumScreen drumScreen = new DrumScreen(this);
	SynthStepScreen synthStepScreen = new SynthStepScreen(this);
	SoundGenScreen soundGenScreen = new SoundGenScreen(this);
	MenuScreen overlay = new MenuScreen(this);
	SplashScreen splashScreen = new SplashScreen();
	ArpeggiatorScreen arpeggiatorScreen = new ArpeggiatorScreen(this);

	MixerScreen mixerScreen = new MixerScreen(this);

	BpmScreen bpmScreen = new BpmScreen(this);

	DrumkitChooseScreen drumkitChooseScreen = new DrumkitChooseScreen(this);

	public MpcMainView(Context context) {
		super(context);
		this.context = context;
		initMpcMainView(context);
	}

	/**
	 * Initializes this view
	 */
	private void initMpcMainView(Context context) {
		XmlUtil.warn("MpcMainView", "initMpcMainView");
		// Selecting the splash screen here makes sure currentScreen is set before the first onDraw
		// or forwarded event.
		setScreen(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XmlUtil.warn("MpcMainView", "onDraw");
		currentScreen.draw(canvas);
		overlay.draw(canvas);
		// draw the message box
		drawMessage(canvas);
		// draw the progress bar
		drawProgressBar(canvas);
	}

	public void setPatternStep(int patternStep) {
		currentScreen.onPatternStep(patternStep);
	}

	public void setSongStep(int step) {
		currentScreen.onSongStep(step);
	}

	public void setTick(int tick) {
		currentScreen.onTick(tick);
	}

	/**
	 * start and stop map to the current screen's onShow and onHide only; switching screens does
	 * not call either.
	 */
	public void start() {
		currentScreen.onShow();
	}

	public void stop() {
		currentScreen.onHide();
	}

	public void setFrame(int frame) {
		currentScreen.onFrame(frame);
	}

	public void setScreen(int id) {
		// The id is recorded before the switch, so an unknown id is still recorded while
		// currentScreen keeps its previous screen through the default branch.
		setCurrentScreenId(id);
		switch (id) {
		case 0:
			currentScreen = splashScreen;
			break;

		case 1:
			// Screen 1 also selects the song's track at index 1 when a song is loaded; with no
			// song the track selection is left unchanged.
			if (SongState.getSong() != null)
				SongState.setSelectedTrack(SongState.getSong().getTracks()[1]);
			currentScreen = drumScreen;
			break;
		case 2:
			currentScreen = synthStepScreen;
			break;
		case 3:
			currentScreen = soundGenScreen;
			break;
		case 4:
			currentScreen = arpeggiatorScreen;
			break;
		case 5:
			currentScreen = mixerScreen;
			break;
		case 6:
			currentScreen = drumkitChooseScreen;
			break;
		case 7:
			currentScreen = bpmScreen;
			break;
		default:
			break;
		}
		// Requests a redraw so the newly chosen screen is painted on the next frame.
		invalidate();
		XmlUtil.warn("MpcMainView", "setScreen : " + id);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Returning false reports flings as not handled by this view.
		return false;
	}

}
