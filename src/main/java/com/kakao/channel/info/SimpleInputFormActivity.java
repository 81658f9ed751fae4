/*
 * Screen for editing one text value. Callers build the launch Intent with a getIntent overload or
 * with IntentBuilder. onCreate reads the extras and applies them to SimpleInputFormLayout in a
 * fixed order, then makes the layout the options-menu listener. The layout's save button returns
 * the text under EXTRA_DATA with RESULT_OK. None of the getIntent overloads sets EXTRA_INPUT_TYPE,
 * so the type from setMultiline or setSingleLine stays. IntentBuilder always sends an input type.
 */
package com.kakao.channel.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;

import com.kakao.base.annotation.Layout;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;

@Layout(SimpleInputFormLayout.class)
public class SimpleInputFormActivity extends ToolbarBaseOptionMenuHandleActivity<SimpleInputFormLayout> {
    /**
     * Public because the layout writes the result under this key and callers read it back.
     */
    public static final String EXTRA_DATA = "extra_data";
    private static final String EXTRA_PREV_DATA = "extra_prev_data";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_SECTION_TITLE = "extra_section_title";
    private static final String EXTRA_SECTION_DESCRIPTION = "extra_section_description";
    private static final String EXTRA_MULTI_LINE = "extra_multi_line";
    private static final String EXTRA_HINT = "extra_hint";
    private static final String EXTRA_FIELD_LIMIT = "extra_field_limit";
    private static final String EXTRA_INPUT_TYPE = "extra_input_type";

    /**
     * Base overload. The hint is absent, so it reads as null, and the limit reads as 0, which
     * hides the counter. The input type reads as -1.
     */
    public static Intent getIntent(Context context, String prevData, String title, String sectionTitle,
                                   String sectionDescription, boolean multiline) {
        return new Intent(context, SimpleInputFormActivity.class)
                .putExtra(EXTRA_PREV_DATA, prevData)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_SECTION_TITLE, sectionTitle)
                .putExtra(EXTRA_SECTION_DESCRIPTION, sectionDescription)
                .putExtra(EXTRA_MULTI_LINE, multiline);
    }

    /**
     * Adds a character limit to the base extras. A limit of 0 still means no limit.
     */
    public static Intent getIntent(Context context, String prevData, String title, String sectionTitle,
                                   String sectionDescription, boolean multiline, int inputLimit) {
        return getIntent(context, prevData, title, sectionTitle, sectionDescription, multiline)
                .putExtra(EXTRA_FIELD_LIMIT, inputLimit);
    }

    /**
     * Adds a hint to the base extras. Its extra String parameter separates it from the base
     * overload.
     */
    public static Intent getIntent(Context context, String prevData, String title, String sectionTitle,
                                   String sectionDescription, String hint, boolean multiline) {
        return getIntent(context, prevData, title, sectionTitle, sectionDescription, multiline)
                .putExtra(EXTRA_HINT, hint);
    }

    /**
     * Chains through the hint overload. reason lands in the section description extra.
     */
    public static Intent getIntent(Context context, String prevData, String title, String sectionTitle,
                                   String reason, String hint, boolean multiline, int limit) {
        return getIntent(context, prevData, title, sectionTitle, reason, hint, multiline)
                .putExtra(EXTRA_FIELD_LIMIT, limit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String prevData = getIntent().getStringExtra(EXTRA_PREV_DATA);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String sectionTitle = getIntent().getStringExtra(EXTRA_SECTION_TITLE);
        String sectionDescription = getIntent().getStringExtra(EXTRA_SECTION_DESCRIPTION);
        String hint = getIntent().getStringExtra(EXTRA_HINT);
        boolean multiline = getIntent().getBooleanExtra(EXTRA_MULTI_LINE, false);
        // 0 means no limit: the counter is hidden and no length filter is set.
        int limit = getIntent().getIntExtra(EXTRA_FIELD_LIMIT, 0);
        // -1 leaves the edit text's input type unchanged
        int inputType = getIntent().getIntExtra(EXTRA_INPUT_TYPE, -1);

        setTitle(title);
        // setData runs before setLimitCounter so the counter's first text counts the existing
        // value. For example, prevData "abc" with limit 20 shows "3/20".
        layout.setData(prevData);
        layout.setSectionTitle(sectionTitle);
        layout.setSectionDescription(sectionDescription);
        layout.setHint(hint);
        layout.setMultiline(multiline);
        layout.setLimitCounter(limit);
        // Applied after setMultiline, so an explicit type replaces the raw text type that
        // multiline mode set. A text type keeps the multi-line flag in multiline mode.
        if (multiline && inputType != -1
                && (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
            // For example, IntentBuilder's default TYPE_CLASS_TEXT with setMultiLine(true) becomes
            // TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_MULTI_LINE. TYPE_CLASS_NUMBER is passed on without
            // the flag.
            inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        layout.setInputType(inputType);

        // The layout inflates the save action and handles its click.
        this.setOptionsMenuListener(layout);
    }

    /**
     * Unlike the getIntent overloads, build writes every extra, including a null hint, limit 0 and
     * an input type. onCreate therefore always gets an explicit input type, unless
     * setInputType(-1) was passed.
     */
    public static class IntentBuilder {
        String prevData;
        String title;
        String sectionTitle;
        String sectionDescription;
        String hint;
        boolean multiLine;
        int limit;
        /**
         * Defaults to plain text, so a builder that never calls setInputType still replaces the
         * layout's type. Passing -1 keeps the type from setMultiline or setSingleLine.
         */
        int inputType = InputType.TYPE_CLASS_TEXT;

        public IntentBuilder setPrevData(String prevData) {
            this.prevData = prevData;
            return this;
        }

        public IntentBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public IntentBuilder setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
            return this;
        }

        public IntentBuilder setSectionDescription(String sectionDescription) {
            this.sectionDescription = sectionDescription;
            return this;
        }

        public IntentBuilder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public IntentBuilder setMultiLine(boolean multiLine) {
            this.multiLine = multiLine;
            return this;
        }

        public IntentBuilder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public IntentBuilder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }


        /**
         * Each call creates a new Intent from the builder's current values, so one builder can
         * produce several intents.
         */
        public Intent build(Context context) {
            return new Intent(context, SimpleInputFormActivity.class)
                    .putExtra(EXTRA_PREV_DATA, prevData)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_SECTION_TITLE, sectionTitle)
                    .putExtra(EXTRA_SECTION_DESCRIPTION, sectionDescription)
                    .putExtra(EXTRA_MULTI_LINE, multiLine)
                    .putExtra(EXTRA_HINT, hint)
                    .putExtra(EXTRA_FIELD_LIMIT, limit)
                    .putExtra(EXTRA_INPUT_TYPE, inputType);
        }
    }
}
