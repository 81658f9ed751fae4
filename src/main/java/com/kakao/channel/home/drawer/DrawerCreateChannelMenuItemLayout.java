/*
 * Drawer row for the create-channel entry; it differs from the base row only in its layout and
 * inherits the title binding.
 */
package com.kakao.channel.home.drawer;

import android.app.Activity;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;

@LayoutId(R.layout.drawer_create_channel_item)
public class DrawerCreateChannelMenuItemLayout extends DrawerMenuItemLayout {

    public DrawerCreateChannelMenuItemLayout(Activity activity) {
        super(activity);
    }

}
