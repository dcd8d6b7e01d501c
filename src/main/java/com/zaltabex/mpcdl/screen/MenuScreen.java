/*
 * Builds and runs the app's top bar: a dropdown of file actions, a row of navigation buttons that
 * switch screens, and edit buttons that act on the selected track of the current pattern. The
 * constructor creates every button once and registers it with the CdlView, and MenuTapListener
 * sends taps back to onMenuClick. While the controller is ready, each draw first syncs menu
 * visibility, active-screen paints and dialog visibility with the view, the player and SongState,
 * then paints the menu and dialog buttons. Per-track auto flags live in a static array shared by
 * all instances.
 */
package com.zaltabex.mpcdl.screen;

import android.content.Context;
import android.graphics.Canvas;

import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.player.AudioPlayer;
import com.zaltabex.mpcdl.AppConfig;
import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.mpcdl.PaintPalette;
import com.zaltabex.mpcdl.R;
import com.zaltabex.mpcdl.filepicker.FilePickerView;
import com.zaltabex.mpcdl.view2.RoundButton;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.CdlView;
import com.zaltabex.ui.DebugLog;
import com.zaltabex.ui.listener.ButtonLongClickListener;
import com.zaltabex.ui.listener.ButtonTouchListener;

import java.util.List;

public class MenuScreen
{
	private CdlView			view;
	// auto mode flag per track index
	private static boolean[]	autoTracks	= new boolean[16];

	/**
	 * File buttons (ids 0 to 9) and nav buttons (50 to 55) go to the menu list through
	 * createToolbarButton. Edit buttons (100 to 105) go to the tool list through createMenuButton.
	 * The file buttons are added first, which refreshButtonStates relies on when it reaches PLAY
	 * to BPM by list positions 10 to 15. The same two listeners are shared by all the buttons.
	 */
	public MenuScreen(CdlView uiWorkspace)
	{
		DebugLog.log("MenuScreen", "MenuScreen :constructor ");
		view = uiWorkspace;
		uiWorkspace.setCdlLayoutType(2);
		MenuTapListener buttonMenuTapListener = new MenuTapListener(this, view);
		MenuNoOpListener buttonMenuPressListener = new MenuNoOpListener(this);

		addFileButtons(buttonMenuTapListener, buttonMenuPressListener);
		addNavButtons(buttonMenuTapListener, buttonMenuPressListener);
		addEditButtons(buttonMenuTapListener, buttonMenuPressListener);

	}

	public void draw(Canvas canvas)
	{
		// Nothing is drawn until MpcController reports ready. State is refreshed before drawing so
		// visibility, paint and highlight match this frame. Dialog buttons are drawn after menu
		// buttons, so they appear on top.
		if (MpcController.isReady())
		{
			updateMenuState();
			refreshButtonStates();
			updateDialogs(canvas);

			DebugLog.log("MenuScreen", "MenuScreen :drawMenu ");
			for (CdlBaseButton cdlWidget : view.getCdlBaseButtonsMenu())
			{
				cdlWidget.draw(canvas);
			}
			for (CdlBaseButton cdlWidget : view.getCdlBaseButtonsDialog())
			{
				cdlWidget.draw(canvas);
			}
		}
	}

	private void addNavButtons(ButtonTouchListener buttonMenuTapListener, ButtonLongClickListener buttonMenuPressListener)
	{
		createToolbarButton("PLAY", 50, buttonMenuTapListener, buttonMenuPressListener);
		createToolbarButton("DRUM", 51, buttonMenuTapListener, buttonMenuPressListener);
		createToolbarButton("SYNTH1", 52, buttonMenuTapListener, buttonMenuPressListener);
		createToolbarButton("SYNTH2", 53, buttonMenuTapListener, buttonMenuPressListener);
		createToolbarButton("MIXER", 54, buttonMenuTapListener, buttonMenuPressListener);
		createToolbarButton("BPM", 55, buttonMenuTapListener, buttonMenuPressListener);
	}

	private void addEditButtons(ButtonTouchListener buttonMenuTapListener, ButtonLongClickListener buttonMenuPressListener)
	{
		createMenuButton("CLEAR", 100, buttonMenuTapListener, buttonMenuPressListener);
		createMenuButton("FILL", 101, buttonMenuTapListener, buttonMenuPressListener);
		createMenuButton("RAND", 102, buttonMenuTapListener, buttonMenuPressListener);
		createMenuButton("AUTO", 103, buttonMenuTapListener, buttonMenuPressListener);
		createMenuButton("COPY", 104, buttonMenuTapListener, buttonMenuPressListener);
		createMenuButton("PASTE", 105, buttonMenuTapListener, buttonMenuPressListener);
	}

	private void addFileButtons(ButtonTouchListener buttonMenuTapListener, ButtonLongClickListener buttonMenuPressListener)
	{
		createToolbarButton("=", 0, buttonMenuTapListener, buttonMenuPressListener);
		createToolbarButton("ZALTABEX DRUM PADS", 1, buttonMenuTapListener, buttonMenuPressListener);
		createToolbarButton("NEW SONG", 2, buttonMenuTapListener, buttonMenuPressListener);
		createToolbarButton("LOAD SONG", 3, buttonMenuTapListener, buttonMenuPressListener);
		createToolbarButton("SAVE SONG", 4, buttonMenuTapListener, buttonMenuPressListener);
		createToolbarButton("PICK DRUMKIT", 5, buttonMenuTapListener, buttonMenuPressListener);
		createToolbarButton("EXPORT WAVE", 6, buttonMenuTapListener, buttonMenuPressListener);
		createToolbarButton("SETTINGS", 7, buttonMenuTapListener, buttonMenuPressListener);
		createToolbarButton("HELP", 8, buttonMenuTapListener, buttonMenuPressListener);
		createToolbarButton("EXIT", 9, buttonMenuTapListener, buttonMenuPressListener);
	}

	private void createMenuButton(String menuText, int identifier, ButtonTouchListener tapListener, ButtonLongClickListener longClickListener)
	{
		// Edit buttons keep default corners, end on paint 1 and stay unhighlighted. They are
		// registered through addToolButton, not addMenuButton.
		RoundButton btnMenu = new RoundButton();
		btnMenu.setLabel(menuText);
		btnMenu.setIconText("");
		btnMenu.setId(identifier);
		btnMenu.setTouchListener(tapListener);
		btnMenu.setLongClickListener(longClickListener);
		btnMenu.setPressable(false);
		btnMenu.setHighlighted(false);
		view.addToolButton(btnMenu);

		btnMenu.setPaint(PaintPalette.getPadPaint(1));
		DebugLog.log("MenuScreen", "createBtnMenu " + btnMenu.getLabel());
	}

	private void createToolbarButton(String buttonText, int identifier, ButtonTouchListener tapListener,
			ButtonLongClickListener longClickListener)
	{
		// Builds a square-cornered menu button whose paint starts at 0; the three switches below
		// then pick paint and highlight by identifier.
		RoundButton menuButton = new RoundButton();
		menuButton.setLabel(buttonText);
		menuButton.setIconText("");
		menuButton.setId(identifier);
		menuButton.setTouchListener(tapListener);
		menuButton.setLongClickListener(longClickListener);
		menuButton.setPressable(false);
		menuButton.setHighlighted(false);
		menuButton.setCornerRadius(0);

		view.addMenuButton(menuButton);

		menuButton.setPaint(PaintPalette.getPadPaint(0));
		// Fall-through chain. With freeVersion, identifiers 2, 4, 6, 7 and 8 all reach the paint
		// 1 line. Otherwise only 8 does, and the rest keep paint 0.
		switch (identifier)
		{
		case 2:
			if (AppConfig.freeVersion != true){
				break;
			}
		case 4:
			if (AppConfig.freeVersion != true){
				break;
			}
		case 6:
			if (AppConfig.freeVersion != true){
				break;
			}
		case 7:
			if (AppConfig.freeVersion != true){
				break;
			}
		case 8:
			menuButton.setPaint(PaintPalette.getPadPaint(1));
		}

		// Every button ends highlighted except ids 0 and 1, because case 0 falls through to case
		// 1.
		menuButton.setHighlighted(true);
		switch (identifier){
		case 0:

		case 1:
			menuButton.setHighlighted(false);
			break;
		}
		
		// Nav buttons 50 to 55 all end on paint 1 here. refreshButtonStates then repaints them on
		// every draw.
		switch (identifier)
		{
		case 50:
			menuButton.setPaint(PaintPalette.getPadPaint(1));
			break;
		case 51:
			menuButton.setPaint(PaintPalette.getPadPaint(1));
			break;
		case 52:
			menuButton.setPaint(PaintPalette.getPadPaint(1));
			break;
		case 53:
			menuButton.setPaint(PaintPalette.getPadPaint(1));
			break;
		case 54:
			menuButton.setPaint(PaintPalette.getPadPaint(1));
			break;
		case 55:
			menuButton.setPaint(PaintPalette.getPadPaint(1));
			break;
		}
		DebugLog.log("MenuScreen", "createBtnMenu " + menuButton.getLabel());

	}

	protected void updateMenuState()
	{
		DebugLog.log("MenuScreen", "majMenu dawMenu=" + view.isMenuShown());

		// An empty menu list skips all of this. When shown, every menu button becomes visible and
		// the first is checked. When hidden, only ids 2 to 49 are hidden, so the "=" and title
		// buttons (0 and 1) and the nav row (50 to 55) stay visible.
		if (view.getCdlBaseButtonsMenu().size() != 0)
		{
			CdlBaseButton firstMenuButton = view.getCdlBaseButtonsMenu().get(0);
			if (view.isMenuShown())
			{
				firstMenuButton.setChecked(true);
				for (CdlBaseButton btn : view.getCdlBaseButtonsMenu())
				{
					btn.setVisible(true);
				}
			} else
			{
				firstMenuButton.setChecked(false);
				for (CdlBaseButton btn : view.getCdlBaseButtonsMenu())
				{
					if (btn.getId() >= 2 && btn.getId() < 50)
					{
						btn.setVisible(false);
					}
				}
			}
		}
	}

	/**
	 * @param canvas
	 */
	protected void updateDialogs(Canvas canvas)
	{
		// The dialog background is drawn before draw paints the dialog buttons over it. Button
		// visibility follows isDialogShown on every frame.
		if (view.isDialogShown())
		{
			view.drawDialog(canvas);
		}
		for (CdlBaseButton btn : view.getCdlBaseButtonsDialog())
		{
			if (view.isDialogShown())
			{
				btn.setVisible(true);
			} else
			{
				btn.setVisible(false);
			}
		}
	}

	protected void refreshButtonStates()
	{
		// Resets list positions 10 to 15 (PLAY to BPM under the constructor's insertion order) to
		// paint 1 before the checks below mark the active one with paint 5. The menu list needs at
		// least 16 entries or get throws.
		view.getCdlBaseButtonsMenu().get(10).setPaint(PaintPalette.getPadPaint(1));

		view.getCdlBaseButtonsMenu().get(11).setPaint(PaintPalette.getPadPaint(1));

		view.getCdlBaseButtonsMenu().get(12).setPaint(PaintPalette.getPadPaint(1));

		view.getCdlBaseButtonsMenu().get(13).setPaint(PaintPalette.getPadPaint(1));

		view.getCdlBaseButtonsMenu().get(14).setPaint(PaintPalette.getPadPaint(1));

		view.getCdlBaseButtonsMenu().get(15).setPaint(PaintPalette.getPadPaint(1));

		// PLAY alone also tracks the player in its highlight, not just its paint.
		if (AudioPlayer.isPlaying())
		{
			view.getCdlBaseButtonsMenu().get(10).setPaint(PaintPalette.getPadPaint(5));
			view.getCdlBaseButtonsMenu().get(10).setHighlighted(true);
		} else
		{
			view.getCdlBaseButtonsMenu().get(10).setHighlighted(false);
		}

		if (view.getCurrentScreenId() == 1)
		{
			view.getCdlBaseButtonsMenu().get(11).setPaint(PaintPalette.getPadPaint(5));
		}
		// SYNTH1 and SYNTH2 share screen ids 2, 3 and 4 and are told apart by the selected track
		// index, 8 or 9. For example, screen 3 with track 9 marks position 13.
		if (view.getCurrentScreenId() == 2 && SongState.getSelectedTrack().getIndex() == 8)
		{
			view.getCdlBaseButtonsMenu().get(12).setPaint(PaintPalette.getPadPaint(5));
		}
		if (view.getCurrentScreenId() == 2 && SongState.getSelectedTrack().getIndex() == 9)
		{
			view.getCdlBaseButtonsMenu().get(13).setPaint(PaintPalette.getPadPaint(5));
		}
		if (view.getCurrentScreenId() == 3 && SongState.getSelectedTrack().getIndex() == 8)
		{
			view.getCdlBaseButtonsMenu().get(12).setPaint(PaintPalette.getPadPaint(5));
		}
		if (view.getCurrentScreenId() == 3 && SongState.getSelectedTrack().getIndex() == 9)
		{
			view.getCdlBaseButtonsMenu().get(13).setPaint(PaintPalette.getPadPaint(5));
		}
		if (view.getCurrentScreenId() == 4 && SongState.getSelectedTrack().getIndex() == 8)
		{
			view.getCdlBaseButtonsMenu().get(12).setPaint(PaintPalette.getPadPaint(5));
		}
		if (view.getCurrentScreenId() == 4 && SongState.getSelectedTrack().getIndex() == 9)
		{
			view.getCdlBaseButtonsMenu().get(13).setPaint(PaintPalette.getPadPaint(5));
		}

		// Screen 5 marks MIXER and screen 7 marks BPM, matching the screens that ids 54 and 55
		// switch to in onMenuClick.
		if (view.getCurrentScreenId() == 5)
		{
			view.getCdlBaseButtonsMenu().get(14).setPaint(PaintPalette.getPadPaint(5));
		}

		if (view.getCurrentScreenId() == 7)
		{
			view.getCdlBaseButtonsMenu().get(15).setPaint(PaintPalette.getPadPaint(5));
		}

	}

	/**
	 * @param ctx
	 * @param button
	 */
	public void onMenuClick(Context ctx, RoundButton button)
	{
		DebugLog.log("MenuScreen", "clickOnMenu /toolbar : " + button.getLabel());
		// Any group other than 0 or 1 closes the menu first. The id checks below are separate ifs,
		// not else-ifs, and ids 2 to 6 also close the menu themselves.
		if (button.getGroup() != 1 && button.getGroup() !=0) {
			view.setMenuShown(false);
		}
		if (button.getId() == 0)
		{
			// Toggles the dropdown. On the next draw, updateMenuState shows or hides ids 2 to 49
			// to match.
			view.setMenuShown(!view.isMenuShown());
		}
		if (button.getId() == 2)
		{
			view.setMenuShown(false);
			MpcController.getMainActivity().showClearAllDialog();
		}
		if (button.getId() == 3)
		{
			view.setMenuShown(false);

			// In the free build, LOAD SONG, SAVE SONG and EXPORT WAVE only show a message dialog.
			// Otherwise the picker mode is set before openFilePicker so the picker opens in it.
			if (AppConfig.freeVersion == true)
			{
				MpcController.getMainActivity()
						.showMessageDialog(ctx.getString(R.string.mpcdl_name_free), ctx.getString(R.string.tomarket));

			} else
			{
				// LOAD SONG sets mode 18, SAVE SONG sets 17 and EXPORT WAVE (below) sets 15.
				FilePickerView.setPickfile_mode(18);
				MpcController.openFilePicker(ctx);
			}
		}
		if (button.getId() == 4)
		{
			view.setMenuShown(false);

			if (AppConfig.freeVersion == true)
			{
				MpcController.getMainActivity()
						.showMessageDialog(ctx.getString(R.string.mpcdl_name_free), ctx.getString(R.string.tomarket));

			} else
			{
				FilePickerView.setPickfile_mode(17);
				MpcController.openFilePicker(ctx);
			}
		}
		if (button.getId() == 5)
		{
			view.setMenuShown(false);

			// PICK DRUMKIT has no free-version check.
			MpcController.getMainActivity().getMpcView().setScreen(6);
		}
		if (button.getId() == 6)
		{
			view.setMenuShown(false);

			if (AppConfig.freeVersion == true)
			{
				MpcController.getMainActivity()
						.showMessageDialog(ctx.getString(R.string.mpcdl_name_free), ctx.getString(R.string.tomarket));

			} else
			{
				FilePickerView.setPickfile_mode(15);
				MpcController.openFilePicker(ctx);
			}
		}
		if (button.getId() == 7)
		{
			MpcController.openSettings(ctx);
		}
		if (button.getId() == 8)
		{
			MpcController.openHelp(ctx);
		}

		if (button.getId() == 9)
		{
			SongState.getEngineListener().quit();
		}

		if (button.getId() == 50)
		{
			MpcController.togglePlay();
		}
		if (button.getId() == 51)
		{
			MpcController.getMainActivity().getMpcView().setScreen(1);
		}

		if (button.getId() == 52)
		{
			// The track is selected before switching to screen 2, so refreshButtonStates can tell
			// SYNTH1 (track 8) from SYNTH2 (track 9). The tracks array needs at least ten entries.
			SongState.setSelectedTrack(SongState.getSong().getTracks()[8]);
			MpcController.getMainActivity().getMpcView().setScreen(2);
		}

		if (button.getId() == 53)
		{
			SongState.setSelectedTrack(SongState.getSong().getTracks()[9]);
			MpcController.getMainActivity().getMpcView().setScreen(2);
		}
		if (button.getId() == 54)
		{
			MpcController.getMainActivity().getMpcView().setScreen(5);
		}
		if (button.getId() == 55)
		{
			MpcController.getMainActivity().getMpcView().setScreen(7);
		}

		if (button.getId() == 100)
		{
			// CLEAR acts only on screens 1 and 2. Screen 2 clears the track's values at the
			// current lock level, screen 1 clears the whole track in the current pattern, and on
			// any other screen the button does nothing.
			if (view.getCurrentScreenId() == 2)
			{
				SongCommands.clearTrackValue(SongCommands.getCurrentPattern(), SongState.getSelectedTrack().getIndex(),
						SongCommands.getLockLevel());
				SongState.getEngineListener().displayMessage("CLEAR PART TRACK " +SongCommands.getLockLevel()+" "+ SongState.getSelectedTrack().getName());
			}
			if (view.getCurrentScreenId() == 1)
			{
				SongCommands.clearTrack(SongCommands.getCurrentPattern(), SongState.getSelectedTrack().getIndex());
				SongState.getEngineListener().displayMessage("CLEAR TRACK" + SongState.getSelectedTrack().getName());
			}

		}

		if (button.getId() == 101)
		{

			// FILL and RAND act on the selected track in the current pattern, whatever screen is
			// showing.
			SongCommands.generateTrackSteps(SongCommands.getCurrentPattern(), SongState.getSelectedTrack().getIndex());
			SongState.getEngineListener().displayMessage("FILL TRACK");
		}
		if (button.getId() == 102)
		{

			SongCommands.generateTrackRiff(SongCommands.getCurrentPattern(), SongState.getSelectedTrack().getIndex());
			SongState.getEngineListener().displayMessage("RAND TRACK");
		}
		if (button.getId() == 103)
		{
			// The flag is static, so it outlives any one MenuScreen. A track index of 16 or more
			// throws ArrayIndexOutOfBoundsException. Turning the flag off also unmutes the track,
			// looked up by index in the song's tracks.
			int trackIndex = SongState.getSelectedTrack().getIndex();
			autoTracks[trackIndex] = !autoTracks[trackIndex];
			if (autoTracks[SongState.getSelectedTrack().getIndex()])
			{
				SongState.getEngineListener().displayMessage("AUTO TRACK ON FOR TRACK " + SongState.getSelectedTrack().getName());
			} else
			{
				SongState.getEngineListener().displayMessage("AUTO TRACK OFF FOR TRACK " + SongState.getSelectedTrack().getName());
				SongCommands.setTrackMute(SongState.getSong().getTracks()[SongState.getSelectedTrack().getIndex()], false);
			}
		}
		if (button.getId() == 104)
		{
			// COPY stores the current pattern in the paste buffer. PASTE applies the buffer, and
			// its message names the current pattern after pasting.
			SongCommands.copyToPasteBuffer(SongCommands.getCurrentPattern());
			SongState.getEngineListener().displayMessage("Copy Pattern " + SongCommands.getCurrentPattern().getName());
		}
		if (button.getId() == 105)
		{
			SongCommands.pastePattern();
			SongState.getEngineListener().displayMessage("paste Pattern " + SongCommands.getCurrentPattern().getName());
		}
	}

}
