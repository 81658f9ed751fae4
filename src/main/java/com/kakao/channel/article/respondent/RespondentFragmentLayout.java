/*
 * The list view of one respondent tab: a RecyclerLayout inflated from the respondent list layout,
 * with a separate layout for the empty state, keeping a reference to its presenter.
 */
package com.kakao.channel.article.respondent;

import android.app.Activity;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.list.RecyclerLayout;

@LayoutId(value = R.layout.respondent_list, empty = R.layout.likes_list_empty_view)
public class RespondentFragmentLayout extends RecyclerLayout implements RespondentFragmentContract.View {
    RespondentFragmentContract.Presenter presenter;

    public RespondentFragmentLayout(Activity activity) {
        super(activity);
    }

    @Override
    public void setPresenter(RespondentFragmentContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
