/*
 * Base layout for list rows that keeps a flag for whether the row is on screen. MoreableListLayout
 * finds it through the row view's tag and calls onVisible and onInvisible, which here only log and
 * flip that flag.
 */
package com.kakao.channel.common.list;

import android.app.Activity;

import com.kakao.base.layout.BaseLayout;
import com.kakao.base.log.Logger;

/**
 * BaseListItemLayout
 *
 */
public class BaseListItemLayout extends BaseLayout {

    private boolean isVisible = false;

    /**
     * BaseLayout
     *
     * @param activity The Activity instance.
     */
    public BaseListItemLayout(Activity activity) {
        super(activity);
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void onInvisible() {
        Logger.d("");
        isVisible = false;
    }

    public void onVisible() {
        Logger.d("");
        isVisible = true;
    }
}
