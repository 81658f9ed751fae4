/*
 * Binds the drawer's profile header. The base row shows the user name, then the stored account's
 * email is written below it, and the header's image is loaded through Glide into the profile view.
 */
package com.kakao.channel.home.drawer;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.preferences.AccountPreference;

/**
 * 서랍 메뉴 중 상단 부분의 프로필이 표시되는 레이아웃
 */
@LayoutId(R.layout.drawer_header_item)
public class DrawerHeaderMenuItemLayout extends DrawerMenuItemLayout {

    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.iv_title)
    ImageView ivProfile;

    public DrawerHeaderMenuItemLayout(Activity activity) {
        super(activity);
    }

    @Override
    public void bind(DrawerMenu drawerMenuItem) {
        super.bind(drawerMenuItem);
        // The email comes from the account preference rather than from the menu item, so every
        // header bind shows the current stored account.
        tvEmail.setText(AccountPreference.getInstance().getAccountModel().getEmail());
        // The cast requires a HeaderDrawerMenu; the adapter builds this layout only for the HEADER
        // view type, which only that class carries.
        String imageUri = ((DrawerMenu.HeaderDrawerMenu) drawerMenuItem).getImageUri();
        GlideApp.with(getActivity())
                .load(imageUri)
                .apply(Consts.PROFILE_THUMBNAIL_OPTIONS)
                .into(ivProfile);
    }
}
