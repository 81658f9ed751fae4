/*
 * Sticker-like emoticon decorator that carries an EmoticonViewParam next to the text and type
 * handled by DecoratorModel.
 */
package com.kakao.channel.common.model;

import com.google.gson.JsonObject;
import com.kakao.emoticon.model.EmoticonViewParam;

public class DecoratorEmoticonModel extends DecoratorModel {

    private EmoticonViewParam emoticonViewParam = null;

    public DecoratorEmoticonModel(Type type, String text, EmoticonViewParam param) {
        super(type, text);
        emoticonViewParam = param;
    }

    public EmoticonViewParam getEmoticon() {
        return emoticonViewParam;
    }

    public DecoratorEmoticonModel(JsonObject json) {
        super(json);
        // Passes the whole decorator object, serialized back to a JSON string, to
        // EmoticonViewParam.get.
        emoticonViewParam = EmoticonViewParam.get(json.toString());
    }
}
