/*
 * Assigns each of ItemDetailViewLayout's twelve annotated view fields by looking up its id in a
 * source view and casting it to the field's type, and unbind() sets them all back to null. The
 * one-argument constructor uses the layout itself as the source, matching ButterKnife.bind(this,
 * this) in initialize(). A missing id makes the required lookup fail, so the layout file must
 * contain every bound view.
 */
package com.kakao.digital_item.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.channel.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ItemDetailViewLayout_ViewBinding implements Unbinder {
    /**
     * Kept so unbind() can reach the fields, and set to null once they are cleared.
     */
    private ItemDetailViewLayout target;

    public ItemDetailViewLayout_ViewBinding(ItemDetailViewLayout target) {
        this(target, target);
    }

    public ItemDetailViewLayout_ViewBinding(ItemDetailViewLayout target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.durationView = Utils.findRequiredViewAsType(source, com.kakao.channel.R.id.duration, "field 'durationView'", TextView.class);
        target.indicator = Utils.findRequiredViewAsType(source, com.kakao.channel.R.id.indicator, "field 'indicator'", ViewPagerIndicator.class);
        target.pager = Utils.findRequiredViewAsType(source, com.kakao.channel.R.id.contents_pager, "field 'pager'", StoreViewPager.class);
        target.iconImage = Utils.findRequiredViewAsType(source, com.kakao.channel.R.id.icon_image, "field 'iconImage'", ImageView.class);
        target.downloadButton =
                Utils.findRequiredViewAsType(source, com.kakao.channel.R.id.download_button, "field 'downloadButton'", Button.class);
        target.progressBar = Utils.findRequiredViewAsType(source, com.kakao.channel.R.id.progress_bar, "field 'progressBar'",
                DetailDownloadProgressBar.class);
        // purchaseLayout, contentLayout and toneDownView are plain View fields, so they use the
        // lookup without a type argument.
        target.purchaseLayout = Utils.findRequiredView(source, com.kakao.channel.R.id.purchase_layout, "field 'purchaseLayout'");
        target.giftButton = Utils.findRequiredViewAsType(source, com.kakao.channel.R.id.gift_button, "field 'giftButton'", Button.class);
        target.relativeEmoticonView = Utils.findRequiredViewAsType(source, com.kakao.channel.R.id.emoticon_preview_layout, "field 'relativeEmoticonView'",
                RelativeEmoticonView.class);
        target.contentLayout = Utils.findRequiredView(source, com.kakao.channel.R.id.content_layout, "field 'contentLayout'");
        target.toneDownView = Utils.findRequiredView(source, com.kakao.channel.R.id.tone_down_view, "field 'toneDownView'");
    }

    @Override
    public void unbind() {
        ItemDetailViewLayout target = this.target;
        // A second unbind() throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.durationView = null;
        target.indicator = null;
        target.pager = null;
        target.iconImage = null;
        target.downloadButton = null;
        target.progressBar = null;
        target.purchaseLayout = null;
        target.giftButton = null;
        target.relativeEmoticonView = null;
        target.contentLayout = null;
        target.toneDownView = null;
    }
}
