/*
 * Shows a swipeable full-screen gallery of images with a caption, top and bottom overlay layers,
 * previous/next indicator buttons, and save and close buttons. bind() creates the pager adapter
 * once, loads the URI lists from the MediaMetaInfo, jumps to the start page and keeps the caption
 * in step with page changes. Taps on the pager, or on an image when saving is allowed, slide both
 * overlays in or out together. Save and close clicks are logged and passed on to the
 * LayoutListener set through setLayoutListener.
 */
package com.kakao.channel.media.image;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.kakao.base.annotation.ActionCode;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.base.util.ViewUtils;
import com.kakao.channel.R;
import com.kakao.channel.article.MediaMetaInfo;
import com.kakao.channel.common.constant.IulogConsts.Action;

import java.lang.ref.WeakReference;

@LayoutId(R.layout.multiple_image_viewer_activity)
public class MultipleImageViewerLayout extends BaseLayout implements MultipleImageViewerNumberedPagerAdapter.LayoutListener {

    @BindView(R.id.vp_images)
    ViewPager vpImages;

    @BindView(R.id.top_layer)
    View topLayer;

    @BindView(R.id.bottom_layer)
    View bottomLayer;

    @ActionCode(Action.A_65)
    @BindView(R.id.iv_close)
    View ivClose;

    @ActionCode(Action.A_172)
    @BindView(R.id.download_image)
    View lvSave;

    @BindView(R.id.previous)
    View previousImage;

    @BindView(R.id.next)
    View nextImage;

    @ActionCode(Action.A_346)
    @BindView(R.id.caption)
    TextView captionView;

    /**
     * One shared instance, so toggleIndicatorButton can cancel a pending hide with removeCallbacks
     * before posting a new one.
     */
    final IndicatorCallback callback = new IndicatorCallback(this);

    /**
     * Created on the first bind() and reused by later binds; null until then, which the save and
     * configuration handlers check.
     */
    private MultipleImageViewerNumberedPagerAdapter adapter;

    private boolean allowSave;

    private LayoutListener listener;

    public enum ViewType {
        NORMAL, ORIGINAL
    }

    public MultipleImageViewerLayout(Activity activity) {
        super(activity);
        // Keeps 16dp between neighbouring pages, with one page kept loaded on each side of the
        // current one.
        vpImages.setPageMargin(ViewUtils.dipToPixel(getContext(), 16.0F));
        vpImages.setOffscreenPageLimit(1);
        vpImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBottomVisibility();
            }
        });
        lvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionlog(Action.A_172);
                if (listener != null && adapter != null) {
                    // getItem returns null for a position past the data, so onSaveImage can
                    // receive null when the adapter has no items.
                    String uri = adapter.getItem(vpImages.getCurrentItem());
                    listener.onSaveImage(uri);
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionlog(Action.A_65);
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    private void hideIndicatorButton() {
        previousImage.setVisibility(View.GONE);
        nextImage.setVisibility(View.GONE);
    }

    /**
     * Uses the top layer's visibility as the shared state, so both layers move together; each
     * animation starts before the visibility change so the exit animation still plays.
     */
    private void toggleBottomVisibility() {
        if (topLayer.getVisibility() == View.VISIBLE) {
            topLayer.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_up_out));
            topLayer.setVisibility(View.GONE);
            bottomLayer.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_down_out));
            bottomLayer.setVisibility(View.GONE);
        } else {
            topLayer.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_down_in));
            topLayer.setVisibility(View.VISIBLE);
            bottomLayer.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_up_in));
            bottomLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If the buttons are already visible, this restarts the 1500 ms timer after which
     * IndicatorCallback hides them; otherwise it only shows them, with no hide scheduled.
     */
    private void toggleIndicatorButton() {
        previousImage.removeCallbacks(callback);
        if (previousImage.getVisibility() == View.VISIBLE) {
            previousImage.postDelayed(callback, 1500);
        } else {
            previousImage.setVisibility(View.VISIBLE);
            nextImage.setVisibility(View.VISIBLE);
        }
    }

    public void bind(final MediaMetaInfo metaInfo, int initialPosition, boolean allowSave) {
        if (adapter == null) {
            adapter = new MultipleImageViewerNumberedPagerAdapter(getActivity());
            adapter.setLayoutListener(this);
            vpImages.setAdapter(adapter);
        }

        adapter.setData(metaInfo.getUris(), metaInfo.getThumbnailUris());
        // Positions outside the data are ignored: with 3 images, an initialPosition of 3 or -1
        // leaves the page, indicator buttons, caption and page listener untouched, though
        // allowSave is still stored.
        if (initialPosition >= 0 && initialPosition < adapter.getCount()) {
            vpImages.setCurrentItem(initialPosition);

            if (metaInfo.getUris().size() == 1) {
                hideIndicatorButton();
            } else {
                toggleIndicatorButton();
            }

            vpImages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Expects getCaptions() to have an entry for every image position, just like
                    // the URI list.
                    captionView.setText(metaInfo.getCaptions().get(position));
                    actionlog(Action.A_209);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // The page listener is added after setCurrentItem, so it does not report the start
            // page; that page's caption is set here directly.
            captionView.setText(metaInfo.getCaptions().get(initialPosition));
        }

        this.allowSave = allowSave;
    }

    /**
     * Called by the adapter when an image view is tapped; it toggles the overlays only when saving
     * is allowed.
     */
    @Override
    public void onClickImage(int position) {
        if (allowSave) {
            toggleBottomVisibility();
        }
    }

    /**
     * Because the adapter's getItemPosition returns POSITION_NONE, this rebuilds every page and
     * reloads its image for the new configuration.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScaleChanged(float scaleFactor) {
    }

    public void setLayoutListener(LayoutListener listener) {
        this.listener = listener;
    }

    public interface LayoutListener {
        void onSaveImage(String uri);

        void onClose();
    }

    /**
     * Hides the previous/next indicator buttons with an animation; holds the layout weakly
     * so a pending callback does not keep it alive.
     */
    static final class IndicatorCallback implements Runnable {

        final WeakReference<MultipleImageViewerLayout> reference;

        public IndicatorCallback(MultipleImageViewerLayout layout) {
            reference = new WeakReference<>(layout);
        }

        @Override
        public void run() {
            // The reference is cleared once the layout is collected, and the run then does
            // nothing.
            if (reference.get() != null) {
                MultipleImageViewerLayout layout = reference.get();
                layout.previousImage.startAnimation(AnimationUtils.loadAnimation(layout.getContext(), R.anim.anim_left_out));
                layout.nextImage.startAnimation(AnimationUtils.loadAnimation(layout.getContext(), R.anim.anim_right_out));
                // The exit animations are started before hideIndicatorButton sets the buttons to
                // GONE.
                layout.hideIndicatorButton();
            }
        }
    }
}
