/*
 * Hosts the main screen with a navigation drawer. On create and on each new intent it picks the
 * first content from a navigate action, a drawer-menu Uri extra, the last visited channel or an
 * intro screen. On every resume it reloads the user's info, which triggers a channel fetch whose
 * result rebuilds the drawer list, and at most once a minute it asks the server for notification
 * counts and settings. Drawer clicks, toolbar options and bus events lead to other screens through
 * the scheme handler or activity starts, and the shared channelId field decides which channel
 * writing and statistics act on.
 */
package com.kakao.channel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.OnItemClick;

import com.kakao.base.BaseStringKeySet;
import com.kakao.base.activity.ActivityStatusManager;
import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Subscribe;
import com.kakao.base.application.ApplicationHelper;
import com.kakao.base.layout.DialogHelper;
import com.kakao.base.log.Logger;
import com.kakao.channel.account.PlusUserModel;
import com.kakao.channel.account.SettingsModel;
import com.kakao.channel.anteroom.ChannelIntroFragment;
import com.kakao.channel.article.stat.StatWebActivity;
import com.kakao.channel.common.ChannelHelper;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.cache.ChannelCache;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.ConfigurationEvent;
import com.kakao.channel.common.event.FeedScreenEvent;
import com.kakao.channel.common.event.MenuRegenEvent;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.log.TrackableScreenImpl;
import com.kakao.channel.common.model.Member;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.notification.NewCountModel;
import com.kakao.channel.common.preferences.RequestParamPreference;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.common.push.PushManager;
import com.kakao.channel.common.scheme.SchemeHandler;
import com.kakao.channel.common.util.IntentUtils;
import com.kakao.channel.common.video.VideoDialogLayout;
import com.kakao.channel.home.ChannelHomeFragment;
import com.kakao.channel.home.DelayedPostListActivity;
import com.kakao.channel.home.UpdateEvent;
import com.kakao.channel.home.badge.BadgeManager;
import com.kakao.channel.home.badge.OnBadgeStatusChangeListener;
import com.kakao.channel.home.drawer.DrawerMenu;
import com.kakao.channel.home.feed.StatClickEvent;
import com.kakao.channel.home.init.AppInitialDataManager;
import com.kakao.channel.notice.NoticePopupActivity;
import com.kakao.channel.notice.ShowNoticePopupEvent;
import com.kakao.channel.notification.NotificationCenterActivity;
import com.kakao.channel.posting.TemporaryRepository;
import com.kakao.channel.posting.WriteArticleActivity;
import com.kakao.channel.ui.activity.ToolbarDrawerLayoutActivity;
import com.kakao.channel.util.ActivityUtils;
import com.kakao.channel.util.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Layout(HomeLayout.class)
@Subscribe(sticky = true)
public class HomeActivity extends ToolbarDrawerLayoutActivity<HomeLayout> {

    /**
     * Extra key whose value is a Uri handed to the scheme handler when the activity starts or
     * receives a new intent.
     */
    private static final String EXTRA_DRAWER_MENU = "extra.drawer.menu";
    /**
     * One minute in milliseconds; checkNewCount skips its server calls if the last request is
     * newer than this.
     */
    private static final long NEW_COUNT_REQUEST_TERM = 60000;
    /**
     * Upper bound on channel rows in the drawer; further channels are counted in the management
     * entry but get no row.
     */
    static final int DEFAULT_CHANNEL_MENU_COUNT = 5;
    public static final int REQ_CHANGE_SETTING = 100;

    /**
     * Starts at -1. init overwrites it with the last visited channel and goChannelOrLogin with the
     * parsed Uri channel, and the writing and statistics screens use whatever value it holds.
     */
    private long channelId = -1;

    /**
     * Replaced as a whole by generateMenuItems; selectItem indexes into it by adapter position, so
     * it must match what the layout shows.
     */
    List<DrawerMenu> menuItems = new ArrayList<>();
    PlusUserModel plusUserModel;
    /**
     * Keeps overlapping resumes or retries from starting a second user-info request while one is
     * in flight.
     */
    boolean isFetchingPlusUserModel = false;
    /**
     * Called when the channel list has been retrieved; it is the last step of the
     * fetchPlusUserModel chain and rebuilds the drawer.
     */
    ApiListener<List<Member>> profileListApiListener = new ApiListener<List<Member>>() {

        @Override
        public void onApiSuccess(List<Member> result) {
            refreshDrawerMenu();
        }
    };

    /**
     * Throttles by a stored timestamp. With a last request at 0, a resume at 30000 ms skips the
     * calls, while one at 70000 ms runs them. The time is stored before the calls, so a failed
     * request is not retried until the minute passes.
     */
    private void checkNewCount() {
        RequestParamPreference paramPreference = RequestParamPreference.getInstance();
        if (paramPreference.getLastNewCountRequestTime() < System.currentTimeMillis() - NEW_COUNT_REQUEST_TERM) {
            paramPreference.setLastNewCountRequestTime(System.currentTimeMillis());
            long invitationId = paramPreference.getLastInvitationId();
            int oldLastNoticeId = paramPreference.getOldLastNoticeId();
            Api.CHANNEL_SERVICE.getNotificationsNewCount(
                    invitationId, oldLastNoticeId, BaseStringKeySet.android, GlobalApplication.getGlobalApplicationContext()
                            .getVersionName()).enqueue(new ApiListener<NewCountModel>() {

                @Override
                public void onApiSuccess(NewCountModel model) {
                    if (model.isAlert()) {
                        // An alert refreshes the stored time again, so the update dialog is not
                        // requested anew within the next minute.
                        RequestParamPreference.getInstance().setLastNewCountRequestTime(System.currentTimeMillis());
                        updateAlert(model.getAlertMessage(), model.getUpdateUrl());
                    }

                    PushManager.getInstance().setUnreadCount(model.getNotificationCount());
                }
            });

            // The settings call only runs inside the same throttle window as the count request.
            Api.CHANNEL_SERVICE.getSettings().enqueue(new ApiListener<SettingsModel>() {
                @Override
                public void onApiSuccess(SettingsModel result) {
                    UserSettingPreference.getInstance().setPostUpdateExpires(result.getPostUpdateExpires());
                }
            });
        }
    }

    /**
     * Starts the chain user info, then channel list, then profileListApiListener, then
     * refreshDrawerMenu, with the drawer showing progress meanwhile.
     */
    private void fetchPlusUserModel() {
        if (isFetchingPlusUserModel) {
            return;
        }

        isFetchingPlusUserModel = true;

        layout.showDrawerMenusProgress(true);
        Api.CHANNEL_SERVICE.getUserInfo().enqueue(new ApiListener<PlusUserModel>() {

            @Override
            public void afterApiResult() {
                // Clearing the guard here lets the retry runnable or the next resume fetch again.
                isFetchingPlusUserModel = false;
                layout.showDrawerMenusProgress(false);
            }

            @Override
            public void onNetworkError() {
                // The layout gets a runnable that repeats the whole fetch, so a retry goes through
                // the same guard.
                layout.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        fetchPlusUserModel();
                    }
                });
            }

            @Override
            public void onApiSuccess(PlusUserModel result) {
                // Stored before the channel fetch so that setHeaderMenu can read the personal
                // profile when the drawer is rebuilt.
                plusUserModel = result;
                ChannelHelper.getInstance().retrieveChannels(profileListApiListener);
            }
        });
    }

    private void generateChannelMenus(List<DrawerMenu> menuItems, List<Member> channelList) {
        List<DrawerMenu> channelMenus = new ArrayList<DrawerMenu>();

        // Takes the smaller of the list size and five: 7 channels give 5 rows, 3 give 3, and an
        // empty list gives none.
        int defaultMenuCount = DEFAULT_CHANNEL_MENU_COUNT;
        if (channelList.size() < DEFAULT_CHANNEL_MENU_COUNT) {
            defaultMenuCount = channelList.size();
        }

        for (int i = 0; i < defaultMenuCount; i++) {
            Member member = channelList.get(i);
            Profile profile = member.getChannel();
            String displayName = profile.getDisplayName();
            String profileImageUrl = profile.getProfileThumbnailUrl();
            long channelId = profile.getId();
            channelMenus.add(new DrawerMenu.ChannelDrawerMenu(displayName, profileImageUrl, channelId));
        }
        menuItems.addAll(channelMenus);
    }

    /**
     * SINGLE_TOP with CLEAR_TOP reuses an existing instance, which then gets onNewIntent and runs
     * init again instead of a new activity being created.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, HomeActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("extra_toolbar_layout",
                R.layout.activity_toolbar_base_drawer_layout);
    }

    public static Intent getIntent(Context context, Uri data) {
        return getIntent(context).putExtra(EXTRA_DRAWER_MENU, data);
    }

    /**
     * Runs on both create and new intent. Routing order matters: a NAVIGATE action with data
     * returns early before the drawer extra or the saved channel is read, and a zero saved channel
     * id falls through to the intro screen.
     */
    private void init() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        UiUtils.setStatusBarColor(this, getResources().getColor(R.color.bg_statusbar));
        setOptionsMenuListener(layout);
        initDrawerToggle();

        BadgeManager.getInstance().registerBadgeStatusChangeListener(new OnBadgeStatusChangeListener() {
            @Override
            public void onBadgeStatusChanged(String... keys) {
                layout.setBadgeStateEnabled(BadgeManager.getInstance().isBadgeEnabled());
                layout.refreshDrawerMenu();
            }
        });

        AppInitialDataManager.getInstance().fetch(null);

        String action = getIntent().getAction();
        Uri data = getIntent().getData();
        // Only the exact NAVIGATE action with a data Uri takes this path; other actions fall
        // through to the extra and the saved channel.
        if ("com.kakao.channel.action.NAVIGATE".equals(action) && data != null) {
            moveTo(data);
            return;
        }

        Uri drawerMenuUri = getIntent().getParcelableExtra(EXTRA_DRAWER_MENU);
        channelId = UserSettingPreference.getInstance().getLastVisitedChannelId();
        if (drawerMenuUri != null) {
            moveTo(drawerMenuUri);
        } else if (channelId != 0) {
            layout.go(ChannelHomeFragment.newInstance(channelId));
        } else {
            layout.go(new ChannelIntroFragment());
        }
    }

    private void initDrawerToggle() {
        layout.setupDrawerToggle(this);
    }

    private void moveTo(Uri whereToGo) {
        SchemeHandler.getInstance().invoke(this, whereToGo);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CHANGE_SETTING:
                onActivityResultChangeSettings(requestCode, resultCode, data);
                break;
        }
    }

    private void onActivityResultChangeSettings(int requestCode, int resultCode, Intent data) {
        // A canceled settings screen changes nothing; any other result posts a sticky UpdateEvent,
        // so subscribers that register later still receive it.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        EventBus.getDefault().postSticky(new UpdateEvent());
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it and never leaves the activity.
        if (layout.isDrawerOpened()) {
            layout.closeDrawer();
            return;
        }

        super.onBackPressed();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes are forwarded to the layout and broadcast on the bus so other
        // components can react.
        layout.onConfigurationChanged(newConfig);
        EventBus.getDefault().post(ConfigurationEvent.with(newConfig));
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 영상 다이얼로그가 보이는 동안에는 화면 회전을 허용한다.
     */
    public void onEventMainThread(VideoDialogLayout.VideoDialiogEvent event) {
        // Hiding the dialog locks the screen back to the portrait mode that init sets.
        setRequestedOrientation(event.show ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        init();
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer toggle after state restore, so the indicator matches whether the drawer
        // is open.
        layout.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both run on every resume; the throttle and the in-flight guard keep repeats cheap.
        fetchPlusUserModel();
        checkNewCount();
    }

    public void refreshDrawerMenu() {
        generateMenuItems();
        layout.setData(menuItems);
        // Hides the progress that fetchPlusUserModel shows while the chain runs.
        layout.showDrawerMenusProgress(false);
    }

    /**
     * 드로어 메뉴 선택 시 드로어를 닫고 해당 메뉴 위치로 이동한다.
     */
    @OnItemClick(R.id.drawer_list_view) void selectItem(final int position) {
        layout.closeDrawer();
        // The 200 ms delay lets the drawer close before navigating. The position is read from
        // menuItems only when the runnable runs, so a rebuild in between changes which menu is
        // used.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                DrawerMenu selectedMenu = menuItems.get(position);
                moveTo(selectedMenu.getWhereToGo());
                sendActionLog(selectedMenu);
            }

            /**
             * 액션 코드가 있는 메뉴만 actionlog를 남긴다.
             */
            public void sendActionLog(DrawerMenu selectedMenu) {
                if (selectedMenu.getActionCode() == null) {
                    return;
                }
                TrackableScreenImpl trackableScreen = new TrackableScreenImpl(IulogConsts.Screen.SI);
                // The caller screen id is null when the logger has no current screen.
                trackableScreen.callerScreenId(
                        ScreenLogger.getInstance().getCurrentScreen() == null ? null : ScreenLogger.getInstance().getCurrentScreen()
                                .getScreen().name());
                ScreenLogger.getInstance().actionlog(trackableScreen, selectedMenu.getActionCode());
            }
        }, 200);
    }

    public void onEventMainThread(MenuRegenEvent event) {
        refreshDrawerMenu();
    }

    public void onEventMainThread(HomeLayout.OnOptionItemClickEvent event) {
        // The two ids are checked separately, and each event carries one item id.
        if (event.itemId == R.id.notifications) {
            actionlog(IulogConsts.Action.A_231);
            ActivityUtils.startActivity(this, NotificationCenterActivity.getIntent(this),
                    "activity_transition_common");
        }
        if (event.itemId == R.id.write) {
            // Writing only starts when this activity is in front, so an event received while
            // another screen is current is ignored.
            if (ActivityStatusManager.getInstance().isCurrentActivity(HomeActivity.class)) {
                actionlog(IulogConsts.Action.A_44);
                final TemporaryRepository repository = TemporaryRepository.create();
                // With a saved draft for the channel, the dialog offers two choices: one opens the
                // writer as is, and the other first deletes the draft and then opens the writer.
                if (repository.hasSaveTemporary(channelId)) {
                    DialogHelper.showConfirm(0, R.string.confirm_load_temporary, new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtils.startActivity(HomeActivity.this,
                                    WriteArticleActivity.getIntent(HomeActivity.this, channelId),
                                    "activity_transition_common");
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            repository.removeSaveTemporary(channelId);
                            ActivityUtils.startActivity(HomeActivity.this,
                                    WriteArticleActivity.getIntent(HomeActivity.this, channelId),
                                    "activity_transition_common");
                        }
                    }, R.string.ok, R.string.cancel);
                } else {
                    ActivityUtils.startActivity(this, WriteArticleActivity.getIntent(this, channelId),
                            "activity_transition_common");
                }
            }
        }
    }

    public void onEventMainThread(StatClickEvent event) {
        actionlog("\ud1b5\uacc4");
        // Opens statistics for the current channel with the clicked item's id.
        ActivityUtils.startActivity(this, StatWebActivity.getIntent(this, channelId, event.id),
                "activity_transition_common");
    }

    public void onEventMainThread(FeedScreenEvent event) {
        actionlog(event.actionId);
    }

    /**
     * 공지사항 등을 팝업으로 제공해 주어야 할 경우 어느 화면에서 출력이 가능하도록 MainThread로부터
     * Activity를 실행할 수 있게 한다.
     */
    public void onEventMainThread(ShowNoticePopupEvent event) {
        ActivityUtils.startActivity(this, NoticePopupActivity.getIntent(this, event.getUrl(), event.getId(), false),
                "activity_transition_common");
    }

    /**
     * The first path segment must parse as a channel id. A non-numeric value, or an empty path
     * that makes get(0) throw, sends the user to the intro screen and returns true; every other
     * path returns false. For example, "/123" opens channel 123, "/123/scheduled" opens its
     * delayed posts, and "/123/posts" passes the whole Uri to the channel home.
     */
    public boolean goChannelOrLogin(Uri whereToGo) {
        List<String> segments = whereToGo.getPathSegments();
        try {
            channelId = Long.parseLong(segments.get(0));
        } catch (Exception e) {
            layout.go(new ChannelIntroFragment());
            return true;
        }

        if (segments.size() == 1) {
            layout.go(ChannelHomeFragment.newInstance(channelId));
        } else if (segments.size() >= 2) {
            if (segments.get(1).contentEquals("scheduled")) {
                ActivityUtils.startActivity(this, DelayedPostListActivity.getIntent(this, channelId),
                        "activity_transition_common");
            } else {
                layout.go(ChannelHomeFragment.newInstance(channelId, whereToGo));
            }
        } else {
            layout.go(new ChannelIntroFragment());
        }
        return false;
    }

    /**
     * Builds the list in a fixed order: header entries, then up to five channels, then the static
     * menus. A null channel list leaves only the static menus, while an empty list still gets the
     * header with a count of zero.
     */
    public void generateMenuItems() {
        List<DrawerMenu> menuItems = new ArrayList<>();
        List<Member> channelList = ChannelHelper.getInstance().list();
        if (channelList != null) {
            if (channelList.size() == 0) {
                ChannelCache.getInstance().get(ChannelCache.CacheKey.MY_CHANNELS);
            }
            setHeaderMenu(menuItems, channelList);
            generateChannelMenus(menuItems, channelList);
        }
        menuItems.addAll(Arrays.asList(DrawerMenu.STATIC_MENUS));
        this.menuItems = menuItems;
        layout.setData(menuItems);
    }

    /**
     * Adds nothing until the user model and its personal profile exist, so the first rebuild after
     * a failed user fetch lacks the header.
     */
    private void setHeaderMenu(List<DrawerMenu> menuItems, List<Member> channelList) {
        if (plusUserModel == null) {
            return;
        }
        Profile profile = plusUserModel.getPersonalProfile();
        if (profile == null) {
            return;
        }
        String displayName = profile.getDisplayName();
        String profileImageUrl = profile.getProfileThumbnailUrl();
        int channelSize = channelList.size();
        menuItems.add(new DrawerMenu.HeaderDrawerMenu(displayName, profileImageUrl));
        menuItems.add(new DrawerMenu.Separator());
        // Uses the full channel count, so 7 channels show 7 here while only 5 channel rows follow.
        menuItems.add(new DrawerMenu.ChannelManagementDrawerMenu(channelSize));
    }

    /**
     * Time of the last back press that showed the guide toast in the update dialog; zero until the
     * first press.
     */
    private long firstBackPressTime = 0;

    /**
     * Shows the update dialog, whose two actions open the update Uri or close the app. The key
     * listener consumes back: a press more than 5000 ms after the stored time shows a guide toast
     * and stores the time, and a press within 5000 ms closes the app. For example, presses at
     * 10000 and 13000 ms give a toast, then an exit.
     */
    private void updateAlert(final String message, final String updateUrl) {

        DialogHelper.showConfirm(self, null, message, new Runnable() {

            @Override
            public void run() {
                startActivity(IntentUtils.getUpdateUrlIntent(updateUrl));
            }

        }, new Runnable() {
            @Override
            public void run() {
                ApplicationHelper.getInstance().finishPackage();
            }
        }, getString(R.string.text_update), getString(R.string.close_app), null, new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    long currentBackPressTime = System.currentTimeMillis();
                    Logger.d("firstBackPressTime:" + firstBackPressTime + " / " + currentBackPressTime);
                    if (currentBackPressTime - firstBackPressTime > 5000) {
                        firstBackPressTime = currentBackPressTime;
                        Logger.d("firstBackPressTime:" + firstBackPressTime);
                        Toast.makeText(self, getString(R.string.message_for_back_key_guide), Toast.LENGTH_SHORT).show();
                    } else {
                        ApplicationHelper.getInstance().finishPackage();
                    }
                    return true;
                }
                return false;
            }
        }, true);
    }
}
