/*
 * Converts rich text between a list of typed segments ("decorators") and Android spanned text.
 * create turns each JSON object into the matching subclass. Two render methods turn a list into
 * spanned text: one builds editable mentions and stickers for an input field, the other builds
 * clickable mentions, hashtags and links for display. makeDecorators goes the other way, splitting
 * edited text into segments by its Decorator spans. getList and toJson move whole lists to and
 * from JSON through the Gson that GsonModule provides.
 */
package com.kakao.channel.common.model;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.kakao.base.model.BaseModel;
import com.kakao.channel.article.event.LinkClickEvent;
import com.kakao.channel.common.api.GsonModule;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.ui.StoryMultiAutoCompleteTextView;
import com.kakao.channel.common.util.BuiltinStickerFetcher;
import com.kakao.channel.common.widget.Decorator;
import com.kakao.channel.common.widget.HashTagSpan;
import com.kakao.channel.common.widget.HashTagSpanSelectable;
import com.kakao.channel.common.widget.LinkTextSpan;
import com.kakao.channel.common.widget.MentionInputSpan;
import com.kakao.channel.common.widget.MentionSpan;
import com.kakao.channel.common.widget.MoreTextView;
import com.kakao.channel.common.widget.StickerSpan;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.sticker.StickerModel;
import com.kakao.channel.ui.emoticon.StoryEmoticonSpan;
import com.kakao.channel.ui.widget.OnEmoticonImageUpdateListener;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DecoratorModel extends BaseModel implements Serializable {
    /**
     * Each constant's string is the value that fromString matches against the JSON type field.
     */
    public enum Type {
        PROFILE("profile"),
        MEMBER("member"),
        CHANNEL("channel"),
        STICON("sticon"),
        IMAGE("image"),
        TEXT("text"),
        HASHTAG("hashtag"),
        EMOTICON("emoticon"),
        HYPERLINK("hyperlink");

        private String type;

        private static final Map<String, Type> StringToType = new HashMap<String, Type>();

        static {
            for (Type type : Type.values()) {
                StringToType.put(type.value(), type);
            }
        }

        private Type(String type) {
            this.type = type;
        }

        /**
         * Any unknown value falls back to TEXT, and so does null, which the HashMap lookup also
         * misses. For example, "video" yields TEXT, so an unrecognised segment is still shown as
         * plain text.
         */
        public static Type fromString(String value) {
            Type type = StringToType.get(value);
            if (type == null) {
                type = TEXT;
            }
            return type;
        }

        public String value() {
            return this.type;
        }
    }

    private String text;
    private Type type;

    public DecoratorModel(Type type, String text) {
        this.text = text;
        this.type = type;
    }

    /**
     * Passed to getDecoratedTextForTextView, where it decides how many stickers are rendered,
     * whether mentions get a MentionSpan and whether a zero-width space is appended. Hashtag spans
     * also receive it.
     */
    public enum ViewTypeForDeco {
        FULL_VIEW,
        GRID_VIEW,
        FEED_VIEW,
        DELAYED_POST_FEED_VIEW,
    }

    /**
     * The type key is required. A null object gives null; every other input gives a model whose
     * class follows its type.
     */
    public static DecoratorModel create(JsonObject json) {
        if (json == null) {
            return null;
        }

        Type type = Type.fromString(json.get(StringKeySet.type).getAsString());
        DecoratorModel decoratorModel = null;

        switch (type) {
            case IMAGE:
                decoratorModel = new DecoratorImageModel(json);
                break;
            case STICON:
                decoratorModel = new DecoratorStickerModel(json);
                break;
            // A profile whose id is missing or non-numeric makes the subclass constructor throw.
            // It is then kept as a plain DecoratorModel that still has type PROFILE, which is why
            // the renderers check instanceof before casting.
            case PROFILE:
                try {
                    decoratorModel = new DecoratorProfileModel(json);
                } catch (Exception e) {
                    decoratorModel = new DecoratorModel(json);
                }
                break;
            case EMOTICON:
                decoratorModel = new DecoratorEmoticonModel(json);
                break;
            case HYPERLINK:
                decoratorModel = new DecoratorHyperlinkModel(json);
                break;
            case HASHTAG:
            case TEXT:
            case MEMBER:
            case CHANNEL:
            // Hashtag, member, channel and unknown types carry only text and type.
            default:
                decoratorModel = new DecoratorModel(json);
        }

        return decoratorModel;
    }

    /**
     * Builds text for an input field in list order. Null entries and entries with null text are
     * skipped. A null or empty list yields an empty string.
     */
    public static CharSequence getDecoratedTextForEditText(List<DecoratorModel> decorators,
            OnEmoticonImageUpdateListener listener,
            StoryMultiAutoCompleteTextView editText) {
        if (decorators == null || decorators.isEmpty()) {
            return "";
        }
        int size = decorators.size();

        SpannableStringBuilder decoratedString = new SpannableStringBuilder();

        for (int seq = 0; seq < size; seq++) {
            DecoratorModel decorator = decorators.get(seq);
            if (decorator == null) {
                continue;
            }

            String text = decorator.getText();
            if (text == null) {
                continue;
            }

            Type type = decorator.getType();
            // A segment without a type ends the build and returns that segment's text alone,
            // dropping everything appended before it.
            if (type == null) {
                return text;
            }

            SpannableString spannableString;

            switch (type) {
                case PROFILE:
                    // Profiles that fell back to the base class in create are inserted without a
                    // mention span.
                    if (!(decorator instanceof DecoratorProfileModel)) {
                        spannableString = new SpannableString(text);
                        break;
                    }
                    DecoratorProfileModel profileDecorator = (DecoratorProfileModel)decorator;
                    MentionInputSpan span = new MentionInputSpan(editText.getContext(), profileDecorator, editText);
                    spannableString = new SpannableString(profileDecorator.getText());
                    spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                // Expects the DecoratorStickerModel that create and makeDecorators produce for
                // this type. The sticker drawable is built from the bundled assets.
                case STICON:
                    DecoratorStickerModel stickerDecorator = (DecoratorStickerModel)decorator;
                    Drawable drawable = BuiltinStickerFetcher.getInstance().makeDrawableFromAsset(stickerDecorator.getSticker());
                    StickerSpan stickerSpan = new StickerSpan(drawable, stickerDecorator.getSticker());
                    spannableString = new SpannableString(text);
                    spannableString.setSpan(stickerSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stickerSpan.setListener(listener);
                    break;
                // Hashtags, links, images and emoticons are inserted as plain text in the editor.
                default:
                    spannableString = new SpannableString(text);
            }
            decoratedString.append(spannableString);
        }

        return new SpannedString(decoratedString);
    }

    /**
     * Builds display text for an activity. With no decorators it returns the raw content instead.
     * Stickers can end the build early depending on viewType, in which case the remaining segments
     * are not shown.
     */
    public static CharSequence getDecoratedTextForTextView(ActivityModel targetModel,
            OnEmoticonImageUpdateListener listener,
            ViewTypeForDeco viewType, TextView viewOnAttachedTo,
            MentionSpan.ProfileLinkListener profileLinkListener,
            ClickableHashTagSpan.HashTagLinkListener hashTagLinkListener) {

        List<DecoratorModel> decorators = targetModel.getDecorators();
        if (decorators == null || decorators.isEmpty()) {
            return targetModel.getContent();
        }

        // Changes the model's own list: leading and trailing whitespace-only TEXT entries are
        // removed, and the texts of the end entries are trimmed.
        trim(decorators);

        int size = decorators.size();
        SpannableStringBuilder decoratedString = new SpannableStringBuilder();

        // Set by mentions and hashtags, and used to decide on the trailing zero-width space below.
        boolean isDecoratorText = false;
        int stickerTotalCount = 0;

        for (int seq = 0; seq < size; seq++) {
            DecoratorModel decorator = decorators.get(seq);
            if (decorator == null) {
                continue;
            }

            String text = decorator.getText();
            if (text == null) {
                continue;
            }

            Type type = decorator.getType();
            if (type == null) {
                return text;
            }

            SpannableString spannableString;

            switch (type) {
                case PROFILE:
                    isDecoratorText = true;
                    spannableString = applyProfileSpan(text, decorator, viewType, profileLinkListener);
                    break;
                case STICON:
                    // Counts stickers in list order, so applySticonSpan can tell the second
                    // sticker apart. For the list [text, sticker, text, sticker, text] in feed
                    // view, only text, sticker, text is returned.
                    stickerTotalCount++;
                    spannableString = new SpannableString(text);
                    // true means the text built so far is returned as it is
                    if (applySticonSpan(spannableString,
                            text, (DecoratorStickerModel)decorator, viewType, viewOnAttachedTo, decoratedString, stickerTotalCount, seq, listener)) {
                        return new SpannedString(decoratedString);
                    }
                    break;
                case HASHTAG:
                    isDecoratorText = true;
                    spannableString =
                            applyHashTagSpan(text, targetModel.getSelectedHashTag(), viewType, hashTagLinkListener);
                    break;
                // Relies on HYPERLINK entries being DecoratorHyperlinkModel instances, which
                // create guarantees.
                case HYPERLINK:
                    spannableString = applyTextSpan(text, (DecoratorHyperlinkModel)decorator, viewType);
                    break;
                case TEXT:
                case CHANNEL:
                case EMOTICON:
                case IMAGE:
                case MEMBER:
                default:
                    spannableString = new SpannableString(text);
            }
            decoratedString.append(spannableString);
        }

        // Appends an invisible zero-width space after the last segment. The early return for
        // stickers skips it.
        if (isDecoratorText || viewType == ViewTypeForDeco.GRID_VIEW) {
            decoratedString.append("\u200B");
        }

        return new SpannedString(decoratedString);
    }

    /**
     * Puts a StickerSpan over the whole text and reports whether the caller must stop and return
     * the text built so far. Feed view stops at the second sticker and forces a MoreTextView to
     * ellipsize. Grid view stops at the first sticker it meets. Full view and delayed-post feed
     * view never stop.
     */
    private static boolean applySticonSpan(SpannableString spannableString, String text, DecoratorStickerModel decorator,
            ViewTypeForDeco viewType, TextView viewOnAttachedTo,
            SpannableStringBuilder decoratedString, int stickerTotalCount, int seq, OnEmoticonImageUpdateListener listener) {
        Drawable drawable = BuiltinStickerFetcher.getInstance().makeDrawableFromAsset(decorator.getSticker());
        StickerSpan stickerSpan = new StickerSpan(drawable, decorator.getSticker());
        spannableString.setSpan(stickerSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stickerSpan.setListener(listener);
        switch (viewType) {
            case FEED_VIEW:
                // The second sticker is not appended; only the first is shown.
                if (stickerTotalCount == 2) {
                    if (viewOnAttachedTo instanceof MoreTextView) {
                        ((MoreTextView)viewOnAttachedTo).setForceEllipsis(true);
                    }
                    return true;
                }
                break;
            case GRID_VIEW:
                // A sticker at index 0 (after trim) is appended with the grid height and shown
                // alone. A later sticker is dropped, leaving only the text before it.
                if (seq == 0) {
                    stickerSpan.setHeight(Consts.GRID_STICKER_HEIGHT);
                    decoratedString.append(spannableString);
                }
                return true;
        }
        return false;
    }

    /**
     * The link span is added only for a non-empty URL. A click does not open anything directly; it
     * posts an event for whichever subscriber handles links.
     */
    private static SpannableString applyTextSpan(String text, final DecoratorHyperlinkModel decorator,
            ViewTypeForDeco viewType) {
        SpannableString spannableString;
        spannableString = new SpannableString(text);
        if (!TextUtils.isEmpty(decorator.getUrl())) {
            spannableString.setSpan(
                    new LinkTextSpan(decorator, new LinkTextSpan.LinkClickListener() {
                        @Override
                        public void onGoToWebView(String url) {
                            // Reads the URL from the decorator at click time, not from the text
                            // being shown.
                            EventBus.getDefault().post(new LinkClickEvent(decorator.getUrl()));
                        }
                    }), 0, spannableString.length(), 0);
        }
        return spannableString;
    }

    /**
     * Uses a ClickableHashTagSpan when there is a listener to receive clicks, otherwise a plain
     * HashTagSpan. Either way the span gets the selected tag and the view type.
     */
    private static SpannableString applyHashTagSpan(String text, String selectedHashTag, ViewTypeForDeco viewType,
            ClickableHashTagSpan.HashTagLinkListener hashTagLinkListener) {
        SpannableString spannableString;
        spannableString = new SpannableString(text);
        HashTagSpanSelectable hashTagSpan;
        if (hashTagLinkListener != null) {
            hashTagSpan = new ClickableHashTagSpan(text, false, hashTagLinkListener);
        } else {
            hashTagSpan = new HashTagSpan(text, false);
        }
        hashTagSpan.setSelectedHashTag(selectedHashTag, viewType);
        spannableString.setSpan(hashTagSpan, 0, spannableString.length(), 0);
        return spannableString;
    }

    private static SpannableString applyProfileSpan(String text, DecoratorModel decorator,
            ViewTypeForDeco viewType,
            MentionSpan.ProfileLinkListener profileLinkListener) {
        SpannableString result;
        result = new SpannableString(text);
        // Grid view, and a profile kept as a plain decorator, show mentions as plain text, without
        // a MentionSpan.
        if (viewType != ViewTypeForDeco.GRID_VIEW && decorator instanceof DecoratorProfileModel) {
            result.setSpan(new MentionSpan(decorator, profileLinkListener), 0, text.length(), 0);
        }
        return result;
    }

    // 리스트의 앞 부분과 뒷부분에서 whitespace를 제거하는 함수
    private static void trim(List<DecoratorModel> decorators) {
        // Only TEXT entries are trimmed. For ["  ", mention, "hi  "] the first entry is removed
        // and the last becomes "hi". A single "  a  " entry is trimmed on both sides, giving "a".
        int size = decorators.size();
        if (size > 0) {
            DecoratorModel decoratorFirst = decorators.get(0);
            if (decoratorFirst.getType() == Type.TEXT) {
                if (decoratorFirst.startTrim()) {
                    decorators.remove(0);
                    size--;
                }
            }
        }

        // size was decremented after a removal, so this check looks at the current last entry.
        if (size > 0) {
            DecoratorModel decoratorLast = decorators.get(size - 1);
            if (decoratorLast.getType() == Type.TEXT) {
                if (decoratorLast.endTrim()) {
                    decorators.remove(size - 1);
                }
            }
        }
    }

    /**
     * Replaces text in place and reports whether nothing is left. Java's \s covers only ASCII
     * whitespace, so a non-breaking space survives.
     */
    public boolean startTrim() {
        text = text.replaceAll("^\\s+", "");
        return text.equals("");
    }

    public boolean endTrim() {
        text = text.replaceAll("\\s+$", "");
        return text.equals("");
    }

    public String getText() {
        return text;
    }

    /**
     * A missing text key gives an empty string, while a missing type key throws.
     */
    public DecoratorModel(JsonObject json) {
        this.text = json.has(StringKeySet.text) ? json.get(StringKeySet.text).getAsString() : "";
        this.type = Type.fromString(json.get(StringKeySet.type).getAsString());
    }

    public static List<DecoratorModel> makeDecorators(Editable decoratedString) {
        return makeDecorators(decoratedString, true);
    }

    /**
     * Splits the text at its Decorator spans in start order. Gaps before, between and after spans
     * become TEXT entries. For the text "ab" + span[2,5) + "cd", the result is TEXT "ab", the
     * span's model and TEXT "cd". doTrim affects only text without spans.
     */
    public static List<DecoratorModel> makeDecorators(final Editable decoratedString, final boolean doTrim) {
        int length = decoratedString.length();
        Decorator[] decorators = decoratedString.getSpans(0, length, Decorator.class);

        List<Decorator> spanList = new LinkedList<Decorator>();
        Collections.addAll(spanList, decorators);

        // getSpans gives no position order, so the spans are sorted by start offset to keep the
        // segments in reading order.
        Collections.sort(spanList, new Comparator<Decorator>() {
            @Override
            public int compare(Decorator lhs, Decorator rhs) {
                return decoratedString.getSpanStart(lhs) - decoratedString.getSpanStart(rhs);
            }
        });

        List<DecoratorModel> decoratorList = new LinkedList<DecoratorModel>();
        DecoratorModel decoratorModel;
        if (spanList.size() > 0) {
            int textIndex = 0;
            for (Decorator decorator : spanList) {
                int spanStart = decoratedString.getSpanStart(decorator);
                int spanEnd = decoratedString.getSpanEnd(decorator);

                // Gap text is kept untrimmed, whitespace included.
                if (textIndex < spanStart) {
                    String normalString = decoratedString.subSequence(textIndex, spanStart).toString();
                    decoratorModel = new DecoratorModel(Type.TEXT, normalString);
                    decoratorList.add(decoratorModel);
                }

                Type type = decorator.getType();
                switch (type) {
                    case PROFILE:
                        // The span's id is turned into a long through its string form.
                        decoratorModel = new DecoratorProfileModel(Type.PROFILE,
                                decoratedString.subSequence(spanStart, spanEnd).toString(),
                                Long.parseLong(String.valueOf(decorator.getId())));
                        break;
                    case HASHTAG:
                        decoratorModel = new DecoratorModel(Type.HASHTAG,
                                decoratedString.subSequence(spanStart, spanEnd).toString());
                        break;
                    // Expects STICON spans to be StickerSpan and EMOTICON spans to be
                    // StoryEmoticonSpan; the casts depend on it.
                    case STICON:
                        decoratorModel = new DecoratorStickerModel(Type.STICON,
                                decoratedString.subSequence(spanStart, spanEnd).toString(),
                                new StickerModel((StickerSpan)decorator));
                        break;
                    case EMOTICON:
                        decoratorModel = new DecoratorEmoticonModel(Type.EMOTICON,
                                decoratedString.subSequence(spanStart, spanEnd).toString(),
                                ((StoryEmoticonSpan)decorator).getEmoticonViewParam());
                        break;
                    // Any other span type, such as a link, is stored as TEXT with the span's text.
                    default:
                        decoratorModel = new DecoratorModel(Type.TEXT,
                                decoratedString.subSequence(spanStart, spanEnd).toString());
                }
                decoratorList.add(decoratorModel);

                textIndex = spanEnd;
            }

            // Adds the text after the last span, if there is any.
            if (textIndex < decoratedString.length()) {
                decoratorModel = new DecoratorModel(Type.TEXT,
                        decoratedString.subSequence(textIndex, decoratedString.length()).toString());
                decoratorList.add(decoratorModel);
            }
        }

        // Reached when there were no spans. Whitespace-only or empty text gives an empty list.
        if (decoratorList.isEmpty() && decoratedString.toString().trim().length() > 0) {
            decoratorList.add(
                    new DecoratorModel(Type.TEXT, doTrim ? decoratedString.toString().trim() : decoratedString.toString()));
        }

        return decoratorList;
    }

    /**
     * Parses a JSON array into a list typed as DecoratorModel, using a freshly created
     * GsonModule's Gson.
     */
    public static List<DecoratorModel> getList(String decoratorList) {
        GsonModule gsonModule = new GsonModule();
        Gson gson = gsonModule.provideGson();
        return gson.fromJson(decoratorList, new TypeToken<List<DecoratorModel>>() {
        }.getType());
    }

    /**
     * Serializes the list with the same Gson setup that getList uses.
     */
    public static String toJson(List<DecoratorModel> decorators) {
        GsonModule gsonModule = new GsonModule();
        Gson gson = gsonModule.provideGson();
        return gson.toJson(decorators);
    }

    public Type getType() {
        return type;
    }
}
