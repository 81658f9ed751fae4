/*
 * Supplies a sticker's bitmap for an attached-image slot, keyed by a string id. On the first
 * request it decodes the image from the local file path that ItemImageLoader maps the id to, and
 * it keeps that bitmap for later calls. Two providers match only when both are
 * StickerImageProviders with the same non-empty id.
 */
package com.kakao.channel.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.kakao.digital_item.imageloader.ItemImageLoader;

public class StickerImageProvider implements AttachingImageProvider {
    private String id;
    Bitmap bmp;

    public StickerImageProvider(String id) {
        this.id = id;
    }

    @Override
    public boolean equal(AttachingImageProvider provider) {
        if(provider instanceof StickerImageProvider) {
            StickerImageProvider stickerImageProvider = (StickerImageProvider) provider;
            if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(stickerImageProvider.getId()) && id.equals(stickerImageProvider.getId())) {
                return true;
            }
        }
        return false;
    }

    public String getId() {
        return id;
    }

    @Override
    public Bitmap getImage() {
        // BitmapFactory.decodeFile returns null when the file is missing or can't be decoded, so a
        // failed decode leaves bmp null and is tried again on the next call.
        if(bmp == null) {
            String filePath = ItemImageLoader.getInstance().toLocalPath(id);
            bmp = BitmapFactory.decodeFile(filePath);
        }
        return bmp;
    }

    @Override
    public StickerBox.Type getType() {
        return StickerBox.Type.STICKER;
    }
}
