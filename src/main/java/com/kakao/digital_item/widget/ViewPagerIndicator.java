/*
 * A row of page dots. setPageCount rebuilds one ImageView per page from the resource given to
 * setIndicatorResource, so that resource must be set first. setCurrentIndex moves the selected
 * state from the old dot to the new one.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kakao.channel.R;

public class ViewPagerIndicator extends LinearLayout {
  private static final Object EMPTY = new Object();

  private int indicatorResId;
  private int pageCount;
  private int currentIndex;

  public ViewPagerIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ViewPagerIndicator(Context context) {
    super(context);
  }

  private void addIndicator(int pageCount) {
    removeAllViews();

    // A single page gets no dots, and setCurrentIndex tolerates the empty row through its null
    // checks.
    if (pageCount == 1) {
      return;
    }
    setGravity(Gravity.CENTER_VERTICAL);

    final Context context = getContext();
    final Resources res = context.getResources();
    final int margin = res.getDimensionPixelSize(R.dimen.pager_indicator_right_margin);

    for (int i = 0 ; i < pageCount ; i++) {
      ImageView view = new ImageView(context);
      view.setImageResource(indicatorResId);
      addView(view);

      // Spacing goes only between dots. Example: 3 pages put margins on dots 0 and 1.
      if (i < pageCount-1) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.rightMargin = margin;
        view.setLayoutParams(lp);
      }

      // currentIndex survives rebuilds, so the previous selection returns if it is still in range.
      if (i == currentIndex) {
        view.setSelected(true);
      }
    }
  }

  public void setCurrentIndex(int index) {
    // pageCount must be set first, because with the default 0 every index throws.
    if (index < 0 || index >= pageCount) {
      throw new IndexOutOfBoundsException("index must > 0 and index > "
          + pageCount + ", index = " + index);
    }

    // 페이지가 하나뿐이면 인디케이터가 없다
    final View currentIndicator = getChildAt(currentIndex);
    if (currentIndicator != null) {
      currentIndicator.setSelected(false);
    }

    final View selectedIndicator = getChildAt(index);
    if (selectedIndicator != null) {
      selectedIndicator.setSelected(true);
    }

    currentIndex = index;
  }

  public void setIndicatorResource(int resId) {
    indicatorResId = resId;
  }

  public void setPageCount(int pageCount) {
    this.pageCount = pageCount;
    addIndicator(pageCount);
  }
}
