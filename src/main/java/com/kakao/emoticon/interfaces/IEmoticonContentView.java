package com.kakao.emoticon.interfaces;

import android.view.View;

import com.kakao.emoticon.controller.EmoticonSectionViewController;

/**
 * A page of the emoticon keyboard's content area.
 */
public interface IEmoticonContentView {
    View getView();

    void clearView();

    void resizeView();

    void setViewEventListener(EmoticonSectionViewController.ViewEventListener listener);
}
