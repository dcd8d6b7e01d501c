/*
 * Shows a button with only its label: both constructors switch on label-only mode, and drawing
 * paints the base button first so the label text lands on top.
 */
package com.zaltabex.ui.list;

import android.graphics.Canvas;

import com.zaltabex.ui.CdlBaseButton;

/**
 * A button that only shows its label.
 */
public class LabelView extends CdlBaseButton {

    public LabelView(String label) {
        setLabel(label);
        setup();
    }

    private void setup() {
        setLabelOnly(true);
    }

    /**
     * default empty
     */
    public LabelView() {
        setup();
    }

    @Override
    public void draw(final Canvas canvas) {
        if (isVisible() == false) {
            return;
        }

        super.draw(canvas);

        drawLabel(canvas);


            }
}
