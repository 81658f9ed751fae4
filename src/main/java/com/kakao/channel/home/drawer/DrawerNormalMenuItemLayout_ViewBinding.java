/*
 * Connects drawerBadge on DrawerNormalMenuItemLayout after the parent binding has connected
 * tvTitle, and releases it before the parent on unbind.
 */
package com.kakao.channel.home.drawer;

import android.view.View;

import butterknife.internal.Utils;

import com.kakao.channel.R;

public class DrawerNormalMenuItemLayout_ViewBinding extends DrawerMenuItemLayout_ViewBinding {
    private DrawerNormalMenuItemLayout target;

    public DrawerNormalMenuItemLayout_ViewBinding(DrawerNormalMenuItemLayout target, View source) {
        super(target, source);

        this.target = target;

        // The badge is bound as a plain View with no cast, since only its visibility is changed.
        target.drawerBadge = Utils.findRequiredView(source, R.id.drawer_badge, "field 'drawerBadge'");
    }

    @Override
    public void unbind() {
        DrawerNormalMenuItemLayout target = this.target;
        // A second unbind throws here once target has been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.drawerBadge = null;

        super.unbind();
    }
}
