/*
 * Binds the views of a FeedActivityItemLayout from its source view tree, wires six click handlers,
 * and undoes both in unbind. The constructor first lets BaseLayout_ViewBinding bind the parent's
 * views. It then assigns each target field with Butter Knife's Utils.findRequiredView or
 * findRequiredViewAsType, which throw when the id is missing or the view has the wrong type; the
 * description string names the field or method in that error. Each clickable view is kept in a
 * private field so unbind can remove its listener. unbind may run only once: it clears the target
 * fields, detaches the listeners and then lets the superclass release its own bindings.
 */
package com.kakao.channel.home.feed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class FeedActivityItemLayout_ViewBinding extends BaseLayout_ViewBinding {
    /**
     * Set to null by unbind, so a second unbind finds null and throws.
     */
    private FeedActivityItemLayout target;
    /**
     * Views that carry click listeners, each assigned once in the constructor and kept only so
     * unbind can detach them.
     */
    private View view7f090295;
    private View view7f090257;
    private View view7f090260;
    private View view7f09035c;
    private View view7f09028c;
    private View view7f0902ab;

    public FeedActivityItemLayout_ViewBinding(FeedActivityItemLayout target, View source) {
        // The superclass binds first, so the BaseLayout fields are ready before this layout's own
        // fields.
        super(target, source);
        this.target = target;

        View view;
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", ViewGroup.class);
        target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.activity_title, "field 'tvActivityTitle'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.llObjectPrimary = Utils.findRequiredViewAsType(source, R.id.ll_object_primary, "field 'llObjectPrimary'", ViewStub.class);
        target.llObjectSecondary = Utils.findRequiredViewAsType(source, R.id.ll_object_secondary, "field 'llObjectSecondary'", ViewStub.class);
        target.blind = Utils.findRequiredViewAsType(source, R.id.blind, "field 'blind'", ViewStub.class);
        target.feedbackButtonLayout = Utils.findRequiredView(source, R.id.l_feedback_buttons, "field 'feedbackButtonLayout'");
        // The feedback info view is both a field and a click source, so it is looked up once and
        // the result is reused for both.
        view = Utils.findRequiredView(source, R.id.ll_feedback_info, "field 'feedbackInfo' and method 'onClickFeedbackInfo'");
        target.feedbackInfo = view;
        view7f090295 = view;
        // The debouncing listener ignores rapid repeat clicks, so a double tap runs
        // onClickFeedbackInfo once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFeedbackInfo();
            }
        });
        target.llFeeling = Utils.findRequiredView(source, R.id.ll_feeling, "field 'llFeeling'");
        target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
        target.llReply = Utils.findRequiredView(source, R.id.ll_reply, "field 'llReply'");
        target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
        target.llShare = Utils.findRequiredView(source, R.id.l_share_count, "field 'llShare'");
        target.tvShareCount = Utils.findRequiredViewAsType(source, R.id.tv_share_count, "field 'tvShareCount'", TextView.class);
        target.llUp = Utils.findRequiredView(source, R.id.l_up_count, "field 'llUp'");
        target.tvUpCount = Utils.findRequiredViewAsType(source, R.id.tv_up_count, "field 'tvUpCount'", TextView.class);
        target.feelingDivider = Utils.findRequiredView(source, R.id.feeling_divider, "field 'feelingDivider'");
        view = Utils.findRequiredView(source, R.id.l_more, "field 'moreButton' and method 'onClickMore'");
        // castView checks that the found view is an ImageView and fails with the same field
        // description if it is not.
        target.moreButton = Utils.castView(view, R.id.l_more, "field 'moreButton'", ImageView.class);
        view7f090257 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view through; the other handlers here take no argument.
                target.onClickMore(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.l_stat, "field 'statButton' and method 'onClickStat'");
        target.statButton = Utils.castView(view, R.id.l_stat, "field 'statButton'", ImageView.class);
        view7f090260 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickStat(p0);
            }
        });
        target.lPin = Utils.findRequiredView(source, R.id.l_pin, "field 'lPin'");
        target.dummyView = Utils.findRequiredView(source, R.id.dummy_view, "field 'dummyView'");
        // This view is only a click target and is not stored on the layout.
        view = Utils.findRequiredView(source, R.id.rl_activity, "method 'onClickNormalArea'");
        view7f09035c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNormalArea();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_comment, "method 'onClickComment'");
        view7f09028c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickComment();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_share, "method 'onClickShare'");
        view7f0902ab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickShare();
            }
        });
    }

    @Override
    public void unbind() {
        FeedActivityItemLayout target = this.target;
        // Guards against a second unbind, which would otherwise call setOnClickListener on views
        // that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so the guard trips if unbind is entered again.
        this.target = null;

        target.tvDate = null;
        target.tvTime = null;
        target.llContent = null;
        target.tvActivityTitle = null;
        target.tvContent = null;
        target.llObjectPrimary = null;
        target.llObjectSecondary = null;
        target.blind = null;
        target.feedbackButtonLayout = null;
        target.feedbackInfo = null;
        target.llFeeling = null;
        target.tvLikeCount = null;
        target.llReply = null;
        target.tvCommentCount = null;
        target.llShare = null;
        target.tvShareCount = null;
        target.llUp = null;
        target.tvUpCount = null;
        target.feelingDivider = null;
        target.moreButton = null;
        target.statButton = null;
        target.lPin = null;
        target.dummyView = null;

        // Removing the listeners drops the anonymous classes' references to target, so the views
        // no longer keep the layout reachable.
        view7f090295.setOnClickListener(null);
        view7f090295 = null;
        view7f090257.setOnClickListener(null);
        view7f090257 = null;
        view7f090260.setOnClickListener(null);
        view7f090260 = null;
        view7f09035c.setOnClickListener(null);
        view7f09035c = null;
        view7f09028c.setOnClickListener(null);
        view7f09028c = null;
        view7f0902ab.setOnClickListener(null);
        view7f0902ab = null;

        // The superclass unbinds last, the reverse of the constructor's order.
        super.unbind();
    }
}
