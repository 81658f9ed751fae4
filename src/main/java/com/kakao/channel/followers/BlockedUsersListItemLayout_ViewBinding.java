/*
 * Binds and releases the four views of a BlockedUsersListItemLayout. The constructor first lets
 * the base binding handle inherited views, then looks up each view by id in the inflated source
 * and assigns it to the layout's field, failing if any view is missing or of the wrong type.
 * unbind reverses this and can run only once.
 */
package com.kakao.channel.followers;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class BlockedUsersListItemLayout_ViewBinding extends BaseLayout_ViewBinding {
    private BlockedUsersListItemLayout target;

    public BlockedUsersListItemLayout_ViewBinding(BlockedUsersListItemLayout target, View source) {
        super(target, source);
        this.target = target;
        target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.title, "field 'name'", TextView.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
        target.submitButton = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'submitButton'", Button.class);
    }

    @Override
    public void unbind() {
        BlockedUsersListItemLayout target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.thumbnail = null;
        target.name = null;
        target.message = null;
        target.submitButton = null;
        // The base binding is released after this class's own fields.
        super.unbind();
    }
}
