/*
 * Reads container metadata through the platform MediaMetadataRetriever and turns it into MediaInfo
 * values or a duration in microseconds. Each method opens its own retriever, sets a data source
 * from a path, a Uri or an app asset, extracts string metadata, parses it and releases the
 * retriever before returning, so no retriever outlives a call. Millisecond durations are
 * multiplied by 1000 throughout. The generic overloads pick the Uri or String version at run time
 * by checking the input's type. Failures are mostly printed and swallowed, giving 0 for a duration
 * or a MediaInfo whose remaining fields keep their initial values.
 */
package com.kakao.story.video;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.kakao.story.video.internal.util.SmartLog;

import java.io.IOException;

public class MediaInfoRetriever {
    private static final String TAG = MediaInfoRetriever.class.getSimpleName();


    /**
     * Fills duration and audio bit rate from a path. hasAudio is set to true even when reading
     * fails, so it does not show that the file really has audio.
     */
    public static MediaInfo getAudioBasicInfo(final String filePath) throws IOException {
        MediaInfo info = new MediaInfo();

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {

            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            //ms -> us 마이크로 초로 변경
            info.durationUS = Long.parseLong(duration) * 1000;

            String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            info.audioBitRate = Integer.parseInt(bitrate);
        } catch (IllegalArgumentException e) {
            // NumberFormatException is a subclass of IllegalArgumentException, so a missing
            // duration or bit rate (null handed to parseLong or parseInt) also lands here. Fields
            // parsed before the failure keep their values.
            e.printStackTrace();
        }
        // Unlike the other methods, this release is not wrapped, so an IOException from it reaches
        // the caller through the throws clause.
        retriever.release();

        info.hasAudio = true;

        return info;
    }


    public static MediaInfo getMediaInfo(final String filePath) throws IOException {
        MediaInfo info = null;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {

            retriever.setDataSource(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            // When the source cannot be opened, the retriever is released before the early null
            // return.
            retriever.release();
            return null;
        }


        retriever.release();
        return info;
    }

    /**
     * Chooses the overload by runtime type. A Uri goes to the Uri version, and anything else is
     * cast to String, so any other type throws ClassCastException.
     */
    public static <T> MediaInfo getVideoBasicInfo(final T input) {
        if (input instanceof Uri) {
            return getVideoBasicInfo((Uri) input);
        } else {
            return getVideoBasicInfo((String) input);
        }
    }

    /**
     * Uses the same dispatch as getVideoBasicInfo: Uri inputs take the Uri overload, and
     * everything else is cast to String.
     */
    public static <T> long getDurationUS(final T input){
        if(input instanceof Uri) {
            return getDurationUS((Uri)input);
        } else {
            return getDurationUS((String)input);
        }
    }

    public static long getDurationUS(String filePath){

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();


        // Either marker anywhere in the string routes it away from the plain-path branch.
        boolean assetResource = filePath.contains("android.resource://");
        assetResource |= filePath.contains("file:///android_asset/");

        if(!assetResource) {
            try {
                retriever.setDataSource(filePath);
            } catch (IllegalArgumentException e) {
                // MediaMetadataRetriever.release declares IOException on newer platform levels,
                // hence the nested try around each release.
                try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }
                return 0;
            }

        } else {
            if( filePath.contains("file:///android_asset/")){
                if (AndroidContext.getContext() == null) {
                    SmartLog.logE(TAG, "Android Context must be set before load file in asset");
                    try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }
                    return 0;
                }
                AssetManager am = AndroidContext.getContext().getAssets();
                AssetFileDescriptor afd = null;

                try {
                    afd = am.openFd(filePath.replace("file:///android_asset/", ""));
                } catch (IOException e) {
                    e.printStackTrace();
                    try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }
                    return 0;
                }

                // An asset can live inside the APK, so the descriptor is handed over with its
                // start offset and length rather than as a whole file. The descriptor is closed
                // right after the retriever receives it.
                retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                try { afd.close(); } catch (IOException ex) { ex.printStackTrace(); }

            } else {
                if (AndroidContext.getContext() == null) {
                    SmartLog.logE(TAG, "Android Context must be set before load file in asset");
                    try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }
                    return 0;
                }
                Uri uri = Uri.parse(filePath);
                retriever.setDataSource(AndroidContext.getContext(), uri);

            }
        }

        // Stays 0 if the duration key is missing, because parseLong(null) throws
        // NumberFormatException and the broad catch swallows it.
        long durationUS = 0;
        try {
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationUS = Long.parseLong(duration) * 1000;
        } catch (Exception e){
            e.printStackTrace();
        }

        try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }

        return durationUS;
    }

    public static long getDurationUS(Uri uri) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        String filePath = uri.getPath();
        boolean assetResource = filePath.contains("android.resource://");
        assetResource |= filePath.contains("/android_asset/");

        if(!assetResource) {
            try {
                retriever.setDataSource(AndroidContext.getContext(), uri);
            } catch (IllegalArgumentException e) {
                try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }
                return 0;
            }

        } else {
            if( filePath.contains("/android_asset/")){
                if (AndroidContext.getContext() == null) {
                    SmartLog.logE(TAG, "Android Context must be set before load file in asset");
                    try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }
                    return 0;
                }
                AssetManager am = AndroidContext.getContext().getAssets();
                AssetFileDescriptor afd = null;

                try {
                    afd = am.openFd(filePath.replace("/android_asset/", ""));
                } catch (IOException e) {
                    e.printStackTrace();
                    try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }
                    return 0;
                }

                retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                try { afd.close(); } catch (IOException ex) { ex.printStackTrace(); }

            } else {
                if (AndroidContext.getContext() == null) {
                    SmartLog.logE(TAG, "Android Context must be set before load file in asset");
                    try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }
                    return 0;
                }
                retriever.setDataSource(AndroidContext.getContext(), uri);

            }
        }

        long durationUS = 0;
        try {
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationUS = Long.parseLong(duration) * 1000;
        } catch (Exception e){
            e.printStackTrace();
        }

        try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }

        return durationUS;
    }

    /**
     * Reads duration, width, height, bit rate and rotation in that order inside one try. The first
     * missing or unparsable key stops the rest: fields after it keep their initial values, while
     * earlier ones stay set.
     */
    public static MediaInfo getVideoBasicInfo(final String filePath) {
        MediaInfo info = new MediaInfo();

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {

            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            //ms -> us 마이크로 초로 변경
            info.durationUS = Long.parseLong(duration) * 1000;

            String vW = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            info.width = Integer.parseInt(vW);

            String vH = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            info.height = Integer.parseInt(vH);

            String br = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            info.videoBitRate = Integer.parseInt(br);

            String videoRotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            info.rotation = Integer.parseInt(videoRotation);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }

        // hasVideo is set even when reading failed, so callers check the numeric fields instead,
        // as isSupportedMediaFile does with duration, width and height.
        info.hasVideo = true;
        if (info.height == 1088) {
            info.height = 1080; // workaround when mediametaretriever reports 1088 on 1080 videos
        }
        return info;
    }

    /**
     * Performs the same extraction as the String overload, but the source is opened through
     * AndroidContext.getContext() and the Uri, so the context has to be set first.
     */
    public static MediaInfo getVideoBasicInfo(Uri uri) {
        MediaInfo info = new MediaInfo();

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {

            retriever.setDataSource(AndroidContext.getContext(), uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            //ms -> us 마이크로 초로 변경
            info.durationUS = Long.parseLong(duration) * 1000;

            String vW = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            info.width = Integer.parseInt(vW);

            String vH = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            info.height = Integer.parseInt(vH);

            String br = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            info.videoBitRate = Integer.parseInt(br);

            String videoRotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            info.rotation = Integer.parseInt(videoRotation);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }

        info.hasVideo = true;
        if (info.height == 1088) {
            info.height = 1080; // workaround when mediametaretriever reports 1088 on 1080 videos
        }
        return info;
    }

}
