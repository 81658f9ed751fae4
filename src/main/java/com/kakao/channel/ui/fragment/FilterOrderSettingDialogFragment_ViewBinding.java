/*
 * Connects the dialog fragment's views. It finds the required RecyclerView into rvFilterList and
 * sends debounced clicks on the back button to onClickBack. unbind() undoes both and may run only
 * once.
 */
package com.kakao.channel.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class FilterOrderSettingDialogFragment_ViewBinding implements Unbinder {
    private FilterOrderSettingDialogFragment target;

    private View tvBackBtn;

    public FilterOrderSettingDialogFragment_ViewBinding(final FilterOrderSettingDialogFragment target, View source) {
        this.target = target;

        // Throws if the layout lacks the view, using the quoted text to name the field.
        target.rvFilterList = Utils.findRequiredViewAsType(source, R.id.rv_filter_list, "field 'rvFilterList'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_back_btn, "method 'onClickBack'");
        tvBackBtn = view;
        // Debouncing ignores repeated clicks that arrive in quick succession, so the back button
        // does not dismiss twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
    }

    @Override
    public void unbind() {
        FilterOrderSettingDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any second unbind() call throw.
        this.target = null;

        target.rvFilterList = null;

        tvBackBtn.setOnClickListener(null);
        tvBackBtn = null;

    }
}
