/*
 * Connects NoticePopupLayout's refresh layout, WebView and close button to the views found by id
 * under source. Close-button clicks are routed to target.onClick through a debounced listener, and
 * unbind clears those fields and the listener again.
 */
package com.kakao.channel.notice;

import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class NoticePopupLayout_ViewBinding extends BaseLayout_ViewBinding {
    private NoticePopupLayout target;

    private View view7f09008d;

    public NoticePopupLayout_ViewBinding(final NoticePopupLayout target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType fails if the id is absent or of another type; the quoted text
        // names the field in that error.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
        View closeButton = Utils.findRequiredView(source, R.id.btn_close, "field 'closeButton' and method 'onClick'");
        target.closeButton = closeButton;
        // The button is also kept in view7f09008d so unbind can still remove its listener after
        // target's field is cleared.
        view7f09008d = closeButton;
        closeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        NoticePopupLayout target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.webView = null;
        target.closeButton = null;

        view7f09008d.setOnClickListener(null);
        view7f09008d = null;

        super.unbind();
    }
}
