/*
 * Shows the business-info form and turns its taps into presenter calls. A use checkbox decides
 * whether the input area is shown; checking it enables input at once, while unchecking asks for
 * confirmation before the presenter deletes the info. Each field row and its text box call the
 * same presenter edit method, and the fields themselves are written only through the setters,
 * updateBizInfo and updateSellerType. The nextButtonEnabled flag links input state to the toolbar:
 * onPrepareOptionsMenu reads it to show or hide the save action. setPresenter must run before any
 * tap or enableAllInput, since they use the presenter directly.
 */
package com.kakao.channel.info;

import static com.kakao.channel.common.constant.IulogConsts.Action.A_157;
import static com.kakao.channel.common.constant.IulogConsts.Action.A_159;
import static com.kakao.channel.common.constant.IulogConsts.Action.A_160;
import static com.kakao.channel.common.constant.IulogConsts.Action.A_161;
import static com.kakao.channel.common.constant.IulogConsts.Action.A_162;
import static com.kakao.channel.common.constant.IulogConsts.Action.A_163;
import static com.kakao.channel.common.constant.IulogConsts.Action.A_164;
import static com.kakao.channel.common.constant.IulogConsts.Action.A_166;
import static com.kakao.channel.common.constant.IulogConsts.Action.A_167;
import static com.kakao.channel.common.constant.IulogConsts.Action.A_168;
import static com.kakao.channel.common.constant.IulogConsts.Action.A_169;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kakao.base.annotation.ActionCode;
import com.kakao.base.annotation.ActionCodes;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;
import com.kakao.channel.util.UiUtils;

@LayoutId(R.layout.biz_info_layout)
public class BizInfoSettingLayout extends ToolbarBaseLayout
        implements ToolbarBaseOptionMenuHandleActivity.OptionsMenuListener, BizInfoSettingContract.View {
    /**
     * Container for all fields; disableAllInput and enableAllInput toggle it between GONE and
     * VISIBLE.
     */
    @BindView(R.id.input_area)
    public android.view.View vInputArea;
    /**
     * initView logs the same two action codes, A_163 on check and A_162 on uncheck.
     */
    @BindView(R.id.cb_use_actionbutton)
    @ActionCodes({
            @ActionCode(value = A_163, isBool = true),
            @ActionCode(A_162)})
    public CheckBox cbUsingBusinessInfo;
    /**
     * Null until setPresenter runs; any click handler or enableAllInput before then throws.
     */
    private BizInfoSettingContract.Presenter presenter;
    @BindView(R.id.et_comm_sell_number)
    @ActionCode(A_168)
    EditText commSellNoBox;
    /**
     * False at first, so the save action shows empty and unclickable until enableAllInput sets it.
     */
    private boolean nextButtonEnabled;
    /**
     * Holds no typed input; setPrivacyAgreed writes either a fixed label or an empty string.
     */
    @BindView(R.id.et_privacy_agreement)
    @ActionCode(A_157)
    EditText privacySettingBox;
    @BindView(R.id.et_address)
    @ActionCode(A_167)
    EditText vAddress;
    @BindView(R.id.et_company_name)
    @ActionCode(A_164)
    EditText vCompanyName;
    @BindView(R.id.et_corp_no)
    @ActionCode(A_161)
    EditText vCorpNo;
    @BindView(R.id.et_email)
    @ActionCode(A_160)
    EditText vEmail;
    @BindView(R.id.et_phone)
    @ActionCode(A_166)
    EditText vPhone;
    @BindView(R.id.et_rep_name)
    @ActionCode(A_159)
    EditText vRepName;
    @BindView(R.id.et_term_url)
    @ActionCode(A_169)
    EditText vTermUrl;

    public BizInfoSettingLayout(Activity activity) {
        super(activity);
    }

    @Override
    public void disableAllInput() {
        // The hidden area takes no space. Unlike enableAllInput, this does not
        // notify the presenter.
        this.vInputArea.setVisibility(View.GONE);
        this.nextButtonEnabled = false;
        // Without this, the save action keeps its old look until the menu is next prepared.
        invalidateOptionsMenu();
    }

    @Override
    public void enableAllInput() {
        // The presenter is told first, so it records use before the area becomes visible.
        this.presenter.setUseBizInfo(true);
        this.vInputArea.setVisibility(View.VISIBLE);
        this.nextButtonEnabled = true;
        invalidateOptionsMenu();
    }

    @Override
    public String getAddress() {
        // Each getter returns the field's raw text with no trimming; an empty field gives an empty
        // string.
        return this.vAddress.getText().toString();
    }

    @Override
    public String getBizLicenseNumber() {
        return this.vCorpNo.getText().toString();
    }

    @Override
    public String getCompanyName() {
        return this.vCompanyName.getText().toString();
    }

    @Override
    public String getEmail() {
        return this.vEmail.getText().toString();
    }

    @Override
    public String getRepresentativeName() {
        return this.vRepName.getText().toString();
    }

    @Override
    public String getTelephone() {
        return this.vPhone.getText().toString();
    }

    @Override
    public String getTermsUrl() {
        return this.vTermUrl.getText().toString();
    }

    /**
     * A click listener is used, not a checked-change one, so useBizInfo's setChecked calls never
     * land here. isChecked already holds the new state when the click arrives.
     */
    public void initView() {
        this.cbUsingBusinessInfo.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                final CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()) {
                    BizInfoSettingLayout.this.enableAllInput();
                    BizInfoSettingLayout.this.actionlog(A_163);
                } else {
                    // The box already shows unchecked while this dialog is open; confirming only
                    // calls the presenter, and the input area stays visible unless the presenter
                    // disables it.
                    BizInfoSettingLayout.this.showDialog("입력된 정보가 모두 삭제됩니다. 계속하시겠습니까?", new Runnable() {
                        public void run() {
                            BizInfoSettingLayout.this.presenter.deletBizInfo();
                        }
                    }, new Runnable() {
                        public void run() {
                            BizInfoSettingLayout.this.enableAllInput();
                            checkBox.setChecked(true);
                        }
                    }, true, new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            BizInfoSettingLayout.this.enableAllInput();
                            checkBox.setChecked(true);
                        }
                    });
                    // A_162 is logged when the dialog opens, whatever the user then chooses.
                    BizInfoSettingLayout.this.actionlog(A_162);
                }
            }
        });
    }

    public void onActivityPause() {
        super.onActivityPause();
        // Hides the keyboard so it does not stay up while the screen is paused.
        UiUtils.hideSoftInput(getView());
    }

    /**
     * Both the row ids and the text-box ids are bound, so a tap on either part of a field reaches
     * the same case. Each case logs the action code that the field carries in its annotation, then
     * leaves the edit to the presenter.
     */
    @OnClick({R.id.l_address, R.id.l_comm_sell_number, R.id.l_phone, R.id.l_corp_no, R.id.l_email, R.id.l_term_url, R.id.l_privacy_agreement, R.id.l_rep_name, R.id.l_company_name, R.id.et_address, R.id.et_comm_sell_number, R.id.et_phone, R.id.et_corp_no, R.id.et_email, R.id.et_term_url, R.id.et_privacy_agreement, R.id.et_rep_name, R.id.et_company_name})
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.l_address:
            case R.id.et_address:
                actionlog(A_167);
                this.presenter.editAddress();
                return;
            case R.id.l_comm_sell_number:
            case R.id.et_comm_sell_number:
                actionlog(A_168);
                this.presenter.editCommSellNumber();
                return;
            case R.id.l_company_name:
            case R.id.et_company_name:
                actionlog(A_164);
                this.presenter.editCompanyName();
                return;
            case R.id.l_corp_no:
            case R.id.et_corp_no:
                actionlog(A_161);
                this.presenter.editBizLicenseNumber();
                return;
            case R.id.l_email:
            case R.id.et_email:
                actionlog(A_160);
                this.presenter.editEmail();
                return;
            case R.id.l_phone:
            case R.id.et_phone:
                actionlog(A_166);
                this.presenter.editPhone();
                return;
            case R.id.l_privacy_agreement:
            case R.id.et_privacy_agreement:
                actionlog(A_157);
                this.presenter.setPrivacyAgreement();
                return;
            case R.id.l_rep_name:
            case R.id.et_rep_name:
                actionlog(A_159);
                this.presenter.editRepresentativeName();
                return;
            case R.id.l_term_url:
            case R.id.et_term_url:
                actionlog(A_169);
                this.presenter.editTermsUrl();
                return;
            default:
                return;
        }
    }

    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Returning true keeps the menu shown. The divider starts hidden
        // until onPrepareOptionsMenu runs.
        inflater.inflate(R.menu.next_action, menu);
        // The next_action menu must contain an item with id next that has an action view, or this
        // throws.
        View actionView = menu.findItem(R.id.next).getActionView();
        actionView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        // The same listener is set again in onPrepareOptionsMenu, and removed there when input is
        // off.
        actionView.findViewById(R.id.tv_next).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                BizInfoSettingLayout.this.presenter.onNext();
            }
        });
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves item selection to other handlers; the save tap goes through the
        // action view instead.
        return false;
    }

    /**
     * Draws the save action from nextButtonEnabled. With true, the divider shows, the text reads
     * the save string in orange and taps call onNext; with false, as after disableAllInput, the
     * text is empty, the divider is hidden and the click listener is removed, so taps do nothing.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        View actionView = menu.findItem(R.id.next).getActionView();
        TextView textView = (TextView) actionView.findViewById(R.id.text);
        if (this.nextButtonEnabled) {
            actionView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            textView.setText(getActivity().getString(R.string.save));
            textView.setTextColor(getActivity().getResources().getColor(R.color.orange));
            actionView.findViewById(R.id.tv_next).setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View v) {
                    BizInfoSettingLayout.this.presenter.onNext();
                }
            });
        } else {
            actionView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
            textView.setText("");
            actionView.findViewById(R.id.tv_next).setOnClickListener(null);
        }
        return true;
    }

    public void setAddress(String address) {
        this.vAddress.setText(address);
    }

    public void setBizLicenseNumber(String businessLicense) {
        this.vCorpNo.setText(businessLicense);
    }

    public void setCompanyName(String companyName) {
        this.vCompanyName.setText(companyName);
    }

    public void setEmail(String email) {
        this.vEmail.setText(email);
    }

    /**
     * false clears the box rather than writing a not-agreed label.
     */
    public void setPrivacyAgreed(boolean hasAgreed) {
        if (hasAgreed) {
            this.privacySettingBox.setText("동의함");
        } else {
            this.privacySettingBox.setText("");
        }
    }

    public void setRepresentativeName(String representativeName) {
        this.vRepName.setText(representativeName);
    }

    public void setTelephone(String phoneNumber) {
        this.vPhone.setText(phoneNumber);
    }

    public void setTermsUrl(String termUrl) {
        this.vTermUrl.setText(termUrl);
    }

    /**
     * An empty or null message leaves the dialog without a message, and null runnables make their
     * buttons just close it. Any exception thrown by show is logged and swallowed, so the caller
     * gets no dialog and no callback.
     */
    public void showDialog(String message, final Runnable ok, final Runnable cancel, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        if (!TextUtils.isEmpty(message)) {
            alert.setMessage(message);
        }
        alert.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (ok != null) {
                    ok.run();
                }
            }
        });
        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (cancel != null) {
                    cancel.run();
                }
            }
        });
        alert.setCancelable(cancelable);
        if (onCancelListener != null) {
            alert.setOnCancelListener(onCancelListener);
        }
        try {
            alert.show();
        } catch (Exception e) {
            Logger.w(e);
        }
    }

    /**
     * Overwrites seven text fields from info, which must be non-null; the seller type and privacy
     * fields are left as they are.
     */
    public void updateBizInfo(BizInfoModel info) {
        this.vCompanyName.setText(info.bizName);
        this.vRepName.setText(info.ownerName);
        this.vAddress.setText(info.address);
        this.vPhone.setText(info.phone);
        this.vEmail.setText(info.email);
        this.vCorpNo.setText(info.bizNo);
        this.vTermUrl.setText(info.agreement_outlink);
    }

    /**
     * Each of the three constants writes its own name field; a null sellerType throws in the
     * switch.
     */
    public void updateSellerType(SellerType sellerType) {
        switch (sellerType) {
            case COMM_SELL:
                this.commSellNoBox.setText(SellerType.COMM_SELL.name);
                return;
            case FREE:
                this.commSellNoBox.setText(SellerType.FREE.name);
                return;
            case NONE:
                this.commSellNoBox.setText(SellerType.NONE.name);
                return;
            // Any other constant leaves the text unchanged.
            default:
                return;
        }
    }

    /**
     * setChecked does not fire the click listener, so this neither enables input nor opens the
     * delete dialog.
     */
    public void useBizInfo(boolean use) {
        this.cbUsingBusinessInfo.setChecked(use);
    }

    public void setPresenter(BizInfoSettingContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
