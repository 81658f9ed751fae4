/*
 * Hosts the action-log screen for one channel. The channel id travels in an intent extra, onCreate
 * builds a presenter over the layout and starts it, and onDestroy ends it. Click events on log
 * items arrive on the main thread. Each one is logged under its action id and, when it carries a
 * scheme, turned into a redirect intent for that URI.
 */
package com.kakao.channel.actionlog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

@Screens(@Screen(id = IulogConsts.Screen.LO, isRoot = true))
@Layout(ActionLogLayout.class)
public class ActionLogActivity extends ToolbarBaseActivity<ActionLogLayout> {

    ActionLogContract.Presenter presenter;

    public static Intent getIntent(long channelId, Context context) {
        Intent intent = new Intent(context, ActionLogActivity.class);
        intent.putExtra("extra.channel.id", channelId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the fallback when the intent carries no channel id, for example when it was not
        // built through getIntent.
        long channelId = getIntent().getLongExtra("extra.channel.id", -1);
        presenter = new ActionLogPresenter(this, channelId, layout);
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is ended after the base teardown and is paired with the init call made in
        // onCreate.
        presenter.end();
    }

    public void onEventMainThread(ActionLogClickEvent event) {
        actionlog(event.actionId);
        if (event.scheme != null) {
            Intent redirect = new Intent("com.kakao.channel.action.REDIRECT", Uri.parse(event.scheme));
            startActivity(redirect);
        }
    }
}
