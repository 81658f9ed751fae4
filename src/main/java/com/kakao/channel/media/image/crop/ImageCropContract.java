/*
 * Declares the crop screen's two sides. The Presenter loads, crops and saves the image and
 * switches the crop type. The View shows the image, sets up the crop bounds and controls, and
 * returns the current crop zone as a Rect.
 */
package com.kakao.channel.media.image.crop;

import android.graphics.Rect;

import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;
import com.kakao.channel.media.image.EditInfo;

public interface ImageCropContract {
    interface Presenter extends MVPBasePresenter {
        void loadImage();
        void doCrop();
        void save();
        void setCropType(ImageCropType cropType);
        void init();
    }

    interface View extends MVPBaseView<Presenter> {
        void loadImage(EditInfo editInfo);
        void initCropTypeRadioGroup(ImageCropType cropType);
        void setCropLayoutVisible(boolean visible);
        void setupBound(ImageCropType cropType, Rect cropRect, int orientation);
        void hideWaitingDialog();
        void setProfileCropZoneView(final boolean isForProfile);
        void progress();
        Rect getCropZone(EditInfo editInfo);
    }
}
