/*
 * Reaction record holding the acting profile, its creation time and two reaction fields. An enum
 * maps server strings to reaction kinds, each with a fixed index.
 */
package com.kakao.channel.home;

import android.text.TextUtils;

import com.kakao.base.model.BaseModel;
import com.kakao.channel.common.model.Profile;

public class LikeModel extends BaseModel {
	private long id;
	private Type type;
	private Type emotion;
	private String createdAt;
	private Profile actor;

	public Profile getActor() {
		return actor;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public Type getEmotion() {
		return emotion;
	}

	public long getId() {
		return id;
	}

	/**
	 * supports all specific reaction
	 */
	public Type getType() {
		// Returns type unless it is null or LIKE, in which case emotion is returned; e.g. type
		// LIKE with emotion SAD yields SAD, and type COOL yields COOL.
		return type != null && !type.equals(Type.LIKE) ? type : emotion;
	}

	public void setActor(Profile actor) {
		this.actor = actor;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setId(long id) {
		this.id = id;
	}

	public static enum Type {
		LIKE("like", 0), COOL("good", 1), HAPPY("pleasure", 2), SAD("sad", 3), CHEER_UP("cheerup", 4), SHARE("share",
				5), UP("sympathy", 6), UNKNOWN("", 7);

		private String type;
		private int index;

		private Type(String type, int index) {
			this.type = type;
			this.index = index;
		}

		public int index() {
			return index;
		}

		/**
		 * Null or empty input maps to UNKNOWN. Other strings are matched against value() ignoring
		 * case, so "Good" yields COOL. A non-empty string can never match UNKNOWN's empty value,
		 * and an unmatched string throws IllegalArgumentException.
		 */
		public static Type parse(String type) {
			if (TextUtils.isEmpty(type)) {
				return UNKNOWN;
			}
			for (Type enumType : values()) {
				if (enumType.value().equalsIgnoreCase(type)) {
					return enumType;
				}
			}

			throw new IllegalArgumentException("Like type '" + type + "' is undefined");
		}

		public String value() {
			return type;
		}
	}
}
