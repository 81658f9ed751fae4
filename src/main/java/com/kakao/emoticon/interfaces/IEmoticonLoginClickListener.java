/*
 * Told when the user taps the control that asks to log in.
 */
package com.kakao.emoticon.interfaces;

public interface IEmoticonLoginClickListener {
    void onLoginClick();
}
