/*
 * Stand-in for the Kakao SDK's KakaoLink v2 (com.kakao.kakaolink.v2), which no registry serves:
 * written from this project's callers only. KakaoTalk is another app: the message goes to it by
 * intent when it is installed.
 */
package com.kakao.kakaolink.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.message.template.FeedTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hands a message template to KakaoTalk as a kakaolink:// intent. Without KakaoTalk the callback
 * gets onFailure.
 */
public class KakaoLinkService {
    private static final String TALK_PACKAGE = "com.kakao.talk";
    private static final KakaoLinkService instance = new KakaoLinkService();

    public static KakaoLinkService getInstance() {
        return instance;
    }

    public boolean isKakaoLinkV2Available(Context context) {
        return !context.getPackageManager().queryIntentActivities(linkIntent(new Uri.Builder()), 0).isEmpty();
    }

    public void sendDefault(Context context, FeedTemplate template, ResponseCallback<KakaoLinkResponse> callback) {
        send(context, new Uri.Builder().appendQueryParameter("template_json", template.toJSONObject().toString()), callback);
    }

    public void sendCustom(Context context, String templateId, Map<String, String> templateArgs,
            ResponseCallback<KakaoLinkResponse> callback) {
        send(context, new Uri.Builder().appendQueryParameter("template_id", templateId)
                .appendQueryParameter("template_args", new JSONObject(templateArgs).toString()), callback);
    }

    private static Intent linkIntent(Uri.Builder query) {
        return new Intent(Intent.ACTION_VIEW, query.scheme("kakaolink").authority("send").build()).setPackage(TALK_PACKAGE);
    }

    private void send(Context context, Uri.Builder query, ResponseCallback<KakaoLinkResponse> callback) {
        if (!isKakaoLinkV2Available(context)) {
            callback.onFailure(new ErrorResult("KakaoTalk is not installed"));
            return;
        }
        Intent intent = linkIntent(query);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        callback.onSuccess(new KakaoLinkResponse());
    }
}
