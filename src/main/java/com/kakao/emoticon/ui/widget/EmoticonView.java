/*
 * Shows one emoticon image and relays animation and sound control through the
 * AnimatedItemImageContainer callbacks. loadEmoticon hands the view to EmoticonDownloadManager,
 * and setAnimatedImage takes whatever image it gets. The view keeps the current image so it can
 * stop it before it is replaced and when the view leaves its window. Sound plays only after both a
 * play method and a sound path have been set.
 */
package com.kakao.emoticon.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.kakao.digitalitem.image.lib.AnimatedItemImage;
import com.kakao.digitalitem.image.lib.AnimatedItemImageContainer;
import com.kakao.emoticon.controller.EmoticonDownloadManager;
import com.kakao.emoticon.interfaces.IEmoticonViewLoadListener;
import com.kakao.emoticon.model.EmoticonViewParam;

/**
 * Shows one emoticon, animated when it is a GIF or WebP.
 */
public class EmoticonView extends AppCompatImageView implements AnimatedItemImageContainer {
    /**
     * The image now shown; null until setAnimatedImage gives one, and stopAnimation does nothing
     * while it is null.
     */
    private AnimatedItemImage animatedImage;
    /**
     * playSoundIfSoundEmoticon needs both this and soundPath to be non-null before it plays
     * anything.
     */
    private PlayMethod playMethod;
    private String soundPath;

    public EmoticonView(Context context) {
        this(context, null);
    }

    public EmoticonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Downloads the emoticon, or takes it from the cache, and shows it here.
     */
    public void loadEmoticon(EmoticonViewParam param, IEmoticonViewLoadListener listener) {
        EmoticonDownloadManager.INSTANCE.setEmoticonView(this, param, listener);
    }

    /**
     * A sound emoticon does not play its sound when it appears.
     */
    public boolean isAutoSoundPlay() {
        return false;
    }

    @Override
    public void setAnimatedImage(AnimatedItemImage image) {
        // Stops the old image first, so it does not keep running once the field no longer refers
        // to it.
        stopAnimation();
        animatedImage = image;
        // A null image clears the field but leaves the current drawable on screen.
        if (image != null) {
            setImageDrawable(image.getDrawable());
            image.start();
        }
    }

    @Override
    public void stopAnimation() {
        if (animatedImage != null) {
            animatedImage.stop();
        }
    }

    @Override
    public void setPlayMethod(PlayMethod playMethod) {
        this.playMethod = playMethod;
    }

    @Override
    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    @Override
    public void playSoundIfSoundEmoticon() {
        if (playMethod != null && soundPath != null) {
            playMethod.play(soundPath);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animation when the view leaves the window, so it does not keep animating off
        // screen.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
