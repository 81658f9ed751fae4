/*
 * Connects tvTitle on DrawerMenuItemLayout to its view; subclass bindings call this constructor
 * before binding their own fields.
 */
package com.kakao.channel.home.drawer;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class DrawerMenuItemLayout_ViewBinding extends BaseLayout_ViewBinding {
    private DrawerMenuItemLayout target;

    public DrawerMenuItemLayout_ViewBinding(DrawerMenuItemLayout target, View source) {
        super(target, source);

        this.target = target;

        // Every layout that extends DrawerMenuItemLayout must therefore contain a tv_title view.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        DrawerMenuItemLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a repeated unbind throws before touching any field.
        this.target = null;

        target.tvTitle = null;

        super.unbind();
    }
}
