/*
 * Defines the view/presenter pair for category selection. The view shows the two category fields,
 * dialogs, progress and network errors. The presenter supplies the two category lists, the current
 * selections and the save action.
 */
package com.kakao.channel.info;

import com.kakao.channel.article.CategoryItemModel;
import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;

import java.util.List;

public interface ChannelCategoryContract {
    interface View extends MVPBaseView<Presenter> {

        void initView();

        void setParentCategoryEditText(CharSequence s);

        void setChildCategoryEditText(CharSequence s);

        void setNextButtonEnabled(boolean b);

        void showSelectCategoryRequestDialog();

        void showDialog(String message, Runnable okButtonRunnable, boolean isAddCancelButton);

        void cancelProgress();

        void progress();

        void setCategory(String parentName, String childName);

        void onNetworkError(Runnable retry);

    }

    interface Presenter extends MVPBasePresenter {

        List<CategoryItemModel> getParentCategories();

        List<CategoryItemModel> getChildCategories();

        /**
         * ChannelCategoryLayout treats -1 here as no parent category chosen and refuses to open
         * the child picker.
         */
        int getCategoryId1();

        int getSelectedParentPosition();

        int getSelectedChildPosition();

        void onNext();
    }
}
