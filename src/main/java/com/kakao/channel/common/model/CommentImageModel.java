/*
 * Holds an image attached to a comment, together with the id of its article and its position in
 * that article. The two create factories are the only code that sets articleId and indexInArticle;
 * the constructors leave them unset. One factory takes explicit URLs and sizes, the other parses a
 * JSON object.
 */
package com.kakao.channel.common.model;

import com.google.gson.JsonObject;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.util.MediaUtils;
import com.kakao.channel.home.Media;

public class CommentImageModel extends Media {

    private String articleId;
    private int width;
    private int height;
    private String originUrl;
    private int indexInArticle;

    /**
     * The origin_url key is required: when it is missing, Gson's get returns null and getAsString
     * throws.
     */
    public CommentImageModel(JsonObject json) {
        super(json);
        originUrl = json.get(StringKeySet.origin_url).getAsString();
    }

    public CommentImageModel(String url, String originUrl, String thumbnailUrl) {
        super(url, thumbnailUrl);
        this.originUrl = originUrl;
    }

    /**
     * Sets width and height through the setters, which the JSON overload below never calls.
     */
    public static CommentImageModel create(String articleId, int indexInArticle, String url, String originUrl,
            String thumbnailUrl, int width, int height) {
        CommentImageModel model = new CommentImageModel(url, originUrl, thumbnailUrl);
        model.setWidth(width);
        model.setHeight(height);
        model.articleId = articleId;
        model.indexInArticle = indexInArticle;
        return model;
    }

    public static CommentImageModel create(String articleId, int indexInArticle, JsonObject json) {
        CommentImageModel model = new CommentImageModel(json);
        model.articleId = articleId;
        model.indexInArticle = indexInArticle;
        return model;
    }

    public String getArticleId() {
        return articleId;
    }

    /**
     * Returns this class's own field, which setHeight fills, not a value kept by the superclass.
     */
    @Override
    public int getHeight() {
        return height;
    }

    public int getIndexInArticle() {
        return indexInArticle;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Decides from the URL string alone, using MediaUtils.
     */
    public boolean isGif() {
        return MediaUtils.isGifUrl(getUrl());
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
