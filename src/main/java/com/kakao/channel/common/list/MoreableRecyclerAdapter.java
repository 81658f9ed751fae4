/*
 * Base adapter for a RecyclerView list of T that can add one footer row after the items, showing a
 * loading, retry, end or message state. getItemCount, getItemViewType and isFooterPosition place
 * the footer at index items.size() when useFooter is set. onCreateViewHolder and onBindViewHolder
 * send that slot to FooterViewHolder and pass every other row to the subclass's abstract create
 * and bind methods. setFooterState records footerState and refreshes only the footer slot, and
 * onBindFooterViewHolder turns that state into view visibilities.
 */
package com.kakao.channel.common.list;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kakao.channel.R;

import java.util.ArrayList;
import java.util.List;

public abstract class MoreableRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public static final int FOOTER_NONE = 0;
	public static final int FOOTER_NORMAL = 1;
	public static final int FOOTER_MESSAGE = 2;

	protected static final int TYPE_NORMAL = 0;
	protected static final int TYPE_FOOTER = -2;

	private String footerMessage;
	protected int footerType = 1;

	/**
	 * Holds the list given to setItems itself, not a copy, so addAll, clear and removeItem also
	 * change the caller's list.
	 */
	public List<T> items = new ArrayList<T>();
	public boolean showEndIndicator = false;
	/**
	 * While false, the item count leaves out the footer slot and setFooterState ignores its calls;
	 * setUseFooter sends no notification.
	 */
	boolean useFooter = false;

	FooterState footerState = FooterState.HIDDEN;

	public void addAll(List<T> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void clear() {
		this.items.clear();
		notifyDataSetChanged();
	}

	public T getItem(int i) {
		return items.get(i);
	}

	@Override
	public int getItemCount() {
		// Example: 3 items with useFooter true gives 4, with the footer at position 3; without the
		// footer it gives 3.
		int itemSize = 0;
		if (items == null) {
			itemSize = 0;
		} else if (!useFooter) {
			itemSize = items.size();
		} else {
			itemSize = items.size() + 1;
		}
		return itemSize;
	}

	@Override
	public int getItemViewType(int position) {
		if (isFooterPosition(position)) {
			return TYPE_FOOTER;
		} else {
			return getTypeNormal(position);
		}

	}

	/**
	 * Subclasses override this for several row kinds; their types must differ from TYPE_FOOTER, or
	 * with the footer on such rows would be created as footers.
	 */
	protected int getTypeNormal(int position) {
		return TYPE_NORMAL;
	}

	protected boolean isFooterPosition(int position) {
		return position == items.size();
	}

	boolean isFooterType(int type) {
		return useFooter && TYPE_FOOTER == type;
	}

	public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
		FooterViewHolder footerHolder = (FooterViewHolder) holder;
		switch (footerState) {
		case LOADING:
			footerHolder.itemView.setVisibility(View.VISIBLE);
			footerHolder.pbLoading.setVisibility(View.VISIBLE);
			footerHolder.llRetry.setVisibility(View.GONE);
			footerHolder.llEnd.setVisibility(View.GONE);
			break;
		case HIDDEN:
			footerHolder.itemView.setVisibility(View.GONE);
			break;
		case END:
			// END hides the whole footer unless showEndIndicator is set.
			if (!showEndIndicator) {
				footerHolder.itemView.setVisibility(View.GONE);
			} else {
				footerHolder.itemView.setVisibility(View.VISIBLE);
				footerHolder.pbLoading.setVisibility(View.GONE);
				footerHolder.llRetry.setVisibility(View.GONE);
				footerHolder.llEnd.setVisibility(View.VISIBLE);
			}
			break;
		case FAILED:
			footerHolder.itemView.setVisibility(View.VISIBLE);
			footerHolder.pbLoading.setVisibility(View.GONE);
			footerHolder.llRetry.setVisibility(View.VISIBLE);
			footerHolder.btRetry.setVisibility(View.VISIBLE);
			footerHolder.llEnd.setVisibility(View.GONE);
			break;
		// MESSAGE reuses the retry container but hides its button and shows footerMessage in
		// tvMessage.
		case MESSAGE:
			footerHolder.itemView.setVisibility(View.VISIBLE);
			footerHolder.pbLoading.setVisibility(View.GONE);
			footerHolder.llRetry.setVisibility(View.VISIBLE);
			footerHolder.btRetry.setVisibility(View.GONE);
			footerHolder.llEnd.setVisibility(View.GONE);
			footerHolder.tvMessage.setText(footerMessage);
			break;
		}
	}

	abstract protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position);

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (useFooter && getItemViewType(position) == TYPE_FOOTER) {
			onBindFooterViewHolder(holder, position);
		} else {
			onBindNormalViewHolder(holder, position);
		}
	}

	/**
	 * Every footer row inflates list_progress_item, which must hold the ids FooterViewHolder
	 * binds.
	 */
	public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_progress_item, parent, false);
		return new FooterViewHolder(view);
	}

	abstract protected RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType);

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (isFooterType(viewType)) {
			return onCreateFooterViewHolder(parent, viewType);
		} else {
			return onCreateNormalViewHolder(parent, viewType);
		}
	}

	/**
	 * Example: 5 items and no footer, removing position 4 leaves a count of 4, which is <= 4, so
	 * all rows refresh; with a footer the count is 5 and only row 4 animates out.
	 */
	public void removeItem(int position) {
		if (items != null) {
			items.remove(position);
		}
		if (getItemCount() <= position) {
			notifyDataSetChanged();
		} else {
			notifyItemRemoved(position);
		}
	}

	public void setFooterState(FooterState state) {
		if (useFooter) {
			footerState = state;
			// The refresh is posted to the main looper, so it runs later on the main thread, while
			// footerState changes at once.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					notifyItemChanged(items.size());
				}
			});
		}
	}

	public void setFooterState(final FooterState state, final String message) {
		if (useFooter) {
			footerState = state;
			footerMessage = message;
			// Unlike the one-argument overload, this notifies directly on the calling thread.
			notifyItemChanged(items.size());
		}
	}

	public void setFooterType(int type) {
		footerType = type;
	}

	public void setItems(List<T> items) {
		if (items == null) {
			this.items = new ArrayList<T>();
		} else {
			this.items = items;
		}

		notifyDataSetChanged();
	}

	public void setShowEndIndicator(boolean showEndIndicator) {
		this.showEndIndicator = showEndIndicator;
	}

	public void setUseFooter(boolean useFooter) {
		this.useFooter = useFooter;
	}

  public static class FooterViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.pb_loading) View pbLoading;
    @BindView(R.id.ll_retry) public View llRetry;
    @BindView(R.id.bt_retry) View btRetry;
    @BindView(R.id.ll_end) View llEnd;
    @BindView(R.id.tv_message) public TextView tvMessage;

    public FooterViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
