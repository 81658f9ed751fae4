package com.kakao.digital_item.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kakao.channel.R;
import com.kakao.digital_item.data.ItemResource;

/**
 * 주어진 View로부터 상대적인 위치에 EmoticonPreviewLayout을 보여주는 레이아웃
 * 지정한 위치가 화면 범위를 벗어나면 자동으로 위치를 조정.
 * 부모 RelativeLayout의 Margin 정보를 조절해서 위치를 맞춤.
 */
public class RelativeEmoticonView extends LinearLayout {

  private EmoticonPreviewLayout emoticonPreviewLayout;
  private View relativeView;

  private int xPos;
  private int yPos;
  private int maxWidth;
  private int maxHeight;

  /**
   * Kept as a field so onLayout can post the same instance again.
   */
  private Runnable requestLayoutRunnable;

  public RelativeEmoticonView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  public RelativeEmoticonView(Context context) {
    super(context);
    initialize();
  }

  private void initialize() {
    inflate(getContext(), R.layout.relative_emoticon_view, this);

    emoticonPreviewLayout = (EmoticonPreviewLayout) findViewById(R.id.emoticon_preview);
    emoticonPreviewLayout.setAutoHiding(true);

    requestLayoutRunnable = new Runnable() {
      @Override
      public void run() {
        requestLayout();
      }
    };
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    final int width = r - l;
    final int height = b - t;
    // setRelativePosition must run before the first layout, because relativeView is read here.
    final int viewWidth = relativeView.getWidth();
    final int viewHeight = relativeView.getHeight();

    // View의 중앙점을 기준으로 사이즈만큼 절반을 뺌.
    final int leftPos =
        translateSuitablePosition(xPos - (width - viewWidth) / 2, width, maxWidth);
    // This centers this view on relativeView. Example: xPos 50, width 200, viewWidth 100 gives 50
    // - 50 = 0.
    final int topPos =
        translateSuitablePosition(yPos - (height - viewHeight) / 2, height, maxHeight);

    // The parent must be a RelativeLayout, because position is set through its margins.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

    // Margins change only when the position differs. The posted relayout then settles after one
    // extra pass instead of repeating.
    if (layoutParams.leftMargin != leftPos || layoutParams.topMargin != topPos) {
      layoutParams.setMargins(leftPos, topPos, 0, 0);

      // Posted so that requestLayout runs after the current layout pass ends.
      post(requestLayoutRunnable);
    }
  }

  /**
   * 이모티콘 번들 리소스 설정
   *
   * @param itemResource 이모티콘/디저트 번들 리소스
   */
  public void setEmoticonResource(ItemResource itemResource) {
    if (emoticonPreviewLayout != null && itemResource != null) {
      emoticonPreviewLayout.setEmoticonResource(itemResource);
    }
  }

  /**
   * AutoHiding 리스너 설정 - 이모티콘 preview 제거 시 리스너 콜
   *
   * @param listener onAutoHide 콜
   */
  public void setOnAutoHidingListener(EmoticonPreviewLayout.OnAutoHidingListener listener) {
    if (emoticonPreviewLayout != null) {
      emoticonPreviewLayout.setOnAutoHidingListener(listener);
    }
  }

  /**
   * 주어진 View의 중앙점을 기준으로 위치를 잡는다. 좌표는 주어진 최대 크기를 벗어날 수 없다.
   *
   * @param relativeView      중심점으로 잡을 뷰
   * @param offsetX           가로 좌표
   * @param offsetY           세로 좌표
   * @param displayWidthSize  화면의 전체 가로 크기
   * @param displayHeightSize 화면의 전체 세로 크기
   */
  public void setRelativePosition(View relativeView, int offsetX, int offsetY,
                                  int displayWidthSize, int displayHeightSize) {
    this.relativeView = relativeView;

    this.xPos = offsetX;
    this.yPos = offsetY;
    this.maxWidth = displayWidthSize;
    this.maxHeight = displayHeightSize;

    // The new position takes effect in the next onLayout.
    requestLayout();
  }

  /**
   * 주어진 위치가 허용 범위를 벗어나는 경우 범위 안의 위치로 변환
   */
  private int translateSuitablePosition(int offsetPx, int viewSize, int maxSize) {
    // The far edge is checked first. Example: offset 900, size 200, max 1000 gives 799. An offset
    // of exactly 800 is also moved, because of >=.
    if ((offsetPx + viewSize) >= maxSize) {
      return maxSize - viewSize - 1;
    }

    if (offsetPx < 0) {
      return 0;
    }

    return offsetPx;
  }

}
