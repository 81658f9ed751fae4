package com.kakao.channel.posting.model.kage;

import com.kakao.base.model.BaseModel;

/**
 * The uploaded original: its file name, size in pixels and average colour.
 */
public class OriginalInfo extends BaseModel {
    private String filename;
    private int width;
    private int height;
    private String avg;

    public String getFilename() {
        return filename;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getAvg() {
        return avg;
    }
}
