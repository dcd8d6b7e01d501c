/*
 * Tempo control screen that lives in button group 7 of the shared CdlView: a lower button, a 30 to
 * 250 slider, a raise button and a text button that shows the tempo. The click, long-click and
 * drag listeners all call back into onButtonTouched or onSliderDragged. Those methods change the
 * song tempo through SongCommands, then refill the step notes and invalidate the view. draw waits
 * until MpcController is ready, lays the buttons out once, and on every frame syncs the slider
 * value and the label to the song tempo before drawing.
 */
package com.zaltabex.mpcdl.screen;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.zaltabex.cdmEngine.XmlUtil;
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
import com.zaltabex.ui.knob.CdlSliderButton;
import com.zaltabex.ui.list.Button;
import com.zaltabex.ui.list.LabelView;

import java.util.List;

public class BpmScreen implements Screen
{

	/**
	 * The view that owns all of this screen's buttons; layoutButtons, updateSliderLabel and draw
	 * look them up by id in its group 7.
	 */
	private CdlView cdlView  ;

	
	public BpmScreen(CdlView cdlView)
	{
		this.cdlView  =cdlView ;
		XmlUtil.warn("BpmScreen", "New BpmScreen" );
		initialized = false;
		
		// The touch and long-click listeners are shared by all four buttons, and the handlers tell
		// the buttons apart by getId(); only the slider also gets the drag listener.
		ButtonTouchListener clickListener = new BpmClickListener(this);
		ButtonLongClickListener longClickListener = new BpmLongClickListener(this);
		ButtonDragListener sliderListener = new BpmSliderListener(this);
		
		// The handlers and layoutButtons expect ids 0 and 1 to be the raise and lower buttons, id
		// 2 the slider and id 3 the tempo text, and they cast the buttons by those ids.
		addCommandButton("+", clickListener, longClickListener, 1);
		addCommandButton("-", clickListener, longClickListener, 2);
		addSliderButton("BPM", clickListener, longClickListener, sliderListener, 1);
		// The text starts as "120", but updateSliderLabel rewrites it from the song tempo on every
		// draw.
		addTextButton("120", clickListener, longClickListener, 2);
	}

	
    private void addTextButton(String label, ButtonTouchListener touchListener,
			ButtonLongClickListener longClickListener,
			int bgVariant) {
		Button btn = new Button(label);
		btn.setTouchListener(touchListener);
		btn.setLongClickListener(longClickListener);

		cdlView.addButton(btn,7);
		
		btn.setPaint(PaintPalette.getPadPaint(bgVariant));
	}


	private void addCommandButton(String label, ButtonTouchListener touchListener, ButtonLongClickListener longClickListener,
			int bgVariant) {
		LabelView btn = new LabelView(label);
		btn.setTouchListener(touchListener);
		btn.setLongClickListener(longClickListener);

		cdlView.addButton(btn,7);
		
		btn.setPaint(PaintPalette.getPadPaint(bgVariant));
	}
	
	
	private void addSliderButton(String label, ButtonTouchListener touchListener, ButtonLongClickListener longClickListener,
			ButtonDragListener dragListener, int bgVariant) {

		CdlSliderButton btn = new CdlSliderButton(label);
		btn.setTouchListener(touchListener);
		btn.setLongClickListener(longClickListener);
		btn.setDragListener(dragListener);

		
		cdlView.addButton(btn,7);
		
		btn.setPaint( PaintPalette.getPadPaint(5));
		btn.setShowValue(false);
		btn.setColors(ButtonColors.fromColor(PaintPalette.getPadPaint(4).getColor()));
		// The knob spans 30 to 250 and starts at 120; updateSliderLabel later resets its value
		// from the song tempo on each draw.
		btn.getKnob().setRange( 30.0 , 250.0 , 120.0);
	}
	
	
	/**
	 * longClick is true only from the long-click listener. It matters only for the slider,
	 * where a long press resets the tempo to 120 instead of reading the slider.
	 */
	protected void onButtonTouched(CdlBaseButton button, MotionEvent event, boolean longClick) {
		
		// Each press reads the song's current tempo, so repeated taps step by one: at 120, a tap
		// on id 1 gives 119 and a tap on id 0 gives 121.
		if (button.getId() == 1) {
			SongCommands.setTempo(SongState.getSong().getTempo() - 1);
		}
		
		if (button.getId()== 0) 
		{
			SongCommands.setTempo(SongState.getSong().getTempo() + 1);
		}
        
		if (button.getId()== 2) 
		{
			// Only reached for id 2, which layoutButtons and updateSliderLabel also cast to
			// CdlSliderButton.
			CdlSliderButton slider = (CdlSliderButton) button;
			if (longClick) {
				SongCommands.setTempo(120);
			}else{
				// The cast to int truncates the knob value: 119.8 gives a tempo of 119.
				SongCommands.setTempo((int) slider.getKnob().getValue());
			}
		}
		
		// Every touch refills the step notes and invalidates the whole view, including a touch on
		// the text button, which matches no branch.
		SongStepNotesManager.fill();
		cdlView.invalidate();
	}

	
	
	/**
	 * Lays out three columns of a third of the width and two thirds of the height, inset by an
	 * eighth of each. With a 900x600 view: bw 300, bh 400, xBias 37, yBias 50. The lower button
	 * lands at x 37 with width 226, the slider at x 300 with width 300, the raise button at x 637
	 * with width 226, and the text row at x 37 with width 826 and height 50.
	 */
	private void layoutButtons() 
	{
		int w = cdlView.getWidth();

		int h =  cdlView.getHeight();
		
		// Anchored to the top of the first menu button, so the menu must already hold at least one
		// button when this runs.
		int ys = cdlView.getCdlBaseButtonsMenu().get(0).getTop();

		int bw = w / 3;
		int bh = h * 2 / 3;

		int yBias = bh / 8 ;
		int xBias = bw / 8 ;
		
		int by = yBias + ys;

		LabelView minusBtn= (LabelView) cdlView.getButton(1, 7 );
		minusBtn.setBounds(bw*0 + xBias, by, bw-2*xBias, bh);

		CdlSliderButton sliderBtn= (CdlSliderButton) cdlView.getButton(2, 7);
		sliderBtn.setBounds(0 + bw*1, by, bw-xBias*0, bh);
		
		LabelView plusBtn= (LabelView) cdlView.getButton(0, 7 );
		plusBtn.setBounds(bw*2 + xBias, by, bw-2*xBias, bh);
		
		by=by+bh+xBias ;
	    Button tempoText= (Button) cdlView.getButton(3, 7 );
	    tempoText.setBounds(0 + bw*0 + xBias, by, bw*3-2*xBias, bh/8);
	}
	
	
	/**
	 * Runs on every draw, so tempo changes made elsewhere, such as DrumScreen commands 30 and 31,
	 * reach the knob and the label on the next frame.
	 */
	private void updateSliderLabel()
	{
		
		CdlSliderButton sliderBtn = (CdlSliderButton) cdlView.getButton(2, 7);
		sliderBtn.getKnob().setRange( 30.0 , 250.0 , SongState.getSong().getTempo());
		
		Button tempoText= (Button) cdlView.getButton(3, 7 );
		tempoText.setLabel(SongState.getSong().getTempo()+"");
		
		
	}

	
	
	
	/**
	 * Only the slider (id 2) turns the knob value into the tempo, truncated so that 142.6 sets
	 * 142. Drags on any other id still refill the notes and invalidate the view.
	 */
	protected void onSliderDragged(CdlBaseButton button, MotionEvent event, MotionEvent eventStart, float v, float v2) {

		if (button.getId() == 2) {
			CdlSliderButton slider = (CdlSliderButton) button;
			SongCommands.setTempo((int) slider.getKnob().getValue());
		}

		SongStepNotesManager.fill();
		cdlView.invalidate();
	}

	
	/**
	 * The playback and visibility callbacks do nothing here; this screen changes only through
	 * touches and draw.
	 */
	@Override
	public void onPatternStep(int patternStep) {
		

	}
	
	@Override
	public void onSongStep(int songStep) 
	{}
	
	@Override
	public void onTick(int tick) {

	}

	@Override
	public void onShow() {
	}
	
	@Override
	public void onHide() {
	}

	@Override
	public void onFrame(int frame) {
	}

	/**
	 * Stays false until the first draw after the controller is ready, which then runs
	 * layoutButtons once; nothing resets it afterwards.
	 */
	private boolean initialized;

	/**
	 * Nothing is drawn until the controller reports ready. After that the whole view is painted
	 * black, the slider and label are synced to the tempo, and each group 7 button is drawn.
	 */
	@Override
	public void draw(Canvas canvas ) {

		if (!MpcController.isReady()) {
			return;
		}

		if (!initialized) {
			layoutButtons();
			initialized = true;
		}

		canvas.drawRect(0 , 0 , cdlView.getWidth() , cdlView.getHeight(), PaintPalette.getBlackPaint());
		
		updateSliderLabel();
		cdlView.prepareGroup(7);
		for (CdlBaseButton btn : cdlView.getButtons(7)) {
			btn.draw(canvas);
		}	
		
	}
	

}
