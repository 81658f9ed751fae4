/*
 * Validator that fails only when the field has no text; whitespace counts as content, so "  "
 * passes.
 */
package com.kakao.channel.common.validators;

import android.text.TextUtils;
import android.widget.EditText;

public class EmptyValidator extends Validator {

    public EmptyValidator(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(EditText editText) {
        final CharSequence text = editText.getText();
        return !TextUtils.isEmpty(text);
    }
}
