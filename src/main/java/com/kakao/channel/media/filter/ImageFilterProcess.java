/*
 * Applies one named filter to a bitmap on a background thread and reports the result. A caller
 * builds an instance with getInstance, then calls execute, which stores the listener and, when
 * possible, a Handler for the calling thread before submitting the instance to the shared
 * executor. run then calls getFilteredImage and passes the bitmap or the exception to onCompleted.
 * With a crop range that differs from the image size, only that region is filtered and laid back
 * over the original. Each instance carries a random execution id so a listener can tell results
 * apart.
 */
package com.kakao.channel.media.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;

import com.kakao.base.log.Logger;
import com.kakao.base.util.KakaoThreadFactory;
import com.kakao.base.util.StringUtils;
import com.kakao.channel.media.image.ImageProcessor;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.daum.mf.imagefilter.MobileImageFilterLibrary;

/**
 * 비트맵에 필터를 적용하는 작업.
 * <p/>
 * 필터 작업은 {@link #exe} 내부에서 이루어지며, {@link #execute(FilterListener)} 호출 시 Handler 를 만들 수 있었다면
 * 결과 리스너는 그 Handler 의 쓰레드로, 그렇지 않으면 작업 쓰레드에서 호출된다.
 */
public class ImageFilterProcess implements Runnable {
    /**
     * One static single-thread executor serves every instance, so submitted jobs run one at a time
     * in submission order.
     */
    private static ExecutorService exe = Executors.newSingleThreadExecutor(new KakaoThreadFactory("BaseFilterThreads"));
    private Bitmap originalImage;
    private String filterId;
    private float intensity;
    private FilterListener listener;
    private Handler handler;
    private Rect cropRange = null;
    private String executionId;

    public static ImageFilterProcess getInstance(Bitmap bitmap, String filterId, float intensity) {
        return new ImageFilterProcess(bitmap, filterId, intensity, null);
    }

    public static ImageFilterProcess getInstance(Bitmap bitmap, String filterId, float intensity, Rect cropRange) {
        return new ImageFilterProcess(bitmap, filterId, intensity, cropRange);
    }

    private ImageFilterProcess(Bitmap originalImage, String filterId, float intensity, Rect cropRange) {
        this.originalImage = originalImage;
        this.filterId = filterId;
        this.intensity = intensity;
        this.cropRange = cropRange;
        // A fresh random UUID per instance; it is passed to the listener with each result.
        executionId = UUID.randomUUID().toString();
    }

    /**
     * A filter result is usable only if it is non-null and not recycled.
     */
    private boolean checkSuccessBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        return true;
    }

    private void executeInternal() {
        Bitmap filterImage = getFilteredImage();
        onCompleted(filterImage, null);
    }

    private Bitmap.Config getConfig() {
        Bitmap.Config config = originalImage.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        return config;
    }

    public String getExecutionId() {
        return executionId;
    }

    /**
     * Runs synchronously on the calling thread and falls back to the original image when filterId
     * is null by StringUtils.isNull or the library returns an unusable bitmap. Example: for a
     * 100x80 image with crop (10,10,50,50) the range is 40x40, so the crop branch runs; with no
     * crop, getRange gives 0,0,100,80, which matches the image, and the whole bitmap is filtered.
     */
    public Bitmap getFilteredImage() {

        if (StringUtils.isNull(filterId)) {
            return originalImage;
        }
        Rect range = getRange();
        if (range != null &&
                (range.width() != originalImage.getWidth() || range.height() != originalImage.getHeight())) {

            // 크랍이랑 필터하고 비트맵 하나 만들고.
            Bitmap cropped = Bitmap.createBitmap(originalImage, range.left, range.top, range.width(), range.height(), null, false);
            Bitmap copy = MobileImageFilterLibrary.getInstance().filterSyncWithImage(cropped, FilterHelper.getMTFilter(filterId), intensity);
            // The temporary crop is no longer needed once the library has produced its filtered
            // copy.
            cropped.recycle();
            if (checkSuccessBitmap(copy)) {
                // 원래 사진에 크랍된 사진을 덮어 씌운다.
                return ImageProcessor.overlapBitmap(originalImage, copy, range);
            }
        } else {
            Bitmap copy = MobileImageFilterLibrary.getInstance().filterSyncWithImage(originalImage, FilterHelper.getMTFilter(filterId), intensity);
            if (checkSuccessBitmap(copy)) {
                return copy;
            }
        }
        return originalImage;
    }

    /**
     * Without a crop range, the full image bounds are used, which sends getFilteredImage down the
     * whole-image branch.
     */
    private Rect getRange() {
        if (cropRange != null) {
            return cropRange;
        }
        return new Rect(0, 0, originalImage.getWidth(), originalImage.getHeight());
    }

    /**
     * Posts to the Handler captured in execute when there is one; otherwise calls the listener on
     * the worker thread. With no listener the result is dropped.
     */
    private void onCompleted(final Bitmap bitmap, final Exception exception) {
        if (listener != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(bitmap, executionId, exception);
                }
            });
        } else if (listener != null) {
            listener.onCompleted(bitmap, executionId, exception);
        }
    }

    /**
     * 이미지 처리를 실행한다.
     *
     * @param listener 결과를 받아 볼 리스너
     * @return 실행한 {@link Future} 객체. 제출한 작업의 취소 및 확인에 사용할 수 있다.
     */
    public Future<?> execute(FilterListener listener) {
        if (listener != null) {
            try {
                // Creating a Handler throws a RuntimeException on a thread without a Looper; the
                // handler then stays null and results arrive on the worker thread.
                this.handler = new Handler();
            } catch (RuntimeException e) {
                this.handler = null;
            }
            this.listener = listener;
        } else {
            this.handler = null;
            this.listener = null;
        }
        // The returned Future can cancel the job before it starts or check whether it is done.
        return exe.submit(this);
    }

    @Override
    public void run() {
        // Any exception from filtering is logged and reported to the listener with a null bitmap.
        try {
            executeInternal();
        } catch (Exception e) {
            Logger.w(e);
            onCompleted(null, e);
        }
        // Releases the reference to the source bitmap once the job ends, whether it succeeded or
        // failed.
        originalImage = null;
    }

    /**
     * 필터 작업의 결과를 수신하는 리스너
     */
    public interface FilterListener {
        /**
         * 작업 종료시 호출된다.
         *
         * @param bitmap  filter 적용된 이미지. 실패한 경우 null
         * @param id      작업의 execution id
         * @param exeption 작업 실패의 Exception
         */
        void onCompleted(Bitmap bitmap, String id, Exception exeption);
    }
}
