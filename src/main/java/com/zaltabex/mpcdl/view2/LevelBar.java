/*
 * Draws one track's level meter. It paints a background that shows whether this bar's index
 * matches the selected track. While audio plays, it adds a column of ten ticks that rises with the
 * last amplitude, then draws the label text and, when selected, an outline. The amplitude arrives
 * through setAmplitude as a 16-bit sample value and is only read on the next draw.
 */
package com.zaltabex.mpcdl.view2;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.player.AudioPlayer;
import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.mpcdl.PaintPalette;
import com.zaltabex.ui.ButtonColors;
import com.zaltabex.ui.list.LabelView;

public class LevelBar extends LabelView {

  /**
   * Track index this bar stands for, compared with the selected track's index to choose the
   * background.
   */
  int selectedIndex;
  private float amplitude;
  private float scaledLevel;

  /**
   * Shared by every LevelBar instance and reset on each use in drawTicks.
   */
  private static Rect scratchRect = new Rect();

  public LevelBar(String label) {
    super(label);
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void setSelectedIndex(int i) {
    selectedIndex = i;
  }

  @Override
  public void draw(Canvas canvas) {
    // The text is shortened through setLabel, so the cut is permanent: "SNARE" becomes "SNAR".
    if (getLabel().length() > 4) {
      setLabel(getLabel().substring(0, 4));
    }
    if (!isVisible()) {
      return;
    }
    float w2 = this.bounds.height() * 2;

    if (w2 <= 0) {
      return;
    }

    this.roundRect.set(
        this.bounds.left + this.padding, this.bounds.top + this.padding,
        this.bounds.right - padding, this.bounds.bottom - this.padding);
    this.innerRect.set(
        this.bounds.left + this.padding, this.bounds.top + this.padding,
        this.bounds.right - padding, this.bounds.bottom - this.padding);

    // With no selected track, no background is drawn at all.
    if (SongState.getSelectedTrack() != null) {
      if (selectedIndex == SongState.getSelectedTrack().getIndex()) {
        canvas.drawRect(roundRect, PaintPalette.getPadPaint(0));
      } else {
        canvas.drawRect(roundRect, PaintPalette.getBlackPaint());
      }
    }
    if (AudioPlayer.isPlaying()) {
      drawTicks(canvas);
    }
    drawCenteredText(canvas, getLabel().toUpperCase(), PaintPalette.getTextPaint(this.bounds.height() / 3, MpcController.getMainActivity().getApplicationContext()));
    if (isSelected()) {
      this.innerRect.set(
          this.bounds.left + this.padding, this.bounds.top + this.padding,
          this.bounds.right - padding, this.bounds.bottom - this.padding);
      canvas.drawRect(this.innerRect, PaintPalette.getStrokePaint());
    }
  }

  private void drawTicks(Canvas canvas) {
    // Doubling means an amplitude of 0.5 already fills the column, because 10 * 1.0 skips no tick;
    // an amplitude of 0.25 gives level 0.5 and lights ticks 0 to 4.
    float level = 2 * amplitude;
    final int TICKS = 10;
    scratchRect.set(
        bounds.left + padding, bounds.top + padding,
        bounds.right - padding, bounds.bottom - padding);
    // Ticks stack up from the bottom, each tickGap tall with a 2-pixel gap at its top; a 100-pixel
    // column gives ticks 10 pixels apart.
    int tickGap = scratchRect.height() / TICKS;
    for (int i = 0; i < TICKS; i++) {
      innerRect.set(
          (int) scratchRect.left, (int) (scratchRect.bottom - i * tickGap - tickGap),
          (int) scratchRect.right, (int) (scratchRect.bottom - i * tickGap - 2));
      // only ticks below the current level are drawn
      if (TICKS * level <= i)
        continue;
      canvas.drawRect(innerRect, ButtonColors.getHighlightPaint());
    }
    scaledLevel = level;

  }

  public void setAmplitude(int value) {
    // Scales a signed 16-bit value to roughly -1..1 by dividing by Short.MAX_VALUE; zero or
    // negative values light no ticks, since level 0 already fails for tick 0.
    amplitude = value / 32767f;
  }

}
