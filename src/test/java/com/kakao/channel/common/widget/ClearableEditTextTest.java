/*
 * Checks that ClearableEditText shows its clear button only while the inner field has text. It
 * also checks that pressing the button empties the field, hides the button and calls the clear
 * listener with the widget itself.
 */
package com.kakao.channel.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClearableEditTextTest {

    @Test
    public void clearButtonShowsWithTextAndEmptiesTheField() {
        ClearableEditText field = new ClearableEditText(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous listener record the view, since it can only
        // capture an effectively final local.
        final ClearableEditText[] cleared = new ClearableEditText[1];
        field.setOnClearListener(new ClearableEditText.OnClearListener() {
            @Override
            public void onClear(ClearableEditText view) {
                cleared[0] = view;
            }
        });
        assertEquals(View.GONE, field.getIbClear().getVisibility());

        // The text goes into the inner EditText, not through the widget, and that alone must show
        // the button.
        field.getEditText().setText("channel");
        assertEquals(View.VISIBLE, field.getIbClear().getVisibility());
        assertEquals("channel", field.getText());

        field.getIbClear().performClick();
        assertEquals("", field.getText());
        assertEquals(View.GONE, field.getIbClear().getVisibility());
        assertSame(field, cleared[0]);
    }
}
