/*
 * Hosts the business-info settings screen for one channel and hands its work to a presenter.
 * onCreate picks the channel id, builds a BizInfoSettingPresenter around the layout, starts it
 * with init and then registers the layout as the options-menu listener. Activity results are
 * forwarded to that presenter, and end is called on it in onDestroy, so its life runs from
 * onCreate to onDestroy.
 */
package com.kakao.channel.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.help.HelpWebActivity;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;
import com.kakao.channel.util.ActivityUtils;

@Layout(BizInfoSettingLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.CI))
public class BizInfoSettingActivity extends ToolbarBaseOptionMenuHandleActivity<BizInfoSettingLayout> {
    BizInfoSettingContract.Presenter presenter;

    /**
     * The id is stored under the same key that onCreate reads back, so the two keys must stay
     * equal.
     */
    public static Intent getIntent(Context context, long channelId) {
        return new Intent(context, BizInfoSettingActivity.class).putExtra("extra.channel.id", channelId);
    }

    @OnClick(R.id.help)
    public void help() {
        actionlog(IulogConsts.Action.A_170);
        // Logs the help action first, then opens the business-info help page using the common
        // transition name.
        ActivityUtils.startActivity(this, HelpWebActivity.getIntent(this, HelpWebActivity.Help.BizInfo), "activity_transition_common");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is used when the launch intent carries no id extra.
        long channelId = getIntent().getLongExtra("extra.channel.id", -1);
        // On recreation the saved state, when it holds an id, is used instead of the launch intent,
        // and onNewIntent is not replayed.
        if (savedInstanceState != null) {
            channelId = savedInstanceState.getLong("extra.channel.id", channelId);
        } else {
            onNewIntent(getIntent());
        }
        // The presenter gets the final id, so an id from saved state wins over the one in the
        // intent.
        presenter = new BizInfoSettingPresenter(this, channelId, layout);
        presenter.init();
        setOptionsMenuListener(layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is ended only after the base teardown has run.
        presenter.end();
    }
}
