/*
 * Shows one media page of the caption editor: an image loaded with Glide above an EditText whose
 * text is copied into the page's CaptionMediaItem on every change. Listeners set up in the
 * constructor guess from layout size changes whether the soft keyboard is open. They scroll to the
 * bottom when the size jumps, and they hide the keyboard when the user drags the content back up.
 * prevPosition, softkeyShown and scrollViewTouched are the state these listeners share. bind()
 * must run before any typing, since the text watcher writes to the bound item.
 */
package com.kakao.channel.posting.caption;

import android.app.Activity;
import android.app.Service;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.base.util.ViewUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.glide.GlideApp;
import com.squareup.phrase.Phrase;

@LayoutId(R.layout.caption_media_picker_item)
public class CaptionItemLayout extends BaseLayout {
    private CaptionPagerAdapter.CaptionMediaItem item;
    @BindView(R.id.iv_image) ImageView ivImage;
    @BindView(R.id.iv_load_failed) ImageView ivLoadFailed;
    @BindView(R.id.et_caption) EditText etCaption;
    @BindView(R.id.scroll_view) ScrollView scrollView;
    @BindView(R.id.tv_count) TextView tvCount;

    /**
     * Last seen scroll Y, compared on each scroll event to tell whether the content moved up or
     * down.
     */
    private int prevPosition = 0;
    /**
     * Set by the layout-change heuristic and cleared when a scroll hides the keyboard.
     */
    private boolean softkeyShown = false;
    /**
     * True while a finger is down on the scroll view, so scrolls the user does not drag can never
     * hide the keyboard.
     */
    private boolean scrollViewTouched = false;

    public CaptionItemLayout(Activity activity) {
        super(activity);
        // The scroll listener is added after the first layout pass, and this one-shot listener
        // then removes itself, so the scroll listener is registered only once.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        scrollView.setSmoothScrollingEnabled(false);
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The keyboard is assumed open when the bottom edge moved up, or when it sits more
                // than 200dp above the screen height. For example, on a 1920px screen at 3x
                // density, any bottom below 1320px counts.
                if (oldBottom > bottom || bottom < getContext().getResources().getDisplayMetrics().heightPixels - ViewUtils.dipToPixel(getContext(), 200)) {
                    softkeyShown = true;
                }

                // A size change of more than 100dp scrolls the content to its bottom. The scroll
                // is posted so it runs after the new layout is applied.
                if (Math.abs(oldBottom - bottom) > ViewUtils.dipToPixel(getContext(), 100)) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }

            }
        });

        etCaption.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Copies the whole text into the bound item on every change, then refreshes the
                // counter. The 80 passed as max_count only feeds the label text.
                item.setCaption(etCaption.getText().toString());
                tvCount.setText(Html.fromHtml(Phrase.from(getContext(), R.string.image_caption_count).put("count", charSequence.length()).put("max_count", 80).format().toString()));

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Newlines become spaces. The replacement keeps the length, so the saved cursor
                // index stays valid. The setText call re-enters this watcher, but the new text has
                // no newline, so it stops after one round.
                if (editable.toString().contains("\n")) {
                    int selection = etCaption.getSelectionEnd();
                    etCaption.setText(editable.toString().replace("\n", " "));
                    etCaption.setSelection(selection);
                }
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                        || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    scrollViewTouched = true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL
                        || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    scrollViewTouched = false;
                }
                // Returning false lets the scroll view still handle the touch; this listener only
                // observes it.
                return false;
            }
        });
    }

    /**
     * The cursor is placed at the end unless the caption is null. When there is no display path,
     * the item's URI is loaded instead.
     */
    public void bind(CaptionPagerAdapter.CaptionMediaItem item) {
        this.item = item;
        etCaption.setText(item.getCaption());
        if (item.getCaption() != null) {
            etCaption.setSelection(item.getCaption().length());
        }
        String path = item.getMediaItem().getDisplayImagePath();
        String uri = null;
        if (path == null) {
            uri = item.getUri().toString();
        } else {
            uri = path;
        }
        // onLoadFailed returns true, so Glide skips its own error handling on the target and the
        // failure icon is shown instead. A successful load hides the icon again.
        GlideApp.with(getActivity())
                .load(uri)
                .apply(Consts.ARTICLE_IMAGE_OPTIONS)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        ivLoadFailed.setVisibility(View.VISIBLE);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ivLoadFailed.setVisibility(View.GONE);
                        return false;
                    }
                }).into(ivImage);

    }

    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Hides the keyboard only when it is flagged as shown, a finger is down and the scroll
            // Y dropped, for example from 300 to 250. prevPosition is updated on every event
            // either way.
            if (softkeyShown && scrollViewTouched && prevPosition > scrollView.getScrollY()) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                softkeyShown = false;
            }
            prevPosition = scrollView.getScrollY();
        }
    };

    public String getEditText() {
        return etCaption.getText().toString();
    }

    /**
     * Making the field focusable needs both calls, because setFocusable(false) also clears
     * focusable-in-touch-mode.
     */
    public void setFocusable(boolean focusable) {
        if (focusable) {
            etCaption.setFocusable(true);
            etCaption.setFocusableInTouchMode(true);
        } else {
            etCaption.setFocusable(false);
        }
    }

    public void setFocus() {
        etCaption.setFocusable(true);
        etCaption.setFocusableInTouchMode(true);
        etCaption.requestFocus();
        // Integer math divides before it multiplies: on a 1920px screen the threshold is 640*2 =
        // 1280px, and a shorter scroll view is scrolled to the bottom.
        if (scrollView.getHeight() < getContext().getResources().getDisplayMetrics().heightPixels / 3 * 2) {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }
}
