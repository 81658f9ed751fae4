/*
 * Builds and fills the footer row of the home list. The factory wraps a ListProgressItemLayout
 * with its end indicator turned off and keeps that layout on the holder. On each bind, the
 * background colour is chosen from the stored feed view type and from whether the model has data,
 * and then the model's progress status is passed on.
 */
package com.kakao.channel.home;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import com.kakao.channel.R;
import com.kakao.channel.common.list.ListProgressItemLayout;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.common.widget.recyclerview.BindableViewHolder;

public class HomeFooterViewHolder extends BindableViewHolder<HomeFooterStateModel> {

    ListProgressItemLayout listProgressItemLayout;

    /* 생성자 */
    private HomeFooterViewHolder(View bindable) {
        super(bindable);
        ButterKnife.bind(this, bindable);
    }

    public static HomeFooterViewHolder createFooterViewHolder(Activity activity){
        ListProgressItemLayout listProgressItemLayout = new ListProgressItemLayout(activity);
        listProgressItemLayout.setShowEndIndicator(false);
        HomeFooterViewHolder homeFooterViewHolder = new HomeFooterViewHolder(listProgressItemLayout.getView());
        homeFooterViewHolder.listProgressItemLayout = listProgressItemLayout;
        return homeFooterViewHolder;
    }

    @Override
    public <C extends HomeFooterStateModel> void bind(C model, int position) {
        Resources resources = listProgressItemLayout.getActivity().getResources();
        // The stored preference decides this, not the model. Grid view with data gives white. Grid
        // view with no data, or any list view, gives bg_list_search.
        if(UserSettingPreference.getInstance().isFeedViewTypeGrid()) {
            if (!model.isDataEmpty()) {
                listProgressItemLayout.setListProgressLayoutColor(resources.getColor(R.color.white));
            } else {
                listProgressItemLayout.setListProgressLayoutColor(resources.getColor(R.color.bg_list_search));
            }
        } else {
            listProgressItemLayout.setListProgressLayoutColor(resources.getColor(R.color.bg_list_search));
        }
        listProgressItemLayout.setStatus(model.getStatus());
    }
}
