/*
 * WebChromeClient that passes each file chooser request to one listener. All three openFileChooser
 * overloads end in the single argument one, ignoring accept type and capture, and with no listener
 * set a request is dropped.
 */
package com.kakao.channel.ui.activity;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public class FileChooserWebChromeClient extends WebChromeClient {
    public void openFileChooser(ValueCallback<Uri> uploadMessage) {
        if (null != onFileChooserListener) {
            onFileChooserListener.onOpen(uploadMessage);
        }
    }

    private OnFileChooserListener onFileChooserListener;

    /**
     * Replaces any earlier listener; passing null makes later requests be ignored.
     */
    public void setOnFileChooserListener(OnFileChooserListener onFileChooserListener) {
        this.onFileChooserListener = onFileChooserListener;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
            String capture) {
        openFileChooser(uploadMsg);
    }

    public interface OnFileChooserListener {
        void onOpen(ValueCallback<Uri> uploadMessage);

    }
}
