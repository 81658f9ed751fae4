/*
 * Validator that accepts every input and has no error message.
 */
package com.kakao.channel.common.validators;

import android.widget.EditText;

public class DummyValidator extends Validator {

    public DummyValidator() {
        super(null);
    }

    @Override
    public boolean isValid(EditText editText) {
        return true;
    }
}
