/*
 * ButterKnife binding for WeeklyStatLayout, built on BaseLayout_ViewBinding. The superclass binds
 * first. Then the swipe container and the list are looked up as required views, cast to their
 * field types.
 */
package com.kakao.channel.stat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class WeeklyStatLayout_ViewBinding extends BaseLayout_ViewBinding {
    private WeeklyStatLayout target;

    public WeeklyStatLayout_ViewBinding(WeeklyStatLayout target, View source) {
        super(target, source);

        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.statRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'statRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        WeeklyStatLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.statRecyclerView = null;

        // This class's fields are cleared before the base bindings are released. A repeat call
        // throws IllegalStateException before reaching the base class.
        super.unbind();
    }
}
