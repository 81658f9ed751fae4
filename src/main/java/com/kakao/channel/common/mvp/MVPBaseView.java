/*
 * View contract typed by its presenter T, which setPresenter attaches.
 */
package com.kakao.channel.common.mvp;

public interface MVPBaseView<T> {
    void setPresenter(T presenter);
}
