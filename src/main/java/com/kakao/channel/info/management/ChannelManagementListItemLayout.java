/*
 * Shows one member row. bind loads the thumbnail through Glide and fills the display name, a label
 * chosen by role, and the favorite checkbox from the pinned flag. Taps become EventBus events
 * instead of direct calls. The checkbox posts an unpin event when the member is pinned and a pin
 * event otherwise. The row itself posts MyChannelListItemClickEvent with the channel id. Each tap
 * logs its action code first, and the presenter receives the events, so the row holds no reference
 * to it.
 */
package com.kakao.channel.info.management;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kakao.base.annotation.ActionCode;
import com.kakao.base.annotation.ActionCodes;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.Event;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.model.Member;
import com.kakao.channel.common.ui.ProfileImageView;
import com.kakao.channel.info.PinChannelEvent;
import com.kakao.channel.info.UnPinChannelEvent;

import de.greenrobot.event.EventBus;

@LayoutId(R.layout.channel_management_list_item)
public class ChannelManagementListItemLayout extends BaseLayout {

    @BindView(R.id.thumbnail)
    public ProfileImageView thumbnail;

    @BindView(R.id.channel_name)
    public TextView channelName;

    @BindView(R.id.message)
    public TextView message;

    @BindView(R.id.favorite)
    @ActionCodes({@ActionCode(value = IulogConsts.Action.A_16, isBool = true), @ActionCode(IulogConsts.Action.A_17)})
    CheckBox favorite;

    @BindView(R.id.my_channel_list_item)
    @ActionCode(IulogConsts.Action.A_52)
    View listItem;

    private Member model;
    /**
     * Cached at bind time and used for the row-click event.
     */
    private long channelId;

    public ChannelManagementListItemLayout(Activity activity) {
        super(activity);
    }

    /**
     * Adapter rows are recycled, so each call must reset every view from the new model.
     */
    public void bind(Member model) {
        this.model = model;
        this.channelId = model.getChannel().getId();

        GlideApp.with(getActivity())
                .load(model.getChannel().getProfileThumbnailUrl())
                .apply(Consts.PROFILE_THUMBNAIL_OPTIONS)
                .into(thumbnail);

        this.channelName.setText(model.getChannel().getDisplayName());
        // Any role other than MANAGER shows the master label.
        this.message.setText(model.getRole() == Member.Role.MANAGER ? R.string.label_manager : R.string.label_master);
        favorite.setChecked(model.isPinned());
    }

    @OnClick(R.id.favorite)
    public void onClickCheck(View view) {
        // The choice follows the bound model's pinned flag, not the checkbox's current state. The
        // row's pinned state only changes when the presenter re-fetches and rebinds.
        if (this.model.isPinned()) {
            actionlog(IulogConsts.Action.A_17);
            EventBus.getDefault().post(new UnPinChannelEvent(model.getChannelId()));
        } else {
            actionlog(IulogConsts.Action.A_16);
            EventBus.getDefault().post(new PinChannelEvent(model.getChannelId()));
        }
    }

    @OnClick(R.id.my_channel_list_item)
    public void onClickItem(View v) {
        actionlog(IulogConsts.Action.A_52);
        EventBus.getDefault().post(new MyChannelListItemClickEvent(channelId));
    }

    /**
     * Carries the channel id as a long; the presenter turns it into a channel URI.
     */
    public static class MyChannelListItemClickEvent extends Event {
        public final long id;

        public MyChannelListItemClickEvent(long id) {
            this.id = id;
        }
    }

}
