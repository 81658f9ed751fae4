/*
 * Supplies the pages of the image viewer's ViewPager from a list of image URIs and an optional
 * matching list of thumbnail URIs. instantiateItem inflates a page, and drawImage loads the full
 * image with Glide, showing the thumbnail first and a progress bar until loading ends. Taps and
 * pinch-zoom changes on a page are reported to the LayoutListener. destroyItem detaches listeners
 * and the drawable before removing the page, and getItemPosition forces every page to be rebuilt
 * whenever the data changes.
 */
package com.kakao.channel.media.image;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kakao.base.layout.DialogHelper;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.glide.GlideRequest;
import com.kakao.channel.common.widget.BoundingPinchZoomImageView;

import java.util.List;

public class MultipleImageViewerNumberedPagerAdapter extends PagerAdapter {
    private Activity context;
    private boolean isFirstPageLoaded;
    private List<String> data;
    private List<String> thumbnailUris;
    private DialogHelper dialogHelper;

    private LayoutListener listener;

    public interface LayoutListener {
        void onClickImage(int position);

        void onScaleChanged(float scaleFactor);
    }

    public MultipleImageViewerNumberedPagerAdapter(Activity context) {
        this.context = context;
        isFirstPageLoaded = false;
        dialogHelper = new DialogHelper(context);
    }

    /**
     * position is captured so that a tap reports the page it happened on.
     */
    private void drawImage(View view, String uri, String thumbnailUri, final int position) {
        final BoundingPinchZoomImageView previewView = view.findViewById(R.id.iv_preview);
        final ProgressBar progressBar = view.findViewById(R.id.pb_loading);

        previewView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // An empty or null thumbnail URI gives no thumbnail request, so only the full image is
        // loaded.
        GlideRequest<Drawable> thumbnailRequest = !TextUtils.isEmpty(thumbnailUri) ?
                GlideApp.with(context)
                        .load(thumbnailUri)
                        .apply(Consts.THUMBNAIL_OPTIONS) : null;

        GlideApp
                .with(context)
                .load(uri)
                .thumbnail(thumbnailRequest)
                .apply(Consts.DETAIL_IMAGE_VIEW_OPTIONS)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The spinner is hidden on failure as well as on success, so it does not
                        // stay on screen once this request finishes.
                        progressBar.setVisibility(View.GONE);
                        // Returning false leaves Glide to update the target as usual, for example
                        // with its error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(previewView);

        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickImage(position);
                }
            }
        });
        previewView.setOnScaleChangeListener(new BoundingPinchZoomImageView.OnScaleChangeListener() {
            @Override
            public void onScaleChanged(BoundingPinchZoomImageView view, float scaleFactor) {
                listener.onScaleChanged(scaleFactor);
            }
        });
    }

    /**
     * Clearing the drawable's callback and the view's image drops the links between the drawable
     * and this view once the page is gone.
     */
    private void releaseView(ImageView imageView) {
        imageView.setOnClickListener(null);
        Drawable d = imageView.getDrawable();
        if (d != null) {
            d.setCallback(null);
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, final int position, final Object object) {
        // Any exception thrown while releasing or removing the page is caught and ignored.
        try {
            View pagerItem = (View) object;
            BoundingPinchZoomImageView imageView = pagerItem.findViewById(R.id.iv_preview);
            imageView.setOnScaleChangeListener(null);
            releaseView(imageView);
            container.removeView(pagerItem);
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        // No data set yet means an empty pager.
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    public String getItem(int position) {
        // Out-of-range requests give null: with 3 items, getItem(3) returns null.
        if (getCount() == 0 || position >= getCount()) {
            return null;
        }
        return data.get(position);
    }

    public void setData(List<String> data, List<String> thumbnailUris) {
        // The lists are kept by reference, not copied here.
        this.data = data;
        this.thumbnailUris = thumbnailUris;
        notifyDataSetChanged();
    }

    public void setLayoutListener(LayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View pagerItem = LayoutInflater.from(context).inflate(R.layout.multiple_image_viewer_item, container, false);
        BoundingPinchZoomImageView image = pagerItem.findViewById(R.id.iv_preview);
        // drawImage sets it visible again straight away.
        image.setVisibility(View.GONE);
        // thumbnailUris, when present, must have an entry at every position of data.
        drawImage(pagerItem, data.get(position), thumbnailUris != null ? thumbnailUris.get(position) : null, position);
        container.addView(pagerItem);
        return pagerItem;
    }

    // Forces every page to be recreated on notifyDataSetChanged().
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
