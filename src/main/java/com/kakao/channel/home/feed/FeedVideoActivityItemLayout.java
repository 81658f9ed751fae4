/*
 * Feed list row for video posts. The constructor inflates the video layout on a black background
 * and creates a VideoPlayerLayout in LIMIT_POTRAIT mode that opens the detail screen when tapped.
 * Both bind overloads go through updateVideo, which hides the player when there is no media and
 * otherwise gives it the current listener and the model. The play, reset and center-Y methods pass
 * straight through to the same player.
 */
package com.kakao.channel.home.feed;

import android.app.Activity;
import android.view.View;

import com.kakao.channel.R;
import com.kakao.channel.common.video.VideoPlayerLayout;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.PlusScheduledActivityModel;
import com.kakao.channel.util.UiUtils;

public class FeedVideoActivityItemLayout extends FeedActivityItemLayout {

    private VideoPlayerLayout videoPlayerLayout;
    protected VideoPlayerLayout.VideoLayoutListener videoLayoutListener;

    public FeedVideoActivityItemLayout(Activity activity) {
        super(activity);

        // This is opaque black in ARGB form.
        llObjectPrimary.setBackgroundColor(0xFF000000);
        llObjectPrimary.setLayoutResource(R.layout.feed_activity_video_object);
        final View root = llObjectPrimary.inflate();
        videoPlayerLayout = VideoPlayerLayout.create(getActivity(), root, UiUtils.ViewType.LIMIT_POTRAIT, VideoPlayerLayout.ScreenClickType.GO_DETAIL);
    }

    /**
     * A model without media, or with an empty list, hides the player.
     */
    private void updateVideo(ActivityModel activityModel) {
        if (activityModel.getMedia() == null || activityModel.getMedia().isEmpty()) {
            videoPlayerLayout.setVisibility(View.GONE);
        } else {
            videoPlayerLayout.setVisibility(View.VISIBLE);
            // The listener is read at each bind, so a new setVideoLayoutListener call only reaches
            // the player on the next bind.
            videoPlayerLayout.setVideoLayoutListener(this.videoLayoutListener);
            videoPlayerLayout.update(activityModel);
        }
    }

    @Override
    public void bind(ActivityModel activityModel) {
        super.bind(activityModel);

        this.updateVideo(activityModel);
    }

    public int getVideoScreenCenterY() {
        return videoPlayerLayout.getVideoScreenCenterY();
    }

    public void playVideo() {
        videoPlayerLayout.playVideo();
    }

    public void resetVideo(boolean stopPlay) {
        videoPlayerLayout.resetVideoView(stopPlay);
    }

    public void setVideoLayoutListener(VideoPlayerLayout.VideoLayoutListener listener) {
        // The listener is only stored here; updateVideo applies it later.
        videoLayoutListener = listener;
    }

    @Override
    public void bind(PlusScheduledActivityModel activityModel, int activityId) {
        super.bind(activityModel, activityId);

        dummyView.setVisibility(View.GONE);

        // This passes the model field the parent bind stored, not the scheduled-activity argument.
        updateVideo(model);
    }
}
