/*
 * Drawer row for channel management: it shows the menu title and the channel count carried by a
 * ChannelManagementDrawerMenu.
 */
package com.kakao.channel.home.drawer;

import android.app.Activity;
import android.widget.TextView;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;

@LayoutId(R.layout.drawer_channel_management_item)
public class DrawerChannelManagementMenuItemLayout extends DrawerMenuItemLayout {

    @BindView(R.id.tv_channel_count)
    TextView tvChannelCount;

    public DrawerChannelManagementMenuItemLayout(Activity activity) {
        super(activity);
    }

    @Override
    public void bind(DrawerMenu menu) {
        super.bind(menu);
        tvTitle.setText(menu.getTitle());
        // The cast requires a ChannelManagementDrawerMenu; the count is drawn as plain digits, so
        // 3 becomes "3".
        tvChannelCount.setText(String.valueOf(((DrawerMenu.ChannelManagementDrawerMenu) menu).getChannelCount()));
    }
}
