/*
 * Drawer row for one channel: it shows the title through the base row, then loads the channel's
 * image into its icon view with the profile thumbnail options.
 */
package com.kakao.channel.home.drawer;

import android.app.Activity;
import android.widget.ImageView;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.glide.GlideApp;

@LayoutId(R.layout.drawer_channel_list_item)
public class ChannelDrawerMenuItemLayout extends DrawerMenuItemLayout {

    @BindView(R.id.iv_title)
    ImageView ivTitle;

    public ChannelDrawerMenuItemLayout(Activity activity) {
        super(activity);
    }

    @Override
    public void bind(DrawerMenu menu) {
        super.bind(menu);
        // The cast requires a ChannelDrawerMenu; the adapter only builds this layout for the
        // CHANNEL view type, which that class sets.
        String imageUri = ((DrawerMenu.ChannelDrawerMenu) menu).getImageUri();
        GlideApp.with(getActivity())
                .load(imageUri)
                .apply(Consts.PROFILE_THUMBNAIL_OPTIONS)
                .into(ivTitle);
    }
}
