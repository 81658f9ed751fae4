/*
 * Hosts the channel note screen. getIntent carries the channel id, onCreate builds and starts a
 * ChannelNoteInfoPresenter over the layout, and activity results are forwarded to that presenter.
 */
package com.kakao.channel.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;

@Layout(ChannelNoteInfoLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.SA))
public class ChannelNoteInfoActivity extends ToolbarBaseOptionMenuHandleActivity<ChannelNoteInfoLayout> {
    private ChannelNoteInfoContract.Presenter presenter;

    public static Intent getIntent(Context context, long channelId) {
        return new Intent(context, ChannelNoteInfoActivity.class)
                .putExtra("extra.channel.id", channelId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter sees results only after the base class has handled them.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Progress is shown before the presenter exists, and any exception from it is ignored
            // so setup continues.
            layout.progress();
        } catch (Exception ignore) {
        }
        setOptionsMenuListener(layout);
        long channelId = getIntent().getLongExtra("extra.channel.id", -1);
        presenter = new ChannelNoteInfoPresenter(this, channelId, layout);
        presenter.init();
        // Called last, so the submit button is disabled when onCreate returns.
        layout.disableSubmitButton();
    }
}
