/*
 * Gives ItemData a setter for each of its fields, so a copy or a new instance can be filled in and
 * then edited field by field. The copy constructor hands every field of the source to ItemData's
 * constructor, so changing the copy later leaves the source unchanged.
 */
package com.kakao.digital_item.data;

public final class MutableItemData extends ItemData {

    public MutableItemData() {
    }

    /**
     * Fields are read directly from the source. Their order must match the parameter order of
     * ItemData's constructor, because several neighbouring parameters share a type and a swap
     * would still compile.
     */
    public MutableItemData(ItemData from) {
        super(from.name, from.title, from.imageUrl, from.version, from.iconUrlOn, from.iconUrlOff, from.embedded,
                from.expiredAt, from.isExpired, from.isUpdated, from.isPurchasable, from.resourceCount,
                from.resourceType);
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public void setExpiredAt(long expiredAt) {
        this.expiredAt = expiredAt;
    }

    public void setIconUrlOff(String iconUrlOff) {
        this.iconUrlOff = iconUrlOff;
    }

    public void setIconUrlOn(String iconUrlOn) {
        this.iconUrlOn = iconUrlOn;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPurchasable(boolean purchasable) {
        isPurchasable = purchasable;
    }

    public void setResourceCount(int resourceCount) {
        this.resourceCount = resourceCount;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Delegates unchanged, so a MutableItemData prints the same way as its ItemData parent.
        return super.toString();
    }
}
