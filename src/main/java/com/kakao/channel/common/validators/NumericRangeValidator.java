/*
 * Validator that accepts whole integers between min and max, both inclusive. Example with 1 and
 * 10: "10" passes, while "11" and "abc" fail.
 */
package com.kakao.channel.common.validators;

import android.widget.EditText;

public class NumericRangeValidator extends Validator {

    private int min;
    private int max;

    public NumericRangeValidator(String errorMessage, int min, int max) {
        super(errorMessage);
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean isValid(EditText editText) {
        int num;
        boolean isValid;
        // Empty text, surrounding spaces, decimals and values beyond int range all throw
        // NumberFormatException and fail; a leading minus sign parses.
        try {
            num = Integer.parseInt(editText.getText().toString());
            isValid = (num >= min) && (num <= max);
        } catch (NumberFormatException e) {
            isValid = false;
        }
        return isValid;
    }
}
