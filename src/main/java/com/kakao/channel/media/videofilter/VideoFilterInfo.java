package com.kakao.channel.media.videofilter;

/**
 * A video filter as the editor lists it: the engine's id, the matching image filter's id, its
 * sample picture and its title.
 */
public class VideoFilterInfo {
    public final int filterId;
    public final String originalId;
    public final int sampleResId;
    public final String title;

    public VideoFilterInfo(int filterId, String originalId, int sampleResId, String title) {
        this.filterId = filterId;
        this.originalId = originalId;
        this.sampleResId = sampleResId;
        this.title = title;
    }
}
