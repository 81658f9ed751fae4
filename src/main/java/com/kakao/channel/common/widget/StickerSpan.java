/*
 * Image span for a sticker inside text. It draws its current drawable at the span's position,
 * aligned to the line bottom or the baseline. On its first draw, if the model marks the sticker as
 * remote, it starts a one-off Glide bitmap load of the URL. When the load arrives, the bitmap
 * replaces the span's drawable and the listener is told so the text can be redrawn. As a Decorator
 * it reports type STICON and the model id.
 */
package com.kakao.channel.common.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.ui.StickerImageSpan;
import com.kakao.channel.sticker.StickerModel;
import com.kakao.channel.ui.widget.OnEmoticonImageUpdateListener;

public class StickerSpan extends StickerImageSpan implements Decorator<String> {

    /**
     * Set after the first draw whether or not a load was started, so the load is requested at most
     * once per span.
     */
    private boolean drawed;
    private String url;
    private String fileNameAsId;
    private OnEmoticonImageUpdateListener listener;
    private boolean isRemoteResource;

    public StickerSpan(Drawable drawable, StickerModel model) {
        super(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        this.url = model.getUrl();
        this.fileNameAsId = model.getId();
        this.isRemoteResource = model.getRemoteResource();
    }

    public void setListener(OnEmoticonImageUpdateListener listener) {
        this.listener = listener;
    }

    @Override public void draw(Canvas canvas, CharSequence text, int start, int end, float contentWidth, int top, int y, int bottom, Paint paint) {

        Drawable drawable = getDrawable();
        canvas.save();
        // Places the drawable's bottom on the line bottom, and baseline alignment lifts it by the
        // font descent. Example: bottom 60, bounds bottom 40 and descent 8 give a shift of 12.
        int transY = bottom - drawable.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }

        // The float parameter is the x where the span starts on the line.
        canvas.translate(contentWidth, transY);
        drawable.draw(canvas);
        canvas.restore();

        if (drawed) {
            return;
        }
        if (isRemoteResource) {
            // Uses the application context, so the request is not tied to any view's lifecycle;
            // submit() loads without a view target.
            GlideApp.with(GlobalApplication.getGlobalApplicationContext())
                    .asBitmap()
                    .load(url)
                    .apply(Consts.STICKER_IMAGE_OPTIONS)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide, and the existing
                            // drawable stays in place.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            BitmapDrawable d = new BitmapDrawable(GlobalApplication.getGlobalApplicationContext().getResources(), resource);
                            // Later draws use the loaded bitmap in place of the initial drawable.
                            setDrawable(d);
                            if (listener != null) {
                                // The listener is read when the load completes, so one set after
                                // the first draw is still notified.
                                listener.onUpdate();
                            }
                            return false;
                        }
                    }).submit();
        }

        drawed = true;
    }

    @Override
    public DecoratorModel.Type getType() {
        return DecoratorModel.Type.STICON;
    }

    @Override
    public String getId() {
        return fileNameAsId;
    }
}
