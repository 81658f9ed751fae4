/*
 * Shows a channel's settings summary and routes taps to the screens that edit each part. The
 * channel id comes from a deep-link query parameter, an Intent extra or saved state. Each onStart
 * fetches the settings profile, fills ChannelInfoLayout through setData and posts a
 * ChannelInfoChangedEvent. Taps that the layout posts as UIEvent come back through
 * onEventMainThread, which logs an action and starts the matching activity. For the searchable
 * checkbox it instead sends the new value to the server and reverts the box on failure. Several
 * handlers read the profile field, which the first successful fetch sets.
 */
package com.kakao.channel.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.article.CategoryItemModel;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.model.Member;
import com.kakao.channel.followers.FollowersFragmentActivity;
import com.kakao.channel.help.HelpWebActivity;
import com.kakao.channel.info.coupon.FollowFeedCouponSettingActivity;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;
import com.kakao.channel.util.ActivityUtils;

import de.greenrobot.event.EventBus;

@Layout(ChannelInfoLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.IN, isRoot = true))
public class ChannelInfoActivity extends ToolbarBaseActivity<ChannelInfoLayout> {

    /**
     * Key shared by the launch Intent extra and the saved instance state.
     */
    private static final String EXTRA_CHANNEL_ID = "extra.channel.id";

    long channelId;
    /**
     * Latest profile from fetch(); null until the first successful response.
     */
    SettingsProfileModel profile;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so the next onStart reads the channel id from the new one.
        setIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the id across recreation; onRestoreInstanceState reads it back.
        outState.putLong(EXTRA_CHANNEL_ID, channelId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        channelId = savedInstanceState.getLong(EXTRA_CHANNEL_ID);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so the profile is fetched again on
        // every return to it.
        Intent intent = getIntent();
        // Deep-link path: the id comes from the channelId query parameter. An absent or
        // non-numeric parameter leaves channelId as it was.
        if ("com.kakao.channel.action.VIEW".equals(intent.getAction())) {
            try {
                channelId = Long.parseLong(intent.getData().getQueryParameter("channelId"));
            } catch (NumberFormatException ignored) {
            }
            Log.d("parsed : ", "cid = " + channelId);
        } else if (intent.hasExtra(EXTRA_CHANNEL_ID)) {
            channelId = intent.getLongExtra(EXTRA_CHANNEL_ID, -1L);
        }
        // When neither branch applies, channelId keeps its restored or earlier value for this
        // fetch.
        fetch();
    }

    private void fetch() {
        // A network error offers a retry that reruns the same request for the current channelId.
        Api.CHANNEL_SERVICE.getProfileForSettings(channelId).enqueue(new ApiListener<SettingsProfileModel>() {

            @Override
            public void onNetworkError() {
                layout.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        fetch();
                    }
                });
            }

            @Override
            public void onApiSuccess(SettingsProfileModel settingsProfileModel) {
                profile = settingsProfileModel;
                setData();
                // Home and the drawer show the channel's name, image and status from this.
                EventBus.getDefault().post(new ChannelInfoChangedEvent(settingsProfileModel));
            }

            @Override
            public void afterApiResult() {

            }

        });
    }

    /**
     * Copies the profile into the layout, so profile must already be set.
     */
    private void setData() {
        layout.setSubscriberCount(profile.getChannel().getFollowerCount());
        layout.setArticleCount(profile.getChannel().getActivityCount());
        layout.setNameChangeWaiting(profile.isNameChangeWaiting());
        layout.setChannelName(getChannelName());
        layout.setProfileUri(profile.getProfileUri());
        layout.setSearchable(profile.isUriSearchable());
        layout.setStatusMessage(profile.getChannel().getStatusMessage());

        StringBuilder buf = new StringBuilder();

        // Each category goes to index depth-1, so the lines follow depth order whatever the array
        // order: {depth 2, "Sub"} and {depth 1, "Top"} give "Top\nSub". A null entry leaves its
        // slot empty, which prints as an empty line.
        if (profile.getCategories() != null) {
            int infoCnt = profile.getCategories().length;
            String[] categoryText = new String[infoCnt];

            for (CategoryItemModel tmp : profile.getCategories()) {
                if(tmp != null) {
                    categoryText[tmp.getDepth() - 1] = tmp.getName();
                }
            }

            for (int i = 0; i < infoCnt; i++) {
                buf.append(categoryText[i] != null ? categoryText[i] : "");
                if (i < infoCnt - 1) {
                    buf.append("\n");
                }
            }
        }
        layout.setCategory(buf);

        layout.setNote(hasExtraInfo());
        layout.setKeyword(getKeywords());
        layout.setBizInfo(profile.hasBizInfo);
        layout.setCall2Action(profile.call2action);
        layout.setMasterArea(isMaster());
        setFollowFeedCouponBoxVisibility(profile.getFollowFeedCoupon());


    }

    /**
     * on and off show the coupon box with its using or not-used text, hidden removes it, and any
     * other value leaves visibility unchanged.
     */
    private void setFollowFeedCouponBoxVisibility(SettingsProfileModel.FollowFeedCoupon followFeedCoupon) {
        switch (followFeedCoupon) {
            case on:
                layout.showFollowFeedCouponBox(true);
                layout.setFollowFeedCouponSetting(true);
                break;
            case off:
                layout.showFollowFeedCouponBox(true);
                layout.setFollowFeedCouponSetting(false);
                break;
            case hidden:
                layout.showFollowFeedCouponBox(false);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the Intent that other screens use to open this one for a given channel.
     */
    public static Intent getIntent(Context context, long channelId) {
        return new Intent(context, ChannelInfoActivity.class)
                .putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    /**
     * Handles UIEvent posted by ChannelInfoLayout. Each case logs its action code and then opens
     * the screen for that row or acts on the checkbox.
     */
    public void onEventMainThread(ChannelInfoLayout.UIEvent event) {
        switch (event.clickedResId) {
            case R.id.name_box: {
                actionlog(IulogConsts.Action.A_306);
                ActivityUtils.startActivity(this, ChannelNameInfoActivity.getIntent(this, channelId,
                        getChannelName(), profile.isNameChangeWaiting()), "activity_transition_common");
                break;
            }
            case R.id.status_message_box: {
                actionlog(IulogConsts.Action.A_371);
                ActivityUtils.startActivity(this, ChannelStatusMessageInfoActivity.getIntent(this, channelId,
                        profile.getChannel().getStatusMessage()), "activity_transition_common");
                break;
            }
            case R.id.follow_feed_coupon_setting: {
                actionlog(IulogConsts.Action.A_207);
                ActivityUtils.startActivity(this, FollowFeedCouponSettingActivity.getIntent(this, channelId), "activity_transition_common");
                break;
            }
            case R.id.cb_id_searchable: {
                // The box has already toggled, so a checked box logs A_222 and sends searchable
                // true with the profile id.
                actionlog(layout.idSearchableCheckBox.isChecked() ? IulogConsts.Action.A_222 : IulogConsts.Action.A_221);
                Api.CHANNEL_SERVICE.putStoryIdSearchability(profile.getId(), layout.isSearchableCheckBoxChecked()).enqueue(new ApiListener<SettingsProfileModel>() {
                    @Override
                    public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                        super.onApiNotSuccess(errorModel, statusCode);
                        try {
                            layout.showDialog(errorModel.getMessage(), null, false);
                            // The listener is detached while the box is flipped back, so the
                            // revert can't post another searchability event; it is then
                            // reattached.
                            layout.idSearchableCheckBox.setOnCheckedChangeListener(null);
                            layout.setSearchable(!layout.idSearchableCheckBox.isChecked());
                            layout.setOnCheckChangedListener();
                        } catch (Throwable e) {
                            Logger.e(e);
                        }
                    }

                    @Override
                    public void onApiSuccess(SettingsProfileModel settingsProfileModel) {

                    }
                });
                break;
            }

            case R.id.category_box: {
                actionlog(IulogConsts.Action.A_340);
                ActivityUtils.startActivity(this, ChannelCategoryActivity.getIntent(this, profile), "activity_transition_common");
                break;
            }

            case R.id.note_box: {
                actionlog(IulogConsts.Action.A_151);
                ActivityUtils.startActivity(this, ChannelNoteInfoActivity.getIntent(this, channelId), "activity_transition_common");
                break;
            }

            case R.id.keyword_box: {
                actionlog(IulogConsts.Action.A_298);
                ActivityUtils.startActivity(this, ChannelKeywordInfoActivity.getIntent(this, channelId, profile.getKeywords()), "activity_transition_common");
                break;
            }

            case R.id.biz_info_box: {
                actionlog(IulogConsts.Action.A_165);
                ActivityUtils.startActivity(this, BizInfoSettingActivity.getIntent(this, channelId), "activity_transition_common");
                break;
            }

            case R.id.help: {
                actionlog(IulogConsts.Action.A_307);
                ActivityUtils.startActivity(this, HelpWebActivity.getIntent(this, HelpWebActivity.Help.ChannelEdit), "activity_transition_common");
                break;
            }

            case R.id.action_button_setting: {
                actionlog(IulogConsts.Action.A_234);

                ActivityUtils.startActivity(this, ActionButtonSettingActivity.getIntent(this, channelId), "activity_transition_common");
                break;
            }
            case R.id.remove_box: {
                actionlog(IulogConsts.Action.A_410);

                ActivityUtils.startActivity(this, ChannelRemoveActivity.getIntent(this, channelId, profile.getChannel().getDisplayName()), "activity_transition_common");
                break;
            }
            case R.id.subscriber: {
                actionlog(IulogConsts.Action.A_19);
                ActivityUtils.startActivity(this, FollowersFragmentActivity.getIntent(channelId, this), "activity_transition_common");
                // finish() closes this screen after the followers screen starts, so the followers
                // screen replaces it.
                finish();
                break;
            }

        }
    }

    /**
     * A pending name change shows the requested name instead of the current display name.
     */
    private String getChannelName() {
        return profile.isNameChangeWaiting() ?
                profile.getNameToBeChanged() : profile.getChannel().getDisplayName();
    }

    /**
     * Joins non-empty keywords with newlines and skips null and empty ones: {"a", "", "b"} gives
     * "a\nb". A null or empty array gives an empty builder.
     */
    private StringBuilder getKeywords() {
        StringBuilder buf = new StringBuilder();
        if (profile.getKeywords() != null) {
            if (profile.getKeywords().length > 0) {
                boolean appended = false;
                for (String keyword : profile.getKeywords()) {
                    if (!TextUtils.isEmpty(keyword)) {
                        if (appended) {
                            buf.append("\n");
                        }
                        buf.append(keyword);
                        appended = true;
                    }
                }
            }
        }
        return buf;
    }

    /**
     * True when any of notes, site URL, email or phone is non-empty; setNote shows this as using
     * or not used.
     */
    private boolean hasExtraInfo() {
        return !TextUtils.isEmpty(profile.getNotes())
                || !TextUtils.isEmpty(profile.getSiteUrl())
                || !TextUtils.isEmpty(profile.getEmail())
                || !TextUtils.isEmpty(profile.getPhone());

    }

    /**
     * The master area is shown only when a member exists and has the MASTER role.
     */
    private boolean isMaster() {
        return profile.getMember() != null && Member.Role.MASTER == profile.getMember().getRole();
    }
}
