/*
 * Builds the scheduled-post list screen: a ListView with a blank header view, the adapter's feed
 * rows and a progress footer. setData stores the list both in activityModels, which
 * getItemViewType and the activity's lookups read, and in the adapter, which counts and returns
 * rows. Each row view is made by FeedItemFactory for its activity's feed type and keeps its
 * FeedActivityItemLayout as the view tag, which the scroll and recycler listeners read to call
 * onVisible and onInvisible. The scroll listener also runs onLastItemVisible when the end of the
 * list is reached while the footer is not in the END state.
 */
package com.kakao.channel.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.list.FooterState;
import com.kakao.channel.common.list.ListProgressItemLayout;
import com.kakao.channel.home.feed.FeedActivityItemLayout;
import com.kakao.channel.home.feed.FeedItemFactory;
import com.kakao.channel.home.feed.FeedItemLayout;
import com.kakao.channel.home.feed.FeedItemType;
import com.kakao.channel.home.feed.FeedTypeResolver;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

import java.util.Collections;
import java.util.List;

@LayoutId(value = R.layout.delayed_post_list_layout,
        empty = R.layout.delayed_post_list_empty_view)
public class DelayedPostListLayout extends ToolbarBaseLayout {

    /**
     * Callback when the last item is seen.
     */
    Runnable onLastItemVisible;

    /**
     * Footer row; it starts HIDDEN with the end indicator enabled, and its END status stops the
     * last-item callback.
     */
    ListProgressItemLayout listProgressItemLayout;
    FeedAdapter            adapter;
    AbsListView.OnScrollListener onScrollListener;
    /**
     * Starts as an empty list so lookups before the first fetch find nothing; setData may replace
     * it with null.
     */
    List<PlusScheduledActivityModel> activityModels = Collections.emptyList();
    AbsListView absListView;

    public DelayedPostListLayout(Activity activity) {
        super(activity);
        getActionBar().setTitle(activity.getString(R.string.text_home));

        listProgressItemLayout = new ListProgressItemLayout(activity);
        listProgressItemLayout.setStatus(ListProgressItemLayout.ListProgressStatus.HIDDEN);
        listProgressItemLayout.setShowEndIndicator(true);

        onScrollListener = new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // Fires whenever the last reached index covers totalItemCount, which counts the
                // header and footer rows too; e.g. first 5 with 4 visible and a total of 9 gives 9
                // >= 9, so the callback runs, on every scroll event until the footer turns END.
                if (listProgressItemLayout.getProgressStatus() != ListProgressItemLayout.ListProgressStatus.END) {
                    if ((firstVisibleItem + visibleItemCount >= totalItemCount)) {
                        if (onLastItemVisible != null) {
                            onLastItemVisible.run();
                        }
                    }
                }

                // Visibility checks are posted so that they run after the current scroll pass has
                // laid out the children.
                view.post(new Runnable() {
                    @Override
                    public void run() {

                        // item visible
                        if (firstVisibleItem >= 0 && visibleItemCount > 0) {
                            // Adapter positions become child indexes by subtracting the first
                            // visible position; getChildAt returns null for indexes outside the
                            // children, and views without a tag are skipped.
                            for (int i = firstVisibleItem; i < visibleItemCount + firstVisibleItem; i++) {
                                View itemView = absListView.getChildAt(i - absListView.getFirstVisiblePosition());

                                if (itemView != null && itemView.getTag() != null) {
                                    final FeedItemLayout fl = (FeedItemLayout) itemView.getTag();
                                    if (!fl.isVisible()) {
                                        // Posted again so that onVisible runs after this loop,
                                        // once for each row not already visible.
                                        view.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                fl.onVisible();
                                            }
                                        });
                                    }
                                }
                            }

                            // The row just above the first visible one is marked invisible if it
                            // still counts as visible; for position 0 the index is negative and
                            // getChildAt yields null.
                            View itemView = absListView.getChildAt(firstVisibleItem - 1 - absListView.getFirstVisiblePosition());

                            if (itemView != null && itemView.getTag() != null) {
                                final FeedItemLayout fl = (FeedItemLayout) itemView.getTag();
                                if (fl.isVisible()) {
                                    view.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            fl.onInvisible();
                                        }
                                    });
                                }
                            }
                        }

                        // item invisible
                        if (firstVisibleItem + visibleItemCount < totalItemCount) {
                            // Checks the child at index firstVisibleItem + visibleItemCount, used
                            // as given without subtracting the first visible position, whenever
                            // rows remain after the visible range.
                            View itemView = absListView.getChildAt(firstVisibleItem + visibleItemCount);

                            if (itemView != null && itemView.getTag() != null) {
                                final FeedItemLayout fl = (FeedItemLayout) itemView.getTag();
                                if (fl.isVisible()) {
                                    view.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            fl.onInvisible();
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        };
        // The adapter is created before the content view because createContentView attaches it to
        // the list.
        adapter = createAdapter();

        absListView = createContentView();
    }

    FeedAdapter createAdapter() {
        return new FeedAdapter(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                // Using the feed type's ordinal lets the ListView recycle only views of the same
                // type, so the tag cast in getView matches the layout FeedItemFactory built for
                // that type.
                return FeedTypeResolver.getFeedItemType(activityModels.get(position).getActivity()).ordinal();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                PlusScheduledActivityModel model = (PlusScheduledActivityModel) getItem(position);

                FeedActivityItemLayout feedItemLayout;
                if (convertView == null) {
                    feedItemLayout = FeedItemFactory.createFeedItemLayout(activity, model.getActivity());
                    convertView = feedItemLayout.getView();
                    // 예약글에서는 고정표시 하지 않는다
                    convertView.findViewById(R.id.l_pin).setVisibility(View.GONE);
                    // The item layout is kept as the tag so that reuse and the visibility
                    // listeners can reach it; reused views keep the pin hidden because it was
                    // hidden when the view was first made.
                    convertView.setTag(feedItemLayout);

                } else {
                    feedItemLayout = (FeedActivityItemLayout) convertView.getTag();
                }

                // Binds the scheduled model and its position on every call, for new and reused
                // views alike.
                feedItemLayout.bind(model, position);

                return convertView;
            }

            @Override
            public int getViewTypeCount() {
                return FeedItemType.values().length;
            }
        };
    }

    AbsListView createContentView() {
        ListView lvFeed = (ListView) findViewById(R.id.listview);
        lvFeed.setOnScrollListener(onScrollListener);
        lvFeed.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // A row leaving the screen is told it went off screen.
                if (view.getTag() != null && ((FeedItemLayout) view.getTag()).isVisible()) {
                    ((FeedItemLayout) view.getTag()).onInvisible();
                }
            }
        });
        lvFeed.setDivider(getActivity().getResources().getDrawable(R.drawable.feed_item_divider));
        // Header and footer are added before setAdapter, so the ListView wraps the adapter, and
        // its positions are shifted by the one header row.
        lvFeed.addFooterView(listProgressItemLayout.getView());
        lvFeed.addHeaderView(new View(getActivity()));
        lvFeed.setAdapter(adapter);
        lvFeed.setVerticalScrollBarEnabled(false);

        return lvFeed;
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setData(List<PlusScheduledActivityModel> data) {
        this.activityModels = data;

        // Null or empty data hides the footer and calls onEmpty; the adapter still receives the
        // list and turns a null into an empty one.
        if (data == null || data.isEmpty()) {
            listProgressItemLayout.setStatus(ListProgressItemLayout.ListProgressStatus.HIDDEN);
            onEmpty();
        }

        adapter.setActivityModels(data);
    }

    @SuppressWarnings("unused")
    public void setFooterState(FooterState state) {
        switch (state) {
            case LOADING:
                listProgressItemLayout.setStatus(ListProgressItemLayout.ListProgressStatus.LOADING);
                break;
            case HIDDEN:
                listProgressItemLayout.setStatus(ListProgressItemLayout.ListProgressStatus.HIDDEN);
                break;
            case END:
                listProgressItemLayout.setStatus(ListProgressItemLayout.ListProgressStatus.END);
                break;
            case FAILED:
                listProgressItemLayout.setStatus(ListProgressItemLayout.ListProgressStatus.FAILED);
                break;
        }
    }

    public void setOnLastItemVisibleListener(Runnable onLastItemVisible) {
        this.onLastItemVisible = onLastItemVisible;
    }

    /**
     * Base adapter over scheduled posts; subclasses supply the view types and the views.
     */
    public static abstract class FeedAdapter extends BaseAdapter {
        List<PlusScheduledActivityModel> activityModels = Collections.emptyList();

        protected final Activity activity;

        public FeedAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activityModels.size();
        }

        @Override
        public Object getItem(int position) {
            return activityModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        public void setActivityModels(List<PlusScheduledActivityModel> activityModels) {
            // Null becomes an empty list so getCount never reads a null list, and every call
            // announces the change.
            if (activityModels != null) {
                this.activityModels = activityModels;
            } else {
                this.activityModels = Collections.emptyList();
            }
            notifyDataSetChanged();
        }
    }
}
