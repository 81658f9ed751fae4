/*
 * Declares both sides of the business-info screen: a View that shows and reads the form fields and
 * switches input on or off, and a Presenter that reacts to field taps, the next action and
 * activity results. BizInfoSettingLayout implements the View and forwards each field tap to the
 * matching Presenter edit method. The presenter pushes data back through the setters,
 * updateBizInfo and updateSellerType.
 */
package com.kakao.channel.info;

import android.content.Intent;

import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;

public interface BizInfoSettingContract {
    interface View extends MVPBaseView<Presenter> {
        void cancelProgress();

        void disableAllInput();

        void enableAllInput();

        String getAddress();

        String getBizLicenseNumber();

        String getCompanyName();

        String getEmail();

        String getRepresentativeName();

        String getTelephone();

        String getTermsUrl();

        void initView();

        void onNetworkError(Runnable r);

        void progress();

        void setAddress(String address);

        void setBizLicenseNumber(String businessLicense);

        void setCompanyName(String companyName);

        void setEmail(String email);

        void setPrivacyAgreed(boolean hasAgreed);

        void setRepresentativeName(String representativeName);

        void setTelephone(String phoneNumber);

        void setTermsUrl(String termUrl);

        void showDialog(String message, Runnable ok, boolean cancelable);

        void updateBizInfo(BizInfoModel info);

        void updateSellerType(SellerType sellerType);

        void useBizInfo(boolean use);
    }

    interface Presenter extends MVPBasePresenter {
        /**
         * The layout calls this when the user confirms the dialog shown after unchecking the use
         * box.
         */
        void deletBizInfo();

        void editAddress();

        void editBizLicenseNumber();

        void editCommSellNumber();

        void editCompanyName();

        void editEmail();

        void editPhone();

        void editRepresentativeName();

        void editTermsUrl();

        /**
         * The activity forwards its results here once its own base handling is done.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onNext();

        void setPrivacyAgreement();

        /**
         * The layout calls this with true each time input is enabled.
         */
        void setUseBizInfo(boolean use);
    }
}
