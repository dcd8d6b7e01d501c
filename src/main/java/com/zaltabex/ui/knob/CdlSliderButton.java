package com.zaltabex.ui.knob;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.zaltabex.ui.ButtonColors;
import com.zaltabex.ui.CdlBaseButton;

/**
 * A vertical slider: the filled part rises with the value. A tap sets the value at the touched
 * height and a drag moves it with the finger, both before the listeners run.
 */
public class CdlSliderButton extends CdlBaseButton {

    private KnobValue knob;
    private boolean showValue = true;

    public CdlSliderButton(String label) {
        setLabel(label);
        knob = new KnobValue(label);
    }

    public KnobValue getKnob() {
        return knob;
    }

    public void setShowValue(boolean showValue) {
        this.showValue = showValue;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible()) {
            return;
        }
        super.draw(canvas);

        // the track, then the fill from the bottom up to the value
        innerRect.set(bounds.left + padding * 4, bounds.top + padding * 4, bounds.right - padding * 4,
                bounds.bottom - padding * 4);
        canvas.drawRoundRect(innerRect, cornerRadiusX, cornerRadiusY, ButtonColors.getTrackPaint());
        innerRect.top = innerRect.bottom - (float) (innerRect.height() * knob.normalized);
        ButtonColors.getFillPaint().setColor(getColor());
        canvas.drawRoundRect(innerRect, cornerRadiusX, cornerRadiusY, ButtonColors.getFillPaint());
        ButtonColors.getFillPaint().setColor(ButtonColors.defaultFillColor());

        if (showValue) {
            // a 0..1 slider shows a percentage
            double value = knob.isUnitRange() ? knob.getValue() * 100 : knob.getValue();
            String text = "" + (int) value;
            drawCenteredText(canvas, text, ButtonColors.getLabelPaint(text.length(), buttonWidth / 2, buttonHeight / 4));
        }
        drawSubLabel(canvas, getLabel(), ButtonColors.getLabelPaint(getLabel().length(), buttonWidth - padding * 2, buttonHeight / 8));
    }

    @Override
    public void onTap(MotionEvent event) {
        if (isEnabled()) {
            knob.setPosition(bounds.bottom - event.getY(), bounds.height());
        }
        super.onTap(event);
    }

    /**
     * Scroll distances run against the finger, so dragging up (distanceY > 0) raises the value.
     */
    @Override
    public void onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
        if (isEnabled()) {
            knob.scrollBy(distanceY, bounds.height());
            super.onScroll(down, move, distanceX, distanceY);
        }
    }

}
