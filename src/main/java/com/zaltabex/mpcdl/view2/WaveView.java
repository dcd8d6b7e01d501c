/*
 * Draws the selected track's waveform as a polyline across the view, along with up to two vertical
 * crop markers and two text lines about the track. Sample data comes in through loadCurrentTrack,
 * which takes the length and sample array of the selected track's sample. Until then the count is
 * 0 and only the midline and text are drawn. Touches cycle through setting the crop start, setting
 * the crop end and clearing both, converting between screen x and sample index with xToSample and
 * sampleToX.
 */
package com.zaltabex.mpcdl.view2;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.SoundSample;
import com.zaltabex.ui.ButtonColors;
import com.zaltabex.ui.CdlBaseButton;

public class WaveView extends CdlBaseButton {

  /**
   * Crop bounds as sample indices, where -1 means unset; both start unset and return to it on the
   * third touch.
   */
  private int cropStart;
  private int cropEnd;
  private short[] samples;
  private int sampleCount;
  private int zoom = 1;
  private int scrollOffset = 0;
  private float scale = 1.0F;
  private SoundSample track;

  public WaveView() {
    resetCrop();
  }

  private void resetCrop() {
    cropStart = -1;
    cropEnd = -1;
  }

  @Override
  public void draw(Canvas canvas) {
    if (!isVisible()) {
      return;
    }
    super.draw(canvas);
    drawWave(canvas);
  }

  private void setTrack(SoundSample track) {
    this.track = track;
    sampleCount = track.getLength();
    samples = track.getSamples();
  }

  private void drawWave(Canvas canvas) {
    if (SongState.getSelectedTrack() == null) {
      return;
    }
    int y = getHeight();
    int w = getWidth() - padding * 2;
    int startx = bounds.left + padding;
    int starty = bounds.top;
    canvas.drawLine(startx, starty + y / 2, startx + w, starty + y / 2, ButtonColors.getLinePaint());
    int ox = startx, oy = starty + y / 2;
    for (int x = 0; x < w; x++) {
      // Maps a column to a sample index, s = (x / zoom + scrollOffset) * sampleCount / w, where x
      // / zoom is integer division; with zoom 1, offset 0, w 200 and 1000 samples, column 50 reads
      // sample 250.
      float p = (x / zoom + scrollOffset) * sampleCount;
      int s = (int) (p / w);
      // Guards the array end; with sampleCount 0 no column passes, so the samples array is never
      // read.
      if (s < sampleCount) {
        float t = samples[s];
        int sx = x + startx;
        // The offset from the midline is sample * scale * height / (2 * 32767), so a full-scale
        // sample reaches half the height; with height 100, a value of 16383 lands about 25 pixels
        // above the midline.
        int sy = y / 2 + starty - (int) (t * scale * y / (Short.MAX_VALUE * 2));
        if (ox - sx < 10) {
          canvas.drawLine(ox, oy, sx, sy, ButtonColors.getHighlightPaint());
          oy = sy;
          ox = sx;
        }
      }
    }
    if (cropStart != -1)
      canvas.drawLine(sampleToX(cropStart), getTop(), sampleToX(cropStart), getBottomY(), ButtonColors.getLinePaint(1));
    if (cropEnd != -1)
      canvas.drawLine(sampleToX(cropEnd), getTop(), sampleToX(cropEnd), getBottomY(), ButtonColors.getLinePaint(1));
    // Without a loaded track, both lines come from the selected track alone: its pitch and the
    // name of its sample's generator.
    if (track == null) {
      drawTextInTopHalf(canvas, " pitch=" + SongState.getSelectedTrack().getPitch(), ButtonColors.getLabelPaint(8, getWidth() / 8, getHeight() / 8));
      drawTextInBottomHalf(canvas, SongState.getSelectedTrack().getSample().getGenerator().getName(), ButtonColors.getLabelPaint(8, getWidth() / 8, getHeight() / 8));
    } else {
      drawTextInTopHalf(canvas, track.describe() + " pitch=" + SongState.getSelectedTrack().getPitch(), ButtonColors.getLabelPaint(8, getWidth() / 8, getHeight() / 8));
      drawTextInBottomHalf(canvas, track.getLabel(), ButtonColors.getLabelPaint(8, getWidth() / 8, getHeight() / 8));
    }

  }

  @Override
  public void onTouch(MotionEvent e) {
    // Each touch advances a three-step cycle: the first sets cropStart, the second sets cropEnd,
    // and the third clears both without recording the touch position.
    if (cropStart == -1) {
      cropStart = xToSample(e.getX());
      XmlUtil.warn("WaveView", "crop1 = " + cropStart);
    } else if (cropEnd == -1) {
      cropEnd = xToSample(e.getX());
      XmlUtil.warn("WaveView", "crop2 = " + cropEnd);
    } else {
      cropStart = -1;
      cropEnd = -1;
    }
  }

  private int xToSample(float x) {
    // Linear map from the view's left edge over its full width: with left 0, width 200 and 1000
    // samples, x 50 gives sample 250.
    return (int) ((x - getLeft()) * sampleCount / getWidth());
  }

  private float sampleToX(int sample) {
    // Inverse of xToSample; it returns 0 when no samples are loaded, which skips the division by
    // zero.
    return sampleCount == 0 ? 0 : (getWidth() * sample) / sampleCount + getLeft();
  }

  public void loadCurrentTrack() {
    // A selected track must exist, since the result of getSelectedTrack is dereferenced here.
    setTrack(SongState.getSelectedTrack().getSample());
  }

}
