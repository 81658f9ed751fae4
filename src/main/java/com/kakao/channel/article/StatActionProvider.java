package com.kakao.channel.article;

import android.content.Context;

/**
 * The statistics button of the article menu: the same icon button as the share item.
 */
public class StatActionProvider extends ShareActionProvider {

    public StatActionProvider(Context context) {
        super(context);
    }
}
