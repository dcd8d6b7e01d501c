/*
 * Step-sequencer screen: an 8 by 8 pad grid whose rows are scale degrees and whose columns are
 * steps, four group buttons A–D that pick which block of eight steps the columns show, a scale
 * selector and two labels that switch screens, all kept in view group 2. Touches come back in
 * through the small listener classes; a pad click toggles a note in the current pattern for the
 * selected track, and group buttons set SongCommands' lock level or toggle a track loop. Each draw
 * recomputes pad steps from the lock level, colours pads from the pattern's notes and velocities,
 * and highlights the group buttons from the lock level and loop start. SongCommands' lock level
 * and SongState's selected track are the state every part reads.
 */
package com.zaltabex.mpcdl.screen;

import android.graphics.Canvas;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.model.NotePosition;
import com.zaltabex.cdmEngine.model.Scale;
import com.zaltabex.cdmEngine.model.ScaleLibrary;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.StepNote;
import com.zaltabex.cdmEngine.player.SongStepNotesManager;
import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.mpcdl.PaintPalette;
import com.zaltabex.mpcdl.view2.ShadedPad;
import com.zaltabex.mpcdl.view2.StateButton;
import com.zaltabex.mpcdl.view2.SwitchButton;
import com.zaltabex.ui.ButtonColors;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.CdlView;
import com.zaltabex.ui.listener.ButtonLongClickListener;
import com.zaltabex.ui.listener.ButtonTouchListener;
import com.zaltabex.ui.list.LabelView;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class SynthStepScreen implements Screen {
	private CdlView view;
	private Random random;
	/**
	 * Layout needs the view's real width and height, so layoutButtons runs once, on the first draw
	 * after the controller is ready.
	 */
	private boolean initialized;
	/**
	 * Velocity given to each new note; at 0.5, updateNoteStates colours such a note with index 5
	 * because it is at least 0.4 but under 0.6.
	 */
	private float noteVelocity;
	/**
	 * Copied into every StepNote that addNote creates; tieEnabled also sets the pad's locked flag
	 * there.
	 */
	private boolean staccatoEnabled;
	/**
	 * Last wrapped song step handled by onSongStep, so setSongStep runs only when it changes.
	 */
	private int currentQtStep;
	private boolean tieEnabled;
	

	public SynthStepScreen(CdlView view) {
		staccatoEnabled = false;
		noteVelocity = 0.5f;
		random = new Random();
		this.view = view;
		XmlUtil.warn("SynthStepScreen", "New SynthStepScreen");
		initialized = false;
		ButtonTouchListener stepListener = new StepClickListener(this);
		ButtonLongClickListener stepLongPressListener = new StepLongPressListener(
				this);
		ButtonLongClickListener qtStepLongPressListener = new QtStepLongPressListener(
				this);
		ButtonTouchListener commandClickListener = new CommandClickListener(
				this);
		ButtonTouchListener stepGroupClickListener = new StepGroupClickListener(
				this);

		// Insertion order makes each button's number in group 2 match the value later passed to
		// view.getButton: pads 0–63, group buttons 64–67, selector 68, labels 69 and 70.
		for (int i = 0; i < 64; i++) {
			addStepButton(i, stepListener, stepLongPressListener);
		}
		for (int i = 0; i < 4; i++) {
			addStepGroupButton(QS0 + i, i, stepGroupClickListener,
					qtStepLongPressListener);
		}

		addNoteSelector(commandClickListener, stepLongPressListener);

		LabelView labelView = new LabelView("SND");
		labelView.setId(69);
		labelView.setTouchListener(commandClickListener);
		labelView.setLongClickListener(stepLongPressListener);

		
		view.addButton(labelView, 2);
		labelView.setPaint( PaintPalette.getPadPaint(2));

		labelView = new LabelView("ARP");
		labelView.setId(70);
		labelView.setTouchListener(commandClickListener);
		labelView.setLongClickListener(stepLongPressListener);
		view.addButton(labelView, 2);
		labelView.setPaint( PaintPalette.getPadPaint(2));

		// Does nothing if no track is selected yet; otherwise starts on block A and may set the
		// lock level through setSongStep.
		updateQtButtons(0);
	}

	private void addNoteSelector(ButtonTouchListener commandClickListener,
			ButtonLongClickListener stepLongPressListener) {
		SwitchButton button = new SwitchButton("");

		// The list must hold at least four scales; item order is the scale index that
		// handleCommandClick stores for the selected item.
		button.addItem(((Scale) ScaleLibrary.getInstance().getScales().get(0)).getName());
		button.addItem(((Scale) ScaleLibrary.getInstance().getScales().get(1)).getName());
		button.addItem(((Scale) ScaleLibrary.getInstance().getScales().get(2)).getName());
		button.addItem(((Scale) ScaleLibrary.getInstance().getScales().get(3)).getName());

		button.setId(68);
		button.setTouchListener(commandClickListener);
		button.setLongClickListener(stepLongPressListener);
		button.setSelectable(false);
		view.addButton(button, 2);
		button.setColors(ButtonColors.getColors(0));

	}

	private void addStepGroupButton(int id, int i,
			ButtonTouchListener stepGroupClickListener,
			ButtonLongClickListener stepGroupLongClickListener) {
		// Index 0–3 becomes label A–D, and any other index keeps "x"; the index is stored in the
		// StateButton and later read as the lock level.
		String text = "x";
		switch (i) {
		case 0:
			text = "A";
			break;
		case 1:
			text = "B";
			break;
		case 2:
			text = "C";
			break;
		case 3:
			text = "D";
			break;
		}
		StateButton button = new StateButton(text, i);
		button.setId(id);
		button.setTouchListener(stepGroupClickListener);
		button.setLongClickListener(stepGroupLongClickListener);
		view.addButton(button, 2);

		button.setColors(ButtonColors.getColors(0));
	}

	/**
	 * Any running loop is left first, then the button's getIndex() value becomes the lock level.
	 */
	protected void onStepGroupClick(CdlBaseButton btn) {
		// Lock level is set before updateQtButtons, so the setSongStep call inside it finds the
		// block already current and does not call back again.
		MpcController.deleteLoop(SongState.getSelectedTrack().getIndex());
		StateButton btn2 = (StateButton) btn;
		SongCommands.setLockLevel(btn2.getIndex());
		updateQtButtons(btn2.getIndex());
		if (btn2.isHeld()) {
			btn2.clearHold();
		}
		doNothing();
	}

	/**
	 * Dispatches by button id: 69 shows screen 3, 70 shows screen 4, and 68 copies the selector's
	 * choice into the selected track's scale index.
	 */
	void handleCommandClick(CdlBaseButton btn) {
		XmlUtil.warn("SynthStepScreen", "clickOnCommand =" + btn.getLabel() + " id="
				+ btn.getId());
		if (btn.getId() == 69) {
			MpcController.getMainActivity().getMpcView()
					.setScreen(3);
			view.invalidate();
		}

		if (btn.getId() == 70) {
			MpcController.getMainActivity().getMpcView()
					.setScreen(4);
			view.invalidate();
		}
		if (btn.getId() == 68) {
			SwitchButton btn2 = (SwitchButton) btn;
			// Indices 0–3 map to the same scale index; any other selection falls back to scale 2,
			// then the step notes are refilled for the new scale.
			switch (btn2.getSelectedIndex()) {
			case 0:
				SongState.getSelectedTrack().setScaleIndex(0);
				break;
			case 1:
				SongState.getSelectedTrack().setScaleIndex(1);
				break;
			case 2:
				SongState.getSelectedTrack().setScaleIndex(2);
				break;
			case 3:
				SongState.getSelectedTrack().setScaleIndex(3);
				break;
			default:
				SongState.getSelectedTrack().setScaleIndex(2);
			}
			SongStepNotesManager.fill();
			view.invalidate();
		}

	}

	/**
	 * A long press toggles a one-block loop: on a held button it deletes the selected track's loop
	 * and clears the hold, otherwise it loops that block and holds only that button.
	 */
	protected void onQtStepLongPress(CdlBaseButton btn) {
		XmlUtil.warn("SynthStepScreen", "longPressOnQtStep btn " + btn.getLabel());

		StateButton button0 = (StateButton) view.getButton(QS0, 2);
		StateButton button1 = (StateButton) view.getButton(QS1, 2);
		StateButton button2 = (StateButton) view.getButton(QS2, 2);
		StateButton button3 = (StateButton) view.getButton(QS3, 2);
		StateButton qtBtn = (StateButton) btn;

		// Lock level follows the pressed button even when the press removes the loop.
		SongCommands.setLockLevel(qtBtn.getIndex());

		// Block bounds in steps, eight wide: A passes 0 and 8, B 8 and 16, C 16 and 24, D 24 and
		// 32.
		int qS0 = 0;
		int qS1 = 8;
		int qS2 = 16;
		int qS3 = 24;

		if (qtBtn.getId() == QS0) {
			if (button0.isHeld()) {
				MpcController.deleteLoop(SongState.getSelectedTrack().getIndex());
				button0.clearHold();
			} else {
				MpcController.applyTrackLoop(SongState.getSelectedTrack()
						.getIndex(), SongCommands.getCurrentPattern().getIndex(),
						qS0, qS1);

				button0.hold();
				button1.release();
				button2.release();
				button3.release();
			}
		}
		if (qtBtn.getId() == QS1) {
			if (button1.isHeld()) {
				MpcController.deleteLoop(SongState.getSelectedTrack().getIndex());
				button1.clearHold();
			} else {
				MpcController.applyTrackLoop(SongState.getSelectedTrack()
						.getIndex(), SongCommands.getCurrentPattern().getIndex(),
						qS1, qS2);

				button0.release();
				button1.hold();
				button2.release();
				button3.release();
			}
		}
		if (qtBtn.getId() == QS2) {
			if (button2.isHeld()) {
				MpcController.deleteLoop(SongState.getSelectedTrack().getIndex());
				button2.clearHold();
			} else {
				MpcController.applyTrackLoop(SongState.getSelectedTrack()
						.getIndex(), SongCommands.getSelectedPatternIndex(),
						qS2, qS3);

				button0.release();
				button1.release();
				button2.hold();
				button3.release();
			}
		}
		if (qtBtn.getId() == QS3) {
			if (button3.isHeld()) {
				MpcController.deleteLoop(SongState.getSelectedTrack().getIndex());
				button3.clearHold();
			} else {
				MpcController.applyTrackLoop(SongState.getSelectedTrack()
						.getIndex(), SongCommands.getCurrentPattern().getIndex(),
						qS3, qS3 + 8);

				button0.release();
				button1.release();
				button2.release();
				button3.hold();
			}
		}
	}

	/**
	 * Releases every button that is not held, so loop holds survive, then activates the button for
	 * qtStep; a value outside 0–3 activates none but is still passed on as step qtStep * 8.
	 */
	private void updateQtButtons(int qtStep) {
		if (SongState.getSelectedTrack() != null) {
			StateButton button0 = (StateButton) view.getButton(QS0, 2);
			StateButton button1 = (StateButton) view.getButton(QS1, 2);
			StateButton button2 = (StateButton) view.getButton(QS2, 2);
			StateButton button3 = (StateButton) view.getButton(QS3, 2);

			if (!button0.isHeld()) {
				button0.release();
			}
			if (!button1.isHeld()) {
				button1.release();
			}
			if (!button2.isHeld()) {
				button2.release();
			}
			if (!button3.isHeld()) {
				button3.release();
			}

			// A looped track overrides the requested block with the loop's block, for example loop
			// start 16 gives block 2 (C).
			if (SongState.getSelectedTrack().isLooped()) {
				qtStep = SongState.getSelectedTrack().getLoopStart() / 8;
			}
			if (qtStep == 0) {
				button0.activate();
			} else if (qtStep == 1) {
				button1.activate();
			} else if (qtStep == 2) {
				button2.activate();
			} else if (qtStep == 3) {
				button3.activate();
			}
			// setSongStep may call back here only when the block differs from the lock level, and
			// it sets the lock level first, so the call returns at most one level deeper.
			setSongStep(qtStep * 8);

		}
	}

	private void setSongStep(int step) {
		// Block of the step, for example step 19 gives block 2; a different block moves the lock
		// level and group buttons before the pads are repainted.
		int qtStep = step / 8;
		if (qtStep != SongCommands.getLockLevel()) {
			XmlUtil.warn("SynthStepScreen", "setSongStep2 step=" + step + " set qtStep="
					+ qtStep);

			SongCommands.setLockLevel(qtStep);
			updateQtButtons(qtStep);
		}

		// The pad whose intensity equals step gets colour 1, and every other pad gets colour
		// 2.
		for (int idx = 0; idx < 64; idx++) {
			ShadedPad btn = (ShadedPad) view.getButton(idx,
					2);

			btn.setColorIndex(2);
			if (btn.getIntensity() == step) {
				btn.setColorIndex(1);
			}
			view.invalidate(btn.getBounds());
		}

		// For a looped track this second pass replaces the first: pads whose step matches step
		// modulo 8 are lit, for example step 19 lights pads on steps 3, 11, 19 and 27.
		if (SongState.getSelectedTrack().isLooped()) {
			for (int idx = 0; idx < 64; idx++) {
				ShadedPad btn = (ShadedPad) view.getButton(idx,
						2);
				btn.setColorIndex(2);
				if (btn.getIntensity() % 8 == step % 8) {
					btn.setColorIndex(1);
				}

				view.invalidate(btn.getBounds());
			}
		}
	}

	/**
	 * Toggles one note at this pad's position and scale degree for the selected track; the pad
	 * colour is recomputed on the next draw by updateNoteStates.
	 */
	protected void onStepClick(ShadedPad btn, boolean inverted) {
		XmlUtil.warn("SynthStepScreen", "clickOnStep " + btn.describeState());
		XmlUtil.warn(
				"SynthStepScreen",
				"clickOnStep scale="
						+ ((Scale) ScaleLibrary.getInstance().getScales()
								.get(SongState.getSelectedTrack().getScaleIndex()))
								.getName());

		boolean removeNote = false;

		int scaleDegree = btn.getState();
		// A measure spans stepsPerMeasure * gridDivision steps; with 16 steps and division 1, step
		// 19 is measure 1, and tick (3 * 1 / 16) * 256 = 48.
		int curMeasure = btn.getIntensity()
				/ (SongCommands.getCurrentPattern().getStepsPerMeasure() * SongState
						.getGridDivision());
		int curTick = (int) (((float) ((btn.getIntensity() % (SongCommands
				.getCurrentPattern().getStepsPerMeasure() * SongState.getGridDivision())) * SongState
				.getGridDivision()) / (float) SongCommands.getCurrentPattern()
				.getStepsPerMeasure()) * 256);
		List<NotePosition> notes = SongCommands.getCurrentPattern().findNotes(
				curMeasure, curTick, SongState.getSelectedTrack().getIndex());

		// deactivate note if already present
		for (NotePosition n : notes) {
			if (n.getParams().getScaleDegree() == scaleDegree) {
				removeNote = true;
				XmlUtil.warn("SynthStepScreen", "remove note " + n);
				SongCommands.removeNote(SongCommands.getCurrentPattern(), n);
				btn.setColorIndex(2);
			}
		}
		if (!removeNote) {
			addNote(btn, SongState.getSelectedTrack().getIndex(), scaleDegree,
					curMeasure, curTick);
		}
		// Clears the pad's flags so it shows no pressed or locked look after the click, whatever
		// addNote set.
		btn.setEnabledFlag(false);
		btn.setLockedFlag(false);
		btn.setPressedFlag(false);
		view.invalidate();
	}

	/**
	 * Builds a StepNote from the screen's current velocity, tie and staccato settings and adds it
	 * to the current pattern at the given measure and tick.
	 */
	private void addNote(ShadedPad btn, int trackId, int scaleDegree,
			int curMeasure, int curTick) {

		float velocity = noteVelocity;
		btn.setEnabledFlag(false);
		btn.setLockedFlag(tieEnabled);
		StepNote note = new StepNote(0, velocity, tieEnabled, staccatoEnabled,
				scaleDegree, true);
		SongCommands
				.addNote(SongCommands.getCurrentPattern(), trackId, curMeasure,
						curTick, note);
		XmlUtil.warn("SynthStepScreen", "add note " + note + " start=");
	}

	private void doNothing() {
	}

	private void addStepButton(int i, ButtonTouchListener stepListener,
			ButtonLongClickListener stepLongPressListener) {
		ShadedPad button = new ShadedPad("");
		// Row i / 8 sets the degree with the top row highest: pads 0–7 get degree 7 and pads 56–63
		// get degree 0.
		button.setState(7 - (i / 8));
		// its step at lock level 0, before a draw sets it from the lock level
		button.setIntensity(i % 8);
		button.setColorIndex(2);
		button.setTouchListener(stepListener);
		button.setLongClickListener(stepLongPressListener);
		view.addButton(button, 2);
	}

	private static final int QS0 = 64;
	private static final int QS1 = 65;
	private static final int QS2 = 66;
	private static final int QS3 = 67;

	/**
	 * Draws nothing until the controller is ready, and draws no controls until a song and a
	 * current pattern exist.
	 */
	@Override
	public void draw(Canvas canvas) {
		XmlUtil.warn("SynthStepScreen", "draw ");

		if (MpcController.isReady()) {
			if (!initialized) {
				layoutButtons();
				initialized = true;
			}

			if (SongState.getSong() != null && SongCommands.getCurrentPattern() != null) {
				// Order matters: pad steps must follow the lock level before notes are looked up
				// by those steps, and colours must be final before drawCommands paints.
				updateStepScales();
				updateNoteStates();
				doNothing();

				updateQtHighlights();

				drawCommands(canvas);
			}
		}
	}

	/**
	 * Activation follows the lock level and holds are rebuilt from the track's loop on every draw,
	 * so a hold set by a long press lasts only while the track stays looped there.
	 */
	private void updateQtHighlights() {
		StateButton button0 = (StateButton) view.getButton(QS0, 2);
		StateButton button1 = (StateButton) view.getButton(QS1, 2);
		StateButton button2 = (StateButton) view.getButton(QS2, 2);
		StateButton button3 = (StateButton) view.getButton(QS3, 2);

		button0.release();
		button1.release();
		button2.release();
		button3.release();

		switch (SongCommands.getLockLevel()) {
		case 0:
			button0.activate();
			break;

		case 1:
			button1.activate();
			break;
		case 2:
			button2.activate();
			break;
		case 3:
			button3.activate();
			break;
		}

		button0.clearHold();
		button1.clearHold();
		button2.clearHold();
		button3.clearHold();

		if (SongState.getSelectedTrack().isLooped()) {

			// A loop start other than 0, 8, 16 or 24 holds no button.
			if (SongState.getSelectedTrack().getLoopStart() == 0) {
				button0.hold();
			}
			if (SongState.getSelectedTrack().getLoopStart() == 8) {
				button1.hold();
			}
			if (SongState.getSelectedTrack().getLoopStart() == 16) {
				button2.hold();
			}
			if (SongState.getSelectedTrack().getLoopStart() == 24) {
				button3.hold();
			}
		}
	}

	/**
	 * Pad 8 * a + idx is row a, column idx; its step is idx plus eight per lock level, so with
	 * lock level 2 column 3 shows step 19.
	 */
	private void updateStepScales() {
		Scale scale = (Scale) ScaleLibrary.getInstance().getScales()
				.get(SongState.getSelectedTrack().getScaleIndex());
		for (int idx = 0; idx < 8; idx++) {
			for (int a = 0; a < 8; a++) {
				ShadedPad btn = (ShadedPad) view.getButton(8 * a + idx,
						2);
				int scaleDegree = btn.getState();
				scale.noteAt(scaleDegree);
				btn.setIntensity(idx % 8 + (SongCommands.getLockLevel() * 8));

				// Resets every colour except the step highlight, so note colours from an earlier
				// draw vanish unless updateNoteStates paints them again.
				if (btn.getColorIndex() != 1) {
					btn.setColorIndex(2);
				}
			}
		}
	}

	private void updateNoteStates() {
		Scale scale = (Scale) ScaleLibrary.getInstance().getScales()
				.get(SongState.getSelectedTrack().getScaleIndex());

		for (int idx = 0; idx < 64; idx++) {
			ShadedPad btn = (ShadedPad) view.getButton(idx,
					2);

			// Same measure and tick mapping as onStepClick, so a pad finds exactly the notes its
			// click would add or remove.
			int curMeasure = btn.getIntensity()
					/ (SongCommands.getCurrentPattern().getStepsPerMeasure() * SongState
							.getGridDivision());
			int curTick = (int) (((float) ((btn.getIntensity() % (SongCommands.getCurrentPattern()
					.getStepsPerMeasure() * SongState.getGridDivision())) * SongState
					.getGridDivision()) / (float) SongCommands.getCurrentPattern()
					.getStepsPerMeasure()) * 256);
			List<NotePosition> pnl = SongCommands.getCurrentPattern()
					.findNotes(curMeasure, curTick,
							SongState.getSelectedTrack().getIndex());

			if (pnl.size() > 0) {
				for (NotePosition op : pnl) {
					StepNote s = op.getParams();
					if (btn.getState() == s.getScaleDegree()) {
						// A highlighted pad keeps colour 1; otherwise velocity picks the colour:
						// 0.6 and up gives 6, 0.4 and up gives 5, 0 and up gives 3, and a negative
						// velocity leaves it unchanged.
						if (btn.getColorIndex() != 1) {
							if (s.getVelocity() >= 0.6f) {
								btn.setColorIndex(6);
							} else if (s.getVelocity() >= 0.4f) {
								btn.setColorIndex(5);
							} else if (s.getVelocity() >= 0.0f) {
								btn.setColorIndex(3);
							}
						}
					}
				}
			}

		}
	}

	/**
	 * Prepares group 2 and then draws each of its buttons, pads and controls alike, in insertion
	 * order.
	 */
	private void drawCommands(Canvas canvas) {
		view.prepareGroup(2);
		for (CdlBaseButton btn : view.getButtons(2)) {
			btn.draw(canvas);
		}
	}

	private void layoutButtons() {
		// Screen is split into 8 columns and 14 rows; the pad grid starts at row 2, so eight pad
		// rows fill rows 2 to 9.
		int w = view.getWidth() / 8;
		int h = view.getHeight() / 14;

		Iterator<CdlBaseButton> it = view.getButtons(2)
				.iterator();

		int x = 0;
		int y = 0 + h * (14 / 7);
		// The counter runs 1 to 8 and then wraps, giving eight buttons per row; it never reaches
		// 64, so every button in group 2 gets a grid cell, and the calls below overwrite those
		// cells for the group buttons, selector and labels.
		int i = 1;
		while (it.hasNext()) {
			CdlBaseButton btn = it.next();
			if (i < 64) {
				btn.setBounds(x, y, w, h);
				btn.setTextSize(w / 32);
				x += w;
				if ((i) > 7) {
					i = 0;
					y += h;
					x = 0;
				}
			}
			i++;
		}

		// Group buttons form one strip at 1.5 rows down, half a row tall, each two columns wide.
		y = 0 + h + h / 2;
		view.getButton(QS0, 2).setBounds(0 + w * 0, y,
				w * 2, h / 2);
		view.getButton(QS1, 2).setBounds(0 + w * 2, y,
				w * 2, h / 2);
		view.getButton(QS2, 2).setBounds(0 + w * 4, y,
				w * 2, h / 2);
		view.getButton(QS3, 2).setBounds(0 + w * 6, y,
				w * 2, h / 2);

		// Bottom controls sit at row 11, 1.5 rows tall: SND from column 1, ARP from column 3, and
		// the scale selector from column 5, two columns wide.
		y = h * 11;
		int yh = (int) (1.5 * h);
		int wd = (int) (1.5 * w);
		view.getButton(69, 2).setBounds(0 + w * 0 + w, y,
				wd, yh);
		view.getButton(70, 2).setBounds(0 + w * 2 + w, y,
				wd, yh);
		view.getButton(68, 2).setBounds(0 + w * 4 + w, y,
				w * 2, yh);
	}

	@Override
	public void onPatternStep(int patternStep) {
	}

	@Override
	public void onTick(int tick) {
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onFrame(int frame) {
	}

	@Override
	public void onSongStep(int songStep) {
		// Song steps that map to the index already stored are ignored, and currentQtStep starts
		// at 0.
		int k = MpcController.wrapIndex(songStep);
		// A change may move the lock level to the block that holds the new step and repaints the
		// pad highlights.
		if (k != currentQtStep) {
			currentQtStep = k;
			this.setSongStep(k);
		}
	}

	@Override
	public void onHide() {

	}

}
