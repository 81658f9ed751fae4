/*
 * Deletes an article through the chain inherited from the strategy base. On success it posts an
 * event with the channel and article ids to the default EventBus, where other subscribers can
 * react. Error reporting and ending progress go to the layout only when one was set with at.
 */
package com.kakao.channel.article.api;

import com.kakao.channel.article.event.ActivityDeletedEvent;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.model.ErrorModel;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class DeleteArticleApiBuilder extends AbstArticleApiStrategy {

    @Inject
    public DeleteArticleApiBuilder(Api.ChannelService channelService) {
        super(channelService);
    }

    @Override
    public void run() {

        if (isInvalidParam()) {
            return;
        }
        doOnProgress();
        channelService.deleteActivity(channelId, articleId).enqueue(new ApiListener<Void>() {

            @Override
            public void beforeApiResult() {
                super.beforeApiResult();
            }

            @Override
            public void onApiSuccess(Void aVoid) {
                ActivityDeletedEvent newActivityEvent = new ActivityDeletedEvent(channelId, articleId);
                EventBus.getDefault().post(newActivityEvent);
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                // These null checks let the request run when no layout was given through at.
                if (layout != null) {
                    layout.errorProcessOnApiNotSuccess(errorModel);
                }
            }

            @Override
            public void afterApiResult() {
                super.afterApiResult();
                if (layout != null) {
                    layout.cancelProgress();
                }
            }
        });
    }

}
