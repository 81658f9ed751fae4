/*
 * Connects the activity's annotated fields and click handlers to views in its layout, following
 * the ButterKnife binding pattern. The constructor looks up the four views by id, failing if any
 * is missing, and attaches click listeners that call onNext and onBack. unbind reverses this by
 * nulling the fields and detaching the listeners, and it may run only once.
 */
package com.kakao.channel.media.video;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;
import com.kakao.channel.ui.widget.MediaThumbnailIndicatorView;
import com.kakao.channel.ui.widget.ProfileFocusAreaView;

public class MediaThumbnailSelectorActivity_ViewBinding implements Unbinder {

    private MediaThumbnailSelectorActivity target;
    /**
     * Kept so unbind can detach the listener.
     */
    private View llBackView;
    private View btNextView;

    public MediaThumbnailSelectorActivity_ViewBinding(MediaThumbnailSelectorActivity target) {
        // Binds against the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public MediaThumbnailSelectorActivity_ViewBinding(final MediaThumbnailSelectorActivity target, View source) {
        this.target = target;

        View view;
        target.flMediaBg = Utils.findRequiredViewAsType(source, R.id.fl_media_bg, "field 'flMediaBg'", FrameLayout.class);
        target.rlMediaContainer = Utils.findRequiredViewAsType(source, R.id.rl_media_container, "field 'rlMediaContainer'", RelativeLayout.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.v_indicator, "field 'indicator'", MediaThumbnailIndicatorView.class);
        target.focus = Utils.findRequiredViewAsType(source, R.id.fv_focus, "field 'focus'", ProfileFocusAreaView.class);
        view = Utils.findRequiredView(source, R.id.bt_next, "method 'onNext'");
        btNextView = view;
        // Debouncing listeners collapse taps that arrive in quick succession into a single call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNext();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_back, "method 'onBack'");
        llBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
    }

    @Override
    public void unbind() {
        MediaThumbnailSelectorActivity target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flMediaBg = null;
        target.rlMediaContainer = null;
        target.indicator = null;
        target.focus = null;

        btNextView.setOnClickListener(null);
        btNextView = null;
        llBackView.setOnClickListener(null);
        llBackView = null;
    }
}
