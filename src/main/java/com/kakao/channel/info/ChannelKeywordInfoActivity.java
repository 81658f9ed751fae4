/*
 * Hosts the channel keyword editing screen. getIntent packs a channel id and up to three keywords
 * into an Intent, and onCreate builds a ChannelKeywordInfoPresenter from that Intent and the
 * layout, then starts it. The layout also receives the toolbar menu callbacks. The presenter lives
 * as long as the activity, and end is called on it in onDestroy.
 */
package com.kakao.channel.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;

/**
 * Binds the activity to ChannelKeywordInfoLayout and declares its screen id from IulogConsts.
 */
@Layout(ChannelKeywordInfoLayout.class)
@Screens(
    @Screen(id = IulogConsts.Screen.CK)
)
public class ChannelKeywordInfoActivity extends ToolbarBaseOptionMenuHandleActivity<ChannelKeywordInfoLayout> {

    /**
     * Extra keys for the first, second and third non-empty keyword; a key is absent when fewer
     * keywords were given.
     */
    public static final String EXTRA_CHANNEL_KEYWORD1_URI = "extra.channel.keyword1.uri";
    public static final String EXTRA_CHANNEL_KEYWORD2_URI = "extra.channel.keyword2.uri";
    public static final String EXTRA_CHANNEL_KEYWORD3_URI = "extra.channel.keyword3.uri";

    ChannelKeywordInfoContract.Presenter presenter;

    /**
     * Stores the channel id under "extra.channel.id". Null or empty entries are skipped without
     * using up a slot, and entries after the third non-empty one are ignored.
     */
    public static Intent getIntent(Context context, long channelId, String[] channelKeywords) {
        Intent intent = new Intent(context, ChannelKeywordInfoActivity.class)
                .putExtra("extra.channel.id", channelId);

        if (channelKeywords != null && channelKeywords.length > 0) {
            int index = 0;
            for(String channelKeyword : channelKeywords) {
                if (!TextUtils.isEmpty(channelKeyword)) {
                    // index advances only for non-empty keywords, so {"a", "", "b"} puts "a" in
                    // the first slot and "b" in the second. A fourth non-empty keyword matches no
                    // case and is dropped.
                    switch(index++) {
                        case 0:
                            intent.putExtra(EXTRA_CHANNEL_KEYWORD1_URI, channelKeyword);
                            break;
                        case 1:
                            intent.putExtra(EXTRA_CHANNEL_KEYWORD2_URI, channelKeyword);
                            break;
                        case 2:
                            intent.putExtra(EXTRA_CHANNEL_KEYWORD3_URI, channelKeyword);
                            break;
                    }
                }
            }
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created after super.onCreate and given the Intent from the no-argument Activity
        // getIntent(), not the static builder above, so the presenter can read the extras.
        presenter = new ChannelKeywordInfoPresenter(this, getIntent(), layout);
        presenter.init();

        // Registered after init, so from here the layout handles the toolbar menu callbacks.
        setOptionsMenuListener(layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base destruction; it relies on onCreate having run, since presenter is
        // set only there.
        presenter.end();
    }
}
