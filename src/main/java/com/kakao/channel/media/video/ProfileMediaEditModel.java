/*
 * Holds one profile media choice: either a video edit, held as a VideoEditInfo, or a GIF file path
 * with an optional millisecond range; isGif and isVideo tell the two apart by which field is
 * non-null.
 */
package com.kakao.channel.media.video;

import com.kakao.channel.posting.model.VideoEditInfo;

import java.io.Serializable;

public class ProfileMediaEditModel implements Serializable {
    private VideoEditInfo videoInfo;
    private String gifPath;
    private long gifStartTimeMillis;
    private long gifEndTimeMillis;

    public ProfileMediaEditModel(VideoEditInfo videoEditInfo) {
        this.videoInfo = videoEditInfo;
    }

    /**
     * The range stays at 0 to 0 here; since isGif only checks gifPath, passing null makes both
     * isGif and isVideo false.
     */
    public ProfileMediaEditModel(String gifPath) {
        this.gifPath = gifPath;
        this.gifStartTimeMillis = 0;
        this.gifEndTimeMillis = 0;
    }

    public ProfileMediaEditModel(String gifPath, long gifStartTimeMillis, long gifEndTimeMillis) {
        this.gifPath = gifPath;
        this.gifStartTimeMillis = gifStartTimeMillis;
        this.gifEndTimeMillis = gifEndTimeMillis;
    }

    public long getGifEndTimeMillis() {
        return gifEndTimeMillis;
    }

    public String getGifPath() {
        return gifPath;
    }

    public long getGifStartTimeMillis() {
        return gifStartTimeMillis;
    }

    public VideoEditInfo getVideoInfo() {
        return videoInfo;
    }

    public boolean isGif() {
        return gifPath != null;
    }

    public boolean isVideo() {
        return videoInfo != null;
    }
}
