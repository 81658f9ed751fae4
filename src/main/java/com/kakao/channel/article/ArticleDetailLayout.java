/*
 * Runs the article detail screen: a comment list in a RecyclerView with pull-to-refresh, and a
 * comment input row with mention autocompletion, a sticker picker and a media preview. The
 * presenter given through setPresenter does the fetching, posting, liking, pinning, editing and
 * deleting, and this view passes user actions to it. The activity callbacks set up and tear down
 * the screen: start installs the adapter and a keyboard-detecting layout listener, resume wires
 * refresh and end-of-list callbacks to the presenter, pause clears media and hides the keyboard
 * and sticker dialog, and stop removes the listener. The selected sticker, the selected photo and
 * the keyboard flag all feed updateViewState, which is called after text edits, media changes and
 * keyboard changes to set the post button and cap the comment length.
 */
package com.kakao.channel.article;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.compatibility.APICompatibility;
import com.kakao.base.util.ViewUtils;
import com.kakao.channel.R;
import com.kakao.channel.article.event.OnOptionItemClickEvent;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.constant.Policy;
import com.kakao.channel.common.event.ActivityScreenEvent;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.DecoratorStickerModel;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.ui.StoryMultiAutoCompleteTextView;
import com.kakao.channel.common.util.BuiltinStickerFetcher;
import com.kakao.channel.common.widget.MentionInputSpan;
import com.kakao.channel.common.widget.SimpleAnimatorListener;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.CommentModel;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.sticker.StickerDialogFragment;
import com.kakao.channel.sticker.StickerModel;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;
import com.kakao.channel.util.TooltipUtils;
import com.kakao.digital_item.data.ItemResource;

import de.greenrobot.event.EventBus;

import java.util.List;

@LayoutId(R.layout.article_detail_activity)
public class ArticleDetailLayout extends ToolbarBaseLayout implements ArticleDetailContract.ArticleDetailView,
        ToolbarBaseOptionMenuHandleActivity.OptionsMenuListener {

    private static final String MENTION_SEPARATOR = ", ";
    /**
     * Its length (8 characters) counts toward the comment length while a photo is selected.
     */
    public static final String PHOTO_TEXT = "(Image) ";
    /**
     * Its length (10 characters) is subtracted from the allowed text length while a sticker is
     * attached, and it is also the label of the sticker decorator added by addStickerOrImage.
     */
    public static final String STICKER_TEXT = "(Sticker) ";
    /**
     * Converted to pixels into keyboardHeight, the smallest gap below the visible window frame
     * that counts as an open keyboard.
     */
    private static final float DEFAULT_KEYBOARD_HEIGHT_DP = 200;

    @BindView(R.id.lv_comment_list) public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    @BindView(R.id.swipe_container) SwipeRefreshLayout refreshLayout;
    @BindView(R.id.mact_comment) public StoryMultiAutoCompleteTextView commentAutoCompleteTextView;
    @BindView(R.id.ib_sticker) ImageButton ibSticker;
    @BindView(R.id.bt_post) TextView btPost;
    @BindView(R.id.rl_media_preview) View rlMediaPreview;
    @BindView(R.id.iv_media_preview) ImageView ivMediaPreview;
    @BindView(R.id.iv_remove_media) View ivRemoveMedia;
    @BindView(R.id.tv_arrived_new_comment) TextView tvArrivedNewCommentIcon;
    @BindView(R.id.bt_post_vertical_divider) View divider;
    @BindView(R.id.rl_root) public RelativeLayout root;
    @BindView(R.id.fl_post_area) public View lPostArea;

    private StickerDialogFragment stickerFragment;
    private ArticleDetailContract.ArticleDetailPresenter presenter;
    /**
     * A value of -1 means no scroll position is saved; saveScrollStatus sets it and loadPrevScroll
     * reads it and resets it.
     */
    private int top = -1;
    /**
     * Adapter position that loadPrevScroll scrolls back to, computed by saveScrollStatus.
     */
    private int topIndex;
    private Runnable pendingScrollToLastCommentRunnable;
    /**
     * Non-null while a sticker is attached to the draft; it enables posting with empty text and
     * shortens the allowed text by the sticker label length.
     */
    public StickerModel selectedSticker;
    /**
     * Read by the length counter and the post-button check, and cleared by removeMedia.
     */
    private MediaItem selectedPhoto;
    public int keyboardHeight;
    /**
     * Set only through onKeyboardShowHide and read by updateViewState; kept apart from
     * isShowingSoftKeyboard, which only the layout listener uses to detect transitions.
     */
    private boolean iskeyboardShown = false;

    /**
     * Installed in onActivityResume; the scroll listener checks it for null because scroll events
     * can come earlier.
     */
    private ArticleDetailPresenterImpl.OnLastItemVisibleListener onLastItemVisible;
    /**
     * Assigned in initCommentAutoCompleteTextView, which runs from the constructor, so it is set
     * before any lifecycle callback uses it.
     */
    InputMethodManager imm;
    private int duration;
    boolean isShowingSoftKeyboard = false;

    /**
     * initialize runs in the constructor and already uses the bound views, so they must be bound
     * by the time super(activity) returns.
     */
    public ArticleDetailLayout(Activity activity) {
        super(activity);

        initialize();
    }

    @Override
    public void setPresenter(ArticleDetailContract.ArticleDetailPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Detects the soft keyboard by comparing the display height with the bottom of the visible
     * window frame. For example, a 2000 px display with a visible bottom of 1300 gives a gap of
     * 700, which counts as an open keyboard if keyboardHeight is 600. isShowingSoftKeyboard makes
     * this edge-triggered, so each show or hide is reported once, not on every layout pass.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Point size = new Point();
            APICompatibility.getInstance().getDisplaySize(size);

            View v = getActivity().getWindow().getDecorView();
            Rect r = new Rect();
            v.getWindowVisibleDisplayFrame(r);

            int heightDiff = size.y - r.bottom;

            if (heightDiff >= keyboardHeight) {
                if (!isShowingSoftKeyboard) {
                    isShowingSoftKeyboard = true;
                    onKeyboardShowHide(true);
                    // Moves the newest comment into view once the keyboard has shrunk the list.
                    scrollToLastComment();
                }
            } else if (isShowingSoftKeyboard) {
                // Reported before the flag is cleared. On the show path the flag is set first, so
                // a layout pass started by the callbacks does not report the same transition
                // twice.
                onKeyboardShowHide(false);
                isShowingSoftKeyboard = false;
            }
        }
    };

    private void initialize() {
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The list size does not follow adapter content changes, so item changes do not force the
        // RecyclerView to lay itself out again.
        recyclerView.setHasFixedSize(true);
        // With no item animator, item changes and inserts appear at once instead of animating.
        recyclerView.setItemAnimator(null);
        setAppearance();

        commentAutoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    // Sends a screen event each time the input gains focus; losing focus sends
                    // nothing.
                    EventBus.getDefault().post(new ActivityScreenEvent("댓글창"));
                }
            }
        });
        // Sets the keyboard type without changing how the text is displayed: multi-line text with
        // sentence capitalization and autocorrect.
        commentAutoCompleteTextView.setRawInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // The mention dropdown can open after a single typed character of a token.
        commentAutoCompleteTextView.setThreshold(1);
        commentAutoCompleteTextView.setText(null);
        commentAutoCompleteTextView.setDropDownHorizontalOffset(ViewUtils.dipToPixel(getContext(), -25f));

        // Stays disabled until updateViewState finds text or attached media.
        btPost.setEnabled(false);

        tvArrivedNewCommentIcon.setVisibility(View.GONE);

        keyboardHeight = ViewUtils.dipToPixel(getActivity(), DEFAULT_KEYBOARD_HEIGHT_DP);

        // Duration of the slide animation used by hideArrivedNewCommentIcon.
        duration = getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime);

        // Set up the sticker dialog.
        stickerFragment = StickerDialogFragment.newInstance(StickerDialogFragment.Type.COMMENT);
        // Cancelling only closes the dialog; choosing a sticker attaches it through insertSticker,
        // which also updates the preview and the post button.
        stickerFragment.setListener(new StickerDialogFragment.Listener() {
            @Override
            public void onStickerDialogVisibilityChanged() {
            }

            @Override
            public void onCancel() {
                showStickerDialog(false);
            }

            @Override
            public void onStickerSelection(ItemResource stickerKeyword) {
                insertSticker(new StickerModel(stickerKeyword));
            }
        });

        // Also assigns imm, which focusComment and onActivityPause need.
        initCommentAutoCompleteTextView();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Treats the end as visible when the first visible position plus the number of
                // attached children reaches the item count. For example, first 7 with 5 children
                // and 12 items gives 12 >= 12. It fires on every scroll callback while the end is
                // in view, so the listener can be called many times.
                if (layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount()
                        >= layoutManager.getItemCount() && onLastItemVisible != null) {
                    onLastItemVisible.onLastItemVisible();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 스크롤 되면 툴팁 감춤
                TooltipUtils.removeTooltip(getActivity(), TooltipUtils.TOOLTIP_ID_NOTIFICATION_PINNED_ITEM);
            }
        });
    }

    /**
     * Shows the preview before storing the sticker. If the preview already holds an image, as when
     * one sticker replaces another, the swap is animated; otherwise the image is loaded directly.
     * removeMedia clears the drawable, so the first sticker after a removal takes the direct path.
     */
    private void insertSticker(StickerModel sticker) {

        showMediaPreview(true);

        selectedSticker = sticker;

        BuiltinStickerFetcher imageFetcher = BuiltinStickerFetcher.getInstance();
        if(ivMediaPreview.getDrawable()!=null){
            switchStickerPreview(sticker);
        } else{
            imageFetcher.loadImage(sticker, ivMediaPreview);
        }
        // Recomputes the post button and the length cap now that selectedSticker is set; the cap
        // drops by the sticker label length.
        updateViewState();
        EventBus.getDefault().post(new ActivityScreenEvent("이모티콘 선택"));
        // Marks the sticker button as active; removeMedia clears this.
        ibSticker.setSelected(true);
    }

    private void setAppearance() {
        refreshLayout.setColorSchemeResources(loadingbarcolor, loadingbarcolor, loadingbarcolor, loadingbarcolor);
    }

    private void showArrivedNewCommentIcon() {
        tvArrivedNewCommentIcon.setTranslationY(getContext().getResources().getDimensionPixelSize(R.dimen.arrive_new_comment_translate_y));
        tvArrivedNewCommentIcon.setVisibility(View.VISIBLE);
        tvArrivedNewCommentIcon.animate()
                .translationY(0)
                .setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null)
                .start();
    }

    /**
     * Shrinks and fades the preview and its remove button to 10% with an anticipating curve. Only
     * the preview animation carries removeListener, so the new sticker image loads exactly once,
     * when the shrink ends, and then both views grow back with an overshoot.
     */
    private void switchStickerPreview(final StickerModel sticker) {
        SimpleAnimatorListener removeListener = new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                BuiltinStickerFetcher.getInstance().loadImage(sticker, ivMediaPreview);
                ivMediaPreview.setAlpha(0.1f);
                ivMediaPreview.setScaleX(0.1f);
                ivMediaPreview.setScaleY(0.1f);
                ivMediaPreview.animate()
                        .alpha(1.0f)
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setInterpolator(new OvershootInterpolator())
                        .setDuration(getContext().getResources().getInteger(android.R.integer.config_shortAnimTime))
                        .setListener(null)
                        .start();
                ivRemoveMedia.setAlpha(0.1f);
                ivRemoveMedia.setScaleX(0.1f);
                ivRemoveMedia.setScaleY(0.1f);
                ivRemoveMedia.animate()
                        .alpha(1.0f)
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setInterpolator(new OvershootInterpolator())
                        .setDuration(getContext().getResources().getInteger(android.R.integer.config_shortAnimTime))
                        .setListener(null)
                        .start();
            }
        };
        ivMediaPreview.animate()
                .alpha(0.1f)
                .scaleX(0.1f)
                .scaleY(0.1f)
                .setInterpolator(new AnticipateInterpolator())
                .setDuration(getContext().getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(removeListener)
                .start();
        ivRemoveMedia.animate()
                .alpha(0.1f)
                .scaleX(0.1f)
                .scaleY(0.1f)
                .setInterpolator(new AnticipateInterpolator())
                .setDuration(getContext().getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(null)
                .start();
    }

    /**
     * Changes the caller's list in place, putting the sticker decorator at index 0 ahead of any
     * others. Without a sticker it adds nothing; a selected photo is not added here.
     */
    public void addStickerOrImage(List<DecoratorModel> decorators) {
        if (selectedSticker != null) {
            decorators.add(0, new DecoratorStickerModel(DecoratorModel.Type.STICON, STICKER_TEXT, selectedSticker));
        }
    }


    /**
     * Can be called more than once, for example from clearCommentInputArea; each call replaces the
     * earlier touch and click listeners instead of stacking them.
     */
    public void allowComment() {
        commentAutoCompleteTextView.setFocusable(true);
        commentAutoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    pendingScrollToLastComment();
                }

                // Returning false lets the text view still handle the touch itself, placing the
                // cursor and opening the keyboard, while the delayed scroll runs afterwards.
                return false;
            }
        });

        commentAutoCompleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the input while the sticker dialog is open closes the dialog.
                if (isStickerDialogVisible()) {
                    showStickerDialog(false);
                }
            }
        });
    }

    @Override
    public void cancelProgress() {
        // Stops the pull-to-refresh spinner as well as the base progress indicator.
        hideSwipeProgress();
        super.cancelProgress();
    }

    public void clearCommentInputArea() {
        // Clearing the text triggers the watcher, which runs updateViewState and removes the
        // attached mention spans from the cleared range.
        commentAutoCompleteTextView.setText(null);
        allowComment();
    }

    public void deleteCommentLike(long id, ApiListener<CommentModel> callback) {
        presenter.deleteCommentLike(id, callback);
    }

    public void disableSwipe() {
        refreshLayout.setEnabled(false);
    }

    public void enableSwipe() {
        refreshLayout.setEnabled(true);
    }

    public void errorProcessOnApiNotSuccess(final ErrorModel errorModel) {

        try {
            // A missing or blank message shows a generic error dialog with no follow-up action.
            if (errorModel.getMessage() == null || errorModel.getMessage().trim().length() == 0) {
                showDialog(GlobalApplication.getGlobalApplicationContext()
                        .getString(R.string.error_message_for_unknown_error), null, false);
            } else {
                // The dialog action closes the screen only for a 404 status or the NOT_PLUS_MEMBER
                // error code; other errors just close the dialog.
                showDialog(errorModel.getMessage(), new Runnable() {
                    @Override
                    public void run() {
                        if (errorModel.getStatusCode() == 404) {
                            EventBus.getDefault().post(new ActivityFinishEvent());
                        } else if (errorModel.getErrorCode() == ErrorModel.Code.NOT_PLUS_MEMBER) {
                            EventBus.getDefault().post(new ActivityFinishEvent());
                        }
                    }
                }, false);
            }
        } catch (Exception e) {
        }
    }

    public void finishFetching(final int landingPosition, final boolean needCommentFocus) {
        // Posted to the list so it runs after the pending layout, when the fetched items have
        // positions to scroll to.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // A landing position that matches none of these cases leaves the scroll where it
                // is.
                switch (landingPosition) {
                    case ArticleDetailActivity.LANDING_POSITION_BOTTOM: { // last position
                        scrollToLastComment();
                        break;
                    }

                    case ArticleDetailActivity.LANDING_POSITION_MEDIA: { // center of screen
                        scrollToLandingPosition(landingPosition);
                        break;
                    }

                    case ArticleDetailActivity.LANDING_POSITION_REACTION: { // where reaction starts
                        scrollToLandingPosition(landingPosition);
                        break;
                    }
                }

                if(needCommentFocus){
                    focusComment();
                }

                // Turns the scrollbar back on; onActivityStart hid it until the first fetch
                // finished.
                recyclerView.setVerticalScrollBarEnabled(true);
                hideSwipeProgress();
                cancelProgress();
                retry.setVisibility(View.GONE);
            }
        });
    }

    /**
     * requestFocus alone does not open the keyboard, so a synthetic tap at (0, 0) is sent first.
     * The ACTION_UP also reaches the touch listener from allowComment, if installed, which
     * schedules a scroll to the last comment. Each event is recycled after use and the variable is
     * reused for the next one.
     */
    public void focusComment(){
        commentAutoCompleteTextView.requestFocus();
        // The EditText is focused but need to touch to show the SoftKeyboard
        MotionEvent tap = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0);
        commentAutoCompleteTextView.dispatchTouchEvent(tap);
        tap.recycle();

        tap = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, 0.0f, 0.0f, 0);
        commentAutoCompleteTextView.dispatchTouchEvent(tap);
        tap.recycle();

        imm.showSoftInput(commentAutoCompleteTextView, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Starts at rest and slides down by the dimension offset; the view becomes GONE only when the
     * animation ends.
     */
    public void hideArrivedNewCommentIcon() {
        tvArrivedNewCommentIcon.setTranslationY(0);
        tvArrivedNewCommentIcon.animate()
                .translationY(getContext().getResources().getDimensionPixelSize(R.dimen.arrive_new_comment_translate_y))
                .setDuration(duration)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tvArrivedNewCommentIcon.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    public void hideSwipeProgress() {
        refreshLayout.setRefreshing(false);
    }

    public void initCommentAutoCompleteTextView() {

        commentAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            private MentionInputSpan[] commentSpansToRemove;
            private MentionInputSpan[] deletedSpans;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // A replacement of a range (characters removed and added) records the mention
                // spans in that range so they can be stripped after the edit, since a mention that
                // has been partly retyped is no longer valid.
                if (count > 0 && after > 0 && charSequence instanceof Spanned) {
                    commentSpansToRemove = ((Spanned) charSequence).getSpans(start, start + count, MentionInputSpan.class);
                }
                // A pure deletion records the deleted spans so the text view can drop those
                // members from its mention list.
                if (after == 0 && charSequence instanceof Spanned) {
                    deletedSpans = ((Spanned) charSequence).getSpans(start, start + count, MentionInputSpan.class);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // updateViewState can itself delete text past the length cap, which runs this
                // watcher again from inside this call.
                updateViewState();

                // Remove duplicated mention spans.
                // Mention span may be changed as character span. In this case, remove this span.
                if (commentSpansToRemove != null && commentSpansToRemove.length > 0) {
                    for (MentionInputSpan span : commentSpansToRemove) {
                        editable.removeSpan(span);
                    }
                    commentSpansToRemove = null;
                }
                if (deletedSpans != null && deletedSpans.length > 0) {
                    for (MentionInputSpan span : deletedSpans) {
                        long memberId = span.getId();
                        // The member id is a long but is passed as an int.
                        commentAutoCompleteTextView.deleteMentionIfNeeded((int) memberId);
                    }
                    deletedSpans = null;
                }

                // Show character count.
                String error = null;
                if (editable != null) {
                    int totalLength = editable.length()
                            + ((selectedSticker == null) ? 0 : STICKER_TEXT.length())
                            + ((selectedPhoto == null) ? 0 : PHOTO_TEXT.length());
                    // The count appears only once less than a tenth of the maximum is left. For
                    // example, with a maximum of 1000, 905 characters plus an attached sticker
                    // (10) give 915; 1000 - 915 = 85, which is below 100, so "915 / 1000" is
                    // shown. A null error removes the indicator.
                    if (Policy.MAX_COMMENT_LENGTH - totalLength < Policy.MAX_COMMENT_LENGTH / 10) {
                        error = String.valueOf(totalLength) + " / " + String.valueOf(Policy.MAX_COMMENT_LENGTH);
                    }
                    commentAutoCompleteTextView.setError(error);
                }
            }
        });

        commentAutoCompleteTextView.setTokenizer(new MentionTokenizer());

        imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // After 100 ms, if media is already being previewed, the input takes focus and the
        // keyboard opens.
        commentAutoCompleteTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rlMediaPreview.getVisibility() == View.VISIBLE) {
                    commentAutoCompleteTextView.requestFocus();
                    imm.showSoftInput(commentAutoCompleteTextView, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 100);
    }

    public boolean isStickerDialogVisible() {
        return stickerFragment != null && stickerFragment.isShowing();
    }

    /**
     * Reflects the whole media preview area, so it is true for any attached media, not only
     * stickers.
     */
    public boolean isStickerPreviewVisible() {
        return rlMediaPreview.getVisibility() == View.VISIBLE;
    }

    /**
     * Restores at most once for each save: the scroll happens only if saveScrollStatus recorded a
     * row top, and the marker is reset either way.
     */
    public void loadPrevScroll() {
        if (top != -1) {
            recyclerView.smoothScrollToPosition(topIndex);
        }

        top = -1;
    }

    /**
     * Drops attached media, locks the screen to portrait, and hides the keyboard and sticker
     * dialog. The keyboard flag is reset so the layout listener reports the keyboard again when it
     * next opens.
     */
    @Override
    public void onActivityPause() {
        removeMedia();
        getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        imm.hideSoftInputFromWindow(commentAutoCompleteTextView.getWindowToken(), 0);
        isShowingSoftKeyboard = false;
        showStickerDialog(false);
    }

    @Override
    public void onActivityResume() {
        // Both listeners are set again on every resume, each forwarding to the presenter.
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.fetch();
            }
        });
        setOnLastItemVisibleListener(new ArticleDetailPresenterImpl.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                presenter.onLastItemVisible();
            }
        });
    }

    @Override
    public void onActivityStart() {
        // Only a start with no adapter yet sets the adapter and hides the scrollbar until
        // finishFetching turns it back on. The layout listener is added on every start.
        if(recyclerView.getAdapter() == null) {
            // Only the first start, when no adapter is set, installs the adapter.
            recyclerView.setAdapter(presenter.getCommentRecyclerViewAdapter());
            recyclerView.setVerticalScrollBarEnabled(false);
        }
        // Paired with the removal in onActivityStop, so the listener is attached only between
        // start and stop.
        getView().getRootView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public void onActivityStop() {
        getView().getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    @OnClick(R.id.tv_arrived_new_comment)
    void onArrivedNewComment() {
        hideArrivedNewCommentIcon();
        scrollToLastComment();
    }

    /**
     * Returns false while the article is not loaded, so no menu is shown. A blinded article hides
     * the pin and edit items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ActivityModel activity = presenter.getArticle();
        if (activity == null) {
            return false;
        }

        getActivity().getMenuInflater().inflate(R.menu.article_detail_activity, menu);

        // GONE, if a activity is blinded.
        boolean isBlinded = activity.isBlinded();
        menu.findItem(R.id.pin).setVisible(!isBlinded);
        menu.findItem(R.id.action_edit).setVisible(!isBlinded);

        return true;
    }

    @Override
    public void onEmpty() {
        super.onEmpty();
    }

    public void onKeyboardShowHide(boolean val) {
        iskeyboardShown = val;
        updateViewState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityModel activity = presenter.getArticle();

        switch (item.getItemId()) {
            case R.id.pin:
                // The same item pins or unpins depending on the current state; each branch logs
                // its own action and leaves the change to the presenter's confirmation.
                if (activity.isPinned()) {
                    actionlog(IulogConsts.Action.A_36);
                    presenter.confirmUnPin();
                } else {
                    actionlog(IulogConsts.Action.A_37);
                    presenter.confirmPin();
                }
                break;

            case R.id.action_edit:
                actionlog(IulogConsts.Action.A_38);
                presenter.editActivity();
                break;

            case R.id.action_delete:
                actionlog(IulogConsts.Action.A_35);
                presenter.confirmDeletion();
                break;

            default:
                return false;
        }

        return true;
    }

    @OnClick(R.id.bt_post)
    void onPostClick() {
        actionlog(IulogConsts.Action.A_76);
        presenter.postComment();
    }

    /**
     * Returns false when the article is missing or the stat item has no action provider. Stat and
     * share clicks are logged and posted as OnOptionItemClickEvent with the item id, and the pin
     * title follows the current pin state.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final ActivityModel activity = presenter.getArticle();

        if (activity == null) {
            return false;
        }

        final MenuItem statItem = menu.findItem(R.id.action_stat);
        StatActionProvider statActionProvider =
                (StatActionProvider) MenuItemCompat.getActionProvider(statItem);
        if(statActionProvider == null){
            return false;
        }
        statActionProvider.setActionListener(new StatActionProvider.ActionListener() {
            @Override
            public void onClick() {
                actionlog(IulogConsts.Action.A_48);
                EventBus.getDefault().post(new OnOptionItemClickEvent(statItem.getItemId()));
            }
        });

        final MenuItem shareItem = menu.findItem(R.id.action_share);
        ShareActionProvider shareActionProvider =
                (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        shareActionProvider.setActionListener(new ShareActionProvider.ActionListener() {
            @Override
            public void onClick() {
                actionlog(IulogConsts.Action.A_30);
                EventBus.getDefault().post(new OnOptionItemClickEvent(shareItem.getItemId()));
            }
        });

        if (activity.isPinned()) {
            menu.findItem(R.id.pin).setTitle(R.string.title_action_unpin);
        } else {
            menu.findItem(R.id.pin).setTitle(R.string.title_action_pin);
        }

        return true;
    }

    @OnClick(R.id.iv_remove_media)
    void onRemoveMediaImageViewClicked() {
        removeMedia();
    }

    @OnClick(R.id.ib_sticker)
    void onStickerClick() {
        actionlog(IulogConsts.Action.A_75);
        // Toggles the dialog; only opening it schedules a scroll to the newest comment.
        boolean show = !isStickerDialogVisible();
        if (show) {
            pendingScrollToLastComment();
        }

        showStickerDialog(show);
    }

    /**
     * Posts a scroll to the last comment on an animation frame at least 600 ms later. Each call
     * posts a new runnable, so several quick calls each scroll.
     */
    public void pendingScrollToLastComment() {
        if (pendingScrollToLastCommentRunnable != null) {
            pendingScrollToLastCommentRunnable = null;
        }

        ViewCompat.postOnAnimationDelayed(recyclerView, new Runnable() {
            @Override
            public void run() {
                pendingScrollToLastCommentRunnable = null;
                scrollToLastComment();
            }
        }, 600);
    }

    public void postCommentLike(long commentId, ApiListener<CommentModel> callback) {
        presenter.postCommentLike(commentId, callback);
    }

    /**
     * Resets every media selection: the preview is hidden, the sticker and photo are cleared, the
     * dialog's selection is removed and the sticker button is unmarked. Clearing the drawable
     * makes the next insertSticker load directly instead of animating a swap.
     */
    public void removeMedia() {
        showMediaPreview(false);
        selectedSticker = null;
        selectedPhoto = null;
        if (stickerFragment != null) {
            stickerFragment.removeSelection();
        }
        ivMediaPreview.setImageDrawable(null);
        // Runs after both selections are null, so the post button and the length cap are computed
        // without media.
        updateViewState();
        ibSticker.setSelected(false);
        ibSticker.setEnabled(true);
        ibSticker.setClickable(true);
    }

    /**
     * Uses child 1, or child 2 if child 0 sits exactly at the top, and records that child's top
     * edge; if the child is absent, top stays as it was. Child indexes count from the first
     * visible item, so for example first visible 4, child 0 at top 0 and rowOffset 3 give topIndex
     * 2 + 4 + 3 = 9.
     */
    public void saveScrollStatus(int rowOffset){
        if(recyclerView == null) {
            return;
        }
        int defaultPosition = 1;
        int topRowPosition = defaultPosition;

        // If the first child is aligned with the top, use the next row
        if (recyclerView.getChildAt(0) != null
                && recyclerView.getChildAt(0).getTop() == 0) {
            topRowPosition++;
        }

        // Calculate offset of Top of recyclerView rows
        if (recyclerView.getChildAt(topRowPosition) != null) {
            if (recyclerView.getChildAt(topRowPosition) != null) {
                top = recyclerView.getChildAt(topRowPosition).getTop();
            }
        }

        topIndex = topRowPosition + layoutManager.findFirstVisibleItemPosition() + rowOffset;
    }

    /**
     * For reactions, the target is the adapter position of the reaction row; if that row is past
     * position 3, the layout is set to stack from the end. For media, it is the position of the
     * content image plus the presenter's media index, so an image row at 2 with media 3 gives 5. A
     * result of 0 causes no scroll.
     */
    public void scrollToLandingPosition(int landingPosition) {
        CommentRecyclerViewAdapter adapter = (CommentRecyclerViewAdapter) recyclerView.getAdapter();
        int pos = 0;

        if (landingPosition == ArticleDetailActivity.LANDING_POSITION_REACTION) {
            pos = adapter.getPositionByType(CommentRecyclerViewAdapter.Type.REACTION);

            if (pos > 3) {
                layoutManager.setStackFromEnd(true);
            }
        } else if (landingPosition == ArticleDetailActivity.LANDING_POSITION_MEDIA) {
            pos = adapter.getPositionByType(CommentRecyclerViewAdapter.Type.CONTENT_IMAGE) + presenter.getMediaPosition();
        }

        if (pos != 0) {
            layoutManager.scrollToPositionWithOffset(pos, 0);
        }
    }

    /**
     * Needs the adapter set in onActivityStart. A list of zero or one item is not scrolled.
     */
    public void scrollToLastComment() {
        int count = recyclerView.getAdapter().getItemCount();
        int maxScrollY = count - 1;
        if (maxScrollY > 0) {
            recyclerView.smoothScrollToPosition(maxScrollY);
        }
    }

    public void setLoading(boolean loading) {
        commentAutoCompleteTextView.setEnabled(!loading);
        btPost.setEnabled(!loading);
    }

    public void setOnLastItemVisibleListener(ArticleDetailPresenterImpl.OnLastItemVisibleListener onLastItemVisible) {
        this.onLastItemVisible = onLastItemVisible;
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener refreshListener) {
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    public void showMediaPreview(boolean show) {
        // Does nothing when the preview is already in the requested state.
        if (show == isStickerPreviewVisible()) {
            return;
        }
        rlMediaPreview.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showRestrictionDialog(int stringId) {
        String message = getActivity().getResources().getString(stringId);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
            }
        };
        // The dialog's action does nothing, so it only shows the message; the third argument is
        // true here, unlike the error dialogs.
        showDialog(message, runnable, true);
    }

    public void showStickerDialog(boolean show) {

        // stickerFragment may be null.
        if (stickerFragment == null) return;

        if (show) {
            stickerFragment.showStickerDialog(commentAutoCompleteTextView, (FragmentActivity) getActivity());
        } else {
            stickerFragment.hideStickerDialog();
        }
    }

    public void showSwipeProgress() {
        refreshLayout.setRefreshing(true);
    }

    /**
     * When the last visible position is the footer, scrolls toward the top by the last child's
     * height. For example, a top of 1500 and a bottom of 1620 give scrollBy(0, -120).
     */
    public void updateComments() {
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();

        if (presenter.getCommentRecyclerViewAdapter().isFooterPosition(lastVisibleItemPosition)) {
            int childCount = recyclerView.getChildCount();
              View lastChild = recyclerView.getChildAt(childCount - 1);

            int top = lastChild.getTop();
            int bottom = lastChild.getBottom();
            recyclerView.scrollBy(0, top - bottom);
        }

    }

    public void updateViewState() {

        // Posting is blocked only when the text is null or blank and neither a sticker nor a photo
        // is attached.
        boolean disablePostButton = commentAutoCompleteTextView == null ||
                commentAutoCompleteTextView.getText() == null ||
                commentAutoCompleteTextView.getText().toString().trim().length() == 0;

        disablePostButton = disablePostButton && selectedSticker == null && selectedPhoto == null;

        // While the keyboard is open, the post button always shows, though it may be disabled.
        // When the keyboard is closed and there is nothing to post, the button hides, the hint
        // comes back and the input loses focus.
        if (iskeyboardShown) {
            btPost.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            commentAutoCompleteTextView.setHint("");
        } else {
            if (disablePostButton) {
                btPost.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                commentAutoCompleteTextView.setHint(R.string.comment_hint);
                commentAutoCompleteTextView.clearFocus();
            } else {
                btPost.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
        }

        btPost.setEnabled(!disablePostButton);

        // Only a sticker reduces the allowed text length; a photo does not. For example, with a
        // maximum of 1000 and a sticker, maxLength is 990, and 995 characters of text become
        // delete(990, 995), trimming to 990. Without a sticker and within the maximum, the delete
        // range is empty.
        int maxLength = Policy.MAX_COMMENT_LENGTH - ((selectedSticker != null) ? STICKER_TEXT.length() : 0);
        commentAutoCompleteTextView.getText()
                .delete(Math.min(commentAutoCompleteTextView.length(), maxLength),
                        Math.min(commentAutoCompleteTextView.length(), Policy.MAX_COMMENT_LENGTH));
        // Replaces any earlier input filters with one length filter, so further typing stops at
        // maxLength.
        commentAutoCompleteTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
