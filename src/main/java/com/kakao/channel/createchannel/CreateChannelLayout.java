/*
 * Binds the channel-creation form to its presenter: initViews attaches text watchers and focus
 * listeners to the name, id and status message boxes, which call the presenter back as the user
 * types or leaves a box. The presenter in turn drives the availability labels, the error dialog
 * and the next menu button, whose enabled flag is held here and applied when the menu is prepared.
 * Every listener uses the presenter field, so setPresenter must run before the user edits.
 */
package com.kakao.channel.createchannel;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.widget.ClearableEditText;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;
import com.kakao.channel.util.UiUtils;

@LayoutId(R.layout.create_channel_activity)
public class CreateChannelLayout extends ToolbarBaseLayout implements CreateChannelContract.View,
        ToolbarBaseOptionMenuHandleActivity.OptionsMenuListener {

    @BindView(R.id.channelId)
    ClearableEditText channelId;

    @BindView(R.id.channelName)
    ClearableEditText channelName;

    @BindView(R.id.et_status_message)
    ClearableEditText statusMessage;

    @BindView(R.id.tv_id_check)
    TextView idCheckView;

    @BindView(R.id.tv_name_check)
    TextView nameCheckView;
    /**
     * Set only through setPresenter; the listeners and the next button dereference it.
     */
    CreateChannelContract.Presenter presenter;
    /**
     * Read by onPrepareOptionsMenu; false until setNextButtonEnabled(true), so the next button
     * starts disabled.
     */
    private boolean nextButtonEnabled;

    public CreateChannelLayout(Activity activity) {
        super(activity);
    }

    /**
     * Shared watcher for the three boxes; messageView and normalString may be null, as for the
     * status message box, which then skips the label reset.
     */
    private TextWatcher getTextWatcher(final EditText editText, final TextView messageView, final ImageButton checkButton, final String normalString) {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text shows in bold while the box has content and in normal weight when it is
                // empty.
                if (s.length() == 0) {
                    editText.setTypeface(null, Typeface.NORMAL);
                } else {
                    editText.setTypeface(null, Typeface.BOLD);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing a box puts its label back to the notice text in the sub-text colour
                // with no icon, undoing what setIdAvailable or setNameAvailable showed.
                if (TextUtils.isEmpty(s)) {
                    if (messageView != null) {
                        messageView.setText(normalString);
                        messageView.setTextColor(getActivity().getResources().getColor(R.color.text_sub_type1));
                        messageView.setCompoundDrawablePadding(0);
                        messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }

                // Runs on every edit, empty or not: the clear button gets its close image back and
                // the presenter re-evaluates the fields.
                checkButton.setImageResource(R.drawable.btn_input_close);
                presenter.checkFieldStatus();
            }
        };
    }

    private void initChannelIdBox() {

        final ImageButton checkButton = channelId.getIbClear();
        final EditText editText = channelId.getEditText();

        String normalString = getActivity().getString(R.string.label_channel_id_notice);
        editText.addTextChangedListener(getTextWatcher(editText, idCheckView, checkButton, normalString));
        // The id is checked only when focus leaves the box, not on each keystroke; an empty box
        // just gets the close image back.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(getChannelIdString())) {
                        presenter.checkIdValidity(getChannelIdString());
                    } else {
                        checkButton.setImageResource(R.drawable.btn_input_close);
                    }
                }
            }
        });
    }

    private void initChannelNameBox() {

        final ImageButton checkButton = channelName.getIbClear();
        final EditText editText = channelName.getEditText();

        String normalString = getActivity().getString(R.string.label_channel_name_notice);
        editText.addTextChangedListener(getTextWatcher(editText, nameCheckView, checkButton, normalString));
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving a non-empty name box sends the name to the presenter's search; leaving
                // it empty only resets the clear button.
                if (!hasFocus) {
                    String channelName = getChannelNameString();
                    if (!TextUtils.isEmpty(channelName)) {
                        presenter.searchChannelName(channelName);
                    } else {
                        checkButton.setImageResource(R.drawable.btn_input_close);
                    }
                }
            }
        });
    }

    /**
     * The status message box is multi-line text starting at the top left, and has no check label.
     */
    private void initStatusMessageBox() {
        final ImageButton checkButton = statusMessage.getIbClear();
        final EditText editText = statusMessage.getEditText();
        editText.setGravity(Gravity.TOP | Gravity.LEFT);
        editText.setSingleLine(false);
        editText.addTextChangedListener(getTextWatcher(editText, null, checkButton, null));
        // Zero width with weight 1 makes the text fill the width left over in its LinearLayout
        // parent, at full parent height.
        editText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        editText.setPadding(editText.getPaddingLeft(), getActivity().getResources().getDimensionPixelSize(R.dimen.clearable_edit_text_padding_top), editText.getPaddingRight(), editText.getPaddingBottom());
    }

    @Override
    public String getChannelIdString() {
        return channelId.getText();
    }

    @Override
    public String getChannelNameString() {
        return channelName.getText();
    }

    public ClearableEditText getStatusMessage() {
        return statusMessage;
    }

    @Override
    public String getStatusMessageString() {
        return statusMessage.getText();
    }

    /**
     * Name, id and status message boxes are set up in that order; calling this twice adds a second
     * set of watchers and replaces the focus listeners.
     */
    @Override
    public void initViews() {
        initChannelNameBox();
        initChannelIdBox();
        initStatusMessageBox();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        UiUtils.hideSoftInput(channelId);

    }

    /**
     * Item selection is not handled here; the next action is reached through the click listener
     * set in onPrepareOptionsMenu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.next_action, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Reapplies nextButtonEnabled each time the menu is prepared: when enabled, the action
        // view's text turns orange and its tv_next child calls presenter.onNext; when disabled, it
        // turns grey and the listener is removed so taps do nothing.
        MenuItem nextMenuItem = menu.findItem(R.id.next);
        // The menu may lack the next item, in which case nothing changes.
        if (nextMenuItem != null) {
            View actionView = nextMenuItem.getActionView();
            TextView textView = (TextView) actionView.findViewById(R.id.text);

            if (nextButtonEnabled) {
                textView.setTextColor(getActivity().getResources().getColor(R.color.orange));
                actionView.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onNext();
                    }
                });
            } else {
                textView.setTextColor(getActivity().getResources().getColor(R.color.text_disabled));
                actionView.findViewById(R.id.tv_next).setOnClickListener(null);
            }
        }

        return true;
    }

    @Override
    public void setIdAvailable(boolean available) {
        // Makes the label visible and swaps in the available or unavailable text, colour and icon;
        // the icon padding is set for both cases, and afterTextChanged resets it to 0 when the box
        // is cleared.
        idCheckView.setVisibility(View.VISIBLE);
        if (available) {
            idCheckView.setText(getActivity().getString(R.string.label_channel_id_available));
            idCheckView.setTextColor(getActivity().getResources().getColor(R.color.label_font_color_orange));
            idCheckView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_input_check, 0, 0, 0);
        } else {
            idCheckView.setText(getActivity().getString(R.string.label_channel_id_unavailable));
            idCheckView.setTextColor(getActivity().getResources().getColor(R.color.label_font_color_unavailable));
            idCheckView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_unavailable, 0, 0, 0);
        }
        idCheckView.setCompoundDrawablePadding(getActivity().getResources().getDimensionPixelSize(R.dimen.available_icon_left_drawable_padding));
    }

    @Override
    public void setNameAvailable(boolean available) {
        // Same scheme as setIdAvailable, applied to the name label.
        nameCheckView.setVisibility(View.VISIBLE);
        if (available) {
            nameCheckView.setText(getActivity().getString(R.string.label_channel_name_available));
            nameCheckView.setTextColor(getActivity().getResources().getColor(R.color.label_font_color_orange));
            nameCheckView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_input_check, 0, 0, 0);
        } else {
            nameCheckView.setText(getActivity().getString(R.string.label_channel_name_unavailable));
            nameCheckView.setTextColor(getActivity().getResources().getColor(R.color.label_font_color_unavailable));
            nameCheckView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_unavailable, 0, 0, 0);
        }
        nameCheckView.setCompoundDrawablePadding(getActivity().getResources().getDimensionPixelSize(R.dimen.available_icon_left_drawable_padding));
    }

    @Override
    public void setNextButtonEnabled(boolean enabled) {
        // The flag only takes effect when the menu is prepared again, which invalidateOptionsMenu
        // requests.
        this.nextButtonEnabled = enabled;
        invalidateOptionsMenu();
    }

    @Override
    public void showErrorDialog(String message) {
        // Passes an empty Runnable, so nothing extra runs when showDialog invokes it.
        showDialog(message, new Runnable() {
            @Override
            public void run() {

            }
        }, true);
    }

    @Override
    public void setPresenter(CreateChannelContract.Presenter presenter) {
        this.presenter = presenter;
    }

}
