/*
 * Layout for a divider row, which shows no menu data.
 */
package com.kakao.channel.home.drawer;

import android.app.Activity;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;

@LayoutId(R.layout.drawer_separator_item)
public class DrawerMenuSeparatorLayout extends BaseLayout implements DrawerMenuLayout {

    public DrawerMenuSeparatorLayout(Activity activity) {
        super(activity);
    }

    @Override
    public void bind(DrawerMenu dataItem) {
        // Removes any click listener from the row's root view on every bind; the menu argument is
        // not used.
        getView().setOnClickListener(null);
    }
}
