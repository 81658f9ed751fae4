/*
 * Serializable rich scrap payload made of site info, a header, content cards and an author, with a
 * nested type for each part. isValid requires all four parts, a site name and URL, a header title,
 * at least one card, and an author name and image. Subtitle, date and the site and header images
 * are not checked. Each card has a type read from lower-case JSON strings and a body with text
 * content and an optional ImageMedia.
 */
package com.kakao.channel.home;

import com.google.gson.annotations.SerializedName;
import com.kakao.base.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class RichscrapResponse implements Serializable {

	/**
	 * Read from the JSON key site_info.
	 */
	@SerializedName("site_info")
	public Info siteInfo;
	public Header header;
	public List<Card> cards;
	public Author author;

	/**
	 * Example: a response with one card but an empty author name is rejected; the cards' own
	 * contents are never inspected.
	 */
	public boolean isValid() {
		if (siteInfo == null || header == null || cards == null || author == null ||
				StringUtils.isEmpty(siteInfo.name) || StringUtils.isEmpty(siteInfo.url) ||
				StringUtils.isEmpty(header.title) || cards.size() <= 0 ||
				StringUtils.isEmpty(author.name) || author.image == null
			)
			return false;

		return true;
	}

	public static class Header implements Serializable {
		public String categoryTitle;
		public String title;
		public String subtitle;
		public String date;
		public Image image;

		@Override public String toString() {
			return "Header{" +
					"categoryTitle='" + categoryTitle + '\'' +
					", title='" + title + '\'' +
					", subtitle='" + subtitle + '\'' +
					", date='" + date + '\'' +
					", image=" + image +
					'}';
		}
	}

	public static class Author implements Serializable {
		public String name;
		public RichscrapResponse.Image image;
		public String desc;
		public String url;

		@Override public String toString() {
			return "Author{" +
					"name='" + name + '\'' +
					", image=" + image +
					", desc='" + desc + '\'' +
					", url='" + url + '\'' +
					'}';
		}
	}

	public static class Card implements Serializable {
		public Type type;
		public Body body;

		public String landingUrl;

		@Override public String toString() {
			return "Card{" +
					"type=" + type +
					", body=" + body +
					", landingUrl='" + landingUrl + '\'' +
					'}';
		}

		/**
		 * Constants are matched to the lower-case JSON strings text, image and video.
		 */
		public enum Type {
			@SerializedName("text") TEXT,
			@SerializedName("image") IMAGE,
			@SerializedName("video") VIDEO
		}

		public static class Body implements Serializable {
			public String content;
			public ImageMedia image;

			@Override public String toString() {
				return "Body{" +
						"content='" + content + '\'' +
						", image=" + image +
						'}';
			}
		}
	}

	public static class Image implements Serializable {
		public String url;
		public int width;
		public int height;

		@Override public String toString() {
			return "Image{" +
					"url='" + url + '\'' +
					", width=" + width +
					", height=" + height +
					'}';
		}
	}

	public static class Info implements Serializable {
		public String name;
		public Image image;
		public String url;

		@Override public String toString() {
			return "Info{" +
					"name='" + name + '\'' +
					", image=" + image +
					", url='" + url + '\'' +
					'}';
		}
	}

}
