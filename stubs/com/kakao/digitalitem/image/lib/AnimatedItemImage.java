/*
 * Stand-in for Kakao's animated item image library (com.kakao.digitalitem.image.lib), which no
 * registry serves: written from this project's callers only.
 */
package com.kakao.digitalitem.image.lib;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A GIF or WebP file decoded by the platform: animated from Android 9 on (ImageDecoder), its first
 * frame before that.
 */
public class AnimatedItemImage {
    public enum Type {
        GIF, WEBP
    }

    private final Drawable drawable;

    public AnimatedItemImage(Resources resources, String path) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(FileUtils.readFileToByteArray(new File(path)))));
        } else {
            drawable = new BitmapDrawable(resources, BitmapFactory.decodeFile(path));
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void start() {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void stop() {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }
}
