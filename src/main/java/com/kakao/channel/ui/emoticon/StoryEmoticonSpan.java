/*
 * Emoticon span that also serves as a text decorator and an image object span, reporting the
 * EMOTICON decorator type and a fixed replaced-text length. Its size is always set as a square,
 * and it takes no action on load results.
 */
package com.kakao.channel.ui.emoticon;

import android.widget.TextView;

import com.kakao.channel.common.constant.Policy;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.widget.Decorator;
import com.kakao.channel.ui.widget.ImageObjectSpan;
import com.kakao.digitalitem.image.lib.OnPreparedListener;
import com.kakao.emoticon.interfaces.IEmoticonViewLoadListener;
import com.kakao.emoticon.model.EmoticonViewParam;
import com.kakao.emoticon.ui.widget.EmoticonSpan;

public class StoryEmoticonSpan extends EmoticonSpan implements Decorator<String>
        , IEmoticonViewLoadListener
        , ImageObjectSpan {

    public StoryEmoticonSpan(TextView textView, EmoticonViewParam param, EmoticonSpan.Options options, OnPreparedListener onPreparedListener) {
        super(textView, param, options, onPreparedListener);
    }

    @Override
    public int getReplaceWordLength() {
        // The length of text this span stands for comes from a policy constant, not from the
        // emoticon itself.
        return Policy.EMOTICON_TEXT_LENGTH;
    }

    @Override
    public DecoratorModel.Type getType() {
        return DecoratorModel.Type.EMOTICON;
    }

    public void setSize(int size) {
        // Width and height are both set to size, so the image is always square.
        setAnimatedImageSize(size, size);
    }

    @Override
    public String getId() {
        // Always null, so callers get no id from this span.
        return null;
    }

    /**
     * Both load callbacks are empty; a finished or failed load changes nothing here.
     */
    @Override
    public void onLoadComplete() {

    }

    @Override
    public void onLoadFailed() {

    }
}
