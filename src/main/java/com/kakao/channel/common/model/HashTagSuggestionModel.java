/*
 * Wraps deserialized suggestion text objects and converts them into HashTagModel instances on
 * demand.
 */
package com.kakao.channel.common.model;

import com.kakao.base.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class HashTagSuggestionModel extends BaseModel {
    public List<TextModel> suggestions;

    /**
     * Returns null, not an empty list, when suggestions is missing. Otherwise it returns one model
     * per entry, in order, each with priority 0.
     */
    public List<HashTagModel> getHashTagModels() {
        List<HashTagModel> hashTagModels = new ArrayList<>();
        if (suggestions == null) {
            return null;
        }

        for (TextModel suggestion: suggestions) {
            hashTagModels.add(new HashTagModel(suggestion.text));
        }

        return hashTagModels;
    }

    public static class TextModel extends BaseModel {
        String text;
    }
}
