/*
 * Writes a DecoratorModel as a flat JSON object whose keys depend on the model's type. Every
 * branch writes type, taken from the enum's value(), and text. The sticker branch also writes the
 * sticker's id, its category id and one image source, and the profile branch also writes the
 * profile id.
 */
package com.kakao.channel.common.typeadapter;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.DecoratorProfileModel;
import com.kakao.channel.common.model.DecoratorStickerModel;

import java.lang.reflect.Type;

public class DecoratorModelJsonSerializer implements JsonSerializer<DecoratorModel> {

    @Override public JsonElement serialize(DecoratorModel src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject decoratorJsonObject = new JsonObject();
        // Each case casts src to the subclass for that type, so a model whose type does not match
        // its class fails with a ClassCastException.
        switch (src.getType()) {
            case STICON:
                // Sticker Model
                DecoratorStickerModel stickerModel = (DecoratorStickerModel) src;
                decoratorJsonObject.addProperty(StringKeySet.id, stickerModel.getSticker().getId());
                decoratorJsonObject.addProperty(StringKeySet.category_id, stickerModel.getSticker().getCategoryId());
                decoratorJsonObject.addProperty(StringKeySet.type, src.getType().value());
                decoratorJsonObject.addProperty(StringKeySet.text, src.getText());
                // Only one image source is written: a non-empty url wins, and otherwise only
                // remote_resource is written, so a reader finds one key or the other but never
                // both.
                if (!TextUtils.isEmpty(stickerModel.getSticker().getUrl())) {
                    decoratorJsonObject.addProperty(StringKeySet.url, stickerModel.getSticker().getUrl());
                } else {
                    decoratorJsonObject.addProperty("remote_resource", stickerModel.getSticker().getRemoteResource());
                }
                break;
            case PROFILE:
                // Profile Model
                DecoratorProfileModel profileModel = (DecoratorProfileModel) src;
                decoratorJsonObject.addProperty(StringKeySet.type, src.getType().value());
                decoratorJsonObject.addProperty(StringKeySet.text, src.getText());
                decoratorJsonObject.addProperty(StringKeySet.id, profileModel.getId());
                break;
            // Other types carry no fields beyond type and text.
            default:
                decoratorJsonObject.addProperty(StringKeySet.type, src.getType().value());
                decoratorJsonObject.addProperty(StringKeySet.text, src.getText());
                break;
        }
        return decoratorJsonObject;
    }
}
