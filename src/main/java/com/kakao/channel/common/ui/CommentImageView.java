/*
 * An image view that measures itself to the aspect ratio of an image size given through
 * setSizeHint, with its longer side capped at 200dp. Without a usable hint it measures like a
 * normal image view. setSizeHint stores the size and requests a new layout, so onMeasure runs
 * again with the new size.
 */
package com.kakao.channel.common.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.kakao.base.util.ViewUtils;

public class CommentImageView extends AppCompatImageView {
  private Point sizeHint;

  public CommentImageView(Context context) {
    super(context);
  }

  public CommentImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CommentImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int maxSize = ViewUtils.dipToPixel(getContext(), 200.0F);
    // Both sides must be positive; this keeps the division below from using zero.
    if (sizeHint != null && sizeHint.x > 0 && sizeHint.y > 0) {
      int newWidth;
      int newHeight;
      // The longer side is capped and the shorter side is scaled from it. For example, a hint of
      // 800x400 with a cap of 600px gives a width of 600 and a height of 600/800*400 = 300.
      if (sizeHint.x > sizeHint.y) {
        newWidth = Math.min(maxSize, sizeHint.x);
        newHeight = (int) ((float) newWidth / sizeHint.x * sizeHint.y);
      } else {
        newHeight = Math.min(maxSize, sizeHint.y);
        newWidth = (int) ((float) newHeight / sizeHint.y * sizeHint.x);
      }

      // In this branch the parent's measure specs are not consulted.
      setMeasuredDimension(newWidth, newHeight);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


  }

  public void setSizeHint(int width, int height) {
    if (sizeHint == null) {
      // The Point is created on first use and reused for later hints.
      sizeHint = new Point();
    }

    sizeHint.set(width, height);
    requestLayout();
  }
}
