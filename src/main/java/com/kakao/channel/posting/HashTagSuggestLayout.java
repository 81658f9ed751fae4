/*
 * A toolbar screen with a single hashtag text field above a vertical suggestion list. setInputText
 * loads the text through setMessage, puts the cursor at the given offset, gives the recent tags to
 * the presenter and fetches for the hashtag span under the cursor. The presenter answers through
 * setItems or clear, and picking a row rewrites the tag being typed. WriteArticleTextWatcherImp
 * forwards typing to presenter.fetch and stores the caret in cursor, which getSelected returns.
 * The Back or Enter key, a vertical swipe on the field and a tap on empty list space all close the
 * screen through presenter.dismiss. setPresenter must run before setInputText or any input event.
 */
package com.kakao.channel.posting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ScrollView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.article.MentionTokenizer;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.list.DividerItemDecoration;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.HashTagModel;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.ui.StoryMultiAutoCompleteTextView;
import com.kakao.channel.common.ui.StorySuggestionAdapter;
import com.kakao.channel.common.widget.Decorator;
import com.kakao.channel.common.widget.HashTagSpan;
import com.kakao.channel.common.widget.MentionInputSpan;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

import java.util.ArrayList;
import java.util.List;

@LayoutId(
        value = R.layout.write_hashtag_suggest,
        empty = R.layout.likes_list_empty_view
)
public class HashTagSuggestLayout extends ToolbarBaseLayout implements HashTagSuggestContract.View {
    /**
     * Every listener below calls through this field, so it must be set through setPresenter before
     * any event arrives.
     */
    private HashTagSuggestContract.Presenter presenter;

    private HashTagSuggestAdapter adapter;
    protected DividerItemDecoration itemDecoration;
    public LinearLayoutManager layoutManager;

    /**
     * Position of the previous list touch event, used to measure movement between consecutive
     * events.
     */
    private float touchX;
    private float touchY;
    /**
     * True while the current list gesture must not dismiss on release; only an ACTION_DOWN on
     * empty list space sets it to false.
     */
    private boolean ignore;

    /**
     * Replaced by each getTextWatcher call; replaceCharAt detaches and reattaches whatever this
     * field holds at that moment.
     */
    private WriteArticleTextWatcher textWatcher = null;
    /**
     * Selection start after the latest text change, written by WriteArticleTextWatcherImp; stays 0
     * until the text first changes.
     */
    private int cursor = 0;

    /**
     * Y of the last ACTION_DOWN on the input, compared on ACTION_UP to detect a vertical swipe.
     */
    private float inputTextTouchY;

    @BindView(R.id.input_hashtag)
    StoryMultiAutoCompleteTextView inputText;
    @BindView(R.id.list)
    public RecyclerView recyclerView;

    public HashTagSuggestLayout(Activity activity) {
        super(activity);
        // Starting as true means a release can only dismiss after a down that landed on empty list
        // space.
        this.ignore = true;
    }

    @Override
    public void init() {
        super.init();
        initEditView();
        initRecyclerView();
    }

    void initEditView() {
        inputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputText.setTokenizer(new MentionTokenizer());
        inputText.setKeyImeListener(new StoryMultiAutoCompleteTextView.KeyImeChangeListener() {
            @Override
            public void onKeyIme(final int keyCode, final KeyEvent event) {
                // Reacting only to ACTION_UP makes one Back press close the screen once; a space
                // is appended to the text before dismissing.
                if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
                    inputText.append(" ");
                    presenter.dismiss();
                }
            }
        });
        inputText.requestFocus();
        inputText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    inputTextTouchY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A vertical travel of more than 30 pixels between down and up counts as a
                    // swipe: down at y=100 and up at y=140 (40 > 30) dismisses, up at y=120 does
                    // not.
                    if (Math.abs(inputTextTouchY - event.getY()) > 30) {
                        presenter.dismiss();
                    }
                }
                // Returning false lets the text view still handle the touch, for example to place
                // the caret.
                return false;
            }
        });
    }

    /**
     * Loads decorated text, then collapses the selection at selectionStart. With text "hi #cat"
     * and selectionStart 7, the span for "cat" touches the caret and fetch("cat") runs; with no
     * span there, fetch("") asks for the recent list instead.
     */
    public void setInputText(String inputString, int selectionStart, String[] latestHashTags) {
        setMessage(DecoratorModel.getList(inputString));
        inputText.setSelection(selectionStart, selectionStart);
        presenter.setLatestHashTagModels(latestHashTags);
        HashTagSpan[] spans = getHashTagSpans(selectionStart, selectionStart);
        if (spans.length > 0) {
            presenter.fetch(spans[0].getHashTag());
        } else {
            presenter.fetch("");
        }
    }

    /**
     * With start equal to end, Spanned.getSpans also returns spans that start or end exactly at
     * that offset, so a caret just after a tag still finds it.
     */
    private HashTagSpan[] getHashTagSpans(int selectionStart, int selectionEnd){
        Editable editable = inputText.getEditableText();
        return editable.getSpans(selectionStart, selectionEnd, HashTagSpan.class);
    }

    private void initRecyclerView() {
        adapter = new HashTagSuggestAdapter();
        adapter.setAdapterListener(new HashTagSuggestAdapter.HashTagSuggestAdapterListener() {
            @Override
            public void onSelectHashTag(HashTagModel hashTagModel) {
                // Scans back from the caret to the nearest '#', deletes what was typed after it
                // and inserts the chosen tag plus a space. Example: "hi #ca" with caret 6 finds
                // '#' at 3, deletes 4..6 and inserts "cat " to give "hi #cat ". When no '#' is
                // found the text is left as is, but the screen still closes.
                int startPosition = inputText.getSelectionStart();
                for (int i = startPosition - 1; i >= 0; i--) {
                    char ch = inputText.getText().charAt(i);
                    if (ch != '#') {
                        continue;
                    }
                    Editable text = inputText.getEditableText();
                    text.replace(i + 1, startPosition, "");
                    inputText.getEditableText().insert(i + 1, hashTagModel.getHashTag() + " ");
                    break;
                }
                presenter.dismiss();
            }

            @Override
            public void onSelectProfileModel(Profile profileModel) {
                // NOP
            }

            @Override
            public void deleteAllHashTag() {
                // Each deletion is logged before the presenter sends the delete request.
                actionlog(IulogConsts.Action.A_374);
                presenter.deleteAllHistory();
            }

            @Override
            public void deleteHashTag(HashTagModel hashTagModel) {
                actionlog(IulogConsts.Action.A_372);
                presenter.deleteHashTag(hashTagModel);
            }
        });
        recyclerView.setAdapter(adapter);
        // A vertical list that starts at its first item.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //hashtag suggestion divider
        itemDecoration =
                new DividerItemDecoration(getActivity().getResources().getDrawable(
                        R.drawable.hashtag_suggestion_list_divider), false, false);
        itemDecoration.drawDivider();
        recyclerView.addItemDecoration(itemDecoration);

        // Only a tap on empty list space closes the screen. A down where no item is under the
        // finger clears ignore, and any move of more than 10 pixels since the previous event sets
        // it again. Example: down below the items, a 4-pixel move, then up dismisses; a 12-pixel
        // move cancels the dismissal.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int touchInterval = 10; //스크롤 허용 범위

                // touchX and touchY are updated on every event, so this measures horizontal or
                // vertical movement since the previous event. Once moved, the gesture no longer
                // dismisses on release.
                if (event.getAction() == MotionEvent.ACTION_MOVE
                        && (Math.abs(touchX - event.getX()) > touchInterval
                        || Math.abs(touchY - event.getY()) > touchInterval)) {
                    ignore = true;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View itemView = recyclerView.findChildViewUnder(event.getX(), event.getY());
                    Rect recyclerRect = new Rect();
                    recyclerView.getLocalVisibleRect(recyclerRect);

                    if (itemView == null) {
                        ignore = false;
                    }
                }

                // Stored after the move test so the next event is compared with this one, not with
                // the original down.
                touchX = event.getX();
                touchY = event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!ignore) {
                        // Reset here so the next gesture starts unable to dismiss until its own
                        // down lands on empty space.
                        ignore = true; //reset
                        presenter.dismiss();
                    }
                }

                // Not consuming the event keeps list scrolling and row clicks working.
                return false;
            }
        });
    }

    /**
     * Covers the whole text, from 0 to its length, and yields one model per span in span order;
     * duplicates are kept, and the presenter's filter removes them.
     */
    @Override
    public List<HashTagModel> getAddedHashTags() {
        List<HashTagModel> hashTagModels = new ArrayList<HashTagModel>();
        int selectionStart = 0;
        int selectionEnd = inputText.length();
        HashTagSpan[] hashTagSpans = getHashTagSpans(selectionStart, selectionEnd);
        for (HashTagSpan hashTagSpan : hashTagSpans) {
            hashTagModels.add(new HashTagModel(hashTagSpan.getHashTag()));
        }
        return hashTagModels;
    }

    @Override
    public List<DecoratorModel> getDecoratorModel() {
        return DecoratorModel.makeDecorators(inputText.getEditableText(), false);
    }

    @Override
    public int getSelected() {
        return this.cursor;
    }

    @Override
    public void setPresenter(HashTagSuggestContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void clear() {
        // The history flag is reset as well, so the adapter does not keep showing the empty list
        // in history mode.
        adapter.setHistory(false);
        adapter.clear();
    }

    @Override
    public void setItems(List<HashTagModel> items, boolean isHistory) {
        adapter.setHistory(isHistory);
        adapter.setItems(items);
    }

    /**
     * Only an Enter key-down is consumed: a space is appended and the screen closes, and returning
     * true keeps Enter from entering the field. Delete and all other keys return false and reach
     * the text view.
     */
    private View.OnKeyListener getKeyListener() {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            inputText.append(" ");
                            presenter.dismiss();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        };
    }

    private WriteArticleTextWatcher getTextWatcher() {
        StorySuggestionAdapter suggestionAdapter = null;
        // The watcher gets no suggestion adapter and no scroll view; it is stored in the field so
        // replaceCharAt can detach this same instance.
        textWatcher = new WriteArticleTextWatcherImp(getContext(), inputText, suggestionAdapter, null,
                new WriteArticleTextWatcher.WatcherCallback() {
                    @Override
                    public void needToChange() {
                        presenter.dismiss();
                    }

                    @Override
                    public void replaceCharAt(int pos, String myHashTag) {
                        // The watcher is detached while the text is rewritten so that setText does
                        // not fire its callbacks again. Spans are reapplied because setText
                        // replaces the spanned content, and the caret moves to pos + 1.
                        StringBuilder newHashTag = getAssembleTag(pos, myHashTag);
                        inputText.removeTextChangedListener(textWatcher);
                        inputText.setText(newHashTag.toString());
                        inputText.setSelection(pos + 1);
                        textWatcher.applyHashTagSpan(inputText.getText());
                        inputText.addTextChangedListener(textWatcher);
                    }

                    // Keeps the text before pos, adds myHashTag, drops the two characters at pos
                    // and pos + 1, then keeps the rest. For "abcde" and "X": pos 1 gives "a" + "X"
                    // + "de" = "aXde"; pos 3 gives no suffix (5 > 4), so the result is "abcX".
                    private StringBuilder getAssembleTag(int pos, String myHashTag) {
                        String orgStr = inputText.getText().toString();
                        String hashTag = orgStr.substring(0, pos);
                        String suffix = pos + 2 > orgStr.length() - 1 ? null : orgStr.substring(pos + 2, orgStr.length());
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(hashTag).append(myHashTag);
                        if (suffix != null) {
                            stringBuilder.append(suffix);
                        }
                        return stringBuilder;
                    }

                    @Override
                    public void performFilter(String inputStr) {
                        presenter.fetch(inputStr);
                    }

                    @Override
                    public void processDeleteSpan(Decorator decorator) {
                        // Only profile mentions need extra cleanup: the span's id is cast to int
                        // and handed to the text view. Every other decorator type is ignored.
                        switch (decorator.getType()) {
                            case PROFILE:
                                MentionInputSpan span = (MentionInputSpan) decorator;
                                long profileId = span.getId();
                                inputText.deleteMentionIfNeeded((int) profileId);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onRequestScrap(String url) {
                        // nothing
                    }
                });
        textWatcher.setHashTagSuggestionView();
        textWatcher.setTokenizer(new MentionTokenizer());
        return textWatcher;
    }

    /**
     * Attaches a new watcher and the key listener, then appends the decorated text. The watcher is
     * told to ignore change events while appending, so loading text does not start filtering; an
     * empty list appends nothing.
     */
    public void setMessage(List<DecoratorModel> models) {
        WriteArticleTextWatcher textWatcher = getTextWatcher();
        inputText.addTextChangedListener(textWatcher);
        inputText.setOnKeyListener(getKeyListener());
        if (!models.isEmpty()) {
            textWatcher.setIgnoreChangeEvent(true);
            inputText.append(DecoratorModel.getDecoratedTextForEditText(models, null, inputText));
            textWatcher.setIgnoreChangeEvent(false);
        }
    }

    /**
     * An inner class, so after the base handling it can write the outer cursor field that
     * getSelected returns.
     */
    private class WriteArticleTextWatcherImp extends WriteArticleTextWatcher {
        public WriteArticleTextWatcherImp(Context context,
                                          StoryMultiAutoCompleteTextView editText,
                                          StorySuggestionAdapter stickerSuggestionAdapter,
                                          ScrollView scrollview,
                                          WatcherCallback callback) {
            super(context, editText, stickerSuggestionAdapter, scrollview, callback);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            cursor = inputText.getSelectionStart();
        }
    }
}
