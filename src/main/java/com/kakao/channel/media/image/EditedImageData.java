/*
 * Keeps an image's graphic stickers and text stickers in two separate lists that are created once
 * and never replaced. Setters replace the contents of those lists, and getters return the lists
 * themselves, so changes a caller makes through a getter go straight into this state.
 */
package com.kakao.channel.media.image;

import com.kakao.channel.ui.widget.StickerBox;

import java.util.ArrayList;

public class EditedImageData {
    private final ArrayList<StickerBox> stickerImageList = new ArrayList<>();
    private final ArrayList<StickerBox> textStickerImageList = new ArrayList<>();

    public void clearStickerImages() {
        stickerImageList.clear();
    }

    public void clearTextStickerImages() {
        textStickerImageList.clear();
    }

    public boolean existStickerImages() {
        return stickerImageList != null && stickerImageList.size() > 0;
    }

    public boolean existStickers() {
        return existStickerImages() || existTextStickerImages();
    }

    public boolean existTextStickerImages() {
        return textStickerImageList != null && textStickerImageList.size() > 0;
    }

    /**
     * Returns a new list with graphic stickers first, then text stickers. Changing it does not
     * affect the stored lists.
     */
    public ArrayList<StickerBox> getAllSticker() {
        ArrayList<StickerBox> allList = new ArrayList<>();
        allList.addAll(stickerImageList);
        allList.addAll(textStickerImageList);
        return allList;
    }

    public ArrayList<StickerBox> getStickerImageList() {
        return stickerImageList;
    }

    public ArrayList<StickerBox> getTextStickerImageList() {
        return textStickerImageList;
    }

    /**
     * Clears before copying, so a null argument throws only after the old stickers are already
     * gone.
     */
    public void setStickerImageList(ArrayList<StickerBox> setStickerImageList) {
        this.stickerImageList.clear();
        this.stickerImageList.addAll(setStickerImageList);
    }

    public void setTextStickerImageList(ArrayList<StickerBox> textStickerImageList) {
        this.textStickerImageList.clear();
        this.textStickerImageList.addAll(textStickerImageList);
    }
}
