/*
 * Holds media entries as three parallel lists (uri, thumbnail uri, caption) kept aligned by index.
 * It travels through a Parcel by writing each list as a Serializable, and the Parcel constructor
 * reached through CREATOR reads them back in the same order.
 */
package com.kakao.channel.article;

import android.os.Parcel;
import android.os.Parcelable;

import com.kakao.base.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class MediaMetaInfo extends BaseModel implements Parcelable {

    ArrayList<String> uris;
    ArrayList<String> thumbnailUris;
    ArrayList<String> captions;

    public MediaMetaInfo() {
        uris = new ArrayList<String>();
        thumbnailUris = new ArrayList<String>();
        captions = new ArrayList<String>();
    }

    /**
     * Appends to all three lists together, so index i in each list describes the same item. For
     * example, two calls leave every list with size 2.
     */
    public void addMetaInfo(String uri, String thumbnailUri, String caption) {
        uris.add(uri);
        thumbnailUris.add(thumbnailUri);
        captions.add(caption);
    }

    public List<String> getCaptions() {
        return captions;
    }

    public List<String> getThumbnailUris() {
        return thumbnailUris;
    }

    /**
     * Each getter returns the backing list itself, so edits made through it change this object.
     */
    public List<String> getUris() {
        return uris;
    }

    @Override
    public String toString() {
        return "MediaMetaInfo{" +
            "uris=" + uris +
            ", thumbnailUris=" + thumbnailUris +
            ", captions=" + captions +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order uris, thumbnails, captions must match the read order in the Parcel
        // constructor, or the lists come back swapped.
        dest.writeSerializable(uris);
        dest.writeSerializable(thumbnailUris);
        dest.writeSerializable(captions);
    }

    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {
        public MediaMetaInfo createFromParcel(Parcel in) {
            return new MediaMetaInfo(in);
        }

        public MediaMetaInfo[] newArray(int size) {
            return new MediaMetaInfo[size];
        }
    };

    /**
     * Reads the lists in the order writeToParcel wrote them.
     */
    public MediaMetaInfo(Parcel in) {
        uris = (ArrayList<String>) in.readSerializable();
        thumbnailUris = (ArrayList<String>) in.readSerializable();
        captions = (ArrayList<String>) in.readSerializable();
    }
}
