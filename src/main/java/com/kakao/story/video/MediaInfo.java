package com.kakao.story.video;

/**
 * What MediaInfoRetriever reads of a media file; durationUS in microseconds, bit rates in bit/s.
 */
public class MediaInfo {
    public long durationUS;
    public int width;
    public int height;
    public int rotation;
    public int videoBitRate;
    public int audioBitRate;
    public boolean hasVideo;
    public boolean hasAudio;
}
