/*
 * Reports whether loading a view finished or failed, with no detail.
 */
package com.kakao.emoticon.interfaces;

public interface IEmoticonViewLoadListener {
    void onLoadComplete();

    void onLoadFailed();
}
