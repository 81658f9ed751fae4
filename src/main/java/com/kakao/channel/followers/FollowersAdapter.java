/*
 * Binds follower profiles into list rows and turns each row's button into a block or unblock
 * action. onCreateNormalViewHolder inflates the rows, and onBindNormalViewHolder fills them from
 * the inherited items list. Button taps are not handled here: they are posted on the default
 * EventBus with the profile id and row position, for the screen that owns the list to act on.
 * setFooterState swaps the end-of-list footer for a fixed message in one footer mode.
 */
package com.kakao.channel.followers;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kakao.channel.R;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.list.FooterState;
import com.kakao.channel.common.list.MoreableRecyclerAdapter;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.model.StatusObject;
import com.kakao.channel.common.model.TextObject;

import de.greenrobot.event.EventBus;

public class FollowersAdapter extends MoreableRecyclerAdapter<Profile> {

    @Override
    protected RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.follower_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Profile model = items.get(position);
        ViewHolder v = (ViewHolder) holder;
        Resources res = v.title.getContext().getResources();
        GlideApp.with(v.thumbnail.getContext()).load(model.getProfileThumbnailUrl()).apply(Consts.PROFILE_THUMBNAIL_OPTIONS).into(v.thumbnail);
        v.title.setText(model.getDisplayName());
        // The status line is the text of the first status object only when the array is non-null
        // and non-empty and its first entry is non-null and of type TEXT. Every other case,
        // including a first entry of another type, yields an empty string.
        final String message = model.getStatusObjects() != null && model.getStatusObjects().length > 0
                && model.getStatusObjects()[0]!=null && model.getStatusObjects()[0].getObjectType() == StatusObject.ObjectType.TEXT
                ? ((TextObject) model.getStatusObjects()[0]).getMessage() : "";
        v.message.setText(message);

        // Only BANNED gets the unblock styling; every other relationship value falls to the block
        // branch.
        switch (model.relationship) {
            case BANNED:
                v.submitButton.setText(R.string.unblock);
                v.submitButton.setTextColor(res.getColor(R.color.text_name));
                v.submitButton.setBackgroundResource(R.drawable.btn_friend_subscribe_selector);
                v.title.setTextColor(res.getColor(R.color.text_link_sub));

                // A banned profile with no text status shows the blocking label instead, so its
                // message line stays visible below.
                if (TextUtils.isEmpty(v.message.getText())) {
                    v.message.setText(R.string.blocking);
                }

                v.submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_22, ScreenLogger.MetaBuilder.create().add("type", "subscriber").build());
                        // The captured position is the one this row had when bound, and it travels
                        // with the event so the receiver can update that row.
                        EventBus.getDefault().post(new UnBlockUserFromFollowerListEvent(model.getId(), position));
                    }
                });

                break;
            default:
                v.submitButton.setText(R.string.block);
                v.title.setTextColor(res.getColor(R.color.text_name));
                v.submitButton.setBackgroundResource(R.drawable.btn_border_orange_transparent);
                v.submitButton.setTextColor(res.getColor(R.color.text_addfriend));
                v.submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_21);
                        EventBus.getDefault().post(new BlockUserEvent(model.getId(), position));
                    }
                });
                break;
        }

        // Rows whose message ended up empty collapse the line; the else branch is needed because a
        // recycled holder may still carry GONE from an earlier row.
        if (TextUtils.isEmpty(v.message.getText())) {
            v.message.setVisibility(View.GONE);
        } else {
            v.message.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setFooterState(FooterState state) {

        // Only an END footer while the inherited footerType equals 2 is replaced by the fixed
        // message text; every other state, and END in other modes, goes to the superclass
        // unchanged.
        if(state == FooterState.END && footerType == 2) {
            setFooterState(FooterState.MESSAGE, "구독자는 5,000명까지 조회할 수 있습니다.");
        } else {
            super.setFooterState(state);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.thumbnail)
        public ImageView thumbnail;
        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.message)
        public TextView message;
        @BindView(R.id.btn_submit)
        public Button submitButton;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
