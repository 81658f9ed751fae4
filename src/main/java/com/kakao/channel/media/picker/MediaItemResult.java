package com.kakao.channel.media.picker;

import com.kakao.channel.media.Bucket;
import com.kakao.channel.media.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What a MediaItemLoader found: the buckets (the all-media bucket first) and every item, or the
 * exception that stopped the load.
 */
public class MediaItemResult {
    public Throwable exception;
    private final List<Bucket> bucketList;
    private final List<MediaItem> mediaItemList;

    public MediaItemResult(List<Bucket> bucketList, List<MediaItem> mediaItemList) {
        this.bucketList = bucketList;
        this.mediaItemList = mediaItemList;
    }

    /**
     * An empty result, with no buckets and no items.
     */
    public static MediaItemResult nullObject() {
        return new MediaItemResult(new ArrayList<Bucket>(), new ArrayList<MediaItem>());
    }

    public boolean isEmptyBucketList() {
        return bucketList.isEmpty();
    }

    public List<Bucket> getBucketList() {
        return bucketList;
    }

    public List<MediaItem> getMediaItemList() {
        return mediaItemList;
    }
}
