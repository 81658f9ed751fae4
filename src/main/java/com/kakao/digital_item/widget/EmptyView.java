/*
 * Shows an empty-state panel whose layout is inflated only when the view is attached to a window.
 * Each setter stores its value in a field and applies it to the matching child if that child
 * exists, so values set before attachment are replayed in onAttachedToWindow. The image and texts
 * are replayed only when set to a nonzero id or a nonempty string, while the reload button state
 * is always reapplied, including its listener.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.channel.R;

public class EmptyView extends FrameLayout {
    private boolean isReloadButtonVisible;
    private View.OnClickListener onClickListener;
    private String mainText;
    private String subText;
    private int imageResId;

    public EmptyView(Context context) {
        super(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checking for the text view keeps a reattached view from inflating a second copy of the
        // layout.
        if (findViewById(R.id.text) == null) {
            inflate(getContext(), R.layout.empty_no_data, this);
        }

        // Zero means no image was set, so the layout's own image is kept.
        if (imageResId != 0) {
            setImageResource(imageResId);
        }

        if (!TextUtils.isEmpty(mainText)) {
            setMainText(mainText);
        }

        if (!TextUtils.isEmpty(subText)) {
            setSubText(subText);
        }

        // Runs even when nothing was set, which hides the reload button by default because the
        // flag starts false.
        setReloadButton(isReloadButtonVisible, onClickListener);
    }

    public void setImageResource(int resId) {
        imageResId = resId;
        ImageView imageView = (ImageView)findViewById(R.id.image);
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public void setMainText(String text) {
        mainText = text;
        setText(R.id.text, text);
    }

    /**
     * Both values are stored for replay on attachment; a null listener removes any earlier click
     * handler.
     */
    public void setReloadButton(boolean visiblility, View.OnClickListener listner) {
        isReloadButtonVisible = visiblility;
        onClickListener = listner;

        View reloadButtonContainer = findViewById(R.id.reload);
        if (reloadButtonContainer != null) {
            reloadButtonContainer.setVisibility(visiblility ? View.VISIBLE : View.GONE);
            reloadButtonContainer.setOnClickListener(listner);
        }
    }

    public void setSubText(String text) {
        subText = text;
        setText(R.id.sub_text, text);
    }

    /**
     * A missing view is ignored, so texts set before inflation only show after the replay in
     * onAttachedToWindow.
     */
    public void setText(int resId, String text) {
        TextView textView = (TextView)findViewById(resId);
        if (textView != null) {
            textView.setText(text);
        }
    }
}
