/*
 * Retrofit callback that streams a successful response body into a fixed file and reports to an
 * optional FileStreamRequestListener under a caller-given tag. onResponse hands non-successful
 * responses to the ApiListener base class. Otherwise it writes the body. It then reports
 * completion or failure depending on whether the file exists afterwards. Progress is reported
 * after each chunk is written.
 */
package com.kakao.digital_item.network;

import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.digital_item.utils.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import org.apache.commons.io.IOUtils;

import retrofit2.Call;
import retrofit2.Response;

public class FileDownloader extends ApiListener<ResponseBody> {
    /**
     * Read buffer size; each read returns at most this many bytes.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    private final String tag;

    private final File file;

    private final FileStreamRequestListener listener;

    public FileDownloader(final String tag, final File file, final FileStreamRequestListener listener) {
        this.tag = tag;
        this.file = file;
        this.listener = listener;
    }

    /**
     * Copies the stream into file, overwriting any earlier content, and closes both streams in
     * every case. Any exception deletes the partly written file, so the existence check in
     * onResponse then reports failure instead of completion.
     */
    private void writeStream(final InputStream inputStream, final long contentLength) {

        OutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(file);

            final byte[] data = new byte[BUFFER_SIZE];

            long total = 0;
            int count;

            while ((count = inputStream.read(data)) != -1) {

                // total is cumulative: with reads of 8192, 8192 and 4096 bytes, onProgress gets
                // 8192, 16384 and 20480, each time with the same contentLength.
                total += count;

                outputStream.write(data, 0, count);

                if (listener != null) {

                    listener.onProgress(tag, total, contentLength);
                }
            }

            Logger.e("");
        } catch (Exception e) {

            if (file != null && file.exists()) {

                file.delete();
            }

            Logger.e(file != null ? file.toString() : null);
            Logger.e(e);
        } finally {

            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }
    }

    @Override
    public void onApiNotSuccess(final ErrorModel error, final int httpStatus) {
        // Without a listener the error is dropped.
        if (listener != null) {

            listener.onFailed(tag, error.getMessage());
        }
    }

    @Override
    public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
        // Non-successful responses go to the base class handling; their body is neither read nor
        // written.
        if (!response.isSuccessful()) {
            super.onResponse(call, response);
            return;
        }

        final long contentLength = response.body().contentLength();

        // The body is always written; an unknown length is passed on as reported by the body.
        Logger.e("Content-Length: " + contentLength);

        writeStream(response.body().byteStream(), contentLength);

        if (listener != null) {

            // An empty body still creates an empty file and counts as completed; a null file or a
            // write error ends in onFailed.
            if (file != null && file.exists()) {
                listener.onCompleted(tag, file);
            } else {
                listener.onFailed(tag, "Failed to save file");
            }
        }
    }

    /**
     * Reports completion with the stored file without checking that it exists.
     */
    @Override
    public void onApiSuccess(final ResponseBody response) {
        if (listener != null) {

            listener.onCompleted(tag, file);
        }
    }
}
