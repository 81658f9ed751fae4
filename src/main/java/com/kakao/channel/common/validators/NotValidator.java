/*
 * Validator that passes exactly when the wrapped validator fails; it reports its own error
 * message, not the wrapped one's.
 */
package com.kakao.channel.common.validators;

import android.widget.EditText;

public class NotValidator extends Validator {

    private Validator validator;

    public NotValidator(String errorMessage,
                        Validator validator) {
        super(errorMessage);
        this.validator = validator;
    }

    @Override
    public boolean isValid(EditText editText) {
        return !validator.isValid(editText);
    }
}
