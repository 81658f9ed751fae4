/*
 * Drives the clip editor between its view and an empty model. init marks the edit info as being
 * edited and may disable editing for oversized trim or profile videos. onNext sends profile videos
 * to thumbnail selection and starts encoding for every other mode. The encoding callbacks wrap the
 * output in a one-item MediaSelectionInfo returned through navigateToBack. onVideoInfoChanged
 * keeps the draft file in step with the current edit info. The mode checks read
 * view.getVideoEditInfo(), so they depend on init having called setVideoInfo first.
 */
package com.kakao.channel.media.video;

import android.net.Uri;

import com.kakao.base.util.FileUtils;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.media.MediaSelectionInfo;
import com.kakao.channel.posting.model.VideoEditInfo;
import com.kakao.channel.ui.common.MVPPresenter;
import com.kakao.channel.util.Size;
import com.kakao.channel.util.VideoUtils;
import com.kakao.story.video.MediaUtil;

public class VideoClipEditorPresenter extends MVPPresenter<VideoClipEditorView, VideoClipEditorModel>
        implements VideoClipEditorView.VideoClipEditorViewListener {

    public VideoClipEditorPresenter(VideoClipEditorView view, VideoClipEditorModel model) {
        super(view, model);
    }

    @Override
    public void onModelApiNotSucceed(int apiType) {
    }

    @Override
    public void onModelUpdated(int apiType, Object... data) {
    }

    /**
     * Draft mode means MODE_FREE or any fixed-clip mode; only these modes save the edit info as a
     * draft file.
     */
    private boolean isDraftMode() {
        final VideoEditInfo.Mode mode = view.getVideoEditInfo().getMode();
        return mode == VideoEditInfo.Mode.MODE_FREE || mode.isFixedClipMode();
    }

    private boolean isTrimmableMode() {
        final VideoEditInfo.Mode mode = view.getVideoEditInfo().getMode();
        return mode.isTrimMode() || mode.isProfileMode();
    }

    @Override
    public void init(VideoEditInfo videoEditInfo) {
        videoEditInfo.setScene(VideoEditInfo.Scene.SCENE_EDITING);
        view.setVideoInfo(videoEditInfo);

        // Only trim or profile videos wider or taller than 2048 are checked, so 3840x2160 is
        // checked and 1920x1080 is not. Editing is turned off only when the first clip cannot be
        // transcoded at the computed output size and no H.264 software decoder is reported.
        if (isTrimmableMode()) {
            if (videoEditInfo.getClips().size() > 0 &&
                (videoEditInfo.getVideoWidth() > 2048 ||
                        videoEditInfo.getVideoHeight() > 2048)) {
                final VideoEditInfo.Clip clip = videoEditInfo.getClips().get(0);
                final Size size = VideoUtils.calcOutputVideoSize(videoEditInfo.getVideoWidth(), videoEditInfo.getVideoHeight(), false);
                if (!MediaUtil.isTranscodingCapabilityAvaliable(clip.videoPath, size.width, size.height) &&
                        !MediaUtil.isSupportH264SoftwareDecoder()) {
                    view.enableEditFunction(false);
                }
            }
        }
    }

    @Override
    public void onBack() {
        view.navigateToBack(VideoClipEditorView.Result.CANCEL, view.getVideoEditInfo(), null);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEncodingComplete(final String videoPath, final String thumbnailPath, final long durationUS) {
        // On success the edit info argument is null, and the selection holds just the one encoded
        // item with a count of 1.
        final MediaSelectionInfo info = MediaSelectionInfo.createWithSingleItem(MediaItem.createCamVideoItem(videoPath, thumbnailPath, (int) durationUS), 1);
        view.navigateToBack(VideoClipEditorView.Result.OK, null, info);
    }

    @Override
    public void onEncodingComplete(Uri videoUri, String thumbnailPath, long durationUS) {
        // Same result shape as the path-based overload, but for output identified by a Uri.
        final MediaSelectionInfo info = MediaSelectionInfo.createWithSingleItem(MediaItem.createCamVideoItem(videoUri, thumbnailPath, (int) durationUS), 1);
        view.navigateToBack(VideoClipEditorView.Result.OK, null, info);
    }

    @Override
    public void onEncodingError() {
        // Encoding errors take the cancel path and hand back the current edit info, just as onBack
        // does.
        view.navigateToBack(VideoClipEditorView.Result.CANCEL, view.getVideoEditInfo(), null);
    }

    @Override
    public void onNext() {
        final VideoEditInfo videoEditInfo = view.getVideoEditInfo();
        view.sendClientLog();
        // In profile mode the thumbnail selector comes next; the activity forwards its OK result
        // and finishes.
        if (videoEditInfo.getMode().isProfileMode()) {
            view.navigateToThumbnailSelector(videoEditInfo);
        } else {
            view.startEncoding();
        }
    }

    @Override
    public void onVideoInfoChanged() {
        // With no clips left, the draft file is deleted rather than saved, so an empty edit never
        // remains as a draft.
        if (view.getVideoEditInfo().getClips().isEmpty()) {
            FileUtils.removeFile(VideoConstants.getEditFilePath());
            return;
        }

        // Modes that are not draft modes neither save nor delete the draft file.
        if (isDraftMode()) {
            FileUtils.saveObjectToJsonFile(view.getVideoEditInfo(),
                    VideoConstants.getEditFilePath());
        }
    }
}
