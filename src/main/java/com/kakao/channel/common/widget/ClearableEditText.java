/*
 * Builds in code a horizontal row with a MonitoringEditText followed by a clear button. The
 * field's hint, maxLength and inputType are copied from the layout's attributes. A text watcher
 * shows the button only while there is text. A click empties the field and then calls the clear
 * listener. Focus and context-menu listeners are passed on to the field, and the text getters and
 * setters work on it.
 */
package com.kakao.channel.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.kakao.channel.R;

/**
 * A one-line text field with a button that clears it. The button shows while there is text.
 */
public class ClearableEditText extends LinearLayout {

    public interface OnClearListener {
        void onClear(ClearableEditText view);
    }

    /**
     * The text field's attributes that a layout may give this view; sorted, as obtainStyledAttributes
     * needs.
     */
    private static final int[] FIELD_ATTRS = {android.R.attr.hint, android.R.attr.maxLength, android.R.attr.inputType};

    /**
     * The only text field in this view.
     */
    private final MonitoringEditText editText;
    private final ImageButton ibClear;
    private OnClearListener onClearListener;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        editText = new MonitoringEditText(context);
        editText.setSingleLine(true);
        editText.setBackground(null);
        // Width 0 with weight 1 lets the field fill whatever space the button leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // With null attrs, from the one-argument constructor, the array holds no values: the hint
        // is null and both hasValue checks are false.
        TypedArray a = context.obtainStyledAttributes(attrs, FIELD_ATTRS);
        editText.setHint(a.getText(0));
        if (a.hasValue(1)) {
            // This replaces any filters the field already has with a single length filter.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(a.getInt(1, 0))});
        }
        if (a.hasValue(2)) {
            editText.setInputType(a.getInt(2, 0));
        }
        // The TypedArray must not be read after recycle.
        a.recycle();

        ibClear = new ImageButton(context);
        ibClear.setImageResource(R.drawable.btn_input_close);
        ibClear.setBackground(null);
        ibClear.setContentDescription(context.getString(android.R.string.cancel));
        // Hidden at first because the new field is empty.
        ibClear.setVisibility(GONE);
        addView(ibClear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ibClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText runs the watcher synchronously, so the button is already hidden when the
                // listener is called.
                editText.setText("");
                if (onClearListener != null) {
                    onClearListener.onClear(ClearableEditText.this);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // GONE rather than INVISIBLE, so the empty field also takes the button's width.
                ibClear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

    public MonitoringEditText getEditText() {
        return editText;
    }

    public ImageButton getIbClear() {
        return ibClear;
    }

    public String getText() {
        // Returns the text as a plain String, without spans.
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setOnClearListener(OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
    }

    public void setOnTextContextMenuSelectListener(MonitoringEditText.OnTextContextMenuSelectListener listener) {
        editText.setOnTextContextMenuSelectListener(listener);
    }

    /**
     * Focus is the text field's, so its listener goes there.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        editText.setOnFocusChangeListener(listener);
    }
}
