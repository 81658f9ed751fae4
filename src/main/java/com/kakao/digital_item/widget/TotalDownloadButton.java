/*
 * A download-all button built from total_download_button. The count is formatted into the
 * label_for_download_all string, and the click listener goes to the inner download_button rather
 * than to this frame.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kakao.channel.R;

public class TotalDownloadButton extends FrameLayout {
  TextView buttonText;

  public TotalDownloadButton(Context context) {
    super(context);

    initialize();
  }

  public TotalDownloadButton(Context context, AttributeSet attrs) {
    super(context, attrs);

    initialize();

  }

  public TotalDownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initialize();
  }

  private void initialize() {
    inflate(getContext(), R.layout.total_download_button, this);

    buttonText = (TextView) findViewById(R.id.total_download_text);
  }

  public void setDownloadCount(int count) {
    String downloadAll = getContext().getString(R.string.label_for_download_all);

    // A count of zero or less leaves the previous text unchanged. Example: count 5 formats the
    // string with 5 as its argument.
    if (count > 0) {
      String formattedString = String.format(downloadAll, count);
      buttonText.setText(formattedString);
    }
  }

  @Override
  public void setOnClickListener(View.OnClickListener l) {
    findViewById(R.id.download_button).setOnClickListener(l);
  }
}
