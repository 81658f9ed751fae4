/*
 * Uploads media to two upload hosts through Retrofit services built once at class load; for video
 * it also waits for the server to finish transcoding before reporting a result. uploadVideo posts
 * the multipart body and takes the access key from the reply. It then blocks in checkStatus, which
 * polls the status endpoint until the percent reaches 100, turns negative or the retries run out,
 * and maps the final percent to a KageResponse. That value is both returned and reported to a
 * Listener. IMAGE_SERVICE is public for callers to use directly, and nothing here polls after an
 * image upload.
 */
package com.kakao.channel.common.api;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.kakao.base.log.Logger;
import com.kakao.base.model.BaseModel;
import com.kakao.channel.posting.model.TypedProgressiveFile;
import com.kakao.channel.posting.model.kage.KageGsonBuilder;
import com.kakao.channel.posting.model.kage.KageUploadResponse;

import java.lang.reflect.Modifier;

import okhttp3.MultipartBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public class KageApi {

    private static final KageVideoService kageVieoService = new Retrofit.Builder()
        .client(new ServiceClientProvider().addLogging(HttpLoggingInterceptor.Level.HEADERS)
            .getBuilder().build())
        .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setFieldNamingPolicy(
            FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
            .create()))
        .baseUrl(KageVideoService.class.getAnnotation(Host.class)
            .value())
        .build()
        .create(KageVideoService.class);

    public static final KageImageService IMAGE_SERVICE = new Retrofit.Builder().client(
        new ServiceClientProvider().addLogging(HttpLoggingInterceptor.Level.HEADERS)
            .getBuilder().build())
        .addConverterFactory(GsonConverterFactory.create(KageGsonBuilder.createKageGsonBuilder()))
        .baseUrl(KageImageService.class.getAnnotation(Host.class)
            .value())
        .build()
        .create(KageImageService.class);

    /**
     * Polling budget: at most 40 status requests with waits of 2000, 4000, ... 80000 ms, so up to
     * 2000 × 820 = 1,640,000 ms (about 27 minutes) of sleeping. The --retryCount check ends the
     * loop after the 40th round.
     */
    public static final int MANIFEST_SERVICE_POSTING_RETRY_COUNT = 40;
    public static final long MANIFEST_SERVICE_POSTING_INITAIL_SLEEP_MILLIS = 2000L;
    public static final long MANIFEST_SERVICE_POSTING_INTERVAL_SLEEP_MILLIS = 2000L;


    /**
     * Blocks the calling thread while it polls the given access key. Percent 100 gives OK and the
     * three known negative codes give their transcoding errors. No reply, an unknown code, or a
     * percent still below 100 after the last try gives ETC_ERROR.
     */
    public static KageResponse checkStatus(final String accessKey) {
        KageStatusResponse statusResponse = null;

        int status = 0;
        long waitingTime = MANIFEST_SERVICE_POSTING_INITAIL_SLEEP_MILLIS;
        int retryCount = MANIFEST_SERVICE_POSTING_RETRY_COUNT;
        // Poll the transcoding status with a growing delay until it finishes, fails or retries run out
        do {
            try {
                // The sleep comes before each request, so even the first check waits 2000 ms, and
                // each round waits 2000 ms longer than the last.
                Thread.sleep(waitingTime);
                waitingTime += MANIFEST_SERVICE_POSTING_INTERVAL_SLEEP_MILLIS;
                statusResponse = kageVieoService.status(accessKey)
                    .execute()
                    .body();
            } catch (Exception e) {
                // In a do-while, continue jumps to the loop condition, so a failed request still
                // uses up a retry and leaves status unchanged.
                continue;
            }
            // A null body makes statusResponse.percent throw here, and that exception is ignored,
            // so status keeps its earlier value and polling goes on. The logged waitingTime is the
            // next wait, since it was already increased.
            try {
                Logger.d(
                    " :::: VideoStatusCheck Waiting Time: " + waitingTime + ", percent : "
                        + statusResponse.percent);
                status = statusResponse.percent;
            } catch (Exception e) {
            }
        } while (--retryCount > 0 && status >= 0 && status < 100);

        // Null when no request succeeded or the last successful request returned no body.
        if (statusResponse == null) {
            return KageResponse.ETC_ERROR;
        }

        // Example: a final percent of -2 returns UNAVAILABLE_TRANSCODING_IO, while 57 after the
        // last retry falls to default and becomes ETC_ERROR.
        switch (status) {
            case KageStatusResponse.UNAVAILABLE_TRANSCODING_UNSUPPORTED_MEDIA_TYPE:
                return KageResponse.UNAVAILABLE_TRANSCODING_UNSUPPORTED_MEDIA_TYPE;
            case KageStatusResponse.UNAVAILABLE_TRANSCODING_IO:
                return KageResponse.UNAVAILABLE_TRANSCODING_IO;
            case 100:
                return KageResponse.OK;
            case KageStatusResponse.UNAVAILABLE_TRANSCODING:
                return KageResponse.UNAVAILABLE_TRANSCODING;
            default:
                break;
        }
        return KageResponse.ETC_ERROR;
    }

    @Host("https://image-upload.example")
    public interface KageImageService {

        @Multipart
        @POST("/up/32/")
        Call<KageUploadResponse> upload(@Part MultipartBody.Part file);
    }

    @Host("https://video-upload.example")
    public interface KageVideoService {

        @Multipart
        @POST("/up/5/")
        Call<KageUploadResponse> upload(@Part MultipartBody.Part file);

        /**
         * encoded = true puts the access key into the path exactly as given, without
         * percent-encoding, so it must already be URL-safe.
         */
        @GET("/status/{access_key}/") Call<KageStatusResponse> status(
            @Path(value = "access_key", encoded = true) String accessKey);
    }

    /**
     * Status reply: checkStatus reads a percent from 0 up to 99 as still running, 100 as done, and
     * the negative constants as failures. The JSON key msg fills message.
     */
    public static class KageStatusResponse extends BaseModel {
        private static final int UNAVAILABLE_TRANSCODING = -1;
        private static final int UNAVAILABLE_TRANSCODING_IO = -2;
        private static final int UNAVAILABLE_TRANSCODING_UNSUPPORTED_MEDIA_TYPE = -415;
        @SerializedName("msg") public String message;
        public int percent;
    }

    public enum KageResponse {
        OK,
        NETWORK_ERROR,
        ETC_ERROR,
        UNAVAILABLE_TRANSCODING,
        UNAVAILABLE_TRANSCODING_IO,
        UNAVAILABLE_TRANSCODING_UNSUPPORTED_MEDIA_TYPE,
    }

    /**
     * Uploads synchronously, then waits in checkStatus, all on the calling thread. Once the upload
     * returns a reply, the Listener gets onSuccess with the access key on OK or onFailure with the
     * KageResponse, followed by onComplete.
     */
    public static KageResponse uploadVideo(TypedProgressiveFile typedProgressiveFile,
        Listener listener) {

        KageUploadResponse uploadResponse;

        MultipartBody.Part reqeustBody = typedProgressiveFile.getReqeustBody();
        try {
            uploadResponse = kageVieoService.upload(reqeustBody)
                .execute()
                .body();
        } catch (Throwable throwable) {
            // A network or conversion failure is reported as the Throwable and returns ETC_ERROR
            // at once, without status polling.
            listener.onFailure(throwable);
            return KageResponse.ETC_ERROR;
        }

        // Retrofit leaves body() null for a non-2xx reply or an empty body, which means there is
        // no access key to poll.
        if (uploadResponse == null) {
            listener.onFailure(KageResponse.ETC_ERROR);
            listener.onComplete();
            return KageResponse.ETC_ERROR;
        }

        // The access key from the upload reply identifies the video while polling, and on OK the
        // same key is handed to onSuccess.
        KageResponse kageResponse = checkStatus(uploadResponse.getAccessKey());

        switch (kageResponse) {
            case OK:
                listener.onSuccess(uploadResponse.getAccessKey());
                break;
            default:
                listener.onFailure(kageResponse);
        }
        listener.onComplete();
        return kageResponse;
    }

    /**
     * Callbacks from uploadVideo arrive on the thread that called it.
     */
    public interface Listener {
        void onFailure(KageResponse kageResponse);

        void onFailure(Throwable throwable);

        void onSuccess(String accessKey);

        void onComplete();
    }
}
