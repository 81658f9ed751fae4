/*
 * Fills one row of the follower invitation list from a StoryFriendProfileModel. Glide loads the
 * thumbnail, the display name is set, and the profile's state decides whether the row shows a
 * status message, an invite button, or neither. Tapping the button logs an action and posts a
 * FriendInvitationForFollowerEvent carrying the profile id.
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
import com.kakao.channel.common.model.StoryFriendProfileModel;

import de.greenrobot.event.EventBus;

@LayoutId(R.layout.story_users_item)
public class FriendInvitationForFollowerListItemLayout extends BaseLayout {
    @BindView(R.id.thumbnail)
    ImageView thumbnail;
    @BindView(R.id.title)
    TextView name;
    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.btn_submit)
    @ActionCode(IulogConsts.Action.A_318)
    Button submitButton;
    /**
     * Holds the last bound profile; each bind of a reused row replaces it.
     */
    StoryFriendProfileModel model;

    public FriendInvitationForFollowerListItemLayout(Activity activity) {
        super(activity);
    }

    public void bind(final StoryFriendProfileModel model) {
        this.model = model;
        GlideApp.with(getActivity())
                .load(model.getProfileThumbnailUrl())
                .apply(Consts.PROFILE_THUMBNAIL_OPTIONS)
                .into(thumbnail);
        name.setText(model.getDisplayName());

        // The checks run in order. A dormant profile hides both views even if it also follows or
        // was recommended, and following takes precedence over already recommended. Only a profile
        // matching none of the three gets the button.
        if (model.isDormant()) {
            submitButton.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
        } else if (model.isFollowingStoryplus()) {
            message.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
            // Fixed text, not a string resource.
            message.setText("이미 소식을 받고 있습니다.");
        } else if (model.isAlreadyRecommended()) {
            message.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
            message.setText("초대 요청 됨");
        } else {
            // The text is cleared as well as hidden, so a reused row carries no message from an
            // earlier profile.
            message.setText("");
            message.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
            // A new listener is set on each bind, so a click posts this model's id rather than one
            // captured by an earlier bind.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_318);
                    EventBus.getDefault().post(new FriendInvitationForFollowerEvent(model.getId()));
                }
            });
        }
    }
}
