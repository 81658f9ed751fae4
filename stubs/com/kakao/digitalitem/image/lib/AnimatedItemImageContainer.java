/*
 * Stand-in for Kakao's animated item image library (com.kakao.digitalitem.image.lib), which no
 * registry serves: written from this project's callers only.
 */
package com.kakao.digitalitem.image.lib;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Something that shows an item image, still or animated, and may play the item's sound.
 */
public interface AnimatedItemImageContainer {
    void setBackgroundResource(int resId);

    void setImageBitmap(Bitmap bitmap);

    void setImageDrawable(Drawable drawable);

    /**
     * Shows the image and starts its animation; null clears it.
     */
    void setAnimatedImage(AnimatedItemImage image);

    void stopAnimation();

    void setPlayMethod(PlayMethod playMethod);

    void setSoundPath(String soundPath);

    /**
     * Plays the sound path with the play method when both are set.
     */
    void playSoundIfSoundEmoticon();

    interface PlayMethod {
        void play(String soundPath);
    }
}
