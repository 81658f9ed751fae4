/*
 * Keeps per-user app settings in a named shared preference store reached through getInstance. Enum
 * settings (auto-play, high-quality playback, notification mode) are cached in fields that getters
 * fill lazily from storage and setters update together with storage. Notification state is also
 * synced from the Android 8+ normal notification channel: a blocked channel turns the push flag
 * off, and the channel's sound and vibration map to a NotificationMode. Most other members are
 * typed get/put pairs over string keys, some kept per channel by appending an id. The rest are
 * counters and flags for tooltips and coach marks, and version checks that drive the new-filter
 * badge and filter order lists.
 */
package com.kakao.channel.common.preferences;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kakao.base.model.BaseSharedPreference;
import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.application.GlobalApplicationHelper;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.model.Primitizable;
import com.kakao.channel.common.video.StoryVideoMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 유저 설정에 사용되는 preferences
 *
 */
public class UserSettingPreference extends BaseSharedPreference {

    /**
     * Stored by ordinal, so reordering these constants changes what already saved integers mean.
     */
    public enum PlayAutoMode {
        /**
         * 항상
         */
        ALWAYS,
        /**
         * WIFI 사용시에만
         */
        WIFI,
        /**
         * 펼쳐보기 누를때만 재생
         */
        NONE;

        /**
         * Linear search by ordinal; any value outside 0..2, e.g. -1 or 7, falls back to NONE
         * rather than throwing.
         */
        public static PlayAutoMode getFromInt(int val) {
            for (PlayAutoMode playAutoMode : PlayAutoMode.values()) {
                if (playAutoMode.ordinal() == val) {
                    return playAutoMode;
                }
            }
            return NONE;
        }
    }

    /**
     * Also persisted by ordinal, so constant order is part of the stored format.
     */
    public enum VideoPlayHighMode {
        /**
         * 항상
         */
        ALWAYS,
        /**
         * WIFI 사용시에만
         */
        WIFI,
        /**
         * 고화질 재생 안함
         */
        NONE;

        /**
         * Out-of-range input such as 3 yields NONE.
         */
        public static VideoPlayHighMode getFromInt(int val) {
            for (VideoPlayHighMode videoPlayHighMode : VideoPlayHighMode.values()) {
                if (videoPlayHighMode.ordinal() == val) {
                    return videoPlayHighMode;
                }
            }
            return NONE;
        }
    }

    /**
     * Unlike the other enums this one is stored by its explicit value, a bit set where 1 means
     * sound and 2 means vibrate, so SOUND_VIBRATE is 1|2 = 3 and SILENT is 0; constant order does
     * not affect storage.
     */
    public enum NotificationMode implements Primitizable<NotificationMode, Integer> {
        SOUND_VIBRATE(3, R.string.title_for_notification_mode_ring_vibrate), SOUND(1,
                R.string.title_for_notification_mode_ring), VIBRATE(2,
                R.string.title_for_notification_mode_vibrate), SILENT(0,
                R.string.title_for_notification_mode_slient);
        private int value;
        private int stringId;

        NotificationMode(int value, int stringId) {
            this.value = value;
            this.stringId = stringId;
        }

        /**
         * Unknown values, e.g. 4, default to SOUND_VIBRATE, which is also the default
         * getNotificationMode uses when nothing is stored.
         */
        public static NotificationMode parse(int value) {
            for (NotificationMode mode : NotificationMode.values()) {
                if (mode.value() == value)  return mode;
            }
            return NotificationMode.SOUND_VIBRATE;
        }

        public int getStringId() {
            return stringId;
        }

        public int value() {
            return value;
        }

        /**
         * Lets generic Primitizable code rebuild a mode from its stored integer; the receiver
         * constant plays no part in the result.
         */
        @Override
        public NotificationMode fromPrimitive(Integer integer) {
            return NotificationMode.parse(integer);
        }

        @Override
        public Integer toPrimitive() {
            return value;
        }
    }

    /**
     * Lazily loaded caches of stored values; null means not yet read, and clear() resets them to
     * null so the next getter rereads storage.
     */
    private PlayAutoMode gifPlayAutoMode = null;
    private PlayAutoMode videoPlayAutoMode = null;
    private VideoPlayHighMode videoPlayHighMode = null;
    /**
     * Held only in memory: it is never written to storage and clear() does not reset it, so it
     * returns to true only with a new instance or through setTooltipFlag.
     */
    private boolean tooltipFlag = true;
    private NotificationMode notificationMode;


    /**
     * Private, so callers go through getInstance; every construction drops the last copied scrap
     * URL via onInitialize.
     */
    private UserSettingPreference() {
        super("user.setting.preference");
        onInitialize();
    }

    public static UserSettingPreference getInstance() {
        return BaseSharedPreference.getInstance(UserSettingPreference.class);
    }


    /**
     * Raw key, not taken from StringKeySet, shared by the detail-line error getter and setter.
     */
    private String detaillineErrorKey = "DetaillineError";


    /**
     * Hands the base class two Boolean keys, the marketing-view flag and the home-switch coach
     * mark, for its retained-preference handling.
     */
    @Override
    protected List<RemainPreferenceType> remainPreferenceList() {
        List<RemainPreferenceType> reminList = new ArrayList<>();
        reminList.add(new RemainPreferenceType(Boolean.class, StringKeySet.is_seen_marketting_view));
        reminList.add(new RemainPreferenceType(Boolean.class, StringKeySet.coach_mark_home_switch));
        return reminList;
    }

    /**
     * Clears the base store first, then the cached enums, so getters cannot keep returning values
     * from before the clear.
     */
    @Override
    public void clear() {
        super.clear();
        videoPlayHighMode = null;
        videoPlayAutoMode = null;
        notificationMode = null;
        gifPlayAutoMode = null;
    }

    public void onInitialize() {
        clearLastCopiedScrapUrl();
    }

    public void onDestroy() {
    }

    /**
     * Updates the cache and persists the ordinal; a null argument throws NullPointerException at
     * ordinal().
     */
    public void setVideoPlayAutoMode(PlayAutoMode videoPlayAutoMode) {
        this.videoPlayAutoMode = videoPlayAutoMode;
        putInt(StringKeySet.video_play_auto_mode, videoPlayAutoMode.ordinal());
    }

    /**
     * Maps an int through getFromInt, so an out-of-range value stores NONE.
     */
    public void setVideoPlayAutoMode(int val) {
        PlayAutoMode videoPlayAutoMode = PlayAutoMode.getFromInt(val);
        setVideoPlayAutoMode(videoPlayAutoMode);
    }

    /**
     * Reads the stored ordinal once, defaulting to WIFI, and indexes values() with it; the setters
     * write ordinals, which keeps the index in range.
     */
    public PlayAutoMode getVideoPlayAutoMode() {
        if (videoPlayAutoMode == null) {
            videoPlayAutoMode = PlayAutoMode.values()[getInt(StringKeySet.video_play_auto_mode,
                    PlayAutoMode.WIFI.ordinal())];
        }
        return videoPlayAutoMode;
    }

    public void setGifPlayAutoMode(PlayAutoMode gifPlayAutoMode) {
        this.gifPlayAutoMode = gifPlayAutoMode;
        putInt(StringKeySet.gif_play_auto_mode, gifPlayAutoMode.ordinal());
    }

    public void setGifPlayAutoMode(int val) {
        PlayAutoMode gifPlayAutoMode = PlayAutoMode.getFromInt(val);
        setGifPlayAutoMode(gifPlayAutoMode);
    }

    /**
     * Same lazy pattern as the video getter, on its own key and also defaulting to WIFI.
     */
    public PlayAutoMode getGifPlayAutoMode() {
        if (gifPlayAutoMode == null) {
            gifPlayAutoMode = PlayAutoMode.values()[getInt(StringKeySet.gif_play_auto_mode,
                    PlayAutoMode.WIFI.ordinal())];
        }
        return gifPlayAutoMode;
    }

    public void setVideoPlay3g(boolean boo) {
        putBoolean(StringKeySet.allow_video_play_3g, boo);
    }

    public boolean getVideoPlay3g() {
        return getBoolean(StringKeySet.allow_video_play_3g, false);
    }

    public void setVideoPlayAudio(boolean boo) {
        putBoolean(StringKeySet.allow_video_play_audio, boo);
    }

    public boolean getVideoPlayAudio() {
        return getBoolean(StringKeySet.allow_video_play_audio, false);
    }

    public void setTooltipFlag(boolean flag) {
        tooltipFlag = flag;
    }

    public boolean isTooltipFlagTrue() {
        return tooltipFlag;
    }

    public void setVideoPlayHighMode(VideoPlayHighMode highMode) {
        this.videoPlayHighMode = highMode;
        putInt(StringKeySet.video_play_high_mode, videoPlayHighMode.ordinal());
    }

    public void setVideoPlayHighMode(int val) {
        VideoPlayHighMode highMode = VideoPlayHighMode.getFromInt(val);
        setVideoPlayHighMode(highMode);
    }

    /**
     * The default depends on the device: ALWAYS when StoryVideoMediaPlayer reports high-quality
     * playback support, otherwise NONE; a stored ordinal overrides either.
     */
    public VideoPlayHighMode getVideoPlayHighMode() {
        if (videoPlayHighMode == null) {
            VideoPlayHighMode defaultPlayMode = VideoPlayHighMode.NONE;
            if (StoryVideoMediaPlayer.isSupportedHighPlay()) {
                defaultPlayMode = VideoPlayHighMode.ALWAYS;
            }
            videoPlayHighMode = VideoPlayHighMode.values()[getInt(
                    StringKeySet.video_play_high_mode, defaultPlayMode.ordinal())];
        }
        return videoPlayHighMode;

    }

    public void setNotificationEnabled(boolean value) {

        putBoolean(StringKeySet.push, value);
    }

    /**
     * Maps a channel to the NotificationMode bit set: importance below DEFAULT, e.g. LOW, counts
     * as SILENT; otherwise vibration adds 2 and a non-null sound adds 1, so vibrate-only gives 2
     * (VIBRATE) and both give 3 (SOUND_VIBRATE).
     */
    @TargetApi(Build.VERSION_CODES.O)
    private NotificationMode getChannelNotificationMode(final NotificationChannel channel) {
        if (channel.getImportance() != NotificationManager.IMPORTANCE_NONE && channel.getImportance() >= NotificationManager.IMPORTANCE_DEFAULT ) {
            int mode = 0;
            mode = channel.shouldVibrate()? mode | 2 : mode;
            mode = channel.getSound() != null?  mode | 1 : mode;
            return NotificationMode.parse(mode);

        }
        return NotificationMode.SILENT;
    }

    /**
     * Persists the explicit value, not the ordinal; null throws.
     */
    public void setNotificationMode(NotificationMode notificationMode) {
        this.notificationMode = notificationMode;
        putInt(StringKeySet.notification_mode, notificationMode.value());
    }

    /**
     * With no stored value this yields SOUND_VIBRATE (value 3).
     */
    public NotificationMode getNotificationMode() {
        if (notificationMode == null) {
            notificationMode = NotificationMode.parse(getInt(StringKeySet.notification_mode, NotificationMode.SOUND_VIBRATE.value()));
        }
        return notificationMode;
    }

    /**
     * On Android 8 and later a blocked normal channel forces the stored push flag to false before
     * it is read; nothing here sets it back to true, so unblocking the channel alone does not
     * restore it. With no stored flag the result is true.
     */
    public boolean isNotificationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel normalChannel = GlobalApplicationHelper.getInstance().getNotificationChannel(R.string.notification_normal_channel_id);
            if (normalChannel != null) {
                if (normalChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    setNotificationEnabled(false);
                }
            }
        }
        return getBoolean(StringKeySet.push, true);
    }


    /**
     * A blocked channel turns push off, and the mode is always rewritten from the channel, so a
     * blocked channel also stores SILENT.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void setAlertPref(final NotificationChannel channel) {
        if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
            setNotificationEnabled(false);
        }
        setNotificationMode(getChannelNotificationMode(channel));
    }




    /**
     * Does nothing below Android 8 or when the helper returns no normal channel.
     */
    public void setAlertPref() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel normalChannel = GlobalApplicationHelper.getInstance().getNotificationChannel(R.string.notification_normal_channel_id);
            if (normalChannel != null) {
                setAlertPref(normalChannel);
            }
        }
    }

    /**
     * With no stored value this returns the running app's version name, so it reads as the current
     * version until one is saved.
     */
    public String getLastCheckedAppVersion() {
        return getString(StringKeySet.version, GlobalApplication.getGlobalApplicationContext()
                .getVersionName());
    }

    public void removeLastCheckedAppVersion() {
        removeString(StringKeySet.version);
    }

    public void setLastCheckedAppVersion(String version) {
        putString(StringKeySet.version, version);
    }

    public long getLastVisitedChannelId() {
        return getLong(StringKeySet.last_visited_channel_id, 0);
    }

    public void setLastVisitedChannelId(long channelId) {
        putLong(StringKeySet.last_visited_channel_id, channelId);
    }

    public void setSavePicture(boolean value) {
        putBoolean(StringKeySet.save_picture, value);
    }

    public boolean shouldSavePicture() {
        return getBoolean(StringKeySet.save_picture, false);
    }

    public void setMediaItemDraggableNotificationShown() {
        putBoolean(StringKeySet.channel_media_item_draggable_tooltip, true);
    }

    public boolean isMediaItemDraggableNotificationShown() {
        return getBoolean(StringKeySet.channel_media_item_draggable_tooltip, false);
    }

    /**
     * True selects the grid layout; unset reads as false.
     */
    public void setFeedViewType(boolean isGrid) {
        putBoolean(StringKeySet.my_story_view_type_grid, isGrid);
    }

    public boolean isFeedViewTypeGrid() {
        return getBoolean(StringKeySet.my_story_view_type_grid, false);
    }

    /**
     * Null when nothing is stored; the key is also removed on every construction through
     * onInitialize.
     */
    public String getLastCopiedScrapUrl() {
        return getString(StringKeySet.last_clipboard_url, null);
    }

    public void setLastCopiedScrapUrl(String url) {
        putString(StringKeySet.last_clipboard_url, url);
    }

    public boolean getTooltipEventArticleGuideShown() {
        return getBoolean(StringKeySet.channel_event_article_guide_tooltip, false);
    }

    public void setTooltipEventArticleGuideShown(boolean shown) {
        putBoolean(StringKeySet.channel_event_article_guide_tooltip, shown);
    }

    public void removeTooltipEventArticleGuideShown() {
        removeString(StringKeySet.channel_event_article_guide_tooltip);
    }

    public void clearLastCopiedScrapUrl() {
        removeString(StringKeySet.last_clipboard_url);
    }

    /**
     * Per-channel counter stored under the base key followed by the channel id, e.g. id 42 appends
     * "42"; each call adds one, starting from 0.
     */
    public void updateProfileSettingTooltip(long channelId) {
        int count = getInt(StringKeySet.channel_profile_setting_tooltip + channelId, 0);
        putInt(StringKeySet.channel_profile_setting_tooltip + channelId, count + 1);
    }

    public void resetProfileSettingTooltip(long channelId) {
        putInt(StringKeySet.channel_profile_setting_tooltip + channelId, 0);
    }

    /**
     * True while the channel's counter is below 1, so a single updateProfileSettingTooltip call
     * hides it until resetProfileSettingTooltip writes 0.
     */
    public boolean showProfileSettingToolTip(long channelId) {
        return getInt(StringKeySet.channel_profile_setting_tooltip + channelId, 0) < 1;
    }

    /**
     * Stores the visibility flag per id; showChannelStatToolTip reads ids never written as true.
     */
    public void updateChannelStatTooltip(long channelId, boolean update) {

        putBoolean(StringKeySet.channel_stat_tooltip + channelId, update);
    }

    public boolean showChannelStatToolTip(long channelId) {
        return getBoolean(StringKeySet.channel_stat_tooltip + channelId, true);
    }

    public void updateChannelInfoUpdateTooltip(long channelId, boolean visible) {
        putBoolean(StringKeySet.channel_info_update_tooltip + channelId, visible);
    }

    public boolean showChannelInfoUpdateToolTip(long channelId) {
        return getBoolean(StringKeySet.channel_info_update_tooltip + channelId, true);
    }

    /**
     * Reads the count through the getter, so an unset key starts at 0 and the first call stores 1.
     */
    public void increaseCoachMarkShowCountForPin() {
        int count = getCoachMarkShowCountForPin() + 1;
        putInt(StringKeySet.coach_mark_show_count_for_pin, count);
    }

    public int getCoachMarkShowCountForPin() {
        return getInt(StringKeySet.coach_mark_show_count_for_pin, 0);
    }

    /**
     * Limited once a single showing has been counted.
     */
    public boolean isLimitedShownCoachMarkForPin() {
        return getCoachMarkShowCountForPin() >= 1;
    }

    public void increaseCoachMarkShowCountForDelayedPost() {
        int count = getCoachMarkShowCountForDelayedPost() + 1;
        putInt(StringKeySet.coach_mark_show_count_for_delayed_post, count);
    }

    /**
     * resetToolip calls this with 0 to make the delayed-post coach mark eligible again.
     */
    public void setCoachMarkShowCountForDelayedPost(int count) {
        putInt(StringKeySet.coach_mark_show_count_for_delayed_post, count);
    }

    public int getCoachMarkShowCountForDelayedPost() {
        return getInt(StringKeySet.coach_mark_show_count_for_delayed_post, 0);
    }

    /**
     * Same one-showing limit as the pin coach mark.
     */
    public boolean isLimitedShownCoachMarkForDelayedPost() {
        return getCoachMarkShowCountForDelayedPost() >= 1;
    }


    public int getAppliedDigitalItemListVer() {
        return getInt(StringKeySet.applied_digitalitem_listVersion, 0);
    }

    public void setAppliedDigitalItemListVer(int value) {
        putInt(StringKeySet.applied_digitalitem_listVersion, value);
    }


    /**
     * Persists the line and mirrors it to Crashlytics as a custom key, so crash reports carry the
     * last value set.
     */
    public void setDetaillineError(String line) {
        putString(detaillineErrorKey, line);
        FirebaseCrashlytics.getInstance().setCustomKey("detail last info", line);

    }

    public String getDetaillineError() {
        return getString(detaillineErrorKey, "line empty");
    }


    public void setPostUpdateExpires(long date) {
        putLong(StringKeySet.post_update_expire_time, date);
    }

    /**
     * -1 when no expiry was stored.
     */
    public long getPostUpdateExpires() {
        return getLong(StringKeySet.post_update_expire_time, -1);
    }


    public int getDrawingTooltipShownCount() {
        return getInt(StringKeySet.drawing_tooltip_count, 0);
    }

    public void setDrawingTooltipShownCount(int number) {
        putInt(StringKeySet.drawing_tooltip_count, number);
    }

    /**
     * 이거는 tooltip 만 reset 함.
     */
    public void resetToolip() {
        // Reads the last visited channel id and the account's user id; the info-update and stat
        // tooltips are re-enabled under the user id, while the profile-setting counter is reset
        // under the channel id.
        long channelId = UserSettingPreference.getInstance().getLastVisitedChannelId();
        long userId = AccountPreference.getInstance().getAccountModel().getId();
        UserSettingPreference.getInstance().setTooltipFlag(true);
        UserSettingPreference.getInstance().updateChannelInfoUpdateTooltip(userId, true);
        UserSettingPreference.getInstance().updateChannelStatTooltip(userId, true);
        UserSettingPreference.getInstance().resetProfileSettingTooltip(channelId);
        UserSettingPreference.getInstance().setCoachMarkShowCountForDelayedPost(0);
        UserSettingPreference.getInstance().setTooltipEventArticleGuideShown(false);
        // Overwrites both shown filter versions through resetValue's String branch; these versions
        // feed the new-badge and filter-order checks below.
        UserSettingPreference.getInstance().resetValue(StringKeySet.shown_image_filter_version, "");
        UserSettingPreference.getInstance().resetValue(StringKeySet.shown_video_filter_version, "");
    }

    /**
     * Writes by the runtime type of value: String, Boolean or Integer; any other type, including
     * Long or null, is ignored without error.
     */
    public void resetValue(String key, Object value) {
        if (value instanceof String) {
            putString(key, (String) value);
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        }
    }

    public boolean getCamcorderMaxDurationGuided() {
        return getBoolean(StringKeySet.camcorder_max_duration_guided, false);
    }

    public void setCamcorderMaxDurationGuided() {
        putBoolean(StringKeySet.camcorder_max_duration_guided, true);
    }

    /**
     * -1 when no popup id was stored.
     */
    public long getLastShownPopupId() {
        return getLong(StringKeySet.notice_popup_id, -1);
    }

    public void setLastShownPopupId(long popupId) {
        putLong(StringKeySet.notice_popup_id, popupId);
    }

    public void removeLastShownPopupId() {
        removeString(StringKeySet.notice_popup_id);
    }

    public long getLastNoticeCreatedAt() {
        return getLong(StringKeySet.notice_create_at, 0);
    }

    public void setLastNoticeCreatedAt(long createdAt) {
        putLong(StringKeySet.notice_create_at, createdAt);
    }

    public void removeLastNoticeCreatedAt() {
        removeString(StringKeySet.notice_create_at);
    }

    public boolean isShownVideoGuide() {
        return getBoolean(StringKeySet.is_shown_video_guide, false);
    }

    public void setShownVideoGuide() {
        putBoolean(StringKeySet.is_shown_video_guide, true);
    }

    public void setMediaEditorGuided(boolean isNew) {
        putBoolean(StringKeySet.media_editor_guided, isNew);
    }

    public boolean getMediaEditorGuided() {
        return getBoolean(StringKeySet.media_editor_guided, false);
    }

    public int getImageFilterExposureCount() {
        return getInt(StringKeySet.image_filter_exposure_count, 0);
    }

    /**
     * Read, add one, write back; an unset count starts from 0.
     */
    public void increaseImageFilterExposureCount() {
        int v = getInt(StringKeySet.image_filter_exposure_count, 0);
        ++v;
        putInt(StringKeySet.image_filter_exposure_count, v);
    }

    public boolean isEventArticleTooltipShown() {
        return getBoolean(StringKeySet.event_article, false);
    }

    public void setEventArticleTooltipShown() {
        putBoolean(StringKeySet.event_article, true);
    }

    /**
     * If no image filter version has been recorded yet, the stored order list is overwritten with
     * null before it is read.
     */
    public ArrayList<String> getImageFilterOrderList() {
        if (TextUtils.isEmpty(getFilterImageVersion())) {
            setImageFilterOrderList(null);
        }
        return getList(StringKeySet.image_filter_order_list, String.class);
    }

    /**
     * Same guard for the video list, keyed on the video filter version and holding Integer
     * entries.
     */
    public ArrayList<Integer> getVideoFilterOrderList() {
        if (TextUtils.isEmpty(getFilterVideoVersion())) {
            setVideoFilterOrderList(null);
        }
        return getList(StringKeySet.video_filter_order_list, Integer.class);
    }

    public void setImageFilterOrderList(final ArrayList<String> orderList) {
        putList(StringKeySet.image_filter_order_list, orderList);
    }

    public void setVideoFilterOrderList(final ArrayList<Integer> orderList) {
        putList(StringKeySet.video_filter_order_list, orderList);
    }

    /**
     * Returns the names in R.array.new_filter the first time it sees a tempVersion that differs
     * from the recorded one, and records it; later calls with that version return null. Example:
     * recorded "v1", a call with "v2" returns the list and records "v2", then a call with "V2"
     * returns null because the match ignores case.
     */
    public List<String> getImageFiltersNew(String tempVersion) {
        if (!isShownFilterImageNewBadge(tempVersion)) {
            setFilterImageVersion(tempVersion);
            return Arrays.asList(GlobalApplication.getGlobalApplicationContext().getResources().getStringArray(R.array.new_filter));
        }
        return null;
    }

    public List<String> getVideoFiltersNew(String tempVersion) {
        if (!isShownFilterVideoNewBadge(tempVersion)) {
            setFilterVideoVersion(tempVersion);
            return Arrays.asList(GlobalApplication.getGlobalApplicationContext().getResources().getStringArray(R.array.new_filter));
        }
        return null;
    }

    /**
     * True only when a version is recorded and matches ignoring case; with none recorded every
     * version counts as unseen.
     */
    public boolean isShownFilterImageNewBadge(String getTempVersion) {
        return !TextUtils.isEmpty(getFilterImageVersion()) && getFilterImageVersion().equalsIgnoreCase(getTempVersion);
    }

    private boolean isShownFilterVideoNewBadge(String getTempVersion) {
        return !TextUtils.isEmpty(getFilterVideoVersion()) && getFilterVideoVersion().equalsIgnoreCase(getTempVersion);
    }

    private void setFilterImageVersion(String version) {
        putString(StringKeySet.shown_image_filter_version, version);
    }

    private void setFilterVideoVersion(String version) {
        putString(StringKeySet.shown_video_filter_version, version);
    }

    /**
     * Null when nothing is recorded, which the badge checks treat as unseen.
     */
    private String getFilterImageVersion() {
        return getString(StringKeySet.shown_image_filter_version, null);
    }

    private String getFilterVideoVersion() {
        return getString(StringKeySet.shown_video_filter_version, null);
    }
}
