/*
 * Marks a hashtag in text and draws it in the link colour. It holds the tag without its leading
 * symbol and reports it, with type HASHTAG, as its id. setSelectedHashTag makes it bold when the
 * named tag is the same, except in the editor.
 */
package com.kakao.channel.common.widget;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.kakao.channel.common.constant.Policy;
import com.kakao.channel.common.model.DecoratorModel;

/**
 * A hashtag in text, drawn in the link colour. Its id is the tag without the leading '#'. Outside
 * the editor, the tag being browsed is drawn bold.
 */
public class HashTagSpan extends CharacterStyle implements Decorator<String>, HashTagSpanSelectable {
    private final String hashTag;
    private final boolean isInEditor;
    private boolean selected;

    public HashTagSpan(String text, boolean isInEditor) {
        // Only one leading symbol is removed.
        this.hashTag = removeHashSymbol(text);
        this.isInEditor = isInEditor;
    }

    public static String removeHashSymbol(String text) {
        return text.startsWith(Policy.HASH_TAG_SYMBOL) ? text.substring(Policy.HASH_TAG_SYMBOL.length()) : text;
    }

    public String getHashTag() {
        return hashTag;
    }

    @Override
    public String getId() {
        return hashTag;
    }

    @Override
    public DecoratorModel.Type getType() {
        return DecoratorModel.Type.HASHTAG;
    }

    @Override
    public void setSelectedHashTag(String hashTag, DecoratorModel.ViewTypeForDeco viewType) {
        // The symbol is removed from both tags before comparing, and the comparison is
        // case-sensitive. A null tag, or use in the editor, clears the selection.
        selected = !isInEditor && hashTag != null && this.hashTag.equals(removeHashSymbol(hashTag));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Uses the paint's link colour, so the colour follows the text view's link colour.
        ds.setColor(ds.linkColor);
        ds.setFakeBoldText(selected);
    }
}
