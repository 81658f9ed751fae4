package com.kakao.channel.common.video;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleObserver;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.kakao.channel.R;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.VideoMedia;
import com.kakao.channel.util.UiUtils;

/**
 * A video of an article inside a list item: its preview, play button and loading view, and the
 * player that plays it. The root view must hold iv_video_thumbnail, iv_play_btn and pb_loading,
 * plus the views the subclass binds.
 */
public abstract class VideoPlayerLayout implements LifecycleObserver, StoryVideoMediaPlayer.StoryVideoMediaPlayerListener {

    /**
     * What a tap on the video screen means to the screen that holds it.
     */
    public enum ScreenClickType {
        NOTHING,
        GO_DETAIL
    }

    /**
     * Told when the video goes full screen and when it comes back.
     */
    public interface VideoLayoutListener {
        void onVideoShow();

        void onVideoClose();
    }

    protected final Activity activity;
    protected final View root;
    protected final UiUtils.ViewType viewType;
    protected final ScreenClickType screenClickType;
    protected final ImageView ivPreview;
    protected final View vPlayBtn;
    protected final View pbLoading;

    protected StoryVideoMediaPlayer mediaPlayer;
    protected Dialog videoDialog;
    protected VideoDialogLayout videoDialogLayout;
    protected boolean isToFullScreen;
    protected VideoMedia videoModel;
    protected ActivityModel activityModel;
    protected String actionId;
    protected VideoLayoutListener listener;

    protected VideoPlayerLayout(Activity activity, View root, UiUtils.ViewType viewType, ScreenClickType screenClickType) {
        this.activity = activity;
        this.root = root;
        this.viewType = viewType;
        this.screenClickType = screenClickType;
        ivPreview = root.findViewById(R.id.iv_video_thumbnail);
        vPlayBtn = root.findViewById(R.id.iv_play_btn);
        pbLoading = root.findViewById(R.id.pb_loading);
        ButterKnife.bind(this, root);
    }

    public static VideoPlayerLayout create(Activity activity, View root, UiUtils.ViewType viewType, ScreenClickType screenClickType) {
        return new VideoInlinePlayerLayout(activity, root, viewType, screenClickType);
    }

    public Activity getContext() {
        return activity;
    }

    public View getView() {
        return root;
    }

    public void setVisibility(int visibility) {
        root.setVisibility(visibility);
    }

    public void setVideoLayoutListener(VideoLayoutListener listener) {
        this.listener = listener;
    }

    public abstract void update(ActivityModel activityModel);

    /**
     * Shows the video's preview, sized to the screen as the view type says.
     */
    public void update(VideoMedia videoMedia, String actionId) {
        this.videoModel = videoMedia;
        this.actionId = actionId;
        UiUtils.measureToFitDevice(activity, ivPreview, videoMedia.getWidth(), videoMedia.getHeight(), viewType);
        String preview = videoMedia.getPreviewUrl() != null ? videoMedia.getPreviewUrl() : videoMedia.getThumbnailUrl();
        Glide.with(activity).load(preview).into(ivPreview);
    }

    public abstract void playVideo();

    public abstract void resetVideoView(boolean removeHandler);

    public abstract int getVideoScreenCenterY();

    protected void logPlayVideo() {
        StoryVideoMediaPlayer.logVideo("VideoPlayerLayout", "play " + actionId);
    }
}
