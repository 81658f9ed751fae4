/*
 * Pairs the presenter and view of the extra-info edit screen. The presenter receives the raw JSON
 * and the typed value, while the view exposes the setters a handler uses to label, type and
 * prefill the single input field.
 */
package com.kakao.channel.account.extra;

import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;

public interface ModifyExtraInfoContract {

    interface Presenter extends MVPBasePresenter {
        public void saveExtraInfo(String data);
        void setExtraData(String data);
    }

    interface View extends MVPBaseView<Presenter> {
        void setCommentText(String comment);
        void setToolbarTitle(String title);
        void setHint(String hint);
        void setTextInputType(int type);
        void showExtraData(String extraInfoData);
    }
}
