/*
 * A panel cell that inflates panel_emoticon_content in either constructor, so the inherited
 * lookups by id have a layout to search.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.kakao.channel.R;

/**
 * 이모티콘 스토어 패널의 메인 탭에 하나의 썸네일 이미지를 담당하는 뷰
 */
public final class PanelEmoticonContentView extends PanelBaseContentView {

  public PanelEmoticonContentView(Context context) {
    super(context);
    initialize();
  }

  public PanelEmoticonContentView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initialize();
  }

  private void initialize() {
    inflate(getContext(), R.layout.panel_emoticon_content, this);
  }

}
