/*
 * Carries a text box's transform (rotation, x/y scale, x/y offset), its text, its color and a file
 * path through a Parcel, for example inside a Bundle or Intent extra. writeToParcel and the Parcel
 * constructor work as a pair, and CREATOR is the entry point the platform uses to rebuild
 * instances.
 */
package com.kakao.channel.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

public class TextBoxParcel implements android.os.Parcelable {
    public float rotate = 0, scaleX = 1, scaleY = 1, dx = 0, dy = 0;
    public int color;
    public String filePath;
    public String text;

    public TextBoxParcel(float rotate, float scaleX, float scaleY, float dx, float dy, String text, int color, String filePath) {
        this.rotate = rotate;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.dx = dx;
        this.dy = dy;
        this.text = text;
        this.color = color;
        this.filePath = filePath;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(rotate);
        parcel.writeFloat(scaleX);
        parcel.writeFloat(scaleY);
        parcel.writeFloat(dx);
        parcel.writeFloat(dy);
        parcel.writeString(text);
        parcel.writeInt(color);
        parcel.writeString(filePath);
    }

    public static final Parcelable.Creator<TextBoxParcel> CREATOR = new Creator<TextBoxParcel>() {
        @Override
        public TextBoxParcel createFromParcel(Parcel parcel) {
            return new TextBoxParcel(parcel);
        }

        @Override
        public TextBoxParcel[] newArray(int i) {
            return new TextBoxParcel[i];
        }
    };

    protected TextBoxParcel(Parcel parcel) {
        rotate = parcel.readFloat();
        scaleX = parcel.readFloat();
        scaleY = parcel.readFloat();
        dx = parcel.readFloat();
        dy = parcel.readFloat();
        text = parcel.readString();
        color = parcel.readInt();
        filePath = parcel.readString();
    }
}
