package com.kakao.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;

import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.log.Logger;
import com.kakao.base.permission.PermissionActivity;
import com.kakao.base.permission.PermissionUtils;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.ActivityScreenEvent;
import com.kakao.channel.common.log.MultiTrackableScreenSupportable;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.log.TrackableScreen;
import com.kakao.channel.common.log.TrackableScreenImpl;

import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 앱의 기본이 될 Activity
 *
 */
@SuppressWarnings("unused")
public class BaseActionBarActivity
        extends AppCompatActivity implements MultiTrackableScreenSupportable, ActionLoggable {

    public static final int REQ_KAKAOSTORY_SIGN_UP_GUIDE = 0x66;
    public static final int REQ_SIGNUP = 0x69;
    private TrackableScreen       currentScreen;
    private final HashMap<String, TrackableScreen> screens = new HashMap<>();
    String callerScreenHierarchyId = null;

    private void parseScreenAnnotation() {
        try {
            Screens screen = this.getClass().getAnnotation(Screens.class);
            if (null != screen) {
                for (Screen sc : screen.value()) {
                    if (null == sc) {
                        continue;
                    }

                    final TrackableScreen trackableScreen = new TrackableScreenImpl(sc.id());
                    trackableScreen.logHierarchyRoot(sc.isRoot());
                    trackableScreen.logHierarchyVolatile(sc.isVolatile());
                    trackableScreen.logVirtual(sc.isVirtual());

                    if (!TextUtils.isEmpty(this.callerScreenHierarchyId)) {
                        /** caller screen 이 marking 된 경우 */
                        trackableScreen.callerScreenId(this.callerScreenHierarchyId);
                    } else { // caller screen 이 없는 직접 호출인 경우 root 처리한다.
                        trackableScreen.logHierarchyRoot(true);
                    }

                    Logger.d("screen : " + sc.id().name());
                    this.screens.put(sc.id().name(), trackableScreen);// set screen

                    if (!trackableScreen.isVirtual()) {
                        this.currentScreen = trackableScreen;// Virtual 이 아닌 screen 을 현재 screen 으로 설정한다.
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * action log - 기본 screen 을 사용한다.
     *
     * @param action Action
     * @see IulogConsts.Action
     */
    @Override
    public void actionlog(final IulogConsts.Action action) {
        ScreenLogger.getInstance().actionlog(action);
    }

    @Override
    public void actionlog(IulogConsts.Action action, Map<String, String> parameters) {
        ScreenLogger.getInstance().actionlog(action, parameters);
    }

    /**
     * Fragment 호출 시 현재 screen 의 hierarchy id 를 caller screen 으로 전달하기 위한 bundle 을 생성한다.
     */
    public Bundle createBundleForFragmentTransaction() {
        final Bundle bundle = new Bundle();
        try {
            if (null != this.currentScreen) {
                bundle.putString("CALLER_SCREEN_HIERARCHY_ID", this.currentScreen.getScreen().name());
            }
        } catch (Exception e) {
        }
        return bundle;
    }

    protected void defaultPermission() {
        if (EasyPermissions.hasPermissions(this, PermissionUtils.MandatoryPermissions)) {
            Logger.d("permission passed..");
        } else {
            Logger.d("request mandatory permissions.");
            startActivity(PermissionActivity.getIntent(this));
        }
    }

    @Override
    public TrackableScreen getCurrentScreen() {
        return currentScreen;
    }

    @Override
    public TrackableScreen getScreen(String screenName) {
        return this.screens.get(screenName);
    }

    @Override
    public void onBackPressed() {
        if (null != this.currentScreen) {
            actionlog(IulogConsts.Action.BK);
        }
        this.onUpBackPress();
    }

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        processIntent();
        defaultPermission();
    }

    @CallSuper
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        processIntent();
    }

    @CallSuper
    @Override
    protected void onPause() {
        super.onPause();
        ScreenLogger.getInstance().sendlog();
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        setCurrentScreen(getCurrentScreen());
    }

    /**
     * Default up press 기능
     */
    protected void onUpBackPress() {
        super.onBackPressed();
    }

    protected void processIntent() {
        try {
            final Intent intent = getIntent();
            if (null != intent) {
                this.callerScreenHierarchyId = intent.getStringExtra("CALLER_SCREEN_HIERARCHY_ID");
            }
            parseScreenAnnotation();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setCurrentScreen(TrackableScreen screen) {
        this.currentScreen = screen;

        // set itu log screen for current screen
        if (null != screen) {
            final TrackableScreen tmpScreen = this.screens.get(screen.getScreen().name());
            ScreenLogger.getInstance().setCurrentScreen(tmpScreen);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // 현재 screen 에서 다음 화면을 호출 한것에 대해 현재 screen id 를 caller screen 으로 전달한다.
        if (null != this.currentScreen) {
            intent.putExtra("CALLER_SCREEN_HIERARCHY_ID", this.currentScreen.getScreen().name());
        }

        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // 현재 screen 에서 다음 화면을 호출 한것에 대해 현재 screen id 를 caller screen 으로 전달한다.
        if (null != this.currentScreen) {
            intent.putExtra("CALLER_SCREEN_HIERARCHY_ID", this.currentScreen.getScreen().name());
        }
        super.startActivityForResult(intent, requestCode);
    }

    // Override point

    /**
     * 가변적인 action log screen 이 필요한 경우 override 하여 사용한다.
     */
    public void actionlog(String screenLevel) {
        // 가변 action log screen 을 써야 할 경우 사용함
    }

    /**
     * 가변적인 action log screen 이 필요한 경우 override 하여 사용한다.
     *
     * @param actionName
     * @param parameters
     */
    public void actionlog(String actionName, Map<String, String> parameters) {
        // 가변 action log screen 을 써야 할 경우 사용함
    }

    public void onEventMainThread(ActivityScreenEvent event) {
    }

}
