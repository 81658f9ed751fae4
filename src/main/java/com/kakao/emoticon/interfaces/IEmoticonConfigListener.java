/*
 * Reports whether a configuration step completed or failed, with no detail.
 */
package com.kakao.emoticon.interfaces;

public interface IEmoticonConfigListener {
    void onComplete();

    void onFailed();
}
