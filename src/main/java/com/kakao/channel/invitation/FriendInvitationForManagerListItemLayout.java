/*
 * Fills one row of the member invitation list from a ChannelManagerProfileModel. Glide loads the
 * thumbnail, the display name is set, and the dormant, already-invited and already-member flags
 * decide between a status label and the invite button. The button logs an action and posts a
 * FriendInvitationForManagerEvent with the profile id, which FriendInvitationForManagerActivity
 * handles by sending the invite.
 */
package com.kakao.channel.invitation;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.kakao.base.annotation.ActionCode;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.model.ChannelManagerProfileModel;

import de.greenrobot.event.EventBus;

@LayoutId(R.layout.story_users_item)
public class FriendInvitationForManagerListItemLayout extends BaseLayout {
    @BindView(R.id.thumbnail)
    ImageView thumbnail;
    @BindView(R.id.title)
    TextView name;
    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.btn_submit)
    @ActionCode(IulogConsts.Action.A_318)
    Button submitButton;
    ChannelManagerProfileModel model;

    public FriendInvitationForManagerListItemLayout(Activity activity) {
        super(activity);
    }

    public void bind(final ChannelManagerProfileModel model) {
        this.model = model;
        GlideApp.with(getActivity())
                .load(model.getProfileThumbnailUrl())
                .apply(Consts.PROFILE_THUMBNAIL_OPTIONS)
                .into(thumbnail);
        name.setText(model.getDisplayName());

        // Order matters. Dormant hides both views, and an already invited profile shows the
        // sent-invitation label; membership is checked only after these two.
        if (model.isDormant()){
            submitButton.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
        } else if (model.isAlreadyInvited()) {
            submitButton.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
            message.setText(R.string.label_invitation_msg_sended);
        } else {
            // A member gets the member label and no button. A non-member gets the button, with the
            // message cleared so a reused row shows no old label.
            if (model.isAlreadyMember()) {
                message.setText(R.string.label_manage_member);
                submitButton.setVisibility(View.GONE);
                message.setVisibility(View.VISIBLE);
            } else {
                message.setText("");
                message.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
            }
            // The listener is set for members and non-members alike. It is replaced on each bind,
            // so a click posts this model's id rather than an earlier one's.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_318);
                    EventBus.getDefault().post(new FriendInvitationForManagerEvent(model.getId()));
                }
            });
        }
    }
}
