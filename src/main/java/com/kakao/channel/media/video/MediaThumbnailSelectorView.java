/*
 * Contract between the thumbnail selector screen and its presenter. The presenter drives
 * navigation, encoding and the initial data through the view methods, and the view reports user
 * actions and encoder outcomes through the nested listener.
 */
package com.kakao.channel.media.video;

import android.net.Uri;

import com.kakao.channel.media.MediaSelectionInfo;
import com.kakao.channel.ui.common.MVPView;

public interface MediaThumbnailSelectorView extends MVPView {

    /**
     * provide view listener action
     */
    interface MediaThumbnailSelectViewListener extends ViewListener {
        void onNextClick();
        void onBack();
        void onEncodingCanceled();
        void onEncodingError();
        void onEncodingComplete(String videoPath, String videoThumb, long durationMillis);
        void onEncodingComplete(Uri encodedPath, String videoThumb, long durationMillis);
    }

    void navigateToBack();

    void navigateToBackWithResult(MediaSelectionInfo item);

    void startEncoding();

    void update(ProfileMediaEditModel data);

}
