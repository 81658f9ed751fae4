/*
 * Fills the three ButterKnife-annotated view fields of an AbuseReportCategoryItemLayout from a
 * source view and clears them on unbind. findRequiredViewAsType fails if a view is missing or has
 * another type, and names the field in its message.
 */
package com.kakao.channel.article;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;
import com.kakao.channel.common.widget.CheckableRelativeLayout;

public class AbuseReportCategoryItemLayout_ViewBinding implements Unbinder {
    private AbuseReportCategoryItemLayout target;

    public AbuseReportCategoryItemLayout_ViewBinding(AbuseReportCategoryItemLayout target, View source) {
        this.target = target;

        target.crl = Utils.findRequiredViewAsType(source, R.id.crl_abuse_report_category, "field 'crl'", CheckableRelativeLayout.class);
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv_abuse_report_category, "field 'tv'", TextView.class);
        target.rb = Utils.findRequiredViewAsType(source, R.id.rb_abuse_report_category, "field 'rb'", RadioButton.class);
    }

    @Override
    public void unbind() {
        AbuseReportCategoryItemLayout target = this.target;
        // A second unbind throws, because target is nulled on the first call before the fields are
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.crl = null;
        target.tv = null;
        target.rb = null;
    }
}
