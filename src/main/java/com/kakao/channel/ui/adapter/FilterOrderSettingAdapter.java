/*
 * Shows a reorderable, removable list of filters in a RecyclerView, each row with a preview image
 * and a label. Drag-and-drop callbacks from the touch helper swap or remove entries in the filter
 * list and notify the adapter, and a touch on a row's handle starts the drag through the listener.
 * In image mode, previews are rendered asynchronously from each filter's sample image and cached
 * by filter id in a map owned by the adapter; in the other modes a sample resource is shown.
 * Recycling a row cancels its pending render.
 */
package com.kakao.channel.ui.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.channel.R;
import com.kakao.channel.media.filter.Filter;
import com.kakao.channel.media.filter.ImageFilterProcess;
import com.kakao.channel.ui.widget.RecyclerViewItemTouchHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Future;

public class FilterOrderSettingAdapter extends RecyclerView.Adapter<FilterOrderSettingAdapter.FilterViewHolder>
    implements RecyclerViewItemTouchHelper.ItemTouchHelperAdapter {

  /**
   * Held by reference, so moves and removals made here change the caller's list as well.
   */
  private ArrayList<Filter> filters;
  /**
   * Preview bitmaps keyed by filter id; while it is null, lookups return null and inserts are
   * dropped.
   */
  private HashMap<String, Bitmap> previewCacheMap = null;
  private FilterAdapter.FilterMode filterMode = FilterAdapter.FilterMode.VIDEO;
  private RecyclerViewItemTouchHelper.DragStartListener dragStartListener;

  public FilterOrderSettingAdapter(ArrayList<Filter> filters, FilterAdapter.FilterMode mode, RecyclerViewItemTouchHelper.DragStartListener dragStartListener) {
    this.filters = filters;
    this.filterMode = mode;
    this.dragStartListener = dragStartListener;
    // The cache must exist before any bind in image mode, or rendered previews would never be
    // stored.
    initPreviewBitmapCache();
  }

  private void addPreviewBitmapToCache(String filterId, Bitmap previewBitmap) {
    // The first stored result wins: an id that is already cached keeps its bitmap, and nothing is
    // stored once the cache has been cleared to null.
    if (getPreviewBitmapFromCache(filterId) == null && previewCacheMap != null) {
      previewCacheMap.put(filterId, previewBitmap);
    }
  }

  private Bitmap getPreviewBitmapFromCache(String filterId) {
    return previewCacheMap == null ? null : previewCacheMap.get(filterId);
  }
  public void clearPreviewBitmapCache() {
    if (previewCacheMap != null) {
      previewCacheMap.clear();
      previewCacheMap = null;
    }
  }

  @Override public int getItemCount() {
    return filters == null ? 0 : filters.size();
  }

  @Override public long getItemId(int position) {
    return super.getItemId(position);
  }

  public void initPreviewBitmapCache() {
    // Clearing first releases the old map's entries before a fresh empty map replaces it.
    clearPreviewBitmapCache();
    previewCacheMap = new HashMap<>();
  }

  @Override
  public void onItemMoved(int fromPosition, int toPosition) {
    // Swaps rather than removing and re-inserting, so moving 2 to 3 exchanges those two
    // neighbouring entries, which matches a one-step drag.
    Collections.swap(filters, fromPosition, toPosition);
    notifyItemMoved(fromPosition, toPosition);
  }

  @Override
  public void onItemRemoved(int position) {
    // An out-of-range position, such as 5 in a 5-item list, leaves the list untouched and only
    // rebinds every row.
    if (filters.size() <= position) {
      notifyDataSetChanged();
    } else {
      filters.remove(position);
      notifyItemRemoved(position);
    }
  }

  @Override public void onBindViewHolder(FilterViewHolder holder, int position) {
    holder.bind(filters.get(position));
  }

  @Override public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_order_setting_dialog_item, parent, false);
    return new FilterViewHolder(view);
  }

  @Override
  public void onViewRecycled(FilterViewHolder holder) {
    // Stops the pending render for the old filter and blanks the image, so a reused row shows no
    // stale preview.
    holder.cancelOldFilter();
    holder.ivPreview.setImageBitmap(null);
    super.onViewRecycled(holder);
  }

  public class FilterViewHolder extends RecyclerView.ViewHolder {
    private ImageView ivPreview;
    private TextView tvLabel;
    private FrameLayout flMove;

    private String filterId;
    private float filterIntensity;
    /**
     * Pending preview render for the filter last bound in image mode; cleared by cancelOldFilter.
     */
    private Future<?> future = null;

    public FilterViewHolder(View itemView) {
      super(itemView);
      ivPreview = (ImageView) itemView.findViewById(R.id.iv_preview);
      tvLabel = (TextView) itemView.findViewById(R.id.tv_label);
      flMove = (FrameLayout) itemView.findViewById(R.id.fl_move);
      flMove.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          // Only ACTION_DOWN on the handle starts a drag; returning false leaves the event to
          // other handlers.
          if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (dragStartListener != null) {
              dragStartListener.onStartDrag(FilterViewHolder.this);
            }
          }
          return false;
        }
      });
    }

    final FilterOrderSettingAdapter getOuterAdapter() {
      return FilterOrderSettingAdapter.this;
    }

    public void bind(Filter filter) {
      this.filterId = filter.getId();
      this.filterIntensity = filter.getIntentsity();

      switch (filterMode) {
        case IMAGE:
          Bitmap previewBitmap = getPreviewBitmapFromCache(filterId);
          if (previewBitmap == null) {
            if (filter.getSampleImage() != null) {
              // The id is captured so the callback can tell whether this holder has since been
              // rebound to another filter: the bitmap is cached either way, but shown only if the
              // ids still match.
              final String requestedId = filterId;
              future = ImageFilterProcess
                  .getInstance(filter.getSampleImage(), filterId, filterIntensity)
                  .execute(new ImageFilterProcess.FilterListener() {
                    @Override public void onCompleted(final Bitmap bitmap, String filterId, Exception e) {
                      FilterViewHolder.this.getOuterAdapter().addPreviewBitmapToCache(requestedId, bitmap);
                      if (TextUtils.equals(requestedId, FilterViewHolder.this.filterId)) {
                        FilterViewHolder.this.ivPreview.setImageBitmap(bitmap);
                      }
                    }
                  });
            }
          } else {
            ivPreview.setImageBitmap(previewBitmap);
          }
          break;
        case VIDEO:
          // In video mode the holder's id becomes the video id, and control falls through to show
          // the sample resource as in any other mode.
          this.filterId = String.valueOf(filter.getVideoId());
        default:
          ivPreview.setImageResource(filter.getSampleResId());
          break;
      }
      tvLabel.setText(filter.getLabel());
    }

    public void cancelOldFilter() {
      if (future != null) {
        // With false, a render already running is not interrupted; only one that has not yet
        // started is stopped.
        future.cancel(false);
        future = null;
      }
    }

  }
}
