/*
 * Draws a bordered pad-style button in one of two looks, chosen by the detailed flag on every
 * draw. The compact look fills a rounded rectangle with a palette color picked from the numeric
 * state and lays a radial shaded pass over it. The detailed look splits the button into a FLAME
 * box above the center and an ACC box below it, each filled with a different color while its flag
 * is on. State 2 is handled apart: in the detailed look it draws only an outline. setState reports
 * whether the stored state actually changed.
 */
package com.zaltabex.mpcdl.view2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.mpcdl.PaintPalette;
import com.zaltabex.ui.list.LabelView;

public class EffectButton extends LabelView {

  /**
   * Numeric state read by stateIndex to pick the fill color; the value 2 switches the detailed
   * look to an outline only.
   */
  private int state = 0;
  private int variant = 0;
  private boolean accActive;
  private boolean flameActive;
  private boolean detailed;
  /**
   * Shader built lazily on the first compact draw and reused after that, so it keeps the center
   * and radius that the bounds had at that time.
   */
  private RadialGradient gradient;

  public int getState() {
    return state;
  }

  @Override
  public void draw(Canvas canvas) {
    if (!isVisible()) {
      return;
    }
    if (isDetailed()) {
      drawLabels(canvas);
    } else {
      drawGradientFill(canvas);
    }
  }

  protected void drawLabels(Canvas canvas) {
    // Text size is a quarter of the button height, for example 25 for a 100-pixel-high button.
    Paint paint = PaintPalette
        .getTextPaint(this.bounds.height() / 4, MpcController.getMainActivity().getApplicationContext());
    if (getState() != 2) {
      int index = stateIndex();
      canvas.drawRoundRect(this.roundRect,
          this.cornerRadiusX, this.cornerRadiusY,
          PaintPalette.getPadPaint(index));
      paint.getTextBounds("FLAME", 0, "FLAME".length(), this.textBounds);
      // Top box is inset four paddings from the outer edges and ends one padding above the center;
      // with padding 2 and a button spanning y 0 to 100 it runs from y 8 to 48.
      this.innerRect.set(
          this.bounds.left + this.padding * 4,
          this.bounds.top + this.padding * 4,
          this.bounds.right - this.padding * 4,
          this.bounds.centerY() - padding);
      // Palette index 3 marks an active flag and index 0 an inactive one; the ACC box below uses
      // the same pair.
      if (isFlameActive()) {
        canvas.drawRect(this.innerRect, PaintPalette.getPadPaint(3));
      } else {
        canvas.drawRect(this.innerRect, PaintPalette.getPadPaint(0));
      }
      drawTextInTopHalf(canvas, "FLAME", paint);
      this.innerRect.set(
          this.bounds.left + this.padding * 4,
          this.bounds.top + this.padding * 4,
          this.bounds.right - this.padding * 4,
          this.bounds.centerY() - padding);
      canvas.drawRect(this.innerRect, PaintPalette.getStrokePaint());

      paint.getTextBounds("ACC", 0, "ACC".length(), this.textBounds);
      // Bottom box mirrors the top one below the center, from y 52 to 92 in the same example,
      // which leaves a gap of two paddings between the boxes.
      this.innerRect.set(
          this.bounds.left + this.padding * 4,
          this.bounds.centerY() + padding,
          this.bounds.right - this.padding * 4,
          this.bounds.bottom - this.padding * 4);
      if (isAccActive()) {
        canvas.drawRect(this.innerRect, PaintPalette.getPadPaint(3));
      } else {
        canvas.drawRect(this.innerRect, PaintPalette.getPadPaint(0));
      }
      drawTextInBottomHalf(canvas, "ACC", paint);
      this.innerRect.set(
          this.bounds.left + this.padding * 4,
          this.bounds.centerY() + this.padding,
          this.bounds.right - this.padding * 4,
          this.bounds.bottom - this.padding * 4);
      canvas.drawRect(this.innerRect, PaintPalette.getStrokePaint());
    } else {
      // state 2 draws only the outline
      this.innerRect.set(
          this.bounds.left + this.padding,
          this.bounds.top + this.padding, this.bounds.right - this.padding,
          this.bounds.bottom - this.padding);
      canvas.drawRoundRect(this.innerRect,
          this.cornerRadiusX, this.cornerRadiusY, PaintPalette.getStrokePaint());
    }
  }

  private void drawGradientFill(Canvas canvas) {
    // Twice the height serves both as a guard, returning without drawing when the height is zero
    // or negative, and as the gradient radius.
    float w2 = this.bounds.height() * 2;
    if (w2 <= 0) {
      return;
    }
    // the gradient is created once, on the first draw
    int index;
    if (gradient == null) {
      this.roundRect.set(
          this.bounds.left + this.padding, this.bounds.top + this.padding, this.bounds.right - padding,
          this.bounds.bottom - this.padding);
      this.innerRect.set(
          this.bounds.left + this.padding, this.bounds.top + this.padding, this.bounds.right - padding,
          this.bounds.bottom - this.padding);
      int w5 = (int) w2;
      // Centered on the bounds and blending between two fixed colors out to the radius, clamped
      // beyond it; a 40-pixel-high button gets a radius of 80.
      gradient = new RadialGradient(
          this.bounds.left + this.bounds.width() / 2,
          this.bounds.top + this.bounds.height() / 2, w5,
          new int[] { 0x70ffffff, 0x20f0f0f0 }, null, Shader.TileMode.CLAMP);
    }
    this.roundRect.set(
        this.bounds.left + this.padding, this.bounds.top + this.padding, this.bounds.right - padding,
        this.bounds.bottom - this.padding);
    this.innerRect.set(
        this.bounds.left + this.padding, this.bounds.top + this.padding, this.bounds.right - padding,
        this.bounds.bottom - this.padding);
    index = stateIndex();
    // The state color goes down first and the shaded pass is drawn over it, in the same rounded
    // rectangle.
    canvas.drawRoundRect(this.roundRect,
        this.cornerRadiusX, this.cornerRadiusY,
        PaintPalette.getPadPaint(index));
    PaintPalette.getBluePaint().setShader(gradient);
    canvas.drawRoundRect(this.roundRect,
        this.cornerRadiusX, this.cornerRadiusY,
        PaintPalette.getBluePaint());
  }

  /**
   * Stores the new state and returns true only when it differs from the old one; calling
   * setState(3) while the state is already 3 returns false and changes nothing.
   */
  public boolean setState(int newState) {
    boolean hasChanged = false;
    if (newState != this.state) {
      this.state = newState;
      hasChanged = true;
    }
    return hasChanged;
  }

  /**
   * Maps the state to a pad paint index, for example state 1 to index 2 and states 8, 9 and 10 all
   * to index 6; any state without a case, such as 0 or 4, falls to index 7.
   */
  private int stateIndex() {
    int index;
    switch (this.state) {
    case 1:
      index = 2;
      break;
    case 2:
      index = 0;
      break;
    case 3:
      index = 4;
      break;
    case 5:
      index = 3;
      break;
    case 6:
      index = 5;
      break;
    case 7:
      index = 8;
      break;
    case 8:
    case 9:
    case 10:
      index = 6;
      break;
    default:
      index = 7;
    }
    return index;
  }

  public int getVariant() {
    return variant;
  }

  public void setVariant(int variant) {
    this.variant = variant;
  }

  public boolean isAccActive() {
    return accActive;
  }

  public void setAccActive(boolean accActive) {
    this.accActive = accActive;
  }

  public boolean isFlameActive() {
    return flameActive;
  }

  public void setFlameActive(boolean flameActive) {
    this.flameActive = flameActive;
  }

  public boolean isDetailed() {
    return detailed;
  }

  public void setDetailed(boolean detailed) {
    this.detailed = detailed;
  }

  public EffectButton(String label) {
    super(label);
    // Enabled here so every instance starts out bordered.
    setBordered(true);
  }

}
