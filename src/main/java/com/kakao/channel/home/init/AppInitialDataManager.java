/*
 * Keeps one app-wide copy of the initial data model and turns it into badge and notice-popup
 * state. fetch requests the data. On success the model is stored, the version and notice badges
 * are recomputed against values saved in UserSettingPreference, a popup event may be posted, and
 * then a MenuRegenEvent is posted and the listener notified. The consume methods clear a badge and
 * save the latest value as seen, falling back to the saved preference when no model has arrived
 * yet. The reset methods only remove saved values and do not touch BadgeManager.
 */
package com.kakao.channel.home.init;

import com.kakao.base.util.StringUtils;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.event.MenuRegenEvent;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.home.badge.BadgeManager;
import com.kakao.channel.notice.ShowNoticePopupEvent;

import de.greenrobot.event.EventBus;

public class AppInitialDataManager {
	private static final String NOTICE_CREATED_AT = "notice_created_at";

	AppInitialDataModel model;

	/**
	 * The instance is created on the first getInstance call, and JVM class initialization keeps
	 * concurrent first calls from creating two.
	 */
	private static class LazyHolder {
		static final AppInitialDataManager INSTANCE = new AppInitialDataManager();
	}

	public static AppInitialDataManager getInstance() {
		return LazyHolder.INSTANCE;
	}

	private AppInitialDataManager() {
	}

	/**
	 * Before any fetch the saved timestamp comes back unchanged; after one, the model's notice tag
	 * is used if present.
	 */
	private long getLastNoticeCreatedAt() {
		long initialTimestamp = UserSettingPreference.getInstance().getLastNoticeCreatedAt();
		return (model != null) ? model.getNewTagCreatedAt(NOTICE_CREATED_AT, initialTimestamp) : initialTimestamp;
	}

	private String getRecentAppVersion() {
		return (model != null) ? model.getRecentVersion() : UserSettingPreference.getInstance().getLastCheckedAppVersion();
	}

	private void onAppInitialized(AppInitialDataModel model) {
		this.model = model;
		processBadge();
		processNoticePopup();
	}

	/**
	 * The notice tag defaults to 0 here, so a model without it differs from any nonzero saved
	 * timestamp and sets the notice badge.
	 */
	private void processBadge() {
		String recentVersion = model.getRecentVersion();
		long lastNoticeCreatedAt = model.getNewTagCreatedAt(NOTICE_CREATED_AT, 0);

		updateVersionBadge(recentVersion);
		updateNoticeBadge(lastNoticeCreatedAt);
	}

	private void processNoticePopup() {
		AppInitialDataModel.NoticePopup popup = model.getNoticePopupAt(0);
		// Only the first popup is considered, and only if its id exceeds the last shown id: with 4
		// last shown, popup 5 is posted and popup 4 is not. Nothing here saves the new id.
		if (popup != null && UserSettingPreference.getInstance().getLastShownPopupId() < popup.getId()) {
			EventBus.getDefault().post(new ShowNoticePopupEvent(model.getNoticePopupAt(0)));
		}
	}

	private void updateNoticeBadge(long lastNoticeCreatedAt) {
		boolean isNotUpToDate = lastNoticeCreatedAt != UserSettingPreference.getInstance().getLastNoticeCreatedAt();
		BadgeManager.getInstance().updateBadgeStatus("new_notice", isNotUpToDate);
	}

	private void updateVersionBadge(String recentVersion) {
		String lastCheckedAppVersion = UserSettingPreference.getInstance().getLastCheckedAppVersion();
		boolean upToDate = StringUtils.isUpToDate(lastCheckedAppVersion, recentVersion);
		BadgeManager.getInstance().updateBadgeStatus("new_version_available", upToDate);
	}

	public void consumeLastNoticeCreatedAt() {
		// Clear notice badge
		BadgeManager.getInstance().updateBadgeStatus("new_notice", false);
		UserSettingPreference.getInstance().setLastNoticeCreatedAt(getLastNoticeCreatedAt());
	}

	public void consumeRecentAppVersion() {
		// Clear version badge
		BadgeManager.getInstance().updateBadgeStatus("new_version_available", false);
		UserSettingPreference.getInstance().setLastCheckedAppVersion(getRecentAppVersion());
	}

	/**
	 * Only success is handled here. The listener runs after the model is stored and both events
	 * are posted, and it may be null.
	 */
	public void fetch(final AppInitialDataManagerFetchListener listener) {
		Api.CHANNEL_SERVICE.getAppInitialData()
				.enqueue(new ApiListener<AppInitialDataModel>() {
					@Override
					public void onApiSuccess(AppInitialDataModel response) {
						AppInitialDataManager.this.onAppInitialized(response);
						EventBus.getDefault().post(new MenuRegenEvent());
						if (listener != null) listener.onFetchFinished();
					}
				});
	}

	/**
	 * Returns null before any fetch, and an empty string when the model has no entry for name.
	 */
	public String getUrl(final String name) {
		return (model != null) ? model.getUrl(name, "") : null;
	}

	public void resetBadgeStatus() {
		UserSettingPreference.getInstance().removeLastCheckedAppVersion();
		UserSettingPreference.getInstance().removeLastNoticeCreatedAt();
		UserSettingPreference.getInstance().removeLastShownPopupId();
		UserSettingPreference.getInstance().resetValue(StringKeySet.shown_image_filter_version, "");
		UserSettingPreference.getInstance().resetValue(StringKeySet.shown_video_filter_version, "");
	}

	public void resetPopupStatus() {
		UserSettingPreference.getInstance().removeLastShownPopupId();
	}


	public interface AppInitialDataManagerFetchListener {
		void onFetchFinished();
	}

	abstract static class UrlProcessor {
		protected String updatedUrl;

		public UrlProcessor(String updatedUrl) {
			this.updatedUrl = updatedUrl;
		}

		public abstract void invoke();
	}
}
