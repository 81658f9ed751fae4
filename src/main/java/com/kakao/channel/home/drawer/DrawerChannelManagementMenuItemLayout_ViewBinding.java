/*
 * Connects tvChannelCount on DrawerChannelManagementMenuItemLayout after the parent binding has
 * set tvTitle; unbind clears this field first and then lets the parent clear its own.
 */
package com.kakao.channel.home.drawer;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.channel.R;

public class DrawerChannelManagementMenuItemLayout_ViewBinding extends DrawerMenuItemLayout_ViewBinding {
    private DrawerChannelManagementMenuItemLayout target;

    public DrawerChannelManagementMenuItemLayout_ViewBinding(DrawerChannelManagementMenuItemLayout target, View source) {
        super(target, source);

        this.target = target;

        // The view is looked up by id in the inflated source and cast to TextView, so the layout
        // must contain tv_channel_count.
        target.tvChannelCount = Utils.findRequiredViewAsType(source, R.id.tv_channel_count, "field 'tvChannelCount'", TextView.class);
    }

    @Override
    public void unbind() {
        DrawerChannelManagementMenuItemLayout target = this.target;
        // Clearing target first makes any later unbind call throw instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvChannelCount = null;

        super.unbind();
    }
}
