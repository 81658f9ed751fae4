/*
 * Stand-in for Daum's native image-filter library (net.daum.mf.imagefilter), which no registry
 * serves: written from this project's callers only. Each filter of the spec JSON is a colour
 * matrix applied to the bitmap's pixels, blended with the original by the intensity.
 */
package net.daum.mf.imagefilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import net.daum.mf.imagefilter.common.MTError;
import net.daum.mf.imagefilter.delegate.MTImageFilterDelegate;
import net.daum.mf.imagefilter.loader.MTFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads filters from a spec ({"filters": [{"id", "alias", "matrix": [20 numbers]}]}) and applies
 * them synchronously, or on one background thread with the result set on an ImageView.
 */
public class MobileImageFilterLibrary {
    private static final MobileImageFilterLibrary instance = new MobileImageFilterLibrary();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The pending job of each view, so a newer request or a cancel drops the older one. */
    private final Map<ImageView, Future<?>> pending = new WeakHashMap<>();
    private ExecutorService executor;

    public static MobileImageFilterLibrary getInstance() {
        return instance;
    }

    public synchronized void initializeLibrary(Context context) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void finalizeLibrary() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        pending.clear();
    }

    /**
     * The filters of the spec, in its order. assetUri is where the spec's images would lie; these
     * filters need none. A spec that does not parse gives no filters.
     */
    public List<MTFilter> loadFilters(String json, String assetUri) {
        List<MTFilter> filters = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(json).getJSONArray("filters");
            for (int i = 0; i < array.length(); i++) {
                JSONObject f = array.getJSONObject(i);
                JSONArray m = f.getJSONArray("matrix");
                float[] matrix = new float[20];
                for (int j = 0; j < 20; j++) {
                    matrix[j] = (float) m.getDouble(j);
                }
                filters.add(new MTFilter(f.getString("id"), f.optString("alias", f.getString("id")), matrix));
            }
        } catch (JSONException e) {
            filters.clear();
        }
        return filters;
    }

    /**
     * A new bitmap of the source's size with the filter applied; a null filter copies the source.
     */
    public Bitmap filterSyncWithImage(Bitmap source, MTFilter filter, float intensity) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        if (filter != null) {
            float[] m = filter.getMatrix(intensity);
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                float r = Color.red(c), g = Color.green(c), b = Color.blue(c), a = Color.alpha(c);
                pixels[i] = Color.argb(clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]),
                        clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]),
                        clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]),
                        clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]));
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Filters on the background thread, then on the main thread sets the result on the view and
     * tells the delegate, unless the view was given another job or cancelled meanwhile.
     */
    public synchronized void filterAsyncWithImage(final Bitmap source, final MTFilter filter, final float intensity,
                                                  final ImageView view, final MTImageFilterDelegate delegate) {
        cancelFiltering(view);
        if (executor == null) {
            initializeLibrary(view.getContext());
        }
        final Future<?>[] job = new Future<?>[1];
        job[0] = executor.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap filtered = null;
                MTError error = null;
                try {
                    filtered = filterSyncWithImage(source, filter, intensity);
                } catch (RuntimeException e) {
                    error = new MTError(e);
                }
                final Bitmap result = filtered;
                final MTError failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (MobileImageFilterLibrary.this) {
                            if (pending.get(view) != job[0]) {
                                return;
                            }
                            pending.remove(view);
                        }
                        if (result != null) {
                            view.setImageBitmap(result);
                        }
                        delegate.onFinishAsyncFiltering(filter, result, failure);
                    }
                });
            }
        });
        pending.put(view, job[0]);
    }

    public synchronized void cancelFiltering(ImageView view) {
        Future<?> job = pending.remove(view);
        if (job != null) {
            job.cancel(true);
        }
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
