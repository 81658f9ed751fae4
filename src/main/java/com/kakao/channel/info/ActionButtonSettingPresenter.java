/*
 * Drives the screen where a channel's call-to-action button is viewed, edited, saved or deleted.
 * `init` starts an async fetch, fills the category lists from the `ActionButtonType` and
 * `ActionButtonFormat` enums, and registers on the `EventBus`, which then delivers category taps
 * to `onEventMainThread`. Two models are kept: `savedCall2ActionModel` holds what the server
 * returned, and `editedCall2ActionModel` holds the user's current type and format choices. The
 * submit button is enabled only while the two differ. URL and phone values live in the view; the
 * `edit*` methods gather them through input screens, and `onNext` reads them back before posting.
 * `end` must run before the screen goes away, because it unregisters the bus and drops the
 * activity and view.
 */
package com.kakao.channel.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kakao.base.util.StringUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.api.ApiListenerModel;
import com.kakao.channel.common.constant.IulogConsts.Action;
import com.kakao.channel.common.constant.IulogConsts.Screen;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.info.ActionButtonSettingActivity.ActionButtonFormat;
import com.kakao.channel.info.ActionButtonSettingActivity.ActionButtonType;
import com.kakao.channel.util.ActivityUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionButtonSettingPresenter implements ActionButtonSettingContract.Presenter {

    /**
     * Channel whose action button is fetched, posted and deleted; fixed for the presenter's
     * lifetime.
     */
    final long channelId;

    /**
     * Set to true when the fetch succeeds and to false when the server answers with an error.
     */
    boolean hasActionButtonOnLoaded = false;

    /**
     * Holds the last values loaded from the server; the `getPrev*` getters read from here.
     */
    final Call2ActionModel savedCall2ActionModel = new Call2ActionModel();
    /**
     * Holds the user's in-progress choices; `isModelEdited` compares it with the saved model to
     * decide whether the submit button is enabled.
     */
    final Call2ActionModel editedCall2ActionModel = new Call2ActionModel();

    /**
     * Index into `parentCategories`; -1 means no type is selected yet.
     */
    private int selectedParentPosition = -1;
    /**
     * Index into `childCategories`; -1 until a format is chosen.
     */
    private int selectedChildPosition = -1;

    boolean modified = false;

    Activity activity;
    ActionButtonSettingContract.View view;

    /**
     * Holds every `ActionButtonType` in enum order, filled once by `getCategories`.
     */
    List<ActionButtonType> parentCategories = new ArrayList<ActionButtonType>();

    /**
     * Holds every `ActionButtonFormat` in enum order; child positions from selection events and
     * from `invalidate` index into this list.
     */
    List<ActionButtonFormat> childCategories = new ArrayList<ActionButtonFormat>();
    /**
     * Narrower format list with only `HOMEPAGE` and `APP_DOWN`, exposed through
     * `getChildCategoriesForAppAction`.
     */
    List<ActionButtonFormat> childCategoriesForAppExe = new ArrayList<ActionButtonFormat>();

    /**
     * Each request code is distinct so `onActivityResult` can route the returned text to the
     * matching view field, e.g. 1050 goes to the telephone.
     */
    static final int REQUEST_CODE_WEB_URL = 1000;
    static final int REQUEST_CODE_ANDROID_APP_URL = 1010;
    static final int REQUEST_CODE_ANDROID_DOWNLOAD_URL = 1020;
    static final int REQUEST_CODE_IOS_APP_URL = 1030;
    static final int REQUEST_CODE_IOS_DOWNLOAD_URL = 1040;
    static final int REQUEST_CODE_TEL = 1050;

    /**
     * Wires the presenter and view both ways; `setPresenter` lets the view call back into this
     * instance.
     */
    public ActionButtonSettingPresenter(Activity activity, long channelId, final ActionButtonSettingContract.View view) {
        this.activity = activity;
        this.channelId = channelId;
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Called after every type or format change so the submit button follows whether the edited
     * model still equals the saved one.
     */
    private void checkSubmitEnabledOnCategoryChange() {
        if (isModelEdited()) {
            view.enableSubmitButton();
        } else {
            view.disableSubmitButton();
        }
    }

    /**
     * Loads the current action button asynchronously. On success it copies the result into the
     * saved model and then pushes it through `invalidate`, which copies it into the edited model,
     * so both start out equal.
     */
    private void fetch() {
        Api.CHANNEL_SERVICE.getCall2Action(channelId)
                .enqueue(new ApiListener<Call2ActionModel>() {
                    @Override
                    public void onApiSuccess(Call2ActionModel model) {
                        savedCall2ActionModel.overwriteModel(model);
                        hasActionButtonOnLoaded = true;

                        // The response can arrive after `end` has cleared the view, so the UI is
                        // touched only when the view is still present.
                        if (view != null) {
                            view.setCategoriesLayoutVisible(true);
                            invalidate(model);
                        }
                    }

                    @Override
                    public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                        hasActionButtonOnLoaded = false;
                        if (view != null) {
                            // On a server error the form is disabled, so nothing can be edited
                            // without loaded data.
                            view.disableInput();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        super.onNetworkError();
                    }
                });
    }

    /**
     * Fills the category lists from the enums. It should run only once, because it appends with
     * `addAll` and would otherwise duplicate the entries.
     */
    private void getCategories() {
        final ActionButtonType[] parents = ActionButtonType.values();
        parentCategories.addAll(Arrays.asList(parents));

        // Finds the index of the edited type. `selectedParentPosition` stays -1 when the type is
        // unset or matches no entry.
        for (int i = 0; i < parentCategories.size(); i++) {
            if (parentCategories.get(i).id.equals(editedCall2ActionModel.type)) {
                selectedParentPosition = i;
                break;
            }
        }

        final ActionButtonFormat[] childs = ActionButtonFormat.values();
        childCategories.addAll(Arrays.asList(childs));

        childCategoriesForAppExe.add(ActionButtonFormat.HOMEPAGE);
        childCategoriesForAppExe.add(ActionButtonFormat.APP_DOWN);
    }

    /**
     * Applies a format choice. A type must be chosen first; otherwise the user gets a prompt and
     * the format stays unchanged.
     */
    private void onChildCategorySelected(int position) {
        boolean parentOnCategorySelectionNeeded = TextUtils.isEmpty(editedCall2ActionModel.type);

        if (parentOnCategorySelectionNeeded) {
            view.showDialog("버튼 이름을 선택하세요", new Runnable() {
                @Override public void run() { }
            }, true);
            return;
        }

        this.selectedChildPosition = position;
        // Stores the format id at this index of the full `childCategories` list.
        editedCall2ActionModel.format = childCategories.get(position).id;

        if (editedCall2ActionModel.format == null) {
            return;
        }

        String name = childCategories.get(position).name;

        ScreenLogger.getInstance().actionlog(Action.A_241, ScreenLogger.MetaBuilder.create().add("buttoninfo", childCategories.get(position).meta).build());

        view.setChildCategory(name);

        // Switches the view's input section to match the format; formats other than these three
        // disable input.
        switch (ActionButtonFormat.getActionButtonFormat(editedCall2ActionModel.format)) {
            case APP_DOWN:
                view.setAppDownloadAction();
                break;
            case TEL:
                view.setTelephoneAction();
                break;
            case HOMEPAGE:
                view.setHomepageAction();
                break;
            default:
                view.disableInput();
                break;
        }

        checkSubmitEnabledOnCategoryChange();
    }

    /**
     * Applies a type choice. It also clears the format and the child label, so after a type change
     * the user must pick a format again.
     */
    private void onParentCategorySelected(int position) {
        this.selectedParentPosition = position;
        editedCall2ActionModel.type = parentCategories.get(position).id;

        // A null id leaves the type null, and the method stops before any logging or view update.
        if (editedCall2ActionModel.type == null) {
            return;
        }

        String name = parentCategories.get(position).name;

        ScreenLogger.getInstance().actionlog(Action.A_239, ScreenLogger.MetaBuilder.create().add("button", parentCategories.get(position).meta).build());

        view.setParentCategory(name);

        editedCall2ActionModel.format = null;
        view.setChildCategory("");

        checkSubmitEnabledOnCategoryChange();
    }

    /**
     * Deletes the action button on the server. On success it shows a dialog whose callback
     * finishes the activity, and it disables input so no further edits are made meanwhile.
     */
    @Override
    public void deleteCall2Action() {
        Api.CHANNEL_SERVICE.deleteCall2Action(channelId)
                .enqueue(new ApiListener<Void>() {
                    @Override
                    public void onApiSuccess(Void result) {
                        view.showDialog("액션 정보가 삭제되었습니다.", new Runnable() {
                            @Override
                            public void run() {
                                activity.finish();
                            }
                        }, false);
                        view.disableInput();
                    }
                });
    }

    /**
     * Opens the input form prefilled with the current Android app URL; the result comes back
     * through `onActivityResult` with `REQUEST_CODE_ANDROID_APP_URL`.
     */
    @Override
    public void editAndroidAppUrl() {
        String prevData = view.getAndroidActionUrl();
        String title = activity.getString(R.string.label_action_exe);
        String subtitle = activity.getString(R.string.label_edit_android_app_url);
        String desc = activity.getString(R.string.message_action_info_warning);
        String hint = activity.getString(R.string.hint_edit_app_url);

        ScreenLogger.getInstance().setCurrentScreen(Screen.A402);

        ActivityUtils.startActivityForResult(activity, SimpleInputFormActivity.getIntent(activity, prevData, title, subtitle, desc, hint, true), REQUEST_CODE_ANDROID_APP_URL, "activity_transition_common");
    }

    @Override
    public void editAndroidDownloadUrl() {
        String prevData = view.getAndroidDownloadUrl();
        String title = activity.getString(R.string.label_action_download);
        String subtitle = activity.getString(R.string.label_edit_android_download_url);
        String desc = activity.getString(R.string.message_action_info_warning);
        String hint = activity.getString(R.string.hint_edit_android_download_url);

        ScreenLogger.getInstance().setCurrentScreen(Screen.A403);

        ActivityUtils.startActivityForResult(activity, SimpleInputFormActivity.getIntent(activity, prevData, title, subtitle, desc, hint, true), REQUEST_CODE_ANDROID_DOWNLOAD_URL, "activity_transition_common");
    }

    @Override
    public void editIosAppUrl() {
        String prevData = view.getIosActionUrl();
        String title = activity.getString(R.string.label_action_exe);
        String subtitle = activity.getString(R.string.label_edit_ios_app_url);
        String desc = activity.getString(R.string.message_action_info_warning);
        String hint = activity.getString(R.string.hint_edit_app_url);

        ScreenLogger.getInstance().setCurrentScreen(Screen.A404);

        ActivityUtils.startActivityForResult(activity, SimpleInputFormActivity.getIntent(activity, prevData, title, subtitle, desc, hint, true), REQUEST_CODE_IOS_APP_URL, "activity_transition_common");
    }

    @Override
    public void editIosDownloadUrl() {
        String prevData = view.getIosDownloadUrl();
        String title = activity.getString(R.string.label_action_download);
        String subtitle = activity.getString(R.string.label_edit_ios_download_url);
        String desc = activity.getString(R.string.message_action_info_warning);
        String hint = activity.getString(R.string.hint_edit_ios_download_url);

        ScreenLogger.getInstance().setCurrentScreen(Screen.A405);

        ActivityUtils.startActivityForResult(activity, SimpleInputFormActivity.getIntent(activity, prevData, title, subtitle, desc, hint, true), REQUEST_CODE_IOS_DOWNLOAD_URL, "activity_transition_common");
    }

    /**
     * Same flow as the other `edit*` methods, but it passes false as the last argument of
     * `getIntent`, whereas the app URL editors pass true.
     */
    @Override
    public void editSiteAddress() {
        String prevData = view.getSiteAddress();
        String title = activity.getString(R.string.label_action_web_url);
        String subtitle = activity.getString(R.string.label_edit_siteAddress);
        String desc = activity.getString(R.string.message_action_info_warning);
        String hint = activity.getString(R.string.hint_edit_siteAddress);

        ScreenLogger.getInstance().setCurrentScreen(Screen.A238);

        ActivityUtils.startActivityForResult(activity, SimpleInputFormActivity.getIntent(activity, prevData, title, subtitle, desc, hint, false), REQUEST_CODE_WEB_URL, "activity_transition_common");
    }

    /**
     * Uses `IntentBuilder` rather than `getIntent` so it can set a phone input type on the form;
     * single-line mode is set explicitly.
     */
    @Override
    public void editTelephone() {
        String prevData = view.getTelephone();
        String title = activity.getString(R.string.label_action_telephone);
        String subtitle = activity.getString(R.string.label_edit_telephone);
        String desc = activity.getString(R.string.message_action_info_warning);
        String hint = activity.getString(R.string.hint_edit_telephone);

        Intent intent = new SimpleInputFormActivity.IntentBuilder()
                .setPrevData(prevData).setTitle(title).setSectionTitle(subtitle).setSectionDescription(desc).setHint(hint).setMultiLine(false)
                .setInputType(InputType.TYPE_CLASS_PHONE)
                .build(activity);

        ScreenLogger.getInstance().setCurrentScreen(Screen.A240);

        ActivityUtils.startActivityForResult(activity, intent, REQUEST_CODE_TEL, "activity_transition_common");
    }

    /**
     * Unregisters from the `EventBus` and drops the activity and view references. Callbacks that
     * arrive afterwards see a null view.
     */
    @Override
    public void end() {
        EventBus.getDefault().unregister(this);

        activity = null;
        view = null;
    }

    /**
     * Returns the currently edited type id, not the saved one.
     */
    @Override
    public String getCategoryId1() {
        return editedCall2ActionModel.type;
    }

    @Override
    public List<ActionButtonFormat> getChildCategories() {
        return childCategories;
    }

    @Override
    public List<ActionButtonFormat> getChildCategoriesForAppAction() {
        return childCategoriesForAppExe;
    }

    @Override
    public List<ActionButtonType> getParentCategories() {
        return parentCategories;
    }

    /**
     * The `getPrev*` getters return server-loaded values from the saved model, not the values the
     * user is editing in the view.
     */
    @Override
    public String getPrevAndroidActionUrl() {
        return savedCall2ActionModel.android.actionUrl;
    }

    @Override
    public String getPrevAndroidInstallUrl() {
        return savedCall2ActionModel.android.installUrl;
    }

    @Override
    public String getPrevHomepage() {
        return savedCall2ActionModel.link;
    }

    @Override
    public String getPrevIosActionUrl() {
        return savedCall2ActionModel.ios.actionUrl;
    }

    @Override
    public String getPrevIosInstallUrl() {
        return savedCall2ActionModel.ios.installUrl;
    }

    @Override
    public String getPrevTel() {
        return savedCall2ActionModel.tel;
    }

    @Override
    public int getSelectedChildPosition() {
        return selectedChildPosition;
    }

    @Override
    public int getSelectedParentPosition() {
        return selectedParentPosition;
    }

    /**
     * Order here: the fetch is only enqueued and answers later through `invalidate`. That path
     * needs `initView` done and both category lists filled, and it calls `onChildCategorySelected`
     * with an index into `childCategories`.
     */
    @Override
    public void init() {
        fetch();
        view.initView();
        getCategories();

        EventBus.getDefault().register(this);
    }

    /**
     * Copies the model into the edited copy and fills every view field from it. It then restores
     * the type label and the parent index; an unknown type gives an index of -1.
     */
    @Override
    public void invalidate(Call2ActionModel model) {
        view.setActionButtonChecked(true);

        editedCall2ActionModel.overwriteModel(model);

        view.setTelephone(editedCall2ActionModel.tel);
        view.setSiteAdress(editedCall2ActionModel.link);
        view.setAndroidActionUrl(editedCall2ActionModel.android.actionUrl);
        view.setAndroidDownloadUrl(editedCall2ActionModel.android.installUrl);
        view.setIosActionUrl(editedCall2ActionModel.ios.actionUrl);
        view.setIosDownloadUrl(editedCall2ActionModel.ios.installUrl);

        if (!TextUtils.isEmpty(editedCall2ActionModel.type)) {
            selectedParentPosition = parentCategories.indexOf(ActionButtonType.getActionButtonType(editedCall2ActionModel.type));
            view.setParentCategory(ActionButtonType.getActionButtonType(editedCall2ActionModel.type).name);
        }

        // Replays the format selection through `onChildCategorySelected`, using the enum's `pos`
        // as the index into `childCategories`. That logs the selection, sets the input section for
        // the format and rechecks the submit button.
        if (!TextUtils.isEmpty(editedCall2ActionModel.format)) {
            view.setChildCategory(ActionButtonFormat.getActionButtonFormat(editedCall2ActionModel.format).name);
            onChildCategorySelected(ActionButtonFormat.getActionButtonFormat(editedCall2ActionModel.format).pos);
        }
    }

    /**
     * Relies on `Call2ActionModel.equals`. Only type and format are written into the edited model
     * after loading, so URL or phone edits made in the view do not affect this result.
     */
    @Override
    public boolean isModelEdited() {
        return !savedCall2ActionModel.equals(editedCall2ActionModel);
    }

    /**
     * Cancelled or failed input screens are ignored. On OK, the text under the extra
     * `"extra_data"` goes into the matching view field only; request codes not listed here are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        String extraData = data.getStringExtra("extra_data");

        switch (requestCode) {
            case REQUEST_CODE_TEL:
                view.setTelephone(extraData);
                break;

            case REQUEST_CODE_WEB_URL:
                view.setSiteAdress(extraData);
                break;

            case REQUEST_CODE_ANDROID_APP_URL:
                view.setAndroidActionUrl(extraData);
                break;

            case REQUEST_CODE_ANDROID_DOWNLOAD_URL:
                view.setAndroidDownloadUrl(extraData);
                break;

            case REQUEST_CODE_IOS_APP_URL:
                view.setIosActionUrl(extraData);
                break;

            case REQUEST_CODE_IOS_DOWNLOAD_URL:
                view.setIosDownloadUrl(extraData);
                break;
        }
    }

    /**
     * Receives category taps posted through the `EventBus` and dispatches them by `isParent` to
     * the parent or child handler.
     */
    public void onEventMainThread(ActionButtonSettingLayout.CategorySelectedEvent event) {
        if (event.isParent) {
            onParentCategorySelected(event.position);
            return;
        }
        onChildCategorySelected(event.position);
    }

    /**
     * Validates that both type and format are chosen, showing a dialog and stopping if either is
     * empty. It then collects the values the format needs from the view and posts them.
     */
    @Override
    public void onNext() {
        ScreenLogger.getInstance().actionlog(Action.A_280);
        if (TextUtils.isEmpty(editedCall2ActionModel.type)) {
            view.showDialog(activity.getString(R.string.message_action_button_name_empty), null, true);
            return;
        }

        if (TextUtils.isEmpty(editedCall2ActionModel.format)) {
            view.showDialog(activity.getString(R.string.message_action_button_type_empty), null, true);
            return;
        }

        view.progress();

        String type = editedCall2ActionModel.type;
        String format = editedCall2ActionModel.format;
        String tel = null;
        String link = null;

        Call2ActionModel savingCall2ActionModel = new Call2ActionModel();
        Call2ActionAppLinkModel savingAndroidAppLink = new Call2ActionAppLinkModel();
        Call2ActionAppLinkModel savingIosAppLink = new Call2ActionAppLinkModel();

        // Only the fields for the chosen format are read. `APP_DOWN` sends the link and all four
        // app URLs, `HOMEPAGE` sends only the link, and `TEL` sends only the phone number. Every
        // other field stays null, or at its default in the two app link models.
        switch (ActionButtonFormat.getActionButtonFormat(editedCall2ActionModel.format)) {
            case APP_DOWN:
                link = view.getSiteAddress();
                savingAndroidAppLink.actionUrl = view.getAndroidActionUrl();
                savingAndroidAppLink.installUrl = view.getAndroidDownloadUrl();
                savingIosAppLink.actionUrl = view.getIosActionUrl();
                savingIosAppLink.installUrl = view.getIosDownloadUrl();
                break;
            case HOMEPAGE:
                link = view.getSiteAddress();
                break;
            case TEL:
                tel = view.getTelephone();
                break;
        }

        if (!StringUtils.isBlank(link) && !link.matches("https?://.+")) {
            link = "http://" + link;
        }

        savingCall2ActionModel.type = type;
        savingCall2ActionModel.format = format;
        savingCall2ActionModel.link = link;
        savingCall2ActionModel.android = savingAndroidAppLink;
        savingCall2ActionModel.ios = savingIosAppLink;
        savingCall2ActionModel.tel = tel;

        Api.CHANNEL_SERVICE.postCall2Action(channelId, type, format, link, savingAndroidAppLink.actionUrl, savingAndroidAppLink.installUrl, savingIosAppLink.actionUrl, savingIosAppLink.installUrl, tel)
                .enqueue(new ApiListenerModel<Void, Call2ActionErrorModel>(Call2ActionErrorModel.class) {
                    @Override
                    public void onApiSuccess(Void result) {
                        // On a successful save the screen closes at once, without a dialog.
                        activity.finish();
                    }

                    // Runs after every result, so the progress indicator started before the post
                    // is always cleared.
                    @Override
                    public void afterApiResult() {
                        view.cancelProgress();
                    }

                    @Override
                    public void onNetworkError() {
                        // Offers a retry that calls `onNext` again, which re-validates and
                        // re-reads the view before posting.
                        view.onNetworkError(new Runnable() {
                            @Override
                            public void run() {
                                onNext();
                            }
                        });
                    }

                    @Override
                    public void onApiNotSuccess(Call2ActionErrorModel errorModel, int statusCode) {
                        // The error message is converted to text with `+ ""`, and any exception
                        // thrown while showing the dialog is caught and ignored.
                        try {
                            view.showDialog(errorModel.getMessage() + "", new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, true);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Shown when leaving with unsaved changes. It returns false without showing anything when the
     * submit button is disabled or no format is chosen; otherwise it shows the menu and returns
     * true.
     */
    @Override
    public boolean onShowModeSelectDialog() {
        if(!view.isSubmitButtonEnabled()) return false;
        if(TextUtils.isEmpty(editedCall2ActionModel.format)) return false;

        // Row order defines `which` in the click listener: 0 is save and exit, 1 is exit without
        // saving, and 2 is cancel.
        final int[] menuTitle = {
                R.string.title_for_updated_save_and_exit,
                R.string.title_for_updated_ignore_and_exit,
                R.string.cancel
        };

        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return menuTitle.length;
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Reuses the recycled row when there is one and inflates a new row
                        // otherwise.
                        View view = convertView;
                        if (view == null) {
                            view = inflater.inflate(R.layout.simple_list_item, null);
                        }

                        ((TextView) view.findViewById(android.R.id.text1)).setText(menuTitle[position]);

                        return view;
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                ScreenLogger.getInstance().actionlog(Action.A_412);
                                // Saving goes through `onNext`, so the same validation and the
                                // same finish-on-success apply.
                                onNext();
                                break;

                            case 1:
                                ScreenLogger.getInstance().actionlog(Action.A_413);
                                activity.finish();
                                break;

                            default:
                                // The cancel row only logs; the dialog closes without saving or
                                // finishing.
                                ScreenLogger.getInstance().actionlog(Action.A_327);
                        }
                    }
                }).show();

        // Tapping outside also dismisses the dialog, which runs no action and logs nothing.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getListView().setBackgroundResource(R.drawable.bg_common_dialog);

        return true;
    }

    @Override
    public void setInputDataModified(boolean modified) {
        this.modified = modified;
    }

}
