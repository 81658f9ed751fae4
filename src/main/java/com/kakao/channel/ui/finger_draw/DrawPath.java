/*
 * Abstract finger-drawing stroke that takes points with pressure, draws itself on a canvas and
 * reports whether it has been closed; closing is left to subclasses, which may set the protected
 * flag.
 */
package com.kakao.channel.ui.finger_draw;

import android.graphics.Canvas;

public abstract class DrawPath {
  protected boolean isClosed = false;

  public abstract void add(float x, float y, float pressure);

  public abstract boolean isEmpty();

  public abstract void draw(Canvas canvas);

  public abstract void close();

  public boolean isClosed() {
    return isClosed;
  }
}
