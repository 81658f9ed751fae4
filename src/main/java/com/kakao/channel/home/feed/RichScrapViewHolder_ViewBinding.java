/*
 * Assigns RichScrapViewHolder's view fields from a source view and clears them on unbind. Each
 * lookup throws if the id is missing, and the typed lookups also throw if the view has the wrong
 * type; the message names the field. unbind works only once, and a second call throws
 * IllegalStateException.
 */
package com.kakao.channel.home.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class RichScrapViewHolder_ViewBinding implements Unbinder {
    private RichScrapViewHolder target;

    public RichScrapViewHolder_ViewBinding(RichScrapViewHolder target, View source) {
        this.target = target;

        // rlScrap is declared as a plain View, so it needs no type check.
        target.rlScrap = Utils.findRequiredView(source, R.id.rl_scrap, "field 'rlScrap'");
        target.ivScrapImage = Utils.findRequiredViewAsType(source, R.id.iv_scrap_image, "field 'ivScrapImage'", ImageView.class);
        target.tvScrapTitle = Utils.findRequiredViewAsType(source, R.id.tv_scrap_title, "field 'tvScrapTitle'", TextView.class);
        target.tvScrapHost = Utils.findRequiredViewAsType(source, R.id.tv_scrap_host, "field 'tvScrapHost'", TextView.class);
        target.tvScrapContent = Utils.findRequiredViewAsType(source, R.id.tv_scrap_content, "field 'tvScrapContent'", TextView.class);
        target.tvScrapSiteName = Utils.findRequiredViewAsType(source, R.id.tv_scrap_site_name, "field 'tvScrapSiteName'", TextView.class);
        target.ivSiteInfo = Utils.findRequiredViewAsType(source, R.id.iv_site_info, "field 'ivSiteInfo'", ImageView.class);
    }

    @Override
    public void unbind() {
        RichScrapViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields marks the binding as spent, even if a later line
        // fails.
        this.target = null;

        target.rlScrap = null;
        target.ivScrapImage = null;
        target.tvScrapTitle = null;
        target.tvScrapHost = null;
        target.tvScrapContent = null;
        target.tvScrapSiteName = null;
        target.ivSiteInfo = null;
    }
}
