/*
 * Sticker decorator that holds a StickerModel built from its category id, id and an optional URL.
 * Editor code creates it from a StickerSpan, and JSON code creates it from the decorator object.
 */
package com.kakao.channel.common.model;

import com.google.gson.JsonObject;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.sticker.StickerModel;

/**
 * Data model for a sticker decorator.
 */
public class DecoratorStickerModel extends DecoratorModel {
    private StickerModel sticker;

    public DecoratorStickerModel(Type type, String text, StickerModel sticker) {
        super(type, text);

        this.sticker = sticker;
    }

    public StickerModel getSticker() {
        return sticker;
    }

    @Override
    public String toString() {
        return "DecoratorStickerModel{" +
               "sticker=" + sticker +
               '}';
    }

    /**
     * category_id and id are required and must be readable as strings. When the url key is absent,
     * the StickerModel gets a null URL.
     */
    public DecoratorStickerModel(JsonObject json) {
        super(json);
        String categoryId = json.get(StringKeySet.category_id).getAsString();
        String id = json.get(StringKeySet.id).getAsString();
        String url = (json.has(StringKeySet.url)) ? json.get(StringKeySet.url).getAsString() : null;

        sticker = new StickerModel(categoryId, id, url);
    }
}
