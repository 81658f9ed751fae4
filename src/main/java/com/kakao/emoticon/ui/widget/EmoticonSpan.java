/*
 * Draws an emoticon inside a TextView's text, in a box one line high and wide or the size set
 * through setAnimatedImageSize. The constructor hands the span to the download manager as its
 * image container, and each container setter swaps what is drawn and invalidates the TextView.
 * Animated drawables get this span as their callback, which passes frame invalidations and
 * scheduled frames on to the TextView. Sound plays only when playSoundIfSoundEmoticon is called
 * after both a play method and a sound path were set.
 */
package com.kakao.emoticon.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.kakao.digitalitem.image.lib.AnimatedItemImage;
import com.kakao.digitalitem.image.lib.AnimatedItemImageContainer;
import com.kakao.digitalitem.image.lib.OnPreparedListener;
import com.kakao.emoticon.controller.EmoticonDownloadManager;
import com.kakao.emoticon.model.EmoticonViewParam;

/**
 * An emoticon drawn in a TextView's text in place of the characters it spans. It starts loading
 * when made, shows the placeholder background meanwhile, redraws the TextView as an animation
 * plays, and tells the OnPreparedListener when its image is set.
 */
public class EmoticonSpan extends ReplacementSpan implements AnimatedItemImageContainer, Drawable.Callback {
    private final TextView textView;
    private final EmoticonViewParam emoticonViewParam;
    private final OnPreparedListener onPreparedListener;
    private Drawable background;
    private Drawable image;
    private AnimatedItemImage animatedImage;
    private PlayMethod playMethod;
    private String soundPath;
    private int width;
    private int height;

    public EmoticonSpan(TextView textView, EmoticonViewParam param, Options options, OnPreparedListener onPreparedListener) {
        this.textView = textView;
        this.emoticonViewParam = param;
        this.onPreparedListener = onPreparedListener;
        // Starts as a square one line high, so the text leaves room for the emoticon before any
        // image arrives.
        width = height = textView.getLineHeight();
        // Loading starts from inside the constructor, so the fields the callbacks use are set
        // above this line.
        EmoticonDownloadManager.INSTANCE.setEmoticonView(this, param, null);
    }

    public EmoticonViewParam getEmoticonViewParam() {
        return emoticonViewParam;
    }

    public void setAnimatedImageSize(int width, int height) {
        this.width = width;
        this.height = height;
        // getSize's answer changes, and the TextView only asks for it again when it lays out.
        textView.requestLayout();
    }

    /**
     * A sound emoticon in text does not play its sound when it appears.
     */
    public boolean isAutoSoundPlay() {
        return false;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Reports the whole height above the baseline and none below, so the emoticon sits on
            // the baseline and the line grows to fit it.
            fm.ascent = fm.top = -height;
            fm.descent = fm.bottom = 0;
        }
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The background shows only until an image arrives; with neither, the span keeps its width
        // but draws nothing.
        Drawable drawable = image != null ? image : background;
        if (drawable == null) {
            return;
        }
        canvas.save();
        // Puts the box's bottom on the line's bottom; setBounds then stretches the drawable to the
        // span's size whatever its own size is.
        canvas.translate(x, bottom - height);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setBackgroundResource(int resId) {
        // Resource id 0 clears the background.
        background = resId == 0 ? null : ContextCompat.getDrawable(textView.getContext(), resId);
        textView.invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageDrawable(bitmap == null ? null : new BitmapDrawable(textView.getResources(), bitmap));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (image != null) {
            // Detaching the old drawable stops its frames from invalidating the TextView.
            image.setCallback(null);
        }
        image = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            // Fires for every non-null image, so each later replacement notifies again.
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
        }
        textView.invalidate();
    }

    @Override
    public void setAnimatedImage(AnimatedItemImage image) {
        // Stops the old animation before the field is replaced, so two never run at once.
        stopAnimation();
        animatedImage = image;
        setImageDrawable(image == null ? null : image.getDrawable());
        if (image != null) {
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
    public void invalidateDrawable(Drawable who) {
        textView.invalidate();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // The drawable gives an absolute uptime but postDelayed wants a delay; when = now + 40
        // becomes 40ms.
        textView.postDelayed(what, when - SystemClock.uptimeMillis());
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        // Removes a frame still pending from scheduleDrawable.
        textView.removeCallbacks(what);
    }

    /**
     * How the span shows its emoticon; no option is set yet.
     */
    public static class Options {
    }
}
