/*
 * Finds a video's play time in milliseconds, returning -1 when it cannot. getPlayTime tries three
 * sources in turn: the platform metadata retriever, then an MP4 parse of the movie header, then a
 * MediaPlayer, each only if the ones before left -1. The mp4parser methods read the movie header
 * box directly and also back the isSupportedMovie checks, which count any readable duration as
 * supported.
 */
package com.kakao.channel.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.kakao.base.log.Logger;
import com.kakao.channel.common.application.GlobalApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VideoTools {

    private VideoTools() {

    }

    @SuppressLint("NewApi")
    public static int getPlayTime(File file) {

        // Null, missing paths and directories all give -1 without touching any media API.
        if (file == null || !file.isFile()) {
            return -1;
        }

        return getPlayTime(Uri.fromFile(file));
    }

    public static int getPlayTimeFromMp4parser(Context context, Uri uri) {
        IsoFile isoFile = null;
        int duration = -1;
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileInputStream fileInputStream = null;
        try {
            // Opening through the content resolver lets this read content URIs as well as file
            // URIs.
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            FileDataSourceImpl fileDataSource = new FileDataSourceImpl(fileInputStream.getChannel());
            isoFile = new IsoFile(fileDataSource);
            MovieHeaderBox movieHeaderBox = isoFile.getMovieBox().getMovieHeaderBox();
            // The header duration is in timescale units, so dividing gives whole seconds, rounded
            // down. Example: duration 90500 with timescale 1000 gives 90, and the method returns
            // 90000 ms rather than 90500.
            long seconds = movieHeaderBox.getDuration() / movieHeaderBox.getTimescale();
            isoFile.close();
            duration = (int) seconds * 1000;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        } finally {
            if (isoFile != null) {
                try {
                    isoFile.close();
                } catch (IOException e) {
                    Logger.e(e);
                }
            }
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return duration;
    }

    public static boolean isSupportedMovieFromMp4parser(Context context, Uri uri) {
        // -1 is the only failure value, so any duration that was read, even 0, counts as
        // supported.
        return getPlayTimeFromMp4parser(context, uri) != -1;
    }

    public static boolean isSupportedMovieFromMp4parser(File file) {
        return getPlayTimeFromMp4parser(file) != -1;
    }

    public static int getPlayTime(Uri uri) {
        // Uses the application context, so callers need not pass one.
        Context context = GlobalApplication.getGlobalApplicationContext();
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        int duration = -1;
        try {
            mediaMetadataRetriever.setDataSource(context, uri);

            String time = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Both a null reference and the literal text "null" are treated as no duration.
            if (time != null && !time.equals("null")) {
                // Parsed as a long, then narrowed to int; non-numeric text throws
                // NumberFormatException, a RuntimeException, which the catch below logs.
                duration = (int) Long.parseLong(time);
            }
        } catch (RuntimeException e) {
            Logger.e(e);
        } finally {
            try { mediaMetadataRetriever.release(); } catch (IOException ex) { ex.printStackTrace(); }
        }

        // Second source: parse the MP4 movie header through the same URI.
        if (duration == -1) {
            duration = getPlayTimeFromMp4parser(context, uri);
        }

        if (duration == -1) {

            // Last resort: ask MediaPlayer for the duration
            MediaPlayer mp = null;
            try {
                // MediaPlayer.create returns null when it cannot prepare the source; the call on
                // it then throws, is caught below, and duration stays -1.
                mp = MediaPlayer.create(context, uri);
                duration = mp.getDuration();
            } catch (final Throwable t) {
                Logger.e(t);
            } finally {
                if (mp != null) {
                    try {
                        mp.release();
                    } catch (final Throwable t) {
                        Logger.e(t);
                    }
                }
            }
        }
        return duration;
    }

    /**
     * Same header read as the URI version, but opening the file by path; a null file throws inside
     * the try and yields -1.
     */
    public static int getPlayTimeFromMp4parser(File file) {
        IsoFile isoFile = null;
        int duration = -1;
        try {
            isoFile = new IsoFile(file.getAbsolutePath());
            MovieHeaderBox movieHeaderBox = isoFile.getMovieBox().getMovieHeaderBox();
            long seconds = movieHeaderBox.getDuration() / movieHeaderBox.getTimescale();
            isoFile.close();
            duration = (int) seconds * 1000;
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (isoFile != null) {
                try {
                    isoFile.close();
                } catch (IOException e) {
                    Logger.e(e);
                }
            }
        }
        return duration;
    }
}
