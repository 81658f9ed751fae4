/*
 * Mediates between the thumbnail selector screen and a model that only holds the edit data. On the
 * first resume it hands that data to the view. On next it starts encoding for video or returns a
 * GIF selection directly. Encoder outcomes become either a single-item selection result or a close
 * of the screen.
 */
package com.kakao.channel.media.video;

import android.net.Uri;

import com.kakao.channel.media.MediaItem;
import com.kakao.channel.media.MediaSelectionInfo;
import com.kakao.channel.ui.common.MVPPresenter;

public class MediaThumbnailSelectorPresenter extends MVPPresenter<MediaThumbnailSelectorView, MediaThumbnailSelectorModel> implements MediaThumbnailSelectorView.MediaThumbnailSelectViewListener {

    /**
     * Lets the view receive the data only on the first resume, not each time the screen returns to
     * the front.
     */
    private boolean initialized = false;

    public MediaThumbnailSelectorPresenter(MediaThumbnailSelectorView view, MediaThumbnailSelectorModel model) {
        super(view, model);
    }

    @Override
    public void onModelUpdated(int event, Object... objects) {
    }

    @Override
    public void onModelApiNotSucceed(int errorCode) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!initialized) {
            view.update(model.getData());
            initialized = true;
        }
    }

    @Override
    public void onNextClick() {
        // Video must pass through the view's encoding step first, while a GIF is returned with its
        // path right away.
        if(model.getData().isVideo()){
            try {
                boolean isAnimation = model.getData().getVideoInfo().getClips().get(0).videoPath.getPath().contains("/SNOW/");
            } catch (Exception e) {
                e.printStackTrace();
            }
            view.startEncoding();
        } else {
            MediaSelectionInfo item = MediaSelectionInfo.createWithSingleItem(MediaItem.createGifItem(model.getData().getGifPath()), 1);
            view.navigateToBackWithResult(item);
        }
    }

    @Override
    public void onBack() {
        view.navigateToBack();
    }


    @Override
    public void onEncodingCanceled() {

    }

    @Override
    public void onEncodingError() {
        // An encoding error closes the screen without a result.
        view.navigateToBack();
    }

    @Override
    public void onEncodingComplete(String encodedPath, String videoThumb, long durationMillis) {
        // The duration is narrowed to int; millisecond values beyond about 24.8 days would not
        // fit.
        MediaSelectionInfo item = MediaSelectionInfo.createWithSingleItem(MediaItem.createCamVideoItem(encodedPath, videoThumb, (int)durationMillis), 1);
        view.navigateToBackWithResult(item);
    }

    @Override
    public void onEncodingComplete(Uri encodedPath, String videoThumb, long durationMillis) {
        MediaSelectionInfo item = MediaSelectionInfo.createWithSingleItem(MediaItem.createCamVideoItem(encodedPath, videoThumb, (int)durationMillis), 1);
        view.navigateToBackWithResult(item);
    }
}
