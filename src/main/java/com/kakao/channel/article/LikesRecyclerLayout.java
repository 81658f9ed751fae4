/*
 * Recycler list layout for the likes screen: moreable_list as content, likes_list_empty_view when
 * there are no items, and a white background on the refresh layout.
 */
package com.kakao.channel.article;

import android.app.Activity;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.list.RecyclerLayout;

@LayoutId(empty = R.layout.likes_list_empty_view, value = R.layout.moreable_list)
public class LikesRecyclerLayout extends RecyclerLayout {

    public LikesRecyclerLayout(Activity activity) {
        super(activity);
        refreshLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
    }

}
