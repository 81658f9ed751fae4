package com.kakao.channel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.kakao.base.activity.BaseActionBarActivity;
import com.kakao.base.layout.BaseLayout;
import com.kakao.base.layout.DialogHelper;
import com.kakao.channel.Host;
import com.kakao.channel.MainActivity;
import com.kakao.channel.R;
import com.kakao.channel.article.event.GoProfileHomeEvent;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.event.AuthEvent;
import com.kakao.channel.common.event.UIEvent;
import com.kakao.channel.common.util.IntentUtils;
import com.kakao.channel.common.util.PackageUtil;
import com.kakao.channel.login.register.SignupActivity;
import com.kakao.channel.util.ActivityUtils;

import butterknife.ButterKnife;

/**
 * The app's activity delegate: content from a BaseLayout, transitions, and the app-wide events
 * (dialogs, sign-in, profile links).
 */
public class BaseActivityDelegate extends com.kakao.base.activity.BaseActivityDelegate {

    public BaseActivityDelegate(Activity activity) {
        super(activity);
    }

    /**
     * Shows the layout's view as the activity's content, then binds the activity's own views and
     * click handlers (its ButterKnife binding) in it.
     */
    public void setContentView(BaseLayout layout) {
        self.setContentView(layout.getView());
        ButterKnife.bind(self);
    }

    public void installTransition(Intent intent, String animType) {
        ActivityUtils.injectTransition(intent, animType);
    }

    public void applyOpenTransition(String animType) {
        ActivityUtils.applyOpenTransition(self, animType);
    }

    /**
     * Up goes back, as the back key does.
     */
    public boolean onUpPressed() {
        self.onBackPressed();
        return true;
    }

    public void goToSignup() {
        self.startActivityForResult(SignupActivity.getIntent(self), BaseActionBarActivity.REQ_SIGNUP);
    }

    /**
     * A dialog with the event's title and message: OK only, or OK and cancel when it has onCancel.
     */
    public void applyUiEvent(UIEvent event) {
        if (event.onCancel == null) {
            DialogHelper.showAlert(self, event.title, event.message, event.onOk, event.cancelable, null);
        } else {
            DialogHelper.showConfirm(self, event.title, event.message, event.onOk, event.onCancel, null, null, null,
                    null, event.cancelable);
        }
    }

    /**
     * A failed token refresh ends the session: the sign-in screen starts in a new task. An account
     * with no channel user yet signs up (REQ_SIGNUP).
     */
    public void applyAuthEvent(AuthEvent event) {
        if (event.status == AuthEvent.Status.NotPlusUser) {
            goToSignup();
        } else if (event.status == AuthEvent.Status.TokenRefreshFailed) {
            self.startActivity(new Intent(self, MainActivity.class).setAction(Consts.ACTION_NAVIGATE)
                    .setData(Host.create(Host.Login, null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            self.finish();
        }
    }

    /**
     * After a confirm, opens the profile in KakaoStory, or offers its store page when the app
     * cannot open it.
     */
    public void applyGoProfileHomeEvent(final GoProfileHomeEvent event) {
        DialogHelper.showConfirm(self, null, self.getString(R.string.move_profile_confirm), new Runnable() {
            @Override
            public void run() {
                Uri uri = new Uri.Builder().scheme("kakaostory").authority("profiles")
                        .appendPath(String.valueOf(event.getId())).build();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                if (PackageUtil.isPackageExisted(self, "com.kakao.story")
                        && self.getPackageManager().resolveActivity(intent, 0) != null) {
                    self.startActivity(intent);
                    return;
                }
                DialogHelper.showConfirm(0, R.string.message_for_kakaolink_not_install_kakaostory, new Runnable() {
                    @Override
                    public void run() {
                        self.startActivity(IntentUtils.getPackageMarketDetailIntent(self, "com.kakao.story")
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }, null, R.string.msg_btn_install, android.R.string.cancel);
            }
        }, null);
    }
}
