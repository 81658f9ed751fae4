/*
 * Shows the settings screen as a grouped list that always stays expanded, and sends each row tap
 * to another screen, a preference change or logout. Each onStart rebuilds every section from
 * preferences through initSettingItem. That method hands the group headers and row lists to
 * SettingLayout and registers onChildClickListener. onResume then updates the badge on the row
 * kept in the version field. Each row stores its SettingItemId ordinal as its model id, and the
 * click listener turns that back into the enum with getFromInt to choose the action.
 */
package com.kakao.channel.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.layout.DialogHelper;
import com.kakao.channel.Host;
import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.common.scheme.SchemeHandler;
import com.kakao.channel.home.CSWebViewActivity;
import com.kakao.channel.home.HelpActivity;
import com.kakao.channel.home.badge.BadgeManager;
import com.kakao.channel.home.init.AppInitialDataManager;
import com.kakao.channel.setting.SettingListAdapter.SettingChildItemType;
import com.kakao.channel.setting.alert.AlertSettingActivity;
import com.kakao.channel.setting.alert.individual.SettingAlertByChannelListActivity;
import com.kakao.channel.setting.autoplay.GifAutoPlaySettingActivity;
import com.kakao.channel.setting.autoplay.VideoAutoPlaySettingActivity;
import com.kakao.channel.setting.version.VersionInfoActivity;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;
import com.kakao.channel.util.ActivityUtils;
import com.kakao.digital_item.utils.StoreActivityUtil;

import java.util.ArrayList;
import java.util.List;

@Layout(SettingLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.SE, isRoot = true))
public class SettingActivity extends ToolbarBaseActivity<SettingLayout> {

    /**
     * Shared with createAccountInfoSection, which reads this field, so it must be assigned before
     * that call.
     */
    SettingItemModel accountInfo;
    /**
     * Kept as a field so onResume can change the badge without rebuilding the list; it is replaced
     * on each onStart.
     */
    SettingItemModel version;

    public static Intent getIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Sets an OK result with an empty intent before super finishes the activity, so the caller
        // sees RESULT_OK on back whatever changed here.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Needs onStart to have run initSettingItem first, which assigns version and gives the
        // layout an adapter. The flag is read again on every resume so it follows changes made
        // while this screen was hidden.
        boolean isNewVersion = BadgeManager.getInstance().getBadgeStatus("new_version_available");
        version.setBadgeEnabled(isNewVersion);
        layout.refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs before the list is rebuilt, so the alert row's extra text is read after this call.
        UserSettingPreference.getInstance().setAlertPref();
        // Rebuilt on every start, so values changed in child screens, such as alert mode or photo
        // saving, show when the user comes back.
        initSettingItem();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar up arrow through onBackPressed so it sets the same result.
        onBackPressed();
        return true;
    }

    /**
     * Builds two parallel lists: groupList holds section headers and childList the rows of each
     * section. Sections are appended, except the help section, which is inserted at position 2.
     */
    private void initSettingItem() {

        List<SettingListAdapter.GroupSection> groupList = new ArrayList<>();
        List<List<SettingItemModel>> childList = new ArrayList<>();

        // Counts the sections added so far and tracks childList's size; that is what makes the
        // final add at index land at the end.
        int index = 0;
        // 버전정보
        groupList.add(SettingListAdapter.createGroupSection(null, 0));
        // The version row is built here because createVersionSection only wraps this field; its
        // extra text is the app's version name.
        version = createSettingItemModel(SettingItemId.ITEMID_VERSION, SettingChildItemType.Text, getString(R.string.title_for_settings_version));
        version.setExtraInfo(GlobalApplication.getGlobalApplicationContext().getVersionName());
        childList.add(createVersionSection());
        index++;

        // 계정정보
        groupList.add(SettingListAdapter.createGroupSection(null, 2));
        // Must be assigned before createAccountInfoSection, which reads this field.
        accountInfo = createSettingItemModel(SettingItemId.ITEMID_ACCOUNT_INFO, SettingChildItemType.Text, getString(R.string.title_for_settings_account_info));
        childList.add(createAccountInfoSection());
        index++;

        // 설정
        groupList.add(SettingListAdapter.createGroupSection(null, 2));
        childList.add(createSettingSection());
        index++;

        // 사진
        groupList.add(SettingListAdapter.createGroupSection(getString(R.string.sub_title_for_config_save_picture), 1));
        childList.add(createPhotoSaveSection());
        index++;

        // 도움말 - 그룹 헤더는 2번 위치에 삽입된다.
        groupList.add(2, SettingListAdapter.createGroupSection(null, 2));
        // Its rows go to the same position, so each header keeps its own rows. index then becomes 5.
        childList.add(2, createHelpSection());
        index++;

        // 로그아웃
        groupList.add(SettingListAdapter.createGroupSection(null, 2));
        // Here index is 5 and childList holds five lists, so this appends. The final order in both
        // lists is version, account, help, settings, photo, logout.
        childList.add(index, createLogoutSection());
        // The layout builds a new adapter on each call, so every onStart replaces the old rows.
        layout.setList(groupList, childList);
        layout.setListener(onChildClickListener);
    }

    private List<SettingItemModel> createSettingSection() {
        List<SettingItemModel> childList = new ArrayList<>();
        UserSettingPreference setting = UserSettingPreference.getInstance();
        int extraTextId = getAlertExtraInfoStringResId(setting);
        SettingItemModel settingItem;

        // Only the alert row carries extra text. In SettingItemLayout, Text and None rows both
        // show an arrow; only CheckBox swaps the arrow for a check box.
        settingItem = createSettingItemModel(SettingItemId.ITEMID_ALERT, SettingChildItemType.Text, getString(R.string.title_for_quick_alert_settings));
        settingItem.setExtraInfo(getString(extraTextId));
        childList.add(settingItem);

        settingItem = createSettingItemModel(SettingItemId.ITEMID_ALERT_BY_CHANNEL, SettingChildItemType.None, getString(R.string.title_for_alert_by_channel_settings));
        childList.add(settingItem);

        settingItem = createSettingItemModel(SettingItemId.ITEMID_EMOTICON, SettingChildItemType.None, getString(R.string.title_for_emoticon_settings));
        childList.add(settingItem);

        settingItem = createSettingItemModel(SettingItemId.ITEMID_VIDEO_SETTING, SettingChildItemType.None, getString(R.string.title_for_video_settings));
        childList.add(settingItem);

        settingItem = createSettingItemModel(SettingItemId.ITEMID_GIF_SETTING, SettingChildItemType.None, getString(R.string.title_for_gif_settings));
        childList.add(settingItem);

        return childList;
    }

    /**
     * 알림 항목에 표시할 부가 정보 문자열 리소스 ID
     */
    private int getAlertExtraInfoStringResId(UserSettingPreference setting) {
        // Falls back to the disabled label when notifications are off, whatever mode is stored;
        // otherwise the mode supplies its own label.
        int id = R.string.title_for_notification_mode_disabled;
        if (setting.isNotificationEnabled()) {
            id = setting.getNotificationMode().getStringId();
        }
        return id;
    }

    private SettingItemModel createSettingItemModel(SettingItemId itemId, SettingChildItemType type, String name) {
        // The enum ordinal becomes the row id and getFromInt maps it back. Reordering the
        // SettingItemId constants changes every id but keeps that round trip consistent.
        int id = itemId.ordinal();
        SettingItemModel model = new SettingItemModel();
        model.setId(id);
        model.setType(type);
        model.setName(name);
        return model;
    }

    private List<SettingItemModel> createAccountInfoSection() {
        List<SettingItemModel> childList = new ArrayList<>();
        // If initSettingItem has not assigned accountInfo yet, this section holds a null row.
        childList.add(accountInfo);
        return childList;
    }

    private List<SettingItemModel> createVersionSection() {
        List<SettingItemModel> childList = new ArrayList<>();
        childList.add(version);
        return childList;
    }

    // 사진 저장 체크버튼
    private List<SettingItemModel> createPhotoSaveSection() {
        List<SettingItemModel> childList = new ArrayList<>();
        UserSettingPreference setting = UserSettingPreference.getInstance();
        SettingItemModel settingItem;

        // A CheckBox row starts checked from the saved preference; onChildClickListener flips it
        // on each tap.
        settingItem = createSettingItemModel(SettingItemId.ITEMID_SAVE_PICTURE, SettingChildItemType.CheckBox, getString(R.string.title_for_config_save_picture));
        settingItem.setChecked(setting.shouldSavePicture());
        childList.add(settingItem);

        return childList;
    }

    private List<SettingItemModel> createHelpSection() {
        List<SettingItemModel> childList = new ArrayList<>();
        // The order here is the display order and does not follow the enum order.
        childList.add(createSettingItemModel(SettingItemId.ITEMID_TERMS, SettingChildItemType.None, getString(R.string.title_setting_terms)));
        childList.add(createSettingItemModel(SettingItemId.ITEMID_RULE, SettingChildItemType.None, getString(R.string.title_setting_rule)));
        childList.add(createSettingItemModel(SettingItemId.ITEMID_PRIVACY, SettingChildItemType.None, getString(R.string.title_setting_privacy)));
        childList.add(createSettingItemModel(SettingItemId.ITEMID_OSS_NOTICE, SettingChildItemType.None, getString(R.string.title_setting_oss)));
        childList.add(createSettingItemModel(SettingItemId.ITEMID_HELP, SettingChildItemType.None, getString(R.string.title_setting_help)));
        childList.add(createSettingItemModel(SettingItemId.ITEMID_CS, SettingChildItemType.None, getString(R.string.title_setting_cs)));
        return childList;
    }

    // 개발자 메뉴
    private List<SettingItemModel> createDeveloperSection() {
        List<SettingItemModel> childList = new ArrayList<>();
        childList.add(createSettingItemModel(SettingItemId.ITEMID_DEVELOPER, SettingChildItemType.Text, "개발옵션"));
        return childList;
    }

    // 로그아웃(계정) 메뉴
    private List<SettingItemModel> createLogoutSection() {
        List<SettingItemModel> childList = new ArrayList<>();
        childList.add(createSettingItemModel(SettingItemId.ITEMID_LOGOUT, SettingChildItemType.Text, getString(R.string.title_for_settings_logout)));
        return childList;
    }

    /**
     * One listener serves every row; it returns true, so each click counts as handled.
     */
    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

            // The row view's tag holds its SettingItemLayout, which keeps the model last bound to
            // that view.
            SettingItemLayout layout = (SettingItemLayout) v.getTag();
            SettingItemModel model = layout.getSettingItemModel();

            if (model != null) {
                // The model id is the ordinal set by createSettingItemModel.
                SettingItemId findItemId = SettingItemId.getFromInt((int) model.getId());

                switch (findItemId) {
                    case ITEMID_ACCOUNT_INFO:
                        actionlog(IulogConsts.Action.A_8);
                        Uri auccountPageUri = Host.create(Host.Account.toString(), null);
                        SchemeHandler.getInstance().invoke(SettingActivity.this, auccountPageUri);
                        break;
                    case ITEMID_VERSION:
                        actionlog(IulogConsts.Action.A_144);
                        // Marks the recent app version as consumed before opening the version
                        // screen.
                        AppInitialDataManager.getInstance().consumeRecentAppVersion();
                        ActivityUtils.startActivity(SettingActivity.this, new Intent(self, VersionInfoActivity.class), "activity_transition_common");
                        break;
                    case ITEMID_SAVE_PICTURE:
                        // Flips the in-memory model first, logs A_196 when turning on and A_195
                        // when turning off, and saves the new value. It then redraws so
                        // SettingItemLayout.bind shows the new check state.
                        boolean isChecked = !model.isChecked();
                        model.setChecked(isChecked);
                        actionlog(isChecked ? IulogConsts.Action.A_196 : IulogConsts.Action.A_195);
                        UserSettingPreference.getInstance().setSavePicture(isChecked);
                        SettingListAdapter settingListAdapter = (SettingListAdapter) parent.getExpandableListAdapter();
                        settingListAdapter.notifyDataSetChanged();
                        break;
                    case ITEMID_ALERT:
                        actionlog(IulogConsts.Action.A_229);
                        ActivityUtils.startActivity(SettingActivity.this, new Intent(self, AlertSettingActivity.class), "activity_transition_common");
                        break;

                    case ITEMID_ALERT_BY_CHANNEL:
                        actionlog(IulogConsts.Action.A_303);
                        ActivityUtils.startActivity(SettingActivity.this, SettingAlertByChannelListActivity.getIntent(self), "activity_transition_common");
                        break;
                    case ITEMID_EMOTICON:
                        actionlog(IulogConsts.Action.A_266);
                        StoreActivityUtil.startStoreActivity(self, SettingActivity.this.getClass().getCanonicalName());
                        break;

                    case ITEMID_VIDEO_SETTING:
                        actionlog(IulogConsts.Action.A_99);
                        ActivityUtils.startActivity(SettingActivity.this, new Intent(self, VideoAutoPlaySettingActivity.class), "activity_transition_common");
                        break;

                    case ITEMID_GIF_SETTING:
                        actionlog(IulogConsts.Action.A_388);
                        ActivityUtils.startActivity(SettingActivity.this, new Intent(self, GifAutoPlaySettingActivity.class), "activity_transition_common");
                        break;

                    case ITEMID_TERMS:
                        actionlog(IulogConsts.Action.A_274);
                        ActivityUtils.startActivity(SettingActivity.this, CSWebViewActivity.getIntent(self, CSWebViewActivity.Target.Terms), "activity_transition_common");
                        break;
                    case ITEMID_PRIVACY:
                        actionlog(IulogConsts.Action.A_4);
                        ActivityUtils.startActivity(SettingActivity.this, CSWebViewActivity.getIntent(self, CSWebViewActivity.Target.Privacy), "activity_transition_common");
                        break;
                    case ITEMID_RULE:
                        actionlog(IulogConsts.Action.A_249);
                        ActivityUtils.startActivity(SettingActivity.this, CSWebViewActivity.getIntent(self, CSWebViewActivity.Target.Rule), "activity_transition_common");
                        break;
                    case ITEMID_OSS_NOTICE:
                        actionlog(IulogConsts.Action.A_246);
                        ActivityUtils.startActivity(SettingActivity.this, CSWebViewActivity.getIntent(self, CSWebViewActivity.Target.Oss), "activity_transition_common");
                        break;
                    case ITEMID_HELP:
                        actionlog(IulogConsts.Action.A_84);
                        ActivityUtils.startActivity(SettingActivity.this, HelpActivity.getIntent(self), "activity_transition_common");
                        break;
                    case ITEMID_CS:
                        actionlog(IulogConsts.Action.A_135);
                        ActivityUtils.startActivity(SettingActivity.this, CSWebViewActivity.getIntent(self, CSWebViewActivity.Target.Cs), "activity_transition_common");
                        break;
                    case ITEMID_LOGOUT:
                        // Logout opens a dialog through DialogHelper instead of a screen, and logs
                        // no action here.
                        DialogHelper.logout(SettingActivity.this);
                        break;
                    default:
                        break;
                }
            }
            return true;
        }
    };

    /**
     * Constant order matters: ordinals are the row ids, so createSettingItemModel and getFromInt
     * depend on it.
     */
    enum SettingItemId {
        ITEMID_VERSION, // 버전
        ITEMID_ALERT, // 알림
        ITEMID_ALERT_BY_CHANNEL, // 채널별 설정
        ITEMID_EMOTICON, // 이모티콘
        ITEMID_VIDEO_SETTING, // 동영상
        ITEMID_GIF_SETTING, // GIF
        ITEMID_SAVE_PICTURE, // 사진 저장
        ITEMID_RULE, // 운영정책
        ITEMID_TERMS, // 약관
        ITEMID_HELP, // 도움말
        ITEMID_CS, // 문의하기
        ITEMID_LOGOUT, //로그아웃
        ITEMID_PRIVACY, // 개인정보처리방침
        ITEMID_OSS_NOTICE, // Open source notice
        ITEMID_DEVELOPER, // 개발자 메뉴
        ITEMID_ACCOUNT_INFO; // 계정정보

        /**
         * Scans values() in order; any value outside 0 to 15 returns null.
         */
        static SettingItemId getFromInt(int value) {
            for (SettingItemId itemId : values()) {
                if (itemId.ordinal() == value) {
                    return itemId;
                }
            }
            return null;
        }
    }
}
