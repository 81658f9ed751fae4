/*
 * Holds the editable state of one image: filter and intensity, crop rectangle and type,
 * orientation in degrees, stickers (kept in EditedImageData), and the source and thumbnail URIs.
 * Setters for edit values mark the info as edited. Setters for URIs, width and thumbnail do not.
 * setEditedDataFromImageEditInfo loads stored state and clears the edited flag. EditedImageUtil
 * reads the filter, orientation and crop rectangle to build the preview transformations.
 */
package com.kakao.channel.media.image;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import com.kakao.base.log.Logger;
import com.kakao.channel.media.ImageEditInfo;
import com.kakao.channel.media.image.crop.ImageCropType;
import com.kakao.channel.ui.widget.StickerBox;

import java.util.ArrayList;

import net.daum.mf.imagefilter.FilterId;

public class EditInfo {
    /**
     * In-memory thumbnail. recycleBitmaps only drops this reference.
     */
    private Bitmap thumbnailImage = null;
    private EditedImageData editedImageData = new EditedImageData();

    private Uri uri = null;
    private Uri thumbnailUri = null;
    private int width;
    private Rect cropRect = null;
    /**
     * Rotation in degrees. rotateOrientation keeps it at 0, 90, 180 or 270, but setOrientation
     * accepts any value.
     */
    private int orientation = 0;

    /**
     * Public, so direct writes to this field and filterIntensity skip the isEdited update that the
     * setters perform.
     */
    public String filterId = FilterId.ORIGINAL;
    public float filterIntensity = 1.0F;

    private ImageCropType cropType = ImageCropType.SQUARE;

    /**
     * True once any edit setter runs. Reset to false when state is loaded from an ImageEditInfo.
     */
    private boolean isEdited = false;

    public EditInfo() {
    }

    public EditInfo(boolean isEdited) {
        this.isEdited = isEdited;
    }

    public void clearStickerImages() {
        editedImageData.clearStickerImages();
        isEdited = true;
    }

    public void clearTextStickerImages() {
        editedImageData.clearTextStickerImages();
        isEdited = true;
    }

    public boolean existStickerImages() {
        return editedImageData.existStickerImages();
    }

    public boolean existStickers() {
        return editedImageData.existStickers();
    }

    public boolean existTextStickerImages() {
        return editedImageData.existTextStickerImages();
    }

    public ArrayList<StickerBox> getAllSticker() {
        return editedImageData.getAllSticker();
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public ImageCropType getCropType() {
        return cropType;
    }

    public String getFilterId() {
        return filterId;
    }

    public float getFilterIntensity() {
        return filterIntensity;
    }

    public int getOrientation() {
        return orientation;
    }

    public ArrayList<StickerBox> getStickerImageList() {
        return editedImageData.getStickerImageList();
    }

    public ArrayList<StickerBox> getTextStickerImageList() {
        return editedImageData.getTextStickerImageList();
    }

    public Bitmap getThumbnailImage() {
        return thumbnailImage;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public Uri getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }


    public boolean isEdited() {
        return isEdited;
    }

    /**
     * A 90 or 270 degree turn swaps width and height, so the image counts as portrait.
     */
    public boolean isPortrait() {
        return orientation == 90 || orientation == 270;
    }

    public void recycleBitmaps() {
        thumbnailImage = null;
    }

    /**
     * Steps through a quarter turn each call; for example 270 + 90 = 360, and 360 % 360 brings it
     * back to 0.
     */
    public void rotateOrientation() {
        orientation = (orientation + 90) % 360;
        isEdited = true;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
        isEdited = true;
    }

    public void setCropType(ImageCropType cropType) {
        this.cropType = cropType;
        isEdited = true;
    }

    /**
     * Copies every edit value, replacing the sticker list contents rather than the list objects.
     * The thumbnail URI is taken from the preprocessed string only if none is set yet. Any
     * exception while parsing it is logged and leaves the thumbnail URI null.
     */
    public void setEditedDataFromImageEditInfo(final ImageEditInfo imageEditInfo) {
        this.filterId = imageEditInfo.getFilterId();
        this.filterIntensity = imageEditInfo.getFilterIntensity();
        editedImageData.setStickerImageList(imageEditInfo.createStickerImageList());
        editedImageData.setTextStickerImageList(imageEditInfo.createTextImageList());
        this.cropRect = imageEditInfo.getCropRect();
        this.cropType = imageEditInfo.getCropType();
        this.width = imageEditInfo.getWidth();
        this.orientation = imageEditInfo.getOrientation();

        try {
            if (this.thumbnailUri == null) {
                this.thumbnailUri = Uri.parse(imageEditInfo.getPreprocessed());
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        // Loaded state is the saved baseline, so it does not count as an edit.
        isEdited = false;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
        isEdited = true;
    }

    public void setFilterIntensity(float filterIntensity) {
        this.filterIntensity = filterIntensity;
        isEdited = true;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        isEdited = true;
    }

    /**
     * The passed list's contents are copied into the existing list; later changes to the argument
     * are not seen here.
     */
    public void setStickerImageList(ArrayList<StickerBox> setStickerImageList) {
        editedImageData.setStickerImageList(setStickerImageList);
        isEdited = true;
    }

    public void setTextStickerImageList(ArrayList<StickerBox> textStickerImageList) {
        editedImageData.setTextStickerImageList(textStickerImageList);
        isEdited = true;
    }

    public void setThumbnailImage(Bitmap thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public void setThumbnailUri(Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * Width is not an edit, so isEdited is left unchanged.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "EditInfo{" +
                "thumbnailImage=" + thumbnailImage +
                ", editedImageData=" + editedImageData +
                ", uri=" + uri +
                ", thumbnailUri=" + thumbnailUri +
                ", width=" + width +
                ", cropRect=" + cropRect +
                ", orientation=" + orientation +
                ", filterId='" + filterId + '\'' +
                ", filterIntensity=" + filterIntensity +
                ", cropType=" + cropType +
                ", isEdited=" + isEdited +
                '}';
    }
}
