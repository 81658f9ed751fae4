/*
 * Keeps track of the profiles mentioned and the hashtags added while text is edited. Profiles are
 * held by id in the order they were first added, and hashtags are held as a list without
 * duplicates. insertMention refuses a new profile once the mention limit is reached. Otherwise it
 * swaps the word being typed before the cursor for a span over the profile's display name, adds a
 * space and tells the listener. deleteMentionIfNeeded drops a profile from the map only after no
 * span with its id is left in the text. Keys pressed before the IME handles them go to an optional
 * listener first, then to the default handling.
 */
package com.kakao.channel.common.ui;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import com.kakao.channel.common.constant.Policy;
import com.kakao.channel.common.model.HashTagModel;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.widget.MentionInputSpan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Text input for posts and comments that keeps the mentioned profiles and the hashtags written
 * in it. A mention is a MentionInputSpan over the profile's name.
 */
public class StoryMultiAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView {

    public interface KeyImeChangeListener {
        void onKeyIme(int keyCode, KeyEvent event);
    }

    public interface LayoutListener {
        /**
         * A mention was put into the text.
         */
        void onCompleteSpan();

        /**
         * A mention was refused because the text holds the most mentions allowed.
         */
        void onMentionCountMax();
    }

    /**
     * Keyed by profile id, so adding the same profile again keeps one entry in its first position
     * and replaces the stored Profile. insertMention checks the mention limit against this map.
     */
    private final Map<Long, Profile> mentions = new LinkedHashMap<Long, Profile>();
    /**
     * Duplicates are judged by HashTagModel.equals.
     */
    private final List<HashTagModel> hashTags = new ArrayList<HashTagModel>();
    private KeyImeChangeListener keyImeListener;
    private LayoutListener listener;

    public StoryMultiAutoCompleteTextView(Context context) {
        super(context);
    }

    public StoryMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoryMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(LayoutListener listener) {
        this.listener = listener;
    }

    public void setKeyImeListener(KeyImeChangeListener keyImeListener) {
        this.keyImeListener = keyImeListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyImeListener != null) {
            keyImeListener.onKeyIme(keyCode, event);
        }
        // The listener sees the event but cannot consume it, because the result is the
        // superclass's.
        return super.onKeyPreIme(keyCode, event);
    }

    public void addProfile(Profile profile) {
        mentions.put(profile.getId(), profile);
    }

    public void addHashTag(HashTagModel hashTag) {
        if (!hashTags.contains(hashTag)) {
            hashTags.add(hashTag);
        }
    }

    /**
     * Puts the profile's name as a mention at the cursor, in place of an "@name" being typed
     * there, followed by a space.
     */
    public void insertMention(Profile profile) {
        // A profile already in the map can be mentioned again even at the limit. Only a new id is
        // refused.
        if (!mentions.containsKey(profile.getId()) && mentions.size() >= Policy.MAX_MENTION_COUNT_ON_CONTENT) {
            if (listener != null) {
                listener.onMentionCountMax();
            }
            return;
        }
        Editable text = getText();
        // A negative selection end means there is no cursor, so the mention is added at the end of
        // the text.
        int end = getSelectionEnd() < 0 ? text.length() : getSelectionEnd();
        int start = end;
        // Walks back over the word before the cursor, stopping at whitespace, the mention symbol
        // or the start of the text. For example, with a space, the symbol and then "ki" before a
        // cursor at 6, start stops at 4.
        while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))
                && text.charAt(start - 1) != Policy.MENTION_FRIEND_SYMBOL.charAt(0)) {
            start--;
        }
        // If the symbol comes before the word, it is taken in too (start 3 in the example), so the
        // symbol and "ki" are replaced.
        if (start > 0 && text.charAt(start - 1) == Policy.MENTION_FRIEND_SYMBOL.charAt(0)) {
            start--;
        } else {
            start = end;
        }

        SpannableString mention = new SpannableString(profile.getDisplayName());
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the name out of the mention span.
        mention.setSpan(new MentionInputSpan(getContext(), profile, this), 0, mention.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.replace(start, end, mention);
        // The space is inserted after the span, so it is not part of the mention.
        text.insert(start + mention.length(), " ");
        // Puts the cursor after the space, clamped to the text length.
        setSelection(Math.min(start + mention.length() + 1, text.length()));
        if (listener != null) {
            listener.onCompleteSpan();
        }
    }

    /**
     * Forgets the mentioned profile once no mention of it is left in the text.
     */
    public void deleteMentionIfNeeded(int profileId) {
        Editable text = getText();
        // If any span still carries this id, the profile is still mentioned and stays in the map.
        for (MentionInputSpan span : text.getSpans(0, text.length(), MentionInputSpan.class)) {
            // Ids are compared as int, so a Long id matches when its low 32 bits equal profileId.
            if (span.getId().intValue() == profileId) {
                return;
            }
        }
        // Iterates over a copy of the keys so entries can be removed from the map inside the loop.
        for (Long id : new ArrayList<Long>(mentions.keySet())) {
            if (id.intValue() == profileId) {
                mentions.remove(id);
            }
        }
    }
}
