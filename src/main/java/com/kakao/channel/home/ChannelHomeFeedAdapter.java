/*
 * Backs the home feed RecyclerView with a header row at position 0, one row per ActivityModel, and
 * a footer row at the end, so adapter positions are list indexes plus one. The header binds a
 * shared HomeProfileModel and the footer a HomeFooterStateModel. Both models are changed in place
 * and then refreshed with notifyItemChanged. The grid flag is passed to FeedTypeResolver to pick
 * each item's view type, so toggling it forces a full rebind. setData must run before addData,
 * deleteData or clear, because it replaces the initial unmodifiable empty list with a growable
 * one.
 */
package com.kakao.channel.home;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.channel.common.list.ListProgressItemLayout;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.widget.recyclerview.BindableViewHolder;
import com.kakao.channel.home.feed.FeedItemFactory;
import com.kakao.channel.home.feed.FeedItemLayout;
import com.kakao.channel.home.feed.FeedTypeResolver;
import com.kakao.channel.home.feed.FeedVideoActivityItemLayout;
import com.kakao.channel.util.TooltipUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelHomeFeedAdapter extends RecyclerView.Adapter {


	/**
	 * Negative view types for the header, the footer and a position with no model; getItemViewType
	 * returns these before it asks FeedTypeResolver.
	 */
	public static final int TYPE_NULL = -3;
	public static final int TYPE_FOOTER = -2;
	public static final int TYPE_HEADER = -1;

	List<ActivityModel> activityModels;
	private boolean isGridMode;
	private Activity activity;
	/**
	 * Next background index for feed items without an image; setData and clear leave it as is, so
	 * it keeps counting across reloads.
	 */
	int textFeedCount = 0;
	HomeProfileModel homeProfileModel;
	HomeFooterStateModel footerStateModel;
	/**
	 * One prebuilt header holder, returned by onCreateViewHolder for TYPE_HEADER; it must be set
	 * before the RecyclerView first lays out.
	 */
	HomeHeaderViewHolder headerViewHolder;

	public ChannelHomeFeedAdapter(Activity activity, boolean isGrid) {
		activityModels = Collections.emptyList();
		this.activity = activity;
		this.isGridMode = isGrid;

		homeProfileModel = new HomeProfileModel();
		homeProfileModel.setGridMode(isGridMode);
		footerStateModel = new HomeFooterStateModel();
		footerStateModel.setStatus(ListProgressItemLayout.ListProgressStatus.HIDDEN);
	}

	private void addActivityModel(List<ActivityModel> aActivityModels) {
		for (ActivityModel a : aActivityModels) {
			setModelBackgroundIfTypeText(a);
			activityModels.add(a);
		}
	}

	/**
	 * Text-only posts (no media type) and scraps whose image type is None each take the next
	 * textFeedCount value, so three such cards in a row get indexes 0, 1 and 2.
	 */
	private void setModelBackgroundIfTypeText(ActivityModel model) {
		if (model.getMediaType() == null) {
			model.setBackgroundIndex(textFeedCount++);
		}
		if (model.getMediaType() == ActivityModel.MediaType.SCRAP &&
				ScrapModel.getImageType(model.getScrap()) == ScrapModel.Image.Type.None) {
			model.setBackgroundIndex(textFeedCount++);
		}
	}

	/**
	 * append activityModel
	 *
	 * @param data append activityModel
	 */
	public void addData(List<ActivityModel> data) {
		// The +1 skips the header row: with 3 items already loaded, the new items begin at adapter
		// position 4.
		int insertPosition = activityModels.size() + 1;
		addActivityModel(data);
		notifyItemRangeInserted(insertPosition, data.size());
	}

	/**
	 * Empties the list without any notify call, so visible rows change only on the next refresh.
	 */
	public void clear() {
		activityModels.clear();
	}

	public void deleteData(ActivityModel activityModel) {
		int position = -1;
		for (int i = 0, size = activityModels.size(); i < size; i++) {
			// Matching uses equals, and only the first equal model is removed.
			if (activityModels.get(i).equals(activityModel)) {
				position = i;
				break;
			}
		}

		if (position != -1) {
			activityModels.remove(position);
			// The new count comes from the profile's activity count rather than the list size;
			// when it reaches zero, both the header and footer models are flagged empty.
			int count = homeProfileModel.getProfile().getActivityCount() - 1;
			if (count == 0) {
				homeProfileModel.setModelEmpty(true);
				footerStateModel.setDataEmpty(true);
			}
			// The list index is shifted by one for the header, so removing index 2 removes adapter
			// row 3; row 0 is then rebound to show the lowered count.
			notifyItemRemoved(position + 1);
			homeProfileModel.getProfile().updateActivityCount(count);
			notifyItemChanged(0);
		} else {
			// No equal model was found, so every row is rebound.
			notifyDataSetChanged();
		}
	}

	public int getFooterPosition() {
		// The last row is always the footer, so with an empty list (item count 2) the footer sits
		// at position 1.
		return getItemCount() - 1;
	}

	/**
	 * get position of child item
	 *
	 * @param position position of the child item
	 * @return child item view position
	 */
	public int getRevisedItemPosition(int position) {
		return position - 1;
	}

	public ActivityModel getItem(int position) {
		int revisedPosition = getRevisedItemPosition(position);
		if (revisedPosition >= 0 && revisedPosition < activityModels.size()) {
			return activityModels.get(revisedPosition);
		} else {
			return null;
		}
	}

	@Override
	public int getItemCount() {
		// One header row, the items, and one footer row.
		return activityModels.size() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_HEADER;
		} else if (position == getFooterPosition()) {
			return TYPE_FOOTER;
		} else {
			ActivityModel item = getItem(position);
			if (item == null) {
				return TYPE_NULL;
			}
			// The grid flag takes part in choosing the type, so a mode change alters the type of
			// every item.
			return FeedTypeResolver.resolveViewType(item, isGridMode);
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		BindableViewHolder bindableViewHolder = (BindableViewHolder) holder;
		if (position == 0) {
			bindableViewHolder.bind(homeProfileModel, position);
		} else if (position == getFooterPosition()) {
			bindableViewHolder.bind(footerStateModel, position);
		} else {
			ActivityModel e = getItem(position);
			bindableViewHolder.bind(e, position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int type) {
		switch (type) {
			case TYPE_HEADER:
				// The same holder instance serves every header request; no new header view is
				// inflated.
				return headerViewHolder;
			case TYPE_FOOTER:
				return HomeFooterViewHolder.createFooterViewHolder(activity);
			default:
				return new FeedItemViewHolder(FeedItemFactory.createFeedItemLayout(activity, type));
		}
	}


	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		// Video rows are reset with resetVideo(false) as they leave the window.
		if (holder != null && holder instanceof FeedItemViewHolder) {
			FeedItemLayout feedItemLayout = ((FeedItemViewHolder) holder).layout;
			if (feedItemLayout != null && feedItemLayout instanceof FeedVideoActivityItemLayout) {
				((FeedVideoActivityItemLayout) feedItemLayout).resetVideo(false);
			}
		}
		super.onViewDetachedFromWindow(holder);
	}

	/**
	 * set initial data to adapter
	 */
	public void setData(List<ActivityModel> data) {
		// A fresh ArrayList on each call, which is what lets later addData and clear calls change
		// the list.
		activityModels = new ArrayList<>();
		if (!data.isEmpty()) {
			addActivityModel(data);
		}
		notifyDataSetChanged();
	}

	public void setFooterStatus(ListProgressItemLayout.ListProgressStatus status) {
		footerStateModel.setStatus(status);
		// The status is stored at once, but the footer refresh is posted to the main looper, so it
		// runs only after the current call returns.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				notifyItemChanged(getFooterPosition());
			}
		});
	}

	public void setHeaderViewHolder(HomeHeaderViewHolder headerViewHolder) {
		this.headerViewHolder = headerViewHolder;
	}

	/**
	 * Header and footer get the same empty flag; only row 0 is refreshed here.
	 */
	public void setModelEmpty(boolean emptyData) {
		homeProfileModel.setModelEmpty(emptyData);
		footerStateModel.setDataEmpty(emptyData);
		notifyItemChanged(0);
	}

	public void setReservedPostCount(String bookedPostCnt) {
		homeProfileModel.setReservedPostCount(bookedPostCnt);
		notifyItemChanged(0);
	}

	public void showTooltip(HomeTooltipFlag homeTooltipFlag) {
		homeProfileModel.setHomeTooltipFlag(homeTooltipFlag);
		notifyItemChanged(0);
	}

	public void toggleAdapterMode(boolean isGridMode) {
		// Tooltips are removed first. The new grid flag then reaches the header model and the
		// view-type logic, and a full rebind recreates the rows with their new types.
		TooltipUtils.removeTooltipAll(activity);
		this.isGridMode = isGridMode;
		homeProfileModel.setGridMode(isGridMode);
		notifyDataSetChanged();
	}

	public void updateProfile(Profile profile) {
		homeProfileModel.setProfile(profile);
		notifyItemChanged(0);
	}
}
