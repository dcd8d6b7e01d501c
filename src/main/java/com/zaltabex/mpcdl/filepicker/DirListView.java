/*
 * Scrollable list widget on CdlBaseButton that shows the entries of the current directory, twelve
 * rows at a time. Each row is tagged as a directory, song or kit, and the touched row can be
 * selected. scrollRows is a fractional row offset: onScroll changes it and clamps it to the list,
 * drawEntries and drawScrollbar read it, and indexAt uses it to map a tap to an index. Entries are
 * read as names relative to MpcController.getCurrentDir(). A tap selects a row and then goes up,
 * enters a directory or reports a file to the file browser. After each directory change the
 * browser is refreshed.
 */
package com.zaltabex.mpcdl.filepicker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.mpcdl.PaintPalette;
import com.zaltabex.ui.ButtonColors;
import com.zaltabex.ui.CdlBaseButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** this class is used <p>
 * - to display current dir list
 * - to select a file or a directory from the list
 */
public class DirListView extends CdlBaseButton {

	/**
	 * Each element's toString() is taken as a file name in the current directory.
	 */
	protected List entries = new ArrayList();

	/**
	 * Changed only together with selectedIndex through selectIndex; until then it holds the
	 * placeholder "no_value".
	 */
	private String selectedName;
	private int selectedIndex;
	/**
	 * Reset to 0 by resetState and read by refreshSelection as the index to return to.
	 */
	private int savedIndex = 0;

	/**
	 * Can be fractional, so rows may be drawn partly shifted; 0 means the first entry is at the
	 * top.
	 */
	private float scrollRows;
	private int lineCount = 12;
	private boolean resetOnNavigate;

	public DirListView() {
		resetState("default_title");
	}

	private void resetState(String title) {

		setBounds(10, 10, 20, 20);
		setCornerRadius(0f);
		scrollRows = 0f;
		savedIndex = 0;
		selectedIndex = savedIndex;
		this.title = title;
		selectedName = "no_value";

	}

	@Override
	public void draw(Canvas canvas) {
		if (isVisible()) {

			// With an empty list only the borders and highlight are drawn, after a warning is
			// logged.
			if (entries.size() == 0) {

				XmlUtil.warn("MpcDirList", "draw nothing to draw : empty file list");

			} else {

				drawEntries(canvas);
			}
			drawBottomBorder(canvas);
			drawTopBorder(canvas);

			if (isHighlighted()) {
				rectF.set(bounds.left + padding, bounds.top + padding, bounds.right - padding, bounds.bottom - padding);
				canvas.drawRoundRect(rectF, cornerRadiusX, cornerRadiusY, ButtonColors.getHighlightPaint());
			}
		}
	}

	private void drawTopBorder(Canvas canvas) {

		// The borders are 8-pixel bands just outside the top and bottom of the bounds.
		int topLine = bounds.top - 8;
		rectF.set(bounds.left + padding, topLine, bounds.right - padding, bounds.top);
		canvas.drawRect(rectF, ButtonColors.getBorderPaint());


	}
	private void drawBottomBorder(Canvas canvas) {

		int bottomLine = bounds.bottom + 8;
		rectF.set(bounds.left + padding, bounds.bottom, bounds.right - padding, bottomLine);
		canvas.drawRect(rectF, ButtonColors.getBorderPaint());

	}

	/**
	 * draw file list entries of entries list
	 * @param canvas target canvas
	 */
	private void drawEntries(Canvas canvas) {

		// With height 300, padding 10 and radiusX 20, innerHeight = 270, so lineHeight = 270 / 12 = 22.
		int innerHeight = buttonHeight - (padding + padding+ (int) cornerRadiusX /2);
		int lineHeight = innerHeight / getVisibleRows();

		// Drawing starts at the whole part of scrollRows, but each row is offset by i -
		// scrollRows; with scrollRows 2.5 and lineHeight 22, row 2 starts 11 pixels above the
		// inner top.
		final int start = (int) scrollRows;

		for (int i = start; i < entries.size(); i++) {

			float top_i = (bounds.top + (int) cornerRadiusX /2) + ((i - scrollRows) * lineHeight);

			// Rows outside the bounds are skipped, yet the loop still walks all remaining entries.
			if (top_i + lineHeight < bounds.top || top_i > bounds.bottom ) {

				//performance : do nothing if is outside visible area
				continue;
			}

			float bottom_i = top_i + lineHeight;
			rectF.set((float) bounds.left + padding + ((int) cornerRadiusX /2),
					top_i,
					bounds.right - padding - ((int) cornerRadiusX /2),
					bottom_i);

			if (i == getSelectedIndex()) {

				canvas.drawRoundRect(rectF, cornerRadiusX, cornerRadiusY, ButtonColors.getSelectedPaint());

			} else {

				// Rows other than the selected one use backgroundPaint when set, else the first
				// pad paint.
				if (backgroundPaint == null) {
					canvas.drawRect(rectF, PaintPalette.getPadPaint(0));
				} else {
					canvas.drawRect(rectF, backgroundPaint);
				}

			}

			// Whether an entry is a directory is checked on disk for every row on every draw.
			File file_i = new File(MpcController.getCurrentDir(), entries.get(i).toString());
			String prefix = "";
			String name = entries.get(i).toString();
			
			if (file_i.isDirectory()) {
				prefix = "<DIR> ";
			}
			
			// The suffix tests lower-case the name, but replace is case sensitive, so "A.SONG.XML"
			// gets the <SONG> prefix and keeps its suffix; a later match overwrites an earlier
			// prefix.
			if (isSongFile(entries.get(i).toString())) {
				name = name.replace(".song.xml", "");
				prefix = "<SONG> ";
			}
			
			if (isKitFile(entries.get(i).toString())) {
				prefix = "<KIT> ";
				name = name.replace(".drumkit.zip", "");
			}

			String displayedText = prefix + name;

			String str = formatLabel(ButtonColors.getLabelStyle(),
					labelMode, getMaxLabelLength(), displayedText);
			int innerWidth = buttonWidth - (padding + padding );

			// The text size is recomputed for each row from the label length, and the result is
			// applied to the one shared text paint.
			float size = ButtonColors.computeTextSize(str.length(), innerWidth, padding + padding + lineHeight);

			Paint paint_i = PaintPalette.getTextPaint(size, MpcController.getMainActivity().getApplicationContext());
			drawLabel(canvas, str, paint_i);
		}

		// When all entries fit in twelve rows, the scroll offset is reset, so a list that got
		// shorter is shown from the top.
		if (entries.size() > lineCount) {
			drawScrollbar(canvas);
		} else {
			scrollRows = 0f;
		}

	}
	private boolean isSongFile(String fileName) {

		String lcName = fileName.toLowerCase().trim();

		if(lcName.endsWith(".song.xml")) {
			return true;
		} else {
			return false;
		}
	}
	private boolean isKitFile(String fileName) {

		String lcName = fileName.toLowerCase().trim();

		if(lcName.endsWith(".drumkit.zip")) {
			return true;
		} else {
			return false;
		}
	}

	private void drawScrollbar(Canvas canvas) {

		int offset = 8;
		int x = bounds.right - offset - padding - (int) cornerRadiusX / 2;
		int scrollWidth = 8;
		int trackHeight = bounds.bottom - padding - (int) cornerRadiusX / 2 - (bounds.top + padding + (int) cornerRadiusX / 2);

        rectF.set((float) x,
                (float) bounds.top + padding + (int) cornerRadiusX /2,
                (float) x + scrollWidth,
                (float) bounds.bottom - padding - (int) cornerRadiusX /2);
        canvas.drawRect(rectF, ButtonColors.getScrollTrackPaint());

        // The thumb offset is scrollRows * trackHeight / size and its length 12 * trackHeight /
        // size; for 48 entries, trackHeight 240 and scrollRows 12, both come to 60.
        rectF.set((float) x,
                (float) (bounds.top + padding + (int) cornerRadiusX /2 + (int) (scrollRows * trackHeight / entries.size())),
                (float) x + scrollWidth,
                (float) (bounds.top + padding + (int) cornerRadiusX /2 + (int) (scrollRows * trackHeight / entries.size()) + getVisibleRows() * trackHeight / entries.size()));
        canvas.drawRect(rectF, ButtonColors.getSelectedPaint());

    }


	@Override
	public void onScroll(MotionEvent lastEvent, MotionEvent currentEvent, float distanceX,
			float distanceY) {

		int lineHeight = (buttonHeight - (padding+padding+(int) cornerRadiusX /2)) / getVisibleRows();
		// Pixels are converted to rows: distanceY 44 with lineHeight 22 moves the list by 2 rows.
		scrollRows = scrollRows + (distanceY / lineHeight);

		// The upper clamp comes first: with fewer than twelve entries it yields a negative value,
		// which the lower clamp then raises to 0.
		if (scrollRows + getVisibleRows() >= entries.size()) {
			scrollRows = entries.size() - getVisibleRows();
		}

		if (scrollRows < 0) {
			scrollRows = 0f;
		}

		super.onScroll(lastEvent, currentEvent, distanceX, distanceY);
	}


	@Override
	public void onTap(MotionEvent lastEvent) {

		// An empty list returns early, so super.onTap is not called either.
		if (entries.isEmpty()) {
			return;
		}

		// An index outside the list is ignored by selectIndex, and the previous selection is then
		// acted on.
		selectIndex(indexAt(lastEvent.getY()));

		File file_i = new File(MpcController.getCurrentDir() + File.separatorChar + getSelectedName());
		XmlUtil.warn("MpcDirList", "singleTapUp on lig " + getSelectedIndex() + "= " +  file_i.toString()
				+ " dir=" + file_i.isDirectory());

		// The ".." entry takes this branch. getParentPath is applied twice to the path ending in
		// that entry.
		if (getSelectedName().equals("..")) {
			XmlUtil.warn("MpcDirList","file is directory" + file_i.getAbsoluteFile().toString() + " "
					+ file_i.getName());
			resetOnNavigate = false;
			scrollRows = 0f;

			String parentPath = MpcController.getParentPath(file_i.getAbsoluteFile());

			File newDir = new File(parentPath);
			String parentPath1 = MpcController.getParentPath(newDir);
			File newDir1 = new File(parentPath1);
			XmlUtil.warn("MpcDirList", "new dir is " + newDir1);

			scrollRows = 0;
			MpcController.setCurrentDir(parentPath1 + "/");

			MpcController.getPickFilesActivity().getFileBrowser().refresh();

		} else if (file_i.isDirectory()) {

			// Entering a directory resets the scroll before the browser reloads the list.
			scrollRows = 0f;
			MpcController.setCurrentDir(file_i.getAbsolutePath() + File.separatorChar);
			MpcController.getPickFilesActivity().getFileBrowser().refresh();


		} else {

			// A file is reported by name only; the selection and current directory stay as they
			// are.
			MpcController.getPickFilesActivity().getFileBrowser().onFileSelected(getSelectedName());

		}


		super.onTap(lastEvent);

	}



	/**
	 * The row at the height y, converted to an index and offset by the scroll; it may lie outside
	 * the list.
	 */
	public int indexAt(float y) {
		// Example: top 100, lineHeight 22, y 166 and scrollRows 1.5 give 66 / 22 + 1.5 = 4.5,
		// truncated to 4.
		int lineHeight = (buttonHeight - (padding + padding + (int) cornerRadiusX /2)) / getVisibleRows();
		return (int) ((y - getTop()) /lineHeight + scrollRows);
	}

	@Override
	public void onLongPress(MotionEvent displayedText) {
		// A long press moves the selection back to savedIndex, or to 0 when that is out of range.
		refreshSelection();
		super.onLongPress(displayedText);

	}

	public void refreshSelection() {
		int index = savedIndex;
		if (index >= entries.size() || index < 0) {
			index = 0;
		}

		selectIndex(index);
	}

	public void selectIndex(int index) {

		// Out-of-range indices leave the selection unchanged.
		if (index < entries.size() && index >= 0) {
			selectedIndex = index;
			selectedName = entries.get(index).toString().trim();
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public String getSelectedName() {
		return selectedName;
	}

	public void setEntries(List entries) {
		// The list is stored by reference and scrollRows is kept. An empty list leaves the
		// previous selection in place.
		this.entries = entries;

		if (entries.size() > 0) {
			selectIndex(0);
		}
	}

	private int getVisibleRows() {
		return lineCount;
	}

}
