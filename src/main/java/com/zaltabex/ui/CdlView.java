package com.zaltabex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A view that holds buttons in numbered groups, plus a menu list and a dialog list, and draws
 * them on its canvas. The current screen id names the group that takes touches: the view is its
 * own gesture listener and hands a tap, long press or scroll to the button under the finger, in
 * the dialog (when shown), the menu or the current group, in that order.
 */
public class CdlView extends View implements GestureDetector.OnGestureListener {

	// tap highlight, counted down by CdlViewTickTask every 200 ms
	int highlightTicks;
	boolean highlighting;
	CdlBaseButton highlightedButton;
	Handler highlightHandler = new Handler(Looper.getMainLooper());
	private final Runnable tickTask = new CdlViewTickTask(this);

	protected Rect textBounds = new Rect();
	protected RectF boxRect = new RectF();
	protected RectF barRect = new RectF();

	private final Map<Integer, List<CdlBaseButton>> groups = new HashMap<Integer, List<CdlBaseButton>>();
	private final List<CdlBaseButton> menuButtons = new ArrayList<CdlBaseButton>();
	private final List<CdlBaseButton> dialogButtons = new ArrayList<CdlBaseButton>();
	private boolean menuShown;
	private int currentScreenId;
	private int layoutType;

	private final GestureDetector gestureDetector;
	/** the button under the finger since the last down event */
	private CdlBaseButton touchedButton;

	private static final Comparator<CdlBaseButton> BY_ID = new Comparator<CdlBaseButton>() {
		@Override
		public int compare(CdlBaseButton a, CdlBaseButton b) {
			return a.getId() - b.getId();
		}
	};

	public CdlView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		gestureDetector = new GestureDetector(context, this);
	}

	/**
	 * Adds the button to the group; unless an id was set, its id is its index in the group.
	 */
	public void addButton(CdlBaseButton button, int group) {
		List<CdlBaseButton> buttons = getButtons(group);
		button.group = group;
		if (!button.idSet) {
			button.id = buttons.size();
		}
		buttons.add(button);
	}

	/**
	 * The button of the group with that id, or null.
	 */
	public CdlBaseButton getButton(int id, int group) {
		for (CdlBaseButton button : getButtons(group)) {
			if (button.getId() == id) {
				return button;
			}
		}
		return null;
	}

	public List<CdlBaseButton> getButtons(int group) {
		List<CdlBaseButton> buttons = groups.get(group);
		if (buttons == null) {
			buttons = new ArrayList<CdlBaseButton>();
			groups.put(group, buttons);
		}
		return buttons;
	}

	/**
	 * Puts the group's buttons in id order before they are drawn.
	 */
	public void prepareGroup(int group) {
		Collections.sort(getButtons(group), BY_ID);
	}

	/**
	 * Menu buttons belong to group 0 and keep the id they were given.
	 */
	public void addMenuButton(CdlBaseButton button) {
		button.group = 0;
		menuButtons.add(button);
		layoutMenu();
	}

	/**
	 * Tool buttons make up the dialog; they belong to group 1.
	 */
	public void addToolButton(CdlBaseButton button) {
		button.group = 1;
		dialogButtons.add(button);
		layoutMenu();
	}

	public List<CdlBaseButton> getCdlBaseButtonsMenu() {
		return menuButtons;
	}

	public List<CdlBaseButton> getCdlBaseButtonsDialog() {
		return dialogButtons;
	}

	public boolean isMenuShown() {
		return menuShown;
	}

	public void setMenuShown(boolean menuShown) {
		this.menuShown = menuShown;
		invalidate();
	}

	/**
	 * The dialog of tool buttons is shown with the open menu.
	 */
	public boolean isDialogShown() {
		return menuShown && !dialogButtons.isEmpty();
	}

	/**
	 * Draws the dialog's backing box, around its buttons.
	 */
	public void drawDialog(Canvas canvas) {
		boxRect.setEmpty();
		for (CdlBaseButton button : dialogButtons) {
			boxRect.union(button.getBounds().left, button.getBounds().top, button.getBounds().right,
					button.getBounds().bottom);
		}
		canvas.drawRect(boxRect, ButtonColors.getBackgroundPaint());
		canvas.drawRect(boxRect, ButtonColors.getBorderPaint());
	}

	public int getCurrentScreenId() {
		return currentScreenId;
	}

	public void setCurrentScreenId(int currentScreenId) {
		this.currentScreenId = currentScreenId;
	}

	/**
	 * Type 2 lays the menu out over the view: entries 0 and 1 as a bar along the top, the other
	 * entries below 50 as a column dropping from it, entries 50 and up as a bar along the bottom,
	 * and the tool buttons as a column beside the dropped one.
	 */
	public void setCdlLayoutType(int layoutType) {
		this.layoutType = layoutType;
		layoutMenu();
	}

	private void layoutMenu() {
		int w = getWidth();
		int h = getHeight();
		if (layoutType != 2 || w == 0) {
			return;
		}
		int barHeight = Math.min(w, h) / 16;
		int rowHeight = h / 12;
		int bottomCount = 0;
		for (CdlBaseButton button : menuButtons) {
			if (button.getId() >= 50) {
				bottomCount++;
			}
		}
		int dropped = 0;
		int bottom = 0;
		for (CdlBaseButton button : menuButtons) {
			if (button.getId() == 0) {
				button.setBounds(0, 0, barHeight * 2, barHeight);
			} else if (button.getId() == 1) {
				button.setBounds(barHeight * 2, 0, w - barHeight * 2, barHeight);
			} else if (button.getId() < 50) {
				button.setBounds(0, barHeight + dropped++ * rowHeight, w / 2, rowHeight);
			} else {
				button.setBounds(bottom++ * w / bottomCount, h - rowHeight, w / bottomCount, rowHeight);
			}
		}
		for (int i = 0; i < dialogButtons.size(); i++) {
			dialogButtons.get(i).setBounds(w / 2, barHeight + i * rowHeight, w / 2, rowHeight);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		layoutMenu();
	}

	/**
	 * Asks for a redraw, from any thread.
	 */
	public void refresh() {
		postInvalidate();
	}

	/**
	 * Ends a tap highlight at once.
	 */
	public void clear() {
		if (highlighting) {
			highlightHandler.removeCallbacks(tickTask);
			highlighting = false;
			highlightedButton.setHighlighted(false);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawContent(canvas, currentScreenId);
	}

	/**
	 * Draws the buttons of the group.
	 */
	public void drawContent(Canvas canvas, int group) {
		for (CdlBaseButton button : getButtons(group)) {
			button.draw(canvas);
		}
	}

	/**
	 * Draws the text centred in boxRect.
	 */
	protected void drawTextInBox(Canvas canvas, String text, Paint paint) {
		paint.getTextBounds(text, 0, text.length(), textBounds);
		canvas.drawText(text, boxRect.centerX() - textBounds.exactCenterX(),
				boxRect.centerY() - textBounds.exactCenterY(), paint);
	}

	private CdlBaseButton findButton(float x, float y) {
		CdlBaseButton button = null;
		if (isDialogShown()) {
			button = findButton(dialogButtons, x, y);
		}
		if (button == null) {
			button = findButton(menuButtons, x, y);
		}
		if (button == null) {
			button = findButton(getButtons(currentScreenId), x, y);
		}
		return button;
	}

	/**
	 * The last drawn, so topmost, visible button under the point.
	 */
	private CdlBaseButton findButton(List<CdlBaseButton> buttons, float x, float y) {
		for (int i = buttons.size() - 1; i >= 0; i--) {
			CdlBaseButton button = buttons.get(i);
			if (button.isVisible() && button.getBounds().contains((int) x, (int) y)) {
				return button;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& touchedButton != null && touchedButton.isPressed()) {
			touchedButton.setPressed(false);
			invalidate();
		}
		return handled;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		touchedButton = findButton(e.getX(), e.getY());
		if (touchedButton != null && touchedButton.isPressable()) {
			touchedButton.setPressed(true);
			invalidate();
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Taps the button, selects it in its group if selectable, and highlights it for a moment if
	 * pressable.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		CdlBaseButton button = touchedButton;
		if (button == null) {
			return false;
		}
		button.onTap(e);
		if (button.isSelectable() && getButtons(currentScreenId).contains(button)) {
			for (CdlBaseButton other : getButtons(currentScreenId)) {
				other.setSelected(other == button);
			}
		}
		if (button.isPressable() && !button.isHighlighted()) {
			clear();
			button.setHighlighted(true);
			highlightedButton = button;
			highlighting = true;
			highlightTicks = 2;
			highlightHandler.postDelayed(tickTask, 200);
		}
		invalidate();
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (touchedButton != null) {
			touchedButton.onLongPress(e);
			invalidate();
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (touchedButton == null) {
			return false;
		}
		touchedButton.onScroll(e1, e2, distanceX, distanceY);
		invalidate();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

}
