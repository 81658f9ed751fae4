/*
 * Backs a paged ListView of store items, each row showing title, duration, thumbnail, badge and a
 * download control, with an extra last row that shows a spinner while the next page loads or a
 * retry button after it fails. Callers append pages with addItems and move requestType through
 * setListRequestType. getView asks the load-more listener for the next page once the rows being
 * drawn pass the first third. A download click asks the server to grant the item, then starts it
 * on the shared ItemDownloadService. That service's progress, completion, cancel and failure
 * callbacks update the matching visible row, found through setListView.
 */
package com.kakao.digital_item.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.ActivityScreenEvent;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.digital_item.StoreManager;
import com.kakao.digital_item.download.ItemDownloadListener;
import com.kakao.digital_item.download.ItemDownloadService;
import com.kakao.digital_item.imageloader.ImageLoadService;
import com.kakao.digital_item.utils.NotificationUtil;
import com.kakao.digital_item.widget.LoadingIconView;
import com.kakao.itemstore.ItemStore.Category;
import com.kakao.itemstore.data.CategoryItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract public class CategoryItemListAdapter extends BaseAdapter implements ItemDownloadListener {
    /**
     * State of the next-page request: any value other than COMPLETE adds the footer row, and FAIL
     * turns that row into a retry button.
     */
    public enum RequestType {
        REQUESTING, COMPLETE, FAIL
    }

    /**
     * Item rows and the footer row are recycled separately, so this count must match the two types
     * getItemViewType returns.
     */
    protected static final int VIEW_TYPE_COUNT = 2;
    protected static final int VIEW_TYPE_ITEM = 0;
    protected static final int VIEW_TYPE_LOADING = 1;

    protected final Context context;
    protected final ImageLoadService imageLoadService;
    protected final LayoutInflater layoutInflater;
    /**
     * Only used to find on-screen rows in the download callbacks; while it is null those callbacks
     * do nothing.
     */
    private ListView listView;
    private List<CategoryItem> data;
    private CategoryItemLoadMoreListener loadMoreListener;
    /**
     * With HOT the titles get a rank prefix in fillView.
     */
    protected Category category = Category.NEW;
    private RequestType requestType = RequestType.COMPLETE;

    public CategoryItemListAdapter(Context context, ImageLoadService imageLoadService) {
        this.context = context;
        this.imageLoadService = imageLoadService;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The item is first granted through the free-item API, and the download starts only on
     * success; the zero-byte progress call right after shows the progress bar at 0% at once. An
     * API error goes to onDownloadFailed, which shows a toast and resets the row.
     */
    private void downloadButtonClicked(final CategoryItem item) {
        Api.DIGITAL_ITEM_SERVICE.freeItem(item.getId()).enqueue(new ApiListener<Void>() {
            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int httpStatusCode) {
                onDownloadFailed(item.getId());
            }

            @Override
            public void onApiSuccess(Void data) {
                StoreManager.getInstance().getItemDownloadService().download(
                        item.getId(),
                        item.getTitle(),
                        item.getName(),
                        item.getTitleImagePath()
                );
                onDownloadProgress(item.getId(), 0, 0);
            }
        });
    }

    private boolean isItemDownloaded(final String itemId) {
        return StoreManager.getInstance().getItemDownloadService().isDownloaded(itemId);
    }

    /**
     * True only for the footer row: with 20 items and a request pending, position 20 is loading
     * and positions 0 to 19 are items.
     */
    private boolean isLoading(int position) {
        return requestType != RequestType.COMPLETE && position >= data.size();
    }

    /**
     * Fires once the row being drawn is past the first third: with 30 rows, position 11 passes (11
     * > 10) and position 10 does not. It fires on every such getView while requestType is
     * COMPLETE, so repeated requests are held back only after the caller moves requestType away
     * from COMPLETE.
     */
    private void notifyLoadMoreData(int position) {
        boolean needNotifyLoadMore = position > getCount() / 3;
        if (needNotifyLoadMore && loadMoreListener != null && requestType == RequestType.COMPLETE) {
            loadMoreListener.onLoadMoreData();
        }
    }

    /**
     * 파라메터로 넘어온 아이템의 다운로드 상태를 '미다운로드' 상태로 변경한다.
     */
    private void resetDownloadStatus(final String itemId) {
        if (listView == null) {
            return;
        }

        // Only visible rows are scanned and the first row whose holder entity matches is reset;
        // notifyDataSetChanged then redraws all rows from the download service state.
        for (int index = 0; index < listView.getChildCount(); index++) {
            Object tag = listView.getChildAt(index).getTag();
            if (!(tag instanceof CategoryItemViewHolder)) {
                continue;
            }
            CategoryItemViewHolder holder = (CategoryItemViewHolder) tag;
            if (holder.entity != null && holder.entity.getId().equals(itemId)) {
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadBtn.setBackgroundResource(R.drawable.btn_download_2);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 다운로드 진행률을 표시하고 다운로드 버튼을 숨긴다.
     */
    private void setItemDownloadingProgress(final CategoryItemViewHolder holder, final long receivedBytes, final long totalBytes) {
        // Percent done, e.g. 512 of 2048 bytes gives 25; a total of 0 gives 0 instead of dividing
        // by zero. The multiply is done in long, before the division.
        int progress = totalBytes > 0 ? (int) ((receivedBytes * 100) / totalBytes) : 0;
        if (holder.progressBar.getVisibility() != View.VISIBLE) {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        holder.progressBar.setProgress(progress);
        holder.downloadBtn.setVisibility(View.GONE);
    }

    private void setItemStatusViews(final CategoryItemViewHolder holder, final CategoryItem item, final String itemId) {
        // Only ever shows the button; hiding it for downloaded items is left to fillView.
        if (!StoreManager.getInstance().getItemDownloadService().isDownloaded(itemId)) {
            holder.downloadBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends without redrawing; the list is created on first use, and callers call
     * notifyDataSetChanged themselves to show the new rows.
     */
    public void addItems(List<CategoryItem> value) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.addAll(value);
    }

    /**
     * Does nothing for unset or empty data and, like addItems, does not refresh the view.
     */
    public void clearItems() {
        if (data == null || data.size() == 0) {
            return;
        }
        data.clear();
    }

    /**
     * Reuses the holder stored in the view's tag, so a recycled row skips the findViewById
     * lookups. The caller supplies an already inflated item row; colorResource is not read here.
     */
    protected View fillView(final int position, View view, int colorResource) {
        CategoryItemViewHolder holder = (CategoryItemViewHolder) view.getTag();
        if (holder == null) {
            holder = new CategoryItemViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.item_title);
            holder.duration = (TextView) view.findViewById(R.id.item_duration);
            holder.thumbView = (ImageView) view.findViewById(R.id.item_thumbnail);
            holder.badgeImageView = (ImageView) view.findViewById(R.id.item_badge);
            holder.downloadBtn = (ImageButton) view.findViewById(R.id.item_btn_download);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.item_progress_bar);
            view.setTag(holder);
        }

        final CategoryItem item = (CategoryItem) getItem(position);
        if (item != null) {
            // 아이템 타이틀 셋팅
            String title = item.getTitle();
            if (category == Category.HOT) {
                // Rank is 1-based: position 0 with title "Cat" shows "1. Cat".
                title = String.format("%d. %s", position + 1, title);
            }
            holder.titleView.setText(title);

            // 사용기한 셋팅
            holder.duration.setText(item.getDuration());

            // 대표이미지 셋팅
            holder.thumbView.setImageResource(R.drawable.img_noimage2);
            String thumbnailUrl = item.getTitleImagePath();
            // No load is started for an empty path, leaving the placeholder set just above, which
            // also keeps a recycled row from showing its previous item's image.
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                imageLoadService.displayImage(holder.thumbView, thumbnailUrl);
            }

            // NEW or SALE 뱃지 셋팅
            String badgeLabel = item.getBadgeLabel();
            // SALE and NEW labels both show the same badge view; any other label, or none, hides
            // it.
            if (Category.SALE.getCategory().equals(badgeLabel)) {
                holder.badgeImageView.setVisibility(View.VISIBLE);
            }
            else if (Category.NEW.getCategory().equals(badgeLabel)) {
                holder.badgeImageView.setVisibility(View.VISIBLE);
            }
            else {
                holder.badgeImageView.setVisibility(View.GONE);
            }

            // An active download draws its current byte progress; otherwise setItemStatusViews may
            // show the button. The steps below then set the button and the progress bar again from
            // the downloaded and downloading state.
            final ItemDownloadService service = StoreManager.getInstance().getItemDownloadService();
            if (service.isDownloading(item.getId())) {
                long received = service.getDownloadReceivedBytes(item.getId());
                long total = service.getDownloadTotalBytes(item.getId());
                setItemDownloadingProgress(holder, received, total);
            }
            else {
                setItemStatusViews(holder, item, item.getId());
            }

            holder.entity = item; // 다운로드 상태 업데이트 시 해당 뷰를 찾기 위해 저장해둔다.
            // A downloaded item keeps its button's space but hides it; otherwise the button is
            // shown with a new click handler bound to this item, replacing any handler left from
            // the row's previous item.
            if (isItemDownloaded(item.getId())) {
                holder.downloadBtn.setVisibility(View.INVISIBLE);
            }
            else {
                holder.downloadBtn.setVisibility(View.VISIBLE);
                holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs the action and posts a screen event, then toggles: a running
                        // download is cancelled and the list redrawn, anything else starts the
                        // grant-then-download flow.
                        ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_262);
                        final EventBus bus = EventBus.getDefault();
                        bus.post(new ActivityScreenEvent("다운로드"));
                        String itemId = item.getId();
                        if (service.isDownloading(itemId)) {
                            service.cancel(itemId);
                            notifyDataSetChanged();
                        }
                        else {
                            downloadButtonClicked(item);
                        }
                        v.setVisibility(View.VISIBLE);
                    }
                });
            }
            // Hides a progress bar left over from a recycled row unless this item is downloading.
            if (!service.isDownloading(item.getId())) {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    @Override
    public int getCount() {
        // No footer row is shown while there are no items, even when a request is pending.
        if (data == null || data.isEmpty()) {
            return 0;
        }
        int currentSize = data.size();
        return requestType != RequestType.COMPLETE ? currentSize + 1 : currentSize; // 추가되는 item은 '더 보기 항목' 이라서 +1 한다.
    }

    /**
     * 다운로드돼지 않은 아이템만 골라서 아이템 리스트를 만든다.
     *
     * @return A list of category item which is not downloaded
     */
    public List<CategoryItem> getDownloadList() {
        // Returns an empty list when nothing is loaded; otherwise a new list, so changing it
        // leaves the adapter's data alone.
        if (data == null) {
            return Collections.emptyList();
        }
        List<CategoryItem> items = new ArrayList<>();
        // 다운로드된 아이템이 아닐 경우만 items 리스트에 추가한다.
        // 다운로드 리스트에는 다운로드된 아이템이 있으면 안 된다.
        for (CategoryItem item : data) {
            if (!isItemDownloaded(item.getId())) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the footer row; callers stay within getCount, which is 0 while data is
        // unset.
        if (isLoading(position)) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id shifts when items are cleared or added before
        // it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return isLoading(position) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Checked before drawing, so the next page is requested as soon as a row past the first
        // third is drawn.
        notifyLoadMoreData(position);

        // Only the footer row is built here; for item rows convertView comes back unchanged,
        // possibly null, for the subclass to fill.
        if (getItemViewType(position) == VIEW_TYPE_LOADING) {
            LoadMoreItemViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.loading_list_item, parent, false);
                holder = new LoadMoreItemViewHolder();
                holder.loadingIconView = (LoadingIconView) convertView.findViewById(R.id.loading_view);
                holder.loadingIconView.setSmallSize(true);
                holder.reloadButton = (ImageButton) convertView.findViewById(R.id.reload);
                convertView.setTag(holder);
            }
            else {
                holder = (LoadMoreItemViewHolder) convertView.getTag();
            }

            // FAIL swaps the spinner for a retry button; both the button and the whole row retry,
            // and only while still in FAIL with a listener set.
            if (requestType == RequestType.FAIL) {
                holder.loadingIconView.setVisibility(View.GONE);
                holder.reloadButton.setVisibility(View.VISIBLE);
                View.OnClickListener retryLoadMoreDataListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loadMoreListener != null && requestType == RequestType.FAIL) {
                            // The retry row is no item: the count the next page starts at leaves it out.
                            requestType = RequestType.COMPLETE;
                            loadMoreListener.onLoadMoreData();
                        }
                    }
                };
                holder.reloadButton.setOnClickListener(retryLoadMoreDataListener);
                convertView.setOnClickListener(retryLoadMoreDataListener);
            }
            else {
                // Any non-FAIL state shows the spinner again, undoing a retry state left on a
                // recycled row.
                holder.loadingIconView.setVisibility(View.VISIBLE);
                holder.reloadButton.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public void onDownloadCancelled(String itemId) {
        resetDownloadStatus(itemId);
    }

    @Override
    public void onDownloadCompleted(String itemId) {
        if (listView == null) {
            return;
        }

        for (int index = 0; index < listView.getChildCount(); index++) {
            Object tag = listView.getChildAt(index).getTag();
            if (!(tag instanceof CategoryItemViewHolder)) {
                continue;
            }
            CategoryItemViewHolder holder = (CategoryItemViewHolder) tag;
            if (holder.entity != null && holder.entity.getId().equals(itemId)) {
                // Hides both progress bar and button on the matching visible row; unlike
                // resetDownloadStatus, no full redraw follows.
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.downloadBtn.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    @Override
    public void onDownloadFailed(final String itemId) {
        // The same network-error toast is shown for every failure, including a refused free-item
        // API call.
        NotificationUtil.showToastMessage(context.getString(R.string.error_message_for_network_is_unavailable));
        resetDownloadStatus(itemId);
    }

    @Override
    public void onDownloadProgress(final String itemId, final long completed, final long total) {
        if (listView == null) {
            return;
        }

        for (int index = 0; index < listView.getChildCount(); index++) {
            Object tag = listView.getChildAt(index).getTag();
            if (!(tag instanceof CategoryItemViewHolder)) {
                continue;
            }
            CategoryItemViewHolder holder = (CategoryItemViewHolder) tag;
            if (holder.entity != null && holder.entity.getId().equals(itemId)) {
                // Only the first visible row holding this item is updated; an off-screen item gets
                // its progress from the download service when fillView next draws it.
                setItemDownloadingProgress(holder, completed, total);
                break;
            }
        }
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setListRequestType(RequestType listRequestType) {
        // A repeat of the current state is ignored, and no redraw happens here; the footer row
        // appears or disappears only on the next notifyDataSetChanged.
        if (requestType == listRequestType) {
            return;
        }
        requestType = listRequestType;
    }

    public void setListView(final ListView listView) {
        this.listView = listView;
    }

    public void setLoadMoreListener(CategoryItemLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    protected static class CategoryItemViewHolder {
        protected TextView titleView;
        protected TextView duration;
        protected ImageView thumbView;
        protected ImageButton downloadBtn;
        protected ProgressBar progressBar;
        protected ImageView badgeImageView;

        protected CategoryItem entity;
    }

    /**
     * Asked for the next page; the adapter itself changes requestType only when a retry moves FAIL
     * back to COMPLETE.
     */
    public interface CategoryItemLoadMoreListener {
        public void onLoadMoreData();
    }

    private static class LoadMoreItemViewHolder {
        private LoadingIconView loadingIconView;
        private ImageButton reloadButton;
    }
}
