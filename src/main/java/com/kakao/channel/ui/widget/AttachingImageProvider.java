/*
 * Supplies a bitmap and its StickerBox type, and compares itself with another provider.
 */
package com.kakao.channel.ui.widget;

import android.graphics.Bitmap;

public interface AttachingImageProvider {
    Bitmap getImage();

    StickerBox.Type getType();

    boolean equal(AttachingImageProvider other);
}
