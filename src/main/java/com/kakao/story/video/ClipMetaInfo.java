package com.kakao.story.video;

/**
 * A clip's source and what was read of it; durations in microseconds.
 */
public class ClipMetaInfo<T> {
    public T filename;
    public long durationUS;
    public int width;
    public int height;
    public int rotation;
}
