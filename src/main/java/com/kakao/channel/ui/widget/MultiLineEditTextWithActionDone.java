package com.kakao.channel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Multi-line EditText that clears IME_FLAG_NO_ENTER_ACTION when the input connection is created,
 * so the keyboard shows the editor's action button instead of a plain enter key.
 */
public class MultiLineEditTextWithActionDone extends AppCompatEditText {

    public MultiLineEditTextWithActionDone(Context context) {
        super(context);
    }

    public MultiLineEditTextWithActionDone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLineEditTextWithActionDone(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // This must run after super, because TextView sets this flag itself for multi-line input
        // while building outAttrs.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }
}
