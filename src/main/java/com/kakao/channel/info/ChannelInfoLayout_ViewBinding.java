/*
 * Connects a ChannelInfoLayout to its inflated view tree. The constructor looks up each required
 * child view by id, stores it in the layout's fields, and sends taps on eleven views to the
 * layout's single onClick method. The private View fields keep their own references to the
 * clickable views, so unbind can still detach the listeners after it has cleared the layout's
 * fields. unbind may run at most once after construction: it clears the layout's fields, removes
 * every listener, then lets the base binding do its own teardown.
 */
package com.kakao.channel.info;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class ChannelInfoLayout_ViewBinding extends BaseLayout_ViewBinding {
  /**
   * The layout being bound. unbind sets it to null, and a null value is what marks the bindings as
   * already cleared.
   */
  private ChannelInfoLayout target;

  /**
   * Own reference to the coupon-setting view, which is also a layout field. It is kept separately
   * because unbind nulls the layout field before it removes the listener.
   */
  private View followFeedCouponSettingView;

  /**
   * The remaining click targets have no layout field, so these references are the only way unbind
   * can detach their listeners.
   */
  private View subscriberView;

  private View nameBoxView;

  private View statusMessageBoxView;

  private View categoryBoxView;

  private View noteBoxView;

  private View keywordBoxView;

  private View bizInfoBoxView;

  private View actionButtonSettingView;

  private View removeBoxView;

  private View helpView;

  /**
   * Runs the base binding first, then binds the layout's own fields. Every lookup is required, so
   * an id missing from source makes construction fail with an error that quotes the description
   * string, for example "field 'tvName'".
   */
  public ChannelInfoLayout_ViewBinding(final ChannelInfoLayout target, View source) {
    super(target, source);

    this.target = target;

    target.subscriberCount = Utils.findRequiredViewAsType(source, R.id.subscriber_count, "field 'subscriberCount'", TextView.class);
    target.articleCount = Utils.findRequiredViewAsType(source, R.id.total_article_count, "field 'articleCount'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvNameExtra = Utils.findRequiredViewAsType(source, R.id.tv_name_extra, "field 'tvNameExtra'", TextView.class);
    target.tvProfileUri = Utils.findRequiredViewAsType(source, R.id.tv_profile_uri, "field 'tvProfileUri'", TextView.class);
    // The searchable flag is the only view here bound as a CheckBox; a view with this id but of
    // another type fails the type check in findRequiredViewAsType.
    target.idSearchableCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_id_searchable, "field 'idSearchableCheckBox'", CheckBox.class);
    target.tvStatusMessage = Utils.findRequiredViewAsType(source, R.id.tv_status_message, "field 'tvStatusMessage'", TextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextView.class);
    target.tvKeyword = Utils.findRequiredViewAsType(source, R.id.tv_keyword, "field 'tvKeyword'", TextView.class);
    target.tvBizInfo = Utils.findRequiredViewAsType(source, R.id.tv_biz_info, "field 'tvBizInfo'", TextView.class);
    // masterArea, the coupon setting view, its box and its divider are bound as plain Views, so
    // any view type is accepted for them.
    target.masterArea = Utils.findRequiredView(source, R.id.master_area, "field 'masterArea'");
    target.tvCall2Action = Utils.findRequiredViewAsType(source, R.id.tv_action_button_setting, "field 'tvCall2Action'", TextView.class);
    target.tvFollowFeedCouponSetting = Utils.findRequiredViewAsType(source, R.id.tv_follow_feed_coupon_setting, "field 'tvFollowFeedCouponSetting'", TextView.class);
    // The description names both the field and the onClick method because this one view is both
    // stored on the layout and wired to the click handler.
    target.followFeedCouponSetting = Utils.findRequiredView(source, R.id.follow_feed_coupon_setting, "field 'followFeedCouponSetting' and method 'onClick'");
    followFeedCouponSettingView = target.followFeedCouponSetting;
    // Every click listener here passes the tapped view to the same target.onClick, so the layout
    // must tell the sources apart by the view it receives. The debouncing base class drops a
    // repeated tap that arrives before the previous one is released.
    followFeedCouponSettingView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.followFeedCouponSettingBox = Utils.findRequiredView(source, R.id.follow_feed_coupon_setting_box, "field 'followFeedCouponSettingBox'");
    target.followFeedCouponDivider = Utils.findRequiredView(source, R.id.follow_feed_coupon_divider, "field 'followFeedCouponDivider'");
    // From here on, views are looked up only to attach click listeners; none of them is assigned
    // to a layout field.
    subscriberView = Utils.findRequiredView(source, R.id.subscriber, "method 'onClick'");
    subscriberView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    nameBoxView = Utils.findRequiredView(source, R.id.name_box, "method 'onClick'");
    nameBoxView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    statusMessageBoxView = Utils.findRequiredView(source, R.id.status_message_box, "method 'onClick'");
    statusMessageBoxView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    categoryBoxView = Utils.findRequiredView(source, R.id.category_box, "method 'onClick'");
    categoryBoxView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    noteBoxView = Utils.findRequiredView(source, R.id.note_box, "method 'onClick'");
    noteBoxView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    keywordBoxView = Utils.findRequiredView(source, R.id.keyword_box, "method 'onClick'");
    keywordBoxView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    bizInfoBoxView = Utils.findRequiredView(source, R.id.biz_info_box, "method 'onClick'");
    bizInfoBoxView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    actionButtonSettingView = Utils.findRequiredView(source, R.id.action_button_setting, "method 'onClick'");
    actionButtonSettingView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    removeBoxView = Utils.findRequiredView(source, R.id.remove_box, "method 'onClick'");
    removeBoxView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    helpView = Utils.findRequiredView(source, R.id.help, "method 'onClick'");
    helpView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Tears down in a fixed order: detach from the layout, null its fields, clear the listeners
   * through the private references, then call the base unbind.
   */
  @Override
  public void unbind() {
    ChannelInfoLayout target = this.target;
    // A second call finds target already null and throws IllegalStateException instead of
    // repeating the teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so the binding counts as unbound even if a later step throws.
    this.target = null;

    target.subscriberCount = null;
    target.articleCount = null;
    target.tvName = null;
    target.tvNameExtra = null;
    target.tvProfileUri = null;
    target.idSearchableCheckBox = null;
    target.tvStatusMessage = null;
    target.tvCategory = null;
    target.tvNote = null;
    target.tvKeyword = null;
    target.tvBizInfo = null;
    target.masterArea = null;
    target.tvCall2Action = null;
    target.tvFollowFeedCouponSetting = null;
    target.followFeedCouponSetting = null;
    target.followFeedCouponSettingBox = null;
    target.followFeedCouponDivider = null;

    // Removing each listener drops an anonymous class that holds the layout through the captured
    // target parameter.
    followFeedCouponSettingView.setOnClickListener(null);
    followFeedCouponSettingView = null;
    subscriberView.setOnClickListener(null);
    subscriberView = null;
    nameBoxView.setOnClickListener(null);
    nameBoxView = null;
    statusMessageBoxView.setOnClickListener(null);
    statusMessageBoxView = null;
    categoryBoxView.setOnClickListener(null);
    categoryBoxView = null;
    noteBoxView.setOnClickListener(null);
    noteBoxView = null;
    keywordBoxView.setOnClickListener(null);
    keywordBoxView = null;
    bizInfoBoxView.setOnClickListener(null);
    bizInfoBoxView = null;
    actionButtonSettingView.setOnClickListener(null);
    actionButtonSettingView = null;
    removeBoxView.setOnClickListener(null);
    removeBoxView = null;
    helpView.setOnClickListener(null);
    helpView = null;

    // Base teardown runs last, after this class has released its own fields.
    super.unbind();
  }
}
