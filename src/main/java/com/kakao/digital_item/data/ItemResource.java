/*
 * Describes one asset of an item as an immutable, serializable value: its type, item id, position
 * in the item's list, thumbnail, image and sound URLs, and a path. Instances come from the
 * path-only constructor or from two newEmoticonItemResource factories. One factory takes URLs as
 * given; the other resolves paths into URLs through the ItemImageLoader singleton. Type maps a
 * file extension or an enum name to a constant, ignoring case and falling back to UNDEFINED.
 * Equality and hashing use type, id, position and the three URLs, but not path.
 */
package com.kakao.digital_item.data;

import com.kakao.digital_item.imageloader.ItemImageLoader;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public final class ItemResource implements Serializable {

    public enum Type {
        /**
         * 미정
         */
        UNDEFINED,
        /**
         * gif
         */
        EMOTICON,
        /**
         * png
         */
        STICKER,
        /**
         * webp
         */
        STICKER_ANI;

        /**
         * 확장자명으로 타입을 지정한다.
         * @param extension ext
         */
        public static Type getType(String extension) {
            // A null or blank extension skips every match and gives UNDEFINED. Matching ignores
            // case and expects no leading dot: "GIF" gives EMOTICON, ".gif" and "jpg" give
            // UNDEFINED.
            if (StringUtils.isNotBlank(extension)) {
                if (extension.equalsIgnoreCase("gif")) {
                    return EMOTICON;
                } else if (extension.equalsIgnoreCase("png")) {
                    return STICKER;
                } else if (extension.equalsIgnoreCase("webp")) {
                    return STICKER_ANI;
                }
            }
            return UNDEFINED;
        }

        /**
         * Matches a constant's own name, ignoring case; for example, "sticker_ani" gives
         * STICKER_ANI. "UNDEFINED" is not tested directly but still returns UNDEFINED through the
         * fallback.
         */
        public static Type getTypeForName(String typeName) {
            if (StringUtils.isNotBlank(typeName)) {
                if (typeName.equalsIgnoreCase(EMOTICON.name())) {
                    return EMOTICON;
                } else if (typeName.equalsIgnoreCase(STICKER.name())) {
                    return STICKER;
                } else if (typeName.equalsIgnoreCase(STICKER_ANI.name())) {
                    return STICKER_ANI;
                }
            }
            return UNDEFINED;
        }
    }

    private final Type type;

    /**
     * item id
     */
    private final String itemId;

    /**
     * 아이템 내 리스트 상에서의 position
     */
    private final int position;

    /**
     * 썸네일 url (null 일 수 있음)
     */
    private final String thumbnailUrl;
    /**
     * 이미지 파일 url
     */
    private final String imageUrl;
    /**
     * 사운드 파일 url
     */
    private final String soundUrl;

    /**
     * The path-only constructor sets it to its argument. The URL factory sets it to imageUrl, and
     * the path factory sets it to the unresolved defaultImagePath.
     */
    private final String path;

    private ItemResource(Type type, String id, int position, String thumbnailUrl, String imageUrl, String soundUrl, String path) {
        this.type = type;
        this.itemId = id;
        this.position = position;
        this.thumbnailUrl = thumbnailUrl;
        this.imageUrl = imageUrl;
        this.soundUrl = soundUrl;
        this.path = path;
    }

    /**
     * Type is left null, not UNDEFINED, so getType can return null for these instances. Position
     * is 0 and all URLs are null.
     */
    public ItemResource(String path) {
        this(null, null, 0, null, null, null, path);
    }

    /**
     * 이미지 url로 아이템 파일을 생성한다. 썸네일은 없고, 이미지 url을 경로로도 사용한다.
     * @param type Item type
     * @param itemId ItemId
     * @param position position
     * @param imageUrl image url
     * @param soundUrl sound url
     * @return ItemResource
     */
    public static ItemResource newEmoticonItemResource(Type type, String itemId, int position, String imageUrl, String soundUrl) {
        return new ItemResource(type, itemId, position, null, imageUrl, soundUrl, imageUrl);
    }

    /**
     * 이미지 경로로 아이템 파일을 생성한다.
     * @param type Item type
     * @param itemId ItemId
     * @param position position
     * @param thumbnailPath thumbnail
     * @param defaultImagePath default image path
     * @param soundPath sound path
     * @return ItemResource
     */
    public static ItemResource newEmoticonItemResource(Type type, String itemId, int position, String thumbnailPath, String defaultImagePath, String soundPath) {
        // Each non-blank path is turned into a URL by the loader; a null or blank path gives null.
        // The sound path is resolved with getImageUrl as well.
        ItemImageLoader loader = ItemImageLoader.getInstance();

        String thumbnailImageUrl = (StringUtils.isNotBlank(thumbnailPath)) ? loader.getImageUrl(thumbnailPath) : null;
        String defaultImageUrl = (StringUtils.isNotBlank(defaultImagePath)) ? loader.getImageUrl(defaultImagePath) : null;
        String soundUrl = (StringUtils.isNotBlank(soundPath)) ? loader.getImageUrl(soundPath) : null;
        return new ItemResource(type, itemId, position, thumbnailImageUrl, defaultImageUrl, soundUrl, defaultImagePath);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes matches instanceof here because ItemResource is final, except
        // that a null argument is rejected first.
        if (o == null || ItemResource.class != o.getClass()) return false;

        ItemResource that = (ItemResource) o;

        // The comparison is null-safe: two null ids count as equal, and one null id against a
        // non-null id does not.
        if ((itemId != null) ? !itemId.equals(that.itemId) : that.itemId != null) return false;
        if ((type != null) ? !type.equals(that.type) : that.type != null) return false;
        if (position != that.position) return false;
        if (thumbnailUrl != null) {
            if (!thumbnailUrl.equals(that.thumbnailUrl)) return false;
        } else if (that.thumbnailUrl != null) return false;
        if (imageUrl != null) {
            if (!imageUrl.equals(that.imageUrl)) return false;
        } else if (that.imageUrl != null) return false;
        if (soundUrl != null) {
            if (!soundUrl.equals(that.soundUrl)) return false;
        } else if (that.soundUrl != null) return false;

        return true;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPath() {
        return path;
    }

    public int getPosition() {
        return position;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public Type getType() {
        return type;
    }

    @Override
    public int hashCode() {
        int result = (type != null) ? type.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (itemId != null ? itemId.hashCode() : 0);
        result = 31 * result + position;
        result = 31 * result + (thumbnailUrl != null ? thumbnailUrl.hashCode() : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        // Path is not mixed in, which keeps hashCode in line with equals, since equals also
        // ignores path.
        result = 31 * result + (soundUrl != null ? soundUrl.hashCode() : 0);

        return result;
    }

}
