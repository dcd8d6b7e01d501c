/*
 * Shows a vertical list of twelve toggleable drumkit buttons, one per kit resource, and marks the
 * one whose label matches the loaded sample set's name. The constructor builds the buttons into
 * view group 6. The first draw lays them out, and every draw syncs their checked state with
 * SongState before painting them. A tap goes through DrumkitChooseTapListener to onDrumkitTap,
 * which loads the kit named by the button label and shows the resulting kit name.
 */
package com.zaltabex.mpcdl.screen;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.model.CdmUtils;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.mpcdl.PaintPalette;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.CdlView;
import com.zaltabex.ui.listener.ButtonTouchListener;
import com.zaltabex.ui.list.Button;

import java.util.List;

public class DrumkitChooseScreen implements Screen
{
	/**
	 * Set by the first draw after layout and never cleared here, so later changes to the view size
	 * do not lay the buttons out again.
	 */
	private boolean initialized;
	private CdlView view;

	public DrumkitChooseScreen(CdlView view)
	{
		this.view=view;

		XmlUtil.warn("DrumkitChoose", "New DrumkitChooseScreen");
		initialized = false;
		DrumkitChooseTapListener drumkitChooseTapListener = new DrumkitChooseTapListener(this);
		Button btnDrumkit;
		for (int cpt = 0; cpt < 12; cpt++)
		{
			// The button text, not an index, identifies the kit: onDrumkitTap passes it to
			// loadDrumkit.
			String text = CdmUtils.getKitResourcePath(cpt);
			text = text.toUpperCase();
			// Drops the first four characters of the uppercased path. A path shorter than four
			// characters throws StringIndexOutOfBoundsException.
			text = text.substring(4);
			btnDrumkit = new Button(text);
			addDrumkitButton(drumkitChooseTapListener, btnDrumkit);
		}
	}

	private void addDrumkitButton(ButtonTouchListener drumkitChooseTapListener, Button btnDrumkit)
	{
		btnDrumkit.setTouchListener(drumkitChooseTapListener);
		btnDrumkit.setToggleable(true);
		btnDrumkit.setHighlighted(false);
		btnDrumkit.setBordered(false);
		btnDrumkit.setShadowed(false);
		// Group 6 is the same group that draw, updateDrumkitSelection and layoutDrumkitButtons
		// read back through getButtons(6).
		view.addButton(btnDrumkit, 6);
		btnDrumkit.setPaint(PaintPalette.getPadPaint(5));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaltabex.mpcdl.screen.Screen#draw(android.graphics.Canvas)
	 */
	@Override
	public void draw(Canvas canvas)
	{
		// Layout waits for the first draw, so the view's width and height are read then rather
		// than in the constructor.
		if (!initialized)
		{
			layoutDrumkitButtons();
			initialized = true;
		}
		updateDrumkitSelection();
		for (CdlBaseButton btnDrumkit : view.getButtons(6))
		{
			btnDrumkit.draw(canvas);
		}

	}

	private void updateDrumkitSelection()
	{
		XmlUtil.warn("DrumkitChoose", "majDrumkitButtons " + SongState.getSamples().getName());
		for (CdlBaseButton btn : view.getButtons(6))
		{
			XmlUtil.warn("DrumkitChoose", "majDrumkitButtons " + btn.getLabel() + "===" + SongState.getSamples().getName());
			Button btnDrumkit = (Button) btn;
			// The match ignores case, and every button is either set or cleared on each frame, so
			// any button whose label equals the name ends up marked.
			if (btnDrumkit.getLabel().equalsIgnoreCase(SongState.getSamples().getName()))
			{
				btnDrumkit.setChecked(true);
				btnDrumkit.setHighlighted(true);
				btnDrumkit.setSelected(true);
			} else
			{
				btnDrumkit.setChecked(false);
				btnDrumkit.setSelected(false);
				btnDrumkit.setHighlighted(false);
			}
		}
	}

	private void layoutDrumkitButtons()
	{
		// Example: an 800 by 1000 view gives w 100, newWidth 600, newHeight 50 and margin 12. The
		// first button's top is 62 times 2, which is 124, and each later button sits 62 lower.
		int w = view.getWidth() / 8;
		int newWidth = view.getWidth() - w * 2;

		int newHeight = view.getHeight() / 20;
		int margin = newHeight / 4;
		int newTop = 2;

		for (CdlBaseButton btn : view.getButtons(6))
		{
			btn.setBounds(w, (newHeight + margin) * newTop, newWidth, newHeight);
			newTop += 1;
		}
	}

	@Override
	public void onPatternStep(int patternStep)
	{}

	@Override
	public void onShow()
	{}

	@Override
	public void onHide()
	{}

	@Override
	public void onSongStep(int songStep)
	{}

	@Override
	public void onTick(int tick)
	{}

	@Override
	public void onFrame(int frame)
	{}


	/**
	 * The log message reads the sample name after loadDrumkit, so it shows whatever kit
	 * loadDrumkit left loaded.
	 */
	protected void onDrumkitTap(CdlBaseButton button, MotionEvent event, boolean b)
	{
		// The button label, the uppercased path tail set in the constructor, is the kit name
		// passed to loadDrumkit.
		MpcController.getMainActivity().loadDrumkit(button.getLabel());
		SongState.getEngineListener().displayMessage("DRUMKIT IS " + SongState.getSamples().getName());

	}
}
