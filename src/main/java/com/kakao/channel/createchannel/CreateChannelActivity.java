/*
 * Hosts the channel-creation screen: onCreate registers the layout as the options-menu listener
 * and builds and starts a CreateChannelPresenter over this activity and layout, and onDestroy ends
 * it. The help button logs an action and opens the new-channel help page; a RESULT_OK from the
 * REQUEST_SUB_INFO request closes this screen too.
 */
package com.kakao.channel.createchannel;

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

@Layout(CreateChannelLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.CC))
public class CreateChannelActivity extends ToolbarBaseOptionMenuHandleActivity<CreateChannelLayout> {
    /**
     * Request code whose successful result finishes this activity in onActivityResult.
     */
    public static final int REQUEST_SUB_INFO = 100;
    CreateChannelContract.Presenter presenter;

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, CreateChannelActivity.class);

        return intent;
    }

    @OnClick(R.id.help)
    public void help() {
        actionlog("도움말");
        ActivityUtils.startActivity(this, HelpWebActivity.getIntent(this, HelpWebActivity.Help.NewChannel), "activity_transition_common");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SUB_INFO:
                    // Only this request code is handled; other codes and non-OK results leave the
                    // activity open.
                    finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOptionsMenuListener(layout);
        presenter = new CreateChannelPresenter(this, layout);
        presenter.init();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.end();
    }
}
