/*
 * Uniform-width stroke that erases: its paint uses the CLEAR transfer mode with zero alpha, so the
 * pixels it covers become transparent. An optional pointer marker follows the touch as points are
 * added.
 */
package com.kakao.channel.ui.finger_draw;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class EraserPath extends UniformPath {
  public static final int ERASER_COLOR = 0;
  PointerMarker marker;

  public EraserPath(int size) {
    super(ERASER_COLOR, size);
    init();
  }

  private void init() {
    paint.setAlpha(0);
    PorterDuffXfermode pdMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    paint.setXfermode(pdMode);
  }

  @Override public void add(float x, float y, float pressure) {
    if (!isEmpty() && marker != null) {
      // The marker moves only from the second point on, before that point is added, so the first
      // point of a stroke leaves it where it was.
      marker.set(x, y, penSize, false);
    }
    super.add(x, y, pressure);
  }

  public void addPointerMarker(PointerMarker marker) {
    this.marker = marker;
  }
}
