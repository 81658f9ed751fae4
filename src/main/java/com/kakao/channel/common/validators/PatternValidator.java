/*
 * Checks an EditText against a regular expression and carries an error message.
 */
package com.kakao.channel.common.validators;

import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Valid when the whole text matches the pattern.
 */
public class PatternValidator extends Validator {

    private final Pattern pattern;

    public PatternValidator(String errorMessage, Pattern pattern) {
        super(errorMessage);
        this.pattern = pattern;
    }

    @Override
    public boolean isValid(EditText editText) {
        // An empty field passes only if the pattern accepts the empty string.
        return pattern.matcher(editText.getText()).matches();
    }
}
