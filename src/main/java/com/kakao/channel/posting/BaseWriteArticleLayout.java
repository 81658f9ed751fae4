/*
 * Builds the post-writing screen: a title field, a mention-aware content editor, a draggable strip
 * of media thumbnails, a link-scrap preview area, a sticker picker and a hashtag suggestion panel.
 * Most user actions are not acted on here but posted as events on the default EventBus (post,
 * reorder, remove scrap, scrap request, title change, date picker). State comes back in through
 * updateObject, updateText and setMessage. Programmatic text changes raise the
 * WriteArticleTextWatcher ignore flag so its callbacks stay quiet. Opening the hashtag panel hides
 * the editor and greys the post action, and listenEvent undoes both when the panel reports back.
 */
package com.kakao.channel.posting;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.RequestManager;
import com.kakao.base.annotation.ActionCode;
import com.kakao.base.annotation.ActionCodes;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.log.Logger;
import com.kakao.base.util.MetricsUtils;
import com.kakao.base.util.ViewUtils;
import com.kakao.channel.R;
import com.kakao.channel.article.MentionTokenizer;
import com.kakao.channel.common.constant.Policy;
import com.kakao.channel.common.event.ActivityHashTagEvent;
import com.kakao.channel.common.event.ActivityScreenEvent;
import com.kakao.channel.common.event.Event;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.common.ui.DraggableHorizontalScrollView;
import com.kakao.channel.common.ui.IReorderableScrollView;
import com.kakao.channel.common.ui.StoryMultiAutoCompleteTextView;
import com.kakao.channel.common.util.BuiltinStickerFetcher;
import com.kakao.channel.common.widget.Decorator;
import com.kakao.channel.common.widget.MentionInputSpan;
import com.kakao.channel.common.widget.StickerSpan;
import com.kakao.channel.home.ScrapModel;
import com.kakao.channel.home.feed.RichScrapViewHolder;
import com.kakao.channel.home.feed.ScrapView;
import com.kakao.channel.home.feed.ScrapViewHolder;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.posting.model.EssentialComponent;
import com.kakao.channel.posting.model.MediaComponent;
import com.kakao.channel.posting.model.ScrapComponent;
import com.kakao.channel.posting.model.Type;
import com.kakao.channel.posting.model.WriteArticleModel;
import com.kakao.channel.sticker.StickerDialogFragment;
import com.kakao.channel.sticker.StickerModel;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;
import com.kakao.channel.ui.widget.OnEmoticonImageUpdateListener;
import com.kakao.channel.util.ScrapUtils;
import com.kakao.channel.util.TooltipUtils;
import com.kakao.channel.util.UiUtils;
import com.kakao.digital_item.data.ItemResource;
import com.squareup.phrase.Phrase;

import de.greenrobot.event.EventBus;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.List;

import static com.kakao.channel.common.constant.IulogConsts.Action.A_113;
import static com.kakao.channel.common.constant.IulogConsts.Action.A_125;
import static com.kakao.channel.common.constant.IulogConsts.Action.A_178;
import static com.kakao.channel.common.constant.IulogConsts.Action.A_183;
import static com.kakao.channel.common.constant.IulogConsts.Action.A_184;
import static com.kakao.channel.common.constant.IulogConsts.Action.A_264;
import static com.kakao.channel.common.constant.IulogConsts.Action.A_272;
import static com.kakao.channel.common.constant.IulogConsts.Action.A_273;
import static com.kakao.channel.common.constant.IulogConsts.Action.A_373;
import static com.kakao.channel.common.constant.IulogConsts.Action.A_5;

/**
 * Abstract base for the write screen, inflated from write_article_activity. It also acts as the
 * options-menu listener, the sticker-image update listener and the editor layout listener, so
 * callbacks from all three sources arrive on this instance.
 */
@LayoutId(R.layout.write_article_activity)
public abstract class BaseWriteArticleLayout extends ToolbarBaseLayout implements
        ToolbarBaseOptionMenuHandleActivity.OptionsMenuListener, OnEmoticonImageUpdateListener, StoryMultiAutoCompleteTextView.LayoutListener {

    /**
     * Edit-kind codes for callers: 0 for content, 1 for the attached object, 2 for extra fields.
     * The last two are distinct single bits.
     */
    public static final int CONTENT_EDITED = 0x00000000;
    public static final int OBJECT_EDITED  = 0x00000001;
    public static final int EXTRA_EDITED   = 0x00000002;

    /**
     * ButterKnife-bound views. The constructor uses them right after super(), so binding must
     * already be done by the time super returns.
     */
    @BindView(R.id.ll_article_properties) View articleProperties;

    @BindView(R.id.sv_scroll)         ScrollView                     svScrollView;
    @BindView(R.id.hsv_thumbnail)     DraggableHorizontalScrollView  hsvThumbnail;
    @BindView(R.id.rl_edit_panel)     RelativeLayout                 rlEditPanel;
    @BindView(R.id.ll_object_list)    LinearLayout                   llObjectList;
    @BindView(R.id.fl_object_list)    FrameLayout                    flObjectList;
    @BindView(R.id.fl_scrap_container) FrameLayout flScrapContainer;
    /**
     * Delete button over the attached scrap. It stays hidden while the scrap is loading and is
     * shown once drawScrapModel has drawn it.
     */
    @BindView(R.id.ib_object_delete)  ImageButton                   ibObjectDelete;
    @BindView(R.id.fl_object_container) FrameLayout flObjectContainer;
    /**
     * Spinner shown by prepareScrap while the scrap component is in PREPARING state, and hidden by
     * clearScrap and drawScrapModel.
     */
    @BindView(R.id.pb_object_loading_indicator) ProgressBar         pbObjectLoadingIndicator;

    @BindView(R.id.activity_title)
    public EditText activityTitle;

    @BindView(R.id.et_content)
    public StoryMultiAutoCompleteTextView etContent;

    @BindView(R.id.ib_book)       @ActionCode(A_5)
                                  public View           ibBook;
    @BindView(R.id.ib_book_src)   public View           ibBookSource;
    @BindView(R.id.ib_hash)       @ActionCode(A_373)
                                  public ImageButton ibHash;
    @BindView(R.id.ib_sticker)    @ActionCode(A_264)
                                  ImageButton           ibSticker;

    /**
     * Checkbox whose checked state isEventArticle reports as the event-post flag.
     */
    @BindView(R.id.cb_event_message) @ActionCodes({
            @ActionCode(isBool = true, value = A_273)
    })
    public CheckBox eventArticleCheckBox;

    @BindView(R.id.event_message_layout)
    public View eventMessageLayout;
    @BindView(R.id.divider)
    public View eventMessageLayoutDivider;
    @BindView(R.id.event_message_checkbox_anchor)
    View eventMessageCheckBoxAnchor;

    @BindView(R.id.l_book)
    @ActionCode(A_5)
    public View lBook;

    @BindView(R.id.content_fragment)
    View hashtagFragment;

    @BindView(R.id.event_message_help)      @ActionCode(A_272)
                                            View eventMessageHelp;

    @BindView(R.id.btn_ch_write_addphoto)
    @ActionCode(A_183)
    ImageView btnAddPhoto;
    @BindView(R.id.btn_ch_write_addmovie)
    @ActionCode(A_113)
    ImageView btnAddMovie;
    @BindView(R.id.btn_ch_write_addlink)
    @ActionCode(A_125)
    ImageView btnAddLink;

    @BindView(R.id.badge_add_photo)
    public ImageView badgeAddPhoto;
    @BindView(R.id.badge_add_movie)
    public ImageView badgeAddMovie;
    @BindView(R.id.badge_add_link)
    public ImageView badgeAddLink;
    @BindView(R.id.badge_add_sticker)
    public ImageView badgeAddSticker;

    /**
     * Not bound from the layout. createMediaAddButton builds it in code, and it is attached as the
     * last item of the thumbnail strip by updateMediaAddButton.
     */
    @ActionCode(A_184)
    ImageView ivBtnAddMedia;

    private CustomToastLayout customToast;

    /**
     * Flips the event checkbox. The change listener registered in the constructor logs A_273 only
     * when the new state is checked.
     */
    @OnClick(R.id.cb_event_message)
    public void onClickEventMessage() {
        eventArticleCheckBox.setChecked(!eventArticleCheckBox.isChecked());
    }

    /**
     * Glide request manager tied to the activity, handed to createAdapter for thumbnail loading.
     */
    protected RequestManager requestManager;
    private int keyboardHeight;
    /**
     * Created by createAdapter on the first non-empty media list, then reused through setData on
     * later updates.
     */
    protected WriteArticleThumbnailAdapter adapter;

    // Sticker Dialog
    private StickerDialogFragment stickerFragment;

    /**
     * String resource for the cancel warning; subclasses may replace this default.
     */
    protected int cancelWarningMessegeRes = R.string.text_for_alert_article_cancel;
    protected boolean ignoreChangeEvent;

    /**
     * channelId and latestUsedHashTagList are passed to each new HashTagSuggestFragment. The list
     * is replaced by whatever the panel returns in listenEvent.
     */
    private long channelId;
    private String[] latestUsedHashTagList;
    protected WriteArticleTextWatcher textWatcher;

    /**
     * Wires every listener on the bound views. ivBtnAddMedia must be created before
     * updateMediaView(null) and before any drag, because both compare strip items against it.
     */
    public BaseWriteArticleLayout(Activity activity) {
        super(activity);
        getActionBar().setDisplayShowCustomEnabled(true);
        requestManager = GlideApp.with(activity);
        customToast = new CustomToastLayout(activity);

        etContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        hsvThumbnail.setContentGravity(Gravity.BOTTOM);
        // setRawInputType changes only the keyboard type (sentence caps, autocorrect, multi-line
        // text), leaving the view's key listener and transformation as they are.
        etContent.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // A threshold of 1 opens the mention dropdown after a single character of the token that
        // MentionTokenizer finds.
        etContent.setThreshold(1);
        etContent.setText(null);
        etContent.setTokenizer(new MentionTokenizer());
        // The dropdown is anchored below a separate anchor view and shifted 25dp to the left.
        etContent.setDropDownAnchor(R.id.ll_mact_content_anchor);
        etContent.setDropDownHorizontalOffset(ViewUtils.dipToPixel(getActivity(), -25));

        // Pressing Enter asks for a scrap scan of the whole text. Returning false lets the key
        // still insert its newline. Nothing happens while the watcher is ignoring changes.
        etContent.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (textWatcher.isIgnoreChangeEvent()) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    requestScrap();
                }
                return false;
            }
        });

        // Callbacks from the text watcher. On deletion of a sticker (STICON) span, the sticker
        // button is deselected once no sticker spans remain. The editor is then re-measured at its
        // current width with an unbounded height so its height follows the shorter text. An
        // IndexOutOfBoundsException thrown while measuring the span text is logged rather than
        // allowed to crash.
        textWatcher = new WriteArticleTextWatcher(activity, etContent, null,
            svScrollView, new WriteArticleTextWatcher.WatcherCallback() {
            @Override
            public void processDeleteSpan(Decorator span) {
                switch (span.getType()) {
                    case STICON:
                        int count = countStickerOnEditText();
                        if (count <= 0) {
                            ibSticker.setSelected(false);
                        }
                        try {
                            etContent.measure(View.MeasureSpec.makeMeasureSpec(etContent.getWidth(), View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        } catch (IndexOutOfBoundsException e) {
                            Logger.w(e);
                        }
                        break;
                    // On deletion of a mention span, its id is narrowed to int and handed to the
                    // editor so the matching mention entry can be dropped.
                    case PROFILE:
                        long cusorMid = ((MentionInputSpan)span).getId();
                        etContent.deleteMentionIfNeeded((int) cusorMid);
                        break;
                }
            }

            @Override
            public void needToChange() {
                // Fired by the watcher when hashtag suggestions should open; this swaps the editor
                // for the suggestion panel.
                showSuggestionView();
            }

            @Override
            public void replaceCharAt(int pos, String change) {
            }

            @Override
            public void performFilter(String mention) {

            }

            // The passed url is ignored; requestScrap rescans the full text itself.
            @Override
            public void onRequestScrap(String url) {
                requestScrap();
            }
        });
        textWatcher.setTokenizer(new MentionTokenizer());

        ivBtnAddMedia = createMediaAddButton();

        // Added after setText(null) so that clearing the editor at startup does not pass through
        // the watcher.
        etContent.addTextChangedListener(textWatcher);
        flScrapContainer.setVisibility(View.GONE);

        ibObjectDelete.setVisibility(View.GONE);
        pbObjectLoadingIndicator.setVisibility(View.GONE);
        ibObjectDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only posts the request. The scrap area changes only when updateObject or
                // updateScrap is later called with the new state.
                EventBus.getDefault().post(new RemoveScrapObjectEvent());
            }
        });

        // Starts with an empty, hidden thumbnail strip.
        updateMediaView(null);

        ivBtnAddMedia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                actionlog(A_184);
                EventBus.getDefault().post(new SelectAddImageButtonEvent());
            }
        });

        // Tapping empty space in the object list moves focus into the editor through the synthetic
        // tap in setFocusForEditor.
        llObjectList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFocusForEditor();
            }
        });

        // The sticker dialog is anchored to the sticker button and built once; later taps only
        // show or hide it.
        stickerFragment = StickerDialogFragment.newInstance(StickerDialogFragment.Type.WRITE_ARTICLE);
        stickerFragment.setAnchorView(ibSticker);
        stickerFragment.setListener(new StickerDialogFragment.Listener() {
            @Override
            public void onStickerDialogVisibilityChanged() {

            }

            @Override
            public void onCancel() {
                showStickerDialog(false);
            }

            @Override
            public void onStickerSelection(ItemResource itemResource) {
                // Caps stickers at 20. With 19 present, 19 + 1 = 20 passes; with 20 present, 20 +
                // 1 = 21 shows the limit toast and closes the dialog without inserting. After an
                // insert a newline is appended at the end of the text, not at the cursor.
                EventBus.getDefault().post(new ActivityScreenEvent("이모티콘 선택"));
                if(countStickerOnEditText() + 1 > 20) {
                    showToast(Phrase.from(getActivity(), R.string.message_sticker_max_count)
                            .put("num", String.valueOf(20))
                            .format().toString());
                    showStickerDialog(false);
                    return;
                }

                insertSticker(new StickerModel(itemResource));
                etContent.append("\n");
                showStickerDialog(false);
            }

        });
        // Toggles the dialog. The screen event is posted only when the dialog is being opened.
        ibSticker.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                actionlog(A_264);
                boolean isVisible = !isStickerDialogVisible();
                if (isVisible) {
                    EventBus.getDefault().post(new ActivityScreenEvent("이모티콘 첨부"));
                }
                showStickerDialog(isVisible);
            }
        });

        // Closes the sticker dialog before asking, by event, for the date-time dialog, so the two
        // never overlap.
        ibBook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showStickerDialog(false);
                EventBus.getDefault().post(new ShowPostDateTimeSetDialogEvent());
            }
        });


        // Inserts a hashtag sign. If the title has focus, "#" is appended to the end of the title
        // regardless of its cursor. Otherwise the editor selection is replaced, using min/max
        // because the selection can run backwards. A space is added first unless the cursor is at
        // 0 or follows a newline or space. Examples: "abc|" becomes "abc #", "abc |" becomes "abc
        // #", and an empty line gets "#".
        ibHash.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                actionlog(A_373);
                showStickerDialog(false);

                String HASHTAG = "#";

                if(activityTitle.isFocused()) {
                    Editable title = activityTitle.getText();
                    title.append(HASHTAG);
                    return;
                }

                Editable content = etContent.getText();
                int contentIdx = etContent.getSelectionStart();
                int selectionEnd = etContent.getSelectionEnd();
                int removeIndex = Math.min(contentIdx, selectionEnd);
                int removeEndIndex = Math.max(contentIdx, selectionEnd);
                // #을 붙일 때, 그 앞부분에 Whitespace가 따로 규정되어 있지 않다.
                // 사용자가 커서를 맨 앞에 두고 #을 누른다면(한줄 -> 2줄로 내리기) 그 맨 앞에 #있을 수 있도록 처리했음
                if (removeIndex != 0
                        && content.charAt(removeIndex - 1) != '\n'
                        && content.charAt(removeIndex - 1) != ' ') {
                    HASHTAG = " " + HASHTAG;
                    content.replace(removeIndex, removeEndIndex, HASHTAG);
                } else {
                    content.replace(removeIndex, removeEndIndex, HASHTAG);
                }
            }
        });

        // Drag handling for the thumbnail strip. origThumbnailsW and scaledThumbnailsW total each
        // item's width plus right margin at full size and in the shrunk drag layout. onDragStopped
        // uses them to map the scroll position back to the full-size strip.
        hsvThumbnail.setListener(new IReorderableScrollView.ReorderableScrollViewListener() {

            long origThumbnailsW = 0;
            long scaledThumbnailsW = 0;

            /*
             * onDragStarted(): 아이템을 드래그하기 시작
             * 목적: 모든 Thumbnail을 삭제 할 수 버튼을 제외하고 작게 만든다.
             * 작게 만든 Thumbnail의 총 너비를 계산 해 두어 드래그 위치에  따라 스크롤할 때 사용한다.
             *
             * ivBtnAddMedia 버튼은 작게 만들 대상에서 제외한다.
             */
            @Override public void onDragStarted(final IReorderableScrollView sv, final int index) {
                // Scrolls the outer view to the bottom so the strip stays on screen during the
                // drag.
                svScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                origThumbnailsW = 0;
                scaledThumbnailsW = 0;
                // 40dp of negative left margin pulls the shrunk items closer together.
                int leftMargin = ViewUtils.dipToPixel(getContext(), 40);

                thumbnailTargetIndex = -1;
                for (int i = 0; i < sv.getViewItemCount(); i++) {
                    final View thumbnailItem = sv.getViewItem(i);

                    // Hides the caption and delete overlay, but only on items that have both. The
                    // add button has neither and is skipped.
                    View thumbnailDeleteLayer = thumbnailItem.findViewById(R.id.tv_caption);
                    View thumbnailDeleteLayerDeleteButton = thumbnailItem.findViewById(R.id.iv_delete);
                    if( thumbnailDeleteLayer != null && thumbnailDeleteLayerDeleteButton != null ){
                        thumbnailDeleteLayer.setVisibility(View.GONE);
                        thumbnailDeleteLayerDeleteButton.setVisibility(View.GONE);
                    }

                    // 드래그된 아이템은 작게 만들지 않는다.
                    if (i == index || thumbnailItem == ivBtnAddMedia) {
                        if(i == index) {
                            origThumbnailsW += thumbnailItem.getWidth();
                            origThumbnailsW += ((MarginLayoutParams) thumbnailItem.getLayoutParams()).rightMargin;
                            scaledThumbnailsW += thumbnailItem.getWidth();
                            scaledThumbnailsW += ((MarginLayoutParams) thumbnailItem.getLayoutParams()).rightMargin;
                        }
                    } else {
                        // All other items shrink to 70% over 100 ms. getWidth() is unaffected by
                        // view scale, so the totals below use the unscaled width.
                        thumbnailItem.animate()
                                .scaleX(0.7f).scaleY(0.7f)
                                .setDuration(100)
                                .start();

                        // 리스트 첫번째에 있는 아이템은 마진의 절반만 당긴다.
                        if (i != 0 ) {
                            MarginLayoutParams mlp = (MarginLayoutParams) thumbnailItem.getLayoutParams();
                            mlp.leftMargin = -leftMargin;
                        } else {
                            MarginLayoutParams mlp = (MarginLayoutParams) thumbnailItem.getLayoutParams();
                            mlp.leftMargin = -(leftMargin / 2);
                        }

                        origThumbnailsW += thumbnailItem.getWidth();
                        origThumbnailsW += ((MarginLayoutParams) thumbnailItem.getLayoutParams()).rightMargin;

                        // Example at 2x density, where leftMargin is 80px: an item at i>0 with
                        // width 200 and right margin 10 adds 210 to the original total and 200 -
                        // 80 + 10 = 130 to the scaled total.
                        scaledThumbnailsW += thumbnailItem.getWidth() - (i == 0 ? leftMargin / 2 : leftMargin);
                        scaledThumbnailsW += ((MarginLayoutParams) thumbnailItem.getLayoutParams()).rightMargin;

                    }
                }

                // 드래그가 시작되면 마지막 아이템을 감춘다.
                View lastThumbnailItem = sv.getViewItem(sv.getViewItemCount() - 1);
                lastThumbnailItem.setVisibility(View.GONE);

            }

            // Target slot used when the drag stops. A value of -1 selects the proportional scroll
            // mapping.
            int thumbnailTargetIndex = -1;

            /*
             * onDragStopped(): 아이템의 드래그가 멈춤
             * 목적1: 아래에서 계산된 위치로 스크롤
             * 목적2: 원래 상태로 복구
             */
            @Override public void onDragStopped(final IReorderableScrollView sv) {
                // Undoes the drag layout: restores overlays, returns scale to 1, and zeroes left
                // margins. The add button is left alone because its left margin of 2.5 comes from
                // createMediaAddButton and would be lost.
                for (int i = 0; i < sv.getViewItemCount(); i++) {
                    final View thumbnailItem = sv.getViewItem(i);

                    View thumbnailDeleteLayer = thumbnailItem.findViewById(R.id.tv_caption);
                    View thumbnailDeleteLayerDeleteButton = thumbnailItem.findViewById(R.id.iv_delete);
                    if( thumbnailDeleteLayer != null && thumbnailDeleteLayerDeleteButton != null ){
                        thumbnailDeleteLayer.setVisibility(View.VISIBLE);
                        thumbnailDeleteLayerDeleteButton.setVisibility(View.VISIBLE);
                    }

                    thumbnailItem.animate()
                            .scaleX(1).scaleY(1)
                            .setDuration(100)
                            .start();

                    // 입력 버튼을 제외한 나머지 thumbnail 리스트 사이에 마진 초기화
                    if (thumbnailItem != ivBtnAddMedia) {
                        MarginLayoutParams mlp = (MarginLayoutParams) thumbnailItem.getLayoutParams();

                        mlp.leftMargin = 0;
                    }
                }

                // Proportional case: the viewport centre in shrunk coordinates is scaled to the
                // full-size strip, then half the width is subtracted. Example: offset 300 and
                // width 600 give a centre of 600; with a scaled total of 1200 the ratio is 0.5,
                // and with an original total of 2000 the result is 2000*0.5 - 300 = 700. The
                // halving of the width is integer division.
                int sTrick = hsvThumbnail.getScrollOffset();
                float rawValue;
                if (thumbnailTargetIndex == -1) {
                    float sRaw = (float) (sTrick + hsvThumbnail.getWidth() / 2) / (float) scaledThumbnailsW;
                    rawValue = origThumbnailsW * sRaw - (float) (hsvThumbnail.getWidth() / 2);
                } else {
                    View dummyItemView = hsvThumbnail.getViewItem(0);
                    int dummyItemViewW = dummyItemView.getWidth();
                    int rightMargin = ((MarginLayoutParams)dummyItemView.getLayoutParams()).rightMargin;

                    int offsetInNewList = hsvThumbnail.getNewPositionOffset() - sTrick;
                    // 20dp는 애니메이션에 의한 값이므로 계산한다.
                    int offsetForTransitionAnimation = ViewUtils.dipToPixel(getContext(), 20);
                    rawValue = thumbnailTargetIndex * (dummyItemViewW + rightMargin) - offsetInNewList + offsetForTransitionAnimation;
                }
                // Negative targets are clamped to 0 before use.
                final int targetScroll = (int)((rawValue < 0) ? 0 : rawValue);
                // The scroll waits for the next layout pass, after the margin and scale resets
                // take effect, so it does not use the shrunk widths. The listener removes itself
                // first, so it runs only once.
                hsvThumbnail.requestLayout();
                hsvThumbnail.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        hsvThumbnail.removeOnLayoutChangeListener(this);
                        hsvThumbnail.scrollTo(targetScroll);
                    }
                });
                // 드래그가 멈추면 마지막 아이템을 다시 보여준다.
                View lastThumbnailItem = sv.getViewItem(sv.getViewItemCount() - 1);
                lastThumbnailItem.setVisibility(View.VISIBLE);
            }

            /*
             * onPositionChanged(): 아이템의 위치가 바뀜
             * 목적: 순서 변경을 알리고 썸네일 인덱스를 다시 매긴다.
             */
            @Override public void onPositionChanged(final IReorderableScrollView sv, final int oldIndex, final int newIndex) {
                actionlog(A_178);
                EventBus.getDefault().post(new MediaReorderedEvent(oldIndex, newIndex));

                rebuildThumbnailIndex();
            }
        });

        // Every title change posts the full current title text.
        activityTitle.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                EventBus.getDefault().post(new TitleChangeEvent(s.toString()));
            }
        });

        eventArticleCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    actionlog(A_273);
                }
            }
        });

        // All four add-action badges start hidden.
        badgeAddPhoto.setVisibility(View.GONE);
        badgeAddMovie.setVisibility(View.GONE);
        badgeAddLink.setVisibility(View.GONE);
        badgeAddSticker.setVisibility(View.GONE);
    }

    private static final String WHITE_CHAR_PATTERN = "^\\s+$";

    public abstract void showWarningDialog();

    public int getScrollViewScrolledAmount() {
        return svScrollView.getScrollY();
    }

    public int getScrollViewHeight() {
        return svScrollView.getMeasuredHeight();
    }

    /**
     * Colour resource for the post action text: orange normally, text_disabled while the hashtag
     * panel is open. It is applied by getPostActionTitle after invalidateOptionsMenu.
     */
    private int postActionColor = R.color.orange;
    public void setTitle(int res) {
        getActionBar().setTitle(res);
    }

    /**
     * Scrolls the strip to its right end after 700 ms rather than at once, giving queued layout
     * passes time to run first.
     */
    public void scrollThumbnails() {
        hsvThumbnail.postDelayed(new Runnable() {
            @Override
            public void run() {
                hsvThumbnail.fullScroll(View.FOCUS_RIGHT);
            }
        }, 700);
    }




    public boolean isStickerDialogVisible() {
        return (stickerFragment != null && stickerFragment.isShowing());
    }

    /**
     * Does nothing if the fragment is absent. Showing requires the context to be a
     * FragmentActivity because of the cast.
     */
    public void showStickerDialog(boolean show) {
        if (stickerFragment != null) {
            if (show) {
                stickerFragment.showStickerDialog(etContent, (FragmentActivity) getContext());
            } else {
                stickerFragment.hideStickerDialog();
            }
        }
    }

    /**
     * Replaces the selection with a "(Sticker) " placeholder and covers STICKER_TEXT_LENGTH
     * characters of it with an image span, padding with newlines so the sticker sits on its own
     * line. Example: "ab|cd" with the cursor at 2 becomes "ab\n(Sticker) \ncd". The leading
     * newline moves spanStart to 3, and the trailing newline is added because 'c' follows. The
     * cursor lands right after the span.
     */
    public void insertSticker(StickerModel sticker) {
        Editable editable = etContent.getText();
        int start = etContent.getSelectionStart();
        int end = etContent.getSelectionEnd();

        String trickyString = "(Sticker) ";
        int spanStart = start;
        if (start != 0 && editable.charAt(start - 1) != '\n') {
            trickyString = "\n" + trickyString;
            spanStart = start + 1;
        }
        if (editable.length() > end && editable.charAt(end) != '\n') {
            trickyString = trickyString + "\n";
        }
        // The asset drawable is given square bounds taken from a dimension resource, which sets
        // the on-screen sticker size.
        Drawable drawable = BuiltinStickerFetcher.getInstance().makeDrawableFromAsset(sticker);
        int size = getContext().getResources().getDimensionPixelOffset(R.dimen.write_article_sticker_width_and_height);
        drawable.setBounds(0, 0, size, size);

        final StickerSpan stickerSpan = new StickerSpan(drawable, sticker);
        // Registering this layout means sticker image updates reach onUpdate.
        stickerSpan.setListener(this);
        editable.replace(start, end, trickyString);
        editable.setSpan(stickerSpan, spanStart, Policy.STICKER_TEXT_LENGTH + spanStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        etContent.setSelection(spanStart + Policy.STICKER_TEXT_LENGTH);
        ibSticker.setSelected(true);


        // 스티커 입력된 줄Top으로 스크롤 하기
        Layout etContentLayout = etContent.getLayout();
        final int cursorTop = etContentLayout.getLineTop(etContentLayout.getLineForOffset(spanStart + Policy.STICKER_TEXT_LENGTH));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                svScrollView.scrollTo(0, cursorTop);
            }
        }, 1);
    }

    /**
     * Counts sticker spans across the whole text. The count drives the 20-sticker limit and the
     * sticker button's selected state.
     */
    protected int countStickerOnEditText() {
        int count = 0;
        Editable editable = etContent.getText();
        StickerSpan[] stickerSpans = editable.getSpans(0, editable.length(), StickerSpan.class);
        count = stickerSpans.length;
        return count;
    }
    public String getContent() {
        return etContent.getText().toString();
    }

    public Editable getContentEditable() {
        return etContent.getText();
    }

    public void setMessage(List<DecoratorModel> textDecorators) {
        setMessage(textDecorators, true);
    }

    /**
     * An empty list leaves the editor unchanged. Otherwise the decorated text replaces the content
     * with the watcher silenced, gets an optional trailing newline, and the cursor moves to the
     * end.
     */
    public void setMessage(List<DecoratorModel> textDecorators, boolean addNewLine) {
        if(!textDecorators.isEmpty()) {
            textWatcher.setIgnoreChangeEvent(true);
            // 내용 이전
            etContent.setText(DecoratorModel.getDecoratedTextForEditText(textDecorators, this, etContent));
            // 줄바꿈
            if (addNewLine) {
                etContent.getText().append("\n");
            }
            etContent.setSelection(etContent.length());
            textWatcher.setIgnoreChangeEvent(false);
        }
    }

    /**
     * No-op implementation of the editor layout callback.
     */
    @Override public void onPrepared() {
        // Nothing
    }

    public void onTextPaste() {
        // nothing
    }

    /**
     * True for any non-empty text, including text made only of whitespace.
     */
    public boolean hasMessage() {
        return !TextUtils.isEmpty(etContent.getText());
    }

    /**
     * Applies model text only when there is some, then syncs the sticker button with the spans
     * actually present and sets the title from the model.
     */
    public void updateText(WriteArticleModel model) {
        List<DecoratorModel> textDecorators = model.consumeMessage();

        if (!textDecorators.isEmpty()) {
            setMessage(textDecorators);
        }
        etContent.getLayoutParams();
        ibSticker.setSelected(countStickerOnEditText() > 0);
        activityTitle.setText(model.getTitle());
    }

    public boolean isEventArticle() {
        return eventArticleCheckBox.isChecked();
    }

    /**
     * Builds the add-media tile. Its width comes from the thumbnail max-size dimension and its
     * height from the thumbnail view size, with a 2.5 left margin and a centred icon over a border
     * background.
     */
    private ImageView createMediaAddButton() {
        ImageView addMediaButton = new ImageView(getContext());
        addMediaButton.setImageResource(R.drawable.btn_ph_0_to_add);
        addMediaButton.setBackgroundResource(R.drawable.bg_photo_add_border);
        addMediaButton.setScaleType(ImageView.ScaleType.CENTER);
        float buttonWidth = getContext().getResources().getDimension(R.dimen.write_article_thumbnail_image_max_size);
        float buttonHeight = getContext().getResources().getDimensionPixelSize(R.dimen.write_article_thumbnail_view_size);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (buttonWidth), (int) (buttonHeight));
        layoutParams.setMargins(UiUtils.convertValueToDp(2.5f), 0, 0, 0);
        addMediaButton.setLayoutParams(layoutParams);
        return addMediaButton;
    }


    /**
     * Idempotent: the button is added only when it has no parent and removed only when it has one.
     * fixLastView pins it as the last item while attached.
     */
    public void updateMediaAddButton(boolean addMediaButton) {
        if(addMediaButton) {
            if(ivBtnAddMedia.getParent() == null) {
                hsvThumbnail.addViewItem(ivBtnAddMedia, null);
                hsvThumbnail.fixLastView(true);
            }
        } else {
            if(ivBtnAddMedia.getParent() != null) {
                hsvThumbnail.removeViewItem(ivBtnAddMedia);
                hsvThumbnail.fixLastView(false);
            }
        }

    }

    public View getViewForInputFocus() {
        return etContent;
    }

    /**
     * Null or empty messages are ignored. Otherwise the text plus a newline replaces the content
     * with the watcher silenced, and the cursor goes to the end.
     */
    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            textWatcher.setIgnoreChangeEvent(true);
            etContent.setText(message + "\n");
            etContent.setSelection(etContent.length());
            textWatcher.setIgnoreChangeEvent(false);
        }
    }

    /**
     * Fills the shared custom toast with an image and a message, then shows it.
     */
    public void showNotifyToast(int imageRes, int stringRes) {
        customToast.setImage(imageRes);
        customToast.setMessage(stringRes);
        customToast.show();
    }

    /**
     * Looks the panel up by the class-name tag that showSuggestionView uses when it adds the
     * fragment.
     */
    public boolean isShownSuggestionView() {
        FragmentManager fm = ((FragmentActivity)getActivity()).getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(HashTagSuggestFragment.class.getName());
        if(fragment == null) {
            return false;
        }
        return true;
    }

    public void setLatestUsedHashTagList(String[] tagList) {
        latestUsedHashTagList = tagList;
    }

    /**
     * Stores both values for the next suggestion panel.
     */
    public void setLatestUsedHashTags(long channelId, String[] tagList) {
        this.channelId = channelId;
        latestUsedHashTagList = tagList;
    }

    /**
     * Hides the editor scroll view, shows the fragment container, and hands the panel the current
     * decorated text, cursor end, recent tags and channel. commitAllowingStateLoss lets the
     * replace go through even after state has been saved. The panel's dismissal is routed to
     * listenEvent. The post action is greyed and the menu invalidated so onPrepareOptionsMenu
     * redraws it.
     */
    private void showSuggestionView() {
        svScrollView.setVisibility(View.GONE);
        hashtagFragment.setVisibility(View.VISIBLE);

        HashTagSuggestFragment _fragment = HashTagSuggestFragment.newInstance(DecoratorModel.makeDecorators(getContentEditable(), false), etContent.getSelectionEnd(), latestUsedHashTagList, channelId);
        getFragmentManager().beginTransaction().replace(R.id.content_fragment, _fragment, _fragment.getClass().getName()).commitAllowingStateLoss();
        _fragment.setOnDismissListener(new HashTagSuggestFragment.SuggestionDismissListener() {
            @Override
            public void listenHashtag(ActivityHashTagEvent event) {
                listenEvent(event);
            }
        });
        postActionColor = R.color.text_disabled;

        invalidateOptionsMenu();

    }

    /**
     * Removes only the panel fragment. Restoring the editor visibility and the post colour is left
     * to listenEvent.
     */
    public void dismissSuggestionView() {
        FragmentManager fragmentManager = ((FragmentActivity)getActivity()).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment f = fragmentManager.findFragmentByTag(HashTagSuggestFragment.class.getName());
        if(f != null) {
            transaction.remove(f);
            transaction.commit();
        }
    }

    /**
     * Looks for a URL anywhere in the full text and posts a scrap request only when one is found.
     */
    protected void requestScrap() {
        int[] selection = new int[2];
        String ret = ScrapUtils.extractScrapUrl(etContent.getText().toString(), selection);

        if(!TextUtils.isEmpty(ret)) {
            EventBus.getDefault().post(new ScrapRequestedEvent(ret));
        }
    }

    /**
     * Builds a fresh view for every adapter item, with no recycled view and the strip container as
     * parent, then adds them all in one call.
     */
    protected void updateMediaThumbnailView(boolean showTooltip) {
        ArrayList<View> thumbnailList = new ArrayList<>();
        int itemCount = adapter.getCount();

        for (int index = 0; index < itemCount; index++) {
            View thumbnailItem = adapter.getView(index, null, hsvThumbnail.getContainer());
            thumbnailList.add(thumbnailItem);
        }
        hsvThumbnail.addViewItems(thumbnailList);
        if( showTooltip ) {
            showTooltip();
        }
    }

    protected void resetThumbnailViewGroup() {
        hsvThumbnail.removeAllViewItem();
    }

    /**
     * Writes each item's position into its WriteArticleThumbnailItemLayout tag. Items without such
     * a tag, such as the add button, are skipped.
     */
    private void rebuildThumbnailIndex() {
        for (int i = 0; i < hsvThumbnail.getViewItemCount(); i++) {
            View thumbnailItem = hsvThumbnail.getViewItem(i);

            if (thumbnailItem.getTag() != null && thumbnailItem.getTag() instanceof WriteArticleThumbnailItemLayout) {
                ((WriteArticleThumbnailItemLayout) thumbnailItem.getTag()).setIndex(i);
            }
        }
    }

    /**
     * The post button reads "make reservation" when reserved posting is on and "post" otherwise.
     */
    protected int getPostActionTitleRes() {
        if (reservedPosting) {
            return R.string.make_reservation;
        } else {
            return R.string.button_post;
        }
    }

    /**
     * Subclasses supply the adapter that turns media items into thumbnail views.
     */
    protected abstract WriteArticleThumbnailAdapter createAdapter(final List<MediaItem> mediaList, RequestManager requestManager);

    /**
     * Always clears the strip first so items are not duplicated. A null or empty list leaves the
     * strip hidden.
     */
    protected void updateMediaView(List<MediaItem> mediaItemList) {
        resetThumbnailViewGroup();

        if (mediaItemList == null || mediaItemList.isEmpty()) {
            hsvThumbnail.setVisibility(View.GONE);
        } else {
            hsvThumbnail.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = createAdapter(mediaItemList, requestManager);
            } else {
                adapter.setData(mediaItemList);
            }
            updateMediaThumbnailView(true);
        }
    }

    /**
     * Updates the add-button states first. A null type clears both media and scrap. Scrap uses
     * only the first component, so it needs at least one. Video, Gif and Image unwrap each
     * component into a MediaItem for the strip.
     */
    public void updateObject(WriteArticleModel writeArticleModel) {
        Type componentType = writeArticleModel.getComponentType();
        updateMediaButtonStatus(componentType);

        if (componentType == null) {
            updateMediaView(null);
            updateScrap(null);
        } else {
            List<? extends EssentialComponent> components = writeArticleModel.getComponents();
            switch (componentType) {
                case Scrap:
                    EssentialComponent<?> scrapComponent = components.get(0);
                    updateScrap(scrapComponent);
                    break;
                case Video:
                case Gif:
                case Image:
                    List<MediaItem> mediaItemList = new ArrayList<>(components.size());
                    for (EssentialComponent mediaComponent : components) {
                        mediaItemList.add(((MediaComponent) mediaComponent).getObject());
                    }
                    updateMediaView(mediaItemList);
                    break;
            }
        }
    }

    /**
     * Gif selects the photo button along with Image. With no type, all three buttons are
     * deselected.
     */
    protected void updateMediaButtonStatus(final Type type) {
        if (type == null) {
            btnAddPhoto.setSelected(false);
            btnAddMovie.setSelected(false);
            btnAddLink.setSelected(false);
        } else {
            btnAddPhoto.setSelected(type == Type.Image || type == Type.Gif);
            btnAddMovie.setSelected(type == Type.Video);
            btnAddLink.setSelected(type == Type.Scrap);
        }
    }

    /**
     * Scrolls to the bottom after 700 ms, once pending layout is likely to have run.
     */
    public void updateScrollFocus() {
        svScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                svScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 700);
    }

    /**
     * Loading state: container and spinner visible, delete button hidden, and a scroll to the
     * bottom after 300 ms so the spinner comes into view.
     */
    protected void prepareScrap() {
        flObjectContainer.setVisibility(View.VISIBLE);
        flScrapContainer.setVisibility(View.VISIBLE);
        ibObjectDelete.setVisibility(View.GONE);
        pbObjectLoadingIndicator.setVisibility(View.VISIBLE);
        svScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                svScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 300);
    }

    /**
     * Clears and redraws the scrap. Rich scraps get a delete button padded 30dp from the top and
     * 15dp from the right, plus a container with zero padding. Because inflate attaches to
     * flScrapContainer, it returns the container itself, and that container is what both view
     * holders receive.
     */
    protected void drawScrapModel(ScrapModel scrapModel) {
        if(scrapModel == null) {
            return;
        }
        clearScrap();
        flScrapContainer.removeAllViews();
        flObjectContainer.setVisibility(View.VISIBLE);
        flScrapContainer.setVisibility(View.VISIBLE);
        ibObjectDelete.setVisibility(View.VISIBLE);
        if( scrapModel.isRichScrap() ) {
            ibObjectDelete.setPadding(ibObjectDelete.getPaddingLeft(), MetricsUtils.dipToPixel(30), MetricsUtils.dipToPixel(15), ibObjectDelete.getPaddingBottom());
        }
        pbObjectLoadingIndicator.setVisibility(View.GONE);

        ScrapView sView;
        if(scrapModel.isRichScrap()) {
            flScrapContainer.setPadding(0, 0, 0, 0);
            ViewGroup vg = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.scrap_object_richscrap, flScrapContainer);
            sView = new RichScrapViewHolder(vg);
        } else {
            sView = new ScrapViewHolder(getScrapObject(scrapModel));
        }
        sView.updateScrap(scrapModel);
    }

    /**
     * Hides the whole scrap area and drops any inflated scrap views.
     */
    protected void clearScrap() {
        flObjectContainer.setVisibility(View.GONE);
        flScrapContainer.setVisibility(View.GONE);
        ibObjectDelete.setVisibility(View.GONE);
        pbObjectLoadingIndicator.setVisibility(View.GONE);
        // 이전에 붙여 놓은 Scrap 대상을 모두 없앤다.
        flScrapContainer.removeAllViews();
    }

    /**
     * A Small image type picks the compact layout; any other type, null included, uses the
     * standard one. The returned ViewGroup is flScrapContainer, since the inflate attaches to it.
     */
    private ViewGroup getScrapObject(ScrapModel scrapModel) {
        ScrapModel.Image.Type scrapImageType = ScrapModel.getImageType(scrapModel);

        int layoutRes = -1;
        if (scrapImageType == ScrapModel.Image.Type.Small) {
            layoutRes = R.layout.small_image_scrap_object;
        } else {
            layoutRes = R.layout.scrap_object;
        }
        return (ViewGroup)LayoutInflater.from(getContext()).inflate(layoutRes, flScrapContainer);
    }

    /**
     * A null component clears. PREPARING shows the spinner even without a model. Otherwise a
     * missing ScrapModel clears, PREPARED draws, and any other state leaves the view as it was.
     */
    protected void updateScrap(EssentialComponent<?> component) {
        // 스크랩 객체가 없을 경우
        if (component == null) {
            clearScrap();
        } else {
            ScrapModel scrapModel = null;
            if (component instanceof ScrapComponent) {
                scrapModel = (ScrapModel) component.getObject();
            }

            if (component.getState() == EssentialComponent.State.PREPARING) {
                prepareScrap();
            } else {
                if(scrapModel == null) {
                    clearScrap();
                } else {
                    if(component.getState() == EssentialComponent.State.PREPARED) {
                        drawScrapModel(scrapModel);
                    }
                }
            }
        }
    }

    /**
     * Cancels a pending focus request and closes an open hashtag panel when the activity pauses.
     */
    @Override public void onActivityPause() {
        super.onActivityPause();
        etContent.removeCallbacks(requestFocusForEditor);
        if(isShownSuggestionView()) {
            dismissSuggestionView();
        }
    }

    /**
     * Handles the hashtag panel's result. It restores the orange post action and rebuilds the
     * editor from the returned text, with no trailing newline. The cursor index is clamped to the
     * text length. The recent-tag list is replaced, and the editor view and focus come back.
     */
    public void listenEvent(ActivityHashTagEvent event) {
        postActionColor = R.color.orange;
        invalidateOptionsMenu();

        List<DecoratorModel> textDecorators = DecoratorModel.getList(event.inputText);
        if(textDecorators.size() == 0) {
            etContent.setText("");
        } else {
            setMessage(textDecorators, false);
        }

        if(event.indexCusor > etContent.length()) {
            etContent.setSelection(etContent.length());
        } else {
            etContent.setSelection(event.indexCusor);
        }

        latestUsedHashTagList = event.latestHashtag;

        svScrollView.setVisibility(View.VISIBLE);
        hashtagFragment.setVisibility(View.GONE);
        etContent.requestFocus();
    }

    /**
     * Kept in a field so the same instance can be removed in onActivityPause.
     */
    Runnable requestFocusForEditor = new Runnable() {
        @Override
        public void run() {
            setFocusForEditor();
        }
    };


    /**
     * Requests editor focus 500 ms after resume, unless the activity is finishing.
     */
    @Override public void onActivityResume() {
        super.onActivityResume();
        if(!getActivity().isFinishing()) {
            etContent.postDelayed(requestFocusForEditor, 500);
        }
    }

    /**
     * Sends a synthetic down and up touch at the editor's top-left so it behaves as if tapped,
     * then restores the previous cursor, because the tap moves the selection to the touch point.
     * Each event is recycled right after dispatch.
     */
    private void setFocusForEditor() {
        int oldPosition = etContent.getSelectionStart();
        final MotionEvent tapEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0);
        etContent.dispatchTouchEvent(tapEvent);
        tapEvent.recycle();
        final MotionEvent upEvent = MotionEvent.obtain(
                SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0);
        etContent.dispatchTouchEvent(upEvent);
        upEvent.recycle();
        etContent.setSelection(oldPosition);
    }

    /**
     * Needs at least two strip items (index 1). The preference flag is set before showing, so the
     * drag hint appears once per install of these settings.
     */
    public void showTooltip() {
        View thumbnailItem = hsvThumbnail.getViewItem(1);
        if( thumbnailItem == null ){
            return;
        }
        UserSettingPreference preference = UserSettingPreference.getInstance();
        if( preference.isMediaItemDraggableNotificationShown() == false ) {
            preference.setMediaItemDraggableNotificationShown();
            TooltipUtils.showTooltip(getActivity(), 105, thumbnailItem, Tooltip.Gravity.TOP, R.string.message_for_image_order);
        }
    }

    /**
     * No-op span completion callback.
     */
    @Override public void onCompleteSpan() {

    }

    /**
     * The post item uses a custom action view. Clicks on a custom action view do not reach
     * onOptionsItemSelected, so its text gets its own click listener posting the same event.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.write_article_activity, menu);
        MenuItem menuItem = menu.findItem(R.id.action_post);
        View v = menuItem.getActionView();
        final TextView tv = (TextView)v.findViewById(R.id.tv_next);

        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PostActionEvent());
            }
        });
        return true;
    }

    /**
     * Home posts HomeUpEvent and consumes the click. The post item posts PostActionEvent and then
     * falls through to return false.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                EventBus.getDefault().post(new HomeUpEvent());
                return true;
            case R.id.action_post:
                EventBus.getDefault().post(new PostActionEvent());
                break;
        }

        return false;
    }

    /**
     * Returns false when the post item is missing. Otherwise it refreshes the label, which carries
     * the current reservation wording and colour.
     */
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem postItem = menu.findItem(R.id.action_post);
        if (postItem == null) {
            return false;
        }
        TextView tv = (TextView)postItem.getActionView().findViewById(R.id.tv_next);
        tv.setText(getPostActionTitle());
        return true;
    }

    /**
     * Colours the whole label with postActionColor; flag 0 is passed as the span flags.
     */
    public SpannableString getPostActionTitle() {
        SpannableString s = new SpannableString(getContext().getString(getPostActionTitleRes()));
        ForegroundColorSpan fcs = new ForegroundColorSpan(getContext().getResources().getColor(postActionColor));
        s.setSpan(fcs, 0, s.length(), 0);
        return s;
    }

    /**
     * Called when a sticker image updates. Appending a space edits the text, which passes through
     * the watcher and refreshes the editor.
     */
    @Override public void onUpdate() {
        etContent.append(" ");
    }

    @Override public void onMentionCountMax() {
    }

    /**
     * Takes effect the next time the menu is prepared, through getPostActionTitleRes.
     */
    public void setReservedPosting(boolean reservedPosting) {
        this.reservedPosting = reservedPosting;
    }

    private boolean reservedPosting = false;
    SpannableString spannable = null;

    /**
     * Payload-free events posted on the default EventBus for subscribers to act on.
     */
    public static class PostActionEvent extends Event {}
    public static class SelectAddImageButtonEvent extends Event {}
    public static class RemoveScrapObjectEvent extends Event {}
    public static class FinishActionEvent extends Event {}
    public static class HomeUpEvent extends Event {}
    /**
     * Carries the full title text after each edit.
     */
    public static class TitleChangeEvent extends Event {
        public final String changedTo;
        public TitleChangeEvent(String changedTo) {
            this.changedTo = changedTo;
        }
    }
    /**
     * Carries the URL found in the editor text.
     */
    public static class ScrapRequestedEvent extends Event {
        final String url;
        public ScrapRequestedEvent(String url) {
            this.url = url;
        }
    }
    /**
     * Old and new positions of a dragged thumbnail, as reported by the strip.
     */
    public static class MediaReorderedEvent extends Event {
        public final int from;
        public final int to;

        public MediaReorderedEvent(int from, int to) {
            this.from = from;
            this.to = to;
        }
    }
}
