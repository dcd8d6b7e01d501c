package com.zaltabex.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zaltabex.ui.listener.ApplyListener;
import com.zaltabex.ui.listener.ButtonDragListener;
import com.zaltabex.ui.listener.ButtonLongClickListener;
import com.zaltabex.ui.listener.ButtonTouchListener;
import com.zaltabex.ui.listener.ClickListener;
import com.zaltabex.ui.listener.ScrollListener;

/**
 * A widget drawn on its CdlView's canvas, not an Android view. The view hit-tests its bounds and
 * calls onTap, onLongPress and onScroll, which fire the listeners; subclasses override draw and
 * the hooks and call super to keep the listeners.
 */
public class CdlBaseButton {

	private static final Rect sharedRect = new Rect();
	private static final Paint disabledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	static {
		disabledPaint.setColor(0xA0000000);
	}

	protected Rect bounds = new Rect();
	protected int padding = 2;
	protected float cornerRadiusX = 6;
	protected float cornerRadiusY = 6;
	protected int buttonWidth;
	protected int buttonHeight;

	// scratch rectangles for drawing
	protected RectF rectF = new RectF();
	protected RectF tmpRect = new RectF();
	protected RectF innerRect = new RectF();
	protected RectF roundRect = new RectF();
	protected RectF borderRect = new RectF();
	protected RectF fillRect = new RectF();
	protected Rect textBounds = new Rect();

	protected int displayStyle;
	/** the label */
	protected String title = "";
	protected int baseColor = ButtonColors.defaultFillColor();
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** paint of list rows; null draws them with a gradient */
	protected Paint itemPaint;
	protected Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** null means ButtonColors.getBackgroundPaint() */
	protected Paint backgroundPaint;
	protected boolean pressed;
	/** 0 cuts a long label at its end, 1 at its start */
	protected int labelMode;

	int id;
	boolean idSet;
	int group;

	private int color = ButtonColors.defaultFillColor();
	private boolean visible = true;
	private boolean enabled = true;
	private boolean highlighted;
	private boolean selected;
	private boolean checked;
	private boolean pressable = true;
	private boolean selectable = true;
	private boolean labelOnly;
	private boolean bordered;
	private int borderWidth = 2;
	private float textSize;
	private String iconText = "";
	private int maxLabelLength = 40;

	private ButtonTouchListener touchListener;
	private ButtonLongClickListener longClickListener;
	private ButtonDragListener dragListener;
	private ClickListener clickListener;
	private ApplyListener applyListener;
	private ScrollListener scrollListener;

	public CdlBaseButton() {
		paint.setColor(color);
	}

	/**
	 * A rectangle any caller may use as scratch.
	 */
	public static Rect getSharedRect() {
		return sharedRect;
	}

	public void setBounds(int left, int top, int width, int height) {
		bounds.set(left, top, left + width, top + height);
		buttonWidth = width;
		buttonHeight = height;
	}

	public Rect getBounds() {
		return bounds;
	}

	public int getLeft() {
		return bounds.left;
	}

	public int getTop() {
		return bounds.top;
	}

	public int getRight() {
		return bounds.right;
	}

	public int getBottomY() {
		return bounds.bottom;
	}

	public int getWidth() {
		return bounds.width();
	}

	public int getHeight() {
		return bounds.height();
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public void setCornerRadius(float radius) {
		cornerRadiusX = radius;
		cornerRadiusY = radius;
	}

	/**
	 * The index within its group unless an id was set.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
		idSet = true;
	}

	public int getGroup() {
		return group;
	}

	public String getLabel() {
		return title;
	}

	public void setLabel(String label) {
		title = label;
	}

	public void setIconText(String iconText) {
		this.iconText = iconText;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public boolean isPressed() {
		return pressed;
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * A pressable button shows it is pressed and, once tapped, a short highlight.
	 */
	public boolean isPressable() {
		return pressable;
	}

	public void setPressable(boolean pressable) {
		this.pressable = pressable;
	}

	/**
	 * A tap on a selectable button selects it and deselects the others of its group.
	 */
	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * A label-only button draws no background.
	 */
	public void setLabelOnly(boolean labelOnly) {
		this.labelOnly = labelOnly;
	}

	public boolean hasBorder() {
		return bordered;
	}

	public void setBordered(boolean bordered) {
		this.bordered = bordered;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
		paint.setColor(color);
	}

	/**
	 * Copies the paint, so the shared palette paints are never changed by the button.
	 */
	public void setPaint(Paint paint) {
		this.paint.set(paint);
		color = paint.getColor();
	}

	public void setColors(ButtonColors colors) {
		baseColor = colors.getColor();
		setColor(colors.getColor());
	}

	public Paint getBackgroundPaint() {
		return backgroundPaint == null ? ButtonColors.getBackgroundPaint() : backgroundPaint;
	}

	public void setTouchListener(ButtonTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	public void setLongClickListener(ButtonLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public void setDragListener(ButtonDragListener dragListener) {
		this.dragListener = dragListener;
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setApplyListener(ApplyListener applyListener) {
		this.applyListener = applyListener;
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * A tap: onTouch, then the click listener.
	 */
	public void onTap(MotionEvent event) {
		onTouch(event);
		if (clickListener != null) {
			clickListener.onClick(this, event);
		}
	}

	/**
	 * Fires the touch listener.
	 */
	public void onTouch(MotionEvent event) {
		if (touchListener != null) {
			touchListener.onTouch(this, event);
		}
	}

	/**
	 * Fires the long-click listener, then the apply listener.
	 */
	public void onLongPress(MotionEvent event) {
		if (longClickListener != null) {
			longClickListener.onLongClick(this, event);
		}
		if (applyListener != null) {
			applyListener.onApply(this, event);
		}
	}

	/**
	 * One drag step: fires the drag listener, then the scroll listener.
	 */
	public void onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
		if (dragListener != null) {
			dragListener.onDrag(this, down, move, distanceX, distanceY);
		}
		if (scrollListener != null) {
			scrollListener.onScroll(this, down, move, distanceX, distanceY);
		}
	}

	/**
	 * Draws the background (highlight colour when checked), then the highlight, pressed and
	 * disabled overlays and the border. Subclasses draw their content over it.
	 */
	public void draw(Canvas canvas) {
		if (!visible) {
			return;
		}
		roundRect.set(bounds.left + padding, bounds.top + padding, bounds.right - padding,
				bounds.bottom - padding);
		if (!labelOnly) {
			canvas.drawRoundRect(roundRect, cornerRadiusX, cornerRadiusY,
					checked ? ButtonColors.getSelectedPaint() : paint);
		}
		if (highlighted) {
			canvas.drawRoundRect(roundRect, cornerRadiusX, cornerRadiusY, ButtonColors.getHighlightPaint());
		}
		if (pressed) {
			canvas.drawRoundRect(roundRect, cornerRadiusX, cornerRadiusY, ButtonColors.pressedPaint());
		}
		if (!enabled) {
			canvas.drawRoundRect(roundRect, cornerRadiusX, cornerRadiusY, disabledPaint);
		}
		if (bordered) {
			ButtonColors.getBorderPaint().setStrokeWidth(borderWidth);
			canvas.drawRoundRect(roundRect, cornerRadiusX, cornerRadiusY, ButtonColors.getBorderPaint());
		}
	}

	private void drawText(Canvas canvas, String text, Paint paint, float centerX, float centerY) {
		paint.getTextBounds(text, 0, text.length(), textBounds);
		canvas.drawText(text, centerX - textBounds.exactCenterX(), centerY - textBounds.exactCenterY(), paint);
	}

	protected void drawCenteredText(Canvas canvas, String text, Paint paint) {
		drawText(canvas, text, paint, bounds.exactCenterX(), bounds.exactCenterY());
	}

	/**
	 * Centred in tmpRect.
	 */
	protected void drawTextInRect(Canvas canvas, String text, Paint paint) {
		drawText(canvas, text, paint, tmpRect.centerX(), tmpRect.centerY());
	}

	protected void drawTextInTopHalf(Canvas canvas, String text, Paint paint) {
		drawText(canvas, text, paint, bounds.exactCenterX(), bounds.top + bounds.height() / 4f);
	}

	protected void drawTextInBottomHalf(Canvas canvas, String text, Paint paint) {
		drawText(canvas, text, paint, bounds.exactCenterX(), bounds.bottom - bounds.height() / 4f);
	}

	/**
	 * Centred on the bottom edge, inside the padding.
	 */
	protected void drawSubLabel(Canvas canvas, String text, Paint paint) {
		paint.getTextBounds(text, 0, text.length(), textBounds);
		canvas.drawText(text, bounds.exactCenterX() - textBounds.exactCenterX(),
				bounds.bottom - padding - textBounds.bottom, paint);
	}

	/**
	 * The label centred, in the largest size that fits, or the text size set if larger.
	 */
	protected void drawLabel(Canvas canvas) {
		rectF.set(bounds);
		drawLabel(canvas, getLabel(), labelPaint(getLabel()));
	}

	/**
	 * Centred in rectF.
	 */
	protected void drawLabel(Canvas canvas, String text, Paint paint) {
		drawText(canvas, text, paint, rectF.centerX(), rectF.centerY());
	}

	/**
	 * The icon text, if any, before the label.
	 */
	protected void drawLabels(Canvas canvas) {
		String text = iconText.length() > 0 ? iconText + " " + getLabel() : getLabel();
		rectF.set(bounds);
		drawLabel(canvas, text, labelPaint(text));
	}

	/**
	 * A size set is the least the label takes: it still grows to the size that fits its box.
	 */
	private Paint labelPaint(String text) {
		return ButtonColors.getTextPaint(Math.max(textSize,
				ButtonColors.computeTextSize(text.length(), buttonWidth - padding * 2, buttonHeight - padding * 2)));
	}

	/**
	 * The text cut, if need be, to fit the width (less the padding) in sizePaint's size.
	 */
	protected String fitText(Paint sizePaint, Paint paint, int width, String text) {
		paint.setTextSize(sizePaint.getTextSize());
		String fitted = text;
		while (fitted.length() > 1 && paint.measureText(fitted) > width - padding * 2) {
			fitted = fitted.substring(0, fitted.length() - 1);
		}
		return fitted;
	}

	/**
	 * Style 1 puts the label in upper case; past maxLength it is cut at its end (mode 0) or its
	 * start (mode 1).
	 */
	protected String formatLabel(int style, int mode, int maxLength, String text) {
		if (style == 1) {
			text = text.toUpperCase();
		}
		if (text.length() > maxLength) {
			text = mode == 1 ? text.substring(text.length() - maxLength) : text.substring(0, maxLength);
		}
		return text;
	}

	protected int getMaxLabelLength() {
		return maxLabelLength;
	}

}
