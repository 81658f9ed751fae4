/*
 * One tab page of the respondent screen. newInstance stores the tab, channel and article in the
 * fragment's arguments, and onCreateView reads them back and lets
 * RespondentFragmentPresenterFactory pick the presenter and adapter for that tab, then starts it.
 * The presenter lives as long as the fragment's view and is ended in onDestroyView.
 */
package com.kakao.channel.article.respondent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Subscribe;
import com.kakao.channel.ui.activity.BaseFragment;

@Layout(RespondentFragmentLayout.class)
@Subscribe(subscribe = false)
public class RespondentFragment extends BaseFragment<RespondentFragmentLayout> {

    private String articleId;
    private long channelId;
    private RespondentFragmentContract.Presenter presenter;

    private static final String ARTICLE_ID = "article_id";
    private static final String CHANNEL_ID = "channel_id";
    private static final String TAB_INDEX = "tab_index";
    private RespondentTabItem tabItem;

    // 외부에서 접근하는 newInstance() 를 통해 생성자 호출이 되도록 구성하기
    public static Fragment newInstance(RespondentTabItem index, long channelId, String articleId) {
        Fragment fragment = new RespondentFragment();
        // Arguments, unlike fields, are restored when the system recreates the fragment, so
        // onCreateView can read them back.
        Bundle args = new Bundle();
        args.putLong(CHANNEL_ID, channelId);
        args.putString(ARTICLE_ID, articleId);
        args.putSerializable(TAB_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        Bundle args = getArguments();
        channelId = args.getLong(CHANNEL_ID);
        articleId = args.getString(ARTICLE_ID);
        // The tab is stored as a Serializable enum and cast back; it decides which list this page
        // shows.
        tabItem = (RespondentTabItem) args.getSerializable(TAB_INDEX);
        setPresenter(RespondentFragmentPresenterFactory.build(getActivity(), layout, tabItem, channelId, articleId));
        // init starts the first fetch, and for the feelings tab it also registers on EventBus.
        presenter.init();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.end();
    }



    public void setPresenter(RespondentFragmentContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
