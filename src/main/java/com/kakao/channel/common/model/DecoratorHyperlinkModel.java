/*
 * Decorator for a hyperlink segment, which keeps the link URL next to the display text.
 */
package com.kakao.channel.common.model;

import com.google.gson.JsonObject;
import com.kakao.channel.common.constant.StringKeySet;

/**
 * Data model for a hyperlink decorator.
 */
public class DecoratorHyperlinkModel extends DecoratorModel {
    private String url;

    public DecoratorHyperlinkModel(Type type, String text, String hyperLink) {
        super(type, text);
        url = hyperLink;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "DecoratorTextModel{" +
                "url=" + url +
                '}';
    }

    /**
     * The url key is optional. When it is absent, url stays null, and DecoratorModel.applyTextSpan
     * then leaves the text without a link span.
     */
    public DecoratorHyperlinkModel(JsonObject json) {
        super(json);
        url = null;
        if (json.has(StringKeySet.url)) {
            url = json.get(StringKeySet.url).getAsString();
        }
    }
}
