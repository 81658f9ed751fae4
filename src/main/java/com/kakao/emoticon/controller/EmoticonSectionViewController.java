package com.kakao.emoticon.controller;

/**
 * The emoticon keyboard's section controller; its content views report their layout through
 * ViewEventListener.
 */
public class EmoticonSectionViewController {
    public interface ViewEventListener {
        void onSizeChanged();

        void onLayout();
    }
}
