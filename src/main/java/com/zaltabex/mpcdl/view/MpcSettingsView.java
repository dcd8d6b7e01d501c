/*
 * Settings screen of nine pads: three sample-rate pads, mono and stereo, reset, an icon-only share
 * pad, a labelled share pad, and back. Touches reach applySetting through
 * SettingsPadTouchListener; rate and channel changes update the song state, re-apply the sound
 * settings and redraw, while reset opens a confirm dialog whose yes button runs eraseDatasAndExit.
 * The layout is computed on the first draw after construction or after a size change. Checked
 * states are refreshed from the song state on every draw.
 */
package com.zaltabex.mpcdl.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.model.CdmUtils;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.mpcdl.R;
import com.zaltabex.mpcdl.view2.ColorPad;
import com.zaltabex.ui.MessageView;
import com.zaltabex.ui.listener.ButtonLongClickListener;
import com.zaltabex.ui.listener.ButtonTouchListener;

public class MpcSettingsView extends MessageView {

	private Context context;
	private ColorPad titleButton;
	/**
	 * False until layoutButtons has run for the current size; onSizeChanged clears it so the next
	 * onDraw lays the pads out again for the new width and height.
	 */
	private boolean initialized;
	private Bitmap shareIconBitmap;
	private Bitmap scaledShareBitmap;
	
	public MpcSettingsView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Initializes this view
	 */
	private void init(Context context) {
		XmlUtil.warn("MpcSettingsView", "initMpc");
		this.context = context;
		this.initialized = false;
		createButtons();
	}

	private void createButtons() {
		// configure the layout style
		setCdlLayoutType(2);

		// create the button bindings
		ButtonLongClickListener buttonlistener = new NoOpLongClickListener(this);
		ButtonTouchListener touchListener = new SettingsPadTouchListener(this);

		// create buttons
		addButton("HIFI", touchListener, buttonlistener);
		addButton("MIFI", touchListener, buttonlistener);
		addButton("LOFI", touchListener, buttonlistener);
		addButton("MONO", touchListener, buttonlistener);
		addButton("STEREO", touchListener, buttonlistener);
		addButton("RESET DATAS", touchListener, buttonlistener);
		addButton("", touchListener, buttonlistener);
		addButton("SHARE IT", touchListener, buttonlistener);
		addButton("BACK", touchListener, buttonlistener);

		// The title pad is only created if it does not exist yet.
		if (titleButton == null)
			titleButton = new ColorPad("ACME BEATBOX");
	}

	private void addButton(String label, ButtonTouchListener touchListener,
			ButtonLongClickListener buttonlistener) {
		ColorPad button;
		button = new ColorPad(label);
		button.setTouchListener(touchListener);
		button.setLongClickListener(buttonlistener);
		addButton(button, 0);
		XmlUtil.warn("MpcSettingsView", "create btn " + button.getLabel());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.initialized = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XmlUtil.warn("MpcSettingsView", "onDraw");
		if (!initialized) {
			layoutButtons();
			initialized = true;
		}
		// With no song loaded nothing is drawn, because the checked states need the song's channel
		// count.
		if (SongState.getSong() == null) {
			XmlUtil.warn("MpcSettingsView", "No song load");
		} else {
			updateFrequencyButtons();
			super.onDraw(canvas);
			titleButton.draw(canvas);
			// The share icon is scaled to two thirds of pad 6 and offset by a sixth of its width
			// and height, which centres it. Example: a 120x60 pad gets an 80x40 icon at left+20,
			// top+10.
			Rect pad = getButton(6,0).getBounds();
			canvas.drawBitmap(getSharedBitmap(), pad.left + pad.width() / 6, pad.top + pad.height() / 6, null);
		}
	}

	private void updateFrequencyButtons() {
		XmlUtil.warn("MpcSettingsView", "ch=" + SongState.getSong().getNbChannels()
				+ " freq=" + SongState.getSampleRate());
		// All five rate and channel pads are cleared first so only the pads matching the current
		// state end up checked; a rate other than 11025, 22050 or 44100 leaves no rate pad
		// checked.
		getButton(0,0).setChecked(false);
		getButton(1,0).setChecked(false);
		getButton(2,0).setChecked(false);
		getButton(4,0).setChecked(false);
		getButton(3,0).setChecked(false);
		if (SongState.getSampleRate() == 11025)
			getButton(2,0).setChecked(true);
		if (SongState.getSampleRate() == 22050)
			getButton(1,0).setChecked(true);
		if (SongState.getSampleRate() == 44100)
			getButton(0,0).setChecked(true);
		if (SongState.getSong().getNbChannels() == 2)
			getButton(4,0).setChecked(true);
		if (SongState.getSong().getNbChannels() == 1)
			getButton(3,0).setChecked(true);
	}

	private void layoutButtons() {
		int top;
		int btnHeight;
		int left;
		int btnWidth;
		int btnWidthx2;

		// The view is treated as an 8x8 grid of cells, and setBounds is passed a left, a top, a
		// width and a height. Example: on 800x480 the cells are 100x60 and btnWidthx2 is 133, so
		// the rate pads start at x=200, 333 and 466 on the row at y=120.
		btnHeight = getHeight() / 8;
		btnWidth = getWidth() / 8;
		// width of the sample rate buttons and of the share buttons
		btnWidthx2 = (btnWidth * 4) / 3;

		titleButton.setBounds(0, 0, getWidth(), btnHeight / 2);

		top = btnHeight * 2;
		left = btnWidth * 2;

		getButton(0,0).setBounds(left + 0 * btnWidthx2, top, btnWidthx2 * 1,
                btnHeight);
		getButton(1,0).setBounds(left + 1 * btnWidthx2, top, btnWidthx2 * 1,
                btnHeight);
		getButton(2,0).setBounds(left + 2 * btnWidthx2, top, btnWidthx2 * 1,
                btnHeight);

		top = btnHeight * 3;
		getButton(3,0).setBounds(btnWidth * 2, top, btnWidth * 2, btnHeight);
		getButton(4,0).setBounds(btnWidth * 4, top, btnWidth * 2, btnHeight);

		top = btnHeight * 4;
		getButton(5,0).setBounds(btnWidth * 2, top, btnWidth * 2 * 2,
                btnHeight);

		top = btnHeight * 5;
		// Pad 6, the icon-only share pad, is one rate pad wide at the left of row 5; pad 7 starts
		// at its right edge on the same row and is twice as wide.
		getButton(6,0).setBounds(btnWidth * 2, top, btnWidthx2, btnHeight);

		top = btnHeight * 6;
		getButton(8,0).setBounds(btnWidth * 2, top, btnWidth * 2 * 2,
                btnHeight);

		top = btnHeight * 5;
		getButton(7,0).setBounds(left + btnWidthx2, top,
				btnWidthx2 * 2, btnHeight);
		
	}

	/**
	 * Dispatches on the pad's id: ids 0 to 2 set the sample rate, 3 and 4 set the channel count, 5
	 * opens the erase dialog, 6 and 7 both share, and 8 finishes the settings activity. Only the
	 * rate and channel ids set refresh, so the sound settings are re-applied and the view redrawn
	 * once per touch.
	 */
	void applySetting(ColorPad button) {
		boolean refresh = false;
		if (button.getId() == 0) {
			SongState.setSampleRate(44100);
			refresh = true;
		}
		if (button.getId() == 1) {
			SongState.setSampleRate(22050);
			refresh = true;
		}
		if (button.getId() == 2) {
			SongState.setSampleRate(11025);
			refresh = true;
		}
		if (button.getId() == 3) {
			SongState.getSong().setNbChannels(1);
			refresh = true;
		}
		if (button.getId() == 4) {
			SongState.getSong().setNbChannels(2);
			refresh = true;
		}
		if (button.getId() == 6) {
			MpcController.getSettingActivity().shareApp();
		}
		if (button.getId() == 7) {
			MpcController.getSettingActivity().shareApp();
		}
		if (button.getId() == 8)
			MpcController.getSettingActivity().finish();

		if (button.getId() == 5) {
			showEraseConfirm();
		}
		
		if (refresh) {
			SongCommands.applySoundSettings();
			invalidate();
		}
	}
	
	public void showEraseConfirm() {
		// The dialog is built on the settings activity. No passes a null listener, so the dialog
		// just closes, while yes goes to ExitDialogListener.
		new AlertDialog.Builder(MpcController.getSettingActivity())
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.confirm_erase_datas_title)
				.setMessage(MpcController.getSettingActivity().getString(R.string.confirm_erase_datas))
				.setPositiveButton(R.string.yes, new ExitDialogListener(this))
				.setNegativeButton(R.string.no, null).show();
	}
	
	/**
	 * Clears the last session and the export files under the app's storage path, then finishes the
	 * settings activity; ExitDialogListener ends the process right after this returns.
	 */
	final void eraseDatasAndExit() {
        String path = CdmUtils.getStoragePath(MpcController.getSettingActivity().getApplicationContext());
        SongCommands.clearLastSession(path);
		MpcController.deleteExportFiles(path);
		MpcController.getSettingActivity().finish();
	}
	
	private Bitmap getSharedBitmap() {		
		// Returns the cached scaled icon once it exists. Otherwise the resource is decoded once
		// without density scaling and scaled to two thirds of pad 6's size; this runs from onDraw
		// after layoutButtons, so pad 6 already has bounds.
		if (scaledShareBitmap != null) {
			return scaledShareBitmap;
		}
		if (shareIconBitmap == null) {
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inScaled = false;
			shareIconBitmap = BitmapFactory.decodeResource(
					MpcController.getSettingActivity().getApplicationContext().getResources(), R.drawable.icon_share,
					decodeOptions);
		} 
		scaledShareBitmap = Bitmap.createScaledBitmap(shareIconBitmap,
        		getButton(6,0).getBounds().width()*2/3, getButton(6,0).getBounds().height()*2/3, false);
		return scaledShareBitmap;
	}

}
