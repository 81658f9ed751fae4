/*
 * Shows one sticker set's resources in a ViewPager as pages of a fixed-size grid, and reports a
 * tapped sticker to a dialog listener. The short constructor picks the item set, falling back to
 * the first stored entity. The long constructor sizes the grid from the given width and height and
 * derives the page count. Each page inflates itemCountLimit cells through getView, and cells past
 * the end are left blank. Taps record the selected resource and its image view so
 * removeSelectedSticker can later reset that view's background.
 */
package com.kakao.channel.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.widget.FloatingLayout;
import com.kakao.digital_item.StoreManager;
import com.kakao.digital_item.data.ItemEntity;
import com.kakao.digital_item.data.ItemResource;
import com.kakao.digital_item.imageloader.ItemImageLoader;
import com.kakao.digital_item.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class StickerResourcePagerAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * Upper bound for rows per page; the row count derived from the height is clamped to the range
     * 1 to 3.
     */
    private static final int MAX_ROW_COUNT = 3;
    private StickerDialogLayout.LayoutListener listener;
    /**
     * Replaced by the chosen entity's resource list in the short constructor; a cell's index into
     * it is the page index times itemCountLimit plus the cell offset.
     */
    private List<ItemResource> resources = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * Computed once in the long constructor, and getCount returns it unchanged afterwards.
     */
    private int pageCount;
    private int itemCountLimit;
    private int columnCount;
    private int rowCount;

    @Nullable
    private ItemResource selectedItemResource;

    @Nullable
    private ImageView ivSelectedItemResource;

    /**
     * Delegates first so resources is loaded before the page count is derived. For example, with
     * width 1000, total view padding 40 and item width 120, columns are (1000 - 40) / 120 = 8;
     * height 500 with item height 150 gives 3 rows, so 24 stickers fit per page, and 50 stickers
     * need ceil(50 / 24) = 3 pages.
     */
    public StickerResourcePagerAdapter(@NonNull Context context, int width, int height, String itemId, @NonNull StickerDialogLayout.LayoutListener listener, @Nullable ItemResource selectedItemResource) {
        this(context, itemId);
        this.listener = listener;

        int paddingEmoticonGrid = 2 * context.getResources().getDimensionPixelSize(R.dimen.emoticon_grid_padding);
        int paddingEmoticonView = 2 * context.getResources().getDimensionPixelSize(R.dimen.emoticon_view_padding);
        int emoticonWidth = context.getResources().getDimensionPixelSize(R.dimen.emoticon_width);
        int emoticonHeight = context.getResources().getDimensionPixelSize(R.dimen.emoticon_height);
        int itemWidth = emoticonWidth + paddingEmoticonGrid;
        int itemHeight = emoticonHeight + paddingEmoticonGrid;

        columnCount = (width - paddingEmoticonView) / itemWidth;
        rowCount = height / itemHeight;
        // Taller areas still show at most three rows, and an area shorter than one item still gets
        // one row.
        if (rowCount > MAX_ROW_COUNT) {
            rowCount = MAX_ROW_COUNT;
        } else if (rowCount == 0) {
            rowCount = 1;
        }

        itemCountLimit = rowCount * columnCount;


        Logger.d("rowCount %d, rowColumCount %d", rowCount, columnCount);

        pageCount = (int) Math.ceil((double) resources.size() / itemCountLimit);
        this.selectedItemResource = selectedItemResource;
    }

    public StickerResourcePagerAdapter(@NonNull Context context, String itemId) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);



        // A missing entity falls back to the first stored one, and that choice is saved as the
        // selected tab with index 0 so the stored preference matches what is shown.
        ItemEntity targetItemEntity = StoreManager.getInstance().getItemManagedService().findEntity(itemId);
        if(targetItemEntity == null) {
            targetItemEntity = StoreManager.getInstance().getItemManagedService().getEntities().get(0);
            DigitalItemPreference.getInstance().setSelectedSickerTabAndIndex(targetItemEntity.getItemId(), 0);
        }
        resources = targetItemEntity.getItemData().getResourceList();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public ItemResource getItem(int position) {
        return resources.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public View getView(int position, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.view_sticon_item, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder();
        view.setTag(viewHolder);

        viewHolder.image = view.findViewById(R.id.emoticon_icon);
        // Cleared first so a cell never shows a stale bitmap before the loader sets one.
        viewHolder.image.setImageBitmap(null);

        // Positions past the end give an empty cell with no resource and no click listener, so the
        // last page keeps the full grid shape.
        if (position >= resources.size()) {
            return view;
        }

        // data
        ItemResource itemResource = getItem(position);
        viewHolder.resource = itemResource;

        // event 리스너 달기
        view.setOnClickListener(this);

        // image 로드
        ItemImageLoader.getInstance().displayImage(viewHolder.image, itemResource.getPath());

        // Remembers the image view of the preselected resource so removeSelectedSticker can reset
        // it.
        if(itemResource.equals(this.selectedItemResource)) {
            ivSelectedItemResource = viewHolder.image;
        }

        return view;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.purchase_emoticon_view, container, false);

        FloatingLayout root = view.findViewById(R.id.root);

        // With 24 cells per page, page 2 covers resource indices 48 through 71.
        int firstIndex = position * itemCountLimit;
        for (int i = 0; i < itemCountLimit; i++) {
            root.addView(getView(firstIndex + i, root));
        }

        container.addView(view);

        return view;
    }

    @Override
    public void onClick(View view) {
        // 클릭 이벤트 처리
        int id = view.getId();

        // Only views whose id is emoticon_icon are handled, and the ViewHolder is read from the
        // tag that getView set on the same inflated view. The action log is written even when no
        // listener or tag is present.
        if (id == R.id.emoticon_icon) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (listener != null && viewHolder != null) {
                selectedItemResource = viewHolder.resource;
                ivSelectedItemResource = viewHolder.image;
                listener.onStickerSelection(viewHolder.resource);
            }

            // log
            ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_269);
        }
    }

    private static class ViewHolder {
        ImageView image;
        ItemResource resource;
    }

    /**
     * Clears the stored selection and makes the remembered image view's background transparent;
     * the view reference itself is kept.
     */
    public void removeSelectedSticker() {
        selectedItemResource = null;
        if(ivSelectedItemResource != null) {
            ivSelectedItemResource.setBackgroundResource(android.R.color.transparent);
        }
    }
}
