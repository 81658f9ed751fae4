/*
 * Binds the icon and message views of the custom toast layout into the CustomToastLayout fields
 * after the parent binding, and clears them again in unbind, which throws if run a second time.
 */
package com.kakao.channel.posting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class CustomToastLayout_ViewBinding extends BaseLayout_ViewBinding {
    private CustomToastLayout target;

    public CustomToastLayout_ViewBinding(CustomToastLayout target, View source) {
        super(target, source);

        this.target = target;

        // Both lookups fail if the id is missing from source or the view is not of the stated
        // class.
        target.icon = Utils.findRequiredViewAsType(source, R.id.ID_IV_ICON, "field 'icon'", ImageView.class);
        target.text = Utils.findRequiredViewAsType(source, R.id.ID_TV_NOTI, "field 'text'", TextView.class);
    }

    @Override
    public void unbind() {
        CustomToastLayout target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.icon = null;
        target.text = null;

        super.unbind();
    }
}
