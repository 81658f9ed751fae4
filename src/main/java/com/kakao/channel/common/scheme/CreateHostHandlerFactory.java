/*
 * Opens channel creation unless ChannelHelper's master count is three or more, in which case an
 * alert with the creation-limit message is shown instead.
 */
package com.kakao.channel.common.scheme;

import android.app.Activity;
import android.net.Uri;

import com.kakao.base.layout.DialogHelper;
import com.kakao.channel.R;
import com.kakao.channel.common.ChannelHelper;
import com.kakao.channel.createchannel.CreateChannelActivity;
import com.kakao.channel.util.ActivityUtils;

public class CreateHostHandlerFactory implements SchemeHandler.HostHandlerFactory {
    @Override
    public SchemeHandler.HostHandler build(Activity activity) {
        return new CreateHostHandler(activity);
    }

    public static class CreateHostHandler implements SchemeHandler.HostHandler {
        Activity activity;

        public CreateHostHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(Uri uri) {
            // The limit is inclusive: a count of 2 opens CreateChannelActivity, while 3 or more
            // shows the alert, which gets null as its third argument.
            if (ChannelHelper.getInstance().getMasterCount() >= 3) {
                DialogHelper.showAlert(activity, R.string.message_channel_creation_limitation, null);
            } else {
                ActivityUtils.startActivity(activity, CreateChannelActivity.getIntent(activity), "activity_transition_common");
            }
        }
    }
}
