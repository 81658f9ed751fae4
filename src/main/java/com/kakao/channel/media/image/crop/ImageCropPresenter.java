/*
 * Drives an image crop screen for its view. The caller must set editInfo and the flags through the
 * setters before init, because init, loadImage and the crop-type adjustment all read editInfo.
 * init shows the layout and loads the image, and each setCropType call stores the chosen ratio.
 * save copies the view's crop zone into editInfo, then does one of three things: finishes with a
 * bare RESULT_OK, returns the source image unchanged, or crops it in the background through
 * doCrop. Both data-returning paths put a MediaItem under "KEY_CROPPED_ITEM" in the result Intent
 * and finish the activity.
 */
package com.kakao.channel.media.image.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.kakao.base.log.Logger;
import com.kakao.base.util.IOTaskQueue;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.media.image.EditInfo;
import com.kakao.channel.media.image.EditedImageUtil;
import com.kakao.channel.media.image.ImageProcessor;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class ImageCropPresenter implements ImageCropContract.Presenter {
    private EditInfo editInfo;
    private ImageCropType cropType = ImageCropType.SQUARE;

    private Activity activity;
    private ImageCropContract.View view;

    private boolean isForMessageBg;
    private boolean isForProfile;
    private boolean doCrop;

    /**
     * The background crop task in doCrop writes this path, and commitResult reads it afterwards on
     * the UI thread.
     */
    private String resultFile;

    public ImageCropPresenter(Activity activity, ImageCropContract.View view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * 이미지를 자른 임시 파일을 만든다.
     *
     * @return 만들어진 이미지의 경로, 실패하면 null.
     */
    private String cropAndMakeTempFile() {
        Logger.d("image crop for defaultAlertMessage start::: " + editInfo.getUri().toString());
        Rect rect = editInfo.getCropRect();
        RequestBuilder<Bitmap> futureWriter = GlideApp.with(activity)
                .asBitmap()
                .load(editInfo.getUri())
                .apply(Consts.EDITOR_IMAGE_OPTIONS)
                .transform(EditedImageUtil.createImageTransformation(rect, 0));
        // submit() starts the Glide load, and the get() below blocks the calling thread until the
        // cropped bitmap or a failure arrives. That is why this method is called only from inside
        // doCrop's background task.
        FutureTarget<Bitmap> imageGetFuture = futureWriter.submit();
        Bitmap bitmap = null;
        try {
            // An interrupt or a failed load leaves bitmap null, so control falls into the null
            // branch below.
            bitmap = imageGetFuture.get();
        } catch (InterruptedException e) {
            Logger.e(e);
        } catch (ExecutionException e) {
            Logger.e(e);
        }
        // The Glide request is cleared on this failure path as well as after a successful write,
        // so the target is released in both cases.
        if (bitmap == null) {
            Logger.w("Failed to load image.");
            GlideApp.with(activity).clear(imageGetFuture);
            return null;
        }
        String path = null;
        if (bitmap != null) {
            path = ImageProcessor.getEditedImagePath(bitmap);

            if (bitmap != null) {
                // The request is cleared only after getEditedImagePath has used the bitmap, so it
                // must not be touched after this point.
                GlideApp.with(activity).clear(imageGetFuture);
            }
        }

        return path;
    }

    @Override
    public void doCrop() {
        view.progress();
        // Runs on IOTaskQueue's worker and never touches the view.
        final Runnable crop = new Runnable() {
            @Override
            public void run() {
                // On failure the result is the original image's path, so the user gets the
                // uncropped image rather than an error.
                String editedFile = cropAndMakeTempFile();
                if (TextUtils.isEmpty(editedFile)) {
                    editedFile = editInfo.getUri().getPath();
                }
                resultFile = editedFile;
            }
        };

        // Switches to the UI thread because it hides the dialog and finishes the activity. It
        // reads resultFile, so it depends on running after crop has set that field.
        final Runnable commitResult = new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        view.hideWaitingDialog();
                        onCropComplete(resultFile);
                    }
                });
            }
        };
        IOTaskQueue.getInstance().addHeavyTaskForResult(crop, commitResult);
    }

    @Override
    public void end() {
        activity.finish();
    }

    /**
     * Swaps the two rectangle ratios for a portrait image. With isPortrait true,
     * VERTICAL_RECTANGLE (3:4) becomes HORIZONTAL_RECTANGLE (4:3) and the reverse; every other
     * type passes through unchanged.
     */
    private ImageCropType getAdjustCropType(ImageCropType cropType) {
        switch (cropType) {
            case VERTICAL_RECTANGLE:
                return editInfo.isPortrait() ? ImageCropType.HORIZONTAL_RECTANGLE : cropType;
            case HORIZONTAL_RECTANGLE:
                return editInfo.isPortrait() ? ImageCropType.VERTICAL_RECTANGLE : cropType;
            default:
                return cropType;
        }
    }

    @Override
    public void init() {
        view.setCropLayoutVisible(isForMessageBg);
        view.setProfileCropZoneView(isForProfile);

        initImage();
    }

    public void initImage() {
        loadImage();

        // The radio group starts from the adjusted type, so a portrait image shows the swapped
        // rectangle as selected.
        view.initCropTypeRadioGroup(getAdjustCropType(cropType));

    }

    @Override
    public void loadImage() {
        view.loadImage(editInfo);
    }

    /**
     * Used for ORIGINAL, where nothing is cropped. An http or https URI is returned as a remote
     * media item built from the URI string; any other URI is returned as a local file item from
     * the URI's path.
     */
    private void onCropComplete(EditInfo editInfo) {
        MediaItem mediaItem;
        String path = editInfo.getUri().toString();
        if(path.startsWith("http://") || path.startsWith("https://")) {
            mediaItem = MediaItem.createMediaItem("image/*", -1L, path, 0, 0);
        } else {
            path = editInfo.getUri().getPath();
            mediaItem = MediaItem.createImageItem(new File(path));
        }
        Intent intent = new Intent();
        intent.putExtra("KEY_CROPPED_ITEM", mediaItem);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * editedFile is either the cropped temp file or, after a failed crop, the source URI's path.
     */
    private void onCropComplete(String editedFile) {
        MediaItem mediaItem = MediaItem.createImageItem(new File(editedFile));
        Intent intent = new Intent();
        intent.putExtra("KEY_CROPPED_ITEM", mediaItem);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void save() {
        // The crop rect and type are written to editInfo before any branch, so they are set even
        // when the method finishes without producing a file.
        Rect cropZone = view.getCropZone(editInfo);
        editInfo.setCropRect(cropZone);
        editInfo.setCropType(cropType);

        // If neither message-background mode nor doCrop is set, the activity finishes with
        // RESULT_OK and no Intent data.
        if (!isForMessageBg && !doCrop) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return;
        }

        editInfo.setOrientation(0);
        editInfo.setCropType(cropType);
        // ORIGINAL returns at once without decoding anything. Every other type is cropped in the
        // background and returned later from the UI thread.
        if (cropType == ImageCropType.ORIGINAL) {
            onCropComplete(editInfo);
        } else {
            doCrop();
        }
    }

    @Override
    public void setCropType(ImageCropType cropType) {
        // Stores the type after the portrait swap in getAdjustCropType; save later writes this
        // stored value to editInfo.
        this.cropType = getAdjustCropType(cropType);
        view.setupBound(cropType, null, 0);
    }

    public void setDoCrop(boolean doCrop) {
        this.doCrop = doCrop;
    }

    public void setEditInfo(EditInfo editInfo) {
        this.editInfo = editInfo;
        // Replaces the current crop type with the one saved in editInfo, so the SQUARE default
        // applies only until this is called.
        cropType = editInfo.getCropType();
    }

    public void setForMessageBg(boolean forMessageBg) {
        isForMessageBg = forMessageBg;
    }

    public void setForProfile(boolean isForProfile) {
        this.isForProfile = isForProfile;
    }
}
