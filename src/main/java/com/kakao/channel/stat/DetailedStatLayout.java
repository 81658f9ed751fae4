/*
 * Shows one detailed statistics tab as a vertical list with pull-to-refresh, and implements the
 * contract's view by passing dates and data to DetailedStatAdapter. setPresenter must come before
 * setDateInfo or updateStatData, because it creates the adapter they use. A pull to refresh asks
 * the presenter to fetch again.
 */
package com.kakao.channel.stat;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.DialogHelper;
import com.kakao.channel.R;
import com.kakao.channel.stat.model.DetailedStatModel;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

import java.util.Date;

@LayoutId(R.layout.moreable_list)
public class DetailedStatLayout extends ToolbarBaseLayout implements DetailedStatContract.View, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.list)
    RecyclerView statRecyclerView;
    DetailedStatAdapter detailedStatAdapter;
    private DetailedStatContract.Presenter presenter;

    public DetailedStatLayout(Activity activity) {
        super(activity);
        statRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void cancelProgress(){
        super.cancelProgress();
        // Also stops the swipe spinner, so a pull-to-refresh ends when its request does.
        this.hideSwipeProgress();
    }

    @Override
    public void hideSwipeProgress() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        presenter.fetch();
    }

    @Override
    public void setPresenter(DetailedStatContract.Presenter presenter) {
        this.presenter = presenter;
        // The adapter is built here because it needs the presenter's stat type.
        detailedStatAdapter = new DetailedStatAdapter(getActivity(), presenter.getType());
        statRecyclerView.setAdapter(detailedStatAdapter);
    }

    @Override
    public void setDateInfo(Date from, Date to) {
        detailedStatAdapter.setDateInfo(from, to, true);
    }

    @Override
    public void updateStatData(DetailedStatModel statModel, Date from, Date to) {
        detailedStatAdapter.setStatInfo(from, to, statModel);
        // The footer is switched on only once data has arrived.
        detailedStatAdapter.setUseFooter(true);
    }

    @Override
    public void showDialog(String msg) {
        // No alert is shown while the activity is finishing, since a response may land after the
        // user has left.
        if(!getActivity().isFinishing()) {
            DialogHelper.showAlert(getActivity(), null, msg, null, true, null);
        }
    }
}
