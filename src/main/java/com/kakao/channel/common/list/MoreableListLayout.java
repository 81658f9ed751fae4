/*
 * Hosts a pull-to-refresh ListView with a ListProgressItemLayout footer for paged loading. A
 * presenter registers its adapter through onCreate, a refresh listener and a last-item runnable.
 * The scroll listener runs that runnable whenever the list end is in view, unless the footer is at
 * END, which setFooterState sets once no pages remain. On each scroll it also tells row layouts,
 * found through row view tags, when they enter or leave view. Swipe is disabled at construction
 * until enableSwipe is called.
 */
package com.kakao.channel.common.list;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.ui.SwipeRefreshable;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

/**
 * BaseLayout containing features for a list with pagination.
 *
 */
@LayoutId(empty = R.layout.nonmember_empty_layout, value = R.layout.list_layout)
public class MoreableListLayout<T> extends ToolbarBaseLayout implements SwipeRefreshable {
  @BindView(R.id.list) ListView listView;

  @BindView(R.id.swipe_container) SwipeRefreshLayout refreshLayout;

  /**
   * Read only by setFooterState(END), so a change takes effect at the next END.
   */
  public boolean showEndIndicator = false;
  public ListProgressItemLayout listProgressItemLayout;

  protected MoreableListAdapter<T> adapter;
  AbsListView.OnScrollListener onScrollListener;

  Runnable onLastItemVisible;

  public MoreableListLayout(Activity activity) {
    super(activity);

    listProgressItemLayout = new ListProgressItemLayout(activity);
    // The footer starts HIDDEN rather than at the END status its constructor sets, so the
    // end-of-list check can fire before the first checkMore.
    listProgressItemLayout.setStatus(ListProgressItemLayout.ListProgressStatus.HIDDEN);
    listProgressItemLayout.setShowEndIndicator(true);

    listView.setOnScrollListener(new ListView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView absListView, int i) {

      }

      @Override
      public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0) {
          enableSwipe();
        } else {
          disableSwipe();
        }
      }
    });

    setAppearance();
    disableSwipe();

    onScrollListener = new AbsListView.OnScrollListener() {
      @Override
      public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // The footer is counted in totalItemCount. For example, first visible 7 with 3 visible and
        // 10 in total gives 10 >= 10, so the runnable runs on every scroll event while the end
        // shows.
        if (listProgressItemLayout.getProgressStatus() != ListProgressItemLayout.ListProgressStatus.END && firstVisibleItem + visibleItemCount >= totalItemCount) {
          if (onLastItemVisible != null) onLastItemVisible.run();
        }
        // The visibility work is posted, so it runs after this scroll callback rather than inside
        // it.
        view.post(new Runnable() {
          @Override
          public void run() {
            // Rows are marked visible only when the top row is not at position 0.
            if (firstVisibleItem > 0 && visibleItemCount > 0) {
              for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                // Subtracting the first visible position turns an adapter position into a child
                // index. Positions outside the attached children make getChildAt return null, and
                // those rows are skipped.
                final View listItemView = listView.getChildAt(i - listView.getFirstVisiblePosition());
                if (listItemView != null && listItemView.getTag() != null) {
                  final BaseListItemLayout layout = (BaseListItemLayout) listItemView.getTag();
                  if (!layout.isVisible()) {
                    view.post(new Runnable() {
                      @Override
                      public void run() {
                        layout.onVisible();
                      }
                    });
                  }
                }
              }

              // Marks the row just above the visible window as invisible.
              View beforeListItem = listView.getChildAt(firstVisibleItem - 1 - listView.getFirstVisiblePosition());
              if (beforeListItem != null && beforeListItem.getTag() != null) {
                final BaseListItemLayout layout = (BaseListItemLayout) beforeListItem.getTag();
                if (layout.isVisible()) {
                  view.post(new Runnable() {
                    @Override
                    public void run() {
                      layout.onInvisible();
                    }
                  });
                }
              }
            }

            // When rows remain below the window, the row just past it is marked invisible.
            if (firstVisibleItem + visibleItemCount < totalItemCount) {
              View listItemView = listView.getChildAt(firstVisibleItem + visibleItemCount - listView.getFirstVisiblePosition());
              if (listItemView != null && listItemView.getTag() != null) {
                final BaseListItemLayout layout = (BaseListItemLayout) listItemView.getTag();
                if (layout.isVisible()) {
                  view.post(new Runnable() {
                    @Override
                    public void run() {
                      layout.onInvisible();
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
    listView.setOnScrollListener(onScrollListener);
    // The footer view is added after the listener, so it counts toward every totalItemCount this
    // listener sees.
    listView.addFooterView(listProgressItemLayout.getView());
  }

  private void setAppearance() {
    refreshLayout.setColorSchemeResources(loadingbarcolor, loadingbarcolor, loadingbarcolor, loadingbarcolor);
  }

  public void disableSwipe() {
    refreshLayout.setEnabled(false);
  }

  public void enableSwipe() {
    refreshLayout.setEnabled(true);
  }

  @Override
  public void hideSwipeProgress() {
    refreshLayout.setRefreshing(false);
  }

  /**
   * Register adapter.
   *
   * @param newAdapter the adapter
   */
  public void onCreate(MoreableListAdapter<T> newAdapter) {
    // Keeps the adapter and attaches it to the list. Presenters call this from their constructor.
    adapter = newAdapter;
    listView.setAdapter(newAdapter);
  }

  @Override
  public void onEmpty() {
    super.onEmpty();
  }

  /**
   * END first passes showEndIndicator to the footer, so the end marker follows this layout's flag.
   * States without a case leave the footer unchanged.
   */
  public void setFooterState(FooterState footerState) {
    switch (footerState) {
      case LOADING:
        listProgressItemLayout.setStatus(ListProgressItemLayout.ListProgressStatus.LOADING);
        break;
      case HIDDEN:
        listProgressItemLayout.setStatus(ListProgressItemLayout.ListProgressStatus.HIDDEN);
        break;
      case END:
        listProgressItemLayout.setShowEndIndicator(showEndIndicator);
        listProgressItemLayout.setStatus(ListProgressItemLayout.ListProgressStatus.END);
        break;
      case FAILED:
        listProgressItemLayout.setStatus(ListProgressItemLayout.ListProgressStatus.FAILED);
        break;
    }
  }

  /**
   * Stores the runnable; null disables the end-of-list callback.
   */
  public void setOnLastItemVisibleListener(Runnable newOnLastItemVisible) {
    onLastItemVisible = newOnLastItemVisible;
  }

  @Override
  public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
    refreshLayout.setOnRefreshListener(onRefreshListener);
  }

  public void setShowEndIndicator(boolean newshowEndIndicator) {
    showEndIndicator = newshowEndIndicator;
  }

  @Override
  public void showSwipeProgress() {
    refreshLayout.setRefreshing(true);
  }
}
