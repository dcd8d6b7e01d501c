/*
 * Draws a rotary knob whose state lives in a KnobValue: gestures change its normalized position
 * and each draw reads it back. A vertical scroll moves the position, a long press returns it to
 * the midpoint, and a tap records which half was touched, for callers of isRightHalf. Drawing lays
 * a dimmed 300-degree track under a colored arc whose sweep follows the position, with the value
 * as text in the middle and the label below.
 */
package com.zaltabex.ui.knob;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zaltabex.ui.ButtonColors;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.DebugLog;

public class KnobView extends CdlBaseButton {

    private KnobValue value;
    /**
     * true if the right half of the button was last tapped, false for the left half
     */
    private boolean rightHalf = false;

    public KnobView(String label) {
        setLabel(label);
        value = new KnobValue(label);
        setColor(Color.rgb(255, 0, 0));
    }

    @Override
    public void draw(final Canvas canvas) {
        if (isVisible() == false) {
            return;
        }

        // The stroke width scales with the bounds; insetting the arc by this width keeps the
        // stroke inside the button.
        ButtonColors.strokePaint().setStrokeWidth(ButtonColors.strokeWidth(1f, bounds.width(), bounds.height()));

        int strokeWidth = (int) ButtonColors.strokePaint().getStrokeWidth();
        String labelText = "";

        double dVal = value.getValue();
        // A 0..1 range is shown as a whole percentage, e.g. 0.437 becomes "43"; other ranges show
        // the value truncated toward zero, e.g. -2.7 as "-2".
        if(value.isUnitRange()) dVal*=100;
        labelText += "" + (int) dVal;


        RectF arcBound = new RectF(bounds.left + strokeWidth, bounds.top + strokeWidth, bounds.right - strokeWidth, bounds.bottom - strokeWidth);
        // Canvas angles run clockwise from three o'clock, so the track starts at lower left and
        // leaves a 60-degree gap at the bottom.
        int startAngle = 120;
        int maxAngle = 300;

        // lerpToDouble ignores its first argument and yields 300 times the normalized position, so
        // 0.5 sweeps 150 degrees; it yields 0 when the range's min equals its max.
        float sweepAngle = (float) getValue().lerpToDouble((int) (dVal), maxAngle, 0);

        ButtonColors.strokePaint().setColor(ButtonColors.getDimmedColor(getColor()));
        canvas.drawArc(arcBound, startAngle,
                maxAngle,
                false, ButtonColors.strokePaint());
        // The value arc is drawn after the track so it lies on top; both share one stroke paint,
        // recolored before each arc.
        ButtonColors.strokePaint().setColor(getColor());
        canvas.drawArc(arcBound, startAngle, sweepAngle, false, ButtonColors.strokePaint());

        /**
         * draw label 
         */
        if (isEnabled()) {
            drawCenteredText(canvas, labelText,
                    ButtonColors.getLabelPaint(labelText.length(), buttonWidth - padding * 2, buttonHeight - padding * 2));
        }

        /** draw the button label */
        if(getLabel() != null)
            drawSubLabel(canvas, getLabel(),
                ButtonColors.getLabelPaint(getLabel().length(),
                                            buttonWidth / 2 - padding * 2,
                                            buttonHeight / 2 - padding * 2));
    }

    @Override
    public void onScroll(final MotionEvent down, final MotionEvent move,
            final float distanceX, final float distanceY) {
        if (isEnabled() == true) {
            // Speed 2 halves the effect of the drag: 30 px on a 150 px tall knob adds 30 / 300 =
            // 0.1, clamped to 0..1.
            value.scrollBy(distanceY, bounds.height(),2);

            super.onScroll(down, move, distanceX, distanceY);
        }
    }

    public KnobValue getValue() {
        return value;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        DebugLog.log("CdlKnob","longpress"+event);
        if (isEnabled() == true) {
            // Normalized 0.5 is the range's midpoint, e.g. 0 for -10..10.
            value.resetToCenter();
            super.onLongPress(event);
        }
    }

    /**
     * remember if right or left half of button was pressed
     * @param event
     */
    @Override
    public void onTap(final MotionEvent event) {
        // A touch exactly on the center counts as the right half.
        if(event.getX()<bounds.centerX()) rightHalf =false;
        else rightHalf = true;
        super.onTap(event);
    }

    public boolean isRightHalf() {
        return rightHalf;
    }

}
