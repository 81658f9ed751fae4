/*
 * Renders one row of a share list: the actor's thumbnail loaded with Glide using the shared
 * profile options, and the display name through ProfileNameBinder. Tapping the thumbnail posts
 * GoProfileHomeEvent with the actor's id. ShareListAdapter reuses instances, so bind replaces the
 * model and resets every view and listener each time.
 */
package com.kakao.channel.article;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;
import com.kakao.channel.article.event.GoProfileHomeEvent;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.util.ProfileNameBinder;

import de.greenrobot.event.EventBus;

@LayoutId(R.layout.friend_item)
public class ShareItemLayout extends BaseLayout {

    private ImageView ivProfile;
    private TextView tvName;
    private ShareModel model;

    /**
     * Captures the profile at bind time, and each bind installs a fresh listener, so a recycled
     * row opens its current actor.
     */
    class MyListener implements View.OnClickListener {
        private final Profile mProfile;

        public MyListener(Profile profile) {
            mProfile = profile;
        }

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new GoProfileHomeEvent(mProfile.getId()));
        }
    };

    public ShareItemLayout(Activity activity) {
        super(activity);
        ivProfile = (ImageView) findViewById(R.id.iv_profile);
        tvName = (TextView) findViewById(R.id.tv_name);
    }

    /**
     * Relies on model already being set, which holds because only bind calls it.
     */
    private void setData() {
        final Profile profile = model.getActor();
        GlideApp.with(ivProfile.getContext()).
                load(profile.getProfileThumbnailUrl()).apply(Consts.PROFILE_THUMBNAIL_OPTIONS)
                .into(ivProfile);
        ivProfile.setOnClickListener(new MyListener(profile));
        ProfileNameBinder.with(getContext()).name(profile.getDisplayName()).into(tvName);
    }

    public void bind(ShareModel model) {
        // A null model is ignored, so the row keeps whatever it showed before.
        if (model == null) return;
        this.model = model;
        setData();
    }
}
