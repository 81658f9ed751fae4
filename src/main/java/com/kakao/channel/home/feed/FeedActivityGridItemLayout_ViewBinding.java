/*
 * Binds FeedActivityGridItemLayout's view fields to views in the inflated source and clears them
 * again. The constructor runs the superclass binding first and then looks up each field by id.
 * unbind may run at most once per instance: it drops its target, nulls the same ten fields and
 * then hands over to the superclass.
 */
package com.kakao.channel.home.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.widget.JellyBeanSpanFixTextView;

public class FeedActivityGridItemLayout_ViewBinding extends BaseLayout_ViewBinding {
    private FeedActivityGridItemLayout target;

    public FeedActivityGridItemLayout_ViewBinding(FeedActivityGridItemLayout target, View source) {
        super(target, source);
        this.target = target;
        // findRequiredViewAsType throws IllegalStateException when the id is missing from source
        // or the view has the wrong type, so a layout that lacks any of these ids fails here at
        // bind time.
        target.text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'text'", JellyBeanSpanFixTextView.class);
        target.stickerText = Utils.findRequiredViewAsType(source, R.id.tv_text_sticker, "field 'stickerText'", JellyBeanSpanFixTextView.class);
        target.thumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'thumbnail'", ImageView.class);
        target.newBadge = Utils.findRequiredViewAsType(source, R.id.v_new, "field 'newBadge'", ImageView.class);
        target.metaIcon = Utils.findRequiredViewAsType(source, R.id.iv_meta, "field 'metaIcon'", ImageView.class);
        target.multiDeleteSelect = Utils.findRequiredViewAsType(source, R.id.iv_multi_delete_select, "field 'multiDeleteSelect'", ImageView.class);
        target.stroke = Utils.findRequiredView(source, R.id.v_stroke, "field 'stroke'");
        target.lActivityContent = Utils.findRequiredViewAsType(source, R.id.rl_activity_content, "field 'lActivityContent'", ViewGroup.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'date'", TextView.class);
        target.blindLayer = Utils.findRequiredView(source, R.id.blind, "field 'blindLayer'");
    }

    @Override
    public void unbind() {
        FeedActivityGridItemLayout target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.text = null;
        target.stickerText = null;
        target.thumbnail = null;
        target.newBadge = null;
        target.metaIcon = null;
        target.multiDeleteSelect = null;
        target.stroke = null;
        target.lActivityContent = null;
        target.date = null;
        target.blindLayer = null;
        // The superclass unbind runs only after this class's fields are cleared.
        super.unbind();
    }
}
