/*
 * Edit text that reports cut, copy and paste menu actions to an optional listener. Once
 * setActionDone has been called, it keeps the keyboard's enter action available. The menu action
 * always runs in the base class first, so the listener sees the text after the operation, and the
 * base result is returned unchanged.
 */
package com.kakao.channel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

public class MonitoringEditText extends AppCompatEditText {

    private OnTextContextMenuSelectListener onTextContextMenuSelectListener;
    private boolean actionDoneKey;

    public interface OnTextContextMenuSelectListener {
        void onTextCut();

        void onTextCopy();

        void onTextPaste();
    }

    public MonitoringEditText(Context context) {
        super(context);
    }

    public MonitoringEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitoringEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Read only in onCreateInputConnection, so this affects input connections created after the
     * call; nothing here sets the flag back to false.
     */
    public void setActionDone() {
        actionDoneKey = true;
    }

    public void setOnTextContextMenuSelectListener(final OnTextContextMenuSelectListener onTextContextMenuSelectListener) {
        this.onTextContextMenuSelectListener = onTextContextMenuSelectListener;
    }

    @Override
    public boolean onTextContextMenuItem(final int id) {
        boolean result = super.onTextContextMenuItem(id);

        // Without a listener, the base result is returned and nothing else happens.
        if (onTextContextMenuSelectListener == null) {
            return result;
        }

        switch (id) {
            case android.R.id.cut:
                onTextContextMenuSelectListener.onTextCut();
                break;
            case android.R.id.copy:
                onTextContextMenuSelectListener.onTextCopy();
                break;

            case android.R.id.paste:
                onTextContextMenuSelectListener.onTextPaste();
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (actionDoneKey == false) {
            return super.onCreateInputConnection(outAttrs);
        }

        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // Multi-line text fields set IME_FLAG_NO_ENTER_ACTION, which makes the keyboard show a
        // newline key; clearing it lets the keyboard show the configured action instead.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return conn;
    }
}
