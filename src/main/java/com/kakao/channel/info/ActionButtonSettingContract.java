/*
 * Declares the calls between the action button screen's view and its presenter. The presenter
 * fills the view's address fields through the setters and reads them back through the getters. The
 * view asks the presenter for the type and format lists, and their checked positions, whenever it
 * opens a picker dialog. Each address edit is reported back through setInputDataModified, so Save
 * can be switched on or off.
 */
package com.kakao.channel.info;

import android.content.Intent;

import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;
import com.kakao.channel.info.ActionButtonSettingActivity.ActionButtonFormat;
import com.kakao.channel.info.ActionButtonSettingActivity.ActionButtonType;

import java.util.List;

/**
 * MVP contract for the action button screen. ActionButtonSettingLayout implements View, and
 * ActionButtonSettingPresenter is the Presenter.
 */
public interface ActionButtonSettingContract {
    interface View extends MVPBaseView<Presenter> {
        void progress();

        void cancelProgress();

        /**
         * Unchecks the button and hides every input.
         */
        void disableInput();

        void initView();

        void enableSubmitButton();

        void disableSubmitButton();

        boolean isSubmitButtonEnabled();

        void onNetworkError(Runnable retry);

        void showDialog(String message, Runnable ok, boolean cancelable);

        void setActionButtonChecked(boolean checked);

        void setCategoriesLayoutVisible(boolean visible);

        /**
         * Each shows the inputs its format sends.
         */
        void setAppDownloadAction();

        void setHomepageAction();

        void setTelephoneAction();

        String getAndroidActionUrl();

        void setAndroidActionUrl(String url);

        String getAndroidDownloadUrl();

        void setAndroidDownloadUrl(String url);

        String getIosActionUrl();

        void setIosActionUrl(String url);

        String getIosDownloadUrl();

        void setIosDownloadUrl(String url);

        String getSiteAddress();

        void setSiteAdress(String siteAddress);

        String getTelephone();

        void setTelephone(String telephone);

        void setParentCategory(String name);

        void setChildCategory(String name);
    }

    interface Presenter extends MVPBasePresenter {
        /**
         * The view calls this only after the user confirms the deletion dialog.
         */
        void deleteCall2Action();

        void editAndroidAppUrl();

        void editAndroidDownloadUrl();

        void editIosAppUrl();

        void editIosDownloadUrl();

        void editSiteAddress();

        void editTelephone();

        /**
         * The chosen type's id, empty while none is chosen.
         */
        String getCategoryId1();

        List<ActionButtonFormat> getChildCategories();

        /**
         * Used instead of getChildCategories while getCategoryId1 equals the app type's id.
         */
        List<ActionButtonFormat> getChildCategoriesForAppAction();

        List<ActionButtonType> getParentCategories();

        /**
         * The getPrev values are the server's copy.
         */
        String getPrevAndroidActionUrl();

        String getPrevAndroidInstallUrl();

        String getPrevHomepage();

        String getPrevIosActionUrl();

        String getPrevIosInstallUrl();

        String getPrevTel();

        /**
         * Both positions are passed as the pre-checked item of the matching picker dialog.
         */
        int getSelectedChildPosition();

        int getSelectedParentPosition();

        void invalidate(Call2ActionModel model);

        /**
         * The view ORs this with its own address comparison to decide whether Save is enabled.
         */
        boolean isModelEdited();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Called from Save only while the submit button is enabled.
         */
        void onNext();

        /**
         * True when it showed the save-or-discard menu instead of letting the screen close.
         */
        boolean onShowModeSelectDialog();

        /**
         * The view calls this after every text change in an address field, passing whether any
         * address now differs from the getPrev values.
         */
        void setInputDataModified(boolean modified);
    }
}
