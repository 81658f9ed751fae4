/*
 * An image view whose height is the size from the parent's height spec and whose width follows the
 * drawable's aspect ratio, capped at 112dp.
 */
package com.kakao.channel.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.kakao.base.util.ViewUtils;

public class CommentUploadImageView extends AppCompatImageView {

  public CommentUploadImageView(Context context) {
    super(context);
  }

  public CommentUploadImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CommentUploadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int size = View.MeasureSpec.getSize(heightMeasureSpec);
    int maxSize = ViewUtils.dipToPixel(getContext(), 112.0F);

    int newWidth = 0;
    Drawable drawable = getDrawable();
    if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
      // For example, a height of 100px with a 300x150 drawable gives 100/150*300 = 200px before
      // the cap is applied.
      newWidth = (int) ((float) size / drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth());
    } else {
      // With no drawable or no intrinsic size, the view is sized as a square before the cap.
      newWidth = size;
    }

    setMeasuredDimension(Math.min(maxSize, newWidth), size);
  }

}
