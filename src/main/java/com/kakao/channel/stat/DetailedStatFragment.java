/*
 * Hosts one detailed statistics tab. It reads the channel id and stat type from its arguments on
 * attach, builds a presenter over its layout once the view exists, and ties event-bus registration
 * to resume and pause.
 */
package com.kakao.channel.stat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Subscribe;
import com.kakao.channel.stat.model.StatType;
import com.kakao.channel.ui.activity.BaseFragment;

@Layout(DetailedStatLayout.class)
@Subscribe(subscribe = false)
public class DetailedStatFragment extends BaseFragment<DetailedStatLayout>{
    long channelId;
    StatType type;
    DetailedStatContract.Presenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        channelId = args.getLong("id");
        // The int type index is mapped through TabItem; a fragment created without arguments would
        // throw here, since getArguments() would be null.
        type = TabItem.getStatTypefromInt(args.getInt("type"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null checks cover a pause or resume that comes before onViewCreated has created the
        // presenter.
        if(presenter != null) presenter.unRegisterEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(presenter != null) presenter.registerEvent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new DetailedStatPresenter(getActivity(), layout, channelId, type);
        presenter.init();
    }
}
