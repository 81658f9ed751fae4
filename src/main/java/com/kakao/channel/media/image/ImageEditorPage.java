/*
 * Is the base for one page of the image editor pager. The adapter calls bind when a page is
 * created and unbind when it is destroyed. The editing hooks default to doing nothing, and
 * getCropImage returns null, so a subclass overrides only the actions it supports.
 */
package com.kakao.channel.media.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.kakao.base.layout.BaseLayout;

public abstract class ImageEditorPage extends BaseLayout {

    public ImageEditorPage(Activity activity) {
        super(activity);
    }

    abstract void bind(int position, EditInfo editingData, ImageEditorPagerAdapter.LayoutListener listener);

    abstract void unbind();

    public void invalidate() { }

    public void onStickerComplete() { }

    public void onFilter(String filterId, float intensity) { }

    public Bitmap getCropImage(String imageUrl, Rect rect) { return null; }

    public void showOriginalPreview() { }

    public void hideOriginalPreview() { }

    public void onRotate() { }

    public void clear() { }

}
