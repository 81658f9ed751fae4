/*
 * Looks up each view of a ScrapViewHolder by resource id in the source view and assigns it to the
 * holder's matching field; unbind sets those fields back to null. Every lookup is required, so a
 * layout missing one of these ids fails at construction, with the quoted field name in the error.
 */
package com.kakao.channel.home.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class ScrapViewHolder_ViewBinding implements Unbinder {
	private ScrapViewHolder target;

	public ScrapViewHolder_ViewBinding(ScrapViewHolder target, View source) {
		this.target = target;

		target.rlScrap = Utils.findRequiredView(source, R.id.rl_scrap, "field 'rlScrap'");
		target.rlScrapImage = Utils.findRequiredView(source, R.id.rl_scrap_image, "field 'rlScrapImage'");
		target.ivScrapImage = Utils.findRequiredViewAsType(source, R.id.iv_scrap_image, "field 'ivScrapImage'", ImageView.class);
		target.tvScrapTitle = Utils.findRequiredViewAsType(source, R.id.tv_scrap_title, "field 'tvScrapTitle'", TextView.class);
		target.tvScrapHost = Utils.findRequiredViewAsType(source, R.id.tv_scrap_host, "field 'tvScrapHost'", TextView.class);
		target.tvScrapContent = Utils.findRequiredViewAsType(source, R.id.tv_scrap_content, "field 'tvScrapContent'", TextView.class);
	}

	@Override
	public void unbind() {
		ScrapViewHolder target = this.target;
		// A second unbind throws, because the first one cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rlScrap = null;
		target.rlScrapImage = null;
		target.ivScrapImage = null;
		target.tvScrapTitle = null;
		target.tvScrapHost = null;
		target.tvScrapContent = null;
	}
}
