package com.kakao.emoticon.interfaces;

import com.kakao.emoticon.model.EmoticonViewParam;

/**
 * Told which emoticon of a page was tapped.
 */
public interface IEmoticonClickListener {
    void onEmoticonClick(EmoticonViewParam emoticonViewParam);
}
