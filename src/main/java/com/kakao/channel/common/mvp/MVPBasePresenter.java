/*
 * Presenter contract with two no-argument lifecycle hooks, init and end.
 */
package com.kakao.channel.common.mvp;

public interface MVPBasePresenter {
    void init();
    void end();
}
