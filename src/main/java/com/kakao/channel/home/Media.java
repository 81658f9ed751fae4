package com.kakao.channel.home;

import com.google.gson.JsonObject;
import com.kakao.base.model.BaseModel;
import com.kakao.channel.common.constant.StringKeySet;

import java.io.Serializable;

public abstract class Media extends BaseModel implements Serializable {
	protected String url;
	protected String thumbnailUrl;
	private int width;
	private int height;

	Media() {

	}

	protected Media(String url, String thumbnailUrl) {
		this.url = url;
		this.thumbnailUrl = thumbnailUrl;
	}

	/**
	 * Throws if any of the four keys is missing. getAsString() is used rather than
	 * toString(), which would give the JSON text with the quotes of string values.
	 */
	public Media(JsonObject media) {
		url = media.get(StringKeySet.url).getAsString();
		thumbnailUrl = media.get(StringKeySet.thumbnail_url).getAsString();
		width = media.get(StringKeySet.width).getAsInt();
		height = media.get(StringKeySet.height).getAsInt();

	}
	public int getHeight() {
		return height;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	@Override
	public String toString() {
		return "Media{" + "url='" + url + '\'' + ", thumbnailUrl='" + thumbnailUrl + '\'' + ", width=" + width
				+ ", height=" + height + '}';
	}
}
