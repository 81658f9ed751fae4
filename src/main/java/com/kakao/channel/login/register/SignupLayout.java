/*
 * Holds the signup form's name and phone fields and its next-step button, which is enabled only
 * while both fields have text. The phone number is copied into a String by a text watcher and by
 * setPhoneNumber, and getPhoneNumber returns that copy rather than reading the view. Validation
 * messages show as dialogs and server messages as short toasts for SignupActivity.
 */
package com.kakao.channel.login.register;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.widget.ClearableEditText;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.util.UiUtils;

@LayoutId(R.layout.signup_layout)
public class SignupLayout extends ToolbarBaseLayout {
  @BindView(R.id.title) ClearableEditText nameInput;
  @BindView(R.id.phone_number) ClearableEditText phoneNumberInput;
  @BindView(R.id.desc_phone_number_verification) TextView descPhoneNumberVerification;
  @BindView(R.id.nextstep) TextView done;
  /**
   * Copy of the phone field's text, kept in step by phoneFieldTextWatcher and setPhoneNumber.
   */
  private String phoneNumber = "";

  TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable editable) {
      // Rechecks the button after every edit of the name.
      checkEditTextFilled();
    }
  };

  TextWatcher phoneFieldTextWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
      // The copy is updated before the recheck, so getPhoneNumber matches the field.
      phoneNumber = editable.toString();
      checkEditTextFilled();
    }
  };

  private void checkEditTextFilled() {
    // Example: name "a" with an empty phone disables the button; two non-empty fields enable it.
    if (nameInput.getText().isEmpty() || phoneNumberInput.getText().isEmpty()) {
      done.setEnabled(false);
    } else {
      done.setEnabled(true);
    }
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
    // Once the watcher is attached, setting the text also fires it, which stores the same value
    // again.
    phoneNumberInput.setText(phoneNumber);
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public SignupLayout(Activity activity) {
    super(activity);
    // Runs before the watchers are attached, so it only puts the initial copy into the field.
    setPhoneNumber(phoneNumber);
    nameInput.getEditText().addTextChangedListener(textWatcher);
    phoneNumberInput.getEditText().addTextChangedListener(phoneFieldTextWatcher);
    // Sets the starting state: disabled while either field is empty.
    checkEditTextFilled();
  }

  public String getNameInput() {
    return nameInput.getText().toString();
  }

  @Override
  public void onActivityDestroy() {
    super.onActivityDestroy();
    // Hides the keyboard tied to the name field as the activity is destroyed.
    UiUtils.hideSoftInput(nameInput.getEditText());
  }

  public void setNameInputError(String message) {
    // A null message shows nothing.
    if (message != null) {
      Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
  }

  public void setPhoneNumberInputError(String message) {
    if (message != null) {
      Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

  }

  public void showNameValidationDialog() {
    showDialog(getActivity().getString(R.string.msg_check_name), null, true);
  }

  public void showPhoneValidationDialog() {
    showDialog(getActivity().getString(R.string.msg_check_phone_number), null, true);
  }
}
