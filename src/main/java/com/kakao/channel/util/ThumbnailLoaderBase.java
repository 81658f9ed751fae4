/*
 * Serves thumbnail requests for image views one at a time. loadThumbnail queues a request per
 * view, and fetchNext takes the head, answering it from an LRU cache when possible. Otherwise
 * fetchNext runs the subclass's loadThumbnailAtPosition on IOTaskQueue and posts the result back
 * to the main looper. currentItem holds the single request in flight, and each completion clears
 * it and calls fetchNext again, so the queue drains in order. Results are resized to the view,
 * cached by position and also shown in every default view.
 */
package com.kakao.channel.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.kakao.base.util.IOTaskQueue;
import com.kakao.channel.ui.widget.MediaThumbnailIndicatorView;

import java.util.ArrayList;
import java.util.List;

public abstract class ThumbnailLoaderBase implements MediaThumbnailIndicatorView.MediaThumbnailLoader {
    /**
     * A queued request; the canceled flag only matters once the item is in flight, because pending
     * items are removed instead.
     */
    public static class ThumbnailItem {
        long position;
        ImageView targetView;

        boolean canceled = false;

        ThumbnailItem(long position, ImageView targetView) {
            this.position = position;
            this.targetView = targetView;
        }
    }

    /**
     * A 10 MiB budget, counted in bitmap bytes through sizeOf.
     */
    private static final int MAX_CACHE_SIZE = 10 * 1024 * 1024;

    private LruCache<Long, Bitmap> cache = new LruCache<Long, Bitmap>(MAX_CACHE_SIZE) {
        @Override
        protected int sizeOf(Long key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private ArrayList<ThumbnailItem> items = new ArrayList<>();
    /**
     * Set while a request is being served; fetchNext does nothing until it is cleared.
     */
    private ThumbnailItem currentItem;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean fitToViewSize = true;
    private boolean useCache = true;
    /**
     * Every displayed bitmap is also pushed into these views.
     */
    private List<ImageView> defaultViews = new ArrayList<>();

    public ThumbnailLoaderBase() {
    }

    public void addDefaultView(ImageView view) {
        defaultViews.add(view);
    }

    @Override
    public void cancel(ImageView targetView) {
        // A null view drops all pending requests but leaves the in-flight one unflagged, so its
        // result is still shown.
        if (targetView == null) {
            items.clear();
            return;
        }

        // The in-flight load cannot be pulled back from the worker, so it is only flagged and its
        // result is discarded on completion.
        if (currentItem != null && currentItem.targetView == targetView) {
            currentItem.canceled = true;
        }
        for (ThumbnailItem item : items) {
            if (item.targetView == targetView) {
                items.remove(item);
                // The break after removal is required, because continuing the for-each would throw
                // ConcurrentModificationException; loadThumbnail keeps at most one pending item
                // per view.
                break;
            }
        }
    }

    public void fitToViewSize(boolean fitToViewSize) {
        this.fitToViewSize = fitToViewSize;
    }

    private void fetchNext() {
        if (currentItem != null) return;
        if (items.isEmpty()) return;

        currentItem = items.remove(0);

        // A hit is shown at once and the next request is tried immediately, recursing through
        // consecutive hits.
        if (useCache) {
            Bitmap bitmap = cache.get(currentItem.position);
            if (bitmap != null) {
                setBitmap(bitmap);
                currentItem = null;
                fetchNext();
                return;
            }
        }

        // wait until the target view has been laid out
        if (fitToViewSize && currentItem.targetView != null && currentItem.targetView.getWidth() == 0) {
            // The item goes back to the front and is retried every 50 ms; removing the callback
            // first keeps only one retry scheduled.
            items.add(0, currentItem);
            currentItem = null;
            handler.removeCallbacks(delayFetcher);
            handler.postDelayed(delayFetcher, 50);
            return;
        }

        IOTaskQueue.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                final Bitmap result;

                try {
                    // Runs on the IO worker and reads currentItem, which stays set until the
                    // main-looper callback clears it.
                    result = loadThumbnailAtPosition(currentItem.position);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed load drops the request and moves on; the reset is posted to the
                    // main looper like the success path.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            currentItem = null;
                            fetchNext();
                        }
                    });
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Canceled results are neither shown nor cached, but currentItem is still
                        // cleared so the queue keeps moving.
                        if (!currentItem.canceled) {
                            if (result != null) {
                                // The bounds are two thirds of the view's size, so a 300x450 view
                                // gives 200x300; a zero-sized view makes resize return the
                                // original.
                                Bitmap resized = fitToViewSize && currentItem.targetView != null ?
                                        resize(result, (int) (currentItem.targetView.getWidth() / 1.5f), (int) (currentItem.targetView.getHeight() / 1.5f)) :
                                        result;
                                setBitmap(resized);
                                if (useCache) {
                                    // The cache key is the position alone, so a later request for
                                    // the same position on any view reuses this resized bitmap.
                                    cache.put(currentItem.position, resized);
                                }
                            }
                        }

                        currentItem = null;
                        fetchNext();
                    }
                });
            }
        });
    }

    protected abstract Bitmap loadThumbnailAtPosition(long position);

    @Override
    public void loadThumbnail(ImageView targetView, long position) {
        cancel(targetView);
        items.add(new ThumbnailItem(position, targetView));
        // fetchNext runs now, so a pending layout retry is redundant; if the view is still not
        // laid out, fetchNext schedules a new one.
        handler.removeCallbacks(delayFetcher);
        fetchNext();
    }

    /**
     * Only pending requests are dropped; an in-flight load still completes and is displayed.
     */
    public void release() {
        items.clear();
    }

    /**
     * Keeps the aspect ratio and scales so the image covers the box, matching the proportionally
     * tighter side, and never enlarges. For 1000x500 into 200x300, 2.0 is not below 0.67, so the
     * height becomes 300 and the width 600. If both sides already fall short, or the matched side
     * does, the original is returned.
     */
    private Bitmap resize(Bitmap original, int width, int height) {
        if (width != 0 && height != 0) {
            int newHeight;
            int newWidth;

            if (original.getWidth() < width && original.getHeight() < height) {
                return original;
            }

            if ((float) original.getWidth() / original.getHeight() < (float) width / height) {
                if (original.getWidth() < width) {
                    return original;
                }
                newWidth = width;
                newHeight = (int) (width * ((float) original.getHeight() / original.getWidth()));
            } else {
                if (original.getHeight() < height) {
                    return original;
                }
                newWidth = (int) (height * ((float) original.getWidth() / original.getHeight()));
                newHeight = height;
            }
            return Bitmap.createScaledBitmap(original, newWidth, newHeight, true);
        }
        return original;
    }

    /**
     * Reads currentItem, so every caller invokes it before clearing that field.
     */
    private void setBitmap(Bitmap bitmap) {
        if (currentItem.targetView != null) {
            currentItem.targetView.setImageBitmap(bitmap);
        }
        if (!defaultViews.isEmpty()) {
            for (ImageView view : defaultViews) {
                view.setImageBitmap(bitmap);
            }
        }
    }

    public void useCache(boolean use) {
        useCache = use;
    }

    private Runnable delayFetcher = new Runnable() {
        @Override
        public void run() {
            fetchNext();
        }
    };
}
