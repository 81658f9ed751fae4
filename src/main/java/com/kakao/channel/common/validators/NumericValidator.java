/*
 * Validator that passes when every character is a digit; TextUtils.isDigitsOnly returns true for
 * empty text, so an empty field passes.
 */
package com.kakao.channel.common.validators;

import android.text.TextUtils;
import android.widget.EditText;

public class NumericValidator extends Validator {

    public NumericValidator(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(EditText editText) {
        CharSequence text = editText.getText();
        return TextUtils.isDigitsOnly(text);
    }
}
