/*
 * Draws a short-lived centered message and an optional progress panel over the base CdlView
 * content. showMessage sets the text and mode and starts a MessageHideTask countdown that clears
 * the text about 500 ms later. setProgress stores a label and a percentage and posts a redraw.
 * drawContent draws the base content, then the message, then the progress panel.
 */
package com.zaltabex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;

public class MessageView extends CdlView {

	/**
	 * An empty string means no message; MessageHideTask sets it back to empty to hide it.
	 */
	String message = "";
	
	public static int MODE_NORMAL = 1;
	public static int MODE_PROGRESS = 2;

    protected int remainingTicks;

    Handler handler = new Handler();

    /**
     * A single instance per view, so removeCallbacks in showMessage matches its pending reposts.
     */
    private Runnable hideTask = new MessageHideTask(this);
	private int displayMode;
	private int progressPercent;

	public MessageView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
	}
	
	public void showMessage( String message, int mode) {
		displayMode = mode;
		this.message = message;
		invalidate();
        // The count is in half-second ticks. The run below drops it to 1 and reposts,
        // and the next run 500 ms later reaches 0 and clears the message, so it shows for about
        // 500 ms.
        remainingTicks = 2;
        // An earlier message's pending run is dropped, so it can't clear this one early. The run
        // must follow the assignment above, because it reads and decrements remainingTicks
        // immediately.
        handler.removeCallbacks(hideTask);
        hideTask.run();		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawContent(canvas,0);
	}

	@Override
	public void drawContent(final Canvas canvas, int group) {
		super.drawContent(canvas,group);
        if (message.length() > 0) {
        	drawMessage(canvas);
        }
        drawProgressBar(canvas);
	}
	
	protected void drawProgressBar(Canvas canvas) {
		String label = progressLabel ;
		// An empty label, the initial value, means no progress panel is drawn.
		if (label.length()<1) return;
		
		int radius = getWidth() / 100;
        Paint paint = ButtonColors.getLabelPaint(label.length(), getWidth()/6, getHeight());
        paint.getTextBounds(label, 0, label.length(), textBounds);
        // With a text height of 20, intergap is 10, bottom is top+30 and newBottom is top+50,
        // giving a label row, a bar below it and a padded outer box.
        int intergap = (textBounds.height()/2);
        int left = getWidth() / 4;
        int right = getWidth() - getWidth() / 4;
        int top  = getHeight() / 2 - textBounds.height();
        int bottom = top +  textBounds.height() + intergap;
        int wantedHeight = textBounds.height();
        int newBottom = bottom + wantedHeight;
        boxRect.set(left-intergap,top -intergap,right+intergap,newBottom+intergap*2);
        canvas.drawRect(boxRect, ButtonColors.getBackgroundPaint());
        
        barRect.set(left,bottom,right,newBottom+intergap);
        canvas.drawRoundRect(barRect, radius, radius, ButtonColors.getTrackPaint());
        
        // The filled part scales with progressPercent; with left 250, right 750 and 40, its right
        // edge is 250+200=450.
        barRect.set(left,bottom,left+(((right-left)*(this.progressPercent))/100),newBottom+intergap);
        canvas.drawRoundRect(barRect, radius, radius, ButtonColors.getHighlightPaint());

		boxRect.set(left,top,right,bottom);
		drawTextInBox(canvas, label, paint);

		String percent = this.progressPercent + " %";
        boxRect.set(left,bottom+intergap,right,newBottom);
		drawTextInBox(canvas, percent, paint);


        // boxRect was overwritten for the text rows, so the outer box is restored and its border
        // is drawn last, over the fill and bar.
        boxRect.set(left-intergap,top-intergap,right+intergap,newBottom+intergap*2);
        canvas.drawRoundRect(boxRect, radius, radius, ButtonColors.getBorderPaint());
	}

	protected void drawMessage(Canvas canvas) {
		if (message.length() > 0) {
			CdlBaseButton.getSharedRect().set(0, 0, getWidth(), getHeight());
			if (displayMode == MODE_PROGRESS) {
				drawCenteredText(canvas, message, ButtonColors.getHighlightPaint());
			} else {
				// Label paint sized from the message length and an eighth of the view's width and
				// height.
				Paint paint = ButtonColors.getLabelPaint(message.length(), getWidth()/8, getHeight()/8);
				drawCenteredText(canvas, message, paint);
			}
		}
	}
	
    private void drawCenteredText(Canvas canvas, String text, Paint paint) {
		paint.getTextBounds(text, 0, text.length(), textBounds);
		// Subtracting the bounds' center puts the text's visual center, not its baseline origin,
		// at the view center.
		int textCenterX = getWidth() / 2 - textBounds.centerX();
		int textCenterY = getHeight() / 2 - textBounds.centerY();
		int radius = getWidth() / 100;
		int gap = radius*3; // déborde un peu autour du texte
		boxRect.set(
				textBounds.left+textCenterX-gap,
				textBounds.top +textCenterY-gap,
				textCenterX+textBounds.right+gap,
				 textCenterY+textBounds.bottom+gap);
		// Background, then text, then border, so the text sits on the fill and the outline stays
		// on top.
		canvas.drawRoundRect(boxRect, radius, radius, ButtonColors.getBackgroundPaint());
		canvas.drawText(text, textCenterX, textCenterY, paint);
		canvas.drawRoundRect(boxRect, radius, radius, ButtonColors.getBorderPaint());
	}

	private String progressLabel = "";

	public void setProgress(float min, float max, float value, String label) {
		this.progressLabel = label;
		// With min 10, max 20 and value 15 this gives 50.
		this.progressPercent = (int) (100 * (value - min) / ( max - min));
		// getHandler is null while the view isn't attached to a window, and then no redraw is
		// posted.
		if (getHandler() != null) {
			getHandler().post(new MessageInvalidateTask(this));			
		}
	}
}
