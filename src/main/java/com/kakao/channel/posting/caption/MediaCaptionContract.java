/*
 * Declares the MVP pair for caption editing. The View wraps a pager adapter that holds one
 * editable caption per media item. The Presenter owns the selected media and the start position,
 * decides whether captions changed, commits them, and saves and restores them.
 */
package com.kakao.channel.posting.caption;

import android.os.Bundle;

import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;

import java.util.ArrayList;

public interface MediaCaptionContract {
    interface View extends MVPBaseView<Presenter> {

        CaptionPagerAdapter getAdapter();


        void setStartPosition(int position);

        void setData(ArrayList<CaptionPagerAdapter.CaptionMediaItem> data);
        ArrayList<String> getCaptions();

        void setCaptions(ArrayList<String> captions);

        void makeCaption();
    }

    interface Presenter extends MVPBasePresenter{
        int getCurrentPosition();

        boolean isChanged();
        void onNext();
        void onRestoreInstanceState(Bundle state);
        void onSaveInstanceState(Bundle state);
    }
}
