/*
 * Represents one picked media item (image, GIF or video), located either by a file path or by a
 * Uri, with metadata such as mime type, orientation, duration, thumbnail, size and caption. Static
 * factories and chained constructors fill the fields. The path-based constructors also derive a
 * file Uri from the path, while the Uri-based ones leave mediaPath null. A Builder copies its
 * fields onto a fresh instance as they are. equals and hashCode identify an item by mediaPath when
 * it is non-empty, otherwise by uri, and Parcelable support writes and reads the fields in one
 * fixed order.
 */
package com.kakao.channel.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.kakao.base.model.BaseModel;
import com.kakao.channel.common.util.MediaUtils;

import java.io.File;

/**
 * Media 이미지를 나타내는 클래스.
 * Local 이미지의 경우 uri로 내용을 특정한다.
 */
public class MediaItem extends BaseModel implements Parcelable {
    /**
     * Holds either a local file path or an http(s) URL; getUri parses the URL form instead of
     * returning the uri field.
     */
    public String mediaPath;
    public long id;
    public int orientation = 0;
    public long durationMillis = 0;
    public String thumbnailPath;
    public boolean broken = false;
    public Bucket bucket;
    public long dateTaken;

    public String mimeType;
    public int size;
    /**
     * Returned by getDisplayImagePath for items that are neither GIFs nor videos; nothing in this
     * class sets it except the Builder and the Parcel.
     */
    public String preprocessed;
    /**
     * Set to true only by the createCamVideoItem factories or the Builder.
     */
    public boolean isFromVideoCam;
    public String caption;

    /**
     * Derived as a file Uri from the path in the path constructors, or set directly by the Uri
     * constructor, the Builder or the Parcel.
     */
    public Uri uri;



    public static MediaItem createImageItem(File imageFile) {
        return new MediaItem(
                -1,
                "image/*",
                imageFile.getAbsolutePath(),
                0,
                (int)imageFile.length());
    }

    /**
     * Goes through the path constructor, so the given path is also turned into a file Uri.
     */
    public static MediaItem createVideoItem(String relatePath, String thumbnailPath, int durationMillis) {
        return new MediaItem("video/mp4", relatePath, thumbnailPath, durationMillis);
    }

    /**
     * The Uri variant leaves mediaPath null, so equals and hashCode fall back to the uri.
     */
    public static MediaItem createVideoItem(Uri uri, String thumbnailPath, int durationMillis) {
        return new MediaItem("video/mp4", uri, thumbnailPath, durationMillis);
    }

    /**
     * Same as the matching createVideoItem, but the item is flagged as coming from the video
     * camera.
     */
    public static MediaItem createCamVideoItem(String path, String thumbnailPath, int durationMillis) {
        MediaItem camVideoItem = createVideoItem(path, thumbnailPath, durationMillis);
        camVideoItem.isFromVideoCam = true;
        return camVideoItem;
    }

    public static MediaItem createCamVideoItem(Uri uri, String thumbnailPath, int durationMillis) {
        MediaItem camVideoItem = createVideoItem(uri, thumbnailPath, durationMillis);
        camVideoItem.isFromVideoCam = true;
        return camVideoItem;
    }

    /**
     * A GIF uses its own path as the thumbnail and has zero duration.
     */
    public static MediaItem createGifItem(String path) {
        return new MediaItem("image/gif", path, path, 0);
    }

    /**
     * Uses mediaPath as the thumbnail path as well.
     */
    public static MediaItem createMediaItem(String mimeType, String mediaPath){
        return new MediaItem(mimeType, mediaPath);
    }

    public static MediaItem createMediaItem(String mimeType, String absolutePath, String relatePath){
        return new MediaItem(mimeType, absolutePath, relatePath);
    }

    public static MediaItem createMediaItem(String mimeType, long id, String absolutePath, int orientation, int size) {
        return new MediaItem(id, mimeType, absolutePath, orientation, size);
    }

    public MediaItem() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one side must be
     * mirrored on the other or later fields are read from the wrong bytes.
     */
    private MediaItem(Parcel in) {
        mediaPath = in.readString();
        id = in.readLong();
        orientation = in.readInt();
        durationMillis = in.readLong();
        thumbnailPath = in.readString();
        broken = in.readByte() != 0;
        bucket = in.readParcelable(Bucket.class.getClassLoader());
        dateTaken = in.readLong();
        mimeType = in.readString();
        size = in.readInt();
        preprocessed = in.readString();
        isFromVideoCam = in.readByte() != 0;
        caption = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public MediaItem(String mimeType, String absolutePath) {
        this(mimeType, absolutePath, absolutePath);
    }


    public MediaItem(String mimeType, String absolutePath, String thumbnailPath) {
        this(mimeType, absolutePath, thumbnailPath, 0);
    }

    /**
     * The file Uri is built only when absolutePath is neither null nor empty; otherwise uri stays
     * null.
     */
    public MediaItem(String mimeType, String absolutePath, String thumbnailPath, long durationMillis) {
        this.mimeType = mimeType;
        this.mediaPath = absolutePath;
        this.thumbnailPath = thumbnailPath;
        this.durationMillis = durationMillis;
        if (!TextUtils.isEmpty(absolutePath)) {
            uri = Uri.fromFile(new File(absolutePath));
        }
    }

    /**
     * mediaPath stays null here, so getUri returns this uri as given.
     */
    public MediaItem(String mimeType, Uri uri, String thumbnailPath, long durationMillis) {
        this.mimeType = mimeType;
        this.uri = uri;
        this.thumbnailPath = thumbnailPath;
        this.durationMillis = durationMillis;
    }

    /**
     * Delegates to the two-argument constructor, so thumbnailPath equals path and uri is derived
     * from it before id, orientation and size are set.
     */
    public MediaItem(long id, String mimeType, String path, int orientation, int size) {
        this(mimeType, path);
        this.id = id;
        this.orientation = orientation;
        this.size = size;
    }

    /**
     * Unlike the path constructors, the Builder derives nothing: uri is only what setUri gave,
     * even when mediaPath is set, and caption is not among its fields.
     */
    public static class Builder {
        public String mediaPath;
        public long id;
        public int orientation = 0;
        public long durationMillis = 0;
        public String thumbnailPath;
        public boolean broken;
        public Bucket bucket;
        public long dateTaken;
        public String mimeType;
        public int size;
        public String preprocessed;
        public boolean isFromVideoCam;
        private Uri uri;

        /**
         * Copies each Builder field onto a new no-argument instance; caption is left null.
         */
        public MediaItem build() {
            MediaItem mediaItem = new MediaItem();
            mediaItem.mediaPath = mediaPath;
            mediaItem.id = id;
            mediaItem.orientation = orientation;
            mediaItem.durationMillis = durationMillis;
            mediaItem.thumbnailPath = thumbnailPath;
            mediaItem.broken = broken;
            mediaItem.bucket = bucket;
            mediaItem.dateTaken = dateTaken;
            mediaItem.mimeType = mimeType;
            mediaItem.size = size;
            mediaItem.preprocessed = preprocessed;
            mediaItem.isFromVideoCam = isFromVideoCam;
            mediaItem.uri = uri;
            return mediaItem;
        }

        public Builder setMediaPath(String mediaPath) {
            this.mediaPath = mediaPath;
            return this;
        }

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setDurationMillis(long durationMillis) {
            this.durationMillis = durationMillis;
            return this;
        }

        public Builder setThumbnailPath(String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
            return this;
        }

        public Builder setBroken(boolean broken) {
            this.broken = broken;
            return this;
        }

        public Builder setBucket(Bucket bucket) {
            this.bucket = bucket;
            return this;
        }

        public Builder setDateTaken(long dateTaken) {
            this.dateTaken = dateTaken;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setPreprocessed(String preprocessed) {
            this.preprocessed = preprocessed;
            return this;
        }

        public Builder setFromVideoCam(boolean fromVideoCam) {
            isFromVideoCam = fromVideoCam;
            return this;
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }
    }

    /**
     * Returns the Uri as a string for GIFs and videos, and the preprocessed path for everything
     * else. GIFs show the source rather than the preprocessed copy.
     */
    public String getDisplayImagePath() {
        // The GIF check runs first so a GIF shows its source Uri rather than the preprocessed
        // copy.
        if (isGif()) {
            return uri == null ? null : uri.toString();//gif는 원본을 보여줌.
        }
        if (isVideo()) {
            return uri == null ? null : uri.toString();
        }
        // May be null if preprocessed was never set.
        return preprocessed;
    }

    public boolean findEquals(ImageEditInfo imageEditInfo) {
        if (imageEditInfo == null) return false;

        String path = getUri() == null ? null : getUri().getPath();
        String editingImagePath = null;
        if (imageEditInfo.getUri() != null && imageEditInfo.getUri().getPath() != null) {
            editingImagePath = imageEditInfo.getUri().getPath();
        }
        if (path != null && editingImagePath != null) {
            return path.equals(editingImagePath);
        }
        return false;
    }

    public boolean isImage() {
        return mimeType.matches("image/.*");
    }
    public boolean isGif() {
        return MediaUtils.isGif(mimeType);
    }

    public boolean isVideo() {
        return mimeType.matches("video/.*");
    }

    public Uri getUri() {
        if (mediaPath!= null && (mediaPath.startsWith("http://") || mediaPath.startsWith("https://") || mediaPath.startsWith("HTTP://") || mediaPath.startsWith("HTTPS://"))) {
            return Uri.parse(mediaPath);
        }
        else {
            return uri;
        }
    }
    @Override
    public String toString() {
        return "MediaItem{" +
                "mediaPath='" + mediaPath + '\'' +
                ", id=" + id +
                ", orientation=" + orientation +
                ", durationMillis=" + durationMillis +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", broken=" + broken +
                ", bucket=" + bucket +
                ", dateTaken=" + dateTaken +
                ", mimeType='" + mimeType + '\'' +
                ", size=" + size +
                ", preprocessed='" + preprocessed + '\'' +
                ", isFromVideoCam=" + isFromVideoCam +
                ", caption='" + caption + '\'' +
                ", uri='" + uri + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MediaItem)) {
            return false;
        }
        // The identity key is mediaPath when non-empty, else uri; e.g. two items with the same
        // path but different mime types are equal.
        Object thisValue = !TextUtils.isEmpty(mediaPath) ? mediaPath : uri;
        Object thatValue = !TextUtils.isEmpty(((MediaItem) object).mediaPath) ? ((MediaItem) object).mediaPath : ((MediaItem) object).uri;
        return thisValue.equals(thatValue);
    }

    @Override
    public int hashCode() {
        // Uses the same key choice as equals so equal items hash alike.
        return !TextUtils.isEmpty(mediaPath) ? mediaPath.hashCode() : uri.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaPath);
        dest.writeLong(id);
        dest.writeInt(orientation);
        dest.writeLong(durationMillis);
        dest.writeString(thumbnailPath);
        dest.writeByte((byte) (broken ? 1 : 0));
        // bucket is written with flags 0, while uri is written with PARCELABLE_WRITE_RETURN_VALUE.
        dest.writeParcelable(bucket, 0);
        dest.writeLong(dateTaken);
        dest.writeString(mimeType);
        dest.writeInt(size);
        dest.writeString(preprocessed);
        dest.writeByte((byte) (isFromVideoCam ? 1 : 0));
        dest.writeString(caption);
        dest.writeParcelable(uri, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    public String getMediaPath() {
        return mediaPath;
    }

    /**
     * Lets Parcel and Bundle rebuild items through the private Parcel constructor.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
