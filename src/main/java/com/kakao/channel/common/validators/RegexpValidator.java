/*
 * The regex is compiled once at construction, so a malformed expression throws from the
 * constructor.
 */
package com.kakao.channel.common.validators;

import java.util.regex.Pattern;

public class RegexpValidator extends PatternValidator {

    public RegexpValidator(String errorMessage, String regexp) {
        super(errorMessage, Pattern.compile(regexp));
    }
}
