/*
 * Tokenizer for MultiAutoCompleteTextView in which a token starts at an '@' or '#' and ends at the
 * next space. terminateToken adds one trailing space after a completed token.
 */
package com.kakao.channel.article;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

public class MentionTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    private final char MENTION_FRIEND_SYMBOL = "@".charAt(0);
    private final char HASH_TAG_SYMBOL = "#".charAt(0);

    public int findTokenEnd(CharSequence text, int cursor) {
        int len = text.length();
        int i = cursor;
        while (i < len) {
            if (text.charAt(i) == ' ') {
                return i;
            }
            i++;

        }
        return len;
    }

    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;
        while (i > 0 && !(text.charAt(i - 1) == MENTION_FRIEND_SYMBOL || text.charAt(i - 1) == HASH_TAG_SYMBOL)) {
            i--;
        }
        if (i >= 1 && (text.charAt(i - 1) == MENTION_FRIEND_SYMBOL || text.charAt(i - 1) == HASH_TAG_SYMBOL)) {
            return i - 1;
        } else {
            return cursor;
        }
    }

    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();
        while (i > 0 && text.charAt(i - 1) == ' ') {
            i--;
        }
        if (i < text.length()) {
            return text;
        } else {
            if (text instanceof Spanned) {
                // Copies every span type (Object.class) onto the new string at offset 0, so
                // styling is kept on the extended text.
                SpannableString spannableString = new SpannableString(text + " ");
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                        Object.class, spannableString, 0);
                return spannableString;
            } else {
                return text + " ";
            }
        }
    }

}
