package com.zaltabex.ui.list;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.zaltabex.ui.CdlBaseButton;

/**
 * A push button showing its label, with a drop shadow unless turned off. A toggleable one flips
 * its checked state on each tap.
 */
public class Button extends CdlBaseButton {

    private static final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    static {
        shadowPaint.setColor(0x80000000);
    }

    private boolean toggleable;
    private boolean shadowed = true;

    public Button(String label) {
        setLabel(label);
    }

    public void setToggleable(boolean toggleable) {
        this.toggleable = toggleable;
    }

    public void setShadowed(boolean shadowed) {
        this.shadowed = shadowed;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible()) {
            return;
        }
        if (shadowed) {
            // offset by the padding, below and to the right
            tmpRect.set(bounds.left + padding * 2, bounds.top + padding * 2, bounds.right, bounds.bottom);
            canvas.drawRoundRect(tmpRect, cornerRadiusX, cornerRadiusY, shadowPaint);
        }
        super.draw(canvas);
        drawLabel(canvas);
    }

    @Override
    public void onTap(MotionEvent event) {
        if (toggleable) {
            setChecked(!isChecked());
        }
        super.onTap(event);
    }

}
