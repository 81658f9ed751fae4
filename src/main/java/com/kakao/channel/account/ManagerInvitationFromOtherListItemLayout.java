/*
 * This is one row of the invitation list. bind fills the channel thumbnail, the channel name and
 * an invitation message that names the inviter, and keeps the Member. The accept and reject taps
 * log their action codes and post AcceptManagerEvent or RejectManagerEvent, carrying the stored
 * Member's channel id, on the default EventBus. The fragment turns those events into server calls.
 * bind must run before any tap, because both handlers read member.
 */
package com.kakao.channel.account;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kakao.base.annotation.ActionCode;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.model.Member;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.ui.ProfileImageView;
import com.squareup.phrase.Phrase;

import de.greenrobot.event.EventBus;

@LayoutId(R.layout.invitation_message_item)
public class ManagerInvitationFromOtherListItemLayout extends BaseLayout {
  @BindView(R.id.thumbnail)
  public ProfileImageView thumbnail;
  @BindView(R.id.channel_name)
  public TextView channelName;
  @BindView(R.id.message)
  public TextView message;
  @BindView(R.id.postpone)
  @ActionCode(IulogConsts.Action.A_316)
  public TextView postpone;
  @BindView(R.id.accept)
  @ActionCode(IulogConsts.Action.A_317)
  View accept;
  /**
   * bind sets this each time the row shows a new position, so a tap acts on the Member currently
   * displayed.
   */
  Member member;

  public ManagerInvitationFromOtherListItemLayout(Activity activity) {
    super(activity);
  }

  @OnClick(R.id.accept)
  public void accept() {
    actionlog(IulogConsts.Action.A_317);
    EventBus.getDefault().post(new AcceptManagerEvent(member.getChannelId()));
  }

  public void bind(Member m) {
    this.member = m;
    Profile inviter = m.getInviter();
    Profile channel = m.getChannel();
    GlideApp.with(getActivity())
        .load(channel.getProfileThumbnailUrl())
        .apply(Consts.PROFILE_THUMBNAIL_OPTIONS)
        .into(thumbnail);
    channelName.setText(channel.getDisplayName());
    // The string resource is a Phrase template with an inviter placeholder, which is filled with
    // the inviter's display name.
    message.setText(Phrase.from(getContext(), R.string.label_invitation_message)
        .put("inviter", inviter.getDisplayName())
        .format());
    // Each bind relabels the postpone view with the Korean word for reject, which matches the
    // RejectManagerEvent it posts.
    postpone.setText("거절");
  }

  @OnClick(R.id.postpone)
  public void postpone() {
    actionlog(IulogConsts.Action.A_316);
    EventBus.getDefault().post(new RejectManagerEvent(member.getChannelId()));
  }
}
