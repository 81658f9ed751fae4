/*
 * Shows a video clip thumbnail with a duration label, an optional gradient overlay and a delete
 * button, built from the video_clip_thumbnail_view layout. Clicks reach a single listener by two
 * routes. A tap on the whole view reports onClick through the handler set in init, and a tap on
 * the delete button reports onDeleteClick through its binding. Both calls pass this view, so one
 * listener can serve many thumbnails.
 */
package com.kakao.channel.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kakao.base.util.StringUtils;
import com.kakao.channel.R;

public class VideoClipThumbnailView extends FrameLayout {

    public interface VideoClipThumbnailViewListener {
        void onClick(VideoClipThumbnailView view);

        void onDeleteClick(VideoClipThumbnailView view);
    }

    @BindView(R.id.imageFrame)
    View imageFrame;

    @BindView(R.id.image)
    ImageView image;

    @BindView(R.id.deleteBtn)
    View deleteBtn;

    @BindView(R.id.tv_duration)
    TextView duration;

    @BindView(R.id.v_gradation)
    View gradation;

    private VideoClipThumbnailViewListener listener;

    public VideoClipThumbnailView(Context context) {
        super(context);
        init(null, 0);
    }

    public VideoClipThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public VideoClipThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.video_clip_thumbnail_view, this);
        ButterKnife.bind(this, this);
        // This handler is set after binding; taps that come before setListener is called are
        // dropped by the null check.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(VideoClipThumbnailView.this);
                }
            }
        });
    }

    @OnClick(R.id.deleteBtn )
    void onDeteteClick() {
        if (listener != null) {
            listener.onDeleteClick(VideoClipThumbnailView.this);
        }
    }

    public void hideDeleteButton(boolean hidden) {
        if(hidden) {
            // INVISIBLE keeps the button's space in the layout, so the rest of the thumbnail does
            // not shift when the button is hidden.
            deleteBtn.setVisibility(INVISIBLE);
        } else {
            deleteBtn.setVisibility(VISIBLE);
        }
    }

    public void setDuration(long value) {
        duration.setText(StringUtils.convertToTimeString(value));
    }

    public void setImage(Bitmap source) {
        image.setImageBitmap(source);
    }

    public void setImageResource(int resId) {
        image.setImageResource(resId);
    }

    public void setListener(VideoClipThumbnailViewListener listener) {
        this.listener = listener;
    }

    public void setScaleType(ImageView.ScaleType type) {
        image.setScaleType(type);
    }

    public void showGradation(boolean show) {
        if (show) {
            gradation.setVisibility(VISIBLE);
        } else {
            // GONE drops the overlay from the layout entirely.
            gradation.setVisibility(GONE);
        }
    }
}
