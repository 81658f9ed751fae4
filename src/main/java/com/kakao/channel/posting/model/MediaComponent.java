/*
 * Media-area components that wrap a MediaItem under a fixed id, with image, GIF and video
 * variants. Equality and hashing use the id and the MediaItem, and init marks a component PREPARED
 * at once. getAttachment turns a component into a MediaPostingModel, and once setSent has been
 * called and the item's path is an http or https URL, it records that path as the uploaded URI.
 * Each variant writes its own Parcel layout (id, item, any edit info, sent flag, then state
 * ordinal), and its private Parcel constructor must read the same fields in the same order.
 */
package com.kakao.channel.posting.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import com.google.gson.annotations.SerializedName;
import com.kakao.channel.media.ImageEditInfo;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.media.video.VideoBaseEditInfo;

/**
 * 글 작성화면의 미디어 Area의 컴포넌트를 나타낸다.
 *
 */
abstract public class MediaComponent extends EssentialComponent<MediaItem> {

    public static final String IMAGE_WILDCARD_MIMETYPE = "image/.*";
    public static final String IMAGE_GIF_MIMETYPE = "image/gif";
    public static final String VIDEO_WILDCARD_MIMETYPE = "video/.*";

    final long id;
    /**
     * Gson writes and reads the item under the JSON key "object", matching getObject.
     */
    @SerializedName("object")
    final MediaItem mediaItem;
    /**
     * False at construction; it becomes true only through setSent and is carried across
     * parcelling.
     */
    boolean sent;

    public MediaComponent(long id, MediaItem mediaItem) {
        this.id = id;
        this.mediaItem = mediaItem;
        sent = false;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both the id and the MediaItem match; a different variant with the same
        // id and item also counts as equal, since only MediaComponent is checked.
        return o instanceof MediaComponent && id == ((MediaComponent) o).id && mediaItem.equals(((MediaComponent) o).mediaItem);
    }

    @Override
    public PostingAttachment getAttachment() {
        final MediaPostingModel model = MediaPostingModel.create(id, mediaItem);
        // URLUtil.isNetworkUrl accepts only http and https paths, so a sent item whose path is
        // still local gets no uploaded URI.
        if (isSent() && URLUtil.isNetworkUrl(mediaItem.mediaPath)) {
            model.setUploadedMediaUri(mediaItem.mediaPath);
        }
        return model;
    }

    @Override
    public String getThumbnailPath() {
        // Returns null when there is no MediaItem instead of throwing.
        return mediaItem == null ? null :mediaItem.thumbnailPath;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 17;
        // Folds the 64-bit id into an int by XOR of its high and low halves; for id 5 the result
        // becomes 31 * 17 + 5 = 532 before the item's hash is mixed in.
        result = prime * result + (int) (id ^ (id >>> 32));
        result = prime * result + (mediaItem == null ? 0 : mediaItem.hashCode());
        return result;
    }

    @Override
    public void init() {
        // Media components need no preparation work, so init goes straight to PREPARED.
        setState(State.PREPARED);
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent() {
        sent = true;
    }

    @Override public MediaItem getObject() {
        return mediaItem;
    }

    public static class ImageComponent extends MediaComponent implements Parcelable {
        public static final Parcelable.Creator<ImageComponent> CREATOR = new Parcelable.Creator<ImageComponent>() {
            @Override
            public ImageComponent createFromParcel(Parcel in) {
                return new ImageComponent(in);
            }

            @Override
            public ImageComponent[] newArray(int size) {
                return new ImageComponent[size];
            }
        };
        private final ImageEditInfo imageEditInfo;

        @Override
        public PostingAttachment getAttachment() {
            // Same as the base attachment, but also carries the image edit info onto the posting
            // model.
            final MediaPostingModel model = MediaPostingModel.create(id, mediaItem);
            model.setImageEditInfo(imageEditInfo);
            if (isSent() && URLUtil.isNetworkUrl(mediaItem.mediaPath)) {
                model.setUploadedMediaUri(mediaItem.mediaPath);
            }
            return model;
        }

        public ImageEditInfo getImageEditInfo() {
            return imageEditInfo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeParcelable(mediaItem, flags);
            dest.writeParcelable(imageEditInfo, flags);
            dest.writeByte(sent ? (byte) 1 : (byte) 0);
            // Writes -1 for a null state so the reader can restore null; otherwise it writes the
            // ordinal, which stays valid only while State's constant order is unchanged.
            dest.writeInt(this.state == null ? -1 : this.state.ordinal());
        }

        public ImageComponent(long id, MediaItem mediaItem, ImageEditInfo imageEditInfo) {
            super(id, mediaItem);
            this.imageEditInfo = imageEditInfo;
            // Copies the edit info's preprocessed value onto the given MediaItem, so any other
            // holder of that item sees the change.
            if (imageEditInfo != null) mediaItem.preprocessed = imageEditInfo.getPreprocessed();
        }

        private ImageComponent(Parcel in) {
            // Id and MediaItem are read first because the super constructor needs them, matching
            // the first two writes in writeToParcel.
            super(in.readLong(), (MediaItem) in.readParcelable(MediaItem.class.getClassLoader()));
            this.imageEditInfo = in.readParcelable(ImageEditInfo.class.getClassLoader());
            this.sent = in.readByte() != 0;
            final int stateOrdinal = in.readInt();
            // An ordinal past the end of State would throw ArrayIndexOutOfBoundsException here.
            this.state = stateOrdinal == -1 ? null : State.values()[stateOrdinal];
        }
    }

    public static class GifComponent extends MediaComponent implements Parcelable {
        public static final Parcelable.Creator<GifComponent> CREATOR = new Parcelable.Creator<GifComponent>() {
            @Override
            public GifComponent createFromParcel(Parcel in) {
                return new GifComponent(in);
            }

            @Override
            public GifComponent[] newArray(int size) {
                return new GifComponent[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            // GIF parcels have no edit info, so the sent byte follows the MediaItem directly.
            dest.writeParcelable(mediaItem, 0);
            dest.writeByte(sent ? (byte) 1 : (byte) 0);
            dest.writeInt(this.state == null ? -1 : this.state.ordinal());
        }

        public GifComponent(long id, MediaItem mediaItem) {
            super(id, mediaItem);
        }

        private GifComponent(Parcel in) {
            super(in.readLong(), (MediaItem) in.readParcelable(MediaItem.class.getClassLoader()));
            // Read order must match writeToParcel: the sent byte, then the state ordinal.
            this.sent = in.readByte() != 0;
            final int stateOrdinal = in.readInt();
            this.state = stateOrdinal == -1 ? null : State.values()[stateOrdinal];
        }
    }

    public static class VideoComponent extends MediaComponent implements Parcelable {
        public static final Parcelable.Creator<VideoComponent> CREATOR = new Parcelable.Creator<VideoComponent>() {
            @Override
            public VideoComponent createFromParcel(Parcel in) {
                return new VideoComponent(in);
            }

            @Override
            public VideoComponent[] newArray(int size) {
                return new VideoComponent[size];
            }
        };

        private final VideoBaseEditInfo videoEditInfo;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeParcelable(mediaItem, 0);
            // Edit info sits between the item and the sent flag, and the Parcel constructor reads
            // it from that same slot.
            dest.writeParcelable(videoEditInfo, 0);
            dest.writeByte(sent ? (byte) 1 : (byte) 0);
            dest.writeInt(this.state == null ? -1 : this.state.ordinal());
        }

        public VideoComponent(long id, MediaItem mediaItem, VideoBaseEditInfo videoEditInfo) {
            super(id, mediaItem);
            this.videoEditInfo = videoEditInfo;
        }

        private VideoComponent(Parcel in) {
            super(in.readLong(), (MediaItem) in.readParcelable(MediaItem.class.getClassLoader()));
            this.videoEditInfo = in.readParcelable(VideoBaseEditInfo.class.getClassLoader());
            this.sent = in.readByte() != 0;
            final int stateOrdinal = in.readInt();
            this.state = stateOrdinal == -1 ? null : State.values()[stateOrdinal];
        }

        public VideoBaseEditInfo getVideoEditInfo() {
            return videoEditInfo;
        }
    }
}
