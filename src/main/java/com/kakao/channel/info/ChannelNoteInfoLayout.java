/*
 * Shows a channel's site, telephone, email and address in four text fields, fills them from the
 * settings profile the presenter loads, and sends taps on each field or its row to the presenter.
 * The presenter opens a separate editor for the tapped entry and writes the edited value back
 * through the setters. The getters read the fields' current text, both to seed an editor and to
 * submit. The toolbar save action logs an action and calls the presenter's onNext. The presenter
 * must be set through setPresenter before any click or menu action, because those handlers call it
 * without a null check.
 */
package com.kakao.channel.info;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kakao.base.annotation.ActionCode;
import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;
import com.kakao.channel.util.UiUtils;

@LayoutId(R.layout.channel_management_note_layout)
public class ChannelNoteInfoLayout extends ToolbarBaseLayout implements ChannelNoteInfoContract.View, ToolbarBaseOptionMenuHandleActivity.OptionsMenuListener {

    public ChannelNoteInfoLayout(Activity activity) {
        super(activity);
    }

    /**
     * The ActionCode annotation tags each field with the same action code that onClick logs when
     * that entry is tapped.
     */
    @BindView(R.id.et_site) @ActionCode(IulogConsts.Action.A_152) public EditText etSite;
    @BindView(R.id.et_tel) @ActionCode(IulogConsts.Action.A_153) public EditText etTel;
    @BindView(R.id.et_mail) @ActionCode(IulogConsts.Action.A_148) public EditText etMail;
    @BindView(R.id.et_address) @ActionCode(IulogConsts.Action.A_154) public EditText etAddress;

    /**
     * Null until setPresenter runs; onClick and the save listener call it directly.
     */
    ChannelNoteInfoContract.Presenter presenter;

    /**
     * Builds a watcher tied to one field's loaded value; after each edit it calls
     * enableSubmitButton only when the text differs from that value. For example, a field filled
     * with "abc" triggers it when edited to "abcd" but not when edited back to "abc", and nothing
     * here undoes an earlier enable.
     */
    private TextWatcher getTextWatcher(final String originalText) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If originalText is null, equals returns false, so any edit, even one that leaves
                // the field empty, counts as a change.
                if (s != null && !s.toString().equals(originalText)) {
                    enableSubmitButton();
                }
            }
        };
    }

    @Override
    public void initView() {

    }

    /**
     * The text is set before the watchers are attached, so filling in the loaded profile does not
     * itself count as an edit.
     */
    @Override
    public void fillData(SettingsProfileModel channel) {
        etAddress.setText(channel.getNotes());
        etMail.setText(channel.getEmail());
        etSite.setText(channel.getSiteUrl());
        etTel.setText(channel.getPhone());
        etAddress.addTextChangedListener(getTextWatcher(channel.getNotes()));
        etMail.addTextChangedListener(getTextWatcher(channel.getEmail()));
        etSite.addTextChangedListener(getTextWatcher(channel.getSiteUrl()));
        etTel.addTextChangedListener(getTextWatcher(channel.getPhone()));
    }

    /**
     * Each getter returns the field's current text, an empty string when the field is blank.
     */
    @Override
    public String getAddress() {
        return etAddress.getText().toString();
    }

    @Override
    public String getEmail() {
        return etMail.getText().toString();
    }

    @Override
    public String getSite() {
        return etSite.getText().toString();
    }

    @Override
    public String getTelephone() {
        return etTel.getText().toString();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Hides the soft keyboard when the activity pauses, using the layout's root view.
        UiUtils.hideSoftInput(getView());
    }

    /**
     * Each edit text and its surrounding row id share a branch, so a tap anywhere on an entry logs
     * that entry's code and asks the presenter to open its editor.
     */
    @OnClick({
            R.id.et_address, R.id.telephone, R.id.et_tel, R.id.email, R.id.et_mail, R.id.site, R.id.et_site, R.id.address
    })
    public void onClick(View target) {
        switch (target.getId()) {
            case R.id.et_address:
            case R.id.address:
                actionlog(IulogConsts.Action.A_154);
                presenter.editAddress();
                break;

            case R.id.et_mail:
            case R.id.email:
                actionlog(IulogConsts.Action.A_148);
                presenter.editEmail();
                break;

            case R.id.et_site:
            case R.id.site:
                actionlog(IulogConsts.Action.A_152);
                presenter.editSite();
                break;

            case R.id.et_tel:
            case R.id.telephone:
                actionlog(IulogConsts.Action.A_153);
                presenter.editTelephone();
                break;

            default:
                break;
        }
    }

    /**
     * The presenter calls these setters with an editor's result; the watcher from fillData is
     * still attached, so a value that differs from the loaded one reaches enableSubmitButton.
     */
    @Override
    public void setAddress(String address) {
        etAddress.setText(address);
    }

    @Override
    public void setEmail(String email) {
        etMail.setText(email);
    }

    @Override
    public void setSite(String siteUrl) {
        etSite.setText(siteUrl);
    }

    @Override
    public void setTelephone(String telephone) {
        etTel.setText(telephone);
    }

    @Override
    public void setPresenter(ChannelNoteInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isSubmitButtonEnabled() {
        return false;
    }

    @Override
    public void enableSubmitButton() {

    }

    @Override
    public void disableSubmitButton() {

    }

    /**
     * Inflates the next-action menu, relabels its action view with the save string, and puts the
     * click listener on the inner tv_next view rather than on the menu item. Returning true keeps
     * the menu shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.next_action, menu);

        View actionView = menu.findItem(R.id.next).getActionView();
        TextView textView = (TextView) actionView.findViewById(R.id.text);
        textView.setText(getActivity().getString(R.string.save));

        actionView.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the save action before handing off to the presenter, which adjusts the site
                // value and submits all four fields.
                ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_280);
                presenter.onNext();
            }
        });
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onEmpty() {
        super.onEmpty();
    }
}
