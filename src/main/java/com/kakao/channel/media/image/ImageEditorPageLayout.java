/*
 * Shows one editable image in the editor pager, with its stickers drawn over it. bind stores the
 * page's EditInfo, listener and position, which every other method reads, so it must run first. It
 * then reads the image's bounds to pick a decode size, loads a small thumbnail for the filter
 * list, and draws the stickers. invalidate reloads the edited preview at that size and shows a
 * progress bar; onFilter and releasing a touch both go through it. Pressing the image swaps in a
 * separately loaded image and hides the stickers, after a 100 ms delay. imageTouchCanceled is
 * shared by the touch listener and the delayed callbacks, so a load that finishes after release is
 * dropped.
 */
package com.kakao.channel.media.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.util.ImageUtils;
import com.kakao.base.util.ViewUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.widget.ImageEditorImageView;
import com.kakao.channel.common.widget.StickerView;
import com.kakao.channel.ui.widget.StickerBox;

import java.io.InputStream;
import java.util.ArrayList;

@LayoutId(R.layout.image_editor_page)
public class ImageEditorPageLayout extends ImageEditorPage {

    /**
     * Computed once when the class loads: 70 dp converted to pixels using the application context.
     */
    private static final int THUMBNAIL_SIZE = ViewUtils.dipToPixel(GlobalApplication.getGlobalApplicationContext(), 70);
    private EditInfo editInfo;

    @BindView(R.id.iv_preview) ImageEditorImageView imageView;
    @BindView(R.id.sv_sticker_preview) StickerView stickerPreview;
    @BindView(R.id.progress_bar) ProgressBar progress;

    /**
     * Set false on press and true on release or cancel; the delayed and asynchronous preview
     * callbacks check it before changing any view.
     */
    private boolean imageTouchCanceled = false;
    /**
     * Decode size for invalidate: the display size unless preCalculateTarget finds the
     * width-fitted image too large.
     */
    private int targetWidth = Consts.DISPLAY_WIDTH;
    private int targetHeight = Consts.DISPLAY_HEIGHT;

    private ImageEditorPagerAdapter.LayoutListener listener;
    private int position;

    public ImageEditorPageLayout(Activity activity) {
        super(activity);

        // Returning true for down, up and cancel consumes the gesture, so the release that hides
        // the preview is always delivered here.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imageTouchCanceled = false;
                        showOriginalPreview();
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        imageTouchCanceled = true;
                        hideOriginalPreview();
                        return true;
                }
                return false;
            }
        });
        imageView.setOnClickListener(null);
    }

    @Override
    void unbind() {
        // do nothing for now
    }

    /**
     * Scales the source so its width matches dstWidth, keeping the aspect ratio; dstHeight is not
     * used. For example, 4000x3000 fitted to width 1080 gives a scale of 0.27 and a 1080x810 rect.
     */
    private Rect calculateXFit(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        float scale = ((float)dstWidth / (float)srcWidth);
        return new Rect(0, 0, (int)((float)srcWidth * scale), (int)((float)srcHeight * scale));
    }

    /**
     * Decodes only the image bounds (inJustDecodeBounds), so no pixels are loaded. When the
     * width-fitted size stays within MAX_GL_TEXTURE_SIZE, the target is left at the display size.
     * For example, 1000x10000 fitted to a 1080 width becomes 1080x10800; if that exceeds the
     * limit, ImageUtils.calculateFitSize supplies the target instead. Any failure is only printed,
     * and the previous target is kept.
     */
    private void preCalculateTarget() {
        ContentResolver cr = getContext().getContentResolver();
        try (InputStream stream = cr.openInputStream(editInfo.getUri())) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, opts);
            int width = opts.outWidth;
            int height = opts.outHeight;

            Rect fit = calculateXFit(width, height, Consts.DISPLAY_WIDTH, Consts.DISPLAY_HEIGHT);
            if (fit.width() > Consts.MAX_GL_TEXTURE_SIZE || fit.height() > Consts.MAX_GL_TEXTURE_SIZE) {
                fit = ImageUtils.calculateFitSize(width, height, Consts.DISPLAY_WIDTH, Consts.DISPLAY_HEIGHT);
                this.targetWidth = fit.right;
                this.targetHeight = fit.bottom;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The thumbnail is cached on the EditInfo, so it is loaded at most once per item while it
     * stays set. In both branches the listener is told the filter list can be prepared for this
     * position.
     */
    private void prepareThumbnailImagesForFilter(EditInfo editInfo) {
        if (editInfo.getThumbnailImage() == null) {
            GlideApp.with(getActivity())
                    .asBitmap()
                    .load(editInfo.getUri().toString())
                    .override(THUMBNAIL_SIZE)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Checked again because the thumbnail may have been set while the load
                            // was running; the first stored bitmap is kept, but the listener is
                            // still notified.
                            if (editInfo.getThumbnailImage() == null) {
                                editInfo.setThumbnailImage(resource);
                            }

                            if (listener != null) {
                                listener.onFilterPrepared(position);
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        } else {
            if (listener != null) {
                listener.onFilterPrepared(position);
            }
        }
    }

    @Override
    public void bind(int position, EditInfo editInfo, ImageEditorPagerAdapter.LayoutListener listener) {
        this.editInfo = editInfo;
        this.listener = listener;
        this.position = position;

        // Runs after the fields are set, because both helpers read editInfo, and the thumbnail
        // callback also reads listener and position.
        preCalculateTarget();
        prepareThumbnailImagesForFilter(editInfo);

        onStickerComplete();
    }

    @Override
    public void invalidate() {
        // Both Glide callbacks return false, so Glide still puts the result into imageView; they
        // only hide the progress bar.
        progress.setVisibility(View.VISIBLE);
        EditedImageUtil
                .preview(getActivity(), editInfo)
                .apply(Consts.EDITOR_IMAGE_OPTIONS)
                .override(this.targetWidth, this.targetHeight)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public void onStickerComplete() {
        // Rebinds the full sticker list as a read-only preview, then loads the sticker images and
        // redraws.
        ArrayList<StickerBox> list = editInfo.getAllSticker();
        stickerPreview.bindStickerImageList(list);
        stickerPreview.setEditable(false);
        stickerPreview.loadImages();
        stickerPreview.invalidate();
    }

    @Override
    public void onFilter(String filterId, float intensity) {
        // The filter is written to the EditInfo first, because invalidate builds the preview from
        // it.
        editInfo.setFilterId(filterId);
        editInfo.setFilterIntensity(intensity);
        invalidate();
    }

    @Override
    public Bitmap getCropImage(String imageUrl, Rect rect) {
        // offsetTo moves the drawing rect to the origin, so only the image view's on-screen width
        // and height reach ImageProcessor together with the crop rect.
        Rect screenRect = new Rect();
        imageView.getDrawingRect(screenRect);
        screenRect.offsetTo(0,0);
        return ImageProcessor.getCropImage(
                imageUrl,
                rect,
                screenRect.width(),
                screenRect.height()
        );
    }

    @Override
    public void showOriginalPreview() {
        // The 100 ms delay means a tap released sooner sets imageTouchCanceled and nothing is
        // shown. An edited image is reloaded with the EditInfo's bitmap transformations, sized to
        // the image view. An unedited one only has its stickers hidden.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (imageTouchCanceled) {
                    return;
                }
                if (editInfo.isEdited()) {
                    GlideApp.with(getActivity())
                            .load(editInfo.getUri())
                            .transform(EditedImageUtil.getBitmapTransformations(editInfo, 3))
                            .into(new CustomTarget<Drawable>(imageView.getWidth(), imageView.getHeight()) {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    // The finger may have lifted while this load ran; in that case
                                    // the view is left as it is.
                                    if (imageTouchCanceled) {
                                        return;
                                    }
                                    stickerPreview.setVisibility(View.INVISIBLE);
                                    imageView.setImageDrawable(resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                } else {
                    stickerPreview.setVisibility(View.INVISIBLE);
                }
            }
        }, 100);
    }

    @Override
    public void hideOriginalPreview() {
        // Skipped once the activity is finishing or destroyed, since invalidate starts a Glide
        // load tied to that activity.
        if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
            invalidate();
            stickerPreview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRotate() {
        // Ignored while a rotation is animating, so the EditInfo orientation and the view's angle
        // cannot fall out of step.
        if (imageView.isAnimating()) {
            return;
        }
        // The orientation is updated before the crop rect is read, and the view then animates a
        // 90-degree turn using that rect.
        editInfo.rotateOrientation();
        Rect rect = editInfo.getCropRect();
        imageView.rotate(90, rect);
    }

    @Override
    public void clear() {

    }
}
