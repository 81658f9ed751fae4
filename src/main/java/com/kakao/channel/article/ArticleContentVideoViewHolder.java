/*
 * Shows a video inside an article by inflating the video preview layout into the item's
 * FrameLayout and creating a VideoPlayerLayout over it; bind() passes each ActivityModel to that
 * player's update method.
 */
package com.kakao.channel.article;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.kakao.channel.R;
import com.kakao.channel.common.video.VideoPlayerLayout;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.util.UiUtils;

class ArticleContentVideoViewHolder extends ArticleContentViewHolder {

    private VideoPlayerLayout videoPlayerView;

    public ArticleContentVideoViewHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // With a null root, the XML layout params are dropped, so match-width and wrap-height
        // params are set explicitly before the view is added.
        View root = inflater.inflate(R.layout.video_preview_layout, null);
        root.setLayoutParams(params);

        // The item view must be a FrameLayout and its context an Activity; otherwise these casts
        // throw ClassCastException.
        FrameLayout parent = (FrameLayout) itemView;
        parent.addView(root);
        videoPlayerView = VideoPlayerLayout.create((Activity) context, parent, UiUtils.ViewType.ORIGINAL,
                VideoPlayerLayout.ScreenClickType.NOTHING);
    }

    @Override
    public void bind(ActivityModel data, int positionInSequence) {
        videoPlayerView.update(data);
    }
}
