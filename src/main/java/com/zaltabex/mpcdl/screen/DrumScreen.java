/*
 * Drum step editor drawn in button group 1. Eight LevelBar track bars choose the edited track and
 * show per-tick levels, and sixteen EffectButton step tiles add, remove or edit that track's notes
 * in the current pattern. Each tile's variant is mapped to a measure and tick by one formula,
 * shared by the tap and long-click handlers and by the state refresh. draw lays the buttons out
 * once, then each frame refreshes bar labels, colors and tile states from SongState before
 * drawing. Player song steps highlight the playing tile, and onCommandClicked maps ids 24 to 35 to
 * transport, accent, flam, meter, tempo, volume and pitch.
 */
package com.zaltabex.mpcdl.screen;

import android.graphics.Canvas;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.model.NotePosition;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.StepNote;
import com.zaltabex.cdmEngine.player.AudioPlayer;
import com.zaltabex.cdmEngine.player.SongStepNotesManager;
import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.mpcdl.filepicker.FilePickerView;
import com.zaltabex.mpcdl.view2.EffectButton;
import com.zaltabex.mpcdl.view2.LevelBar;
import com.zaltabex.ui.ButtonColors;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.CdlView;
import com.zaltabex.ui.listener.ButtonLongClickListener;
import com.zaltabex.ui.listener.ButtonTouchListener;

import java.util.List;
import java.util.Random;

public class DrumScreen implements Screen {

	private static Random random = new Random();

	private CdlView cdlView;

	/**
	 * The wrapped slot last passed to refreshSteps.
	 */
	private int currentStep;

	/**
	 * Set by the first ready draw; nothing resets it afterwards, so layoutButtons never runs again
	 * for this screen.
	 */
	private boolean layoutDone = false;

	public DrumScreen(CdlView cdlView) {
		XmlUtil.warn("DrumScreen", "New DrumScreen");
		layoutDone = false;
		this.cdlView = cdlView;

		// Track bars get the track touch and long-click listeners; step tiles get the step touch
		// and long-click listeners.
		ButtonTouchListener trackListener = new DrumTrackListener(this);
		new ModePadTouchListener(this);

		ButtonTouchListener stepTouchListener = new DrumStepTouchListener(this);
		ButtonLongClickListener stepLongClickListener = new DrumStepLongClickListener(this);
		
		new ModePadLongClickListener(this);
		new CommandTapForwarder(this);
		new ColorPadTouchListener(this);
		new EmptyLongClickListener(this);
		ButtonLongClickListener trackLongClickListener = new  DrumTrackLongClickListener(this);

		// Bars are added before tiles; layoutButtons and every getButton call expect the bars at
		// ids 0 to 7 and the tiles at ids 8 to 23 of group 1.
		for (int i = 0; i < 8; i++) {
			addTrackButton(i,trackListener,trackLongClickListener);
		}

		for (int i = 0; i < 16; i++) {
			addStepButton(i,stepTouchListener,stepLongClickListener);
		}
	}

	/**
	 * Splits the width into eight columns of bSize. With a width of 800, bSize is 100: the bars
	 * are 100-pixel squares in one row at ys+50, and the tiles fill a 4x4 grid of 200-pixel cells
	 * starting at ys+200.
	 */
	private void layoutButtons() {
		cdlView.prepareGroup(1);

		int w = cdlView.getWidth();
		// Anchored 4 pixels below the top of the first menu button, so the menu must hold at least
		// one button.
		int ys = cdlView.getCdlBaseButtonsMenu().get(0).getTop()+4;

		int bSize = w / 8;

		for (CdlBaseButton button : cdlView.getButtons(1)) {

			if (button.getId()< 8) 
			{
				button.setBounds( (button.getId() % 8) * bSize , ys + bSize/2 , bSize, bSize);
				button.setBorderWidth(bSize/32);
			}

			if (button.getId()>= 8 && button.getId()< 24 ) 
			{
				// step tiles are inset by a small margin inside their 2x2 cell
				int margin = bSize/16;
				// Tile id 13 is index 5, so column 5%4=1 and row 5/4=1; with bSize 100 and margin
				// 6 it sits at x 206, y ys+406, with a size of 188.
				button.setBounds( ((button.getId() - 8 ) % 4) * 2 * bSize + margin , ys + 2 * bSize + ((button.getId() - 8 ) / 4) * 2 * bSize + margin, 2 * bSize - 2 * margin, 2* bSize - 2 * margin);
				button.setBorderWidth(margin);
				button.setCornerRadius(bSize/4);
			}

			if (button.getId()>= 24 ) 
			{
				// Ids from 24 use id-8 to pick a cell in an eight-column grid that starts at
				// ys+7*bSize, one bSize per cell.
				button.setBounds( ((button.getId() - 8 ) % 8) * 1 * bSize , ys + 7 * bSize + ((button.getId() - 8 ) / 8) * 1 * bSize, 1 * bSize,1 * bSize );
				button.setBorderWidth(bSize/32);
			}

		}     

	}


	/**
	 * Stores the bar's selected index in the controller, puts the file picker in mode 10 and opens
	 * it with this view's context; updateTrackButtons sets that index to the bar's track number.
	 */
	protected void openFileBrowser(LevelBar track) 
	{
		MpcController.setSelectedIndex( track.getSelectedIndex() );
		FilePickerView.setPickfile_mode( 10 );
		MpcController.openFilePicker( cdlView.getContext() );
	}

	/**
	 * Each id has its own if, so one button triggers a single branch. Tempo, volume and pitch
	 * changes are echoed through the engine listener's displayMessage.
	 */
	void onCommandClicked(CdlBaseButton button) 
	{
		XmlUtil.warn("DrumScreen", "clickOnCommand =" + button.getLabel()+" id="+ button.getId() );

		if (button.getId() == 24) 
		{
			XmlUtil.warn("DrumScreen", "Click on Start" );
			MpcController.togglePlay();

		}

		if (button.getId() == 25) 
		{
			XmlUtil.warn("DrumScreen", "Click on accent" );
			// toggleNote reads accentOn to choose the velocity of new notes; the flag is mirrored
			// as the checked state of button 25.
			if (!accentOn) {accentOn=true;}else{accentOn=false;}
			cdlView.getButton(25,1).setChecked(accentOn);
		}

		if (button.getId() == 26) 
		{
			XmlUtil.warn("DrumScreen", "Click on flame" );
			if (!flameOn) {flameOn=true;}else{flameOn=false;}
			cdlView.getButton(26,1).setChecked(flameOn);
		}

		if (button.getId() == 29) 
		{
			// Switches between 3 and 4 steps per measure, with any value other than 4 going to 4,
			// and always sets 8 measures. It then resets all sixteen tiles to state 2, which
			// clears any state 7 that updateStepStates would otherwise skip.
			if ( SongCommands.getCurrentPattern().getStepsPerMeasure()  == 4 ) 
			{
				SongCommands.getCurrentPattern().setMeasures(8);
				SongCommands.getCurrentPattern().setStepsPerMeasure(3);
				SongStepNotesManager.fill();
			}else
			{
				SongCommands.getCurrentPattern().setMeasures(8);
				SongCommands.getCurrentPattern().setStepsPerMeasure(4);
				SongStepNotesManager.fill();
			}
			for (int i = 0; i < 16; i++) {
				EffectButton step = (EffectButton)cdlView.getButton( i+8 , 1);
				step.setState(2);
			}
		}

		if (button.getId() == 31) 
		{
			// Tempo steps by one from the song's current value; BpmScreen shows the result on its
			// next draw.
			SongCommands.setTempo( SongState.getSong().getTempo()+1 );
			SongState.getEngineListener().displayMessage("BPM :"+ SongState.getSong().getTempo());
		}
		if (button.getId() == 30) 
		{
			SongCommands.setTempo( SongState.getSong().getTempo()-1 );
			SongState.getEngineListener().displayMessage("BPM :"+ SongState.getSong().getTempo());
		}

		if (button.getId() == 33) 
		{
			// Volume moves by 0.1 per press from the selected track's current value; the message
			// shows it through MpcController.toPercent.
			SongCommands.setTrackGain( SongState.getSelectedTrack() , SongState.getSelectedTrack().getVolume()+0.1f);
			SongState.getEngineListener().displayMessage(SongState.getSelectedTrack().getName()+" VOL :"+ MpcController.toPercent( SongState.getSelectedTrack().getVolume() ));
		}
		if (button.getId() == 32) 
		{
			SongCommands.setTrackGain( SongState.getSelectedTrack() , SongState.getSelectedTrack().getVolume()-0.1f);
			SongState.getEngineListener().displayMessage(SongState.getSelectedTrack().getName()+" VOL :"+ MpcController.toPercent( SongState.getSelectedTrack().getVolume() ));
		}

		// Pitch rises by one up to 12: at 11 a press gives 12, and at 12 or above it is set to 12.
		if (button.getId() == 35) 
		{
			if ( SongState.getSelectedTrack().getPitch() <  12 ) {
				SongCommands.setTrackPitch( SongState.getSelectedTrack() , SongState.getSelectedTrack().getPitch()+1 );
			}else
			{
				SongCommands.setTrackPitch( SongState.getSelectedTrack() , 12 );
			}
			SongState.getEngineListener().displayMessage(SongState.getSelectedTrack().getName()+" PITCH :"+ SongState.getSelectedTrack().getPitch() );
		}
		// Pitch falls by one down to -12: at -11 a press gives -12, and at -12 or below it is set
		// to -12.
		if (button.getId() == 34) 
		{
			if ( SongState.getSelectedTrack().getPitch() >  -12 ) {
				SongCommands.setTrackPitch( SongState.getSelectedTrack() , SongState.getSelectedTrack().getPitch()-1 );
			}else
			{
				SongCommands.setTrackPitch( SongState.getSelectedTrack() , -12 );
			}
			SongState.getEngineListener().displayMessage(SongState.getSelectedTrack().getName()+" PITCH :"+ SongState.getSelectedTrack().getPitch() );
		}

	}

	/**
	 * The bar id indexes the song's track array directly, so bar ids must equal track indices 0 to
	 * 7; the tiles show the new track's notes on the next frame.
	 */
	protected void onTrackClicked(LevelBar tb) 
	{
		int id = tb.getId();
		XmlUtil.warn("DrumScreen", "clickOnTrack "+SongState.getSong().getTracks()[id].getName());
		SongState.setSelectedTrack( SongState.getSong().getTracks()[id]);
		cdlView.invalidate();
	}

	/**
	 * Makes sure a note exists at the tile's slot, adding one at velocity 0.6 if needed, then
	 * flips the tile's detailed mode. A second long click only flips the mode back and keeps the
	 * note.
	 */
	protected void onStepLongClicked(EffectButton view) 
	{
		XmlUtil.warn("DrumScreen", "longclickOnStep " + view.getVariant() );

		int track = SongState.getSelectedTrack().getIndex();

		// With 4 steps per measure and a grid division of 2, a measure spans 8 variants. Variant
		// 10 is then measure 10/8=1 at position 10%8=2, giving tick 2*2/4*256 = 256.
		int measure  = view.getVariant() / (SongCommands.getCurrentPattern().getStepsPerMeasure() * SongState.getGridDivision());
		int tick = (int) (  ( (float) ( SongState.getGridDivision() * ( view.getVariant() % ( SongCommands.getCurrentPattern().getStepsPerMeasure() * SongState.getGridDivision() ) ) ) / (float) SongCommands.getCurrentPattern().getStepsPerMeasure() ) * 256f );
		StepNote note  = SongCommands.getCurrentPattern().findNote( measure, tick, track );

		if (note == null) 
		{
			float velocity =  0.6f;
			StepNote newNote = new StepNote( 0 , velocity, false, false,0, false);
			SongCommands.addNote( SongCommands.getCurrentPattern(), track, measure, tick, newNote);
		}
		
		view.setDetailed( !view.isDetailed() );
	}
		
	
	/**
	 * In detailed mode a tap edits the existing note; otherwise it adds or removes the note.
	 */
	protected void onStepClicked(EffectButton view ,boolean clickAtTop )
	{
		XmlUtil.warn("DrumScreen", "clickOnStep " + view.getVariant() );

		int track = SongState.getSelectedTrack().getIndex();

		int measure  = view.getVariant() / (SongCommands.getCurrentPattern().getStepsPerMeasure() * SongState.getGridDivision());
		int tick = (int) (  ( (float) ( SongState.getGridDivision() * ( view.getVariant() % ( SongCommands.getCurrentPattern().getStepsPerMeasure() * SongState.getGridDivision() ) ) ) / (float) SongCommands.getCurrentPattern().getStepsPerMeasure() ) * 256f );

		StepNote note  = SongCommands.getCurrentPattern().findNote( measure, tick, track );

		if (view.isDetailed()) {
			toggleStepLevel(view, track, note,clickAtTop);
		}else{
			toggleNote( view, track, note,measure,tick );
		}

	}
	
	
	/**
	 * Does nothing when the slot is empty. A hit on the upper half flips flam. A hit on the lower
	 * half flips velocity by exact comparison: 0.6 becomes 0.99, and any other value, 0.8
	 * included, becomes 0.6.
	 */
	private void toggleStepLevel( EffectButton view, int track, StepNote note ,boolean clickAtTop)
	{
		if (note != null)
		{
			if (clickAtTop) {
				note.setFlam(!note.isFlam());
				view.setFlameActive(note.isFlam());
			}else{
				float velocity;
				if(note.getVelocity() == 0.6f){velocity =0.99f;view.setAccActive(true);}else{view.setAccActive(false);velocity=0.6f;}
				note.setVelocity(velocity);
			}
			
			SongStepNotesManager.fill();
		}

	}

	
	
	/**
	 * An empty slot gets a new note, at 0.99 when accentOn is set and 0.6 otherwise. A filled slot
	 * has its entry removed and the tile's accent and flam marks cleared. Only the tile's bounds
	 * are invalidated.
	 */
	protected void toggleNote( EffectButton stepButton, int track, StepNote note , int measure, int tick )
	{
		if (note == null) {
			float velocity  = accentOn ? 0.99f : 0.6f;
			stepButton.setAccActive(accentOn);
			StepNote newNote = new StepNote( 0 , velocity , false, false,0, false);
			SongCommands.addNote( SongCommands.getCurrentPattern(), track, measure, tick, newNote);
		} else {

			// Removal needs the entry position; when findNoteEntry returns null nothing is
			// removed, while the marks below are cleared either way.
			NotePosition pos = SongCommands.getCurrentPattern().findNoteEntry( measure , tick, track);
			if (pos != null) 
			{
				SongCommands.removeNote( SongCommands.getCurrentPattern() , pos );
			}
			stepButton.setAccActive(false);
			stepButton.setFlameActive(false);
		}
		cdlView.invalidate(stepButton.getBounds() );
	}
	

	/**
	 * Toggled only by commands 25 and 26.
	 */
	private boolean accentOn;
	private boolean flameOn;

	
	
        private void addStepButton(int step, ButtonTouchListener clickListener, ButtonLongClickListener longClickListener ) 
        {
		// The label is the 1-based step number; the variant starts as the 0-based index and is the
		// slot the handlers map to a measure and tick.
		EffectButton btn = new EffectButton("" + (step + 1));
		btn.setVariant(step);
		btn.setTouchListener(clickListener);
		btn.setLongClickListener(longClickListener);
		cdlView.addButton(btn,1);
	}
        
	private void addTrackButton(int track, ButtonTouchListener clickListener,ButtonLongClickListener longClickListener ) {

		// The label starts empty; updateTrackButtons sets it to the track name on every frame.
		LevelBar btn = new LevelBar("");
		btn.setTouchListener(clickListener);
		btn.setLongClickListener(longClickListener);
		cdlView.addButton( btn ,1);
	}

	
	private void refreshOverlay() {
	}

	
	/**
	 * With 4 steps per measure each tile's variant becomes twice its index (0, 2, ..., 30), so the
	 * tiles cover every second slot. With other values the variants keep whatever they held
	 * before.
	 */
	private void updateStepStates() {

		for (int i = 0; i < 16; i++) {
			EffectButton btn = (EffectButton) cdlView.getButton( i + 8 , 1);
						
			if ( SongCommands.getCurrentPattern().getStepsPerMeasure() == 4 ) { 
				int step =  i*2;
				btn.setVariant(  step );
			}
		}
		

		for (int i = 0; i < 16; i++) {
			
			EffectButton btn = (EffectButton) cdlView.getButton( i + 8 , 1);
			
			// Tiles whose getState() returns 7 are skipped entirely. When it returns 1, a found note
			// leaves the tile state as it is.
			if ( btn.getState() == 7 ) { continue ; }

			int  track = SongState.getSelectedTrack().getIndex();
						
			int measure = btn.getVariant() / (SongCommands.getCurrentPattern().getStepsPerMeasure() * SongState.getGridDivision());
			int tick = (int) (  ( (float) ( SongState.getGridDivision() * ( btn.getVariant() % ( SongCommands.getCurrentPattern().getStepsPerMeasure() * SongState.getGridDivision() ) ) ) / (float) SongCommands.getCurrentPattern().getStepsPerMeasure() ) * 256f );
			StepNote note  = SongCommands.getCurrentPattern().findNote( measure, tick, track );

			
			// For a found note, each later check overrides the earlier one: 3 for velocity up to
			// 0.6, 5 above it, 6 for flam, 7 when the selected track is muted. An empty slot is
			// set to 2 only while playback is stopped.
			if (note != null)
			{
				if ( btn.getState() != 1) {
						
					if (note.getVelocity() <= 0.6f) { btn.setState(3);}
					if (note.getVelocity() >  0.6f) { btn.setState(5);}
					if (note.isFlam()) { btn.setState(6);}
						
					if (SongState.getSelectedTrack().isMuted()) { btn.setState(7);}
				}
			}else{
				if ( !AudioPlayer.isPlaying() )
				{
					btn.setState(2);
				}
			}


		}

	}

	/**
	 * Reads the first eight entries of the track array, so the song needs at least eight tracks.
	 * The selected track's bar gets color set 1 and the others set 0, and each bar's selected
	 * index becomes its track number.
	 */
	private void updateTrackButtons() 
	{
		for (int i = 0; i < 8; i++) 
		{
			
			CdlBaseButton btn = cdlView.getButton( i , 1);
			LevelBar levelBar = ((LevelBar)btn);
			levelBar.setLabel( SongState.getSong().getTracks()[i].getName());
			levelBar.setSelectedIndex(i);

			if ( SongState.getSelectedTrack().getIndex() == i){ 
				btn.setColors(ButtonColors.getColors( 1 ));
			}else{
				btn.setColors(ButtonColors.getColors( 0 ));
			}
		} 
	}

	/**
	 * Bars and tiles are refreshed from the song state before drawing, so each frame reflects
	 * edits made since the last one.
	 */
	private void drawFrame(Canvas canvas) {

		int track = SongState.getSelectedTrack().getIndex();

		refreshOverlay();
		updateTrackButtons();
		updateStepStates(); // draw them fresh

		for (CdlBaseButton btn : cdlView.getButtons(1)) 
		{
			btn.draw(canvas);
		}

	}

	@Override
	public void draw(Canvas canvas) {

		if (!MpcController.isReady()) {
			return;
		}

		XmlUtil.warn("DrumScreen", "draw ");

		// Layout runs on the first ready draw even when no song or pattern is loaded yet; without
		// them nothing is drawn.
		if (!layoutDone) {
			layoutButtons();
			layoutDone = true;
		}

		if (SongState.getSong() == null) {
			return;
		}

		if (SongCommands.getCurrentPattern() == null)
		{
			return;
		}

		drawFrame(canvas);

	}

	@Override
	public void onPatternStep(int patternStep) {
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onSongStep(int songStep) {
		// Steps are refreshed only when the wrapped slot changes. Since currentStep starts at
		// 0, a first call that maps to 0 does nothing.
		int mappedSlot = MpcController.wrapIndex(songStep);
		if (mappedSlot != currentStep) {

			currentStep = mappedSlot;
			refreshSteps(mappedSlot);

		}
	}

	public void clearTracks() {
		for (int i = 0; i < SongState.getSong().getTracks().length; i++) {
		}
	}

	/**
	 * Resets every tile to state 2, invalidating the tiles for which setState returns true, then
	 * marks the tile found for pos with state 1 and invalidates it.
	 */
	public void refreshSteps(int pos) {
		for (int i = 0; i < 16; i++) {
			EffectButton btn = (EffectButton) cdlView.getButton(i + 8 , 1);
			if (btn.setState(2)){ cdlView.invalidate(btn.getBounds() );}
		}

		EffectButton step = findStepAt(pos);
		if (step != null) {
			step.setState(1);
			cdlView.invalidate(step.getBounds() );
		}

		if (pos == 0) {
			clearTracks();
		}
	}

	/**
	 * Returns the first tile whose variant equals pos or pos+1, or null if none does. With
	 * variants 0, 2, ..., 30, pos 3 picks the tile with variant 4, and pos 32 finds none.
	 */
	private EffectButton findStepAt(int pos) {

		EffectButton ret = null;

		for (int i = 0; i < 16; i++) {

			EffectButton index = (EffectButton) cdlView.getButton(i + 8 , 1);

			if (index.getVariant() == pos || index.getVariant() == pos + 1) {
				ret = index;
				break;
			}
		}

		return ret;
	}

	@Override
	public void onTick(int tick) {
		for (int i = 0; i < 8; i++) {
			LevelBar track = (LevelBar) cdlView.getButton(i , 1);
			// Each track bar i gets its amplitude from the step-notes manager for this tick and
			// track index i.
			track.setAmplitude(SongStepNotesManager.readChannelLevel(tick, i));
			// Only each bar's bounds are invalidated, not the whole view.
			cdlView.invalidate(track.getBounds() );
		}
	}

	@Override
	public void onFrame(int frame) 
	{}

}
