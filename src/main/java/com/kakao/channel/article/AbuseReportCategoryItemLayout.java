/*
 * Renders one abuse-report category row as a checkable container, radio button and label, bound
 * from an AbuseReportCategoryItemModel. For the user-input category (isETCModel), a ViewStub is
 * inflated once into an input area with a hint TextView and an EditText. Typed text is copied into
 * the hint and into the model's description, and send-button enablement is broadcast over EventBus
 * as SendButtonState. Both bind and onUpdated end in updateInputView, which shows the editor and
 * the keyboard when that row is selected and shows the hint otherwise.
 */
package com.kakao.channel.article;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.model.BaseModel;
import com.kakao.base.model.ModelParam;
import com.kakao.channel.R;
import com.kakao.channel.common.widget.CheckableRelativeLayout;

import de.greenrobot.event.EventBus;

@LayoutId(R.layout.abuse_report_category_item)
public class AbuseReportCategoryItemLayout implements BaseModel.ModelListener<AbuseReportCategoryItemModel> {
    ViewGroup view;
    Activity activity;
    /**
     * Stays null until initETCModelView inflates the stub, which happens only for the user-input
     * category.
     */
    public EditText editText;
    @BindView(R.id.crl_abuse_report_category)
    CheckableRelativeLayout crl;
    @BindView(R.id.tv_abuse_report_category)
    TextView tv;
    @BindView(R.id.rb_abuse_report_category)
    RadioButton rb;
    /**
     * A null etcView means the stub is not yet inflated; bind checks it so the ViewStub is
     * inflated at most once per row.
     */
    private View etcView;
    private TextView hint;
    private AbuseReportCategoryItemModel model;

    public AbuseReportCategoryItemLayout(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        view = (ViewGroup) inflater.inflate(R.layout.abuse_report_category_item, null, false);
        this.activity = activity;
        // Fills crl, tv and rb from the inflated row, so these fields must not be read before the
        // constructor finishes.
        ButterKnife.bind(this, view);

    }

    private void initETCModelView() {
        etcView = ((ViewStub) view.findViewById(R.id.vs_abuse_report_category)).inflate();
        hint = (TextView) etcView.findViewById(R.id.et_abuse_report_category_hint);
        editText = (EditText) etcView.findViewById(R.id.et_abuse_report_category);
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Before and during a change, empty text posts a disabled send button.
                if (TextUtils.isEmpty(s)) {
                    setSendButtonEnable(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    setSendButtonEnable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint mirrors the typed text, so the text stays visible when the editor is
                // hidden on unselect.
                hint.setText(s);
                model.setDescription(s.toString());

                String inputedHint = s.toString().trim();

                // Enables sending once the trimmed text is at least 2 characters. For example, " a
                // " trims to "a", which is 1 character and posts nothing, while "ab" posts
                // enabled. Lengths 1 and 0 are handled separately below.
                if (TextUtils.isEmpty(inputedHint) || inputedHint.length() < 2) {
                } else {
                    setSendButtonEnable(true);
                }

                // Empty trimmed text, such as only spaces, explicitly posts disabled, while a
                // 1-character input leaves the previous state in place.
                if (inputedHint.length() == 0) {
                    setSendButtonEnable(false);
                }

                // The background follows the untrimmed length, so whitespace-only input gets the
                // send background.
                etcView.setBackgroundResource(editText != null && editText.length() != 0 ? R.drawable.img_report_input_reply_send : R.drawable.img_report_input_reply_nor);
            }

            private void setSendButtonEnable(boolean isEnable) {
                // Each call posts a new SendButtonState event with the flag set.
                SendButtonState sendButtonState = new SendButtonState();
                sendButtonState.isEnabled = isEnable;
                EventBus.getDefault().post(sendButtonState);
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    // On focus gain, the keyboard is shown forcibly after 100 ms on the main
                    // looper; on focus loss, it is hidden at once.
                    Handler delayHandler = new Handler(Looper.getMainLooper());
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                        }
                    }, 100);
                } else {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        });
    }

    private void updateInputView() {
        if (model.isETCModel()) {
            if (model.isSelected()) {
                hint.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                // Clearing focus and then requesting it makes the focus listener fire again with
                // hasFocus true, which triggers its delayed forced show even if the editor already
                // had focus.
                editText.clearFocus();
                editText.requestFocus();
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            } else {
                editText.setVisibility(View.GONE);
                hint.setVisibility(View.VISIBLE);
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    public void bind(AbuseReportCategoryItemModel model) {
        // A null model leaves the row showing its previous binding.
        if (model == null)
            return;

        this.model = model;
        tv.setText(model.getText());
        rb.setChecked(model.isSelected());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();

        if (model.isETCModel()) {
            if (etcView == null) {
                initETCModelView();
            }
            // The same LayoutParams object is reused across rebinds of a recycled row, so both
            // branches must set the LEFT_OF rule explicitly or the previous model's rule would
            // remain.
            layoutParams.addRule(RelativeLayout.LEFT_OF, -1);
        } else {
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rb_abuse_report_category);
        }
        tv.setLayoutParams(layoutParams);
        crl.setChecked(this.model.isSelected());
        updateInputView();
    }

    public AbuseReportCategoryItemModel getModel() {
        return model;
    }

    public ViewGroup getView() {
        return view;
    }

    @Override
    public void onUpdated(AbuseReportCategoryItemModel model, ModelParam param) {
        this.model = model;
        crl.setChecked(model.isSelected());
        updateInputView();
    }
}
