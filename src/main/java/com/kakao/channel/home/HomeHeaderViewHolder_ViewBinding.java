/*
 * Wires the header holder's views and clicks for ButterKnife, which finds this class by the
 * holder's class name plus "_ViewBinding". The constructor looks up each id in the inflated view,
 * casts it where the field has a view subtype, and stores it on the holder. Clickable views get a
 * debouncing listener that calls onClick or onToggleButtonClick. Each clickable view is also kept
 * here so unbind can detach its listener. unbind clears the holder's fields and these references
 * and may run only once.
 */
package com.kakao.channel.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class HomeHeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound/unbound marker: unbind nulls it and refuses to run when it is already
   * null.
   */
  private HomeHeaderViewHolder target;

  /**
   * These fields exist only so unbind can remove the listeners; there is one per view with a click
   * handler, fifteen in all.
   */
  private View bgImageClickable;
  private View messageClickable;
  private View profileImageClickable;
  private View feedClickable;
  private View thumbClickable;
  private View delayedPostInfoClickable;
  private View channelInfoClickable;
  private View subscriberInfoClickable;
  private View storyLinkClickable;
  private View tooltipResetClickable;
  private View restrictionAreaLayoutClickable;
  private View manageStatClickable;
  private View manageMemberClickable;
  private View manageActionLogClickable;
  private View shareClickable;

  public HomeHeaderViewHolder_ViewBinding(final HomeHeaderViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field and method if the id is
    // missing from the layout, and castView throws if the view is not an ImageView. Either failure
    // stops construction.
    view = Utils.findRequiredView(source, R.id.bg_image, "field 'bgImage' and method 'onClick'");
    target.bgImage = Utils.castView(view, R.id.bg_image, "field 'bgImage'", ImageView.class);
    bgImageClickable = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances, so
    // after one click any further click on these views is dropped until the main thread re-enables
    // it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without click handlers are looked up and cast in one step with findRequiredViewAsType.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_profile, "field 'profileImage' and method 'onClick'");
    target.profileImage = Utils.castView(view, R.id.iv_profile, "field 'profileImage'", ImageView.class);
    profileImageClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'onClick'");
    target.message = Utils.castView(view, R.id.message, "field 'message'", TextView.class);
    messageClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.subscriberCountTextView = Utils.findRequiredViewAsType(source, R.id.subscriber_count, "field 'subscriberCountTextView'", TextView.class);
    // Fields typed as plain View need no cast, so the found view is assigned directly.
    target.articleCountArea = Utils.findRequiredView(source, R.id.article_count_area, "field 'articleCountArea'");
    target.articleCount = Utils.findRequiredViewAsType(source, R.id.article_count, "field 'articleCount'", TextView.class);
    target.officialBadge = Utils.findRequiredViewAsType(source, R.id.official_badge, "field 'officialBadge'", ImageView.class);
    // Both toggle buttons go to onToggleButtonClick rather than onClick; that method tells them
    // apart by id.
    view = Utils.findRequiredView(source, R.id.btn_toggle_feed, "field 'feed' and method 'onToggleButtonClick'");
    target.feed = Utils.castView(view, R.id.btn_toggle_feed, "field 'feed'", ImageView.class);
    feedClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_toggle_thumb, "field 'thumb' and method 'onToggleButtonClick'");
    target.thumb = Utils.castView(view, R.id.btn_toggle_thumb, "field 'thumb'", ImageView.class);
    thumbClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.l_delayed_post_info, "field 'layoutDelayedPostInfo' and method 'onClick'");
    target.layoutDelayedPostInfo = view;
    delayedPostInfoClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.delayedPostCount = Utils.findRequiredViewAsType(source, R.id.delayed_post_count, "field 'delayedPostCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.manage_info, "field 'channelInfo' and method 'onClick'");
    target.channelInfo = view;
    channelInfoClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.emptyText = Utils.findRequiredView(source, R.id.empty_text, "field 'emptyText'");
    target.emptyTextPadding = Utils.findRequiredView(source, R.id.empty_text_padding, "field 'emptyTextPadding'");
    view = Utils.findRequiredView(source, R.id.manage_subscriber, "field 'subscriberInfoLayout' and method 'onClick'");
    target.subscriberInfoLayout = view;
    subscriberInfoClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound for the holder but given no listener, like the anchor and borderline below.
    target.topExtensionButtons = Utils.findRequiredView(source, R.id.top_extension_buttons, "field 'topExtensionButtons'");
    view = Utils.findRequiredView(source, R.id.btn_story, "field 'storyLink' and method 'onClick'");
    target.storyLink = view;
    storyLinkClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.anchor = Utils.findRequiredView(source, R.id.tooltip_anchor, "field 'anchor'");
    view = Utils.findRequiredView(source, R.id.tooltip_reset, "field 'toolTipReset' and method 'onClick'");
    target.toolTipReset = view;
    tooltipResetClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.restriction_area_layout, "field 'restrictionAreaLayout' and method 'onClick'");
    target.restrictionAreaLayout = view;
    restrictionAreaLayoutClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.restrictionAreaBorderline = Utils.findRequiredView(source, R.id.restriction_area_borderline, "field 'restrictionAreaBorderline'");
    view = Utils.findRequiredView(source, R.id.manage_statistics, "field 'manageStat' and method 'onClick'");
    target.manageStat = view;
    manageStatClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // manage_member, manage_action_log and btn_share have no holder field, only a listener, but
    // the layout must still contain them or construction throws.
    view = Utils.findRequiredView(source, R.id.manage_member, "method 'onClick'");
    manageMemberClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manage_action_log, "method 'onClick'");
    manageActionLogClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onClick'");
    shareClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeHeaderViewHolder target = this.target;
    // A second unbind call fails here instead of hitting a null clickable reference below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty-three view fields on the holder are nulled so the holder no longer keeps the
    // views alive.
    target.bgImage = null;
    target.title = null;
    target.profileImage = null;
    target.message = null;
    target.subscriberCountTextView = null;
    target.articleCountArea = null;
    target.articleCount = null;
    target.officialBadge = null;
    target.feed = null;
    target.thumb = null;
    target.layoutDelayedPostInfo = null;
    target.delayedPostCount = null;
    target.channelInfo = null;
    target.emptyText = null;
    target.emptyTextPadding = null;
    target.subscriberInfoLayout = null;
    target.topExtensionButtons = null;
    target.storyLink = null;
    target.anchor = null;
    target.toolTipReset = null;
    target.restrictionAreaLayout = null;
    target.restrictionAreaBorderline = null;
    target.manageStat = null;

    // Each listener is removed before its reference is dropped; the anonymous listeners hold the
    // target, so this breaks the view-to-holder link.
    bgImageClickable.setOnClickListener(null);
    bgImageClickable = null;
    messageClickable.setOnClickListener(null);
    messageClickable = null;
    profileImageClickable.setOnClickListener(null);
    profileImageClickable = null;
    feedClickable.setOnClickListener(null);
    feedClickable = null;
    thumbClickable.setOnClickListener(null);
    thumbClickable = null;
    delayedPostInfoClickable.setOnClickListener(null);
    delayedPostInfoClickable = null;
    channelInfoClickable.setOnClickListener(null);
    channelInfoClickable = null;
    subscriberInfoClickable.setOnClickListener(null);
    subscriberInfoClickable = null;
    storyLinkClickable.setOnClickListener(null);
    storyLinkClickable = null;
    tooltipResetClickable.setOnClickListener(null);
    tooltipResetClickable = null;
    restrictionAreaLayoutClickable.setOnClickListener(null);
    restrictionAreaLayoutClickable = null;
    manageStatClickable.setOnClickListener(null);
    manageStatClickable = null;
    manageMemberClickable.setOnClickListener(null);
    manageMemberClickable = null;
    manageActionLogClickable.setOnClickListener(null);
    manageActionLogClickable = null;
    shareClickable.setOnClickListener(null);
    shareClickable = null;
  }
}
