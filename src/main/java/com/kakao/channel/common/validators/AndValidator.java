/*
 * Validator that passes only when every child passes. It checks them in list order, stops at the
 * first failure and copies that child's error message as its own.
 */
package com.kakao.channel.common.validators;

import android.widget.EditText;

public class AndValidator extends MultiValidator {

    public AndValidator() {
        super(null);
    }

    public AndValidator(Validator... validators) {
        super(null, validators);
    }

    @Override
    public boolean isValid(EditText editText) {

        // With no children the loop is skipped and the result is true.
        for (Validator validator : validators) {
            if (!validator.isValid(editText)) {
                errorMessage = validator.getErrorMessage();
                return false;
            }
        }

        return true;
    }
}
