/*
 * Describes a media bucket by numeric id, display name and media count, and carries it across
 * Parcels. Equality and hash use only the id, so two buckets with the same id but different names
 * or counts are equal. Parcelling writes all three fields into one Bundle under the public key
 * constants, and the creator reads them back from that Bundle.
 */
package com.kakao.channel.media;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Bucket implements Parcelable {
    public static final String BUCKET_ID = "bucket.id";
    public static final String BUCKET_NAME = "bucket.name";
    public static final String BUCKET_MEDIACOUNT = "bucket.mediacount";
    public static final int ALL_BUCKET_ID = -1;

    public int id;
    public String name;
    public int mediaCount = 0;

    public Bucket() {
    }

    public Bucket(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Bucket)) {
            return false;
        }

        Bucket that = (Bucket) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, which matches equals comparing only ids.
        return id;
    }

    @Override
    public String toString() {
        return "Bucket{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", mediaCount=" + mediaCount +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Because the fields are wrapped in a Bundle, the reading side must use readBundle, as
        // CREATOR does.
        Bundle b = new Bundle();
        b.putInt(BUCKET_ID, id);
        b.putString(BUCKET_NAME, name);
        b.putInt(BUCKET_MEDIACOUNT, mediaCount);

        dest.writeBundle(b);
    }

    public static final Creator<Bucket> CREATOR = new Creator<Bucket>() {
        @Override
        public Bucket createFromParcel(Parcel source) {
            Bundle b = source.readBundle();
            // The class loader is set on the bundle before any value is read from it.
            b.setClassLoader(Bucket.class.getClassLoader());

            // Missing keys read as 0 for the ints and null for the name.
            int id = b.getInt(BUCKET_ID);
            String name = b.getString(BUCKET_NAME);
            int mediaCount = b.getInt(BUCKET_MEDIACOUNT);

            Bucket bucket = new Bucket(id, name);
            bucket.mediaCount = mediaCount;

            return bucket;
        }

        @Override
        public Bucket[] newArray(int size) {
            return new Bucket[size];
        }
    };
}
