/*
 * Implements the edit screen's view: a clearable text field, a comment line and a toolbar with a
 * save action. Handlers call its setters through the presenter to set the title, hint, input type
 * and prefilled value. The layout switches the field's typeface by content and forwards the
 * field's text to the presenter when save is tapped. The presenter reference arrives through
 * setPresenter, which the presenter's constructor calls.
 */
package com.kakao.channel.account.extra;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.widget.ClearableEditText;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;

@LayoutId(R.layout.account_extra_info_modification_layout)
public class ModifyExtraInfoLayout extends ToolbarBaseLayout implements ModifyExtraInfoContract.View, ToolbarBaseOptionMenuHandleActivity.OptionsMenuListener {

    @BindView(R.id.edit_text)
    ClearableEditText clearableEditText;

    @BindView(R.id.extra_info_comment)
    TextView extraInfoCommentTextView;

    ModifyExtraInfoContract.Presenter presenter;

    public ModifyExtraInfoLayout(Activity activity) {
        super(activity);
        // clearableEditText must already be bound when the super constructor returns, since it is
        // dereferenced here.
        initializeEditText();
    }

    private void initializeEditText() {
        final EditText editText = clearableEditText.getEditText();

        // Clearing resets the weight to normal, matching the empty-text rule in the watcher.
        clearableEditText.setOnClearListener(new ClearableEditText.OnClearListener() {
            @Override
            public void onClear(ClearableEditText clearableEditText) {
                editText.setTypeface(null, Typeface.NORMAL);
            }
        });

        clearableEditText.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // The text is bold while non-empty and normal when empty. For example, typing one
                // character switches to bold and deleting it switches back.
                if(sequence.length() == 0) {
                    editText.setTypeface(null, Typeface.NORMAL);
                } else {
                    editText.setTypeface(null, Typeface.BOLD);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.modify_extra_info_activity, menu);
        // Save is a custom action view, so the click listener goes on its inner tv_next view
        // rather than through onOptionsItemSelected.
        menu.findItem(R.id.action_save).getActionView().findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionlog(IulogConsts.Action.A_280);
                // Logs the action, then hands the current text to the handler via the presenter.
                presenter.saveExtraInfo(clearableEditText.getText());
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returning false leaves menu item events unconsumed; the save tap is served by the
        // listener above.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void setCommentText(String comment) {
        extraInfoCommentTextView.setText(comment);
    }

    @Override
    public void setHint(String hint) {
        clearableEditText.setHint(hint);
    }

    @Override
    public void setTextInputType(int type) {
        clearableEditText.setInputType(type);
    }

    @Override
    public void setToolbarTitle(String title) {
        getActionBar().setTitle(title);
    }


    @Override
    public void showExtraData(String extraInfoData) {

        // Null or empty becomes "" so setText and the length below work on one value.
        if(TextUtils.isEmpty(extraInfoData)) {
            extraInfoData = "";
        }

        clearableEditText.setText(extraInfoData);

        EditText editText = clearableEditText.getEditText();
        int length = extraInfoData.length();
        // Places the cursor after the last character, so a prefilled "abc" puts it at 3.
        Selection.setSelection(editText.getText(), length);

        boolean focused = editText.requestFocus();
        // The keyboard is forced visible only when the field actually took focus.
        if (focused) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }

    @Override
    public void setPresenter(ModifyExtraInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }

}
