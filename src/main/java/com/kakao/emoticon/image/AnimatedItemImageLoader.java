package com.kakao.emoticon.image;

import com.kakao.digitalitem.image.lib.AnimatedItemImage;
import com.kakao.digitalitem.image.lib.AnimatedItemImageContainer;
import com.kakao.emoticon.KakaoEmoticon;
import com.kakao.util.helper.log.Logger;

import java.io.IOException;

/**
 * Decodes a cached GIF or WebP file and shows it, animated, in a container. The platform decoder
 * reads the format from the file, so type only names what the caller expects.
 */
public enum AnimatedItemImageLoader {
    INSTANCE;

    /**
     * Without async, decodes and shows on the calling thread (the main thread) and throws when the
     * file cannot be decoded. With async, decodes on a new thread, shows on the main thread and
     * only logs a failure.
     */
    public void loadImage(final AnimatedItemImageContainer container, final String path, AnimatedItemImage.Type type, boolean async)
            throws IOException {
        if (!async) {
            container.setAnimatedImage(new AnimatedItemImage(KakaoEmoticon.getApplication().getResources(), path));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final AnimatedItemImage image = new AnimatedItemImage(KakaoEmoticon.getApplication().getResources(), path);
                    KakaoEmoticon.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            container.setAnimatedImage(image);
                        }
                    });
                } catch (IOException e) {
                    Logger.e(e);
                }
            }
        }).start();
    }
}
