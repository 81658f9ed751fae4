/*
 * Holds one filter choice (an id that starts as the original-image filter, an intensity starting
 * at 1.0, a sample resource id, an optional sample bitmap and a label) and carries it between
 * components through Android Parcels. writeToParcel and readSource handle the fields in the same
 * fixed order, so they must be changed together. CREATOR rebuilds instances through the Parcel
 * constructor, which delegates to readSource.
 */
package com.kakao.channel.media.filter;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import net.daum.mf.imagefilter.FilterId;

/**
 * 필터 정보
 */
public class Filter implements Parcelable {
    private String id = FilterId.ORIGINAL;
    private int videoId = 0;
    private float intentsity = 1.0f;
    private int sampleResId;
    private Bitmap sampleImage = null;
    private String label;

    public Filter() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, intentsity, sampleResId,
     * sampleImage, label. A null Parcel leaves every field at its default.
     */
    private void readSource(Parcel in) {
        if (in == null)
            return;
        id = in.readString();
        intentsity = in.readFloat();
        sampleResId = in.readInt();
        // The Bitmap class loader lets readParcelable rebuild the sample image; if a null bitmap
        // was written, null comes back.
        ClassLoader classLoader = Bitmap.class.getClassLoader();
        sampleImage = (Bitmap) in.readParcelable(classLoader);
        label = in.readString();
    }

    public String getId() {
        return id;
    }

    public float getIntentsity() {
        return intentsity;
    }

    public String getLabel() {
        return label;
    }

    public Bitmap getSampleImage() {
        return sampleImage;
    }

    public int getSampleResId() {
        return sampleResId;
    }

    public int getVideoId() {
        return videoId;
    }

    /**
     * Only drops this object's reference to the sample image; it does not call recycle on the
     * bitmap itself.
     */
    public void recycleBitmaps() {
        sampleImage = null;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntentsity(float intentsity) {
        this.intentsity = intentsity;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSampleImage(Bitmap sampleImage) {
        this.sampleImage = sampleImage;
    }

    public void setSampleResId(int sampleResId) {
        this.sampleResId = sampleResId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    @Override
    public String toString() {
        return "Filter{" +
                "id='" + id + '\'' +
                ", videoId=" + videoId +
                ", intentsity=" + intentsity +
                ", sampleResId=" + sampleResId +
                ", sampleImage=" + sampleImage +
                ", label='" + label + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in readSource; a field added or moved on one side
        // shifts every later field on the other.
        dest.writeString(id);
        dest.writeFloat(intentsity);
        dest.writeInt(sampleResId);
        dest.writeParcelable(sampleImage, flags);
        dest.writeString(label);
    }

    public Filter(Parcel in) {
        readSource(in);
    }

    public static final Parcelable.Creator<Filter> CREATOR = new Parcelable.Creator<Filter>() {

        @Override
        public Filter createFromParcel(Parcel source) {
            return new Filter(source);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };


}
