/*
 * Lists the crop aspect ratios. Each ratio has a fixed int code that serves as its Gson name, its
 * Parcel form and its key in a lookup map. fromInt turns a code back into a constant, and getRatio
 * gives the width and height parts of the ratio.
 */
package com.kakao.channel.media.image.crop;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * 이미지 크롭시 자르기 비율.
 */
public enum ImageCropType implements Parcelable {
    @SerializedName("-1")
    NONE(-1),

    @SerializedName("0")
    ORIGINAL(0),

    @SerializedName("1")
    FREE(1),

    @SerializedName("2")
    SQUARE(2),                      // Square              : 1:1

    @SerializedName("3")
    VERTICAL_RECTANGLE(3),          // Vertical rectangle  : 3:4

    @SerializedName("4")
    HORIZONTAL_RECTANGLE(4),        // Horizontal rectangle: 4:3

    @SerializedName("5")
    MESSAGE_RECTANGLE(5);           // Message rectangle   : 1:1.1


    final int value;
    /**
     * Filled once in the static block from values(), so each code maps to exactly one constant.
     */
    private static final Map<Integer, ImageCropType> intToTypeMap = new HashMap<Integer, ImageCropType>();

    static {
        ImageCropType[] values = ImageCropType.values();
        for (ImageCropType type : values) {
            intToTypeMap.put(type.value, type);
        }
    }

    /**
     * Example: fromInt(4) gives HORIZONTAL_RECTANGLE, while fromInt(7), or any other unlisted
     * code, gives NONE rather than null.
     */
    public static ImageCropType fromInt(int i) {
        ImageCropType type = intToTypeMap.get(i);
        if (type == null) {
            return ImageCropType.NONE;
        }
        return type;
    }

    ImageCropType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns {width, height}. NONE, ORIGINAL and FREE get {0, 0} because a new float array starts
     * zeroed, and MESSAGE_RECTANGLE gives {1, 1.1}.
     */
    public float[] getRatio() {
        float[] ratio = new float[2];

        if (value == ImageCropType.SQUARE.value) {
            ratio[0] = 1;
            ratio[1] = 1;
        } else if (value == ImageCropType.VERTICAL_RECTANGLE.value) {
            ratio[0] = 3;
            ratio[1] = 4;
        } else if (value == ImageCropType.HORIZONTAL_RECTANGLE.value) {
            ratio[0] = 4;
            ratio[1] = 3;
        } else if (value == ImageCropType.MESSAGE_RECTANGLE.value) {
            ratio[0] = 1f;
            ratio[1] = 1.1f;
        }

        return ratio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the int code is written. createFromParcel maps it back through fromInt, so
        // unparcelling yields the same constant instance.
        dest.writeInt(this.value);
    }

    public static final Creator<ImageCropType> CREATOR = new Creator<ImageCropType>() {
        @Override
        public ImageCropType createFromParcel(Parcel source) {
            int type = source.readInt();
            return ImageCropType.fromInt(type);
        }

        @Override
        public ImageCropType[] newArray(int size) {
            return new ImageCropType[size];
        }
    };
}
