/*
 * Shows one background-music choice as a cover image with a title, built from the
 * video_bgm_item_view layout. The layout's child views are bound into the fields during init. bind
 * fills the view from a VideoConstants.Bgm and sets the selected state, and hideCover toggles the
 * disk cover view.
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

import com.kakao.channel.R;
import com.kakao.channel.media.video.VideoConstants;

public class VideoBgmItemView extends FrameLayout {

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.tv_title)
    TextView title;

    @BindView(R.id.v_disk_cover)
    View cover;

    public VideoBgmItemView(Context context) {
        super(context);
        init(null, 0);
    }

    public VideoBgmItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public VideoBgmItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.video_bgm_item_view, this);
        ButterKnife.bind(this, this);
    }

    public void bind(VideoConstants.Bgm bgm, boolean selected) {
        // A bitmap takes priority over a resource id. With neither, the image is cleared so that a
        // reused view doesn't keep an earlier picture.
        if (bgm.img != null) {
            image.setImageBitmap(bgm.img);
        } else {
            if (bgm.imageId != 0) {
                image.setImageResource(bgm.imageId);
            } else {
                image.setImageBitmap(null);
            }
        }

        title.setText(bgm.title);
        // FrameLayout passes the selected state on to its children, so selector drawables in the
        // layout can react to it.
        setSelected(selected);
    }

    public void hideCover(boolean hidden) {
        if(hidden) {
            // GONE also removes the cover from the layout, unlike INVISIBLE.
            cover.setVisibility(GONE);
        } else {
            cover.setVisibility(VISIBLE);
        }
    }
}
