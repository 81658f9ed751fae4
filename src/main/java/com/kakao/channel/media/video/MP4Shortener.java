/*
 * Cuts selected time ranges out of an MP4 with mp4parser and joins them in list order into one
 * output file. TimeSet holds a range in seconds. shorten() opens the input Uri through the
 * ContentResolver and moves each range start back to a sync sample of the one non-hint track that
 * has sync samples. For every non-hint track it then maps times to sample numbers, crops each
 * range, appends the crops and writes the rebuilt movie to outputFile.
 */
package com.kakao.channel.media.video;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.kakao.channel.common.application.GlobalApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MP4Shortener {

    public static class TimeSet {
        public double start;
        public double end;

        public TimeSet(double start, double end) {
            this.start = start;
            this.end = end;
        }

        public TimeSet(){}

        /**
         * Converts milliseconds to seconds, e.g. (1500, 4250) gives 1.5 and 4.25.
         */
        public TimeSet setMillis(long startMillis, long endMillis){
            start = (double) startMillis/1000.0 ;
            end = (double) endMillis/1000.0;
            return this;
        }

        @Override
        public String toString() {
            return "TimeSet{" + start + " - " + end;
        }
    }

    /**
     * Finds each sync sample's start time by adding up sample durations; sync sample numbers are
     * 1-based, hence currentSample + 1. It returns the first sync time after time when next is
     * true, else the one before it. Sync samples at 0, 2.0 and 4.0 s with time 3.1 give 2.0 or
     * 4.0.
     */
    private static double correctTimeToSyncSample(Track track, double time,
                                                  boolean next) {
        double[] timeOfSyncSamples = new double[track.getSyncSamples().length];
        long currentSample = 0;
        double currentTime = 0;
        for (int i = 0; i < track.getSampleDurations().length; i++) {
            long delta = track.getSampleDurations()[i];

            if (Arrays.binarySearch(track.getSyncSamples(), currentSample + 1) >= 0) {
                timeOfSyncSamples[Arrays.binarySearch(track.getSyncSamples(), currentSample + 1)] = currentTime;
            }
            currentTime += (double) delta
                    / (double) track.getTrackMetaData().getTimescale();
            currentSample++;


        }
        double previous = 0;
        for (double timeOfSyncSample : timeOfSyncSamples) {
            if (timeOfSyncSample > time) {
                if (next) {
                    return timeOfSyncSample;
                } else {
                    return previous;
                }
            }
            previous = timeOfSyncSample;
        }
        // No sync sample starts after time, so the last one is used whatever next is.
        return timeOfSyncSamples[timeOfSyncSamples.length - 1];
    }

    private final List<TimeSet> timeSetList;
    private Uri inputUri;
    private File outputFile;


    public MP4Shortener(Uri inputUri , File out, List<TimeSet> timeSets) {
        this.inputUri = inputUri;
        this.outputFile = out;
        // Copies only the list; the TimeSet objects are shared, so the start correction in
        // shorten() is seen by the caller.
        this.timeSetList = new ArrayList<TimeSet>(timeSets);
    }

    public void shorten() throws IOException {
        // Opening through the ContentResolver lets content Uris work; the stream and descriptor
        // are closed in the nested finally at the end.
        ParcelFileDescriptor parcelFileDescriptor = GlobalApplication.getGlobalApplicationContext().getContentResolver().openFileDescriptor(inputUri, "r");
        FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor()) ;
        try {

        Movie movie = MovieCreator.build(new FileDataSourceImpl(fileInputStream.getChannel()));

        List<Track> tracks = movie.getTracks();
        // Tracks are cleared and then added back below as cropped, appended versions.
        movie.setTracks(new LinkedList<Track>());

        boolean timeCorrected = false;

        // Here we try to find a track that has sync samples.
        // Since we can only start decoding at such a sample we
        // SHOULD make sure that the start of the new fragment is exactly
        // such a frame
        for (Track track : tracks) {
            // Hint tracks are skipped here and in the crop loop.
            if (track.getSyncSamples() != null
                    && track.getSyncSamples().length > 0
                    && !track.getHandler().contains("hint")){
                if (timeCorrected) {
                    // This exception here could be a false positive in case we
                    // have multiple tracks
                    // with sync samples at exactly the same positions. E.g. a
                    // single movie containing multiple qualities of the same video (Microsoft Smooth Streaming file)
                    throw new RuntimeException(
                            "The startTime has already been corrected by another track with SyncSample. Not Supported.");
                }

                // Only starts move, and only earlier, so a segment can begin before the asked
                // time; ends stay unchanged.
                for (TimeSet timeSet : timeSetList) {
                    timeSet.start = correctTimeToSyncSample(track, timeSet.start, false);
                }
                timeCorrected = true ;
            }
        }


        for (Track track : tracks){
            if (!track.getHandler().contains("hint")){
                long currentSample = 0;
                double currentTime = 0;
                final int setCount = timeSetList.size() ;
                List<TimeSet> cropSets = new ArrayList<TimeSet>(setCount) ;
                for (int i = 0; i < setCount; i++) {
                    TimeSet set = new TimeSet();
                    set.start = -1;
                    set.end = -1;
                    cropSets.add(set) ;
                }

                // Each crop bound ends up as the last sample whose start time is at or before the
                // requested time, e.g. 1/30 s samples and start 2.0 give sample 60. A bound stays
                // -1 only when no sample qualifies, as with a negative time.
                double previousTime = -1;
                for (int i = 0; i < track.getSampleDurations().length; i++) {
                    long delta = track.getSampleDurations()[i];

                    for (int j = 0; j < setCount;  j++) {
                        TimeSet set = timeSetList.get(j) ;
                        TimeSet cropSet = cropSets.get(j) ;

                        // On the first sample previousTime is -1, so a time of 0 can match; start
                        // uses >= and end uses >, so a zero-length sample can move a start but not
                        // an end.
                        if (currentTime >= previousTime
                                && currentTime <= set.start) {
                            cropSet.start = currentSample;
                        }

                        if (currentTime > previousTime
                                && currentTime <= set.end) {
                            cropSet.end = currentSample;
                        }
                    }

                    previousTime = currentTime;
                    currentTime += (double) delta
                            / (double) track.getTrackMetaData().getTimescale();
                    currentSample++;

                }

                CroppedTrack[] crops = new CroppedTrack[setCount];
                for (int i = 0 ; i< cropSets.size();i++) {
                    TimeSet set = cropSets.get(i) ;
                    crops[i] = new CroppedTrack(track, (long) set.start, (long) set.end);
                }
                // AppendTrack joins the crops in TimeSet list order, so the output follows that
                // order rather than time order.
                movie.addTrack(new AppendTrack(crops));

            }
        }

        // The builder assembles the rebuilt tracks into a container, which is written to a
        // FileChannel that is closed in the finally even if writing fails.
        Container out = new DefaultMp4Builder().build(movie);

        FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
        FileChannel fc = fileOutputStream.getChannel();
        try {
            out.writeContainer(fc);
        } finally {
            fc.close();
            fileOutputStream.close();
        }
        } finally {
            try {
                fileInputStream.close();
            } finally {
                parcelFileDescriptor.close();
            }
        }
    }

}
