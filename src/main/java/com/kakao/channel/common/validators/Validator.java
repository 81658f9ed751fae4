/*
 * Base of every field validator: isValid inspects an EditText, and getErrorMessage gives the text
 * to show on failure. A null message means none, which hasErrorMessage reports.
 */
package com.kakao.channel.common.validators;

import android.widget.EditText;

public abstract class Validator {

    /**
     * Protected and not final so composites such as AndValidator can replace it with a child's
     * message.
     */
    protected String errorMessage;

    public Validator(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasErrorMessage() {
        return errorMessage != null;
    }

    public abstract boolean isValid(EditText editText);
}
