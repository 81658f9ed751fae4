/*
 * Looks up the three required views by id in source and assigns them to MediaPickerLayout's bound
 * fields after the base binding has run. unbind nulls those fields and then hands over to the base
 * class.
 */
package com.kakao.channel.media.picker;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class MediaPickerLayout_ViewBinding extends BaseLayout_ViewBinding {
    private MediaPickerLayout target;

    public MediaPickerLayout_ViewBinding(MediaPickerLayout target, View source) {
        super(target, source);

        this.target = target;

        target.flCreateMedia = Utils.findRequiredViewAsType(source, R.id.fl_create_media, "field 'flCreateMedia'", FrameLayout.class);
        target.ivCreateMedia = Utils.findRequiredViewAsType(source, R.id.iv_create_media, "field 'ivCreateMedia'", ImageView.class);
        target.gvImages = Utils.findRequiredViewAsType(source, R.id.gv_images, "field 'gvImages'", GridView.class);
    }

    @Override
    public void unbind() {
        MediaPickerLayout target = this.target;
        // target is cleared on the first call, so calling unbind twice throws instead of clearing
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flCreateMedia = null;
        target.ivCreateMedia = null;
        target.gvImages = null;

        super.unbind();
    }
}
