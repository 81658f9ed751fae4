/*
 * Binds the channel info screen's views and turns profile values into displayed text: counts
 * formatted by locale, flags shown as using or not used, and blank strings shown as empty. Row
 * clicks and user toggles of the searchable checkbox are posted on EventBus as a UIEvent carrying
 * the view id, for the owning activity to handle. The checkbox listener compares against
 * isIdSearchable, so state that code sets through setSearchable is not reported back as a user
 * change.
 */
package com.kakao.channel.info;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kakao.base.annotation.ActionCode;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.util.StringUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;

@LayoutId(R.layout.channel_info_layout)
public class ChannelInfoLayout extends ToolbarBaseLayout {

    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.tv_profile_uri) TextView tvProfileUri;
    @BindView(R.id.tv_name_extra) TextView tvNameExtra;
    @BindView(R.id.total_article_count) TextView articleCount;
    @BindView(R.id.subscriber_count) TextView subscriberCount;
    @BindView(R.id.tv_note) TextView tvNote;
    @BindView(R.id.tv_follow_feed_coupon_setting) TextView tvFollowFeedCouponSetting;
    @BindView(R.id.tv_category) TextView tvCategory;
    @BindView(R.id.tv_keyword) TextView tvKeyword;
    @BindView(R.id.tv_biz_info) TextView tvBizInfo;
    @BindView(R.id.tv_status_message) TextView tvStatusMessage;
    @BindView(R.id.tv_action_button_setting) TextView tvCall2Action;

    @BindView(R.id.follow_feed_coupon_setting_box) View followFeedCouponSettingBox;
    @BindView(R.id.follow_feed_coupon_setting) @ActionCode(IulogConsts.Action.A_207) View followFeedCouponSetting;
    @BindView(R.id.follow_feed_coupon_divider) View followFeedCouponDivider;

    @BindView(R.id.cb_id_searchable) CheckBox idSearchableCheckBox;
    @BindView(R.id.master_area) View masterArea;

    /**
     * Last searchable state the layout knows of; the checkbox listener posts only when a change
     * differs from it.
     */
    boolean isIdSearchable;

    public ChannelInfoLayout(Activity baseActivity) {
        super(baseActivity);
        // The listener is attached once here, so code that detaches it must call
        // setOnCheckChangedListener again.
        setOnCheckChangedListener();
    }

    public void setArticleCount(int count) {
        // Groups digits for the default locale; for example, 12345 becomes "12,345" in an English
        // locale.
        String formatted = NumberFormat.getIntegerInstance().format(count);
        articleCount.setText(formatted);
    }

    public void setSubscriberCount(int count) {
        String formatted = NumberFormat.getIntegerInstance().format(count);

        subscriberCount.setText(formatted);
    }

    public boolean isSearchableCheckBoxChecked() {
        return idSearchableCheckBox.isChecked();
    }

    public void setNote(boolean note) {
        tvNote.setText(note ? R.string.using : R.string.not_used);
    }

    public void setFollowFeedCouponSetting(boolean followFeedCoupon) {
        tvFollowFeedCouponSetting.setText(followFeedCoupon ? R.string.using : R.string.not_used);
    }

    public void setCall2Action(boolean callAction) {
        tvCall2Action.setText(callAction ? R.string.using : R.string.not_used);
    }

    public void setBizInfo(boolean bizInfo) {
        tvBizInfo.setText(bizInfo ? R.string.using : R.string.not_used);
    }

    public void setCategory(CharSequence info) {
        tvCategory.setText(info);
    }

    public void setKeyword(CharSequence keyword) {
        tvKeyword.setText(keyword);
    }

    public void setChannelName(String channelName) {
        tvName.setText(channelName);
    }

    public void setStatusMessage(String statusMessage) {
        // A blank message shows as empty text.
        statusMessage = StringUtils.isBlank(statusMessage) ? "" : statusMessage;
        tvStatusMessage.setText(statusMessage);
    }

    public void setNameChangeWaiting(boolean isNameChangeWaiting) {
        if (isNameChangeWaiting) {
            // The leading space separates the label from the channel name shown before it.
            tvNameExtra.setText(" " + getContext().getString(R.string.label_examination_with_bracket));
        } else {
            tvNameExtra.setText("");
        }
    }

    public void setProfileUri(String profileUri) {
        // Drops the first character, so "@name" shows as "name"; blank or one-character values
        // show as empty.
        profileUri = StringUtils.isBlank(profileUri) || profileUri.length() <= 1
                ? "" : profileUri.substring(1);
        tvProfileUri.setText(profileUri);
    }

    public void setSearchable(boolean isSearchable) {
        // The field is set before setChecked so the listener sees no difference and posts no event
        // for this change made by code.
        isIdSearchable = isSearchable;
        idSearchableCheckBox.setChecked(isIdSearchable);
    }

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A user toggle differs from isIdSearchable, updates it and asks the activity to save
            // the new value.
            if (isIdSearchable != isChecked) {
                isIdSearchable = isChecked;
                EventBus.getDefault().post(new UIEvent(R.id.cb_id_searchable));
            }
        }
    };

    public void setOnCheckChangedListener() {
        idSearchableCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    @OnClick({R.id.name_box,
            R.id.follow_feed_coupon_setting,
            R.id.category_box,
            R.id.note_box,
            R.id.keyword_box,
            R.id.biz_info_box,
            R.id.help,
            R.id.action_button_setting,
            R.id.status_message_box,
            R.id.remove_box,
            R.id.subscriber})
    public void onClick(View view) {
        // The activity switches on this id to choose the screen to open.
        EventBus.getDefault().post(new UIEvent(view.getId()));
    }

    /**
     * The setting row, its box and its divider are shown or hidden together.
     */
    public void showFollowFeedCouponBox(boolean shown) {
        followFeedCouponSetting.setVisibility(shown ? View.VISIBLE : View.GONE);
        followFeedCouponSettingBox.setVisibility(shown ? View.VISIBLE : View.GONE);
        followFeedCouponDivider.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setMasterArea(boolean visible) {
        masterArea.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * An inner class, so each instance keeps a reference to the layout that posted it.
     */
    public class UIEvent {

        public final int clickedResId;

        public UIEvent(int resId) {
            clickedResId = resId;
        }

    }
}
