/*
 * Holds the app's startup data and looks up entries in it: new-tag timestamps by name, notice
 * popups by position, and URLs by name. Each lookup tolerates a null list by returning the
 * caller's default or null. When names repeat, the first matching entry wins.
 */
package com.kakao.channel.home.init;

import com.kakao.base.model.BaseModel;

import java.util.List;

public class AppInitialDataModel extends BaseModel {
	private List<NewTag> newTags;
	private String recentVersion;
	private List<NoticePopup> channelNoticePopups;
	private List<Url> urls;

	/**
	 * A null name argument throws only when the list has tags; a tag with a null name simply does
	 * not match.
	 */
	public long getNewTagCreatedAt(String name, long defaultValue) {
		if (newTags != null) {
			for (NewTag tag : newTags) {
				if (name.equals(tag.name)) {
					return tag.createdAt;
				}
			}
		}
		return defaultValue;
	}

	public NoticePopup getNoticePopupAt(int index) {
		// Returns null when the list is missing or has no entry at index, for example index 0 on
		// an empty list.
		if (channelNoticePopups != null && channelNoticePopups.size() > index) {
			return channelNoticePopups.get(index);
		}
		return null;
	}

	public String getRecentVersion() {
		return recentVersion;
	}

	public String getUrl(final String key, String defaultValue) {
		if (urls != null) {
			for (Url url : urls) {
				// The entry's name is the receiver here, so an entry with a null name throws
				// rather than being skipped.
				if (url.name.equals(key)) {
					return url.url;
				}
			}
		}
		return defaultValue;
	}

	@Override
	public String toString() {
		return "AppInitialDataModel{" +
				"newTags=" + newTags +
				", recentVersion='" + recentVersion + '\'' +
				", channelNoticePopups=" + channelNoticePopups +
				", urls=" + urls +
				'}';
	}

	static class NewTag extends BaseModel {
		private String name;
		private long createdAt;

		@Override
		public String toString() {
			return "NewTag{" +
					"name='" + name + '\'' +
					", createdAt='" + createdAt + '\'' +
					'}';
		}
	}

	public static class NoticePopup extends BaseModel {
		private int id;
		private String url;
		private boolean authRequired;
		private String position;

		public int getId() {
			return id;
		}

		public String getPosition() {
			return position;
		}

		public String getUrl() {
			return url;
		}

		public boolean isAuthRequired() {
			return authRequired;
		}

		@Override
		public String toString() {
			return "NoticePopup{" +
					"id=" + id +
					", url='" + url + '\'' +
					", authRequired=" + authRequired +
					", position='" + position + '\'' +
					'}';
		}
	}

	static final class Url extends BaseModel {
		private String name;
		private String url;

		@Override
		public String toString() {
			return "Urls{" +
					"name='" + name + '\'' +
					", url='" + url + '\'' +
					'}';
		}
	}
}
