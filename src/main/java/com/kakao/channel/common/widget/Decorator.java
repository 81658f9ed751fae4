package com.kakao.channel.common.widget;

import com.kakao.channel.common.model.DecoratorModel;

/**
 * A span that stands for one decorated run of post text: a mention, hashtag, sticker or
 * emoticon.
 */
public interface Decorator<T> {
    DecoratorModel.Type getType();

    T getId();
}
