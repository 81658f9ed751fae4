/*
 * Defines the view side of an MVP video clip editor. It covers the methods for showing, playing,
 * encoding and leaving an edit. A nested listener carries user actions and encoding outcomes the
 * other way, from the view.
 */
package com.kakao.channel.media.video;

import android.graphics.Bitmap;
import android.net.Uri;

import com.kakao.channel.media.MediaSelectionInfo;
import com.kakao.channel.posting.model.VideoEditInfo;
import com.kakao.channel.ui.common.MVPView;

public interface VideoClipEditorView extends MVPView {

    /**
     * The outcome passed to navigateToBack, which tells a confirmed edit apart from a cancelled
     * one.
     */
    enum Result {
        OK,
        CANCEL,
    }

    Bitmap getOutroImage();

    VideoEditInfo getVideoEditInfo();

    String getCurrentFilterName();

    void navigateToThumbnailSelector(VideoEditInfo videoEditInfo);
    void setVideoInfo(VideoEditInfo videoInfo);
    void resumeVideo();
    void pauseVideo();
    void showNewFilterToast(int style);
    void enableEditFunction(boolean enable);
    void startEncoding();
    void navigateToBack(Result result, VideoEditInfo videoEditInfo, MediaSelectionInfo selectionInfo);
    void sendClientLog();

    public static interface VideoClipEditorViewListener extends ViewListener {
        void onVideoInfoChanged();
        void onNext();
        void onBack();
        void onCancel();
        /**
         * Encoding completion has two overloads, one taking a file path and one taking a Uri, so
         * implementers must handle both.
         */
        void onEncodingComplete(String filePath, String projectFilename, long totalDurationTimeUs);
        void onEncodingComplete(Uri fileUri, String projectFilename, long totalDurationTimeUs);
        void onEncodingError();

        void init(VideoEditInfo videoEditInfo);
    }
}
