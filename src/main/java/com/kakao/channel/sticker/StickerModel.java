/*
 * Describes one sticker by its id, its category and an optional image URL. Each constructor fills
 * these fields from a different source: a sticker span, explicit values, a store resource, or a
 * bare id.
 */
package com.kakao.channel.sticker;

import com.kakao.base.model.BaseModel;
import com.kakao.channel.common.widget.StickerSpan;
import com.kakao.digital_item.data.ItemResource;
import com.kakao.digital_item.imageloader.ItemImageLoader;

import java.io.Serializable;

public class StickerModel extends BaseModel implements Serializable {
    public final static String STICKER_ARRAY_PREFIX = "stickers_";

    /**
     * A regex for a literal dot, because String.split takes a pattern.
     */
    private final static String SEPERATOR = "\\.";

    /**
     * False unless setRemoteResource is called.
     */
    private boolean remoteResource = false;

    private String categoryId;
    private String id;
    private String url;

    public StickerModel(StickerSpan stickerSpan) {
        super();
        id = stickerSpan.getId();
        // The category is the text before the first dot; "abc.7" gives "abc", and an id with no
        // dot is its own category.
        categoryId = id.split(SEPERATOR)[0];
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getId() {
        return id;
    }

    public boolean getRemoteResource() {
        return this.remoteResource;
    }

    public String getUrl() {
        return this.url;
    }

    public void setRemoteResource(boolean remote) {
        this.remoteResource = remote;
    }

    public StickerModel(String categoryId, String stickerId, String url) {
        this.categoryId = categoryId;
        this.id = stickerId;
        this.url = url;
    }

    /**
     * The category comes from the item id, and the URL is resolved from the resource path.
     */
    public StickerModel(ItemResource itemResource) {
        this.categoryId = itemResource.getItemId();
        this.id = itemResource.getPath();
        this.url = ItemImageLoader.getInstance().getImageUrl(id);
    }

    public StickerModel(String id) {
        this.categoryId = id.split(SEPERATOR)[0];
        this.id = id;
    }
}
