/*
 * Screen view for editing up to three channel keywords, each an editable field paired with a text
 * view that shows the result of a usability check. initView attaches focus and text listeners to
 * each field. When a non-empty field loses focus, the view asks the presenter to check it, and the
 * answer comes back through setKeywordStatus, which shows the result and changes the field's clear
 * button. The save action in the options menu logs an action and calls the presenter's onNext.
 * setPresenter must run before any focus change or save tap, because those handlers call the
 * presenter field directly.
 */
package com.kakao.channel.info;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.widget.ClearableEditText;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;
import com.kakao.channel.util.UiUtils;

@LayoutId(R.layout.channel_management_keyword_layout)
public class ChannelKeywordInfoLayout extends ToolbarBaseLayout implements ChannelKeywordInfoContract.View, ToolbarBaseOptionMenuHandleActivity.OptionsMenuListener {

    /**
     * Each keyword slot uses the same index throughout this class: 0 is the first field and check
     * view, 1 the second, 2 the third.
     */
    @BindView(R.id.channelKeyword1)
    ClearableEditText channelKeyword1;

    @BindView(R.id.channelKeyword2)
    ClearableEditText channelKeyword2;

    @BindView(R.id.channelKeyword3)
    ClearableEditText channelKeyword3;

    @BindView(R.id.tv_keyword1_check)
    TextView keyword1CheckView;

    @BindView(R.id.tv_keyword2_check)
    TextView keyword2CheckView;

    @BindView(R.id.tv_keyword3_check)
    TextView keyword3CheckView;

    private boolean nextButtonEnabled;
    /**
     * Receives the checkChannelKeyword and onNext calls; it is set through setPresenter.
     */
    private ChannelKeywordInfoContract.Presenter presenter;

    public ChannelKeywordInfoLayout(Activity activity) {
        super(activity);
    }

    @Override
    public void initView() {
        initKeyword();
    }

    private void initKeyword() {
        initKeyword(0, getChannelKeyword1(), getKeyword1CheckView());
        initKeyword(1, getChannelKeyword2(), getKeyword2CheckView());
        initKeyword(2, getChannelKeyword3(), getKeyword3CheckView());
    }

    /**
     * Wires one slot. The field's clear button doubles as the check indicator, so the focus and
     * text listeners restore its close icon whenever the shown result stops being current.
     */
    private void initKeyword(final int keyword, final ClearableEditText clearableEditText, final TextView checkView) {
        final ImageButton checkButton = clearableEditText.getIbClear();
        // The text listener only changes the style and resets the result; the check itself starts
        // on focus loss below.
        clearableEditText.getEditText().addTextChangedListener(getTextWatcher(clearableEditText.getEditText(), checkView, checkButton));
        clearableEditText.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving a field starts a check only when it holds text; leaving an empty field
                // just hides any old result.
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(clearableEditText.getText())) {
                        presenter.checkChannelKeyword(keyword, clearableEditText.getText());
                    } else {
                        checkView.setVisibility(View.GONE);
                        checkButton.setImageResource(R.drawable.btn_input_close);
                    }
                } else {
                    // Returning to a field hides the previous result and re-enables the clear
                    // button, which setKeywordStatus disables after a usable result.
                    checkView.setVisibility(View.GONE);
                    checkButton.setEnabled(true);
                    checkButton.setImageResource(R.drawable.btn_input_close);
                }
            }
        });
    }

    /**
     * Builds the per-field watcher. It never calls the presenter, so editing alone does not start
     * a check.
     */
    private TextWatcher getTextWatcher(final EditText editText, final TextView tv, final ImageButton checkButton) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text is bold while the field has content and normal when it is empty; typing one
                // letter switches to bold, and deleting it switches back.
                if (s.length() == 0) {
                    editText.setTypeface(null, Typeface.NORMAL);
                } else {
                    editText.setTypeface(null, Typeface.BOLD);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit makes the last result stale: its text is emptied, and the close icon
                // that setKeywordStatus removed is put back.
                tv.setText("");
                checkButton.setImageResource(R.drawable.btn_input_close);
            }
        };
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Hides the soft keyboard when the activity pauses, so it is not left open while the
        // screen is paused.
        UiUtils.hideSoftInput(getView());
    }

    /**
     * The save button is the action view of the next menu item, relabelled with the save string.
     * Its own click listener, not onOptionsItemSelected, is the path to the presenter.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.next_action, menu);
        final MenuItem editMenuItem = menu.findItem(R.id.next);
        View actionView = editMenuItem.getActionView();
        TextView text = (TextView) actionView.findViewById(R.id.text);
        text.setText(getActivity().getString(R.string.save));
        View nextTextView = actionView.findViewById(R.id.tv_next);
        nextTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is logged before onNext, so it is recorded whatever onNext then does.
                actionlog(IulogConsts.Action.A_280);
                presenter.onNext();
            }
        });
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Returns false for every item, since the save tap goes through the action view's listener
     * instead.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * These return the same fields as the contract getters getChannelKeyword1 to
     * getChannelKeyword3, but are not part of the View contract.
     */
    public ClearableEditText getEtKeyword1() {
        return channelKeyword1;
    }

    public ClearableEditText getEtKeyword2() {
        return channelKeyword2;
    }

    public ClearableEditText getEtKeyword3() {
        return channelKeyword3;
    }

    @Override
    public ClearableEditText getChannelKeyword1() {
        return channelKeyword1;
    }

    @Override
    public ClearableEditText getChannelKeyword2() {
        return channelKeyword2;
    }

    @Override
    public ClearableEditText getChannelKeyword3() {
        return channelKeyword3;
    }

    /**
     * These give the same values as the contract methods getKeyword1 to getKeyword3.
     */
    public String getKeyword1String() {
        return channelKeyword1.getText();
    }

    public String getKeyword2String() {
        return channelKeyword2.getText();
    }

    public String getKeyword3String() {
        return channelKeyword3.getText();
    }

    @Override
    public String getKeyword1() {
        return channelKeyword1.getText();
    }

    @Override
    public String getKeyword2() {
        return channelKeyword2.getText();
    }

    @Override
    public String getKeyword3() {
        return channelKeyword3.getText();
    }

    @Override
    public TextView getKeyword1CheckView() {
        return keyword1CheckView;
    }

    @Override
    public TextView getKeyword2CheckView() {
        return keyword2CheckView;
    }

    @Override
    public TextView getKeyword3CheckView() {
        return keyword3CheckView;
    }

    @Override
    public void setKeyword1(String keyword) {
        channelKeyword1.setText(keyword);
    }

    @Override
    public void setKeyword2(String keyword) {
        channelKeyword2.setText(keyword);
    }

    @Override
    public void setKeyword3(String keyword) {
        channelKeyword3.setText(keyword);
    }

    /**
     * Shows a check result for one slot. 1 and 2 select the second and third slot, and 0 or any
     * other value falls back to the first; for example, an index of 5 updates the first field.
     */
    @Override
    public void setKeywordStatus(int keyword, boolean success) {
        ClearableEditText clearableEditText;
        TextView keywordCheckTextView;

        switch(keyword) {
            case 1:
                clearableEditText = getChannelKeyword2();
                keywordCheckTextView = getKeyword2CheckView();
                break;
            case 2:
                clearableEditText = getChannelKeyword3();
                keywordCheckTextView = getKeyword3CheckView();
                break;
            case 0:
            default:
                clearableEditText = getChannelKeyword1();
                keywordCheckTextView = getKeyword1CheckView();
                break;
        }
        // The result view is made visible here even if a focus change hid it earlier.
        keywordCheckTextView.setVisibility(View.VISIBLE);
        ImageButton checkButton = clearableEditText.getIbClear();
        // A usable keyword gets the usable label in orange and a disabled clear button; an
        // unusable one gets the can-not-use label in the sub-text colour with the button enabled.
        if (success) {
            keywordCheckTextView.setText(getActivity().getString(R.string.usable));
            keywordCheckTextView.setTextColor(getActivity().getResources().getColor(R.color.orange));
            checkButton.setEnabled(false);
        } else {
            keywordCheckTextView.setText(getActivity().getString(R.string.can_not_use));
            keywordCheckTextView.setTextColor(getActivity().getResources().getColor(R.color.text_sub_type1));
            checkButton.setEnabled(true);
        }
        // In both cases the button's image is removed; afterTextChanged and the focus listener
        // restore the close icon.
        checkButton.setImageBitmap(null);
    }

    @Override
    public void setNextButtonEnabled(boolean enabled) {
        nextButtonEnabled = enabled;
        invalidateOptionsMenu();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setPresenter(ChannelKeywordInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
