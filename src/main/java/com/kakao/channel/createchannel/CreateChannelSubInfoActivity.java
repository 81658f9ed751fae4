/*
 * Hosts the second creation step. It reads the name, ID and status message from its launching
 * intent and hands them, along with the layout, to a new presenter. `getIntent` writes the three
 * extras under the same keys that `onCreate` reads back. The layout is registered as the
 * options-menu listener before the presenter is built, and `onDestroy` ends the presenter.
 */
package com.kakao.channel.createchannel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;

@Layout(CreateChannelSubInfoLayout.class)
public class CreateChannelSubInfoActivity extends ToolbarBaseOptionMenuHandleActivity<CreateChannelSubInfoLayout> {
    public static final String EXTRA_CHANNEL_NAME = "extra_channel_name";
    public static final String EXTRA_CHANNEL_ID = "extra_channel_id";
    public static final String EXTRA_CHANNEL_STATUS_MESSAGE = "extra_channel_status_message";
    
    CreateChannelSubInfoContract.Presenter presenter;

    /**
     * Callers should build the intent here so the extra keys always match the ones `onCreate`
     * reads.
     */
    public static Intent getIntent(Context context, String nameString, String idString, String statusMessageString) {
        return new Intent(context, CreateChannelSubInfoActivity.class)
                .putExtra(EXTRA_CHANNEL_NAME, nameString)
                .putExtra(EXTRA_CHANNEL_ID, idString)
                .putExtra(EXTRA_CHANNEL_STATUS_MESSAGE, statusMessageString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String nameString = getIntent().getStringExtra(EXTRA_CHANNEL_NAME);
        String idString = getIntent().getStringExtra(EXTRA_CHANNEL_ID);
        String statusMessageString = getIntent().getStringExtra(EXTRA_CHANNEL_STATUS_MESSAGE);
        // The layout handles menu creation and preparation, including the next action.
        setOptionsMenuListener(layout);
        presenter = new CreateChannelSubInfoPresenter(this, nameString, idString, statusMessageString, layout);
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ending the presenter after the base teardown releases what the presenter holds for this
        // screen.
        presenter.end();
    }
}
