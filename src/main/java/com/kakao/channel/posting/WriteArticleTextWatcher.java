/*
 * Watches the article body through each edit's before, on and after callbacks, and carries state
 * between them in fields, so it relies on that order for every change. beforeTextChanged snapshots
 * the line count, the length, the hashtag span count and the Decorator spans about to be replaced
 * or deleted. onTextChanged removes hashtag spans in the changed range, keeps stickers on their
 * own lines, queues a Hangul reassembly and triggers scrap detection. afterTextChanged trims to
 * the length limit and reports removed spans to the callback. It then re-applies hashtag spans,
 * applies the queued Hangul replacement and decides whether to refresh or filter hashtag
 * suggestions.
 */
package com.kakao.channel.posting;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.Policy;
import com.kakao.channel.common.model.HashTagModel;
import com.kakao.channel.common.ui.StoryMultiAutoCompleteTextView;
import com.kakao.channel.common.ui.StorySuggestionAdapter;
import com.kakao.channel.common.widget.Decorator;
import com.kakao.channel.common.widget.HashTagSpan;
import com.kakao.channel.common.widget.MentionInputSpan;
import com.kakao.channel.common.widget.StickerSpan;
import com.kakao.channel.util.ScrapUtils;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.commons.lang.StringUtils;

/**
 * 글본문 입력시 사용하는 text watcher class
 * <ul>
 *     <li>글자수 제한 관련 처리</li>
 *     <li>스티커 관련 개행 끼워 넣기</li>
 *     <li>핵심키워드 삭제 처리</li>
 * </ul>
 */
public class WriteArticleTextWatcher implements TextWatcher {
    /**
     * Matches text made only of whitespace, such as a space or newline typed right after a URL.
     */
    private static final String WHITE_CHAR_PATTERN = "^\\s+$";
    private final StoryMultiAutoCompleteTextView mactContent;
    private final StorySuggestionAdapter storySuggestionAdapter;
    private final ScrollView svScrollView;
    /**
     * Set through setTokenizer. While it is null, enoughToFilter returns false, so no typed
     * hashtag is ever detected.
     */
    MultiAutoCompleteTextView.Tokenizer mTokenizer;
    /**
     * Reset in onTextChanged and recomputed in afterTextChanged; getChanged exposes the result.
     */
    boolean isChangedHashTag = false;
    /**
     * Number of HashTagSpans before the edit, captured in beforeTextChanged and compared after it.
     */
    int hashTagLength = 0;
    /**
     * Set by setHashTagSuggestionView and never cleared here. It selects the suggestion branch of
     * afterTextChanged and allows Hangul assembly.
     */
    private boolean isAtSuggestionView;
    private boolean ignoreChangeEvent;
    private boolean isInsertEnterKey = false;
    private final WatcherCallback watcherCallback;
    private Context context;
    private int lineCountBefore;
    private int textCountBefore;
    /**
     * Decorators in a range being replaced by new text; afterTextChanged removes them and reports
     * each one.
     */
    private Decorator[] spansToRemoveByDragAndInput;
    /**
     * Decorators in a range being deleted outright; afterTextChanged only reports them, since they
     * go with the deleted text.
     */
    private Decorator[] deletedSpans;
    /**
     * A pending replacement string and its index, queued by onTextChanged and applied in
     * afterTextChanged.
     */
    private String assemableChar;
    private int assembleIndex;
    /**
     * Stays true until an afterTextChanged call passes the ignore check or applies a pending
     * assembly. Hangul assembly is only tried while it is true.
     */
    private boolean firstInput = true;

    public WriteArticleTextWatcher(Context context, StoryMultiAutoCompleteTextView editText,
                                   StorySuggestionAdapter storySuggestionAdapter,
                                   ScrollView svScrollView, WatcherCallback callback) {
        this.context = context;
        this.mactContent = editText;
        this.storySuggestionAdapter = storySuggestionAdapter;
        this.svScrollView = svScrollView;
        this.watcherCallback = callback;
    }

    /**
     * start - 1 번째 문자와 end 사이의 텍스트가 '#' 인지 검사한다.
     */
    private boolean checkHashTag(CharSequence text, int start, int end) {
        // The range starts one character before the token, so a preceding space is trimmed away.
        // For example, in "hi #" with start 3 and end 4, the range is " #", which trims to "#" and
        // returns true. With "#a" the result is false.
        int index = start;

        if (start > 0) {
            index = index - 1;
        }

        return "#".equals(text.subSequence(index, end).toString().trim());
    }

    /**
     * 글자 입력하고 있는 token의 길이가 0이면 필터링을 못 하므로
     * 최소 길이 조건을 만족하는지 검사한다.
     */
    private boolean enoughToFilter(Editable text) {
        int end = getSelectionEnd(text);
        // A negative selection end means the text has no cursor.
        if (end < 0) {
            return false;
        }

        if (mTokenizer == null) {
            return false;
        }

        int start = mTokenizer.findTokenStart(text, end);

        // The token must hold at least one character, because an empty token cannot be filtered.
        int len = end - start;
        return len >= 1;
    }

    private int getSelectionEnd(Editable text) {
        return Selection.getSelectionEnd(text);
    }

    private boolean isInsertedHashtag(Editable text) {
        if (enoughToFilter(text)) {
            int end = getSelectionEnd(text);
            int start = mTokenizer.findTokenStart(text, end);

            return checkHashTag(text, start, end);
        }
        return false;
    }

    private void requestScrap() {
        int[] offsets = new int[2];
        // Scans the whole body, not just the inserted text. The callback is called only when a URL
        // is found and a callback exists.
        String scrap = ScrapUtils.extractScrapUrl(this.mactContent.getText().toString(), offsets);
        if (TextUtils.isEmpty(scrap)) {
            return;
        } else {
            if (watcherCallback != null) {
                watcherCallback.onRequestScrap(scrap);
            }
        }
    }

    private void updateViewState() {
        // Any text beyond the limit is cut off. For a length L above the limit, characters from
        // the limit up to L are deleted; when L is within the limit, delete(L, L) does nothing.
        // The deletion is itself an edit, so the watcher runs again for it.
        int len = Policy.MAX_CONTENT_TEXT_LENGTH;

        // 글자 수 초과한 것 처리
        Editable text = mactContent.getText();
        int length = mactContent.length();
        text.delete(Math.min(length, len), length);

        // Reinstalls a LengthFilter on every edit, replacing the view's filter array, so further
        // input stops at the limit.
        mactContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
    }

    /**
     * 본문 글에 텍스트 추가되었는가
     */
    boolean addedText(Editable text) {
        // Compares against the length snapshot taken in beforeTextChanged.
        return textCountBefore < text.length();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A growing line count makes the scroll view re-measure, except in the suggestion view.
        if (this.mactContent.getLineCount() > this.lineCountBefore) {
            if (!this.isAtSuggestionView && this.svScrollView != null) {
                this.svScrollView.requestLayout();
            }
        }

        // 글자수 제한 toast
        if (editable != null && editable.length() >= Policy.MAX_CONTENT_TEXT_LENGTH) {
            Toast.makeText(context, Phrase.from(context, R.string.message_for_article_input_limit).put("limit", Policy.MAX_CONTENT_TEXT_LENGTH).format().toString(), Toast.LENGTH_SHORT).show();
        }
        updateViewState();

        // Drag & drop 에 의해 변경된 텍스트의 span 을 지워준다.
        if (spansToRemoveByDragAndInput != null && spansToRemoveByDragAndInput.length > 0) {
            for (Decorator span : spansToRemoveByDragAndInput) {
                editable.removeSpan(span);
                watcherCallback.processDeleteSpan(span);
            }
            spansToRemoveByDragAndInput = null;
        }

        // 지워진 스팬 처리
        if (deletedSpans != null && deletedSpans.length > 0) {
            for (Decorator span : deletedSpans) {
                watcherCallback.processDeleteSpan(span);
            }
            deletedSpans = null;
        }

        // Overwritten with the insertion result. A removal recorded in onTextChanged is still
        // caught by the span-count comparison below.
        isChangedHashTag = applyHashTagSpan(editable);

        // 한글에 대해서 조합해 놓은 상태.
        if (assemableChar != null) {
            watcherCallback.replaceCharAt(assembleIndex, assemableChar);
            assemableChar = null;
            firstInput = false;
        }

        // While ignoring, span bookkeeping still runs, but suggestion logic and the firstInput
        // update are skipped.
        if (ignoreChangeEvent) {
            return;
        }
        firstInput = false;

        // Compares span counts after and before the edit. For example, 1 now against 2 before
        // counts as a change.
        int length = editable.getSpans(0, editable.length(), HashTagSpan.class).length;
        // 해시테그가 변경 되거나 길이가 달라지면
        //noinspection SimplifiableIfStatement
        if (isChangedHashTag || length != hashTagLength) {
            isChangedHashTag = true;
        } else {
            isChangedHashTag = false;
        }

        // In the normal view, an inserted newline ends processing. needToChange fires only when
        // the text grew and either a hashtag changed or the cursor token is a lone "#".
        if (!isAtSuggestionView) {
            if (isInsertEnterKey) {
                return;
            }
            // 해시테그가 붙거나 변경일때만 갱신, 텍스트가 삭제이면 제외
            if (isChangedHashTag || isInsertedHashtag(editable)) {
                if (addedText(editable)) {
                    watcherCallback.needToChange();
                }
            }
        } else {
            // 해시테그 변경이 없거나, 본문 글이 모두 지워졌거나 해시테그 지웠을 경우는 핵심키워드 창을 열 필요가 없다.
            if (!isChangedHashTag || this.deleteAllText(editable) || isDeleteHashtag(editable, hashTagLength)) {
                watcherCallback.needToChange();
                return;
            }

            // An empty range at the cursor returns spans touching the cursor, and the first one
            // supplies the filter text. A lone "#" filters with an empty string.
            HashTagSpan[] sp = editable.getSpans(this.mactContent.getSelectionStart(), this.mactContent.getSelectionStart(), HashTagSpan.class);
            if (sp.length > 0) {
                watcherCallback.performFilter(sp[0].getHashTag());
            } else if (isInsertedHashtag(editable)) {
                watcherCallback.performFilter("");
            }
        }
    }

    /**
     * 입력된 텍스트에서 해시태그를 찾아 MultiAutoCompleteTextView에 span 으로 찍는다.
     *
     * @param text user가 입력하고 있는 text
     * @return true, if a hash tag span was inserted, false otherwise.
     */
    public boolean applyHashTagSpan(Editable text) {
        // Scans the whole text on every edit, using group 1 of the pattern as the tag range.
        Matcher m = Policy.HASH_TAG_PATTERN.matcher(text.toString());

        boolean isChanged = false;
        boolean shouldCheckNumber = false; // 사용자가 최대길이를 초과해서 입력한 경우, 글자 수를 명시해야 함.
        while (m.find()) {
            int start = m.start(1);
            int end = m.end(1);

            // Tags longer than 100 characters are spanned only over their first 100.
            if (end - start > 100) {
                end = start + 100;
                shouldCheckNumber = true;
            }

            // The tag without its leading hash is the comparison key for any existing span's id.
            String tagText = HashTagSpan.removeHashSymbol(text.subSequence(start, end).toString());

            // 현재 설정되어 있는 것 중에 일치하지 않는 게 있으면 제거해야 함.
            // 해시테그 이름이 수정되었거나, 다른 태그들과 병합된다면 현재 span을 삭제.
            HashTagSpan mySpans[] = text.getSpans(start, end, HashTagSpan.class);
            // An existing span with the same id is kept as is. A span with a different id, from a
            // renamed or merged tag, is removed and replaced below.
            if (mySpans.length > 0) {
                if (mySpans[0].getId().equals(tagText)) {
                    // 현재 span과 id가 일치하면 그대로 남겨 둔다.
                    continue;
                }

                Logger.i("Remove HashTag:%s", mySpans[0].getId());
                text.removeSpan(mySpans[0]);
            }

            // 멘션 스팬이 있으면 그 앞까지만 해시태그로 본다.
            MentionInputSpan[] mListSpans = text.getSpans(start, end, MentionInputSpan.class);
            if (mListSpans.length > 0) {
                int listStartIndex = text.getSpanStart(mListSpans[0]);
                // A mention starting at index 0 or 1 leaves no room for a tag before it, so the
                // match is skipped.
                if (listStartIndex <= 1) {
                    continue;
                } else {
                    // The tag is cut at the mention. For example, a tag at 3 with a mention at 7
                    // spans 3 to 7, and tagText keeps its "#". A result of only "#" is skipped.
                    end = listStartIndex;
                    tagText = text.subSequence(start, listStartIndex).toString();
                    if (tagText.equals("#")) {
                        continue;
                    }
                    shouldCheckNumber = true;
                }
            }

            // A truncated or mention-cut tag made only of digits gets no span.
            if (shouldCheckNumber && StringUtils.isNumeric(HashTagSpan.removeHashSymbol(tagText))) {
                continue;
            }

            Logger.i("Insert HashTag:%s", tagText);

            HashTagSpan span = new HashTagSpan(tagText, true);
            // Each new span's tag is also registered with the text view.
            mactContent.addHashTag(new HashTagModel(tagText));
            text.setSpan(span, start, end, 0);
            isChanged = true;
        }

        return isChanged;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Snapshots read by afterTextChanged to detect added lines and added text.
        lineCountBefore = mactContent.getLineCount();
        textCountBefore = s.length();

        // delete 될 스팬 모음
        if (count > 0 && after > 0 && s instanceof Spanned) {
            spansToRemoveByDragAndInput = ((Spanned) s).getSpans(start, start + count, Decorator.class);
        }

        // delete 될 스팬 모음 처리
        if (after == 0 && s instanceof Spanned) {
            // getSpans 는 start, end 범위안의 모든 Decorator 를 가져오기 때문에 이미 start, start+count 범위로 검색이 된다.
            deletedSpans = ((Spanned) s).getSpans(start, start + count, Decorator.class);
        }

        hashTagLength = 0;

        // The pre-edit hashtag count is set to zero first, so a non-Spanned source counts as
        // having none.
        if (s instanceof Spanned) {
            // 글자입력하기전의 해시태그
            hashTagLength = ((Spanned) s).getSpans(0, s.length(), HashTagSpan.class).length;
        }
    }

    /**
     * 본문 글 전체가 공백뿐인가
     */
    boolean deleteAllText(Editable text) {
        // True for an empty body or one made only of whitespace.
        String strTrim = text.toString().trim();
        return org.apache.commons.lang.StringUtils.isEmpty(strTrim);
    }

    public boolean getChanged() {
        return isChangedHashTag;
    }

    /**
     * 해시테그 지우는 중일때
     */
    boolean isDeleteHashtag(Editable text, int hashtaglength) {
        // 글자입력하고 난후의 해시태그
        int hashtaglength_now = text.getSpans(0, text.length(), HashTagSpan.class).length;
        // A hashtag counts as deleted when there are fewer spans than before and the cursor token
        // is not a lone "#".
        if (hashtaglength_now < hashtaglength && !isInsertedHashtag(text)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 엔터키 눌렀을때
     */
    boolean isEnterKey(CharSequence s, int start) {
        // Checks only the single character at start. At the end of the text it returns false.
        if (start < s.length()) {
            return s.subSequence(start, start + 1).toString().equalsIgnoreCase("\n");
        }
        return false;
    }

    public boolean isIgnoreChangeEvent() {
        return ignoreChangeEvent;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reset on each change and set again only when a hashtag span is removed below.
        isChangedHashTag = false;

        if (s instanceof Spanned) {
            Spanned spanned = (Spanned) s;
            // Hashtag spans overlapping the changed range are dropped, and applyHashTagSpan
            // rebuilds them from the new text. Exceptions here are printed and then swallowed.
            HashTagSpan[] deletedHashTags = spanned.getSpans(start, start + count, HashTagSpan.class);
            Editable editable = mactContent.getText();
            try {
                for (final HashTagSpan deletedHashTag : deletedHashTags) {
                    Logger.i("Remove HashTag:%s", deletedHashTag.getId());
                    if (editable.length() > 0) {
                        editable.removeSpan(deletedHashTag);
                        isChangedHashTag = true;//해시태그스팬을 지웠을때 해시태그 리스트를 갱신시킨다
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            StickerSpan[] spansAtStartPosition = spanned.getSpans(start, start + 1, StickerSpan.class);
            // 스티커 위치에 입력한 경우 해당 스팬을 지워준다.
            if (start != 0 && count > 0 && spansAtStartPosition.length > 0) {
                mactContent.getText().removeSpan(spansAtStartPosition[0]);
                return;
            }

            // 스티커 처리를 위한 개행 처리
            int startPosition = start - 1;
            int end = start + count + 1;

            StickerSpan[] spans = spanned.getSpans(startPosition, end, StickerSpan.class);

            // A sticker spans STICKER_TEXT_LENGTH characters and must have a newline on each side.
            // The newline before it is fixed first, then the one after. Only one newline is
            // inserted per call, because the insert is itself an edit that runs this watcher
            // again.
            for (StickerSpan span : spans) {
                int startOfSpan = spanned.getSpanStart(span);
                int endOfSpan = startOfSpan + Policy.STICKER_TEXT_LENGTH;
                int startSpanPosition = startOfSpan - 1;

                // start of spans.
                if (startSpanPosition >= 0 && s.charAt(startSpanPosition) != '\n') {
                    mactContent.getText().insert(startSpanPosition + 1, "\n");
                    // 스티커 시작 지점으로 커서를 이동 시킨다.
                    mactContent.setSelection(startSpanPosition + 1);
                    break;
                } else if (s.length() > endOfSpan && s.charAt(endOfSpan) != '\n') {
                    mactContent.getText().insert(endOfSpan, "\n");
                    // The cursor moves to the end of the sticker only when the edit removed more
                    // than it added.
                    if (before > count) {
                        mactContent.setSelection(endOfSpan);
                    }
                    break;
                }
            }
        }

        // 받침 문자 일 때, 조합해 준다.
        if (firstInput && isAtSuggestionView && count == 1 && s.charAt(start) != '#') {
            int assembleStart = start - 1;
            int assembleEnd = start + count;

            try {
                String assembleText = s.subSequence(assembleStart, assembleEnd).toString();
                if (HangulParser.isSplit(assembleText)) {
                    List<String> splitChars = new ArrayList<String>();
                    for (int i = 0; i < assembleText.length(); i++) {
                        splitChars.add("" + assembleText.charAt(i));
                    }
                    assemableChar = HangulParser.assemble(splitChars);
                    assembleIndex = assembleStart;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // While ignoring, the scrap check and the enter-key flag are skipped, so isInsertEnterKey
        // keeps its previous value.
        if (ignoreChangeEvent) {
            return;
        }

        if (count > 0) {
            String insertText = s.subSequence(start, start + count).toString();
            // scrap 여부 검사(전체 공백 이거나 querystring 등 10자 이상의 길이), url 이 있으면 callback 으로 요청
            if (insertText.matches(WHITE_CHAR_PATTERN) || insertText.length() > 10) {
                requestScrap();
            }
        }

        // Read by afterTextChanged to skip suggestion handling right after a newline.
        isInsertEnterKey = isEnterKey(s, start);
    }

    public void setHashTagSuggestionView() {
        this.isAtSuggestionView = true;
    }

    public void setIgnoreChangeEvent(boolean ignoreChangeEvent) {
        this.ignoreChangeEvent = ignoreChangeEvent;
    }

    public void setTokenizer(MultiAutoCompleteTextView.Tokenizer tokenizer) {
        mTokenizer = tokenizer;
    }

    /**
     * Implemented by the owner of the text view. It applies character swaps, refreshes or filters
     * suggestions, loads scrap URLs and handles removed Decorator spans.
     */
    public interface WatcherCallback {
        /**
         * Assemble 되지 않을 글자에 대해서 swap을 실행한다.
         *
         * @param assemblingChar 교체될 글자(assembled char)
         */
        public void replaceCharAt(int start, String assemblingChar);

        public void needToChange();

        public void performFilter(String filterText);

        public void onRequestScrap(String url);

        public void processDeleteSpan(Decorator span);
    }
}
