/*
 * Lists filters as selectable cells, followed by one footer cell that opens a filter-order dialog.
 * In image mode, a cell's preview is produced asynchronously by the image filter library from the
 * filter's sample image, then cached in an LRU cache keyed by filter id. In video mode the cell
 * shows a static sample resource. A cell gets a "new" badge when its upper-cased id is in the
 * stored new-filter ids for the current filter version. A cell is marked selected when its id
 * matches currentFilterId. Selections go out through FilterListener, and the dialog reports a new
 * order back through onFilterOrderSetting, which replaces the list.
 */
package com.kakao.channel.ui.adapter;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.channel.R;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.media.filter.Filter;
import com.kakao.channel.media.filter.FilterHelper;
import com.kakao.channel.media.filter.SingleSelectRecyclerViewAdapter;
import com.kakao.channel.ui.fragment.FilterOrderSettingDialogFragment;

import java.util.ArrayList;
import java.util.List;

import net.daum.mf.imagefilter.MobileImageFilterLibrary;
import net.daum.mf.imagefilter.common.MTError;
import net.daum.mf.imagefilter.delegate.MTImageFilterDelegate;
import net.daum.mf.imagefilter.loader.MTFilter;

public class FilterAdapter extends SingleSelectRecyclerViewAdapter implements FilterOrderSettingDialogFragment.FilterOrderSettingListener {
    private static final String TAG_FILTER_ORDER_SETTING_FRAGMENT = "TAG_FILTER_ORDER_SETTING_FRAGMENT";
    /**
     * The footer's view type; filter cells use the type from the superclass.
     */
    private static final int VIEW_TYPE_FOOTER = 1;
    private FilterListener filterListener = null;
    private FilterMode filterMode = FilterMode.VIDEO;
    /**
     * Sized and measured in kilobytes.
     */
    private final LruCache<String, Bitmap> filterPreviewCache;
    private FragmentManager fragmentManager;
    
    private String currentFilterId;
    private List<Filter> filters;
    private List<String> newFilterIds;

    public FilterAdapter(FragmentManager fragmentManager, FilterMode filterMode, FilterListener filterListener) {
        this.fragmentManager = fragmentManager;
        this.filterMode = filterMode;
        this.filterListener = filterListener;

        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // For example, a 256 MB heap gives 262144 KB, and one eighth of that, 32768 KB, becomes
        // the cache limit.
        final int cacheSize = maxMemory / 8;

        filterPreviewCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                int bytes = bitmap.getByteCount();

                // Returns kilobytes to match the cache limit. Integer division rounds down, so a
                // bitmap under 1 KB counts as 0.
                return bytes / 1024;
            }
        };
        
        initNewFilter();
    }

    private void addPreviewBitmapToCache(String key, Bitmap bitmap) {
        // A bitmap is stored only when the key is absent, so the first preview cached for an id
        // stays until it is evicted.
        if (getPreviewBitmapFromCache(key) == null) {
            filterPreviewCache.put(key, bitmap);
        }
    }

    private Bitmap getPreviewBitmapFromCache(String key) {
        return filterPreviewCache.get(key);
    }
    
    /**
     * Runs once from the constructor and picks the image or video list by mode, keyed by the
     * current filter version.
     */
    private void initNewFilter() {
        if (filterMode == FilterMode.IMAGE) {
            newFilterIds = UserSettingPreference.getInstance().getImageFiltersNew(FilterHelper.getFilterVersion());
        } else {
            newFilterIds = UserSettingPreference.getInstance().getVideoFiltersNew(FilterHelper.getFilterVersion());
        }
    }

    /**
     * Drops every cached preview and rebinds all cells, so image previews are generated again.
     */
    public synchronized void clearPreviewBitmapCache() {
        filterPreviewCache.evictAll();
        notifyDataSetChanged();
    }

    public String getCurrentFilterName(int position) {
        // A count above 1 means at least one filter exists. position must still be below
        // filters.size(), or List.get throws.
        if (getItemCount() > 1) {
            final Filter filter = filters.get(position);
            if (filter != null) {
                return filter.getLabel();
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells, not even the footer. An empty list shows only the footer.
        if (filters == null) {
            return 0;
        }

        if (filters.size() == 0) {
            // filter setting button
            return 1;
        }

        // The extra cell is the footer, placed at index filters.size().
        return (1 + filters.size());
    }

    @Override
    public int getItemViewType(int position) {
        // This is reached only when filters is non-null, because getItemCount is 0 otherwise.
        if (position == filters.size()) {
            return VIEW_TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder has nothing to bind.
        if (holder instanceof FilterViewHolder) {
            ((FilterViewHolder)holder).bind(filters.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateSingleSelectViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_setting_item, parent, false);
            return new FooterViewHolder(itemView);
        } else {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item, parent, false);
            return new FilterViewHolder(itemView);
        }
    }

    @Override
    public void onFilterOrderSetting(ArrayList<Filter> order, boolean hasChange) {
        // The current selection id is kept while the list is replaced by the dialog's order. The
        // listener is told only when the dialog reports a change.
        setData(currentFilterId, order);

        if (hasChange && filterListener != null) {
            filterListener.onFilterOrderChanged();
        }
    }

    public void setCurrentFilterId(String filterId) {
        currentFilterId = filterId;
    }

    public void setData(int currentFilterId, List<Filter> filters) {
        // The id is turned into its decimal string so bind can compare it with cell ids.
        setData(String.valueOf(currentFilterId), filters);
    }

    /**
     * position must index filters. notifyItemChanged rebinds only that cell so it picks up the new
     * intensity.
     */
    public void updateData(int position,float intensity){
        if(filters != null){
            Filter filter =  filters.get(position);
            if(filter != null) {
                filter.setIntentsity(intensity);
                notifyItemChanged(position);
            }
        }

    }
    public void setData(String currentFilterId, List<Filter> filters) {
        setCurrentFilterId(currentFilterId);
        // The list is kept by reference. The footer later casts it to ArrayList, so callers must
        // pass an ArrayList.
        this.filters = filters;
        notifyDataSetChanged();
    }
    
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told before the dialog is built and shown.
                    if (filterListener != null) {
                        filterListener.onSelectedFilterSetting();
                    }

                    final FragmentTransaction ft = fragmentManager.beginTransaction();
                    final FilterOrderSettingDialogFragment f = FilterOrderSettingDialogFragment.newInstance(
                        (ArrayList<Filter>)filters, filterMode);
                    // The dialog reports the new order back to this adapter through
                    // onFilterOrderSetting.
                    f.setFilterOrderSettingListener(FilterAdapter.this);
                    f.show(ft, TAG_FILTER_ORDER_SETTING_FRAGMENT);
                }
            });
        }
    }

    private class FilterViewHolder extends SingleSelectRecyclerViewAdapter.ViewHolder {
        /**
         * Captured at bind for onSelected. In video mode it holds the video id instead of the
         * filter id.
         */
        private String filterId;
        private float filterIntensity;
        private View itemView;
        private ImageView ivPreview;
        private ImageView ivNewBadge;
        private TextView tvLabel;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivPreview = (ImageView) itemView.findViewById(R.id.iv_preview);
            ivNewBadge = (ImageView) itemView.findViewById(R.id.iv_new_badge);
            tvLabel = (TextView) itemView.findViewById(R.id.tv_label);
        }

        public void bind(Filter filter) {

            filterId = filter.getId();
            filterIntensity = filter.getIntentsity();
            // The badge lookup uses the upper-cased filter id, taken before video mode replaces
            // filterId.
            final String filterIdUpper = filterId.toUpperCase();

            switch (filterMode) {
                case IMAGE:
                    // The delegate caches results under mtFilter.getId(), so a cache hit depends
                    // on that id being the same as filterId.
                    Bitmap bitmap = getPreviewBitmapFromCache(filterId);
                    if (bitmap == null) {
                        if (filter.getSampleImage() != null) {
                            MobileImageFilterLibrary.getInstance().filterAsyncWithImage(
                                    filter.getSampleImage(),
                                    FilterHelper.getMTFilter(filterId),
                                    filterIntensity,
                                    ivPreview,
                                    new MTImageFilterDelegate() {
                                        @Override
                                        public void onFinishAsyncFiltering(MTFilter mtFilter,
                                                                           Bitmap filteredBitmap,
                                                                           MTError error) {
                                            if (filteredBitmap != null) {
                                                addPreviewBitmapToCache(mtFilter.getId(), filteredBitmap);
                                            }
                                        }
                                    }
                            );
                        } else {
                            // Both this branch and the cached branch call cancelFiltering on the
                            // same view before setting an image, so filtering tied to the reused
                            // view is cancelled first.
                            MobileImageFilterLibrary.getInstance().cancelFiltering(ivPreview);
                            ivPreview.setImageResource(filter.getSampleResId());
                        }
                    } else {
                        MobileImageFilterLibrary.getInstance().cancelFiltering(ivPreview);
                        ivPreview.setImageBitmap(bitmap);
                    }
                    break;
                case VIDEO:
                    // With no break here, VIDEO falls through to default and shows the static
                    // sample resource. Only filterId changes, so selection compares the video id.
                    filterId = String.valueOf(filter.getVideoId());  
                default:
                    ivPreview.setImageResource(filter.getSampleResId());
                    break;
            }
            
            // When no new-id list was loaded, the badge keeps whatever visibility the reused view
            // already had.
            if (newFilterIds != null) {
                if (newFilterIds.contains(filterIdUpper)) {
                    ivNewBadge.setVisibility(View.VISIBLE);
                } else {
                    ivNewBadge.setVisibility(View.GONE);
                }                
            }
            tvLabel.setText(filter.getLabel());

            // The case-insensitive match lets, for example, "abc" select a cell whose id is "ABC".
            if (filterId.equalsIgnoreCase(currentFilterId)) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
        }

        @Override
        protected void onSelected() {
            if (filterListener != null) {
                // Reports the current adapter position together with the id and intensity captured
                // at the last bind.
                filterListener.onSelectedFilter(getAdapterPosition(), filterId, filterIntensity);
            }
        }

        @Override
        protected void onUnselected() {
        }
    }

    public interface FilterListener {
        void onFilterOrderChanged();

        void onSelectedFilter(int position, String filterId, float filterIntensity);

        void onSelectedFilterSetting();
    }

    /**
     * Decides how previews are drawn, which new-id list is loaded, and which id is compared for
     * selection.
     */
    public enum FilterMode {
        IMAGE,
        VIDEO
    }
}
