/*
 * The pattern allows Hangul consonant jamo, Hangul syllables, ASCII letters, digits, space,
 * period, slash and hyphen.
 */
package com.kakao.channel.common.validators;

public class KoreanAlphaNumericValidator extends RegexpValidator {

    public KoreanAlphaNumericValidator(String errorMessage) {
        super(errorMessage, "[\u3131-\u314e\uac00-\ud7a3a-zA-Z0-9 \\./-]*");
    }
}
