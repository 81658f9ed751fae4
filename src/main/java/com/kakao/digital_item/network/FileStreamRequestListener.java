package com.kakao.digital_item.network;

import java.io.File;

/**
 * Callbacks for a tagged file download: progress after each chunk, then completion with the file
 * or failure with a message.
 */
public interface FileStreamRequestListener {
    void onCompleted(final String tag, final File file);
    void onFailed(final String tag, final String message);
    void onProgress(final String tag, final long total, final long contentLength);
}
