/*
 * Builds the action-log screen and serves as the contract's view: an expandable list fed by
 * ActionLogAdapter, a progress footer, pull-to-refresh, and two buttons that open category and
 * member filter dialogs. Scrolling to the end asks the presenter for more when it has more, unless
 * the footer shows END or a data change is still being applied. Picking a filter stores the
 * position in the presenter and refetches. The scroll listener also posts visibility callbacks to
 * the log rows it finds around the visible range.
 */
package com.kakao.channel.actionlog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.kakao.base.annotation.ActionCode;
import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.list.ListProgressItemLayout;
import com.kakao.channel.common.list.ListProgressItemLayout.ListProgressStatus;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.model.Member;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

import java.util.HashMap;
import java.util.List;

@LayoutId(value = R.layout.actionlog_activity, customActionBar = R.layout.actionlog_actionbar)
public class ActionLogLayout extends ToolbarBaseLayout implements ActionLogAdapter.OnDataSetChanged, ActionLogContract.View {
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.list)
    ExpandableListView listView;
    @BindView(R.id.empty_message)
    View emptyMessage;

    @ActionCode(IulogConsts.Action.A_15)
    @BindView(R.id.btn_member_selector)
    Button memberSelector;

    @ActionCode(IulogConsts.Action.A_341)
    @BindView(R.id.btn_category_selector)
    Button categorySelector;

    /**
     * Set by initViews. While it is null, reaching the end of the list does nothing.
     */
    Runnable onLastItemVisible;
    ActionLogAdapter adapter;
    ListProgressItemLayout listProgressItemLayout;
    private ActionLogContract.Presenter presenter;

    /**
     * Set when data is handed to the adapter and cleared by the posted onDataSetChanged runnable.
     * While it is true, scroll events cannot request another page.
     */
    private boolean isChanging = false;
    public ActionLogLayout(Activity activity) {
        super(activity);
        adapter = new ActionLogAdapter(activity);
        // Registered before any data can arrive, because addActionLogData calls this listener
        // without a null check.
        adapter.setOnDataSetChanged(this);

        listProgressItemLayout = new ListProgressItemLayout(activity);
        listProgressItemLayout.setStatus(ListProgressStatus.HIDDEN);
        listProgressItemLayout.setShowEndIndicator(true);
        listView.setOnScrollListener(onScrollListener);
        // The footer counts toward the list's totalItemCount, so the end-of-list check in onScroll
        // includes it.
        listView.addFooterView(listProgressItemLayout.getView());
        listView.setAdapter(adapter);
        // Consuming every group click keeps groups from collapsing, so the expansion done in
        // onDataSetChanged stays in place.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });

        setAppearance();
        // Swipe starts disabled. It is enabled once data is set or added, and whenever position 0
        // is visible while scrolling.
        disableSwipe();
    }

    /**
     * Returns null when the presenter has no categories yet, which makes showSelectionDialog do
     * nothing. Each row's check mark is read from the presenter's selected position at bind time.
     */
    private ListAdapter getCategoryAdapter(final List<ActionLogCategory> categories) {
        if (categories == null) {
            return null;
        }
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return categories.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view;
                if(convertView == null) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.simple_list_item_checked, null);
                }else{
                    view = convertView;
                }

                CheckedTextView text = (CheckedTextView) view.findViewById(android.R.id.text1);
                text.setText(categories.get(position).getName());
                text.setChecked(position == presenter.getSelectedCategoryPosition());
                return view;
            }
        };
    }

    /**
     * Same scheme as the category adapter, checking the row that matches the presenter's selected
     * member position.
     */
    private ListAdapter getMemberAdapter(final List<Member> members) {
        if (members == null) {
            return null;
        }
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return members.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view;
                if(convertView == null) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.simple_list_item_checked, null);
                }else{
                    view = convertView;
                }

                CheckedTextView text = (CheckedTextView) view.findViewById(android.R.id.text1);
                text.setText(members.get(position).getName());
                text.setChecked(position == presenter.getSelectedMemberPosition());
                return view;
            }
        };
    }

    private void setAppearance() {
        // The same color is passed four times, so the refresh spinner uses a single color.
        refreshLayout.setColorSchemeResources(loadingbarcolor, loadingbarcolor, loadingbarcolor, loadingbarcolor);
    }

    private void showSelectionDialog(ListAdapter adapter, 
                                     DialogInterface.OnClickListener onClickListener) {
        if (adapter == null) {
            return;
        }
        // The dialog closes on an outside tap. A pick goes to the given listener with the row
        // index, which the listeners use to index the presenter's lists.
        new AlertDialog.Builder(getActivity()).setAdapter(adapter, onClickListener).show().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onEmpty() {
        super.onEmpty();
    }

    @Override
    public void addData(ActionLogData logData) {
        isChanging = true;
        // Hiding the footer first clears any LOADING or FAILED state before the page is appended.
        listProgressItemLayout.setStatus(ListProgressStatus.HIDDEN);
        adapter.addActionLogData(logData);
        enableSwipe();
    }

    public void disableSwipe() {
        refreshLayout.setEnabled(false);
    }

    public void enableSwipe() {
        refreshLayout.setEnabled(true);
    }

    public Button getCategorySelector() {
        return categorySelector;
    }

    @Override
    public Long getLastLogId() {
        return adapter.getLastLogId();
    }

    public Button getMemberSelector() {
        return memberSelector;
    }

    @Override
    public void hideSwipeProgress() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void initViews() {
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is shown before fetching and stays on until hideSwipeProgress is
                // called.
                showSwipeProgress();
                presenter.fetch();
            }
        });
        setOnLastItemVisibleListener(new Runnable() {
            @Override
            public void run() {
                // hasMore is checked here and END is checked in onScroll, so each of them can stop
                // paging.
                if (presenter.hasMore()) {
                    presenter.fetchMore();
                }
            }
        });
    }

    @Override
    public void onDataSetChanged(final int lastLogGroupIndex) {
        // Posted so that expansion runs after the list has processed the adapter's
        // notifyDataSetChanged. Only groups from lastLogGroupIndex onward are expanded. With
        // groups [A, B, C, D] and index 3, only D is expanded, because the earlier groups already
        // were.
        listView.post(new Runnable() {
            @Override
            public void run() {
                int numGroups = adapter.getGroupCount();
                if (numGroups > 0) {
                    emptyMessage.setVisibility(View.GONE);
                    for (int i = lastLogGroupIndex; i < numGroups; i++) {
                        listView.expandGroup(i);
                    }
                } else {
                    // With no groups the empty message is shown; the list itself stays in place.
                    emptyMessage.setVisibility(View.VISIBLE);
                }
                // Clearing the flag inside the posted runnable keeps load-more blocked until the
                // new groups are expanded.
                isChanging = false;
            }
        });
    }

    @OnClick(R.id.btn_category_selector)
    public void onSelectCategoryDialog() {
        // Each dialog opening is logged under the same action code that annotates its button.
        actionlog(IulogConsts.Action.A_341);
        showSelectionDialog(getCategoryAdapter(presenter.getCategories()), categoryOnClickListener);
    }

    @OnClick(R.id.btn_member_selector)
    public void onSelectMemberDialog() {
        actionlog(IulogConsts.Action.A_15);
        showSelectionDialog(getMemberAdapter(presenter.getMembers()), memberOnClickListener);
    }

    @Override
    public void setData(ActionLogData logData) {
        isChanging = true;
        listProgressItemLayout.setStatus(ListProgressStatus.HIDDEN);
        // Replaces all groups. Because the adapter is cleared first, it reports index 0, so every
        // group is expanded.
        adapter.setActionLogData(logData);
        enableSwipe();
    }

    /**
     * Maps each FooterState one-to-one onto the progress item's status.
     */
    public void setFooterState(FooterState state) {
        switch (state) {
            case LOADING:
                listProgressItemLayout.setStatus(ListProgressStatus.LOADING);
                break;
            case HIDDEN:
                listProgressItemLayout.setStatus(ListProgressStatus.HIDDEN);
                break;
            case END:
                listProgressItemLayout.setStatus(ListProgressStatus.END);
                break;
            case FAILED:
                listProgressItemLayout.setStatus(ListProgressStatus.FAILED);
                break;
        }
    }

    public void setOnLastItemVisibleListener(Runnable runnable) {
        onLastItemVisible = runnable;
    }


    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        refreshLayout.setOnRefreshListener(onRefreshListener);
    }

    @Override
    public void showProgress() {
        progress();
    }

    public void showSwipeProgress() {
        refreshLayout.setRefreshing(true);
    }


    public enum FooterState {
        LOADING, HIDDEN, END, FAILED
    }

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            // Requests more once the last visible position reaches the total count, which includes
            // the footer. For example, first item 10 plus 5 visible against a total of 15 triggers
            // it. The request is suppressed once the footer shows END or while isChanging is set.
            if (listProgressItemLayout.getProgressStatus() != ListProgressStatus.END
                    && firstVisibleItem + visibleItemCount >= totalItemCount
                    && !isChanging) {
                if (onLastItemVisible != null) {
                    onLastItemVisible.run();
                }
            }

            // Pull-to-refresh is allowed only while position 0 is visible, so swiping down further
            // inside the list scrolls instead of refreshing.
            if (firstVisibleItem == 0) {
                enableSwipe();
            } else {
                disableSwipe();
            }

            // Posted so that rows are looked up after the current pass. The captured positions
            // describe the range at the time of the scroll event.
            view.post(new Runnable() {
                @Override
                public void run() {
                    /**
                     * Notifies list items that scrolled into view as visible and the
                     * items just before and after the visible range as invisible.
                     */
                    if (firstVisibleItem > 0 && visibleItemCount > 0) {
                        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {

                            // getChildAt takes an index among the on-screen children, so list
                            // positions are shifted by the first visible position. Rows without a
                            // tag, such as group headers (which never get one here), are skipped.
                            View item = listView.getChildAt(i - listView.getFirstVisiblePosition());
                            if (item == null || item.getTag() == null) {
                                continue;
                            }

                            final ActionLogListItemLayout listItemLayout = (ActionLogListItemLayout) item.getTag();
                            // Only rows not already marked visible get onVisible, and that call is
                            // posted again so it runs after this loop.
                            if (!listItemLayout.isVisible()) {
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listItemLayout.onVisible();
                                    }
                                });
                            }
                        }
                        // The row just above the visible range is marked invisible. An index
                        // outside the children yields null, hence the null check.
                        View item = listView.getChildAt(firstVisibleItem - 1 - listView.getFirstVisiblePosition());
                        if (item != null && item.getTag() != null) {
                            final ActionLogListItemLayout listItemLayout = (ActionLogListItemLayout) item.getTag();
                            if (listItemLayout.isVisible()) {
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listItemLayout.onInvisible();
                                    }
                                });
                            }
                        }
                    }
                    // The row just below the visible range is checked only when one exists, that
                    // is, when the range ends before the total count.
                    if (firstVisibleItem + visibleItemCount < totalItemCount) {
                        View item = listView.getChildAt(firstVisibleItem + visibleItemCount - listView.getFirstVisiblePosition());
                        if (item != null && item.getTag() != null) {
                            final ActionLogListItemLayout listItemLayout = (ActionLogListItemLayout) item.getTag();
                            if (listItemLayout.isVisible()) {
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listItemLayout.onInvisible();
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

    /**
     * Logs the chosen category's code, then stores the position so the check mark follows it the
     * next time the dialog opens. It then shows the name on the button and refetches with the new
     * filter.
     */
    DialogInterface.OnClickListener categoryOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            List<ActionLogCategory> categories = presenter.getCategories();
            HashMap<String, String> params = new HashMap<>();
            params.put("log_cate", categories.get(which).getName());
            actionlog(IulogConsts.Action.A_341, ScreenLogger.MetaBuilder.create()
                    .add("categoryfilter", categories.get(which).getCode()).build());
            presenter.setSelectedCategoryPosition(which);
            getCategorySelector().setText(categories.get(which).getName());
            presenter.fetch();
        }
    };

    DialogInterface.OnClickListener memberOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            List<Member> members = presenter.getMembers();
            // The position is stored before fetch is called, so the refetch runs with the newly
            // selected member; the button then shows that member's name.
            presenter.setSelectedMemberPosition(which);
            HashMap<String, String> params = new HashMap<>();
            params.put("manager", which == 0? "전체 관리자" : "관리자 선택");
            getMemberSelector().setText(members.get(which).getName());
            presenter.fetch();
        }
    };

    @Override
    public void setPresenter(ActionLogContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setFooterState(boolean hasMore) {
        // false shows the end indicator, which also stops load-more in onScroll; true hides the
        // footer.
        setFooterState(hasMore ? ActionLogLayout.FooterState.HIDDEN : ActionLogLayout.FooterState.END);
    }
}
