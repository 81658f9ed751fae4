/*
 * Runs lifecycle work for the activity held in self, with each method called from the matching
 * Activity callback. onResume and onActivityResult report self as current to
 * ActivityStatusManager. onStop and onDestroy clear it, so the manager sees a null gap between
 * screens. onStart registers self on the default EventBus as its Subscribe annotation directs, and
 * onStop unregisters it. onCreate on a fresh start, and onNewIntent, launch any nested redirect
 * intent that targets this app.
 */
package com.kakao.base.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;

import com.kakao.base.annotation.Subscribe;
import com.kakao.base.application.BaseGlobalApplication;
import com.kakao.base.compatibility.APICompatibility;
import com.kakao.base.log.Logger;

import de.greenrobot.event.EventBus;

/**
 * Activity 의 기본 기능을 위임한다.
 *
 */
@SuppressWarnings("unused")
public class BaseActivityDelegate {
    protected Activity self;
    /**
     * Assigned in onCreate, so it is null before that call.
     */
    protected APICompatibility apiCompatibility;

    public BaseActivityDelegate(Activity activity) {
        self = activity;
    }

    /**
     * 생성 로그를 남긴다.
     */
    public void constructor() {
        Logger.d(false, "++ onConstructor %s %s", self.getClass().getSimpleName(), self.hashCode());
    }

    public void finish() {

    }

    public void finishDelayed() {
        // Uses a 300 ms delay.
        finishDelayed(300);
    }

    public void finishDelayed(long delay) {
        // The finish is posted on the application handler, so the activity stays open for delay
        // milliseconds.
        BaseGlobalApplication.getGlobalApplicationContext()
                .getHandler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        self.finish();
                    }
                }, delay);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Marking self current again can send the foreground broadcast if the manager had already
        // gone to background.
        ActivityStatusManager.getInstance().setCurrentActivity(self);
    }

    @CallSuper
    public void onConfigurationChanged(final Configuration newConfig) {

    }

    public void onCreateOptionsMenu(Menu menu) {

    }

    @SuppressWarnings("unused")
    public void onCreate(Bundle savedInstanceState) {
        this.apiCompatibility = APICompatibility.getInstance();

        // A null bundle means a fresh start. On recreation the redirect is skipped, so it is not
        // launched twice.
        if (savedInstanceState == null) {
            checkRedirect(self.getIntent());
        }
    }

    public void onDestroy() {
        // Clears the manager only while self is still current, so a screen that has already
        // resumed is left in place.
        ActivityStatusManager.getInstance().removeCurrentActivity(self);
    }

    public void onNewIntent(Intent intent) {
        checkRedirect(intent);
    }

    public void onPause() {
    }

    public void onRestart() {
        // 재시작 시 content view 의 layout 을 다시 요청한다.
        final ViewGroup content = (ViewGroup) self.findViewById(android.R.id.content);
        if (content != null) {
            content.requestLayout();
        }
    }

    public void onResume() {
        ActivityStatusManager.getInstance().setCurrentActivity(self);
    }

    public void onStart() {
        registerEventBus();
    }

    public void onStop() {
        // Pairs with the registration in onStart.
        EventBus.getDefault().unregister(self);

        ActivityStatusManager.getInstance().removeCurrentActivity(self);
    }

    /**
     * simple indirect delegate
     */
    public void startActivity(Intent intent) {

    }

    public void startActivityForResult(Intent intent, int requestCode) {

    }

    // Redirect 된 경우 처리를 ..
    private void checkRedirect(Intent intent) {
        // Acts only when a redirect_intent extra exists and the activity was not reopened from
        // recent history, where the old intent would run the redirect again.
        if (null != intent && intent.hasExtra("redirect_intent") && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            final Intent redirectIntent = (Intent) intent.getParcelableExtra("redirect_intent");
            Logger.d(self + "> redirectIntent => " + redirectIntent);

            if (null != redirectIntent && isOwnActivity(redirectIntent)) {
                // Strips the four URI-grant flags before forwarding. For example, flags 0x10000001
                // become 0x10000000.
                redirectIntent.setFlags(redirectIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                redirectIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                if (redirectIntent.hasExtra("redirect_request_code")) {
                    // If the extra is not an int, -1 is used, and a negative request code asks for
                    // no result.
                    int requestCode = redirectIntent.getIntExtra("redirect_request_code", -1);
                    self.startActivityForResult(redirectIntent, requestCode);
                } else {
                    self.startActivity(redirectIntent);
                }
            }
        }
    }

    private boolean isOwnActivity(Intent redirectIntent) {
        final ComponentName component = redirectIntent.resolveActivity(self.getPackageManager());
        // resolveActivity gives null when nothing matches. The package check limits redirects to
        // this app.
        return null != component && self.getPackageName().equals(component.getPackageName());
    }

    private void registerEventBus() {
        final Subscribe subscribe = self.getClass().getAnnotation(Subscribe.class);

        // Sticky and subscribe both true calls registerSticky. No annotation, or non-sticky with
        // subscribe true, calls register. A subscribe value of false registers nothing.
        if (null != subscribe && subscribe.sticky() && subscribe.subscribe()) {
            EventBus.getDefault().registerSticky(self);
        } else if (null == subscribe || (!subscribe.sticky() && subscribe.subscribe())) {
            EventBus.getDefault().register(self);
        }
    }
}
