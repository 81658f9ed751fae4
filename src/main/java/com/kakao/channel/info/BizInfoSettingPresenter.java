/*
 * Drives the business-info settings screen for one channel. init loads the stored info and fills
 * the view, each edit method opens an input screen under its own request code, and
 * onActivityResult writes the returned value back into the view. The commercial-seller and
 * privacy-agreement screens do not write to the view; they update the presenter's own sellerType,
 * reportNo and agreed fields. onNext checks those fields, posts them together with the view's
 * text, and closes the activity after the success dialog. end nulls the activity, so no method
 * that uses it may run afterwards.
 */
package com.kakao.channel.info;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Toast;

import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.api.ApiListenerModel;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.util.ActivityUtils;

public class BizInfoSettingPresenter implements BizInfoSettingContract.Presenter {
    /**
     * The seven edit request codes are matched in the private onActivityResult;
     * REQUEST_PRIVACY_AGREE and REGIST_COMM_SELL_NO are handled in the public one before it
     * delegates.
     */
    static final int REQUEST_CODE_ADDRESS = 1020;
    static final int REQUEST_CODE_BIZ_LICENSE_NUMBER = 1050;
    static final int REQUEST_CODE_COMPANY_NAME = 1000;
    static final int REQUEST_CODE_EMAIL = 1040;
    static final int REQUEST_CODE_PHONE = 1030;
    static final int REQUEST_CODE_REPRESENTATIVE_NAME = 1010;
    static final int REQUEST_CODE_TERMS_URL = 1060;
    public static final int REGIST_COMM_SELL_NO = 101;
    public static final int REQUEST_PRIVACY_AGREE = 100;
    Activity activity;
    /**
     * Set by a successful privacy-agreement result or derived from the loaded seller type; save
     * refuses to post while it is false.
     */
    boolean agreed = false;
    long channelId;
    /**
     * True only after the fetch succeeded, false after a 404 response.
     */
    boolean hadBizInfoOnLoad = false;
    /**
     * Sent with the save request; required to be non-empty when sellerType is above zero.
     */
    String reportNo = "";
    /**
     * -1 stands for no seller type chosen; save rejects any negative value.
     */
    int sellerType = -1;
    /**
     * Written only through setUseBizInfo.
     */
    boolean useBizInfo = false;

    BizInfoSettingContract.View view;

    /**
     * The presenter registers itself with the view here, so the view can call back into it before
     * init runs.
     */
    public BizInfoSettingPresenter(Activity activity, long channelId, BizInfoSettingContract.View view) {
        this.activity = activity;
        this.channelId = channelId;
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Disables the view's inputs and resets presenter state from an empty BizInfoModel, so seller
     * type, report number and agreement follow that model's defaults.
     */
    private void disableAllInput(boolean hadBizInfo) {
        this.view.disableAllInput();
        updateBizeInfo(null);
    }

    private void fetch() {
        // Loads the channel's stored info; only the success and 404 paths change the view, while
        // other failures and network errors fall through to the listener's default handling.
        Api.CHANNEL_SERVICE.getBizInfo(this.channelId).enqueue(new ApiListener<BizInfoModel>() {
            @Override
            public void afterApiResult() {
                super.afterApiResult();
            }

            @Override
            public void beforeApiResult() {
                super.beforeApiResult();
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                // 404 means the channel has no business info yet
                if (statusCode == 404) {
                    // Any exception raised while updating the view on this path is swallowed, so
                    // the screen simply stays as initView left it.
                    try {
                        BizInfoSettingPresenter.this.view.useBizInfo(false);
                        BizInfoSettingPresenter.this.hadBizInfoOnLoad = false;
                        BizInfoSettingPresenter.this.disableAllInput(BizInfoSettingPresenter.this.hadBizInfoOnLoad);
                    } catch (Exception unused) {
                    }
                }
            }

            @Override
            public void onNetworkError() {
                super.onNetworkError();
            }

            @Override
            public void onApiSuccess(BizInfoModel bizInfoModel) {
                // Inputs are enabled before filling, and updateBizeInfo then derives sellerType,
                // reportNo and agreed from the loaded model.
                BizInfoSettingPresenter.this.view.useBizInfo(true);
                BizInfoSettingPresenter.this.hadBizInfoOnLoad = true;
                BizInfoSettingPresenter.this.view.enableAllInput();
                BizInfoSettingPresenter.this.updateBizeInfo(bizInfoModel);
            }
        });
    }

    /**
     * Pushes the current agreed flag to the view; called after every change to that flag.
     */
    private void invalidateByAgreed() {
        this.view.setPrivacyAgreed(this.agreed);
    }

    /**
     * Maps the stored int to a SellerType through SellerType.getSellerType and shows it.
     */
    private void invalidateBySellerType() {
        this.view.updateSellerType(SellerType.getSellerType(this.sellerType));
    }

    private void save() {
        // Validation uses presenter state only; the view's text fields are read after the checks
        // pass, so empty text values are sent as they are.
        int sellerType = this.sellerType;
        // Seller type is checked before agreement, so at most one toast shows. For example, type 0
        // with an empty report number passes, but type 2 with an empty one is rejected.
        if (sellerType < 0 || (sellerType > 0 && TextUtils.isEmpty(this.reportNo))) {
            // A failed check shows a long toast and returns without any request.
            Toast.makeText(this.activity, "통신판매 사업자 정보는 필수입니다.", Toast.LENGTH_LONG).show();
        } else if (!this.agreed) {
            Toast.makeText(this.activity, "개인정보 수집 동의는 필수입니다.", Toast.LENGTH_LONG).show();
        } else {
            // The field values are read at the moment of saving, so a retry after a network error
            // re-reads whatever the fields hold then.
            String companyName = this.view.getCompanyName();
            String representativeName = this.view.getRepresentativeName();
            String address = this.view.getAddress();
            String telephone = this.view.getTelephone();
            String email = this.view.getEmail();
            String bizLicenseNumber = this.view.getBizLicenseNumber();
            String termsUrl = this.view.getTermsUrl();
            // Prepend a scheme when the user entered a bare host
            if (!TextUtils.isEmpty(termsUrl) && !termsUrl.contains("://")) {
                termsUrl = "http://" + termsUrl.trim();
                this.view.setTermsUrl(termsUrl);
            }
            // Seller type, report number and agreement come from presenter state and the rest from
            // the view; error bodies are parsed into CreateBizInfoErrorModel.
            Api.CHANNEL_SERVICE.postBizInfo(this.channelId, companyName, representativeName, address, telephone, email, bizLicenseNumber, this.sellerType, this.reportNo, this.agreed, termsUrl).enqueue(new ApiListenerModel<Void, CreateBizInfoErrorModel>(CreateBizInfoErrorModel.class) {
                @Override
                public void afterApiResult() {
                    super.afterApiResult();
                }

                @Override
                public void beforeApiResult() {
                    super.beforeApiResult();
                }

                @Override
                public void onNetworkError() {
                    // The view receives a retry action that calls save again, which re-runs every
                    // check before posting.
                    BizInfoSettingPresenter.this.view.onNetworkError(new Runnable() {
                        @Override
                        public void run() {
                            BizInfoSettingPresenter.this.save();
                        }
                    });
                }

                @Override
                public void onApiNotSuccess(CreateBizInfoErrorModel createBizInfoErrorModel, int statusCode) {
                    // The server's message is shown when non-empty, otherwise a generic failure
                    // text; a null error model would throw on getMessage and be swallowed here.
                    try {
                        String message = createBizInfoErrorModel.getMessage();
                        BizInfoSettingPresenter.this.view.showDialog(TextUtils.isEmpty(message) ? "저장에 실패했습니다." : message, null, false);
                    } catch (Exception unused) {
                    }
                }

                @Override
                public void onApiSuccess(Void result) {
                    // The activity finishes only when the dialog's action runs, not as soon as the
                    // save succeeds.
                    BizInfoSettingPresenter.this.view.showDialog("저장되었습니다.", new Runnable() {
                        @Override
                        public void run() {
                            BizInfoSettingPresenter.this.activity.finish();
                        }
                    }, false);
                }
            });
        }
    }

    /**
     * Treats a null model as an empty one, so the view is always updated with some model.
     */
    private void updateBizeInfo(BizInfoModel bizInfoModel) {
        if (bizInfoModel == null) {
            bizInfoModel = new BizInfoModel();
        }
        this.view.updateBizInfo(bizInfoModel);
        // reportNo may become null from the model; save checks it with TextUtils.isEmpty, which
        // treats null as empty.
        this.sellerType = bizInfoModel.commSellType;
        this.reportNo = bizInfoModel.commSellReportNo;
        invalidateBySellerType();
        // Agreement is inferred from the loaded seller type: type 0 or above counts as agreed, a
        // negative type does not.
        this.agreed = this.sellerType >= 0;
        invalidateByAgreed();
    }

    @Override
    public void deletBizInfo() {
        // Deletes the channel's info on the server; the view and presenter state change only after
        // the server confirms.
        Api.CHANNEL_SERVICE.deleteBizInfo(this.channelId).enqueue(new ApiListener<Void>() {
            @Override
            public void onApiSuccess(Void result) {
                // Inputs are disabled once the delete succeeds. The activity closes only after
                // the success dialog.
                BizInfoSettingPresenter.this.disableAllInput(BizInfoSettingPresenter.this.hadBizInfoOnLoad);
                // Only the useBizInfo field is changed here; nothing else in this class reads that
                // field.
                BizInfoSettingPresenter.this.setUseBizInfo(false);
                BizInfoSettingPresenter.this.view.showDialog("사업자 정보가 삭제되었습니다.", new Runnable() {
                    @Override
                    public void run() {
                        BizInfoSettingPresenter.this.activity.finish();
                    }
                }, false);
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                // On failure the dialog has no action, so the screen stays open with its current
                // values.
                BizInfoSettingPresenter.this.view.showDialog("삭제에 실패했습니다.", null, false);
            }
        });
    }

    @Override
    public void editAddress() {
        String address = this.view.getAddress();
        String title = this.activity.getString(R.string.label_biz_address);
        String sectionTitle = this.activity.getString(R.string.hint_biz_address);
        String sectionDescription = this.activity.getString(R.string.label_desc_biz_info_setting);
        String hint = this.activity.getString(R.string.hint_edit_biz_address);
        ScreenLogger.getInstance().setCurrentScreen(IulogConsts.Screen.A167);
        // The result returns to onActivityResult under REQUEST_CODE_ADDRESS and is written back
        // with setAddress.
        ActivityUtils.startActivityForResult(this.activity, SimpleInputFormActivity.getIntent(this.activity, address, title, sectionTitle, sectionDescription, hint, true, 50), REQUEST_CODE_ADDRESS, "activity_transition_common");
    }

    @Override
    public void editBizLicenseNumber() {
        String bizLicenseNumber = this.view.getBizLicenseNumber();
        String title = this.activity.getString(R.string.label_biz_license_number);
        String sectionTitle = this.activity.getString(R.string.hint_biz_license_number);
        String sectionDescription = this.activity.getString(R.string.label_desc_biz_info_setting);
        String hint = this.activity.getString(R.string.hint_edit_biz_license_number);
        ScreenLogger.getInstance().setCurrentScreen(IulogConsts.Screen.A161);
        // Same pattern as the other editors, with the boolean argument false and no extra int
        // argument.
        ActivityUtils.startActivityForResult(this.activity, SimpleInputFormActivity.getIntent(this.activity, bizLicenseNumber, title, sectionTitle, sectionDescription, hint, false), REQUEST_CODE_BIZ_LICENSE_NUMBER, "activity_transition_common");
    }

    @Override
    public void editCommSellNumber() {
        ScreenLogger.getInstance().setCurrentScreen(IulogConsts.Screen.A168);
        // The current seller type and report number are passed in, so the screen opens on the
        // presenter's state; its result replaces both fields.
        ActivityUtils.startActivityForResult(this.activity, CommSellNoActivity.getIntent(this.activity, this.channelId, this.sellerType, this.reportNo), REGIST_COMM_SELL_NO, "activity_transition_common");
    }

    @Override
    public void editCompanyName() {
        String companyName = this.view.getCompanyName();
        String title = this.activity.getString(R.string.label_biz_company_name);
        String sectionTitle = this.activity.getString(R.string.hint_biz_company_name);
        String sectionDescription = this.activity.getString(R.string.label_desc_biz_info_setting);
        String hint = this.activity.getString(R.string.hint_edit_biz_company_name);
        ScreenLogger.getInstance().setCurrentScreen(IulogConsts.Screen.A164);
        ActivityUtils.startActivityForResult(this.activity, SimpleInputFormActivity.getIntent(this.activity, companyName, title, sectionTitle, sectionDescription, hint, false, 30), REQUEST_CODE_COMPANY_NAME, "activity_transition_common");
    }

    @Override
    public void editEmail() {
        String email = this.view.getEmail();
        String title = this.activity.getString(R.string.label_biz_email);
        String sectionTitle = this.activity.getString(R.string.hint_biz_email);
        String sectionDescription = this.activity.getString(R.string.label_desc_biz_info_setting);
        String hint = this.activity.getString(R.string.hint_edit_biz_email);
        ScreenLogger.getInstance().setCurrentScreen(IulogConsts.Screen.A160);
        ActivityUtils.startActivityForResult(this.activity, SimpleInputFormActivity.getIntent(this.activity, email, title, sectionTitle, sectionDescription, hint, false), REQUEST_CODE_EMAIL, "activity_transition_common");
    }

    @Override
    public void editPhone() {
        String telephone = this.view.getTelephone();
        String title = this.activity.getString(R.string.label_biz_telephone);
        String sectionTitle = this.activity.getString(R.string.hint_biz_telephone);
        String sectionDescription = this.activity.getString(R.string.label_desc_biz_info_setting);
        String hint = this.activity.getString(R.string.hint_edit_biz_telephone);
        // The phone editor is built with the IntentBuilder so it can set
        // InputType.TYPE_CLASS_PHONE, which makes the field use a phone keypad.
        Intent intent = new SimpleInputFormActivity.IntentBuilder().setPrevData(telephone).setTitle(title).setSectionTitle(sectionTitle).setSectionDescription(sectionDescription).setHint(hint).setMultiLine(false).setInputType(InputType.TYPE_CLASS_PHONE).build(this.activity);
        ScreenLogger.getInstance().setCurrentScreen(IulogConsts.Screen.A166);
        ActivityUtils.startActivityForResult(this.activity, intent, REQUEST_CODE_PHONE, "activity_transition_common");
    }

    @Override
    public void editRepresentativeName() {
        String representativeName = this.view.getRepresentativeName();
        String title = this.activity.getString(R.string.label_biz_representative_name);
        String sectionTitle = this.activity.getString(R.string.hint_biz_representative_name);
        String sectionDescription = this.activity.getString(R.string.label_desc_biz_info_setting);
        String hint = this.activity.getString(R.string.hint_edit_biz_representative_name);
        ScreenLogger.getInstance().setCurrentScreen(IulogConsts.Screen.A159);
        ActivityUtils.startActivityForResult(this.activity, SimpleInputFormActivity.getIntent(this.activity, representativeName, title, sectionTitle, sectionDescription, hint, false, 15), REQUEST_CODE_REPRESENTATIVE_NAME, "activity_transition_common");
    }

    @Override
    public void editTermsUrl() {
        String termsUrl = this.view.getTermsUrl();
        String title = this.activity.getString(R.string.label_biz_terms);
        String sectionTitle = this.activity.getString(R.string.hint_biz_terms);
        String sectionDescription = this.activity.getString(R.string.label_desc_biz_info_setting);
        String hint = this.activity.getString(R.string.hint_biz_terms);
        ScreenLogger.getInstance().setCurrentScreen(IulogConsts.Screen.A169);
        // Takes the boolean argument true, like the address editor; the scheme is added only in
        // save, not when the result comes back.
        ActivityUtils.startActivityForResult(this.activity, SimpleInputFormActivity.getIntent(this.activity, termsUrl, title, sectionTitle, sectionDescription, hint, true), REQUEST_CODE_TERMS_URL, "activity_transition_common");
    }

    @Override
    public void end() {
        // Drops the activity reference; later calls that use it, such as an edit method or a save
        // callback, would fail.
        this.activity = null;
    }

    @Override
    public void init() {
        // The fetch is started before the view is initialised; its callbacks are what enable or
        // disable the inputs.
        fetch();
        this.view.initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            // A cancelled or otherwise non-OK result only logs the code and leaves all state
            // unchanged.
            if (resultCode != Activity.RESULT_OK) {
                Logger.d("result code : %d", resultCode);
                return;
            }
            if (requestCode == REQUEST_PRIVACY_AGREE) {
                // An OK result from the agreement screen always sets agreed to true; nothing here
                // sets it back to false.
                this.agreed = true;
                invalidateByAgreed();
            } else if (requestCode == REGIST_COMM_SELL_NO) {
                // A missing SELLER_TYPE extra yields -1, which save rejects. A null intent would
                // throw here and be logged below.
                this.reportNo = intent.getStringExtra("REPORT_NO");
                this.sellerType = intent.getIntExtra("SELLER_TYPE", -1);
                invalidateBySellerType();
            } else {
                // Every other request code is treated as a single-field edit and delegated.
                onActivityResult(requestCode, intent);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public void onNext() {
        // The action is logged before any validation, so it is recorded even when save shows a
        // toast.
        ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_280);
        save();
    }

    @Override
    public void setPrivacyAgreement() {
        ScreenLogger.getInstance().setCurrentScreen(IulogConsts.Screen.A157);
        // The current agreed flag is passed in, so the agreement screen can reflect an earlier
        // agreement.
        ActivityUtils.startActivityForResult(this.activity, BusinessPrivacyAgreementActivity.getIntent(this.activity, this.channelId, this.agreed), REQUEST_PRIVACY_AGREE, "activity_transition_common");
    }

    @Override
    public void setUseBizInfo(boolean useBizInfo) {
        this.useBizInfo = useBizInfo;
    }

    /**
     * The nested checks map each edit request code to one view setter, and an unknown code writes
     * nothing. For example, 1030 passes the first three checks (not 1000, 1010 or 1020), matches
     * 1030 and calls setTelephone.
     */
    private void onActivityResult(int requestCode, Intent intent) {
        // The same "extra_data" key carries the edited text for all seven editors.
        String editedText = intent.getStringExtra("extra_data");
        if (requestCode != REQUEST_CODE_COMPANY_NAME) {
            if (requestCode != REQUEST_CODE_REPRESENTATIVE_NAME) {
                if (requestCode != REQUEST_CODE_ADDRESS) {
                    if (requestCode != REQUEST_CODE_PHONE) {
                        if (requestCode == REQUEST_CODE_EMAIL) {
                            this.view.setEmail(editedText);
                        } else if (requestCode != REQUEST_CODE_BIZ_LICENSE_NUMBER) {
                            if (requestCode == REQUEST_CODE_TERMS_URL) {
                                this.view.setTermsUrl(editedText);
                            }
                        } else {
                            this.view.setBizLicenseNumber(editedText);
                        }
                    } else {
                        this.view.setTelephone(editedText);
                    }
                } else {
                    this.view.setAddress(editedText);
                }
            } else {
                this.view.setRepresentativeName(editedText);
            }
        } else {
            this.view.setCompanyName(editedText);
        }
    }
}
