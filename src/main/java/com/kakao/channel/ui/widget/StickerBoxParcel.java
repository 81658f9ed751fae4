/*
 * Carries a sticker's id and transform through a Parcel; StickerBox.getParcel builds it and
 * StickerBox's matching constructor restores it. Reads are positional, so writeToParcel and the
 * Parcel constructor must keep the same order: id, rotate, scaleX, scaleY, dx, dy.
 */
package com.kakao.channel.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

public class StickerBoxParcel implements Parcelable {


    public String id;
    public float rotate = 0.0f;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float dx = 0.0f;
    public float dy = 0.0f;


    public StickerBoxParcel(String id, float rotate, float scaleX, float scaleY, float dx, float dy){
        this.id = id;
        this.rotate = rotate;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.dx = dx;
        this.dy = dy;
    }

    /**
     * Must read in exactly the order writeToParcel writes.
     */
    protected StickerBoxParcel(Parcel in) {
        id = in.readString();
        rotate = in.readFloat();
        scaleX = in.readFloat();
        scaleY = in.readFloat();
        dx = in.readFloat();
        dy = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeFloat(rotate);
        dest.writeFloat(scaleX);
        dest.writeFloat(scaleY);
        dest.writeFloat(dx);
        dest.writeFloat(dy);
    }

    /**
     * The framework looks up this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<StickerBoxParcel> CREATOR = new Creator<StickerBoxParcel>() {
        @Override
        public StickerBoxParcel createFromParcel(Parcel in) {
            return new StickerBoxParcel(in);
        }

        @Override
        public StickerBoxParcel[] newArray(int size) {
            return new StickerBoxParcel[size];
        }
    };
}
