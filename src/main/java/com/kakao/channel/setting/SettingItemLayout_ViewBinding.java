/*
 * Connects SettingItemLayout's view fields to the row layout's views by id, and clears them again
 * on unbind. Each lookup uses ButterKnife's required-view helpers, which throw if the id is
 * missing or the view has another type. So a layout edit that drops or changes the type of one of
 * these views fails when the binding is built.
 */
package com.kakao.channel.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class SettingItemLayout_ViewBinding extends BaseLayout_ViewBinding {

    private SettingItemLayout target;

    public SettingItemLayout_ViewBinding(SettingItemLayout target, View source) {
        super(target, source);

        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'title'", TextView.class);
        target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", ImageView.class);
        target.tvExtraInfo = Utils.findRequiredViewAsType(source, R.id.extra_info, "field 'tvExtraInfo'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
        // lastChildDivider is a plain View, so this lookup checks no type.
        target.lastChildDivider = Utils.findRequiredView(source, R.id.last_child_divider, "field 'lastChildDivider'");
    }

    @Override
    public void unbind() {
        SettingItemLayout target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.badge = null;
        target.tvExtraInfo = null;
        target.checkBox = null;
        target.arrow = null;
        target.lastChildDivider = null;
        super.unbind();
    }
}
