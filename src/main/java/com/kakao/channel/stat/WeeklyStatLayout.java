/*
 * Screen view for weekly stats: a swipe-refresh list backed by WeeklyStatAdapter. The constructor
 * uses refreshLayout and statRecyclerView right away, so the superclass constructor must already
 * have bound them. Pull-to-refresh calls presenter.fetch, so setPresenter has to run before the
 * first refresh. cancelProgress also stops the swipe spinner.
 */
package com.kakao.channel.stat;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.stat.model.DetailedStatModel;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

@LayoutId(R.layout.moreable_list)
public class WeeklyStatLayout extends ToolbarBaseLayout implements WeeklyStatContract.View, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.list)
    RecyclerView statRecyclerView;

    WeeklyStatAdapter weeklyStatAdapter;
    private WeeklyStatContract.Presenter presenter;

    public WeeklyStatLayout(Activity activity) {
        super(activity);
        weeklyStatAdapter = new WeeklyStatAdapter(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        statRecyclerView.setLayoutManager(layoutManager);
        statRecyclerView.setAdapter(weeklyStatAdapter);

        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void cancelProgress() {
        super.cancelProgress();
        hideSwipeProgress();
    }

    @Override
    public void hideSwipeProgress() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void setPresenter(WeeklyStatContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRefresh() {
        presenter.fetch();
    }

    @Override
    public void updateStatData() {
        DetailedStatModel detailedStatModel = presenter.getWeeklyStatModel();
        // A null model leaves the list as it was.
        if(detailedStatModel == null) return;

        // set period data
        weeklyStatAdapter.setPeriod(presenter.getPeriod());

        weeklyStatAdapter.setStatInfo(null, null, detailedStatModel);
        weeklyStatAdapter.setUseFooter(true);

    }
}
