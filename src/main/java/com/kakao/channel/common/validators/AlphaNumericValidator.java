/*
 * Validator whose pattern allows ASCII letters, digits, space, period, slash and hyphen, in any
 * number.
 */
package com.kakao.channel.common.validators;

public class AlphaNumericValidator extends RegexpValidator {

    public AlphaNumericValidator(String errorMessage) {
        super(errorMessage, "[a-zA-Z0-9 \\./-]*");
    }
}
