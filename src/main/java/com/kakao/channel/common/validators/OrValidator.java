/*
 * Validator that passes as soon as any child passes, checking in list order. With no children it
 * fails, and its error message stays its own.
 */
package com.kakao.channel.common.validators;

import android.widget.EditText;

public class OrValidator extends MultiValidator {

    public OrValidator(String errorMessage,
                       Validator... validators) {
        super(errorMessage, validators);
    }

    @Override
    public boolean isValid(EditText editText) {

        for (Validator validator : validators) {
            if (validator.isValid(editText)) {
                return true;
            }
        }

        return false;
    }
}
