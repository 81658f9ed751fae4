/*
 * Connects ChannelDrawerMenuItemLayout's ivTitle field to its view, after the parent binding has
 * connected tvTitle, and disconnects both in reverse order on unbind.
 */
package com.kakao.channel.home.drawer;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.kakao.channel.R;

public class ChannelDrawerMenuItemLayout_ViewBinding extends DrawerMenuItemLayout_ViewBinding {
    private ChannelDrawerMenuItemLayout target;

    public ChannelDrawerMenuItemLayout_ViewBinding(ChannelDrawerMenuItemLayout target, View source) {
        // The parent constructor runs first, so the inherited title field is bound before this
        // level's own field.
        super(target, source);

        this.target = target;

        target.ivTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivTitle'", ImageView.class);
    }

    @Override
    public void unbind() {
        ChannelDrawerMenuItemLayout target = this.target;
        // A second unbind fails here because the target reference was already cleared by the
        // first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTitle = null;

        super.unbind();
    }
}
