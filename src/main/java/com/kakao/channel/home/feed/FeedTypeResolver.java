/*
 * Packs a feed item's kind into one int view type and unpacks it again. The item type goes in the
 * hundreds, the scrap image-type ordinal × 10 is added for plain scraps, and 1 is added for grid
 * cells. resolveViewType builds this number from an ActivityModel, and extractFeedTypeInfo splits
 * it into FeedTypeInfo for the layout factories. Decoding only works while the sub type stays
 * under 100 and the ones digit is 0 or 1.
 */
package com.kakao.channel.home.feed;

import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.ImageMedia;
import com.kakao.channel.home.Media;
import com.kakao.channel.home.ScrapModel;

import java.util.List;

public class FeedTypeResolver {
    public static final int TYPE_ADJUST_VALUE = 100;

    public static final int TYPE_SUB_ADJUST_VALUE = 10;

    /**
     * This ones-digit flag marks a grid cell, and only the value 1 counts.
     */
    public static final int TYPE_GRID = 1;

    /**
     * Holds a decoded view type; subType never includes the grid flag.
     */
    public static class FeedTypeInfo {
        public FeedItemType feedItemType;
        public int subType;
        public boolean isGrid;

        @Override
        public String toString() {
            return "FeedTypeInfo{" +
                    "feedItemType=" + feedItemType +
                    ", subType=" + subType +
                    ", isGrid=" + isGrid +
                    '}';
        }
    }

    public static FeedTypeInfo extractFeedTypeInfo(int viewType) {
        FeedTypeInfo feedTypeInfo = new FeedTypeInfo();
        // For example, 321 gives fromInt(3); isGrid is true because 321 % 10 == 1. If getType() is
        // 3, subType is 321 − 300 − 1 = 20.
        FeedItemType type = FeedItemType.fromInt(viewType / TYPE_ADJUST_VALUE);
        feedTypeInfo.feedItemType = type;
        feedTypeInfo.isGrid = (viewType % TYPE_SUB_ADJUST_VALUE) == TYPE_GRID;
        feedTypeInfo.subType = viewType - type.getType() * TYPE_ADJUST_VALUE - (feedTypeInfo.isGrid ? TYPE_GRID : 0);
        return feedTypeInfo;
    }

    public static FeedItemType getFeedItemType(ActivityModel model) {
        ActivityModel.MediaType mediaType = model.getMediaType();

        // A model with no media type is treated as a text post.
        if (mediaType == null) return FeedItemType.TEXT;

        switch (mediaType) {
            case IMAGE:
                List<Media> medias = model.getMedia();
                // Only the first media item decides whether an image post counts as a GIF.
                if (medias != null && !medias.isEmpty() && medias.get(0) instanceof ImageMedia
                        && ((ImageMedia) medias.get(0)).isGif()) {
                    return FeedItemType.GIF;
                }

                return FeedItemType.IMAGE;
            case VIDEO:
                return FeedItemType.VIDEO;
            case SCRAP:
                // Rich scraps get their own item type, and resolveViewSubType then returns 0 for
                // them.
                if (model.getScrap() != null && model.getScrap().isRichScrap()) {
                    return FeedItemType.RICH_SCRAP;
                }

                return FeedItemType.SCRAP;
            default:
                return FeedItemType.UNKNOWN;
        }
    }

    public static int resolveViewSubType(ActivityModel model) {
        FeedItemType type = getFeedItemType(model);
        if (type == FeedItemType.SCRAP) {
            // The image-type ordinal goes in the tens digit, so more than ten image types would
            // spill into the hundreds.
            return ScrapModel.getImageType(model.getScrap()).ordinal() * TYPE_SUB_ADJUST_VALUE;
        } else {
            return 0;
        }
    }

    public static int resolveViewType(ActivityModel model, boolean isGrid) {
        FeedItemType type = getFeedItemType(model);
        int subType = resolveViewSubType(model);
        // For example, if getType() is 3 and the image ordinal is 2, the result is 300 + 20 = 320,
        // or 321 for a grid cell.
        int feedType = (type.getType() * TYPE_ADJUST_VALUE) + subType;
        return resolveGridViewType(feedType, isGrid);
    }

    private static int resolveGridViewType(int normalTypeId, boolean isGrid) {
        return isGrid ? (normalTypeId + TYPE_GRID) : normalTypeId;
    }
}
