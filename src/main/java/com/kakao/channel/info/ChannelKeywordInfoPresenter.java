/*
 * Backs a channel keyword editing screen. It takes up to three keywords and a channel id from the
 * launching Intent and fills the view with them in init(). On onNext() it submits the view's
 * non-empty keyword fields to the channel service and closes the Activity on success.
 * checkChannelKeyword asks the service to validate one keyword and reports the result to the view
 * slot given by keywordIndex. end() drops the Activity and view references.
 */
package com.kakao.channel.info;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.kakao.base.log.Logger;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.createchannel.GeneralValidationCheckResult;

import java.util.ArrayList;
import java.util.List;

public class ChannelKeywordInfoPresenter implements ChannelKeywordInfoContract.Presenter {
    Activity activity;
    ChannelKeywordInfoContract.View view;
    long channelId;
    String keyword1;
    String keyword2;
    String keyword3;

    public ChannelKeywordInfoPresenter(Activity activity, Intent intent, ChannelKeywordInfoContract.View view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);

        // A missing id extra yields -1.
        this.channelId = intent.getLongExtra("extra.channel.id", -1);
        keyword1 = intent.getStringExtra("extra.channel.keyword1.uri");
        // A missing keyword extra is stored as an empty string, so init() never passes null to the
        // view setters.
        keyword1 = keyword1 == null ? "" : keyword1;

        keyword2 = intent.getStringExtra("extra.channel.keyword2.uri");
        keyword2 = keyword2 == null ? "" : keyword2;

        keyword3 = intent.getStringExtra("extra.channel.keyword3.uri");
        keyword3 = keyword3 == null ? "" : keyword3;
    }

    /**
     * Builds a callback bound to one keyword slot, so each check updates only the slot it was
     * started for. A status of 0 marks that slot valid, and any other status or a failed call
     * marks it invalid.
     */
    private ApiListener<GeneralValidationCheckResult> getApiListener(final int keywordIndex) {
        return new ApiListener<GeneralValidationCheckResult>() {
            @Override
            public void onApiSuccess(GeneralValidationCheckResult checkResult) {
                if (checkResult.getStatus() == 0) {
                    view.setKeywordStatus(keywordIndex, true);
                } else {
                    view.setKeywordStatus(keywordIndex, false);
                }
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                view.setKeywordStatus(keywordIndex, false);
            }
        };
    }

    @Override
    public void checkChannelKeyword(int keywordIndex, String keyword) {
        Api.CHANNEL_SERVICE.getChannelKeywordCheck(keyword).enqueue(getApiListener(keywordIndex));
    }

    @Override
    public void end() {
        view = null;
        activity = null;
    }

    @Override
    public void init() {
        view.initView();
        view.setNextButtonEnabled(true);
        view.setKeyword1(keyword1);
        view.setKeyword2(keyword2);
        view.setKeyword3(keyword3);
    }

    @Override
    public void onNext() {
        // Keeps the order 1, 2, 3 and skips blank fields, e.g. fields "a", "" and "c" become ["a",
        // "c"].
        List<String> keywords = new ArrayList<>();

        if (!TextUtils.isEmpty(view.getKeyword1())) keywords.add(view.getKeyword1());
        if (!TextUtils.isEmpty(view.getKeyword2())) keywords.add(view.getKeyword2());
        if (!TextUtils.isEmpty(view.getKeyword3())) keywords.add(view.getKeyword3());

        // With nothing to send, no request is made and the user gets a toast prompt instead.
        if (keywords.size() > 0) {
            Api.CHANNEL_SERVICE.putSettingsChangeChannelKeywords(channelId, keywords.toArray(new String[keywords.size()])).enqueue(new ApiListener<Void>() {
                @Override
                public void onApiSuccess(Void result) {
                    activity.finish();
                }

                @Override
                public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                    // Any exception raised while reading or showing the error message is logged
                    // rather than propagated, and a failed save leaves the screen open.
                    try {
                        String message = errorModel.getMessage();
                        view.showToast(message);
                    } catch (Exception ignore) {
                        Logger.e(ignore);
                    }
                }
            });
        } else {
            view.showToast("새로운 채널 대표 키워드를 입력해주세요.");
        }
    }
}
