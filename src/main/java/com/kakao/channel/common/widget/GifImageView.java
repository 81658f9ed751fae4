package com.kakao.channel.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.kakao.base.receiver.NetworkConnectivityReceiver;
import com.kakao.channel.common.preferences.UserSettingPreference;

/**
 * An animated GIF of an article. It plays by itself only as the GIF auto-play setting allows;
 * otherwise it shows the still thumbnail.
 */
public class GifImageView extends ArticleImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void display(String url, String thumbnailUrl) {
        setImageUrl(url);
        RequestManager glide = Glide.with(getContext());
        UserSettingPreference.PlayAutoMode mode = UserSettingPreference.getInstance().getGifPlayAutoMode();
        if (mode == UserSettingPreference.PlayAutoMode.ALWAYS
                || (mode == UserSettingPreference.PlayAutoMode.WIFI && NetworkConnectivityReceiver.isWifi())) {
            glide.load(url).thumbnail(glide.load(thumbnailUrl)).into(this);
        } else {
            glide.load(thumbnailUrl).into(this);
        }
    }
}
