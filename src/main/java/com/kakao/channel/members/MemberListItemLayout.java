/*
 * Renders one member row of the member list. bind stores the Member, loads its profile thumbnail,
 * hides the name when it is empty, shows the email and a dormant marker, and toggles the bottom
 * divider. The adapter reuses instances across rows, so bind sets each view state it touches on
 * every call rather than relying on defaults.
 */
package com.kakao.channel.members;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.model.Member;

@LayoutId(R.layout.members_child_item)
public class MemberListItemLayout extends BaseLayout {

	public MemberListItemLayout(Activity activity) {
		super(activity);
	}

	@BindView(R.id.thumbnail)
	ImageView thumbnail;

	@BindView(R.id.dormant)
	TextView dormant;

	@BindView(R.id.title)
	TextView name;

	@BindView(R.id.extra_title)
	TextView extraTitle;

	/**
	 * The view with id time holds the member's email, not a time.
	 */
	@BindView(R.id.time)
	TextView email;

	@BindView(R.id.btn_submit)
	TextView submitButton;

	@BindView(R.id.last_item_divider)
	View divider;

	public TextView getExtraTitle() {
		return extraTitle;
	}
	
	public TextView getSubmitButton() {
		return submitButton;
	}

	public TextView getName() {
		return name;
	}

	Member model;

	public Member getModel() {
		return model;
	}

	/**
	 * showDivider is true only for the last child of its group, as computed by the adapter. Both
	 * branches set visibility explicitly because a recycled row may still show the previous
	 * member's state.
	 */
	public void bind(Member model, boolean showDivider) {
		this.model = model;
		// Yields null when there is no profile or no thumbnail URL, so the Glide request is still
		// issued with the profile thumbnail options instead of being skipped.
		String imageurl = (model.getPersonalProfile() != null && model.getPersonalProfile().getProfileThumbnailUrl() != null) ? model.getPersonalProfile().getProfileThumbnailUrl() : null;
		GlideApp.with(getActivity()).load(imageurl).apply(Consts.PROFILE_THUMBNAIL_OPTIONS).into(thumbnail);

		if (TextUtils.isEmpty(model.getName())) {
			this.name.setVisibility(View.GONE);
		} else {
			this.name.setVisibility(View.VISIBLE);
			this.name.setText(model.getName());
		}

    email.setText(model.getEmail());
    // The dormant marker shows only when a profile exists and its dormant flag is set; a missing
    // profile hides it.
    dormant.setVisibility((model.getPersonalProfile() != null && model.getPersonalProfile().dormant) ? View.VISIBLE : View.GONE);

		if (showDivider) {
			divider.setVisibility(View.VISIBLE);
		} else {
			divider.setVisibility(View.GONE);
		}

	}
}
