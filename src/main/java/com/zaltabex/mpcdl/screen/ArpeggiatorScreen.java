/*
 * Shows an on/off toggle and five knobs that edit the arpeggiator of the selected track in the
 * current pattern. The constructor registers all six controls in one group with shared touch,
 * long-click and drag listeners built around this screen. Layout waits for the first draw after
 * the controller is ready, because it needs the view size. Each draw copies the arpeggiator's
 * values and ranges into the controls before painting them, while applyControlValue and
 * onControlDragged write control values back, then refill the song step notes and invalidate the
 * view.
 */
package com.zaltabex.mpcdl.screen;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.generator.Arpeggiator;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.player.SongStepNotesManager;
import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.mpcdl.PaintPalette;
import com.zaltabex.ui.ButtonColors;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.CdlView;
import com.zaltabex.ui.listener.ButtonDragListener;
import com.zaltabex.ui.listener.ButtonLongClickListener;
import com.zaltabex.ui.listener.ButtonTouchListener;
import com.zaltabex.ui.knob.KnobView;
import com.zaltabex.ui.list.Button;

import java.util.List;

public class ArpeggiatorScreen implements Screen {

	/**
	 * Set once buildLayout has run and never cleared, so the layout uses the view size from the
	 * first ready draw only.
	 */
	private boolean initialized;

	/**
	 * Owns the buttons; controls are looked up here by id within GROUP_MAIN rather than kept in
	 * fields.
	 */
	private CdlView view;
	
	public ArpeggiatorScreen(CdlView view) {
		this.view=view;
		XmlUtil.warn("ArpeggiatorScreen","New ArpeggiatorScreen");
		initialized=false;
		// One instance of each listener is shared by every control, and each is built with this
		// screen.
		ButtonTouchListener pressListener = new ScreenClickListener(this);
		ButtonLongClickListener longClickListener = new ScreenLongPressListener(this);
		ButtonDragListener dragListener= new ScreenScrollListener(this);
		// The order of adding matters: the CONTROL_ constants number the controls in this order,
		// so PITCH pairs with CONTROL_TRANSPOSE, LIMIT with CONTROL_NOTE_COUNT, LGR with
		// CONTROL_REPEAT_COUNT, TIME with CONTROL_SPACING and VELO with CONTROL_GATE.
		addToggle(CONTROL_ON, pressListener, longClickListener);
		addLabeledSlider("PITCH",pressListener,longClickListener,dragListener);
		addLabeledSlider("LIMIT",pressListener,longClickListener,dragListener);
		addLabeledSlider("LGR",pressListener,longClickListener,dragListener);
		addLabeledSlider("TIME",pressListener,longClickListener,dragListener);
		addLabeledSlider("VELO",pressListener,longClickListener,dragListener);
		
	}
	
	
	/**
	 * Creates a knob with the label and all three listeners, adds it to the main group and colors
	 * it with ButtonColors entry 0.
	 */
	private void addLabeledSlider(String label, ButtonTouchListener pressListener,ButtonLongClickListener longClickListener,ButtonDragListener dragListener) {
		KnobView button=new KnobView(label);
		button.setTouchListener(pressListener);
		button.setLongClickListener(longClickListener);
		button.setDragListener(dragListener);
		view.addButton(button, GROUP_MAIN);
		button.setColors(ButtonColors.getColors(0));
	}
	
	
	/**
	 * Creates the on/off button with touch and long-click listeners but no drag listener, adds it
	 * to the main group and paints it with pad paint 2; its label is replaced on each draw by
	 * refreshValues.
	 */
	private void addToggle(int i, ButtonTouchListener pressListener,ButtonLongClickListener longClickListener) {
		Button button=new Button("ON");
		button.setTouchListener(pressListener);
		button.setLongClickListener(longClickListener);
		view.addButton(button, GROUP_MAIN);
		button.setPaint(PaintPalette.getPadPaint(2));
	}



	/**
	 * Step, tick and frame events need no work here, since draw reads the arpeggiator state afresh
	 * each time.
	 */
	@Override
	public void onPatternStep(int patternStep) {

	}

	@Override
	public void onSongStep(int songStep) {

	}

	@Override
	public void onTick(int tick) {

	}

	/**
	 * Control ids matching the order of addition in the constructor; applyControlValue,
	 * onControlDragged, refreshValues and buildLayout all find controls by these numbers.
	 */
	private static final int CONTROL_ON = 0;
	private static final int CONTROL_TRANSPOSE = 1;
	private static final int CONTROL_NOTE_COUNT = 2;
	private static final int CONTROL_REPEAT_COUNT = 3;
	private static final int CONTROL_SPACING = 4;
	private static final int CONTROL_GATE = 5;

		
	/**
	 * Group holding every control of this screen; lookups, prepareGroup and drawing all use it.
	 */
	private static  final int GROUP_MAIN=4;
		
	/**
	 * Handles a press on a control. The toggle flips and then reapplies the selected track's
	 * arpeggiator. For a knob, the half pressed steps the value: the right half adds 1 and the
	 * left half subtracts 1, so a transpose of 3 becomes 4 or 2. When doRepeat is true, the knob's
	 * current value is then written with the setter, overriding that step. Every call ends by
	 * refilling step notes and invalidating, even when the id matches no control.
	 */
	protected void applyControlValue(CdlBaseButton source,
			boolean doRepeat) {
		
		if(source.getId()==CONTROL_ON)
		{
			SongCommands.getCurrentPattern().toggleArpeggiator(SongState.getSelectedTrack().getIndex());
			SongCommands.getCurrentPattern().applyArpeggiator(SongState.getSelectedTrack().getIndex());
		}
		
		if(source.getId()==CONTROL_TRANSPOSE)
		{
			KnobView k=((KnobView)source);
			// The arpeggiator list is indexed by the selected track's index, and the cast expects
			// each entry to be an Arpeggiator.
			Arpeggiator arpeggiator = (Arpeggiator)SongCommands.getCurrentPattern().getArpeggiators().get(SongState.getSelectedTrack().getIndex());

			if(k.isRightHalf())
			{
				arpeggiator.adjustTranspose(1);		
			}
			else{
				arpeggiator.adjustTranspose(-1);		
			}
				
			if(doRepeat)
			{
				// Runs after the step above, so with doRepeat the knob value wins; the int cast
				// truncates a fraction, so 4.8 becomes 4.
				arpeggiator.setTranspose((int)k.getValue().getValue());
			}
			
		}
		if(source.getId()==CONTROL_NOTE_COUNT)
		{
			KnobView k=((KnobView)source);
			Arpeggiator arpeggiator = (Arpeggiator)SongCommands.getCurrentPattern().getArpeggiators().get(SongState.getSelectedTrack().getIndex());

			if(k.isRightHalf())
			{
				arpeggiator.adjustNoteCount(1);		
			}
			else{
				arpeggiator.adjustNoteCount(-1);		
			}
				
			if(doRepeat)
			{
				arpeggiator.setNoteCount((int)k.getValue().getValue());
			}
			
		}
		
		if(source.getId()==CONTROL_REPEAT_COUNT)
		{
			KnobView k=((KnobView)source);
			Arpeggiator arpeggiator = (Arpeggiator)SongCommands.getCurrentPattern().getArpeggiators().get(SongState.getSelectedTrack().getIndex());

			if(k.isRightHalf())
			{
				arpeggiator.adjustRepeatCount(1);		
			}
			else{
				arpeggiator.adjustRepeatCount(-1);		
			}
				
			if(doRepeat)
			{
				arpeggiator.setRepeatCount((int)k.getValue().getValue());
			}
			
		}

		if(source.getId()==CONTROL_SPACING)
		{
			KnobView k=((KnobView)source);
			Arpeggiator arpeggiator = (Arpeggiator)SongCommands.getCurrentPattern().getArpeggiators().get(SongState.getSelectedTrack().getIndex());

			if(k.isRightHalf())
			{
				arpeggiator.adjustSpacing(1);		
			}
			else{
				arpeggiator.adjustSpacing(-1);		
			}
				
			if(doRepeat)
			{
				arpeggiator.setSpacing((int)k.getValue().getValue());
			}
			
		}

		if(source.getId()==CONTROL_GATE)
		{
			KnobView k=((KnobView)source);
			Arpeggiator arpeggiator = (Arpeggiator)SongCommands.getCurrentPattern().getArpeggiators().get(SongState.getSelectedTrack().getIndex());

			if(k.isRightHalf())
			{
				arpeggiator.adjustGate(1);		
			}
			else{
				arpeggiator.adjustGate(-1);		
			}
				
			if(doRepeat)
			{
				// Gate keeps a fractional value because it is cast to float; its knob range is 0
				// to 1.
				arpeggiator.setGate((float)k.getValue().getValue());
			}
			
		}


		// Runs after every press, whichever control was touched.
		SongStepNotesManager.fill();
		this.view.invalidate();
	}


	/**
	 * Handles a drag by copying the dragged knob's current value into the matching arpeggiator
	 * setter; the motion events and distances are not read, so the value comes from the knob
	 * alone. A drag reported for the toggle matches no branch but still refills notes and
	 * invalidates.
	 */
	protected void onControlDragged(CdlBaseButton source,
			MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	
		// Looked up before the id is checked, so the selected track needs an arpeggiator entry
		// even when the source is the toggle.
		Arpeggiator arpeggiator = (Arpeggiator)SongCommands.getCurrentPattern().getArpeggiators().get(SongState.getSelectedTrack().getIndex());

		if(source.getId()==CONTROL_TRANSPOSE)
		{
			KnobView k=((KnobView)source);
			arpeggiator.setTranspose((int)k.getValue().getValue());
		}
		
		if(source.getId()==CONTROL_NOTE_COUNT)
		{
			KnobView k=((KnobView)source);
			arpeggiator.setNoteCount((int)k.getValue().getValue());
		}
	
		if(source.getId()==CONTROL_REPEAT_COUNT)
		{
			KnobView k=((KnobView)source);
			arpeggiator.setRepeatCount((int)k.getValue().getValue());
		}
		
		if(source.getId()==CONTROL_SPACING)
		{
			KnobView k=((KnobView)source);
			arpeggiator.setSpacing((int)k.getValue().getValue());
		}

		if(source.getId()==CONTROL_GATE)
		{
			KnobView k=((KnobView)source);
			arpeggiator.setGate((float)k.getValue().getValue());
		}
		SongStepNotesManager.fill();
		this.view.invalidate();
		
	}


	@Override
	public void onFrame(int frame) {
		// we don't worry about this in this screen
	}




	@Override
	public void onShow() {
		
	}




	@Override
	public void onHide() {
		
	}

	
	/**
	 * Nothing is drawn while the controller is not ready or while the song or current pattern is
	 * null; the layout is still built on the first ready call even if no song is loaded yet.
	 */
	@Override
	public void draw(Canvas canvas) 
	{
		if(MpcController.isReady()) {
			if(!initialized)
			{
				buildLayout();
				initialized=true;
			}
			if(SongState.getSong()!=null&&SongCommands.getCurrentPattern()!=null) {
				refreshValues();
				drawControls(canvas);
			}
		}

	}
	
	
	@SuppressWarnings("unchecked")
	private void drawControls(Canvas canvas) {
		// The group is prepared before its buttons draw, once per draw call.
		this.view.prepareGroup(GROUP_MAIN);
		for (CdlBaseButton button : this.view.getButtons(GROUP_MAIN)) {
			button.draw(canvas);
		}
	}
	

	/**
	 * Pushes the selected track's arpeggiator into the controls: the toggle is checked and
	 * labelled ON or OFF, and each knob gets its range and current value. Ranges are transpose -12
	 * to 12, note count 0 to 16, repeat count 1 to 16, spacing 1 to 32 and gate 0 to 1. Because
	 * this runs on every draw, changes made elsewhere appear on the next frame.
	 */
	private void refreshValues() {
		Arpeggiator arpeggiator = (Arpeggiator)SongCommands.getCurrentPattern().getArpeggiators().get(SongState.getSelectedTrack().getIndex());
		Button b=(Button)this.view.getButton(CONTROL_ON, GROUP_MAIN);
		if(arpeggiator.isEnabled())
		{
			b.setChecked(true);
			b.setLabel("ON");
		}
		else{
			b.setChecked(false);
			b.setLabel("OFF");
		}
		
		KnobView k=(KnobView)this.view.getButton(CONTROL_TRANSPOSE, GROUP_MAIN);
		k.getValue().setRange(-12, 12, arpeggiator.getTranspose());

		k=(KnobView)this.view.getButton(CONTROL_NOTE_COUNT, GROUP_MAIN);
		k.getValue().setRange(0,16, arpeggiator.getNoteCount());

		k=(KnobView)this.view.getButton(CONTROL_REPEAT_COUNT, GROUP_MAIN);
		k.getValue().setRange(1,16, arpeggiator.getRepeatCount());

		k=(KnobView)this.view.getButton(CONTROL_SPACING, GROUP_MAIN);
		k.getValue().setRange(1, 32, arpeggiator.getSpacing());
		
		k=(KnobView)this.view.getButton(CONTROL_GATE, GROUP_MAIN);
		k.getValue().setRange(0,1, arpeggiator.getGate());

	}


	/**
	 * Splits the view into a grid of quarter widths and eighth heights using integer division. For
	 * an 800 by 640 view, w is 200 and h is 80: the toggle sits at y 80 with half height 40,
	 * transpose, note count and repeat count sit at y 160 in columns 0, 200 and 400, and spacing
	 * and gate sit at y 240 in columns 0 and 200.
	 */
	private void buildLayout() {
		
		int w=this.view.getWidth()/4;
		int h=this.view.getHeight()/8;
		
		Button b=(Button)this.view.getButton(CONTROL_ON, GROUP_MAIN);
		b.setBounds(0, h, w, h/2);
		
		KnobView k=(KnobView)this.view.getButton(CONTROL_TRANSPOSE, GROUP_MAIN);
		k.setBounds(0, h+h, w, h);

		k=(KnobView)this.view.getButton(CONTROL_NOTE_COUNT, GROUP_MAIN);
		k.setBounds(0+w*1, h+h, w, h);

		k=(KnobView)this.view.getButton(CONTROL_REPEAT_COUNT, GROUP_MAIN);
		k.setBounds(0+w*2, h+h, w, h);

		k=(KnobView)this.view.getButton(CONTROL_SPACING, GROUP_MAIN);
		k.setBounds(0+w*0, h*2+h, w, h);

		k=(KnobView)this.view.getButton(CONTROL_GATE, GROUP_MAIN);
		k.setBounds(0+w*1, h*2+h, w, h);

		
	}


}
