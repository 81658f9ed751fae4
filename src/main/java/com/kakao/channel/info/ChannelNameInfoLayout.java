/*
 * Renders the channel name editor and its next menu action. A text watcher on the name field
 * recomputes the next button's enabled state and a length counter on every edit.
 * setNextButtonEnabled and setNextButtonStatus only store state and invalidate the menu, so the
 * colour and label are actually applied in onPrepareOptionsMenu. Tapping the action logs it and
 * hands off to the presenter, whose outcomes come back as dialogs: success finishes the Activity,
 * errors leave it open, and a warning can lead to forceChangeName.
 */
package com.kakao.channel.info;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

@LayoutId(R.layout.channel_management_name_info_layout)
public class ChannelNameInfoLayout extends ToolbarBaseLayout implements ToolbarBaseOptionMenuHandleActivity.OptionsMenuListener, ChannelNameInfoContract.View {

    @BindView(R.id.et_phone)
    ClearableEditText nameEditableWidget;
    @BindView(R.id.channel_name_size)
    TextView channelNameSize;
    private ChannelNameInfoContract.Presenter presenter;
    private boolean nextButtonEnabled;
    /**
     * Upper bound on the name length, enforced by the input filter in initViews and shown as the
     * counter's denominator.
     */
    public static final int MAX_NAME_SIZE = 15;
    /**
     * String resource for the next action's label, chosen by setNextButtonStatus.
     */
    private int nextButtonLabelRes;

    public ChannelNameInfoLayout(Activity activity) {
        super(activity);
    }

    private TextWatcher getTextWatcher(final EditText editText) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is shown in normal weight, and any typed text is shown in bold.
                if (s.length() == 0) {
                    editText.setTypeface(null, Typeface.NORMAL);
                } else {
                    editText.setTypeface(null, Typeface.BOLD);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String currentText = s.toString();

                // Next is disabled while a change is pending, when the text matches the
                // presenter's stored name, or when it is blank after trimming, e.g. "   ". Any
                // other text enables it.
                if (presenter.getNameChangeWaiting() || currentText == null || currentText.equals(presenter.getChannelName()) || currentText.trim().equals("")) {
                    setNextButtonEnabled(false);
                } else {
                    setNextButtonEnabled(true);

                }

                // E.g. 4 characters give "4/15"; the count uses the untrimmed text.
                String changedChannelNameSize = currentText.length() + "/" + MAX_NAME_SIZE;
                channelNameSize.setText(changedChannelNameSize);
            }
        };
    }

    @Override
    public String getName() {
        return nameEditableWidget.getText();
    }

    public ClearableEditText getNameEditableWidget() {
        return nameEditableWidget;
    }

    @Override
    public void hideSoftInput() {
        UiUtils.hideSoftInput(getView());
    }

    @Override
    public void initViews(String channelName, boolean isNameChangeWaiting) {
        // The label is chosen before the listener and filter are attached and before the initial
        // name is set.
        setNextButtonStatus(isNameChangeWaiting);

        final EditText editText = nameEditableWidget.getEditText();
        editText.addTextChangedListener(getTextWatcher(editText));
        // Caps typed input at MAX_NAME_SIZE characters, so typing never pushes the counter past
        // 15/15.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ChannelNameInfoLayout.MAX_NAME_SIZE)});

        setChannelName(channelName);
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        hideSoftInput();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        final EditText editText = nameEditableWidget.getEditText();
        // The keyboard is requested through the EditText's message queue 200 ms after resume,
        // rather than immediately.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 200);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.next_action, menu);

        MenuItem item = menu.findItem(R.id.next);
        item.setTitle(getActivity().getString(R.string.label_apply_change));

        // The click does not check nextButtonEnabled; the presenter decides in onNext whether to
        // proceed or show a toast.
        item.getActionView().findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionlog(IulogConsts.Action.A_300);
                presenter.onNext();
            }
        });
        return true;
    }

    @Override
    public void onEmpty() {
        super.onEmpty();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * 다음 버튼의 활성 상태에 따라 글자 색과 문구를 설정한다.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem item = menu.findItem(R.id.next);
        TextView nextTextView = (TextView) item.getActionView().findViewById(R.id.text);

        // Orange marks an enabled action, and the secondary text colour marks a disabled one.
        if (nextButtonEnabled) {
            nextTextView.setTextColor(getActivity().getResources().getColor(R.color.orange));
        } else {
            nextTextView.setTextColor(getActivity().getResources().getColor(R.color.text_sub_type1));
        }
        nextTextView.setText(nextButtonLabelRes);
        return true;
    }

    public void setChannelName(String channelName) {
        nameEditableWidget.setText(channelName);
        // Places the cursor after the last character. channelName must be non-null because its
        // length is read.
        nameEditableWidget.getEditText().setSelection(channelName.length());
    }

    @Override
    public void setNextButtonEnabled(boolean enabled) {
        this.nextButtonEnabled = enabled;
        // Forces the menu to be prepared again so the new enabled state is painted.
        invalidateOptionsMenu();
    }

    @Override
    public void setNextButtonStatus(boolean isWaitingConfirm) {
        if (isWaitingConfirm) {
            nextButtonLabelRes = R.string.label_examination;
        } else {
            nextButtonLabelRes = R.string.label_apply_change;
        }

        invalidateOptionsMenu();
    }

    @Override
    public void showChannelNameRequestToast() {
        Toast.makeText(getActivity(), R.string.message_input_new_channel_name, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showDialog(String message) {
        // The callback finishes the Activity, so acting on this dialog closes the screen.
        showDialog(message, new Runnable() {
            @Override
            public void run() {
                getActivity().finish();
            }
        }, false);
    }

    @Override
    public void showErrorDialog(String message) {
        // The no-op callback leaves the screen open so the user can edit and retry.
        showDialog(message, new Runnable() {
            @Override
            public void run() {

            }
        }, false);
    }

    @Override
    public void showExaminingToast() {
        Toast.makeText(getActivity(), R.string.message_examining, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showNameChangeWarningDialog(String warningMessage) {
        // Confirming the warning asks the presenter to submit the name change anyway.
        showDialog(warningMessage, new Runnable() {
            @Override
            public void run() {
                presenter.forceChangeName();
            }
        }, null, true);
    }

    @Override
    public void setPresenter(ChannelNameInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
