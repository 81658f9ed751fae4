/*
 * Validator that checks the field against the platform's built-in phone number pattern.
 */
package com.kakao.channel.common.validators;

import android.util.Patterns;

public class PhoneValidator extends PatternValidator {

    public PhoneValidator(String errorMessage) {
        super(errorMessage, Patterns.PHONE);
    }
}
