/*
 * Base for panel cells whose subclasses inflate a layout with image, title and root_layout views.
 * Each accessor looks its view up by id on every call, so it only works after that inflation.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.channel.R;

public abstract class PanelBaseContentView extends FrameLayout {
  public PanelBaseContentView(Context context) {
    super(context);
  }

  public PanelBaseContentView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ImageView getImageView() {
    return (ImageView) findViewById(R.id.image);
  }

  @Override
  public void setBackgroundResource(int resourceId) {
    // Sends the background to the inner root_layout instead of this frame.
    View layout = findViewById(R.id.root_layout);
    layout.setBackgroundResource(resourceId);
  }

  public void setTitle(String title) {
    TextView titleText = (TextView) findViewById(R.id.title);
    titleText.setText(title);
  }
}
