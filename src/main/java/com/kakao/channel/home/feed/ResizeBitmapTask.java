/*
 * Scales a bitmap to the display width on a background thread and then sets it on an ImageView on
 * the main thread. The view is held weakly, so a view that has been collected is skipped. A null
 * input produces null, which setImageBitmap applies to the view.
 */
package com.kakao.channel.home.feed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.util.ImageTools;

import java.lang.ref.WeakReference;

public class ResizeBitmapTask extends AsyncTask<Bitmap, Void, Bitmap> {
    /**
     * The weak reference keeps this task from holding the view alive while it runs.
     */
    WeakReference<ImageView> imageViewWeakReference;

    public ResizeBitmapTask(ImageView imageView) {
        super();
        this.imageViewWeakReference = new WeakReference<>(imageView);
    }

    @Override
    protected Bitmap doInBackground(Bitmap... params) {
        // Only the first argument is used; any extra bitmaps passed to execute are ignored.
        Bitmap bitmap = params[0];
        if (bitmap != null) {
            int resizeWidth = Consts.DISPLAY_WIDTH;
            bitmap = ImageTools.resizeResolutionWidthBased(bitmap, resizeWidth);
            return bitmap;
        } else {
            return null;
        }

    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        ImageView imageView = imageViewWeakReference.get();
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
