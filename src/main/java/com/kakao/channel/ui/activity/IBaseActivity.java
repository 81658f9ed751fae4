/*
 * Contract for activities that own a typed layout and handle UI and auth events on the main
 * thread.
 */
package com.kakao.channel.ui.activity;

import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.common.event.AuthEvent;
import com.kakao.channel.common.event.UIEvent;

public interface IBaseActivity<T extends BaseLayout> extends com.kakao.base.activity.IBaseActivity {
    T getLayout();

    void onEventMainThread(UIEvent event);

    void onEventMainThread(AuthEvent event);

    void setContentView(T layout);
}
