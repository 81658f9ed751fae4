/*
 * Defines the contract between the sub-info screen's view and its presenter. The view exposes
 * three keyword fields with their text and status labels, the category dialogs and fields,
 * progress and error display, and the next button. The presenter supplies the category lists and
 * current selections, checks keywords and handles the next step. The layout addresses keywords by
 * positions 0 to 2.
 */
package com.kakao.channel.createchannel;

import android.widget.TextView;

import com.kakao.channel.article.CategoryItemModel;
import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;
import com.kakao.channel.common.widget.ClearableEditText;

import java.util.List;

public interface CreateChannelSubInfoContract {
    interface View extends MVPBaseView<Presenter> {
        ClearableEditText getChannelKeyword1();
        ClearableEditText getChannelKeyword2();
        ClearableEditText getChannelKeyword3();
        
        String getChannelKeyword1String();
        String getChannelKeyword2String();
        String getChannelKeyword3String();

        TextView getKeyword1CheckView();
        TextView getKeyword2CheckView();
        TextView getKeyword3CheckView();

        void initView();
        void showParentCaregorySelectDialog(List<CategoryItemModel> categories, int selectedPosition);
        void setParentCategoryEditText(CharSequence text);
        void setChildCategoryEditText(CharSequence text);
        /**
         * The layout passes this value to `showDialog` as the dialog's resource.
         */
        void showErrorMessage(int errorNumber);
        void progress();
        void cancelProgress();
        void onNetworkError(Runnable afterErrorHandling);
        void setNextButtonEnabled(boolean enabled);
        void setKeywordStatus(int position, boolean available);
    }

    interface Presenter extends MVPBasePresenter {
        /**
         * The layout treats -1 as meaning that no parent category has been chosen yet.
         */
        int getCategoryId1();
        void checkFieldStatus();
        void checkChannelKeyword(int position, String s);
        /**
         * The argument order here is (available, position), which is the reverse of
         * `setKeywordStatus`.
         */
        void setKeywordAvailable(boolean available, int position);
        List<CategoryItemModel> getParentCategories();
        List<CategoryItemModel> getChildCategories();
        int getSelectedChildPosition();
        int getSelectedParentPosition();
        void onNext();
    }
}
