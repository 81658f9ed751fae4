/*
 * Holds an ordered list of video clips and another of audio clips, plus the output size, crop,
 * filter, outro, mute, fade-out and volume settings that the player and maker subclasses share.
 * Each add, move and in-range remove first edits the matching list and then calls the matching
 * abstract hook with the item and its index, so a subclass can keep its own per-clip data aligned
 * with these lists. Volume is stored as a fraction with a maximum of 1, while the UI works in
 * whole numbers scaled by 100.
 */
package com.kakao.story.video.internal.base;

import android.graphics.Rect;

import com.kakao.story.video.ClipMetaInfo;
import com.kakao.story.video.FilterEngine;
import com.kakao.story.video.FrameGenerator;
import com.kakao.story.video.InvalidMediaSourceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ClipBase<T> {
    private static final String TAG = ClipBase.class.getSimpleName();

    public static final int ERROR_UNSUPPORTED_AUDIO_TYPE = 1000;
    public static final int ERROR_UNSUPPORTED_VIDEO_TYPE = 1001;
    public static final int ERROR_FAILURE_TO_CREATE_VIDEO_ENCODER = 1002;
    public static final int ERROR_FAILURE_TO_CREATE_AUDIO_ENCODER = 1003;
    public static final int ERROR_FAILURE_TO_START_ENCODER = 1004;
    public static final int ERROR_UNKNOWN_ERROR = 1100;

    /**
     * These are the backing lists, and the getters return the same objects rather than copies, so
     * edits made through a getter reach no hook.
     */
    private ArrayList<T> videoClips;
    private ArrayList<T> audioClips;

    /**
     * Defaults to 640x480, and setOutputSize is the only writer.
     */
    private int width = 640;
    private int height = 480;
    /**
     * Null until setCropRect is called.
     */
    private Rect cropRect;

    private int filterId = 0;
    private HashMap<String, String> filterExtras = null;
    private FilterEngine filterEngine;

    private FrameGenerator outroGenerator;
    private boolean mute = false;
    private long audioFadeOutDuration = 0;

    /**
     * The UI maximum is MAX_VOLUME times VOLUME_MULTIPLIER, which is 100, while the stored maximum
     * is 1.
     */
    private static final float MAX_VOLUME = 1;
    private static final float VOLUME_MULTIPLIER = 100;
    protected float volume = MAX_VOLUME;

    private static final int DEFAULT_OUTPUT_WIDTH = 640;
    private static final int DEFAULT_OUTPUT_HEIGHT = 480;

    public ClipBase() {
        this.videoClips = new ArrayList<>();
        this.audioClips = new ArrayList<>();
    }

    /**
     * Copies the given list, so later changes to the caller's list do not show up here. videoClips
     * must not be null, because the ArrayList copy constructor rejects null.
     */
    public ClipBase(List<T> videoClips) {
        this.videoClips = new ArrayList<>(videoClips);
        this.audioClips = new ArrayList<>();
    }

    public ClipBase(List<T> videoClips, List<T> audioClips) {
        this.videoClips = new ArrayList<>(videoClips);
        // Only the audio list may be null, and null leaves it empty.
        if (audioClips != null)
            this.audioClips = new ArrayList<>(audioClips);
        else
            this.audioClips = new ArrayList<>();
    }

    /**
     * The clip is appended and the hook gets its new last index. For example, with two clips
     * already present the hook sees position 2. If the hook throws, the clip is already in the
     * list.
     */
    public void addAudioClip(T audioClipUrl) throws InvalidMediaSourceException {
        audioClips.add(audioClipUrl);
        onAudioClipAdded(audioClipUrl, audioClips.size() - 1);
    }

    /**
     * index may equal the current size, which appends. ArrayList.add throws
     * IndexOutOfBoundsException before the hook runs if index is outside 0..size.
     */
    public void addAudioClip(T audioClipUrl, int index) throws InvalidMediaSourceException {
        audioClips.add(index, audioClipUrl);
        onAudioClipAdded(audioClipUrl, index);
    }

    public void addVideoClip(T videoClipUrl) throws InvalidMediaSourceException {
        videoClips.add(videoClipUrl);
        onVideoClipAdded(videoClipUrl, videoClips.size() - 1);
    }

    public void addVideoClip(T videoClipUrl, int index) throws InvalidMediaSourceException {
        videoClips.add(index, videoClipUrl);
        onVideoClipAdded(videoClipUrl, index);
    }

    /**
     * Only info.filename goes into the clip list, and the whole info is passed to the ClipMetaInfo
     * hook.
     */
    public void addVideoClip(ClipMetaInfo<T> info) {
        videoClips.add(info.filename);
        onVideoClipAdded(info, videoClips.size() - 1);
    }

    public ArrayList<T> getAudioClips() {
        return audioClips;
    }

    public long getAudioFadeOutDuration() {
        return audioFadeOutDuration;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public FilterEngine getFilterEngine() {
        return filterEngine;
    }

    public int getHeight() {
        return height;
    }

    public FrameGenerator getOutroGenerator() {
        return outroGenerator;
    }

    public ArrayList<T> getVideoClips() {
        return videoClips;
    }

    public HashMap<String, String> getVideoFilterExtras() {
        return filterExtras;
    }

    public int getVideoFilterID() {
        return filterId;
    }

    /**
     * Scales back to the UI range with truncation. For example, a volume of 0.5 gives 50.
     */
    public int getVolumeForUI() {
        return (int) (volume * VOLUME_MULTIPLIER);
    }

    public static final int getMaxVolumeForUI() {
        return (int) (MAX_VOLUME * VOLUME_MULTIPLIER);
    }

    public int getWidth() {
        return width;
    }

    public boolean hasAudioClips() {
        return audioClips.size() != 0;
    }

    public boolean isMute() {
        return mute;
    }

    /**
     * to is an index into the list after the removal. For example, [A, B, C] with from 0 and to 2
     * becomes [B, C, A]. The hook receives both indices with these same meanings.
     */
    public void moveAudioClip(int from, int to) {
        T o = audioClips.remove(from);
        audioClips.add(to, o);
        onAudioClipMoved(o, from, to);
    }

    public void moveVideoClip(int from, int to) {
        T o = videoClips.remove(from);
        videoClips.add(to, o);
        onVideoClipMoved(o, from, to);
    }

    /**
     * A position at or past the end returns quietly without calling the hook.
     */
    public void removeAudioClip(int position) {
        if (position >= audioClips.size())
            return;
        T o = audioClips.remove(position);
        onAudioClipRemoved(o, position);
    }

    public void removeVideoClip(int position) {
        if (position >= videoClips.size())
            return;
        T o = videoClips.remove(position);
        onVideoClipRemoved(o, position);
    }

    public void setAudioFadeOutDuration(long audioFadeOutDuration) {
        this.audioFadeOutDuration = audioFadeOutDuration;
    }

    /**
     * Right and bottom hold the last covered pixel. For example, x 10 with width 100 gives left 10
     * and right 109.
     */
    public void setCropRect(int x, int y, int width, int height) {
        this.cropRect = new Rect(x, y, x + width - 1, y + height - 1);
    }

    public void setFilterEngine(FilterEngine filterEngine) {
        this.filterEngine = filterEngine;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * Clearing the lowest bit rounds odd values down, so 641 by 481 becomes 640 by 480, and even
     * values pass through unchanged.
     */
    public void setOutputSize(int width, int height) {
        // ensure if not odd number
        this.width = width & ~1;
        this.height = height & ~1;
    }

    public void setOutroGenerator(FrameGenerator frameGenerator) {
        this.outroGenerator = frameGenerator;
    }

    public void setVideoFilter(int videoFilterId, HashMap<String, String> videoFilterExtras) {
        this.filterId = videoFilterId;
        this.filterExtras = videoFilterExtras;
    }

    /**
     * Divides by 100 with no clamping. For example, 50 stores 0.5 and 100 stores MAX_VOLUME.
     */
    public void setVolumeFromUI(int volume) {
        this.volume = volume / VOLUME_MULTIPLIER;
    }

    /**
     * Each hook runs after the list change it reports. For a move, fromPosition is the index
     * before the removal and toPosition is the index after it.
     */
    protected abstract void onAudioClipAdded(
            T audioClipPath,
            int position) throws InvalidMediaSourceException;

    protected abstract void onAudioClipMoved(
            T audioClipPath,
            int fromPosition,
            int toPosition);

    protected abstract void onAudioClipRemoved(
            T audioClipPath,
            int position);

    protected abstract void onVideoClipAdded(
            T videoClipPath,
            int position) throws InvalidMediaSourceException;

    protected abstract void onVideoClipAdded(
            ClipMetaInfo videoClipInfo,
            int position);

    protected abstract void onVideoClipMoved(
            T videoClipPath,
            int fromPosition,
            int toPosition);

    protected abstract void onVideoClipRemoved(
            T videoClipPath,
            int position);
}
