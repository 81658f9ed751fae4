/*
 * Base feed item view that holds the bound ActivityModel and a visibility flag. The flag starts
 * false and is toggled by onVisible and onInvisible; subclasses implement bind.
 */
package com.kakao.channel.home.feed;

import android.app.Activity;

import com.kakao.base.layout.BaseLayout;
import com.kakao.base.log.Logger;
import com.kakao.channel.home.ActivityModel;

public abstract class FeedItemLayout extends BaseLayout {

    private boolean isVisible = false;

    /**
     * Package-private, so subclasses and the binding classes in this package read it directly.
     */
    ActivityModel model;

    public FeedItemLayout(Activity activity) {
        super(activity);
    }

    public boolean isVisible() {
        return isVisible;
    }

    public abstract void bind(ActivityModel model);

    public void onInvisible() {
        Logger.d("");

        isVisible = false;
    }

    public void onVisible() {
        Logger.d("");

        isVisible = true;
    }
}
