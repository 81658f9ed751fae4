/*
 * Turns a video into a strip of square JPEG thumbnails taken at fixed time steps. create() builds
 * the V10 variant and init() gives it a main-looper Handler and a MediaMetadataRetriever. Callers
 * set count, interval and size, then call setDataSource(), which moves state to READY, and then
 * generate(). generate() runs one task on a single-thread executor that writes each frame to a
 * temp file and posts listener callbacks to the main thread. terminate() sets a volatile flag that
 * the task checks before each frame; the V8 variant writes no files and only posts callbacks.
 */
package com.kakao.channel.media.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;

import com.coremedia.iso.IsoFile;
import com.kakao.base.application.ApplicationHelper;
import com.kakao.base.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FilmStripGenerator {
    private static final String TAG = "FilmStripGenerator";

    /**
     * In the V10 variant, setDataSource() sets READY, the worker task sets GENERATING, and it ends
     * in GENERATED, or in TERMINATED when stopped early.
     */
    public enum State {NOT_READY, READY, GENERATING, GENERATED, TERMINATED}

    public interface Listener {

        /**
         * Runs on the main thread through the handler; position is the frame index and count is
         * the requested total, and it is also sent for frames whose slot holds null.
         */
        void onItemGenerated(int position, long count);

        void onFinished();
    }

    Uri source;

    long durationMillis;
    long intervalMillis;
    int count;
    int shortestSide;
    Listener listener;
    Context context;

    Handler handler;
    State state = State.NOT_READY;

    /**
     * Volatile because terminate() is called on another thread than the worker; it is read only at
     * the top of each frame, so a frame already started still finishes.
     */
    volatile boolean terminated;

    private static FilmStripGenerator V10InstanceHolder(){
        return new FilmStripGeneratorImplV10();
    }

    private static FilmStripGenerator V8InstanceHolder(){
        return new FilmStripGeneratorImplV8();
    }

    FilmStripGenerator(){}

    /**
     * Returns null for a null context, and otherwise always builds the V10 variant, already given
     * its handler and retriever.
     */
    public static FilmStripGenerator create(Context context){
        if(context==null) return null;
        FilmStripGenerator generator = V10InstanceHolder();

        generator.init(context);

        return generator;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public State getState() {
        return state;
    }

    void init(Context context){
        this.context = context;
        // Bound to the main looper, so every listener callback posted by the worker runs on the UI
        // thread.
        this.handler = new Handler(context.getMainLooper());
    }

    public abstract void generate();

    public abstract List<File> getGenerated();

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Reads the movie header with IsoFile, so source.getPath() must be a real file path. Integer
     * division drops fractions, e.g. duration 95500 at timescale 1000 gives 95 s and then 95000
     * ms. On any failure the duration stays 0.
     */
    public void setDataSource(final Uri source){
        this.source = source;
        long duration = 0L;
        IsoFile isoFile = null;

        try{
            isoFile = new IsoFile(source.getPath());
            duration = (isoFile.getMovieBox().getMovieHeaderBox().getDuration()
                    / isoFile.getMovieBox().getMovieHeaderBox().getTimescale());
        }catch (Exception e) {
            e.printStackTrace();
        } finally{
            try {
                if (isoFile != null) {
                    isoFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        durationMillis = duration * 1000;
    }

    public abstract int getCount();

    public void setInterval(long millis){
        this.intervalMillis = millis;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSize(int shortestSide){
        this.shortestSide = shortestSide;
    }

    public void terminate(){
        this.terminated = true;
    }

    @TargetApi(10)
    private static class FilmStripGeneratorImplV10 extends FilmStripGenerator {
        /**
         * Multiplier from milliseconds to the microseconds that getFrameAtTime expects.
         */
        private static final long MICRO_SEC = 1000;
        private List<File> generated;
        /**
         * One-shot worker: the task shuts it down when it ends, whether it finishes or is
         * terminated.
         */
        private ExecutorService exe = Executors.newSingleThreadExecutor();

        private MediaMetadataRetriever retriever;

        @Override
        public void generate() {
            // Only READY starts work, so generate() before setDataSource(), or after a run has
            // ended, does nothing.
            switch (state) {
                case READY:
                    exe.execute(generatingTask);
                    break;
                default:

                    break;
            }
        }

        private Runnable generatingTask = new Runnable() {
            @Override
            public void run() {
                state = State.GENERATING;

                // Replaces the empty list set in setDataSource(); getGenerated() returns this same
                // list while it is still being filled.
                generated = new ArrayList<File>(count);

                Logger.dt(TAG, "generation is started");
                for (long i = 0 ; i < count ; i++) {
                    // Stopping releases the retriever and ends in TERMINATED without posting
                    // onFinished.
                    if (terminated) {
                        try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }
                        retriever = null;
                        state = State.TERMINATED;
                        exe.shutdown();
                        return;
                    }
                    // Frame time in microseconds, e.g. i = 3 with a 500 ms interval gives 3 * 1000
                    // * 500 = 1,500,000 us, which is 1.5 s.
                    final long usec = i * MICRO_SEC * intervalMillis;
                    Bitmap frame = retriever.getFrameAtTime(usec);
                    Bitmap square = null;

                    boolean needCropping = true;

                    try {
                        if (frame != null
                                && frame.getWidth() > 0
                                && frame.getHeight() > 0 ) {

                            int destWidth;
                            int destHeight;
                            int destX;
                            int destY;

                            // Scales so the shorter side equals shortestSide, e.g. 1280x720 with
                            // shortestSide 200 gives height 200 and width (int)(200 * 1280 / 720)
                            // = 355.
                            if (frame.getWidth() > frame.getHeight()) {
                                destHeight = shortestSide;
                                destWidth = (int) (shortestSide * (float) frame.getWidth() / frame.getHeight());
                            } else {
                                destWidth = shortestSide;
                                destHeight = (int) (shortestSide * (float) frame.getHeight() / frame.getWidth());
                            }

                            Bitmap resized = Bitmap.createScaledBitmap(frame, destWidth, destHeight, false);
                            frame.recycle();

                            destX = 0;
                            destY = 0;

                            // Centre crop along the longer side: (355 - 200) / 2 = 77 px off the
                            // left edge. For a square frame both sides are equal, so the else
                            // branch keeps destY at 0.
                            if (destWidth > destHeight) {
                                destX = (destWidth - destHeight) / 2;
                            } else {
                                destY = (destHeight - destWidth) / 2;
                            }

                            square = Bitmap.createBitmap(resized, destX,  destY, shortestSide, shortestSide);
                            resized.recycle();

                            needCropping = false;
                        }
                    } catch (Exception e) {
                        Logger.e(e);
                    }

                    // A missing or failed frame still takes its index as a null entry, so list
                    // positions keep matching frame indexes and the listener still hears about it.
                    if (needCropping) {
                        final int position = (int) i;
                        generated.add(position, null);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onItemGenerated(position, count);
                            }
                        });
                        continue;
                    }

                    try {
                        File outFile = ApplicationHelper.getInstance().getExternalStorageDeletableTempFile();
                        // Save bitmap to specific file
                        FileOutputStream fos = new FileOutputStream(outFile);
                        // JPEG at quality 80 to a deletable temp file; the bitmap is recycled only
                        // after the stream is closed.
                        square.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        fos.close();
                        square.recycle();

                        final int position = (int) i;
                        generated.add(position, outFile);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onItemGenerated(position, count);
                            }
                        });
                        Logger.dt(TAG, "usec:" + usec + "\nUri:" + outFile.getAbsolutePath());
                    } catch (Exception e) {
                        Logger.e(e);
                        // Adds a null only if nothing was stored for this index yet, keeping size
                        // at i + 1. No item callback is posted on this path.
                        if (generated.size() == i) {
                            generated.add(null);
                        }
                    }
                }
                // The handler runs posts in order, so onFinished arrives after every item callback
                // posted before it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished();
                    }
                });
                // The retriever is released and cleared here, so this instance cannot extract
                // frames again.
                try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }
                retriever = null;
                state = State.GENERATED;
                exe.shutdown();
                Logger.dt(TAG, "GENERATED : " + generated.size());
            }
        };

        @Override
        void init(Context context) {
            super.init(context);

            retriever = new MediaMetadataRetriever();
        }

        @Override
        public void setDataSource(final Uri source) {
            this.source = source;
            retriever.setDataSource(context, source);
            String durationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (durationString == null || durationString.equals("null")) {
                durationMillis = 0;
            }
            else {
                durationMillis = Long.parseLong(durationString);
            }
            state = State.READY;

            generated = Collections.emptyList();

            Logger.dt(TAG, "intervalMillis : " + intervalMillis);
            Logger.dt(TAG, "shortestSide : " + shortestSide);
            Logger.dt(TAG, "duration : " + durationString);
            Logger.dt(TAG, "count : " + count);
        }

        @Override
        public int getCount(){
            return count;
        }

        @Override
        public long getDurationMillis() {
            return durationMillis;
        }

        @Override
        public List<File> getGenerated() {
            return generated;
        }

    }

    /**
     * Makes no frames: generate() runs on the caller's thread and posts count item callbacks, then
     * onFinished. getGenerated() is always empty, and getCount() returns 0 whatever setCount()
     * stored.
     */
    private static class FilmStripGeneratorImplV8 extends FilmStripGenerator {


        @Override
        public int getCount(){return 0;}

        @Override
        public void generate() {
            state = State.GENERATING;

            for (int i = 0; i < count; i++) {
                final int location = i;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onItemGenerated(location, count);
                    }
                });
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished();
                }
            });
            state = State.GENERATED;
        }

        @Override
        public long getDurationMillis() {
            return durationMillis;
        }

        @Override
        public List<File> getGenerated() {
            return Collections.emptyList();
        }

        @Override
        public void setDataSource(Uri source) {
            super.setDataSource(source);
        }

    }

}
