/*
 * Form view for the single-input screen. The activity's onCreate calls the setters, which fill the
 * text and labels, set the line mode, the length limit and the input type. As the options-menu
 * listener, the layout inflates a save action that sends the edited text back with RESULT_OK and
 * finishes the activity. The soft keyboard is hidden whenever the activity pauses.
 */
package com.kakao.channel.info;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.widget.ClearableEditText;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;
import com.kakao.channel.util.UiUtils;

@LayoutId(R.layout.setting_single_input_common_layout)
public class SimpleInputFormLayout extends ToolbarBaseLayout implements ToolbarBaseOptionMenuHandleActivity.OptionsMenuListener {
    /**
     * Counter text as current length over limit, e.g. "3/20".
     */
    private static final String LIMIT_COUNTER = "%d/%d";
    @BindView(R.id.section_title)
    TextView sectionTitleTextView;
    @BindView(R.id.edit_text)
    ClearableEditText clearableEditText;
    @BindView(R.id.section_description)
    TextView sectionDescriptionTextView;
    @BindView(R.id.limit_counter)
    TextView limitCounter;
    /**
     * Kept in a field so the text watcher formats with the limit stored at the time of each
     * change.
     */
    private int limit = 0;

    public SimpleInputFormLayout(Activity activity) {
        super(activity);
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        UiUtils.hideSoftInput(clearableEditText.getEditText());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The next_action menu must have an item R.id.next whose action view contains R.id.text
        // and R.id.tv_next. The lookups below assume all three.
        menuInflater.inflate(R.menu.next_action, menu);

        View view = menu.findItem(R.id.next).getActionView();
        TextView nextTextView = (TextView) view.findViewById(R.id.text);
        nextTextView.setText(getActivity().getString(R.string.save));

        view.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save tap is logged as action A_280 before the result is sent.
                actionlog(IulogConsts.Action.A_280);

                Intent intent = new Intent();
                intent.putExtra(SimpleInputFormActivity.EXTRA_DATA,
                        clearableEditText.getText());
                Activity activity = getActivity();
                // The result is set before finish so that it reaches the calling activity.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });

        return true;
    }

    public void setData(String prevData) {
        EditText editText = clearableEditText.getEditText();
        editText.setText(prevData);
        // A null prevData leaves the field empty and skips placing the caret, which would
        // otherwise need its length.
        if (prevData != null) {
            // Puts the caret after the existing text so typing continues at the end.
            editText.setSelection(prevData.length());
        }
    }

    public void setSectionTitle(String sectionTitle) {
        sectionTitleTextView.setText(sectionTitle);
    }

    public void setSectionDescription(String reason) {
        sectionDescriptionTextView.setText(reason);
    }

    public void setHint(String hint) {
        clearableEditText.setHint(hint);
    }

    public void setMultiline(boolean multiline) {
        // Multiline mode sets a Done key and plain text input, turns off single-line, and anchors
        // the text at the top left. It also gives a fixed height and a top padding from dimension
        // resources, keeping the other paddings.
        if (multiline) {
            EditText editText = clearableEditText.getEditText();

            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
            editText.setSingleLine(false);
            editText.setGravity(Gravity.LEFT | Gravity.TOP);

            ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
            layoutParams.height = getActivity().getResources().getDimensionPixelSize(R.dimen.multi_line_input_form_height);
            editText.setLayoutParams(layoutParams);

            editText.setPadding(editText.getPaddingLeft(),
                    getActivity().getResources().getDimensionPixelSize(R.dimen.clearable_edit_text_padding_top),
                    editText.getPaddingRight(), editText.getPaddingBottom());
        } else {
            // Non-multiline fields are forced to a single line.
            clearableEditText.getEditText().setSingleLine();
        }
    }

    public void setLimitCounter(int limit) {
        this.limit = limit;
        // Zero hides the counter and adds neither a length filter nor a watcher.
        if (limit == 0) {
            limitCounter.setVisibility(View.GONE);
        } else {
            limitCounter.setVisibility(View.VISIBLE);

            EditText editText = clearableEditText.getEditText();
            // setFilters replaces any input filters the edit text already had with this length
            // filter.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Updates after every edit. For example, typing a fifth character with limit
                    // 20 shows "5/20".
                    limitCounter.setText(String.format(LIMIT_COUNTER, s.length(), SimpleInputFormLayout.this.limit));
                }
            });
            // The watcher fires only on later edits, so the counter is set once here for text
            // already present.
            limitCounter.setText(String.format(LIMIT_COUNTER, editText.length(), this.limit));
        }
    }

    public void setInputType(int inputType) {
        // -1 means no input type was given
        if (inputType != -1) {
            // Replaces whatever type setMultiline or setSingleLine left on the edit text.
            clearableEditText.getEditText().setInputType(inputType);
        }
    }

}
