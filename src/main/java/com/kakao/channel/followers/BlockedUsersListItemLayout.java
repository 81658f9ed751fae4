/*
 * One row of the blocked users list: a thumbnail, the blocked profile's name, an optional text
 * status and an unblock button. The adapter creates it once per view and calls bind for each item
 * shown. bind fills the views from the item's blocked profile and rewires the button, whose click
 * logs the action and posts an UnBlockUserFromBlockedUsersEvent that BlockedUsersFragment turns
 * into a server delete.
 */
package com.kakao.channel.followers;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.list.BaseListItemLayout;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.model.PlusBlockedUser;
import com.kakao.channel.common.model.StatusObject;
import com.kakao.channel.common.model.TextObject;

import de.greenrobot.event.EventBus;

@LayoutId(R.layout.blocked_users_item)
public class BlockedUsersListItemLayout extends BaseListItemLayout {
    PlusBlockedUser model;

    @BindView(R.id.thumbnail)
    ImageView thumbnail;

    @BindView(R.id.title)
    TextView name;

    @BindView(R.id.message)
    TextView message;

    @BindView(R.id.btn_submit)
    Button submitButton;

    /**
     * Row position given at construction and sent with the unblock event.
     */
    private int postion;


    public BlockedUsersListItemLayout(Activity activity, int poistion) {
        super(activity);
        postion = poistion;
    }


    public void bind(PlusBlockedUser model) {
        this.model = model;

        // A missing profile passes a null URL to the loader, which is left to the shared thumbnail
        // options.
        GlideApp.with(getActivity())
                .load(model.getBlockedProfile() != null ? model.getBlockedProfile().getProfileThumbnailUrl() : null)
                .apply(Consts.PROFILE_THUMBNAIL_OPTIONS)
                .into(thumbnail);

        name.setText(model.getBlockedProfile() != null ? model.getBlockedProfile().getDisplayName() : "");
        // The message is the first status object's text only when a profile exists, has at least
        // one status, and that first entry is non-null and of TEXT type; the && chain checks these
        // in that order, so each index and cast is reached only after its guard, and any other
        // case gives an empty string.
        message.setText(model.getBlockedProfile() != null && model.getBlockedProfile().getStatusObjects().length > 0 &&
                model.getBlockedProfile().getStatusObjects()[0] != null && model.getBlockedProfile().getStatusObjects()[0].getObjectType() == StatusObject.ObjectType.TEXT ?
                ((TextObject) model.getBlockedProfile().getStatusObjects()[0]).getMessage() :
                "");
        // An empty message collapses the view so it takes no space; VISIBLE is set explicitly as
        // well, because rows are reused for other items.
        if (TextUtils.isEmpty(message.getText())) {
            message.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.VISIBLE);
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_22, ScreenLogger.MetaBuilder.create().add("type","blockuser").build());
                // Sends the id of the item passed to this bind call, so a reused row always
                // unblocks the item it currently shows.
                EventBus.getDefault().post(new UnBlockUserFromBlockedUsersEvent(model.getId(), postion));
            }
        });
    }
}
