/*
 * Connects SettingLayout's list field to the elv_setting view, failing at once if that view is
 * missing or is not an ExpandableListView. It clears the field on unbind, which may run only once.
 */
package com.kakao.channel.setting;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class SettingLayout_ViewBinding extends BaseLayout_ViewBinding {

    private SettingLayout target;

    public SettingLayout_ViewBinding(SettingLayout target, View source) {
        super(target, source);

        this.target = target;

        target.lvSetting = Utils.findRequiredViewAsType(source, R.id.elv_setting, "field 'lvSetting'", ExpandableListView.class);
    }

    @Override
    public void unbind() {
        SettingLayout target = this.target;
        // A second call throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvSetting = null;

        super.unbind();
    }
}
