/*
 * Builds the channel home screen: a pull-to-refresh wrapper, a loading spinner and one
 * RecyclerView. Its single three-span grid layout manager shows either a grid or a list, depending
 * on span sizes and item decorations. The mode starts from the stored user setting, and
 * changeFeedView flips it by swapping decorations and asking ChannelHomeFeedAdapter to rebind. Two
 * scroll listeners drive the rest. One removes tooltips, pins the header's top buttons while the
 * header is visible, and runs a callback when the end is reached; the other starts the video
 * nearest the list's middle once scrolling stops.
 */
package com.kakao.channel.home;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.common.list.FooterState;
import com.kakao.channel.common.list.ListProgressItemLayout;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.home.feed.FeedItemLayout;
import com.kakao.channel.home.feed.FeedVideoActivityItemLayout;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.ui.recyclerview.SmoothScrollGridLayoutManager;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.List;

@LayoutId(R.layout.channel_home_layout)
public class ChannelHomeLayout extends ToolbarBaseLayout {

	private static final int SPAN_COUNT = 3;
	DividerItemDecoration dividerItemDecoration;
	// recyclerview
	@BindView(R.id.swipe_container)
	SwipeRefreshLayout refreshLayout;
	@BindView(R.id.feed_recycler_view)
	RecyclerView recyclerView;
	@BindView(R.id.progress_bar)
	ProgressBar progressBar;
	/**
	 * Set on the first onScrolled callback, which places the header buttons once; later scrolls
	 * only adjust them.
	 */
	boolean topExtensionButtonsPositionInitialized = false;
	int topExtensionButtonsPositionInitialOffset;
	final int offset;
	final int additionalOffset;
	ChannelHomeFeedAdapter channelHomeFeedAdapter;

	boolean isGridMode;
	private int bookedPostCnt;

	Runnable onLastItemVisible;
	RecyclerView.ItemDecoration itemDecoration;
	SmoothScrollGridLayoutManager gridLayoutManager;

	public ChannelHomeLayout(Activity activity) {
		super(activity);

		if (activity instanceof ToolbarBaseActivity) {
			ToolbarBaseActivity baseActivity = (ToolbarBaseActivity) activity;
			baseActivity.setToolbarTitle(R.string.text_home);
		}

		// Pixel sizes: offset is used by scrollToInitialPosition, and additionalOffset is extra
		// room required when pinning the header buttons.
		offset = getContext().getResources().getDimensionPixelSize(R.dimen.initial_home_profile_scroll_offset);
		additionalOffset = getContext().getResources().getDimensionPixelSize(R.dimen.home_profile_additional_scroll_bound_offset);
		isGridMode = UserSettingPreference.getInstance().isFeedViewTypeGrid();
		// The grid flag is read before the RecyclerView is set up, because the decorations, the
		// span sizes and the adapter all depend on it.
		initializeRecyclerView();
		setAppearance();
	}

	private void initializeAdapter() {
		// The adapter gets its header holder before it is attached, so onCreateViewHolder can
		// return it.
		channelHomeFeedAdapter = new ChannelHomeFeedAdapter(getActivity(), isGridMode);
		channelHomeFeedAdapter.setHeaderViewHolder(HomeHeaderViewHolder.createHeaderViewHolder(getActivity()));
		recyclerView.setAdapter(channelHomeFeedAdapter);
	}

	private void initializeDividerItemDecoration() {
		Drawable drawable = getActivity().getResources().getDrawable(R.drawable.feed_item_divider);

		(dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL) {

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// The header (position 0) and the footer get no divider offset; with no adapter
				// yet, every view counts as a footer.
				int position = parent.getChildAdapterPosition(view);
				boolean isFooter = channelHomeFeedAdapter != null ? channelHomeFeedAdapter.getItemViewType(position) == ChannelHomeFeedAdapter.TYPE_FOOTER : true;
				if (position != 0 && !isFooter) {
					super.getItemOffsets(outRect, view, parent, state);
				}
			}
		}).setDrawable(drawable);
	}

	private void initializeRecyclerView() {
		recyclerView.setVerticalScrollBarEnabled(true);
		initializeRecyclerViewItemDecoration();
		initializeDividerItemDecoration();
		initializeRecyclerViewLayoutManagers();
		initializeRecyclerViewScrollListener();
		// Both decorations and the layout manager must exist before this call attaches one
		// decoration and the manager. The adapter is attached last; the span lookup reads it only
		// during layout.
		setCurrentLayoutManagerAndItemDecorators();
		initializeAdapter();
	}

	private void initializeRecyclerViewItemDecoration() {
		itemDecoration = new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				int position = parent.getChildAdapterPosition(view);

				if (position == 0) {
					return;
				}
				// The header at position 0 is skipped, so items 1, 2 and 3 form the first row, and
				// position % 3 gives 1 for the left column, 2 for the middle and 0 for the right.
				// For example, position 6 gives 0, the right cell of the second row, which gets
				// left +margin and right -margin. The middle column keeps its horizontal offsets,
				// and every non-header row gets a bottom margin.
				int params = getActivity().getResources().getDimensionPixelSize(R.dimen.feed_content_grid_item_margin);
				switch (position % SPAN_COUNT) {
					case 1:
						outRect.left = -params;
						outRect.right = params;
						break;
					case 0:
						outRect.left = params;
						outRect.right = -params;
						break;
				}
				outRect.bottom = params;
			}
		};
	}

	private void initializeRecyclerViewScrollListener() {
		initializeScrollListenerForTopExtensions();
		initializeScrollListenerForFeed();
	}

	/**
	 * when scrolling stops, plays the video closest to the vertical center of the list
	 */
	private void initializeScrollListenerForFeed() {
		RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {

					// Walks as many children as there are visible positions; getChildAt returns
					// null past the child count, hence the null check below.
					int firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
					int sizeOfVisibleList = gridLayoutManager.findLastVisibleItemPosition() - firstPosition + 1;
					FeedVideoActivityItemLayout playVideo = null;

					int[] location = new int[2];
					// top is the screen y of view, bottom adds the RecyclerView's height, and
					// videoCenterY is the midpoint of that band.
					view.getLocationOnScreen(location);
					int top = location[1];
					int bottom = top + recyclerView.getBottom() - recyclerView.getTop();
					int videoCenterY = (top + bottom) / 2;
					// Starting bound, so the first video inside the band is always taken.
					int minDiffCenterPoint = 999999;
					for (int index = 0; index < sizeOfVisibleList; index++) {
						View child = recyclerView.getChildAt(index);
						if (child != null) {
							RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
							if (viewHolder != null && viewHolder instanceof FeedItemViewHolder) {
								FeedItemLayout item = ((FeedItemViewHolder) viewHolder).getLayout();
								if (item instanceof FeedVideoActivityItemLayout) {
									FeedVideoActivityItemLayout view = (FeedVideoActivityItemLayout) item;
									FeedVideoActivityItemLayout feedItemLayout = view;
									int y = feedItemLayout.getVideoScreenCenterY();
									// A video with a negative center y is skipped.
									if ( y < 0 ) {
										continue;
									}
									Logger.d("LISTVIEW FeedItemLayout-("+ y +")");
									// Only videos whose center lies strictly between top and
									// bottom count; the one closest to the midpoint wins, and ties
									// keep the earlier child. For example, a band from 200 to 1800
									// (midpoint 1000) with centers at 700 and 1250 gives
									// differences of 300 and 250, so the second video plays.
									if( y > top && y < bottom ) {
										if( Math.abs( videoCenterY - y) < minDiffCenterPoint ) {
											playVideo = view;
											minDiffCenterPoint = Math.abs( videoCenterY - y );
										}
									}
								}
							}
						}
					}
					if( playVideo != null ) {
						playVideo.playVideo();
					}
				}
			}
		};
		recyclerView.addOnScrollListener(onScrollListener);
	}

	private void initializeScrollListenerForTopExtensions() {
		RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Any drag or fling removes all tooltips.
				if (newState != RecyclerView.SCROLL_STATE_IDLE) {
					Tooltip.removeAll(getContext());
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (!topExtensionButtonsPositionInitialized) {
					// The first callback only places the header buttons and skips the checks
					// below.
					initializeTopExtensionButtonsPosition(recyclerView);
				} else {
					int firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
					// Adds the attached-child count to the first visible position, so the callback
					// fires once the last rows are attached. For example, first 10 with 6 children
					// and 16 items gives 16 >= 16. It fires on every scroll event while this
					// holds.
					int lastPosition = gridLayoutManager.getChildCount() + firstPosition;
					if (lastPosition >= gridLayoutManager.getItemCount() && onLastItemVisible != null) {
						onLastItemVisible.run();
					}
					// The buttons are adjusted only while the header is at least partly shown.
					if (firstPosition == 0) {
						reviseTopExtensionButtonsPosition();
					}
				}
			}
		};
		recyclerView.addOnScrollListener(onScrollListener);
	}

	private void initializeTopExtensionButtonsPosition(RecyclerView recyclerView) {
		// Child 0 is taken to be the header that holds the buttons; the buttons are shifted down
		// by the current scroll offset.
		View wallpaperEtcView = recyclerView.getChildAt(0).findViewById(R.id.top_extension_buttons);
		topExtensionButtonsPositionInitialOffset = recyclerView.computeVerticalScrollOffset();
		wallpaperEtcView.setTranslationY(topExtensionButtonsPositionInitialOffset);
		topExtensionButtonsPositionInitialized = true;
	}

	/**
	 * keeps the top extension buttons in place while the header scrolls, as long as they stay within the background image
	 */
	private void reviseTopExtensionButtonsPosition() {
		View v = gridLayoutManager.getChildAt(0);
		View wallpaperEtcView = v.findViewById(R.id.top_extension_buttons);
		View wallpaperView = v.findViewById(R.id.bg_image);
		// translationY is how far the header's top has moved above the list top; moving the
		// buttons down by the same amount keeps them at one screen spot. For example, header top
		// -120, buttons 80 tall and additionalOffset 20 give 220, which is applied only if the
		// background image is at least 220 high; otherwise the buttons keep their last translation
		// and scroll with the header.
		int translationY = -gridLayoutManager.getChildAt(0).getTop();
		int totalHeight = translationY + wallpaperEtcView.getHeight() + additionalOffset;
		if (totalHeight <= wallpaperView.getHeight()) {
			wallpaperEtcView.setTranslationY(translationY);
		}
	}

	private void setAppearance() {
		refreshLayout.setColorSchemeResources(loadingbarcolor, loadingbarcolor, loadingbarcolor, loadingbarcolor);
	}

	private void setCurrentLayoutManagerAndItemDecorators() {
		// Only one of the two decorations is attached at a time; removing one that is not attached
		// has no effect. The same layout manager serves both modes.
		if (isGridMode) {
			recyclerView.removeItemDecoration(dividerItemDecoration);
			recyclerView.addItemDecoration(itemDecoration);
		} else {
			recyclerView.addItemDecoration(dividerItemDecoration);
			recyclerView.removeItemDecoration(itemDecoration);
		}
		recyclerView.setLayoutManager(gridLayoutManager);
	}

	public void addData(List<ActivityModel> data) {
		// Null or empty pages are ignored.
		if (data != null && !data.isEmpty()) {
			channelHomeFeedAdapter.addData(data);
		}
	}

	public void changeData(ActivityModel activityModel) {
		// The argument is not used; every row is rebound.
		channelHomeFeedAdapter.notifyDataSetChanged();
	}

	public void changeFeedView() {
		isGridMode = !isGridMode;
		// Decorations are swapped before the adapter's full rebind, so the next layout uses the
		// new offsets.
		setCurrentLayoutManagerAndItemDecorators();
		channelHomeFeedAdapter.toggleAdapterMode(isGridMode);
	}

	public void clearData() {
		// Emptying the recycled pool stops holders of old view types from being reused; the
		// adapter's clear sends no change notification.
		recyclerView.getRecycledViewPool().clear();
		channelHomeFeedAdapter.clear();
	}

	public void deleteData(ActivityModel activityModel) {
		channelHomeFeedAdapter.deleteData(activityModel);
	}

	public int getDelayedPostCount() {
		return bookedPostCnt;
	}

	public void hideSwipeProgress() {
		refreshLayout.setRefreshing(false);
	}

	public void initializeRecyclerViewLayoutManagers() {
		gridLayoutManager = new SmoothScrollGridLayoutManager(getContext(), SPAN_COUNT);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// The header, the footer and every list-mode row take all three spans; grid items
				// take one (3 / 3), which gives three per row.
				int viewType = channelHomeFeedAdapter.getItemViewType(position);
				if (viewType == ChannelHomeFeedAdapter.TYPE_FOOTER || viewType == ChannelHomeFeedAdapter.TYPE_HEADER || !isGridMode) {
					return SPAN_COUNT;
				}
				return SPAN_COUNT / 3;
			}
		});
	}

	public void scrollToInitialPosition() {
		// Places the header offset pixels from the top.
		gridLayoutManager.scrollToPositionWithOffset(0, offset);
	}

	public void scrollToTargetItemPosition(final int position) {
		// Posted so the scroll starts after any pending layout; position counts the header row.
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				recyclerView.smoothScrollToPosition(position);
			}
		});
	}

	public void setData(List<ActivityModel> data) {
		if (data != null && !data.isEmpty()) {
			// The empty flags are set before the data, so the header and footer bind with them; an
			// empty list also hides the footer.
			channelHomeFeedAdapter.setModelEmpty(false);
		} else {
			channelHomeFeedAdapter.setModelEmpty(true);
			channelHomeFeedAdapter.setFooterStatus(ListProgressItemLayout.ListProgressStatus.HIDDEN);
		}
		channelHomeFeedAdapter.setData(data);
	}

	public void setDelayedPostCount(int bookedPostCnt) {
		this.bookedPostCnt = bookedPostCnt;
		// Stored for getDelayedPostCount and passed to the header as text.
		channelHomeFeedAdapter.setReservedPostCount(String.valueOf(bookedPostCnt));
	}

	public void setFooterState(FooterState state) {
		// Each FooterState maps to the footer status of the same name.
		switch (state) {
			case LOADING:
				channelHomeFeedAdapter.setFooterStatus(ListProgressItemLayout.ListProgressStatus.LOADING);
				break;
			case HIDDEN:
				channelHomeFeedAdapter.setFooterStatus(ListProgressItemLayout.ListProgressStatus.HIDDEN);
				break;
			case END:
				channelHomeFeedAdapter.setFooterStatus(ListProgressItemLayout.ListProgressStatus.END);
				break;
			case FAILED:
				channelHomeFeedAdapter.setFooterStatus(ListProgressItemLayout.ListProgressStatus.FAILED);
				break;
		}
	}

	public void setOnLastItemVisibleListener(Runnable onLastItemVisible) {
		this.onLastItemVisible = onLastItemVisible;
	}

	public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
		refreshLayout.setOnRefreshListener(onRefreshListener);
	}

	public void showHomeTooltip(HomeTooltipFlag tooltip) {
		channelHomeFeedAdapter.showTooltip(tooltip);
	}

	public void showLoadingProgress(boolean show) {
		if (show) {
			progressBar.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the list's space while the spinner shows. On hide, the list fades
			// from alpha 0 to 1 over 100 ms, and setListener(null) drops any listener left on its
			// animator.
			recyclerView.setVisibility(View.INVISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			recyclerView.setAlpha(0);
			recyclerView.setVisibility(View.VISIBLE);
			recyclerView.animate().alpha(1f).setDuration(100).setListener(null);
		}
	}

	public void showSwipeProgress() {
		refreshLayout.setRefreshing(true);
	}

	public void update() {
		// The full rebind is posted to the main looper, so it always reaches the adapter on the UI
		// thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				channelHomeFeedAdapter.notifyDataSetChanged();
			}
		});
	}

	public void updateProfile(Profile profile) {
		channelHomeFeedAdapter.updateProfile(profile);
	}

	/**
	 * Value holders for a header click and a view-mode toggle; each carries one final field set in
	 * its constructor.
	 */
	public static class ChannelHomeHeaderClickEvent {

		public final int id;

		public ChannelHomeHeaderClickEvent(int id) {
			this.id = id;
		}
	}

	public static class ToggleEvent {

		public final boolean isGrid;

		public ToggleEvent(boolean isGrid) {
			this.isGrid = isGrid;
		}
	}
}
