/*
 * Builds a synth edit screen in button layer 3 of a CdlView, with nine knobs, three multi-item
 * switches and a waveform view, and ties them to the sound generator of the track selected in
 * SongState. The three handler classes route touches back here: clicks and applies go to
 * onClickCommand, and scrolls go to onSliderScroll. Each of these edits generator parameters by
 * button id, regenerates the sample, refills SongStepNotesManager and invalidates the view.
 * Drawing runs the other way: refreshValues copies the generator's current values into the knob
 * ranges and switch selections before the buttons paint. The constructor's add order fixes the
 * getButton indexes used by the labels and by refreshValues, and the handlers' id tests use the
 * same numbers, so reordering the adds means renumbering all of them.
 */
package com.zaltabex.mpcdl.screen;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.player.SongStepNotesManager;
import com.zaltabex.cdmEngine.synth.SoundGenerator;
import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.mpcdl.PaintPalette;
import com.zaltabex.mpcdl.view2.SwitchButton;
import com.zaltabex.mpcdl.view2.WaveView;
import com.zaltabex.ui.ButtonColors;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.CdlView;
import com.zaltabex.ui.knob.KnobView;
import com.zaltabex.ui.list.ListSelector;
import com.zaltabex.ui.listener.ApplyListener;
import com.zaltabex.ui.listener.ClickListener;
import com.zaltabex.ui.listener.ScrollListener;

import java.util.List;

public class SoundGenScreen implements Screen {

	/**
	 * Becomes true once layoutCommands has run, so layout happens on the first ready draw only and
	 * is never repeated.
	 */
	private boolean initialized = false;

	private CdlView view;

	/**
	 * Added last in the constructor, so it takes index 12 of layer 3; refreshValues reloads it
	 * from the current track on every draw.
	 */
	WaveView waveView = new WaveView();

	private float minScale = 0.1f;
	private float maxScale = 0.9f;
	

	/**
	 * One instance of each handler is shared by every control, and each control added below takes
	 * the next index in layer 3, in call order.
	 */
	public SoundGenScreen(CdlView view) {
		super();
		this.initialized = false;
		this.view = view;

		ClickListener h = new ClickHandler(this);
		ApplyListener l = new ApplyClickHandler(this);
		ScrollListener k = new ScrollHandler(this);

		addKnob(0, h, l, k); // att
		addKnob(1, h, l, k); // rel
		addKnob(2, h, l, k); // oc
		addKnob(3, h, l, k); // db
		// Switches get click and apply listeners but no scroll listener, which is what lets
		// onSliderScroll cast every scrolled button to KnobView.
		addOperatorSwitch(4, h, l);
		addKnob(5, h, l, k); // dep
		addKnob(6, h, l, k); // fdet
		addKnob(7, h, l, k); // det
		addFilterSwitch(8, h, l); // filter
		addKnob(9, h, l, k); // cut off
		addKnob(10, h, l, k); // rez
		addWaveSwitch(11, h, l); // wave
		// wave view
		view.addButton(waveView, 3);

		// Indexes follow the addButton order above: 0-11 are the controls, 12 is the wave view.
		view.getButton(0, 3).setLabel("ATTACK");
		view.getButton(1, 3).setLabel("RELEASE");
		view.getButton(2, 3).setLabel("OCTAVE");
		view.getButton(3, 3).setLabel("DB");

		view.getButton(9, 3).setLabel("CUT OFF");
		view.getButton(10, 3).setLabel("REZ");
		view.getButton(5, 3).setLabel("DEPHASE");
		view.getButton(6, 3).setLabel("F DETUNE");
		view.getButton(7, 3).setLabel("DETUNE");
		view.getButton(12, 3).setLabel("WAV");

		// Only the wave view is highlighted; the filter, operator and wave switches are
		// unhighlighted and get pad paints 1, 2 and 5 instead.
		view.getButton(12, 3).setHighlighted(true);

		view.getButton(8, 3).setHighlighted(false);
		view.getButton(4, 3).setHighlighted(false);
		view.getButton(11, 3).setHighlighted(false);
		view.getButton(8, 3).setPaint(PaintPalette.getPadPaint(1));
		view.getButton(4, 3).setPaint(PaintPalette.getPadPaint(2));
		view.getButton(11, 3).setPaint(PaintPalette.getPadPaint(5));

	}

	/**
	 * Adds a knob command.
	 * 
	 * @param num
	 * @param h
	 * @param l
	 * @param k
	 */
	private void addKnob(int num, ClickListener h, ApplyListener l, ScrollListener k) {
		// The name is built from the one-based position, so index 0 becomes "cmd1" and index 10
		// becomes "cmd11".
		KnobView knob = new KnobView("cmd" + (num + 1));

		knob.setClickListener(h);
		knob.setApplyListener(l);

		knob.setScrollListener(k);
		view.addButton(knob, 3);

	}

	/**
	 * Item order is the index that onClickCommand maps to filter modes ("--" none, "LP" low-pass,
	 * "HP" high-pass), and refreshValues selects by the same indexes.
	 */
	private void addFilterSwitch(int num, ClickListener h, ApplyListener k) {
		SwitchButton sw = new SwitchButton("cmd" + (num + 1));

		sw.addItem("--");
		sw.addItem("LP");
		sw.addItem("HP");

		sw.setLabel("");
		sw.setClickListener(h);
		sw.setApplyListener(k);

		view.addButton(sw, 3);

	}

	/**
	 * The item position is the operator number sent to setFmMode: "+" 0, "*" 1, "/" 2, "--" 3.
	 */
	private void addOperatorSwitch(int num, ClickListener h, ApplyListener k) {
		SwitchButton sw = new SwitchButton("cmd" + (num + 1));

		sw.addItem("+");
		sw.addItem("*");
		sw.addItem("/");
		sw.addItem("--");
		sw.setLabel("");
		sw.setClickListener(h);
		sw.setApplyListener(k);

		view.addButton(sw, 3);

	}

	/**
	 * Item position is the switch index, which onClickCommand turns into VCO types SIN 3, TRI 2,
	 * SQR 1 and CUST 4; refreshValues applies the inverse mapping.
	 */
	private void addWaveSwitch(int num, ClickListener h, ApplyListener k) {
		SwitchButton sw = new SwitchButton("cmd" + (num + 1));

		sw.addItem("SIN");
		sw.addItem("TRI");
		sw.addItem("SQR");
		sw.addItem("CUST");
		sw.setLabel("");
		sw.setClickListener(h);
		sw.setApplyListener(k);

		view.addButton(sw, 3);

	}

	/**
	 * Only knobs register a scroll listener, so the unconditional cast to KnobView holds. Each
	 * branch stores the knob's value, which KnobView.onScroll has already moved by the vertical
	 * drag; octave and db are truncated to int.
	 */
	protected void onSliderScroll(CdlBaseButton s, MotionEvent p1,
			MotionEvent p2, float distx, float disty) {

		XmlUtil.warn("SoundGenScreen", "scrollOnCommand ="
				+ s.isHighlighted() + " id=" + s.getId());

		KnobView c = (KnobView) s;

		// Each if tests a different id, so at most one branch fires; ids 4, 8, 11 and 12 match
		// none and go straight to the regeneration at the end.
		if (c.getId() == 0) {
			SongState.getSelectedTrack().getSample().getGenerator().setEnvelopeAttack((float) c.getValue().getValue());

		}

		if (c.getId() == 1) {
			SongState.getSelectedTrack().getSample().getGenerator().setEnvelopeLgr((float) c.getValue().getValue());

		}
		if (c.getId() == 2) {
			SongState.getSelectedTrack().getSample().getGenerator().setOctave((int) c.getValue().getValue());
			XmlUtil.warn("SoundGenScreen", "scrollOnCommand OCT ="
					+ c.getValue().getValue());

		}

		if (c.getId() == 3) {
			SongState.getSelectedTrack().getSample().getGenerator().setVolume((int) c.getValue().getValue());
		}

		if (c.getId() == 5) {
			SongState.getSelectedTrack().getSample().getGenerator().setDephase((float) c.getValue().getValue());
		}

		if (c.getId() == 6) {
			SongState.getSelectedTrack().getSample().getGenerator().setOctaveDetune((float) c.getValue().getValue());
		}

		if (c.getId() == 7) {
			SongState.getSelectedTrack().getSample().getGenerator().setDetune((float) c.getValue().getValue());
		}

		if (c.getId() == 9) {
			SongState.getSelectedTrack().getSample().getGenerator().setCutoff((float) c.getValue().getValue());
		}

		if (c.getId() == 10) {
			SongState.getSelectedTrack().getSample().getGenerator().setResonance((float) c.getValue().getValue());
		}

		// Runs after every scroll, whichever knob moved: the selected track's sample is rebuilt
		// from the new settings before the step notes are refilled and a redraw is requested.
		SongState.getSelectedTrack().getSample().generate();

		SongStepNotesManager.fill();

		view.invalidate();
	}

	/**
	 * ApplyClickHandler passes vertical as true and ClickHandler passes false. The flag only
	 * matters in the knob branches, while the switch branches read the selected index either way.
	 */
	final void onClickCommand(CdlBaseButton cmd, boolean vertical) {

		XmlUtil.warn("SoundGenScreen", "clickOnCommand ="
				+ cmd.isHighlighted() + " id=" + cmd.getId());

		// Every knob branch follows one pattern: a tap on the right half steps the parameter up by
		// one through its adjust method, and the left half steps it down. When vertical is set,
		// the setter then also writes the knob's own value after that step. The casts hold for ids
		// 0-3, 5-7, 9 and 10, which are all KnobViews.
		if (cmd.getId() == 2) {
			if (((KnobView) cmd).isRightHalf()) {
				SongState.getSelectedTrack()
						.getSample().getGenerator().adjustOctave(1);

			} else {
				SongState.getSelectedTrack()
						.getSample().getGenerator().adjustOctave(-1);

			}

			if (vertical) {

				// Octave and volume are written as ints, so a knob value of 4.7 becomes 4.
				SongState.getSelectedTrack().getSample().getGenerator()
						.setOctave((int) ((KnobView) cmd).getValue().getValue());
			}

		}
		if (cmd.getId() == 3) {
			if (((KnobView) cmd).isRightHalf()) {
				SongState.getSelectedTrack()
						.getSample().getGenerator().adjustVolume(1);

			} else {
				SongState.getSelectedTrack()
						.getSample().getGenerator().adjustVolume(-1);

			}

			if (vertical) {

				SongState.getSelectedTrack().getSample().getGenerator()
						.setVolume((int) ((KnobView) cmd).getValue().getValue());

			}

		}
		if (cmd.getId() == 9) {
			if (((KnobView) cmd).isRightHalf()) {
				SongState.getSelectedTrack()
						.getSample().getGenerator().adjustCutoff(1);

			} else {
				SongState.getSelectedTrack()
						.getSample().getGenerator().adjustCutoff(-1);

			}

			if (vertical) {

				SongState.getSelectedTrack().getSample().getGenerator()
						.setCutoff((float) ((KnobView) cmd).getValue().getValue());
			}

		}
		if (cmd.getId() == 10) {
			if (((KnobView) cmd).isRightHalf()) {
				SongState.getSelectedTrack()
						.getSample().getGenerator().adjustResonance(1);

			} else {
				SongState.getSelectedTrack()
						.getSample().getGenerator().adjustResonance(-1);

			}

			if (vertical) {

				SongState.getSelectedTrack().getSample().getGenerator()
						.setResonance((float) ((KnobView) cmd).getValue().getValue());

			}

		}

		if (cmd.getId() == 0) {
			if (((KnobView) cmd).isRightHalf()) {
				SongState.getSelectedTrack()
						.getSample().getGenerator().adjustAttack(1);

			} else {
				SongState.getSelectedTrack()
						.getSample().getGenerator().adjustAttack(-1);

			}

			if (vertical) {

				SongState.getSelectedTrack().getSample().getGenerator()
						.setEnvelopeAttack((float) ((KnobView) cmd).getValue().getValue());
			}

		}
		if (cmd.getId() == 1) {
			if (((KnobView) cmd).isRightHalf()) {
				SongState.getSelectedTrack()
						.getSample().getGenerator().adjustLgr(1);

			} else {
				SongState.getSelectedTrack()
						.getSample().getGenerator().adjustLgr(-1);

			}

			if (vertical) {

				SongState.getSelectedTrack().getSample().getGenerator()
						.setEnvelopeLgr((float) ((KnobView) cmd).getValue().getValue());

			}

		}

		if (cmd.getId() == 5) {
			if (((KnobView) cmd).isRightHalf()) {
				SongState.getSelectedTrack()
						.getSample().getGenerator().adjustDephase(1);

			} else {
				SongState.getSelectedTrack()
						.getSample().getGenerator().adjustDephase(-1);

			}

			if (vertical) {

				SongState.getSelectedTrack().getSample().getGenerator()
						.setDephase((float) ((KnobView) cmd).getValue().getValue());
			}

		}

		if (cmd.getId() == 6) {
			if (((KnobView) cmd).isRightHalf()) {
				SongState.getSelectedTrack()
						.getSample().getGenerator().adjustOctaveDetune(1);

			} else {
				SongState.getSelectedTrack()
						.getSample().getGenerator().adjustOctaveDetune(-1);

			}

			if (vertical) {

				SongState.getSelectedTrack().getSample().getGenerator()
						.setOctaveDetune((float) ((KnobView) cmd).getValue().getValue());
			}

		}

		if (cmd.getId() == 7) {
			if (((KnobView) cmd).isRightHalf()) {
				SongState.getSelectedTrack()
						.getSample().getGenerator().adjustDetune(1);

			} else {
				SongState.getSelectedTrack()
						.getSample().getGenerator().adjustDetune(-1);

			}

			if (vertical) {

				SongState.getSelectedTrack().getSample().getGenerator()
						.setDetune((float) ((KnobView) cmd).getValue().getValue());
			}

		}

		// Ids 4, 8 and 11 are SwitchButtons, cast here as ListSelector to read the selected item
		// index.
		if (cmd.getId() == 8) {

			// Switch index to filter mode: 0 to none, 1 to low-pass, 2 to high-pass; any other index
			// falls back to low-pass.
			switch (((ListSelector) cmd).getSelectedIndex()) {
				case 0:
					SongState.getSelectedTrack().getSample().getGenerator()
							.setFilterType(SoundGenerator.FILTER_NONE);
					break;
				case 1:
					SongState.getSelectedTrack().getSample().getGenerator()
							.setFilterType(SoundGenerator.FILTER_LOWPASS);
					break;
				case 2:
					SongState.getSelectedTrack().getSample().getGenerator()
							.setFilterType(SoundGenerator.FILTER_HIGHPASS);
					break;

				default:
					SongState.getSelectedTrack().getSample().getGenerator()
							.setFilterType(SoundGenerator.FILTER_LOWPASS);

					break;

			}

		}
		// Wave switch index 0 to 3 (SIN, TRI, SQR, CUST) becomes VCO type 3, 2, 1 or 4; an index
		// outside 0-3 leaves the type as it was.
		if (cmd.getId() == 11) {
			switch (((ListSelector) cmd).getSelectedIndex()) {
				case 0:
					SongState.getSelectedTrack().getSample().getGenerator()
							.setVcoType(3);
					break;
				case 1:
					SongState.getSelectedTrack().getSample().getGenerator()
							.setVcoType(2);
					break;
				case 2:
					SongState.getSelectedTrack().getSample().getGenerator()
							.setVcoType(1);
					break;
				case 3:
					SongState.getSelectedTrack().getSample().getGenerator()
							.setVcoType(4);
					break;

			}

		}

		// Any index past 2 selects operator 3, so "--" and any out-of-range index share it.
		if (cmd.getId() == 4) {

			switch (((ListSelector) cmd).getSelectedIndex()) {
				case 0:
					SongState.getSelectedTrack().getSample().getGenerator()
							.setFmMode(0);
					break;
				case 1:
					SongState.getSelectedTrack().getSample().getGenerator()
							.setFmMode(1);
					break;
				case 2:
					SongState.getSelectedTrack().getSample().getGenerator()
							.setFmMode(2);
					break;

				default:
					SongState.getSelectedTrack().getSample().getGenerator()
							.setFmMode(3);
					break;

			}

		}

		// This tail runs after every click, including ids with no branch: it rebuilds the selected
		// track's sample, refills the step notes and requests a redraw, which reruns
		// refreshValues.
		SongState.getSelectedTrack().getSample().generate();

		SongStepNotesManager.fill();

		view.invalidate();
	}

	@Override
	public void draw(Canvas canvas) {

		// Nothing is laid out or drawn until the controller reports that it is ready.
		if (!MpcController.isReady())
			return;

		// Layout uses the view size at the first ready draw; since initialized is never reset, a
		// later resize keeps the old bounds.
		if (!initialized) {
			layoutCommands();

			initialized = true;

		}

		// Layout still happens without a song or selected track, but drawing stops here because
		// refreshValues dereferences the selected track.
		if (SongState.getSong() == null) {
			return;
		}
		if (SongState.getSelectedTrack() == null) {
			return;
		}

		drawCommands(canvas);

	}

	/**
	 * Splits the view into four columns a quarter of its width and rows an eighth of its height,
	 * with controls starting one row down. With a 400x800 view, dx and dy are both 100: buttons
	 * 0-3 sit at y 100, buttons 4-7 at y 200 and buttons 8-11 at y 300, each in a 100 by 100 cell
	 * with padding 100/32 = 3.
	 */
	private void layoutCommands() {

		int i = 1;
		int ymax = view.getHeight();
		int xmax = view.getWidth();
		int dx = xmax / 4;
		int dy = ymax / 8;
		int x = 0;
		int y = dy;
		// four commands per row, starting one row below the top
		for (CdlBaseButton cmd : view.getButtons(3)) {
			// i counts the cells in the current row and resets after the fourth, so it never
			// reaches 17 and every button, the wave view included, first gets a grid cell.
			if (i < 17) {
				cmd.setBounds(x, y, dx, dy);
				cmd.setPadding(dx / 32);

				x += dx;
				if (i > 3) {
					x = 0;
					y += dy;
					i = 0;

				}
			}

			// The wave view's grid cell is then replaced by a full-width band two rows tall that
			// ends one row above the bottom; with height 800 and dy 100 it spans y 500 to 700.
			if (cmd.getId() == 12) {
				cmd.setBounds(0, view.getHeight() - dy * 3, view.getWidth(), dy * 2);
				cmd.setPadding(dx / 32);

			}

			i++;

		}
	}

	private void drawCommands(Canvas canvas) {

		// Values are refreshed before painting, so each frame shows the generator's current
		// settings instead of knob positions left from another track.
		refreshValues();

		for (CdlBaseButton cmd : view.getButtons(3)) {
			cmd.draw(canvas);

		}

	}

	/**
	 * fill buttons with current values.
	 * 
	 */
	private void refreshValues() {

		double x = 0.0d;

		CdlBaseButton cmd = view.getButton(2, 3);
		double v = x;

		// The octave and volume knobs get the range 1 to 8 and every other knob gets 0 to 1, each
		// with the generator's current value passed as the third argument.
		double o = SongState.getSelectedTrack().getSample().getGenerator().getOctave();
		XmlUtil.warn("SoundGenScreen", " v=" + v + "  o="
				+ SongState.getSelectedTrack().getSample().getGenerator().getOctave());
		((KnobView) cmd).getValue().setRange(1, 8, o);

		o = SongState.getSelectedTrack().getSample()
				.getGenerator().getVolume();
		cmd = view.getButton(3, 3);

		((KnobView) cmd).getValue().setRange(1, 8, o);

		o = SongState.getSelectedTrack().getSample()
				.getGenerator().getEnvelopeAttack();

		cmd = view.getButton(0, 3);

		((KnobView) cmd).getValue().setRange(0, 1, o);

		o = SongState.getSelectedTrack().getSample()
				.getGenerator().getEnvelopeLgr();

		cmd = view.getButton(1, 3);

		((KnobView) cmd).getValue().setRange(0, 1, o);

		o = SongState.getSelectedTrack().getSample()
				.getGenerator().getDephase();

		cmd = view.getButton(5, 3);

		((KnobView) cmd).getValue().setRange(0, 1, o);

		o = SongState.getSelectedTrack().getSample()
				.getGenerator().getOctaveDetune();

	
		cmd = view.getButton(6, 3);

		((KnobView) cmd).getValue().setRange(0, 1, o);

		o = SongState.getSelectedTrack().getSample()
				.getGenerator().getDetune();
	
		cmd = view.getButton(7, 3);

		((KnobView) cmd).getValue().setRange(0, 1, o);

		o =SongState.getSelectedTrack().getSample()
				.getGenerator().getCutoff();

		
		cmd = view.getButton(9, 3);

		((KnobView) cmd).getValue().setRange(0, 1, o);

		o =SongState.getSelectedTrack().getSample()
				.getGenerator().getResonance();

		
		cmd = view.getButton(10, 3);

		((KnobView) cmd).getValue().setRange(0, 1, o);

		// The wave view is reloaded from the current track and its colors are reset on every draw.
		waveView.loadCurrentTrack();
		waveView.setColors(ButtonColors.getDefault());

		// VCO types 1, 2, 3 and 4 select switch indexes 2, 1, 0 and 3; any other type leaves the
		// switch as it was.
		switch (SongState.getSelectedTrack().getSample().getGenerator().getVcoType()) {
		case 1:
			((ListSelector) view.getButton(11, 3)).selectIndex(2);
			break;

		case 2:
			((ListSelector) view.getButton(11, 3)).selectIndex(1);
			break;
		case 3:
			((ListSelector) view.getButton(11, 3)).selectIndex(0);
			break;
		case 4:
			((ListSelector) view.getButton(11, 3)).selectIndex(3);
			break;
		}

		// The operator mode and switch index are equal for modes 0 to 3, and a mode outside that
		// range changes nothing.
		if (SongState.getSelectedTrack().getSample()
				.getGenerator().getFmMode() == 0)
			((ListSelector) view.getButton(4, 3)).selectIndex(0);

		if (SongState.getSelectedTrack().getSample()
				.getGenerator().getFmMode() == 1)
			((ListSelector) view.getButton(4, 3)).selectIndex(1);

		if (SongState.getSelectedTrack().getSample()
				.getGenerator().getFmMode() == 2)
			((ListSelector) view.getButton(4, 3)).selectIndex(2);

		if (SongState.getSelectedTrack().getSample()
				.getGenerator().getFmMode() == 3)
			((ListSelector) view.getButton(4, 3)).selectIndex(3);

		o = SongState.getSelectedTrack().getSample()
				.getGenerator().getFilterType();

		// A mode other than none, low-pass or high-pass leaves the filter switch unchanged.
		if (o == SoundGenerator.FILTER_NONE)
			((ListSelector) view.getButton(8, 3)).selectIndex(0);
		if (o == SoundGenerator.FILTER_LOWPASS)
			((ListSelector) view.getButton(8, 3)).selectIndex(1);
		if (o == SoundGenerator.FILTER_HIGHPASS)
			((ListSelector) view.getButton(8, 3)).selectIndex(2);

	}

	/**
	 * Playback and visibility callbacks are empty; this screen reads the generator state only in
	 * draw and in its input handlers.
	 */
	@Override
	public void onPatternStep(int patternStep) {
		
	}

	@Override
	public void onFrame(int frame) {
		
	}

	@Override
	public void onShow() {
		
	}

	@Override
	public void onHide() {
		
	}

	@Override
	public void onSongStep(int songStep) {
		
	}

	@Override
	public void onTick(int tick) {
		
	}

}
