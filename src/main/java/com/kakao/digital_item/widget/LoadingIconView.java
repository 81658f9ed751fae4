/*
 * Draws a looping two-colour sweep behind a bitmap icon. A runnable posted every DURATION ms moves
 * a split point left by a quarter of the margin and invalidates. onDraw fills the inset square
 * left of the split with the current colour and the rest with the next colour, then paints the
 * bitmap on top. Attaching or showing the view starts the loop, and detaching or hiding stops it.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.kakao.channel.R;

public class LoadingIconView extends AppCompatImageView {

  /** 애니메이션 시간 간격 **/
  private static final int DURATION = 80;  // ms


  public static final int DEFAULT_MARGIN_DP = 15; // 스피너 마진 크기
  public static final int SMALL_MARGIN_DP = 7; // 스피너 마진 크기


  /** 애니메이션에 사용되는 도트 색상 **/
  private static final int[] colors = {-1059808, -12800089, -1278612};

  private int colorIndex = 0;

  private Paint paint;
  private int start;
  private int end;
  private int betweenPosX;

  private int MARGIN;
  private int step;

  /**
   * 애니메이션 실행객체 (움직이는 도트)
   **/
  private Runnable animationRunnable;

  public LoadingIconView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setSmallSize(false);
  }

  public LoadingIconView(Context context) {
    super(context);
    setSmallSize(false);
  }

  /**
   * The margin is in pixels. start stays fixed, while end is recomputed in onDraw. Example: a 30
   * px margin gives step 7, so the first tick moves betweenPosX from 30 to 23, below start, and it
   * jumps to end.
   */
  private void setMargin(int margin) {
    MARGIN = margin;

    start = margin;
    end = margin;
    betweenPosX = margin;
    step = margin / 4;
  }

  /**
   * 애니메이션을 시작한다.
   */
  private void startAnimation() {
    // A non-null field blocks a second loop, and the runnable checks it before reposting, so
    // stopAnimation ends the chain.
    if (animationRunnable == null) {
      postDelayed(animationRunnable = new Runnable() {
        @Override
        public void run() {
          betweenPosX -= step;
          // Passing start restarts the sweep at the right edge and rotates the colour pair,
          // wrapping after the last colour.
          if (betweenPosX < start) {
            betweenPosX = end;
            colorIndex++;
            if (colorIndex >= colors.length) {
              colorIndex = 0;
            }
          }
          invalidate();

          if (animationRunnable != null) {
            postDelayed(animationRunnable, DURATION);
          }
        }
      }, DURATION);
    }
  }

  /**
   * 애니메이션을 중지한다.
   */
  private void stopAnimation() {
    if (animationRunnable != null) {
      removeCallbacks(animationRunnable);
      animationRunnable = null;
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    startAnimation();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    stopAnimation();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (getDrawable() == null || !(getDrawable() instanceof BitmapDrawable)) {
      super.onDraw(canvas);
      // Clearing the field makes a pending tick skip its repost, so the loop ends when there is no
      // bitmap.
      animationRunnable = null;
      return;
    }

    final BitmapDrawable drawable = (BitmapDrawable) getDrawable();
    final Bitmap bitmap = (drawable).getBitmap();

    final int color = colors[colorIndex];
    final int randomColor = colors[colorIndex + 1 >= colors.length ? 0 : colorIndex + 1];

    if (paint == null) {
      paint = new Paint();
    }
    // Example: a 200 px wide bitmap with a 30 px margin gives end 170. The bottom edge also uses
    // this value, so the filled square spans 30 to 170.
    end = bitmap.getWidth() - MARGIN;


    // A bitmap narrower than twice the margin gets no rectangles, only the bitmap itself.
    if (end >= MARGIN) {
      paint.setAntiAlias(true);
      paint.setColor(color);
      canvas.drawRect(start, start, betweenPosX, end, paint);

      if (betweenPosX < end) {
        paint.setColor(randomColor);
        canvas.drawRect((float) betweenPosX, (float) start, end, end, paint);
      }
    }

    canvas.drawBitmap(bitmap, 0, 0, paint);
  }

  public void setSmallSize(boolean set){
    int margin;
    int resource;

    if(set){
      margin = SMALL_MARGIN_DP;
      resource = R.drawable.img_loading_circle;
    }else{
      margin = DEFAULT_MARGIN_DP;
      resource = R.drawable.img_loading_circle_lrg;
    }
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    setMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, metrics));
    setImageResource(resource);

  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    if (visibility == View.VISIBLE) {
      startAnimation();
    } else {
      stopAnimation();
    }
  }
}
