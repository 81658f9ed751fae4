/*
 * Pairs the presenter and the view for hashtag suggestions. The presenter fetches suggestions for
 * a query, deletes history entries and receives the latest hashtags. The view receives items with
 * a history flag and exposes the current text decorations, the added hashtags and the selection.
 */
package com.kakao.channel.posting;

import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.HashTagModel;
import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;

import java.util.List;

public interface HashTagSuggestContract {

    interface Presenter extends MVPBasePresenter {

        void fetch(String query);

        void deleteHashTag(HashTagModel hashTag);

        void deleteAllHistory();

        void dismiss();

        void setLatestHashTagModels(String[] latestHashTag);
    }

    interface View extends MVPBaseView<Presenter> {

        void setItems(List<HashTagModel> items, boolean history);

        List<DecoratorModel> getDecoratorModel();

        List<HashTagModel> getAddedHashTags();

        void clear();

        int getSelected();
    }
}
