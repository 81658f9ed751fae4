/*
 * Fills the channel home header from a HomeProfileModel and turns taps into EventBus events.
 * createHeaderViewHolder inflates the layout, and ButterKnife then binds the views and click
 * handlers. bind draws profile fields, counts, reserved posts and the feed mode toggle. It then
 * shows each tooltip whose flag is set in the model's shared HomeTooltipFlag and clears that flag,
 * so the same model won't show it again. Taps go to onClick or onToggleButtonClick, which only
 * post events and leave the handling to listeners elsewhere.
 */
package com.kakao.channel.home;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.model.StatusObject;
import com.kakao.channel.common.model.TextObject;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.common.widget.recyclerview.BindableViewHolder;
import com.kakao.channel.util.TooltipUtils;

import de.greenrobot.event.EventBus;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class HomeHeaderViewHolder extends BindableViewHolder<HomeProfileModel> {

    @BindView(R.id.bg_image) ImageView bgImage;
    @BindView(R.id.iv_profile) ImageView profileImage;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.subscriber_count) TextView subscriberCountTextView;
    @BindView(R.id.article_count_area) View articleCountArea;
    @BindView(R.id.article_count) TextView articleCount;
    @BindView(R.id.official_badge) ImageView officialBadge;
    @BindView(R.id.btn_toggle_feed) ImageView feed;
    @BindView(R.id.btn_toggle_thumb) ImageView thumb;
    @BindView(R.id.l_delayed_post_info) View layoutDelayedPostInfo;
    @BindView(R.id.delayed_post_count) TextView delayedPostCount;
    @BindView(R.id.message) TextView message;
    @BindView(R.id.manage_info) View channelInfo;
    @BindView(R.id.empty_text) View emptyText;
    @BindView(R.id.empty_text_padding) View emptyTextPadding;

    @BindView(R.id.manage_subscriber) View subscriberInfoLayout;
    @BindView(R.id.top_extension_buttons) View topExtensionButtons;
    @BindView(R.id.btn_story) View storyLink;
    @BindView(R.id.tooltip_anchor) View anchor;
    @BindView(R.id.tooltip_reset) View toolTipReset;
    @BindView(R.id.restriction_area_layout) View restrictionAreaLayout;
    @BindView(R.id.restriction_area_borderline) View restrictionAreaBorderline;
    @BindView(R.id.manage_statistics) View manageStat;

    /**
     * Set by createHeaderViewHolder right after construction; Glide and TooltipUtils need it, so a
     * holder built any other way would pass null to them.
     */
    Activity activity;

    /* 생성자 */
    private HomeHeaderViewHolder(View bindable) {
        super(bindable);
        ButterKnife.bind(this, bindable);
    }

    public static HomeHeaderViewHolder createHeaderViewHolder(Activity activity){
        // Inflated with a null parent, so root layout params from the XML are not applied here.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.channel_home_header_view, null);
        HomeHeaderViewHolder homeHeaderViewHolder = new HomeHeaderViewHolder(itemView);
        homeHeaderViewHolder.activity = activity;
        return homeHeaderViewHolder;
    }

    /**
     * The count is formatted with the default locale's grouping; in a US locale 1234 becomes
     * "1,234". Zero or a negative count hides the whole area.
     */
    private void setArticleCount(int count) {
        if (count > 0) {
            articleCountArea.setVisibility(View.VISIBLE);
            articleCount.setText(NumberFormat.getInstance().format(count));
        } else {
            articleCountArea.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty URL skips the load, so the ImageView keeps whatever it showed before, which
     * may be an image from an earlier bind.
     */
    private void setBgImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            GlideApp.with(activity)
                    .load(url)
                    .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                    .into(bgImage);
        }
    }

    private void setDelayedPostCount(String count){
        delayedPostCount.setText(count);
    }

    private void setDisplayName(String displayName) {
        title.setText(displayName);
    }

    /**
     * Exactly one of the two toggle buttons ends up selected.
     */
    private void setFeedMode(boolean isGridMode) {
        if (isGridMode) {
            thumb.setSelected(true);
            feed.setSelected(false);
        } else {
            thumb.setSelected(false);
            feed.setSelected(true);
        }
    }

    /**
     * Only the first status object is read. An empty array or a TextObject with blank text shows
     * the empty-status string, and any other first object type shows the unsupported-function
     * string. A null array throws NullPointerException on .length.
     */
    private void setMessage(StatusObject[] statusObjects) {
        String msg;
        if (statusObjects.length == 0) {
            msg = GlobalApplication.getGlobalApplicationContext().getString(R.string.message_channel_home_status_empty);
        } else if (statusObjects[0] instanceof TextObject) {
            if (TextUtils.isEmpty(((TextObject) statusObjects[0]).getMessage())) {
                msg = GlobalApplication.getGlobalApplicationContext().getString(R.string.message_channel_home_status_empty);
            } else {
                msg = ((TextObject) statusObjects[0]).getMessage();
            }
        } else {
            msg = GlobalApplication.getGlobalApplicationContext().getString(R.string.message_for_unsupported_function);
        }
        message.setText(msg);
    }

    /**
     * When the model is not empty, only the text is hidden and the padding's visibility is left as
     * it was. When it is empty, the padding shows only if reserved posts exist, e.g. 2 shows it
     * and 0 hides it.
     */
    private void setModelEmpty(boolean isModelEmpty, int reservedPost){
        if(isModelEmpty){
            if(reservedPost > 0){
                emptyTextPadding.setVisibility(View.VISIBLE);
            } else {
                emptyTextPadding.setVisibility(View.GONE);
            }
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * The count arrives as a string and is parsed. For example "3" shows the delayed-post area
     * with text "3", and "0" hides it. A null or non-numeric value throws NumberFormatException,
     * which is logged, and both the delayed-post area and the empty text keep their earlier
     * visibility.
     */
    private void setModelInfoInContentArea(HomeProfileModel model){
        String reservedPostCount = model.getReservedPostCount();
        try {
            int reservedPost = Integer.parseInt(reservedPostCount);
            if(reservedPost > 0) {
                layoutDelayedPostInfo.setVisibility(View.VISIBLE);
                setDelayedPostCount(reservedPostCount);
            } else {
                layoutDelayedPostInfo.setVisibility(View.GONE);
            }
            setModelEmpty(model.isModelEmpty(), reservedPost);
        } catch (NumberFormatException e) {
            Logger.e(e);
        }
    }

    private void setOfficialBadge(boolean isOfficialBadge) {
        officialBadge.setVisibility(isOfficialBadge ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike the background, there is no empty check here; the URL goes straight to Glide with the
     * shared thumbnail options.
     */
    private void setProfileImage(String url) {
        GlideApp.with(activity).load(url).apply(Consts.HOME_PROFILE_THUMBNAIL_OPTIONS).into(profileImage);
    }

    private void setSubscriberCount(int count) {
        // Gets a leading space and default-locale grouping, and the layout is made visible on
        // every bind; no path hides it.
        subscriberCountTextView.setText(" " + new DecimalFormat().format(count));
        subscriberInfoLayout.setVisibility(View.VISIBLE);
    }

    @OnClick({
            R.id.tooltip_reset,
            R.id.manage_info,
            R.id.manage_subscriber,
            R.id.manage_member,
            R.id.btn_share,
            R.id.btn_story,
            R.id.bg_image,
            R.id.iv_profile,
            R.id.manage_action_log,
            R.id.l_delayed_post_info,
            R.id.message,
            R.id.restriction_area_layout,
            R.id.manage_statistics
    })
    public void onClick(View view) {
        // Every listed view posts the same event type carrying only its view id, so listeners tell
        // taps apart by id.
        EventBus.getDefault().post(new ChannelHomeLayout.ChannelHomeHeaderClickEvent(view.getId()));
    }

    /**
     * A tap is logged every time. The toggle event is posted only when the tapped mode differs
     * from the stored preference: the thumb in list mode posts true, and the feed in grid mode
     * posts false. It reads the preference, not model.isGridMode.
     */
    @OnClick({R.id.btn_toggle_thumb, R.id.btn_toggle_feed})
    public void onToggleButtonClick(View view) {
        int viewId = view.getId();

        boolean isFeedViewTypeGrid = UserSettingPreference.getInstance().isFeedViewTypeGrid();
        if (viewId == R.id.btn_toggle_thumb) {
            ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_131);
            if (!isFeedViewTypeGrid) {
                EventBus.getDefault().post(new ChannelHomeLayout.ToggleEvent(true));
            }
        } else if (viewId == R.id.btn_toggle_feed) {
            ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_365);
            if (isFeedViewTypeGrid) {
                EventBus.getDefault().post(new ChannelHomeLayout.ToggleEvent(false));
            }
        }
    }

    /**
     * Public, so it can be called outside bind; the layout and its borderline always share one
     * visibility.
     */
    public void setRestrictionAreaVisible(boolean isRestricted) {
        if (isRestricted) {
            restrictionAreaLayout.setVisibility(View.VISIBLE);
            restrictionAreaBorderline.setVisibility(View.VISIBLE);
        } else {
            restrictionAreaLayout.setVisibility(View.GONE);
            restrictionAreaBorderline.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(HomeProfileModel model, int position) {
        // A null model or null profile returns early, so views keep the content from any earlier
        // bind.
        if(model == null)
            return;

        Profile profile = model.getProfile();
        if(profile == null)
            return;

        setBgImage(profile.getBgImageUrl());
        setProfileImage(profile.getProfileThumbnailUrl());
        setDisplayName(profile.getDisplayName());
        setMessage(profile.getStatusObjects());
        setSubscriberCount(profile.getFollowerCount());
        setArticleCount(profile.getActivityCount());
        setModelInfoInContentArea(model);
        setFeedMode(model.isGridMode());
        setOfficialBadge(profile.isVip());
        setRestrictionAreaVisible(profile.isRestricted());

        // Each tooltip is shown once, then its flag is cleared
        HomeTooltipFlag homeTooltipFlag = model.getHomeTooltipFlag();
        // The flag object belongs to the model, so clearing it here lasts as long as that same
        // model instance is rebound.
        if (homeTooltipFlag.showTooltipForProfile) {
            homeTooltipFlag.showTooltipForProfile = false;
            TooltipUtils.showTooltip(activity,
                    101, anchor, Tooltip.Gravity.TOP,
                    R.string.label_tooltip_update_channel_profile);
        }

        if (homeTooltipFlag.showTooltipForChannelInfo) {
            homeTooltipFlag.showTooltipForChannelInfo = false;
            TooltipUtils.showTooltip(activity,
                    103, channelInfo, Tooltip.Gravity.TOP,
                    R.string.label_tooltip_update_channel_info);
        }

        if (homeTooltipFlag.showTooltipForChannelStat) {
            homeTooltipFlag.showTooltipForChannelStat = false;
            TooltipUtils.showTooltip(activity,
                    107, manageStat, Tooltip.Gravity.BOTTOM,
                    R.string.label_tooltip_channel_stat);
        }

        // Hidden on every bind, whatever the tooltip flags were.
        toolTipReset.setVisibility(View.GONE);
    }
}
