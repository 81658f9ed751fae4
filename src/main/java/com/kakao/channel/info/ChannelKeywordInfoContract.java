/*
 * Pairs the keyword screen's view and presenter. The presenter drives the view through its getters
 * and setters, and the view reports a keyword to check and the save tap back to the presenter.
 */
package com.kakao.channel.info;

import android.widget.TextView;

import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;
import com.kakao.channel.common.widget.ClearableEditText;

public interface ChannelKeywordInfoContract {
    interface View extends MVPBaseView<Presenter> {
        void initView();

        ClearableEditText getChannelKeyword1();

        ClearableEditText getChannelKeyword2();

        ClearableEditText getChannelKeyword3();

        String getKeyword1();

        String getKeyword2();

        String getKeyword3();

        TextView getKeyword1CheckView();

        TextView getKeyword2CheckView();

        TextView getKeyword3CheckView();

        void setKeyword1(String keyword);

        void setKeyword2(String keyword);

        void setKeyword3(String keyword);

        /**
         * keyword is the 0-based slot index also used by checkChannelKeyword; usable chooses
         * between the usable and the can-not-use display.
         */
        void setKeywordStatus(int keyword, boolean usable);

        void setNextButtonEnabled(boolean enabled);

        void showToast(String msg);

        void progress();

        void cancelProgress();
    }

    interface Presenter extends MVPBasePresenter {
        void onNext();

        /**
         * id is the 0-based slot index, 0 to 2 as the layout's focus listener sends it, and
         * keyword is that field's non-empty text.
         */
        void checkChannelKeyword(int id, String keyword);
    }
}
