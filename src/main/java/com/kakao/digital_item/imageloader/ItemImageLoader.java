/*
 * Lazily created singleton that turns item image paths into full URLs on a fixed image host and
 * shows them with Glide, using one shared set of request options. Paths are normalised so they
 * always sit under the host's dw directory. toLocalPath builds the same URL and uses it to find a
 * file already saved by EmoticonFileRepository.
 */
package com.kakao.digital_item.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.digital_item.utils.EmoticonFileRepository;

import java.io.File;

public final class ItemImageLoader implements ImageLoadService {

    private final RequestOptions requestOptions;

    private ItemImageLoader() {
        // The same default sticker image is shown while loading, on error and for a null source,
        // and images are scaled to fit, centred.
        this.requestOptions = new RequestOptions()
                .placeholder(R.drawable.sticker_img_default)
                .error(R.drawable.sticker_img_default)
                .fallback(R.drawable.sticker_img_default)
                .fitCenter();
    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and JVM class
     * initialisation creates it exactly once.
     */
    private static final class ItemImageLoadHolder {
        private static final ItemImageLoader INSTANCE = new ItemImageLoader();
    }

    public static ItemImageLoader getInstance() {
        return ItemImageLoadHolder.INSTANCE;
    }

    @Override
    public void displayImage(final ImageView imageView,
                             final String path) {
        final String url = getImageUrl(path);
        // Uses the application context so the request is not tied to the lifecycle of any one
        // activity.
        GlideApp.with(GlobalApplication.getGlobalApplicationContext()).load(url).apply(requestOptions).into(imageView);
    }

    public String getDefaultEmoticonImageDownloadUrl(int emoticonNo) {
        return String.format("%s/dw/1100001.emo%d.png", getImageHost(), emoticonNo);
    }

    public String getImageDownloadUrl() {
        return String.format("%s/dw", getImageHost());
    }

    public String getImageDownloadUrl(String src) {
        return String.format("%s/%s", getImageDownloadUrl(), src);
    }

    public String getImageHost() {
        return "http://story-item.cdn.example";
    }

    public String getImageUrl(String path) {
        // Avoids doubling the directory: both dw/a.png and a.png map to the host followed by
        // /dw/a.png.
        if (path.startsWith("dw/")) {
            return getImageHost() + "/" + path;
        }
        return getImageHost() + "/dw/" + path;
    }

    public String toLocalPath(String remotePath) {
        final String imageUrl = getImageUrl(remotePath);
        final File file = EmoticonFileRepository.getFile(imageUrl);
        // Returns null when no file exists for that URL.
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

}
