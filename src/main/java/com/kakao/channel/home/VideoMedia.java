/*
 * Video media that adds a preview URL and an optional high-quality URL.
 */
package com.kakao.channel.home;

import android.text.TextUtils;

public class VideoMedia extends Media {

	private String previewUrl;
	private String urlHq;

	public VideoMedia() {
		super();
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	/**
	 * Falls back to the base url when urlHq is empty; isSupportUrlHigh reports which of the two
	 * cases applies.
	 */
	public String getUrlHigh() {
		return TextUtils.isEmpty(urlHq) ? url : urlHq;
	}

	public boolean isSupportUrlHigh() {
		return !TextUtils.isEmpty(urlHq);
	}

	@Override
	public String toString() {
		return super.toString() + "VideoMedia{" +
				"previewUrl='" + previewUrl + '\''  +
				'}';
	}

}
