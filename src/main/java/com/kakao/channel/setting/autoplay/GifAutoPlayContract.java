/*
 * Pairs a view that shows the GIF autoplay mode as an int index with a presenter that receives the
 * index the user picks.
 */
package com.kakao.channel.setting.autoplay;

import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;

public interface GifAutoPlayContract {
    interface View extends MVPBaseView<Presenter> {
        void setAutoPlayMode(int mode);
    }

    interface Presenter extends MVPBasePresenter {
        void setGifAutoPlayMode(int mode);
    }
}
