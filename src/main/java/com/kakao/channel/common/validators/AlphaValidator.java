/*
 * Like the alphanumeric pattern but without digits: ASCII letters, space, period, slash and
 * hyphen.
 */
package com.kakao.channel.common.validators;

public class AlphaValidator extends RegexpValidator {

    public AlphaValidator(String errorMessage) {
        super(errorMessage, "[a-zA-Z \\./-]*");
    }
}
