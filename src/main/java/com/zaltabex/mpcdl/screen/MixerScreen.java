/*
 * Builds a mixer page of 25 controls in button group 5 of a shared view: three mute toggles, three
 * volume sliders, eight pattern selectors, a sequence switch, and two rows of four 8-step loop
 * selectors, each row with a clear button. Taps and drags come in through the listener objects
 * made in the constructor and reach onTap and onScroll, which write mute, volume, loop and pattern
 * state into the global song and command objects. Each draw reads that state back to decide which
 * controls are visible and enabled, and onSongStep moves a step highlight on synth tracks that
 * have no loop. Layout runs once, on the first draw after the controller reports ready.
 */
package com.zaltabex.mpcdl.screen;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.model.Pattern;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.player.AudioPlayer;
import com.zaltabex.cdmEngine.player.SongStepNotesManager;
import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.mpcdl.PaintPalette;
import com.zaltabex.ui.ButtonColors;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.CdlView;
import com.zaltabex.ui.knob.CdlSliderButton;
import com.zaltabex.ui.list.Button;
import com.zaltabex.ui.listener.ButtonDragListener;
import com.zaltabex.ui.listener.ButtonLongClickListener;
import com.zaltabex.ui.listener.ButtonTouchListener;

import java.util.List;

public class MixerScreen implements Screen {
	/**
	 * Holds every control of this screen; each index used below is a position in the view's group
	 * 5.
	 */
	private CdlView		view;
	/**
	 * Stays false until the first ready draw sets the bounds and is never reset, so the bounds
	 * keep the width seen at that moment.
	 */
	private boolean		layoutDone;

	public MixerScreen(CdlView _view) {
		view = _view;

		XmlUtil.warn("MixerScreen", "New MixerScreen");
		layoutDone = false;
		// The same three listener instances serve every control, so onTap and onScroll below tell
		// controls apart only by id.
		ButtonTouchListener trig = new ScreenTapListener(this);
		ButtonLongClickListener longClick = new ScreenPressListener(this);
		ButtonDragListener drag = new MixerDragForwarder(this);
		// Order matters: the handlers and layout treat ids as the order of these calls, so ids 0-2
		// are these toggles, 3-5 the sliders, 6-13 the pattern buttons, 14 the sequence LOOP,
		// 15-18 and 19 the first loop row and its clear, and 20-24 the second row.
		addButton("DRUM", trig, longClick, 1);
		addButton("SYNTH1", trig, longClick, 2);
		addButton("SYNTH2", trig, longClick, 2);

		// Sliders get the tap and long-press listeners plus a drag listener, and their values are
		// applied in both onTap and onScroll.
		addSlider("DRUM", trig, longClick, drag, 1);
		addSlider("SYNTH1", trig, longClick, drag, 2);
		addSlider("SYNTH2", trig, longClick, drag, 2);

		addButton("1", trig, longClick, 1);
		addButton("2", trig, longClick, 1);
		addButton("3", trig, longClick, 1);
		addButton("4", trig, longClick, 1);
		addButton("5", trig, longClick, 1);
		addButton("6", trig, longClick, 1);
		addButton("7", trig, longClick, 1);
		addButton("8", trig, longClick, 1);
		addButton("LOOP", trig, longClick, 1);

		// A-D and LOOP appear twice: the first set acts on track 8, the second on track 9.
		addButton("A", trig, longClick, 2);
		addButton("B", trig, longClick, 2);
		addButton("C", trig, longClick, 2);
		addButton("D", trig, longClick, 2);
		addButton("LOOP", trig, longClick, 2);
		addButton("A", trig, longClick, 2);
		addButton("B", trig, longClick, 2);
		addButton("C", trig, longClick, 2);
		addButton("D", trig, longClick, 2);
		addButton("LOOP", trig, longClick, 2);

	}

	/**
	 * Every button goes into view group 5; the group argument only picks the pad paint used for
	 * its colour.
	 */
	private void addButton(String txt, ButtonTouchListener trig, ButtonLongClickListener longClick, int group) {
		Button bt = new Button(txt);
		bt.setTouchListener(trig);
		bt.setLongClickListener(longClick);
		view.addButton(bt, 5);
		bt.setPaint(PaintPalette.getPadPaint(group));
	}

	/**
	 * Slider fill uses pad paint 5, and its colour set is derived from the colour of pad paint 4.
	 */
	private void addSlider(String txt, ButtonTouchListener trig, ButtonLongClickListener longClick, ButtonDragListener drag, int color) {
		CdlSliderButton slider = new CdlSliderButton(txt);
		slider.setTouchListener(trig);
		slider.setLongClickListener(longClick);
		slider.setDragListener(drag);

		view.addButton(slider, 5);
		slider.setPaint(PaintPalette.getPadPaint(5));
		slider.setColors(ButtonColors.fromColor(PaintPalette.getPadPaint(4).getColor()));

	}

	/**
	 * Lifecycle callbacks with no body; the screen updates only from draw, taps, drags and song
	 * steps.
	 */
	@Override
	public void onShow() {
	}

	@Override
	public void onPatternStep(int patternStep) {
	}

	// Highlights the 8-step block of the current position on tracks that are not looping
	@Override
	public void onSongStep(int songStep) {

		// A looped track is skipped here because updateButtons marks its loop start instead; for a
		// free track, all four buttons are disabled and then only the current block's button is
		// enabled again.
		if (!(SongState.getSong().getTracks()[8].isLooped())) {

			((Button) view.getButton(15, 5)).setEnabled(false);
			((Button) view.getButton(16, 5)).setEnabled(false);
			((Button) view.getButton(17, 5)).setEnabled(false);
			((Button) view.getButton(18, 5)).setEnabled(false);
			// Folds the position into four 8-step blocks of a 32-step cycle. For example, step 45
			// gives 45 % 32 = 13, then 13 / 8 = 1, which is the second block.
			switch ((songStep % 32) / 8) {
			case 0:
				((Button) view.getButton(15, 5)).setEnabled(true);
				break;
			case 1:
				((Button) view.getButton(16, 5)).setEnabled(true);
				break;
			case 2:
				((Button) view.getButton(17, 5)).setEnabled(true);
				break;
			case 3:
				((Button) view.getButton(18, 5)).setEnabled(true);
				break;
			}
		}
		// Track 9 gets the same step highlight on buttons 20-23.
		if (!(SongState.getSong().getTracks()[9].isLooped())) {

			((Button) view.getButton(20, 5)).setEnabled(false);
			((Button) view.getButton(21, 5)).setEnabled(false);
			((Button) view.getButton(22, 5)).setEnabled(false);
			((Button) view.getButton(23, 5)).setEnabled(false);
			switch ((songStep % 32) / 8) {
			case 0:
				((Button) view.getButton(20, 5)).setEnabled(true);
				break;
			case 1:
				((Button) view.getButton(21, 5)).setEnabled(true);
				break;
			case 2:
				((Button) view.getButton(22, 5)).setEnabled(true);
				break;
			case 3:
				((Button) view.getButton(23, 5)).setEnabled(true);
				break;
			}
		}

	}

	protected void onTap(CdlBaseButton btn, MotionEvent ev, boolean longTap) {

		// Reads only track 0's mute flag and writes its inverse to all of tracks 0-7, so a mixed
		// state becomes uniform: with track 0 muted and track 3 unmuted, one tap unmutes all
		// eight.
		if (btn.getId() == 0) {
			boolean b = SongState.getSong().getTracks()[0].isMuted();
			for (int i = 0; i < 8; i++) {
				SongState.getSong().getTracks()[i].setMuted(!b);
			}
		}
		if (btn.getId() == 1) {
			// Buttons 1 and 2 each flip the mute flag of a single track, 8 or 9.
			SongState.getSong().getTracks()[8].setMuted(!(SongState.getSong().getTracks()[8].isMuted()));
		}
		if (btn.getId() == 2) {
			SongState.getSong().getTracks()[9].setMuted(!(SongState.getSong().getTracks()[9].isMuted()));
		}
		// Each pattern button makes its pattern current, reports it to the engine listener, and
		// turns sequence mode off. Index 14 is the only control that turns it back on.
		if (btn.getId() == 6) {
			SongCommands.setCurrentPattern((Pattern) SongState.getSong().getPatterns().get(0));
			SongState.getEngineListener().onPatternSelected((Pattern) SongState.getSong().getPatterns().get(0), 0);
			SongCommands.setSequenced(false);
		}
		if (btn.getId() == 7) {
			SongCommands.setCurrentPattern((Pattern) SongState.getSong().getPatterns().get(1));
			SongState.getEngineListener().onPatternSelected((Pattern) SongState.getSong().getPatterns().get(1), 0);
			SongCommands.setSequenced(false);
		}
		if (btn.getId() == 8) {
			SongCommands.setCurrentPattern((Pattern) SongState.getSong().getPatterns().get(2));
			SongState.getEngineListener().onPatternSelected((Pattern) SongState.getSong().getPatterns().get(2), 0);
			SongCommands.setSequenced(false);
		}
		if (btn.getId() == 9) {
			SongCommands.setCurrentPattern((Pattern) SongState.getSong().getPatterns().get(3));
			SongState.getEngineListener().onPatternSelected((Pattern) SongState.getSong().getPatterns().get(3), 0);
			SongCommands.setSequenced(false);
		}

		if (btn.getId() == 10) {
			SongCommands.setCurrentPattern((Pattern) SongState.getSong().getPatterns().get(4));
			SongState.getEngineListener().onPatternSelected((Pattern) SongState.getSong().getPatterns().get(4), 0);
			SongCommands.setSequenced(false);
		}
		if (btn.getId() == 11) {
			SongCommands.setCurrentPattern((Pattern) SongState.getSong().getPatterns().get(5));
			SongState.getEngineListener().onPatternSelected((Pattern) SongState.getSong().getPatterns().get(5), 0);
			SongCommands.setSequenced(false);
		}
		if (btn.getId() == 12) {
			SongCommands.setCurrentPattern((Pattern) SongState.getSong().getPatterns().get(6));
			SongState.getEngineListener().onPatternSelected((Pattern) SongState.getSong().getPatterns().get(6), 0);
			SongCommands.setSequenced(false);
		}
		if (btn.getId() == 13) {
			SongCommands.setCurrentPattern((Pattern) SongState.getSong().getPatterns().get(7));
			SongState.getEngineListener().onPatternSelected((Pattern) SongState.getSong().getPatterns().get(7), 0);
			SongCommands.setSequenced(false);
		}

		if (btn.getId() == 14) {
			SongCommands.setSequenced(true);
		}

		if (btn.getId() == 15) {
			// Each loop button sets an 8-step window on its track within the current pattern, for
			// example C on the first row loops steps 16 to 24 of track 8; a current pattern must
			// exist, because its index is read here.
			MpcController.applyTrackLoop(8, SongCommands.getCurrentPattern().getIndex(), 0, 8);
		}
		if (btn.getId() == 16) {
			MpcController.applyTrackLoop(8, SongCommands.getCurrentPattern().getIndex(), 8, 16);
		}
		if (btn.getId() == 17) {
			MpcController.applyTrackLoop(8, SongCommands.getCurrentPattern().getIndex(), 16, 24);
		}
		if (btn.getId() == 18) {
			MpcController.applyTrackLoop(8, SongCommands.getCurrentPattern().getIndex(), 24, 32);
		}
		if (btn.getId() == 20) {
			MpcController.applyTrackLoop(9, SongCommands.getCurrentPattern().getIndex(), 0, 8);
		}
		if (btn.getId() == 21) {
			MpcController.applyTrackLoop(9, SongCommands.getCurrentPattern().getIndex(), 8, 16);
		}
		if (btn.getId() == 22) {
			MpcController.applyTrackLoop(9, SongCommands.getCurrentPattern().getIndex(), 16, 24);
		}
		if (btn.getId() == 23) {
			MpcController.applyTrackLoop(9, SongCommands.getCurrentPattern().getIndex(), 24, 32);
		}

		// Only switches looping off: LOOP clears the synth track's loop, if it has one.
		if (btn.getId() == 19) {
			if (SongState.getSong().getTracks()[8].isLooped()) SongState.getSong().getTracks()[8].clearLoop();
		}
		if (btn.getId() == 24) {
			if (SongState.getSong().getTracks()[9].isLooped()) SongState.getSong().getTracks()[9].clearLoop();
		}

		// A tap on a slider applies the knob value at once, so a level can be set without
		// dragging; the cast holds because ids 3-5 are the three sliders added in the constructor.
		if (btn.getId() == 4) {
			CdlSliderButton dragBtn = (CdlSliderButton) btn;

			SongState.getSong().getTracks()[8].setVolume((float) dragBtn.getKnob().getValue());
		}

		if (btn.getId() == 5) {
			CdlSliderButton dragBtn = (CdlSliderButton) btn;

			SongState.getSong().getTracks()[9].setVolume((float) dragBtn.getKnob().getValue());
		}
		// The drum slider writes one value to all of tracks 0-7, while updateButtons reads the
		// knob position back from track 0 only.
		if (btn.getId() == 3) {
			CdlSliderButton dragBtn = (CdlSliderButton) btn;

			for (int i = 0; i < 8; i++) {
				SongState.getSong().getTracks()[i].setVolume((float) dragBtn.getKnob().getValue());
			}
		}
		// Runs after every tap, whether or not an id matched, then asks the view to redraw so that
		// draw can re-derive button states from the new song state.
		SongStepNotesManager.fill();
		view.invalidate();

	}

	/**
	 * Drag counterpart of the slider branches in onTap; the volume follows the knob during the
	 * drag, and any other id only leads to the refill and redraw.
	 */
	protected void onScroll(CdlBaseButton btn, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (btn.getId() == 4) {
			CdlSliderButton dragBtn = (CdlSliderButton) btn;
			SongState.getSong().getTracks()[8].setVolume((float) dragBtn.getKnob().getValue());
		}
		if (btn.getId() == 5) {
			CdlSliderButton dragBtn = (CdlSliderButton) btn;
			SongState.getSong().getTracks()[9].setVolume((float) dragBtn.getKnob().getValue());
		}
		if (btn.getId() == 3) {
			CdlSliderButton dragBtn = (CdlSliderButton) btn;
			for (int i = 0; i < 8; i++) {
				SongState.getSong().getTracks()[i].setVolume((float) dragBtn.getKnob().getValue());
			}
		}

		SongStepNotesManager.fill();
		view.invalidate();
	}

	@Override
	public void onTick(int tick) {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onFrame(int frame) {
	}

	@Override
	public void draw(Canvas canvas) {
		// Until the controller is ready nothing is drawn, not even the background.
		if (MpcController.isReady()) {
			if (!layoutDone) {
				// Bounds are computed on the first ready frame, when the view width is read; a
				// later size change does not redo them.
				layoutButtons();

				layoutDone = true;
			}
			// Clears the whole view to black so that hidden controls leave nothing behind.
			canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), PaintPalette.getBlackPaint());
			// Visibility, enabled states and knob positions are refreshed from song state on every
			// frame, so changes made elsewhere appear without a tap on this screen.
			updateButtons();

			if ((SongState.getSong() != null) && (SongCommands.getCurrentPattern() != null)) {
				drawElements(canvas);
			}
		}
	}

	private void drawElements(Canvas c) {
		// The group is prepared once per frame, before any of its buttons draws.
		view.prepareGroup(5);

		for (CdlBaseButton d : view.getButtons(5)) {
			d.draw(c);
		}
	}

	private void updateButtons() {
		// Each mute button is shown and enabled only while its track is unmuted, so muting a track
		// hides its button.
		Button bt = (Button) view.getButton(1, 5);
		if (!(SongState.getSong().getTracks()[8].isMuted())) {
			bt.setEnabled(true);
			bt.setVisible(true);
		} else {
			bt.setEnabled(false);
			bt.setVisible(false);
		}

		Button bt9 = (Button) view.getButton(2, 5);
		if (!(SongState.getSong().getTracks()[9].isMuted())) {
			bt9.setEnabled(true);
			bt9.setVisible(true);
		} else {
			bt9.setEnabled(false);
			bt9.setVisible(false);
		}

		// The drum button follows track 0 only, the same track its tap reads.
		Button bt8 = (Button) view.getButton(0, 5);
		if (!(SongState.getSong().getTracks()[0].isMuted())) {
			bt8.setEnabled(true);
			bt8.setVisible(true);
		} else {
			bt8.setEnabled(false);
			bt8.setVisible(false);
		}

		((CdlSliderButton) view.getButton(4, 5)).getKnob().setRange(0.0, 1.0, SongState.getSong().getTracks()[8].getVolume());
		((CdlSliderButton) view.getButton(5, 5)).getKnob().setRange(0.0, 1.0, SongState.getSong().getTracks()[9].getVolume());
		((CdlSliderButton) view.getButton(3, 5)).getKnob().setRange(0.0, 1.0, SongState.getSong().getTracks()[0].getVolume());
		// Hides every pattern and loop control first; the checks below show again only those that
		// apply, so a control no check matches stays hidden, such as buttons 15-18 while track 8
		// has no loop.
		for (int i = 6; i <= 24; i++) {
			((Button) view.getButton(i, 5)).setVisible(false);
		}
		Button bt14 = (Button) view.getButton(14, 5);
		// The sequence button appears only while audio is playing.
		if (AudioPlayer.isPlaying()) {
			bt14.setEnabled(true);
			bt14.setVisible(true);
		} else {
			bt14.setEnabled(false);
			bt14.setVisible(false);
		}

		// Only the button for the current pattern index is shown, for example index 2 shows id 8;
		// an index outside 0-7 shows none.
		Button bt6 = (Button) view.getButton(6, 5);
		if (SongCommands.getCurrentPattern().getIndex() == 0) {
			bt6.setEnabled(true);
			bt6.setVisible(true);
		} else {
			bt6.setEnabled(false);
			bt6.setVisible(false);
		}

		Button bt7 = (Button) view.getButton(7, 5);
		if (SongCommands.getCurrentPattern().getIndex() == 1) {
			bt7.setEnabled(true);
			bt7.setVisible(true);
		} else {
			bt7.setEnabled(false);
			bt7.setVisible(false);
		}

		Button bt8a = (Button) view.getButton(8, 5);
		if (SongCommands.getCurrentPattern().getIndex() == 2) {
			bt8a.setEnabled(true);
			bt8a.setVisible(true);
		} else {
			bt8a.setEnabled(false);
			bt8a.setVisible(false);
		}
		Button bt9a = (Button) view.getButton(9, 5);
		if (SongCommands.getCurrentPattern().getIndex() == 3) {
			bt9a.setEnabled(true);
			bt9a.setVisible(true);
		} else {
			bt9a.setEnabled(false);
			bt9a.setVisible(false);
		}
		Button bt10 = (Button) view.getButton(10, 5);
		if (SongCommands.getCurrentPattern().getIndex() == 4) {
			bt10.setEnabled(true);
			bt10.setVisible(true);
		} else {
			bt10.setEnabled(false);
			bt10.setVisible(false);
		}

		Button bt11 = (Button) view.getButton(11, 5);
		if (SongCommands.getCurrentPattern().getIndex() == 5) {
			bt11.setEnabled(true);
			bt11.setVisible(true);
		} else {
			bt11.setEnabled(false);
			bt11.setVisible(false);
		}

		Button bt12 = (Button) view.getButton(12, 5);
		if (SongCommands.getCurrentPattern().getIndex() == 6) {
			bt12.setEnabled(true);
			bt12.setVisible(true);
		} else {
			bt12.setEnabled(false);
			bt12.setVisible(false);
		}

		Button bt13 = (Button) view.getButton(13, 5);
		if (SongCommands.getCurrentPattern().getIndex() == 7) {
			bt13.setEnabled(true);
			bt13.setVisible(true);
		} else {
			bt13.setEnabled(false);
			bt13.setVisible(false);
		}

		// With a loop on track 8, only the button whose window begins at the loop start is shown;
		// loop start 16 shows C (id 17), and a start other than 0, 8, 16 or 24 leaves all four
		// hidden.
		if (SongState.getSong().getTracks()[8].isLooped()) {

			Button bt10a = (Button) view.getButton(15, 5);
			bt10a.setEnabled(false);
			bt10a.setVisible(false);

			Button bt11a = (Button) view.getButton(16, 5);
			bt11a.setEnabled(false);
			bt11a.setVisible(false);

			Button bt23b = (Button) view.getButton(17, 5);
			bt23b.setEnabled(false);
			bt23b.setVisible(false);

			Button bt24b = (Button) view.getButton(18, 5);
			bt24b.setEnabled(false);
			bt24b.setVisible(false);
			switch (SongState.getSong().getTracks()[8].getLoopStart()) {
			case 0: {
				Button bt15 = (Button) view.getButton(15, 5);
				bt15.setEnabled(true);
				bt15.setVisible(true);
				break;
			}
			case 8: {
				Button bt16 = (Button) view.getButton(16, 5);
				bt16.setEnabled(true);
				bt16.setVisible(true);
				break;
			}
			case 16: {
				Button bt17 = (Button) view.getButton(17, 5);
				bt17.setEnabled(true);
				bt17.setVisible(true);
				break;
			}
			case 24: {
				Button bt18 = (Button) view.getButton(18, 5);
				bt18.setEnabled(true);
				bt18.setVisible(true);
				break;
			}
			}
		}

		// The clear button for track 8 appears only while that track has a loop, so it can never
		// be tapped when there is nothing to clear.
		Button bt19 = (Button) view.getButton(19, 5);
		if (SongState.getSong().getTracks()[8].isLooped()) {
			bt19.setEnabled(true);
			bt19.setVisible(true);
		} else {
			bt19.setEnabled(false);
			bt19.setVisible(false);
		}

		// Same rule for track 9, using buttons 20-23 and clear button 24.
		if (SongState.getSong().getTracks()[9].isLooped()) {

			Button bt10a = (Button) view.getButton(20, 5);
			bt10a.setEnabled(false);
			bt10a.setVisible(false);

			Button bt11a = (Button) view.getButton(21, 5);
			bt11a.setEnabled(false);
			bt11a.setVisible(false);

			Button bt23b = (Button) view.getButton(22, 5);
			bt23b.setEnabled(false);
			bt23b.setVisible(false);

			Button bt24b = (Button) view.getButton(23, 5);
			bt24b.setEnabled(false);
			bt24b.setVisible(false);
			switch (SongState.getSong().getTracks()[9].getLoopStart()) {
			case 0: {
				Button bt20 = (Button) view.getButton(20, 5);
				bt20.setEnabled(true);
				bt20.setVisible(true);
				break;
			}
			case 8: {
				Button bt21 = (Button) view.getButton(21, 5);
				bt21.setEnabled(true);
				bt21.setVisible(true);
				break;
			}
			case 16: {
				Button bt22 = (Button) view.getButton(22, 5);
				bt22.setEnabled(true);
				bt22.setVisible(true);
				break;
			}
			case 24: {
				Button bt23 = (Button) view.getButton(23, 5);
				bt23.setEnabled(true);
				bt23.setVisible(true);
				break;
			}
			}
		}

		Button bt24 = (Button) view.getButton(24, 5);
		if (SongState.getSong().getTracks()[9].isLooped()) {
			bt24.setEnabled(true);
			bt24.setVisible(true);
		} else {
			bt24.setEnabled(false);
			bt24.setVisible(false);
		}
	}

	// Three columns sized from the view width; rows below the sliders hold pattern and loop buttons
	private void layoutButtons() {
		// Both paddings are zero, so each column is exactly a third of the full width.
		int paddingL = 0;
		int paddingR = 0;

		int w1 = (view.getWidth() - paddingL - paddingR) / 3;
		// The row height also comes from the width, not the height: width 1050 gives w1 = 350 and
		// h1 = 150.
		int h1 = (view.getWidth() - paddingL - paddingR) / 7;
		int j = 0;
		// Row zero is left empty, so the mute buttons start one h1 down, at 150 in that example,
		// and are h1/2 tall.
		int y = 0 + h1 * 1;
		// m = w1/8 insets each column on both sides, so a full-column control is w1 - 2m wide (350
		// - 86 = 264). Sliders start one h1 below the mute row and are 3*h1 tall, and the lower
		// rows step by h1/2 + m, so row 6 starts at 150 + 118*6 = 858. Pattern buttons split the
		// first column into two half-width stacks.
		int m = w1 / 8;

		((Button) view.getButton(0, 5)).setBounds(paddingL + m, y + j, w1 - m * 2, h1 / 2);
		((Button) view.getButton(1, 5)).setBounds(paddingL + w1 + m, y + j, w1 - m * 2, h1 / 2);
		((Button) view.getButton(2, 5)).setBounds(paddingL + w1 * 2 + m, y + j, w1 - m * 2, h1 / 2);

		((CdlSliderButton) view.getButton(3, 5)).setBounds(paddingL + m, y + j + h1, w1 - m * 2, h1 * 3);
		((CdlSliderButton) view.getButton(4, 5)).setBounds(paddingL + w1 * 1 + m, y + j + h1, w1 - m * 2, h1 * 3);
		((CdlSliderButton) view.getButton(5, 5)).setBounds(paddingL + w1 * 2 + m, y + j + h1, w1 - m * 2, h1 * 3);

		((Button) view.getButton(6, 5)).setBounds(paddingL + w1 * 0 + m, y + j + (h1 / 2 + m) * 6, w1 / 2 - m * 1, h1 / 2);
		((Button) view.getButton(7, 5)).setBounds(paddingL + w1 * 0 + m, y + j + (h1 / 2 + m) * 7, w1 / 2 - m * 1, h1 / 2);
		((Button) view.getButton(8, 5)).setBounds(paddingL + w1 * 0 + m, y + j + (h1 / 2 + m) * 8, w1 / 2 - m * 1, h1 / 2);
		((Button) view.getButton(9, 5)).setBounds(paddingL + w1 * 0 + m, y + j + (h1 / 2 + m) * 9, w1 / 2 - m * 1, h1 / 2);
		((Button) view.getButton(10, 5)).setBounds(paddingL + w1 * 0 + m / 2 + w1 / 2, y + j + (h1 / 2 + m) * 6, w1 / 2 - m * 1, h1 / 2);
		((Button) view.getButton(11, 5)).setBounds(paddingL + w1 * 0 + m / 2 + w1 / 2, y + j + (h1 / 2 + m) * 7, w1 / 2 - m * 1, h1 / 2);
		((Button) view.getButton(12, 5)).setBounds(paddingL + w1 * 0 + m / 2 + w1 / 2, y + j + (h1 / 2 + m) * 8, w1 / 2 - m * 1, h1 / 2);
		((Button) view.getButton(13, 5)).setBounds(paddingL + w1 * 0 + m / 2 + w1 / 2, y + j + (h1 / 2 + m) * 9, w1 / 2 - m * 1, h1 / 2);
		((Button) view.getButton(14, 5)).setBounds(paddingL + w1 * 0 + m, y + j + (h1 / 2 + m) * 10, w1 - m * 1 - m / 2, h1 / 2);
		((Button) view.getButton(15, 5)).setBounds(paddingL + w1 * 1 + m, y + j + (h1 / 2 + m) * 6, w1 - m * 2, h1 / 2);
		((Button) view.getButton(16, 5)).setBounds(paddingL + w1 * 1 + m, y + j + (h1 / 2 + m) * 7, w1 - m * 2, h1 / 2);
		((Button) view.getButton(17, 5)).setBounds(paddingL + w1 * 1 + m, y + j + (h1 / 2 + m) * 8, w1 - m * 2, h1 / 2);
		((Button) view.getButton(18, 5)).setBounds(paddingL + w1 * 1 + m, y + j + (h1 / 2 + m) * 9, w1 - m * 2, h1 / 2);
		((Button) view.getButton(19, 5)).setBounds(paddingL + w1 * 1 + m, y + j + (h1 / 2 + m) * 10, w1 - m * 2, h1 / 2);
		((Button) view.getButton(20, 5)).setBounds(paddingL + w1 * 2 + m, y + j + (h1 / 2 + m) * 6, w1 - m * 2, h1 / 2);
		((Button) view.getButton(21, 5)).setBounds(paddingL + w1 * 2 + m, y + j + (h1 / 2 + m) * 7, w1 - m * 2, h1 / 2);
		((Button) view.getButton(22, 5)).setBounds(paddingL + w1 * 2 + m, y + j + (h1 / 2 + m) * 8, w1 - m * 2, h1 / 2);
		((Button) view.getButton(23, 5)).setBounds(paddingL + w1 * 2 + m, y + j + (h1 / 2 + m) * 9, w1 - m * 2, h1 / 2);
		((Button) view.getButton(24, 5)).setBounds(paddingL + w1 * 2 + m, y + j + (h1 / 2 + m) * 10, w1 - m * 2, h1 / 2);
	}
}
