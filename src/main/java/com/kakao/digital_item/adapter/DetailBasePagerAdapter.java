/*
 * Supplies ViewPager pages for an item detail screen. The subclass's content pages are counted
 * first, followed by pages for related brands and one event page when the item has an event image.
 * instantiateItem hands every position to getContentView, which must add its view to the
 * container, because destroyItem removes that same view and isViewFromObject matches it by
 * identity.
 */
package com.kakao.digital_item.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.kakao.digital_item.imageloader.ImageLoadService;
import com.kakao.itemstore.data.CategoryItem;
import com.kakao.itemstore.data.ItemDetailInfo;

abstract public class DetailBasePagerAdapter extends PagerAdapter {
    /**
     * Banner design size of 720x228, used only for its aspect ratio.
     */
    private static final int BANNER_HEIGHT = 228;
    private static final int BANNER_WIDTH = 720;
    /**
     * Related brands shown per page.
     */
    private static final int MAX_RELATED_CONTENTS_COUNT = 3;

    protected ImageLoadService imageLoadService;
    private OnRelatedPanelItemClickListener panelClickListener;
    private int brandPageCount;
    private boolean hasEvent;

    protected final Context context;
    protected final ItemDetailInfo data;
    protected final LayoutInflater layoutInflater;

    public DetailBasePagerAdapter(Context context, ItemDetailInfo data, ImageLoadService imageLoadService) {
        this.context = context;
        this.imageLoadService = imageLoadService;
        this.data = data;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // An empty or null event path adds no event page.
        hasEvent = !TextUtils.isEmpty(data.getEventImagePath());

        int relatedContentsCount = data.getBrands().size();
        if (relatedContentsCount > 0) {
            // Ceiling division: 7 brands give 2 full pages plus 1 for the remainder, 3 in all;
            // with no brands the count stays 0.
            int pageCount = relatedContentsCount / MAX_RELATED_CONTENTS_COUNT;
            boolean mod = relatedContentsCount % MAX_RELATED_CONTENTS_COUNT > 0;
            brandPageCount = pageCount + (mod ? 1 : 0);
        }
    }

    private void setBannerSize(ImageView bannerImage, int screenWidth) {
        // Fits the banner to the screen width less 28dp of side margins, keeping its ratio: on a
        // 1080px screen at density 3, 1080 - 84 = 996, rate 1.383, height 315.
        float marginTotalSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f + 14f, context.getResources().getDisplayMetrics());
        int adjustedWidth = (int) (screenWidth - marginTotalSize);
        float rate = adjustedWidth / (float) BANNER_WIDTH;
        int adjustedHeight = (int) (rate * BANNER_HEIGHT);

        bannerImage.getLayoutParams().height = adjustedHeight;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        int count = getContentViewCount() + brandPageCount;
        if (hasEvent) {
            count++;
        }
        return count;
    }

    protected abstract View getContentView(ViewGroup container, int position);

    protected abstract int getContentViewCount();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return getContentView(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setOnRelatedPanelItemClickListener(OnRelatedPanelItemClickListener panelClickListener) {
        this.panelClickListener = panelClickListener;
    }

    public interface OnRelatedPanelItemClickListener {
        void onRelatedPanelItemClicked(CategoryItem item, String traceId);
    }

}
