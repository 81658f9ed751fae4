/*
 * Fills ListProgressItemLayout's view fields from the inflated row and clears them on unbind. The
 * constructor looks up each field by id with ButterKnife's required lookups, which throw at once
 * if an id is absent or, for tvMessage, if the view is not a TextView. unbind clears its own
 * target first, then nulls each field, then lets the base binding clear its part.
 */
package com.kakao.channel.common.list;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

/**
 * Binding class for ListProgressItemLayout.
 *
 */
public class ListProgressItemLayout_ViewBinding extends BaseLayout_ViewBinding {

    private ListProgressItemLayout target;

    public ListProgressItemLayout_ViewBinding(ListProgressItemLayout target, View itemView) {
        super(target, itemView);
        this.target = target;

        target.listProgressLayout = Utils.findRequiredView(itemView, R.id.list_progress_layout, "field 'listProgressLayout'");
        target.pbLoading = Utils.findRequiredView(itemView, R.id.pb_loading, "field 'pbLoading'");
        target.llRetry = Utils.findRequiredView(itemView, R.id.ll_retry, "field 'llRetry'");
        target.btRetry = Utils.findRequiredView(itemView, R.id.bt_retry, "field 'btRetry'");
        target.llEnd = Utils.findRequiredView(itemView, R.id.ll_end, "field 'llEnd'");
        target.tvMessage = Utils.findRequiredViewAsType(itemView, R.id.tv_message, "field 'tvMessage'", TextView.class);
    }

    @Override
    public void unbind() {
        ListProgressItemLayout target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listProgressLayout = null;
        target.pbLoading = null;
        target.llRetry = null;
        target.btRetry = null;
        target.llEnd = null;
        target.tvMessage = null;

        super.unbind();
    }
}
