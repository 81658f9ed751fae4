/*
 * Connects ivProfile and tvEmail on DrawerHeaderMenuItemLayout after the parent binding has
 * connected tvTitle; unbind releases these two and then defers to the parent.
 */
package com.kakao.channel.home.drawer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.channel.R;

public class DrawerHeaderMenuItemLayout_ViewBinding extends DrawerMenuItemLayout_ViewBinding {
    private DrawerHeaderMenuItemLayout target;

    public DrawerHeaderMenuItemLayout_ViewBinding(DrawerHeaderMenuItemLayout target, View source) {
        super(target, source);

        this.target = target;

        // The profile image uses the iv_title id, the same id the channel row binds as its icon.
        target.ivProfile = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivProfile'", ImageView.class);
        target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    }

    @Override
    public void unbind() {
        DrawerHeaderMenuItemLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before releasing the fields makes a repeated unbind throw
        // IllegalStateException rather than proceed.
        this.target = null;

        target.ivProfile = null;
        target.tvEmail = null;

        super.unbind();
    }
}
