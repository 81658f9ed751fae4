/*
 * Shows the image to crop in a pinch-zoom view with a crop-zone overlay, and converts crop
 * rectangles between the loaded bitmap's pixels and screen coordinates. loadImage fetches the
 * bitmap with Glide, records its size in originalImageWidth and originalImageHeight, then calls
 * setupBound. setupBound later fits the image inside a margin and places the crop zone.
 * getCropZone maps the on-screen zone back to bitmap coordinates, undoing the orientation through
 * rotateRect, and convertCropZone does the reverse for a saved rect. Button clicks forward to the
 * presenter, which must be set through setPresenter before any click.
 */
package com.kakao.channel.media.image.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kakao.base.annotation.ActionCode;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.compatibility.APICompatibility;
import com.kakao.base.layout.BaseLayout;
import com.kakao.base.log.Logger;
import com.kakao.base.util.MetricsUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.media.image.EditInfo;
import com.kakao.channel.media.image.EditedImageUtil;
import com.kakao.channel.ui.widget.CropPinchZoomImageView;
import com.kakao.channel.ui.widget.CropZoneView;
import com.kakao.channel.util.UiUtils;

import java.io.IOException;

@LayoutId(R.layout.image_crop_activity)
public class ImageCropLayout extends BaseLayout implements ImageCropContract.View {
    /**
     * Inset in dp, converted to pixels on each use and applied on every side of the image view
     * when the image is fitted.
     */
    public static final int IMAGE_VIEW_MARGIN = 33;

    @BindView(R.id.cancel) @ActionCode(IulogConsts.Action.A_65) ImageButton cancelButton;
    @BindView(R.id.save) @ActionCode(IulogConsts.Action.A_194) ImageButton saveButton;
    @BindView(R.id.pinch_image) CropPinchZoomImageView pinchZoomImageView;
    @BindView(R.id.punch_hole) CropZoneView cropZoneView;
    @BindView(R.id.full_size) @ActionCode(IulogConsts.Action.A_176) RadioButton fullSizeCropButton;
    @BindView(R.id.square_size) @ActionCode(IulogConsts.Action.A_173) RadioButton squareCropButton;
    @BindView(R.id.vertical_rectangle_size) @ActionCode(IulogConsts.Action.A_174) RadioButton verticalRectangleCropButton;
    @BindView(R.id.horizontal_rectangle_size) @ActionCode(IulogConsts.Action.A_175) RadioButton horizontalRectangleCropButton;
    @BindView(R.id.crop_type_layout) RadioGroup cropLayout;
    /**
     * Size of the last bitmap Glide delivered; both stay 0 until onResourceReady runs, and both
     * coordinate conversions scale by them.
     */
    private int originalImageWidth;
    private int originalImageHeight;
    private ImageCropContract.Presenter presenter;

    public ImageCropLayout(Activity activity) {
        super(activity);
        initLayout();
    }

    /**
     * Takes the image view's visible rect in its own coordinates, shrinks it by the margin on all
     * four sides, and lets UiUtils.calculateFitRect place a w-by-h image inside. Where 33 dp comes
     * to 99 pixels, a 1080-pixel-wide view gives an inset rect spanning 99 to 981 horizontally.
     */
    private Rect getBoundRectForImageFit(final int w, final int h) {
        Rect boundRect = new Rect();
        pinchZoomImageView.getLocalVisibleRect(boundRect);
        boundRect.left += MetricsUtils.dipToPixel(IMAGE_VIEW_MARGIN);
        boundRect.top += MetricsUtils.dipToPixel(IMAGE_VIEW_MARGIN);
        boundRect.right -= MetricsUtils.dipToPixel(IMAGE_VIEW_MARGIN);
        boundRect.bottom -= MetricsUtils.dipToPixel(IMAGE_VIEW_MARGIN);
        final Rect rectForFitImage = UiUtils.calculateFitRect(boundRect, w, h);
        return rectForFitImage;
    }

    private int getImageOrientation(final String imagePath, final EditInfo editInfo) {
        int imageOrientation = editInfo.getOrientation();
        try {
            imageOrientation = (imageOrientation + APICompatibility.getInstance().getExifOrientationDegree(imagePath)) % 360;
        } catch (IOException e) {
            Logger.e(e);
        }
        return imageOrientation;
    }

    /**
     * Rotates rect in place around the pivot, then shifts it back into positive coordinates, with
     * the shift chosen from the negated degree. It therefore expects degree to be 0, -90, -180 or
     * -270 with pivot (0, 0), as getCropZone passes it, and width and height to be the unrotated
     * bitmap size; other degrees get no shift. For -90 a point (x, y) goes to (y, height - x), so
     * with width 400 and height 300 the rect (0, 0, 100, 50) becomes (0, 200, 50, 300). Float
     * results are truncated to ints.
     */
    public void rotateRect(final int degree, final int pivotX, final int pivotY, final Rect rect, final int width, final int height) {
        RectF rectF = new RectF(rect);
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, pivotX, pivotY);
        int invRotation = -1 * degree;
        if (invRotation == 90) {
            matrix.postTranslate(0, height);
        } else if (invRotation == 180) {
            matrix.postTranslate(width, height);
        } else if (invRotation == 270) {
            matrix.postTranslate(width, 0);
        }
        matrix.mapRect(rectF);
        rect.set((int) rectF.left,
                (int) rectF.top,
                (int) rectF.right,
                (int) rectF.bottom);
    }

    // Maps a crop rect given in original image coordinates onto the on-screen bound rect.
    private Rect convertCropZone(final Rect boundRect, final int degree, final Rect originCropRect) {
        // A null saved rect means the crop zone simply covers the whole bound rect.
        if (originCropRect == null) {
            return boundRect;
        }
        final RectF rotatedRectF = new RectF(originCropRect);
        final Matrix matrix = new Matrix();
        // Rotates forward by the orientation about the origin, and the translate moves the result
        // back into the rotated image's positive range. For 90, (x, y) becomes (h - y, x), so with
        // w 400 and h 300 the rect (0, 200, 50, 300) becomes (0, 0, 100, 50), the inverse of
        // rotateRect.
        matrix.setRotate(degree, 0, 0);
        final int w = originalImageWidth;
        final int h = originalImageHeight;
        if (degree == 90) {
            matrix.postTranslate(h, 0);
        } else if (degree == 180) {
            matrix.postTranslate(w, h);
        } else if (degree == 270) {
            matrix.postTranslate(0, w);
        }

        matrix.mapRect(rotatedRectF);
        final Rect rotatedRect = new Rect((int)rotatedRectF.left, (int)rotatedRectF.top, (int)rotatedRectF.right, (int)rotatedRectF.bottom);
        // Scale from bitmap pixels to the bound rect; at 90 and 270 the rotated image is h wide
        // and w tall, so the divisors swap. With a 600-by-800 bound at (40, 100), w 400, h 300 and
        // 90 degrees, both scales are 2, and (0, 0, 100, 50) maps to (40, 100, 240, 200).
        float scaleX = 1.0f * boundRect.width() / originalImageWidth;
        float scaleY = 1.0f * boundRect.height() / originalImageHeight;
        if (degree == 90 || degree == 270) {
            scaleX = 1.0f * boundRect.width() / originalImageHeight;
            scaleY = 1.0f * boundRect.height() / originalImageWidth;
        }
        // Only the position is offset by the bound's top-left corner; width and height are scaled
        // on their own, and every value is truncated toward zero.
        int left = (int)(rotatedRect.left * scaleX) + boundRect.left;
        int top = (int)(rotatedRect.top * scaleY) + boundRect.top;
        int width = (int)(rotatedRect.width() * scaleX);
        int height = (int)(rotatedRect.height() * scaleY);

        return new Rect(left, top, left + width, top + height);
    }

    // Converts the on-screen crop zone back into original image coordinates.
    @Override
    public Rect getCropZone(final EditInfo editInfo) {
        // Returns null whenever either the crop zone or the image draw rect is not available.
        final Rect cropZoneRect = cropZoneView.getCropZoneRect();
        final RectF imageDrawRect = pinchZoomImageView.getDrawRect();
        if (imageDrawRect == null || cropZoneRect == null) {
            return null;
        }
        // Ratio of bitmap pixels to drawn pixels; the drawn image is rotated by the orientation,
        // so at 90 and 270 its width corresponds to the bitmap height.
        float scaleX = 1.0f * originalImageWidth / imageDrawRect.width();
        float scaleY = 1.0f * originalImageHeight / imageDrawRect.height();
        if (editInfo.getOrientation() == 90 || editInfo.getOrientation() == 270) {
            scaleX = 1.0f * originalImageHeight / imageDrawRect.width();
            scaleY = 1.0f * originalImageWidth / imageDrawRect.height();
        }
        // Offsets are measured from the drawn image's top-left corner, so a zone that starts
        // outside the image gives negative values.
        int left = (int)((cropZoneRect.left - imageDrawRect.left) * scaleX);
        int top = (int)((cropZoneRect.top - imageDrawRect.top) * scaleY);
        int width = (int)(cropZoneRect.width() * scaleX);
        int height = (int)(cropZoneRect.height() * scaleY);
        final Rect originCropRect = new Rect(left, top, left + width, top + height);
        // The rect is still in rotated-image coordinates here; rotating by the negated orientation
        // brings it back to the bitmap's unrotated axes.
        rotateRect(-1 * editInfo.getOrientation(), 0, 0, originCropRect, originalImageWidth, originalImageHeight);
        return originCropRect;
    }

    @Override
    public void initCropTypeRadioGroup(final ImageCropType type) {
        // Only the four button types check a button; any other crop type leaves the group as it
        // is.
        switch (type) {
            case ORIGINAL:
                fullSizeCropButton.setChecked(true);
                break;
            case SQUARE:
                squareCropButton.setChecked(true);
                break;
            case HORIZONTAL_RECTANGLE:
                horizontalRectangleCropButton.setChecked(true);
                break;
            case VERTICAL_RECTANGLE:
                verticalRectangleCropButton.setChecked(true);
                break;
        }
    }

    /**
     * Runs from the constructor and again from the activity; each call replaces the earlier
     * listeners rather than adding more. The listeners read presenter only at click time.
     */
    public void initLayout() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionlog(IulogConsts.Action.A_65);
                presenter.end();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionlog(IulogConsts.Action.A_194);
                presenter.save();
            }
        });
    }

    @Override
    public void loadImage(final EditInfo editInfo) {
        // A null EditInfo loads nothing, so setupBound is never reached and the crop zone stays
        // unset.
        if (editInfo == null) {
            return;
        }
        GlideApp
                .with(getActivity())
                .asBitmap()
                .load(editInfo.getUri())
                .apply(Consts.EDITOR_IMAGE_OPTIONS)
                .transform(EditedImageUtil.getBitmapTransformations(editInfo, 5))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // These sizes feed getCropZone and convertCropZone and describe the bitmap
                        // as delivered, after the transformations applied above.
                        originalImageWidth = resource.getWidth();
                        originalImageHeight = resource.getHeight();
                        editInfo.setWidth(originalImageWidth);
                        pinchZoomImageView.setImageBitmap(resource);
                        pinchZoomImageView.bindCropZoneView(cropZoneView);
                        pinchZoomImageView.setOrientation(editInfo.getOrientation());
                        // setupBound comes last so it starts only once the bitmap, zone binding
                        // and orientation are in place.
                        setupBound(editInfo.getCropType(), editInfo.getCropRect(), editInfo.getOrientation());
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

    @Override
    public void onActivityDestroy() {
        // Detaches the drawable's callback and clears the image, so the view no longer references
        // the bitmap once the activity is gone.
        if (pinchZoomImageView != null) {
            if(pinchZoomImageView.getDrawable() != null) {
                pinchZoomImageView.getDrawable().setCallback(null);
            }
            pinchZoomImageView.setImageDrawable(null);
        }
    }

    @OnClick({R.id.full_size, R.id.square_size, R.id.vertical_rectangle_size, R.id.horizontal_rectangle_size})
    public void onClick(View view) {
        // NONE is what reaches the presenter if the clicked id matches none of the four cases.
        ImageCropType cropType = ImageCropType.NONE;
        switch (view.getId()) {
            case R.id.full_size:
                actionlog(IulogConsts.Action.A_176);
                cropType = ImageCropType.ORIGINAL;
                break;
            case R.id.square_size:
                actionlog(IulogConsts.Action.A_173);
                cropType = ImageCropType.SQUARE;
                break;
            case R.id.vertical_rectangle_size:
                actionlog(IulogConsts.Action.A_174);
                cropType = ImageCropType.VERTICAL_RECTANGLE;
                break;
            case R.id.horizontal_rectangle_size:
                actionlog(IulogConsts.Action.A_175);
                cropType = ImageCropType.HORIZONTAL_RECTANGLE;
                break;
        }
        presenter.setCropType(cropType);
    }

    @Override
    public void setCropLayoutVisible(boolean visible) {
        if (visible) {
            cropLayout.setVisibility(View.GONE);
        } else {
            cropLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setProfileCropZoneView(final boolean isForProfile) {
        cropZoneView.setCircle(isForProfile);
    }

    @Override
    public void setupBound(final ImageCropType cropType, final Rect originCropRect, final int orientation) {
        // Posting runs the fit later on the view's message queue instead of immediately. If the
        // image size is still not positive when it runs, the call does nothing and is not retried.
        pinchZoomImageView.post(new Runnable() {
            @Override
            public void run() {
                final int w = pinchZoomImageView.getCurrentImageWidth();
                final int h = pinchZoomImageView.getCurrentImageHeight();
                if (w <= 0 || h <= 0) {
                    return;
                }
                final Rect rectForFitImage = getBoundRectForImageFit(w, h);
                pinchZoomImageView.setBound(true);
                pinchZoomImageView.setBoundingRect(rectForFitImage);
                // These three types use the whole fitted image as a fixed crop zone with a free
                // aspect. Every other type gets a movable zone with a kept ratio, built from the
                // type's ratio when no saved rect exists and otherwise restored from that rect
                // through convertCropZone.
                if (cropType == ImageCropType.NONE || cropType == ImageCropType.ORIGINAL || cropType == ImageCropType.FREE) {
                    cropZoneView.setMovable(false);
                    cropZoneView.setCropZoneRect(rectForFitImage);
                    pinchZoomImageView.setKeepRatio(false);
                } else {
                    cropZoneView.setMovable(true);
                    final Rect fitRect;
                    if (originCropRect == null) {
                        float[] ratio = cropType.getRatio();
                        fitRect = UiUtils.calculateFitRect(rectForFitImage, ratio[0], ratio[1]);
                    } else {
                        fitRect = convertCropZone(rectForFitImage, orientation, originCropRect);
                    }
                    cropZoneView.setCropZoneRect(fitRect);
                    pinchZoomImageView.setKeepRatio(true);
                }
            }
        });
    }

    @Override
    public void setPresenter(ImageCropContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hideWaitingDialog() {
        dialog.dismissWaitingDialog();
    }
}
