/*
 * Binds the action button screen's widgets and relays user input to the presenter. The type and
 * format fields open single-choice dialogs, whose picks are posted on the default EventBus as
 * CategorySelectedEvent. The address fields call the presenter's edit methods, and a text watcher
 * compares them with the presenter's saved values to switch Save on or off. submitButtonEnabled is
 * the shared state: enable and disable set it and rebuild the menu, onPrepareOptionsMenu colours
 * Save from it, and the Save click checks it before calling onNext.
 */
package com.kakao.channel.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.event.Event;
import com.kakao.channel.info.ActionButtonSettingActivity.ActionButtonFormat;
import com.kakao.channel.info.ActionButtonSettingActivity.ActionButtonType;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * View of the action button screen. The type and format are picked in dialogs, whose choices
 * reach the presenter as CategorySelectedEvent; each address opens its editor through the
 * presenter, and Save is the toolbar action.
 */
@LayoutId(R.layout.action_button_setting_layout)
public class ActionButtonSettingLayout extends ToolbarBaseLayout
        implements ToolbarBaseOptionMenuHandleActivity.OptionsMenuListener, ActionButtonSettingContract.View {
    /**
     * Checked while the channel has an action button; unchecking asks before deleting it.
     */
    private final CheckBox useActionButton;
    private final View categoriesLayout;
    private final EditText parentCategory;
    private final EditText childCategory;
    /**
     * Hidden by disableInput and shown by showInputs.
     */
    private final View inputArea;
    private final EditText siteAddress;
    /**
     * Shown only by setAppDownloadAction.
     */
    private final View appArea;
    private final EditText androidActionUrl;
    private final EditText androidDownloadUrl;
    private final EditText iosActionUrl;
    private final EditText iosDownloadUrl;
    private final EditText telephone;
    /**
     * Null until setPresenter runs; the click handlers, the watcher and both dialogs all
     * dereference it.
     */
    private ActionButtonSettingContract.Presenter presenter;
    /**
     * Mirrors what Save shows; it is read when the menu is prepared and when Save is tapped.
     */
    private boolean submitButtonEnabled;

    public ActionButtonSettingLayout(Activity activity) {
        super(activity);
        useActionButton = findViewById(R.id.cb_use_actionbutton);
        categoriesLayout = findViewById(R.id.categories_layout);
        parentCategory = findViewById(R.id.et_parent_category);
        childCategory = findViewById(R.id.et_child_category);
        inputArea = findViewById(R.id.input_area);
        siteAddress = findViewById(R.id.et_site);
        appArea = findViewById(R.id.app_area);
        androidActionUrl = findViewById(R.id.et_android_action_url);
        androidDownloadUrl = findViewById(R.id.et_android_download_url);
        iosActionUrl = findViewById(R.id.et_ios_action_url);
        iosDownloadUrl = findViewById(R.id.et_ios_download_url);
        telephone = findViewById(R.id.et_tel);
    }

    /**
     * Shared by all eight input fields: the two category fields open their pickers here, and each
     * address field calls its own presenter edit method.
     */
    private final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.et_parent_category:
                    showParentCategoryDialog();
                    break;
                case R.id.et_child_category:
                    showChildCategoryDialog();
                    break;
                case R.id.et_site:
                    presenter.editSiteAddress();
                    break;
                case R.id.et_android_action_url:
                    presenter.editAndroidAppUrl();
                    break;
                case R.id.et_android_download_url:
                    presenter.editAndroidDownloadUrl();
                    break;
                case R.id.et_ios_action_url:
                    presenter.editIosAppUrl();
                    break;
                case R.id.et_ios_download_url:
                    presenter.editIosDownloadUrl();
                    break;
                case R.id.et_tel:
                    presenter.editTelephone();
                    break;
            }
        }
    };

    /**
     * An address that differs from the server's copy, like a changed type or format, enables Save.
     */
    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: a null saved homepage and an empty site field count as the same, so with
            // the other five equal, modified is false; typing any character into the site field
            // makes it true.
            boolean modified = !isSame(getSiteAddress(), presenter.getPrevHomepage())
                    || !isSame(getTelephone(), presenter.getPrevTel())
                    || !isSame(getAndroidActionUrl(), presenter.getPrevAndroidActionUrl())
                    || !isSame(getAndroidDownloadUrl(), presenter.getPrevAndroidInstallUrl())
                    || !isSame(getIosActionUrl(), presenter.getPrevIosActionUrl())
                    || !isSame(getIosDownloadUrl(), presenter.getPrevIosInstallUrl());
            presenter.setInputDataModified(modified);
            // Save stays enabled for an unchanged set of addresses if the presenter reports the
            // type or format as edited.
            if (modified || presenter.isModelEdited()) {
                enableSubmitButton();
            } else {
                disableSubmitButton();
            }
        }
    };

    /**
     * A null saved value compares as empty, so a blank field matches an address the server never
     * had.
     */
    private static boolean isSame(String text, String saved) {
        return TextUtils.equals(text, saved == null ? "" : saved);
    }

    @Override
    public void initView() {
        // Checking the box shows the pickers at once; unchecking only asks, and the delete runs
        // from the dialog's first action.
        useActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (useActionButton.isChecked()) {
                    setCategoriesLayoutVisible(true);
                    return;
                }
                // The inputs stay until the user confirms the deletion.
                showDialog(getActivity().getString(R.string.message_delete_action_button), new Runnable() {
                    @Override
                    public void run() {
                        presenter.deleteCall2Action();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // Declining puts the check back, so the box again matches the button that
                        // still exists.
                        useActionButton.setChecked(true);
                    }
                }, false);
            }
        });
        // Every field, the category ones included, acts on clicks through onClick.
        for (EditText editText : new EditText[]{parentCategory, childCategory, siteAddress, androidActionUrl,
                androidDownloadUrl, iosActionUrl, iosDownloadUrl, telephone}) {
            editText.setOnClickListener(onClick);
        }
        // Only the six address fields are watched, so setting a category name never reruns the
        // comparison.
        for (EditText editText : new EditText[]{siteAddress, androidActionUrl, androidDownloadUrl, iosActionUrl,
                iosDownloadUrl, telephone}) {
            editText.addTextChangedListener(inputWatcher);
        }
    }

    private void showParentCategoryDialog() {
        // names follows the list order, so the dialog's which is an index into
        // getParentCategories.
        List<ActionButtonType> types = presenter.getParentCategories();
        CharSequence[] names = new CharSequence[types.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = types.get(i).name;
        }
        new AlertDialog.Builder(getActivity()).setSingleChoiceItems(names, presenter.getSelectedParentPosition(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // isParent true marks this as a type pick. The dialog closes on the first
                        // tap, so each pick posts exactly one event.
                        EventBus.getDefault().post(new CategorySelectedEvent(true, which));
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * An app button offers only the app execution list.
     */
    private void showChildCategoryDialog() {
        // Example: when getCategoryId1 returns the app type's id, the dialog lists
        // getChildCategoriesForAppAction; any other id, empty included, lists getChildCategories.
        List<ActionButtonFormat> formats = ActionButtonType.APP.id.equals(presenter.getCategoryId1())
                ? presenter.getChildCategoriesForAppAction() : presenter.getChildCategories();
        int selected = presenter.getSelectedChildPosition();
        new AlertDialog.Builder(getActivity()).setSingleChoiceItems(new ActionButtonTypeAdapter(this, formats, selected), selected,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position indexes whichever of the two lists was shown, so the handler
                        // must resolve it against that same list.
                        EventBus.getDefault().post(new CategorySelectedEvent(false, which));
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Also forces Save off, whatever edits are pending.
     */
    @Override
    public void disableInput() {
        useActionButton.setChecked(false);
        categoriesLayout.setVisibility(View.GONE);
        inputArea.setVisibility(View.GONE);
        disableSubmitButton();
    }

    @Override
    public void enableSubmitButton() {
        // invalidateOptionsMenu makes the menu be prepared again, so onPrepareOptionsMenu
        // recolours Save from the new flag.
        submitButtonEnabled = true;
        invalidateOptionsMenu();
    }

    @Override
    public void disableSubmitButton() {
        submitButtonEnabled = false;
        invalidateOptionsMenu();
    }

    @Override
    public boolean isSubmitButtonEnabled() {
        return submitButtonEnabled;
    }

    @Override
    public void setActionButtonChecked(boolean checked) {
        useActionButton.setChecked(checked);
    }

    @Override
    public void setCategoriesLayoutVisible(boolean visible) {
        categoriesLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * inputArea is always made visible, and each flag then shows or hides its own input. Example:
     * setTelephoneAction passes (false, false, true), leaving only the telephone field.
     */
    private void showInputs(boolean site, boolean app, boolean tel) {
        inputArea.setVisibility(View.VISIBLE);
        siteAddress.setVisibility(site ? View.VISIBLE : View.GONE);
        appArea.setVisibility(app ? View.VISIBLE : View.GONE);
        telephone.setVisibility(tel ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAppDownloadAction() {
        showInputs(true, true, false);
    }

    @Override
    public void setHomepageAction() {
        showInputs(true, false, false);
    }

    @Override
    public void setTelephoneAction() {
        showInputs(false, false, true);
    }

    @Override
    public String getAndroidActionUrl() {
        return androidActionUrl.getText().toString();
    }

    @Override
    public void setAndroidActionUrl(String url) {
        androidActionUrl.setText(url);
    }

    @Override
    public String getAndroidDownloadUrl() {
        return androidDownloadUrl.getText().toString();
    }

    @Override
    public void setAndroidDownloadUrl(String url) {
        androidDownloadUrl.setText(url);
    }

    @Override
    public String getIosActionUrl() {
        return iosActionUrl.getText().toString();
    }

    @Override
    public void setIosActionUrl(String url) {
        iosActionUrl.setText(url);
    }

    @Override
    public String getIosDownloadUrl() {
        return iosDownloadUrl.getText().toString();
    }

    @Override
    public void setIosDownloadUrl(String url) {
        iosDownloadUrl.setText(url);
    }

    @Override
    public String getSiteAddress() {
        return siteAddress.getText().toString();
    }

    @Override
    public void setSiteAdress(String siteAddress) {
        this.siteAddress.setText(siteAddress);
    }

    @Override
    public String getTelephone() {
        return telephone.getText().toString();
    }

    @Override
    public void setTelephone(String telephone) {
        this.telephone.setText(telephone);
    }

    @Override
    public void setParentCategory(String name) {
        parentCategory.setText(name);
    }

    @Override
    public void setChildCategory(String name) {
        childCategory.setText(name);
    }

    /**
     * Must be called before any listener set in initView fires.
     */
    @Override
    public void setPresenter(ActionButtonSettingContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.next_action, menu);
        // The Save action view has its own click listener, so its taps do not depend on
        // onOptionsItemSelected. The flag check makes a greyed-out Save do nothing.
        menu.findItem(R.id.next).getActionView().findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitButtonEnabled) {
                    presenter.onNext();
                }
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false claims no item and leaves selection to other handlers; Save works
        // through the action view's listener instead.
        return false;
    }

    /**
     * Save is orange while enabled.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The label is set again on every prepare, which follows each enable or disable call.
        TextView text = (TextView) menu.findItem(R.id.next).getActionView().findViewById(R.id.text);
        text.setText(R.string.save);
        // Colour is the only visible cue, since the action view itself is never disabled; that is
        // why the click listener checks the flag.
        text.setTextColor(getActivity().getResources().getColor(submitButtonEnabled ? R.color.orange : R.color.text_sub_type1));
        return true;
    }

    /**
     * A pick in the type (isParent) or format dialog; position indexes the list that dialog showed.
     */
    public static class CategorySelectedEvent extends Event {
        /**
         * True from the type dialog, false from the format dialog.
         */
        public final boolean isParent;
        /**
         * An index into the list that dialog displayed, which is not necessarily the enum's
         * ordinal.
         */
        public final int position;

        public CategorySelectedEvent(boolean isParent, int position) {
            this.isParent = isParent;
            this.position = position;
        }
    }
}
