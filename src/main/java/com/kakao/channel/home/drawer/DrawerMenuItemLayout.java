/*
 * Base drawer row that shows the menu's title in tvTitle. Subclasses call this bind first and then
 * fill their own views.
 */
package com.kakao.channel.home.drawer;

import android.app.Activity;
import android.widget.TextView;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;

@LayoutId(R.layout.drawer_list_item)
public class DrawerMenuItemLayout extends BaseLayout implements DrawerMenuLayout {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    public DrawerMenuItemLayout(Activity activity) {
        super(activity);
    }

    @Override
    public void bind(DrawerMenu menuItem) {
        // A separator has a null title; separators use their own layout class and do not reach
        // this bind.
        tvTitle.setText(menuItem.getTitle());
    }
}
