/*
 * Carries a video Uri, a start/end pair, a thumbnail path and an edited file path between Android
 * components as a Parcelable; writeToParcel and CREATOR must handle the same five fields in the
 * same order.
 */
package com.kakao.channel.media.video;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class VideoBaseEditInfo implements Parcelable {
    /**
     * Intent extra key, prefixed with the fully qualified class name.
     */
    public static final String EXTRA_KEY_VIDEO_EDIT_INFO = VideoBaseEditInfo.class.getName() + "KEY_VIDEO_EDIT_INFO";

    public static final Parcelable.Creator<VideoBaseEditInfo> CREATOR = new Parcelable.Creator<VideoBaseEditInfo>() {
        @Override
        public VideoBaseEditInfo createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes: uri, start, end, thumbnailPath, editedPath;
            // changing the order on one side only garbles every field after the change.
            final Uri uri = in.readParcelable(VideoBaseEditInfo.class.getClassLoader());
            final int start = in.readInt();
            final int end = in.readInt();
            final String thumbnailPath = in.readString();
            final String editedPath = in.readString();
            final VideoBaseEditInfo videoEditInfo = new VideoBaseEditInfo();
            videoEditInfo.uri = uri;
            videoEditInfo.start = start;
            videoEditInfo.end = end;
            videoEditInfo.thumbnailPath = thumbnailPath;
            videoEditInfo.editedPath = editedPath;
            return videoEditInfo;
        }

        @Override
        public VideoBaseEditInfo[] newArray(int size) {
            return new VideoBaseEditInfo[size];
        }
    };

    public Uri uri = null;
    public int start = 0;
    /**
     * With start 0 and end Integer.MAX_VALUE, a fresh instance spans from zero up to the largest
     * int until a caller narrows it.
     */
    public int end = Integer.MAX_VALUE;
    public String thumbnailPath = null;

    public String editedPath = null;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, 0);
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeString(thumbnailPath);
        dest.writeString(editedPath);
    }
}
