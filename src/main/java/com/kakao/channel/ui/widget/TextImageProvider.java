/*
 * Supplies a text sticker's bitmap from a pre-rendered image file and decodes it once, on the
 * first request. Two providers match only when both are TextImageProviders with the same non-empty
 * text and the same color; the file path plays no part in the match.
 */
package com.kakao.channel.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class TextImageProvider implements AttachingImageProvider {
    private Bitmap bmp;
    private String filePath;
    private String text;
    private int color;

    private boolean isDirty = true;

    public TextImageProvider(String filePath, String text, int color) {
        this.filePath = filePath;
        this.text = text;
        this.color = color;
    }

    @Override
    public boolean equal(AttachingImageProvider provider) {
        if(provider instanceof TextImageProvider) {
            TextImageProvider textImageProvider = (TextImageProvider) provider;
            if(!TextUtils.isEmpty(text) && !TextUtils.isEmpty(textImageProvider.getText()) && text.equals(textImageProvider.getText()) && color == textImageProvider.getColor()) {
                return true;
            }
        }
        return false;
    }

    public int getColor() {
        return color;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public Bitmap getImage() {
        // isDirty is cleared even when decodeFile returns null, so a failed decode is kept and
        // later calls return null without trying again.
        if(isDirty) {
            bmp = BitmapFactory.decodeFile(filePath);
            isDirty = false;
        }
        return bmp;
    }

    public String getText() {
        return text;
    }

    @Override
    public StickerBox.Type getType() {
        return StickerBox.Type.TEXT;
    }
}
