package com.kakao.channel.common.widget;

import com.kakao.channel.common.model.DecoratorModel;

/**
 * A hashtag span that draws itself highlighted when it is the hashtag being browsed.
 */
public interface HashTagSpanSelectable {
    void setSelectedHashTag(String hashTag, DecoratorModel.ViewTypeForDeco viewType);
}
