package com.kakao.emoticon.model;

import com.kakao.emoticon.db.model.Emoticon;

import java.util.List;

/**
 * The featured tab's content: emoticons to try and the keywords they were picked for.
 */
public class EmoticonFeaturedItem {
    private final List<Emoticon> emoticons;
    private final List<String> keywords;

    public EmoticonFeaturedItem(List<Emoticon> emoticons, List<String> keywords) {
        this.emoticons = emoticons;
        this.keywords = keywords;
    }

    public List<Emoticon> getEmoticons() {
        return emoticons;
    }

    public List<String> getKeywords() {
        return keywords;
    }
}
