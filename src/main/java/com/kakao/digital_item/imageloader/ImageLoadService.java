/*
 * Contract for putting an image, given by a path, into an ImageView.
 */
package com.kakao.digital_item.imageloader;

import android.widget.ImageView;

public interface ImageLoadService {

    void displayImage(ImageView imageView, String url);

}
