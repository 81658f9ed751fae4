/*
 * A ViewPager that reports taps and swipe start/end to listeners while leaving paging to the base
 * class. ACTION_DOWN records x and resets the swipe flag. A move of more than 20 px marks a swipe
 * once. ACTION_UP either reports a tap on the current page or falls into the swipe-end handling
 * that it shares with cancel and outside events.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.kakao.digital_item.utils.log.Logger;

public class StoreViewPager extends ViewPager {
  private float startDragX;
  private boolean isSwiping;
  private OnItemClickListener clickListener;
  private OnSwipeListener listener;

  public StoreViewPager(Context context) {
    super(context);
  }

  public StoreViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void itemClicked(int index, int xPointer) {
    Logger.d("+++ itemClicked " + index);
    if (clickListener != null) {
      clickListener.onItemClicked(index, xPointer);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    float currentX = ev.getX();

    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        startDragX = currentX;
        isSwiping = false;
        break;

      case MotionEvent.ACTION_MOVE:
        // isSwiping is only set while a swipe listener is registered. Without one, an up far from
        // the start triggers nothing.
        if (!isSwiping && listener != null && Math.abs(startDragX - currentX) > 20) {
          isSwiping = true;
          listener.onSwipeStart();
        }

        break;

      case MotionEvent.ACTION_UP:
        // A tap needs under 20 px of movement and no swipe, so exactly 20 px is neither a tap nor
        // a swipe start. Example: down at 100 and up at 115 reports a click with xPointer 115.
        if (!isSwiping && Math.abs(startDragX - currentX) < 20) {
          itemClicked(getCurrentItem(), (int) currentX);
        }
        // fall through: 스와이프 종료 처리

      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_OUTSIDE:
        if (isSwiping && listener != null) {
          listener.onSwipeEnd();
        }
        break;

      default:
        break;
    }

    // Every event still reaches the base pager, so the callbacks never consume a gesture.
    return super.onTouchEvent(ev);
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    clickListener = listener;
  }

  /**
   * 좌우로 emoticon을 좌우로 넘기는 이벤트 리스너
   * swipe gesture start/end 시점에 리스너를 콜
   */
  public void setOnSwipeListener(OnSwipeListener listener) {
    this.listener = listener;
  }

  /**
   * 좌우 swipe를 알려줄 리스너
   */
  public static interface OnSwipeListener {
    /**
     * swipe start 리스너
     */
    void onSwipeStart();

    /**
     * swipe 종료 리스너
     */
    void onSwipeEnd();
  }

  /**
   * 클릭 이벤트를 emoticon 인덱스와 클릭 셀 과 xPointer 리턴 (미리보기를 위해)
   */
  public static interface OnItemClickListener {
    void onItemClicked(int index, int xPointer);
  }
}
