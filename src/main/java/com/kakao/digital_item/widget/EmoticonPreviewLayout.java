/*
 * Shows a preview of an emoticon item inside this layout, which can also hold ImageButton and
 * TextView children that are left alone. setEmoticonResource reuses an earlier preview child whose
 * tagged ItemResource has the same type, removes those of other types, or inflates a new one. The
 * item kept in the tag decides whether to replay the animation for the same item or load a new
 * image. With auto hiding on, each call restarts a five-second timer that notifies a listener, and
 * detaching cancels that timer. onLayout can shift the preview child up with negative top padding
 * when the layout is shorter than its expected height.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakao.channel.R;
import com.kakao.digital_item.data.ItemResource;
import com.kakao.digital_item.data.ItemResource.Type;
import com.kakao.digital_item.imageloader.ItemImageLoader;

public final class EmoticonPreviewLayout extends RelativeLayout {
    private static final int ONE_SECOND = 1000;
    private static final int FIVE_SECONDS = 5 * ONE_SECOND;

    private Animation animation;
    private Runnable autoHidingRunnable;
    /**
     * Expected height in pixels from a dimension resource; onLayout compares the actual height
     * against it.
     */
    private int height;
    private OnAutoHidingListener onAutoHidingListener;
    private boolean autoHiding;
    /**
     * Top padding given to newly inflated preview children, copied from the last padding onLayout
     * set so a replacement child keeps the same offset.
     */
    private int childViewPaddingTop;
    private boolean autoPadding = false;

    public interface OnAutoHidingListener {
        void onAutoHided();
    }

    public EmoticonPreviewLayout(Context context) {
        super(context);
        init();
    }

    public EmoticonPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmoticonPreviewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setAutoHiding(boolean isAutoHiding) {
        autoHiding = isAutoHiding;
    }

    public void setOnAutoHidingListener(OnAutoHidingListener l) {
        onAutoHidingListener = l;
    }

    /**
     * Every type currently maps to the sticker layout; the view is inflated without a parent, so
     * the caller must add it.
     */
    private View getChildLayout(Type type) {
        int layoutRes;

        switch (type) {
            case STICKER:
            default:
                layoutRes = R.layout.emoticon_preview_item_sticker;
                break;
        }

        View v = inflate(getContext(), layoutRes, null);
        v.setPadding(0, childViewPaddingTop, 0, 0);

        return v;
    }

    /**
     * Hides the image before the caller removes the child.
     */
    private void hideEmoticon(View view, Type type) {
        switch (type) {
            case STICKER:
            default:
                view.findViewById(R.id.sticker_image).setVisibility(View.GONE);
                break;
        }
    }

    private void init() {
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.emoticon_preview_anim);
        height = Math.round(getResources().getDimension(R.dimen.emoticon_preview_layout_height));
    }

    private void notifyAutoHiding() {
        if (onAutoHidingListener != null) {
            onAutoHidingListener.onAutoHided();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending timer so the listener is not notified after the view has left the
        // window.
        stopHidingAnimation();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed && autoPadding) {
            boolean requestLayout = false;
            View target = null;
            // The loop stops at the first child that is null or is neither an ImageButton nor a
            // TextView.
            for (int i = 0; i < getChildCount(); i++) {
                target = getChildAt(i);
                if (target == null || !(target instanceof ImageButton)
                        && !(target instanceof TextView)) {
                    break;
                }
            }

            if (target != null) {
                int adjustedHeight = b - t;
                // A 10-pixel shortfall is tolerated. For an expected 200 px and an actual 150 px,
                // the padding is -(50)/2 = -25, which moves the content up by half the missing
                // height.
                if (adjustedHeight < height - 10) {
                    int adjustedPadding = -(height - adjustedHeight) / 2;
                    if (target.getPaddingTop() != adjustedPadding) {
                        target.setPadding(0, adjustedPadding, 0, 0);
                        requestLayout = true;
                    }
                } else {
                    // Once the layout is tall enough again, a negative offset is reset to zero.
                    if (target.getPaddingTop() < 0) {
                        target.setPadding(0, 0, 0, 0);
                        requestLayout = true;
                    }
                }

                if (requestLayout) {
                    // Stores the new padding so children inflated later by getChildLayout start
                    // with the same offset.
                    childViewPaddingTop = target.getPaddingTop();
                    final View v = target;
                    // The relayout is posted rather than requested inside the current layout pass.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            v.requestLayout();
                        }
                    });
                }
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    public void setEmoticonResource(ItemResource data) {
        Type type = data.getType();
        int childCount = getChildCount();
        View stickerLayout = null;
        ItemResource oldData = null;
        Object tag;
        // find out same type sticker layout from previously added layout.
        // before target layout remove hide and remove.
        for (int i = 0; i < childCount; i++) {
            stickerLayout = getChildAt(i);
            if (stickerLayout == null || (stickerLayout instanceof ImageButton)
                    || (stickerLayout instanceof TextView)) {
                stickerLayout = null;
            } else if ((tag = stickerLayout.getTag()) != null) {
                oldData = (ItemResource) tag;
                if (oldData.getType() == type) {
                    break;
                } else {
                    hideEmoticon(stickerLayout, oldData.getType());
                    removeView(stickerLayout);
                    // Removal shifts later children down by one, so the same index is checked
                    // again.
                    i--;
                    stickerLayout = null;
                }
            }
        }

        // add new layout if there is no layout.
        if (stickerLayout == null) {
            stickerLayout = getChildLayout(type);
            // A fresh child normally has no tag, so oldData becomes null and the new image is
            // loaded below.
            oldData = (ItemResource) stickerLayout.getTag();
            addView(stickerLayout);
        }

        // Cancels any pending notification while the preview is updated; it is restarted at the
        // end.
        if (autoHiding) {
            stopHidingAnimation();
        }

        View view;
        switch (type) {
            case STICKER:
            default:
                view = stickerLayout.findViewById(R.id.sticker_image);
                view.setVisibility(View.VISIBLE);
                break;
        }

        // For the same item, the image is already loaded, so the layout is made visible and the
        // animation replays. For a new item, the image is first cleared to a transparent drawable
        // so the old picture is not shown while the loader fetches the new URL.
        if (oldData != null && oldData.equals(data)) {
            setVisibility(VISIBLE);
            stickerLayout.setTag(data);
            stickerLayout.startAnimation(animation);
        } else {
            stickerLayout.setTag(data);
            ((ImageView) view).setImageResource(R.drawable.transparent);
            ItemImageLoader.getInstance().displayImage(((ImageView) view), data.getImageUrl());
        }
        if (autoHiding) {
            // The listener is notified five seconds after the preview is shown.
            startHidingAnimation(FIVE_SECONDS);
        }
    }

    /**
     * stopHidingAnimation clears the runnable, so a new one is created and posted on every call.
     */
    private void startHidingAnimation(int delayTime) {
        stopHidingAnimation();
        if (autoHidingRunnable == null) {
            autoHidingRunnable = new Runnable() {
                @Override
                public void run() {
                    notifyAutoHiding();
                }
            };
        }
        postDelayed(autoHidingRunnable, delayTime);
    }

    private void stopHidingAnimation() {
        if (autoHidingRunnable != null) {
            removeCallbacks(autoHidingRunnable);
            autoHidingRunnable = null;
        }
    }
}
