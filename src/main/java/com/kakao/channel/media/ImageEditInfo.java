/*
 * Records how one image was edited and carries that record through a Parcel: the source URI,
 * width, crop rectangle and crop type, orientation, filter and intensity, a preprocessed string,
 * the sticker editor size, and the sticker and text overlays. The sticker constructor sorts each
 * StickerBox's parcel into the sticker list or the text list by its runtime type.
 * createStickerImageList and createTextImageList rebuild StickerBox objects from those lists.
 * writeToParcel and the Parcel constructor must keep exactly the same field order.
 */
package com.kakao.channel.media;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.kakao.base.compatibility.KeepClassFromProguard;
import com.kakao.base.log.Logger;
import com.kakao.channel.media.image.crop.ImageCropType;
import com.kakao.channel.ui.widget.StickerBox;
import com.kakao.channel.ui.widget.StickerBoxParcel;
import com.kakao.channel.ui.widget.TextBoxParcel;

import java.util.ArrayList;

public class ImageEditInfo implements Parcelable, KeepClassFromProguard {
    private Uri uri;
    private int width;
    /**
     * Null means no crop, and isCrop() is derived from this field.
     */
    private Rect cropRect;
    private int orientation;
    private String filterId;
    private float filterIntensity;
    /**
     * Only stored, logged and parcelled in this class.
     */
    private String preprocessed;
    /**
     * Size of the sticker editor view, zero until setStickerViewEditorSize is called.
     */
    private int stickerViewEditorWidth = 0;
    private int stickerViewEditorHeight = 0;
    /**
     * Both overlay lists start empty. The getters return these same lists, so changes callers make
     * to them show up here.
     */
    private ArrayList<StickerBoxParcel> stickerImageList = new ArrayList<StickerBoxParcel>();
    private ArrayList<TextBoxParcel> textImageList = new ArrayList<TextBoxParcel>();
    /**
     * Written and read only by the parcel code, and isCrop() does not use it.
     */
    private boolean isCrop = false;
    /**
     * Defaults to ORIGINAL. It becomes null after setCropType(null) or after reading a parcel that
     * carries -1.
     */
    private ImageCropType cropType = ImageCropType.ORIGINAL;

    public ImageEditInfo() {
    }

    /**
     * Leaves both overlay lists empty.
     */
    public ImageEditInfo(Uri uri, int width, Rect cropRect, int orientation, String filterId, float filterIntensity, String preprocessed) {
        init(uri, width, cropRect, orientation, filterId, filterIntensity, preprocessed);
    }

    /**
     * A box whose parcel is null, or of any type other than the two overlay types, is skipped. For
     * example, one sticker box and one text box leave one entry in each list. The list argument
     * must not be null.
     */
    public ImageEditInfo(Uri uri, int width, Rect cropRect, int orientation, String filterId, float filterIntensity, ArrayList<StickerBox> stickerImageList, String preprocessed) {
        init(uri, width, cropRect, orientation, filterId, filterIntensity, preprocessed);
        for (StickerBox item : stickerImageList) {
            Parcelable parcelable = item.getParcel();
            if (parcelable != null) {
                if (parcelable instanceof StickerBoxParcel) {
                    this.stickerImageList.add((StickerBoxParcel) parcelable);
                } else if (parcelable instanceof TextBoxParcel) {
                    this.textImageList.add((TextBoxParcel) parcelable);
                }
            }
        }
    }

    private void init(Uri uri, int width, Rect cropRect, int orientation, String filterId, float filterIntensity, String preprocessed) {
        this.uri = uri;
        this.width = width;
        this.cropRect = cropRect;
        this.orientation = orientation;
        this.filterId = filterId;
        this.filterIntensity = filterIntensity;
        this.preprocessed = preprocessed;
        Logger.d("---------PRE_PROCESSED:" + preprocessed);
        // uri must be non-null here, because its toString is logged.
        Logger.d("---------PRE_PROCESSED_URI:" + uri.toString());
    }

    /**
     * Builds one new StickerBox per stored sticker parcel, in list order. Returns an empty list
     * when there are none.
     */
    public ArrayList<StickerBox> createStickerImageList() {
        ArrayList<StickerBox> list = new ArrayList<StickerBox>(stickerImageList.size());
        for (int i = 0; i < stickerImageList.size(); i++) {
            StickerBoxParcel mbitmapId = stickerImageList.get(i);
            list.add(new StickerBox(mbitmapId));
        }
        return list;
    }

    /**
     * Text overlays also come back as StickerBox objects, each built from its text parcel.
     */
    public ArrayList<StickerBox> createTextImageList() {
        ArrayList<StickerBox> list = new ArrayList<StickerBox>(textImageList.size());
        for (TextBoxParcel text : textImageList) {
            list.add(new StickerBox(text));
        }
        return list;
    }

    /**
     * True whenever a crop rectangle is set, whatever the isCrop field holds.
     */
    public boolean isCrop() {
        return cropRect != null;
    }

    public Uri getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getFilterId() {
        return filterId;
    }

    public float getFilterIntensity() {
        return filterIntensity;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<StickerBoxParcel> getStickerImageList() {
        return stickerImageList;
    }

    public ArrayList<TextBoxParcel> getTextImageList() {
        return textImageList;
    }

    public String getPreprocessed() {
        return preprocessed;
    }

    @Override
    public String toString() {
        // Text overlays, the isCrop field and the crop type are not part of this text.
        return "ImageEditInfo{" +
                "uri=" + uri +
                ", width=" + width +
                ", cropRect=" + cropRect +
                ", orientation=" + orientation +
                ", filterId='" + filterId + '\'' +
                ", filterIntensity=" + filterIntensity +
                ", preprocessed='" + preprocessed + '\'' +
                ", stickerViewEditorWidth=" + stickerViewEditorWidth +
                ", stickerViewEditorHeight=" + stickerViewEditorHeight +
                ", stickerImageList=" + stickerImageList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads fields back in this exact order, so any change here must be
        // mirrored there.
        dest.writeParcelable(this.uri, flags);
        dest.writeInt(this.width);
        dest.writeParcelable(this.cropRect, flags);
        dest.writeInt(this.orientation);
        dest.writeString(this.filterId);
        dest.writeFloat(this.filterIntensity);
        dest.writeString(this.preprocessed);
        dest.writeInt(this.stickerViewEditorWidth);
        dest.writeInt(this.stickerViewEditorHeight);
        dest.writeTypedList(stickerImageList);
        dest.writeTypedList(textImageList);
        // The boolean goes over as a single byte, 1 or 0.
        dest.writeByte(this.isCrop ? (byte) 1 : (byte) 0);
        // The crop type travels as its enum ordinal, with -1 standing for null. The writing and
        // reading sides must therefore share the same ImageCropType constant order.
        dest.writeInt(this.cropType == null ? -1 : this.cropType.ordinal());
    }

    protected ImageEditInfo(Parcel in) {
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.width = in.readInt();
        this.cropRect = in.readParcelable(Rect.class.getClassLoader());
        this.orientation = in.readInt();
        this.filterId = in.readString();
        this.filterIntensity = in.readFloat();
        this.preprocessed = in.readString();
        this.stickerViewEditorWidth = in.readInt();
        this.stickerViewEditorHeight = in.readInt();
        // createTypedArrayList gives back null only when a null list was written, and
        // writeToParcel here always writes a list.
        this.stickerImageList = in.createTypedArrayList(StickerBoxParcel.CREATOR);
        this.textImageList = in.createTypedArrayList(TextBoxParcel.CREATOR);
        this.isCrop = in.readByte() != 0;
        int tmpCropType = in.readInt();
        // -1 restores null. Any other value indexes values() directly, so a number out of range
        // throws.
        this.cropType = tmpCropType == -1 ? null : ImageCropType.values()[tmpCropType];
    }

    public static final Creator<ImageEditInfo> CREATOR = new Creator<ImageEditInfo>() {
        public ImageEditInfo createFromParcel(Parcel source) {
            return new ImageEditInfo(source);
        }

        public ImageEditInfo[] newArray(int size) {
            return new ImageEditInfo[size];
        }
    };

    /**
     * Only stored, read back and parcelled; nothing in this class scales overlays with it.
     */
    public void setStickerViewEditorSize(int stickerViewEditorWidth, int stickerViewEditorHeight) {
        this.stickerViewEditorWidth = stickerViewEditorWidth;
        this.stickerViewEditorHeight = stickerViewEditorHeight;
    }

    public int getStickerViewEditorWidth() {
        return stickerViewEditorWidth;
    }

    public int getStickerViewEditorHeight() {
        return stickerViewEditorHeight;
    }

    /**
     * Setting null makes isCrop() return false.
     */
    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public void setFilterIntensity(float filterIntensity) {
        this.filterIntensity = filterIntensity;
    }

    public void setCropType(ImageCropType cropType) {
        this.cropType = cropType;
    }

    public ImageCropType getCropType() {
        return cropType;
    }
}
