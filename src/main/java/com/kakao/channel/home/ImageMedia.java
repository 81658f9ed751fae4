/*
 * Gson-mapped image item that adds a 1080-pixel thumbnail, a square URL, captions and an origin
 * URL to the base media URLs. The getters choose between URL variants. getThumbnailUrl uses
 * thumbnailUrl2 only on a display at least 1080 pixels wide. getSqUrl falls back to that thumbnail
 * choice. getUrlLow reads the base url through the parent getter.
 */
package com.kakao.channel.home;

import com.google.gson.annotations.SerializedName;
import com.kakao.base.util.StringUtils;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.util.MediaUtils;

import java.util.List;

public class ImageMedia extends Media {

    //Support 1080px
    private String thumbnailUrl2;

    private String url2;

    private String sqUrl;

    /**
     * Filled from the JSON key caption, a list read by position through getCaption.
     */
    @SerializedName("caption")
    public List<Caption> captions;

    private String originUrl;


    /**
     * Returns null when the list is null or position is not below its size.
     */
    public Caption getCaption(int position) {
        if (captions != null && captions.size() > position) {
            return captions.get(position);
        }
        return null;
    }

    /**
     * Returns the text of the first caption, or null when there is no caption list or it is empty.
     */
    public String getCaptionText() {
        if (getCaption(0) != null) {
            return getCaption(0).text;
        }
        return null;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    /**
     * Falls back to getThumbnailUrl, so on a display at least 1080 pixels wide the fallback can
     * itself be thumbnailUrl2.
     */
    public String getSqUrl() {
        if (!StringUtils.isEmpty(sqUrl)) {
            return sqUrl;
        } else {
            return getThumbnailUrl();
        }
    }

    /**
     * Example: with DISPLAY_WIDTH 1440 and thumbnailUrl2 set, this returns thumbnailUrl2; at 720,
     * or with thumbnailUrl2 empty, it returns the base thumbnailUrl.
     */
    @Override
    public String getThumbnailUrl() {
        if (isHighResolution() && !StringUtils.isEmpty(thumbnailUrl2)) {
            return thumbnailUrl2;
        }
        return super.getThumbnailUrl();
    }

    public String getUrl2() {
        return url2;
    }

    public String getUrlLow() {
        return super.getUrl();
    }

    public boolean isGif() {
        return MediaUtils.isGif(getUrl());
    }

    /**
     * Depends only on the global display width, not on this item's data.
     */
    public boolean isHighResolution() {
        return Consts.DISPLAY_WIDTH >= 1080;
    }

    /**
     * False when either value is empty, so two empty strings never count as a match.
     */
    public boolean isSqUrl(String url) {
        if (!StringUtils.isEmpty(sqUrl) && !StringUtils.isEmpty(url)) {
            return sqUrl.equals(url);
        }
        return false;
    }

    @Override
    public String toString() {
        return "ImageMedia{" +
                "thumbnailUrl2='" + thumbnailUrl2 + '\'' +
                ", url2='" + url2 + '\'' +
                ", sqUrl='" + sqUrl + '\'' +
                ", captions=" + captions +
                ", originUrl='" + originUrl + '\'' +
                '}';
    }

    public static class Caption {
        DecoratorModel.Type type;
        String text;
    }
}
