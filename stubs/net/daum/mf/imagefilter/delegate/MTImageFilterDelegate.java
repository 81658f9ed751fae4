/*
 * Stand-in for Daum's image-filter library (net.daum.mf.imagefilter), which no registry serves:
 * written from this project's callers only.
 */
package net.daum.mf.imagefilter.delegate;

import android.graphics.Bitmap;

import net.daum.mf.imagefilter.common.MTError;
import net.daum.mf.imagefilter.loader.MTFilter;

/**
 * Told on the main thread when an asynchronous filtering ends: the filtered bitmap, or null and
 * the error.
 */
public interface MTImageFilterDelegate {
    void onFinishAsyncFiltering(MTFilter filter, Bitmap filteredBitmap, MTError error);
}
