/*
 * Exercises the form validators on real EditText fields built by field, checking which text each
 * one accepts and which error message an AndValidator reports.
 */
package com.kakao.channel.common.validators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.kakao.channel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValidatorsTest {

    private EditText field(String text) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setText(text);
        return editText;
    }

    @Test
    public void numericRangeIsInclusiveAndRejectsNonNumbers() {
        NumericRangeValidator range = new NumericRangeValidator("range", 1, 10);
        assertTrue(range.isValid(field("1")));
        assertTrue(range.isValid(field("10")));
        assertFalse(range.isValid(field("11")));
        assertFalse(range.isValid(field("")));
        // This number is beyond int range; the validator must return false rather than throw.
        assertFalse(range.isValid(field("99999999999")));
    }

    @Test
    public void andStopsAtTheFirstFailureAndTakesItsMessage() {
        AndValidator and = new AndValidator(new EmptyValidator("empty"), new NumericRangeValidator("range", 1, 10));
        assertTrue(and.isValid(field("5")));
        // Empty text fails both validators, yet the message is the first one's, so the chain stops
        // at EmptyValidator.
        assertFalse(and.isValid(field("")));
        assertEquals("empty", and.getErrorMessage());
        // Fifty passes EmptyValidator and fails the range, so the second validator's message is
        // reported.
        assertFalse(and.isValid(field("50")));
        assertEquals("range", and.getErrorMessage());
    }

    @Test
    public void patternValidatorsMatchTheWholeText() {
        AlphaValidator alpha = new AlphaValidator("alpha");
        assertTrue(alpha.isValid(field("Kim J. Lee-Park")));
        // AlphaValidator accepts empty text, so a required field needs EmptyValidator as well.
        assertTrue(alpha.isValid(field("")));
        assertFalse(alpha.isValid(field("abc1")));
        // The phone pattern must cover the whole text, so leading words make it fail even with
        // digits present.
        assertFalse(new PhoneValidator("phone").isValid(field("call 010")));
    }

    @Test
    public void appResourcesResolve() {
        // Checks that the app's string resources load under Robolectric.
        assertEquals("Channel", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
