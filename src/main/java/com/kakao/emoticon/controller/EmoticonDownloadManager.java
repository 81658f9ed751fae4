/*
 * Loads emoticon images, thumbnails, icons, titles, sounds and arbitrary URL images into Android
 * views by trying an in-memory LRU cache, then a per-item disk cache, then the network. Public
 * setters check their arguments and hand work to one of three thread pools. Background runnables
 * fetch or download bytes, store them in both caches under a key made from a resource path and a
 * version, and post the view update and listener callback to the main handler. When the emoticon
 * config is not valid, a load first requests the config on a single-thread pool, then resubmits
 * itself with forceDownload true, which skips the cache check and prevents a second config
 * request. Every disk cache is built from one shared factory, whose item id is set under a lock.
 */
package com.kakao.emoticon.controller;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.kakao.digitalitem.image.lib.AnimatedItemImage;
import com.kakao.digitalitem.image.lib.AnimatedItemImageContainer;
import com.kakao.emoticon.EmoticonManager;
import com.kakao.emoticon.KakaoEmoticon;
import com.kakao.emoticon.R;
import com.kakao.emoticon.cache.DataCacheWriter;
import com.kakao.emoticon.cache.Key;
import com.kakao.emoticon.cache.module.DiskCache;
import com.kakao.emoticon.cache.module.EmoticonDiskCacheFactory;
import com.kakao.emoticon.cache.module.MemoryLruCache;
import com.kakao.emoticon.cache.signature.EmoticonVersionSignature;
import com.kakao.emoticon.constant.EmoticonType;
import com.kakao.emoticon.db.model.Emoticon;
import com.kakao.emoticon.image.AnimatedItemImageLoader;
import com.kakao.emoticon.interfaces.IEmoticonConfigListener;
import com.kakao.emoticon.interfaces.IEmoticonViewLoadListener;
import com.kakao.emoticon.model.EmoticonViewParam;
import com.kakao.emoticon.net.Api;
import com.kakao.emoticon.net.request.EmoticonRequest;
import com.kakao.emoticon.net.response.ImageGetResponse;
import com.kakao.emoticon.ui.widget.EmoticonSpan;
import com.kakao.emoticon.ui.widget.EmoticonView;
import com.kakao.emoticon.util.DigitalItemSoundPlay;
import com.kakao.emoticon.util.SafetyBitmapFactory;
import com.kakao.emoticon.util.StringUtils;
import com.kakao.network.NetworkTask;
import com.kakao.util.helper.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A single-element enum gives one process-wide instance, so every caller shares the thread pools
 * and the disk cache factory below.
 */
public enum EmoticonDownloadManager {
    INSTANCE;

    /**
     * Up to three tasks run at once here: full emoticon loads, thumbnail loads and the loads that
     * use a URL carried in the param.
     */
    private final ExecutorService service = Executors.newFixedThreadPool(3);
    /**
     * A single thread runs icon, title and path loads one at a time, in the order they were
     * submitted.
     */
    private final ExecutorService iconService = Executors.newFixedThreadPool(1);
    /**
     * One thread handles every config check in turn. If two loads both need the config, the second
     * check finds it already valid and completes without requesting it again.
     */
    private final ExecutorService configService = Executors.newFixedThreadPool(1);
    /**
     * Mutable builder shared by all pool threads; it is only touched inside buildDiskCache, under
     * its own lock.
     */
    private final EmoticonDiskCacheFactory diskCacheFactory = new EmoticonDiskCacheFactory();

    /**
     * Setting the item id and building must happen as one locked step. Otherwise another thread
     * could change the id between the two calls and receive a cache for the wrong item.
     */
    private DiskCache buildDiskCache(String itemId) {
        synchronized (diskCacheFactory) {
            diskCacheFactory.setItemId(itemId);
            return diskCacheFactory.build();
        }
    }

    /**
     * Downloads url, stores the bytes on disk under key and returns the stored file. The file
     * comes from the cache rather than from the bytes, so callers get a real path they can pass to
     * the image loader. With a null diskCache nothing is stored and null is returned, and callers
     * turn that into an "emotFile is null" error.
     */
    private File downloadEmotFile(final String url, final EmoticonLoadParam emoticonLoadParam, final Key key, final DiskCache diskCache)
            throws EmoticonConfigException, ImageGetResponse.DownloadFailException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        final ImageGetResponse response = Api.downloadItem(url);
        // A gone resource raises EmoticonConfigException. The load runnables catch it like any
        // other exception and report it through onLoadFailed.
        if (response.isGoneResource()) {
            throw new EmoticonConfigException("resource is gone.");
        }
        final byte[] data = response.getData();
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        if (diskCache != null) {
            diskCache.put(key, new DataCacheWriter(inputStream));
        }
        return (diskCache != null) ? diskCache.get(key) : null;
    }


    /**
     * Shows the not-found drawable as the background and stops any running animation. Both steps
     * run on the main handler because view methods are called there. Only a view tagged
     * "EmoticonPreview" gets the drawable without padding; every other container gets the padded
     * one.
     */
    private void drawLoading(final AnimatedItemImageContainer view) {
        if (view == null) {
            return;
        }
        KakaoEmoticon.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (view instanceof EmoticonView && ((EmoticonView) view).getTag() != null &&
                        "EmoticonPreview".equals(((EmoticonView) view).getTag())) {
                    view.setBackgroundResource(R.drawable.emoticon_not_found);
                } else {
                    view.setBackgroundResource(R.drawable.emoticon_not_found_padding);
                }
                view.stopAnimation();
            }
        });
    }

    /**
     * Clears the background before setting the image resource, so that a not-found background
     * drawn earlier does not show behind the new image.
     */
    private void drawRes(final ImageView view, final int resId) {
        if (view == null) {
            return;
        }
        KakaoEmoticon.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                view.setBackgroundResource(0);
                view.setImageResource(resId);
            }});
    }

    /**
     * Both null checks run on the main thread after posting. A null bitmap, from a decode that
     * returned nothing, reports onLoadFailed and leaves the view unchanged; the listener may be
     * null.
     */
    private void drawThumb(final ImageView view, final Bitmap bitmap, final IEmoticonViewLoadListener listener) {
        KakaoEmoticon.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null && view != null) {
                    view.setImageBitmap(bitmap);
                    if (listener != null) {
                        listener.onLoadComplete();
                    }
                } else {
                    if (listener != null) {
                        listener.onLoadFailed();
                    }
                }
            }
        });
    }

    /**
     * Runs on the config thread and returns at once when the config is already valid. Otherwise it
     * requests the config and checks validity again, because the result of requestEmoticonConfig
     * is judged only by that second check. Callbacks run on the config thread, not the main
     * thread, and configListener must not be null.
     */
    private void executeEmoticonConfig(final IEmoticonConfigListener configListener) {
        configService.execute(new Runnable() {
            @Override
            public void run() {
                if (EmoticonManager.INSTANCE.isValidEmoticonConfig()) {
                    configListener.onComplete();
                    return;
                }
                EmoticonManager.INSTANCE.requestEmoticonConfig();
                if (EmoticonManager.INSTANCE.isValidEmoticonConfig() == false) {
                    configListener.onFailed();
                } else {
                    configListener.onComplete();
                }
            }
        });
    }

    /**
     * Thumbnail load for one resource id. Without forceDownload it tries memory and disk through
     * loadCacheView, and a hit ends the task. On a miss it draws the padded placeholder and
     * downloads if the config is valid. If the config is missing on the first attempt, the config
     * is requested and the load is resubmitted with forceDownload true; a config still missing on
     * that retry ends in onLoadFailed instead of another request.
     */
    private void executeLoadEmotThumbView(final boolean forceDownload, final EmoticonLoadParam loadParam, final ImageView view, final IEmoticonViewLoadListener listener) {
        service.execute(new EmoticonDownloadRunnable() {
            @Override
            public void run() {
                try {
                    if (forceDownload == false) {
                        boolean result = loadCacheView(LoadType.Thumb, loadParam, view, listener);

                        if (result == true) {
                            return;
                        }
                    }

                    // The placeholder stays visible while the download runs, and remains if it
                    // fails.
                    drawRes(view, R.drawable.emoticon_not_found_padding);

                    if (EmoticonManager.INSTANCE.isValidEmoticonConfig()) {
                        loadEmotThumbView(loadParam, view, listener);
                    } else if (forceDownload == false) {
                        executeEmoticonConfig(new IEmoticonConfigListener() {
                            @Override
                            public void onComplete() {
                                // Resubmits to the pool instead of loading here, because this
                                // callback runs on the single config thread and would block other
                                // config checks.
                                executeLoadEmotThumbView(true, loadParam, view, listener);
                            }

                            @Override
                            public void onFailed() {
                                onLoadFailed();
                            }
                        });
                    } else {
                        onLoadFailed();
                    }
                } catch (Exception e) {
                    Logger.e(e);
                    onLoadFailed();
                }
            }

            @Override
            public void onLoadFailed() {
                drawRes(view, R.drawable.emoticon_not_found_padding);
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }
        });
    }

    /**
     * Makes sure the full emoticon file is on disk without touching any view, and tells the
     * listener complete once a path is known. A cached file is accepted directly only while the
     * config is invalid. With a valid config, loadEmoticon runs, but it reads the same disk cache
     * first, so a hit still costs no download. The config retry calls this method again, which
     * repeats the cache lookup with the config now valid.
     */
    private void executeLoadEmoticon(final EmoticonViewParam emoticonViewParam, final IEmoticonViewLoadListener listener) {
        final EmoticonLoadParam loadParam = new EmoticonLoadParam(emoticonViewParam);

        service.execute(new EmoticonDownloadRunnable() {
            @Override
            public void run() {
                try {
                    String result = loadEmoticonCache(loadParam, listener);
                    // Example: config not loaded and file cached gives the cached path at once.
                    // Config not loaded and no file leads to the config request below.
                    if (EmoticonManager.INSTANCE.isValidEmoticonConfig() == false && StringUtils.isNotBlank(result)) {
                        onResult(result);
                        return;
                    }

                    if (EmoticonManager.INSTANCE.isValidEmoticonConfig()) {
                        // loadEmoticon throws instead of returning null, so onResult always gets a
                        // path here.
                        result = loadEmoticon(loadParam, listener);
                        onResult(result);
                    } else {
                        executeEmoticonConfig(new IEmoticonConfigListener() {
                            @Override
                            public void onComplete() {
                                executeLoadEmoticon(emoticonViewParam, listener);
                            }

                            @Override
                            public void onFailed() {
                                onLoadFailed();
                            }
                        });
                    }
                } catch (Exception e) {
                    Logger.e(e);
                    onLoadFailed();
                }
            }

            @Override
            public void onLoadFailed() {
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }

            // The path is not passed on; the listener only learns that the file is available.
            void onResult(String result) {
                if (listener != null) {
                    listener.onLoadComplete();
                }
            }
        });
    }

    /**
     * Loads a full emoticon into an animated container. Without forceDownload, a cached image
     * counts as a hit for sound types only if the sound file is cached too. loadSoundCache also
     * sets or clears the view's sound player and path as a side effect. On a miss with a valid
     * config, loadEmoticonView downloads whatever is missing. Otherwise the config is requested
     * once and the load is retried with forceDownload true.
     */
    private void executeLoadEmoticonView(final boolean forceDownload, final EmoticonLoadParam loadParam, final AnimatedItemImageContainer view, final IEmoticonViewLoadListener listener) {
        service.execute(new EmoticonDownloadRunnable() {
            @Override
            public void run() {
                try {
                    if (forceDownload == false) {
                        String result = loadEmoticonCache(loadParam, view, listener);
                        // Example: an EMOTICON_SOUND whose GIF is cached but whose MP3 is not
                        // falls through to loadEmoticonView. That finds the GIF on disk and
                        // downloads only the sound.
                        if (isSoundCon(loadParam)) {
                            boolean soundExistFlag = loadSoundCache(loadParam, view);
                            if (StringUtils.isNotBlank(result) && soundExistFlag) {
                                onResult(result);
                                return;
                            }
                        } else if (StringUtils.isNotBlank(result)) {
                            onResult(result);
                            return;
                        }
                    }

                    // Reached on a cache miss, or straight away on the forced retry after the
                    // config request.
                    if (EmoticonManager.INSTANCE.isValidEmoticonConfig()) {
                        String result = loadEmoticonView(loadParam, view, listener);
                        onResult(result);
                        return;
                    }

                    if (forceDownload == false) {
                        executeEmoticonConfig(new IEmoticonConfigListener() {
                            @Override
                            public void onComplete() {
                                executeLoadEmoticonView(true, loadParam, view, listener);
                            }

                            @Override
                            public void onFailed() {
                                onLoadFailed();
                            }
                        });
                    } else {
                        onLoadFailed();
                    }
                } catch (Exception e) {
                    Logger.e(e);
                    onLoadFailed();
                }
            }

            @Override
            public void onLoadFailed() {
                // Shows the not-found background and stops animation before notifying the
                // listener.
                drawLoading(view);

                if (listener != null) {
                    listener.onLoadFailed();
                }
            }

            // Runs on the main thread and picks the decoder from the type: GIF for EMOTICON and
            // EMOTICON_SOUND, WEBP for both animated sticker types, and a plain bitmap for
            // STICKER. The sound types keep the player and path set earlier by loadSoundCache or
            // loadEmoticonView.
            void onResult(final String emotFilePath) {
                KakaoEmoticon.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Removes the not-found background drawn by an earlier failure.
                            view.setBackgroundResource(0);
                            switch (loadParam.getEmoticonType()) {
                                // No break here: the sound settings are cleared, then control
                                // falls into the GIF load shared with EMOTICON_SOUND, so a reused
                                // view keeps no sound from an earlier item.
                                case EMOTICON:
                                    view.setPlayMethod(null);
                                    view.setSoundPath(null);
                                case EMOTICON_SOUND:
                                    AnimatedItemImageLoader.INSTANCE.loadImage(view, emotFilePath, AnimatedItemImage.Type.GIF, false);
                                    break;
                                // A static sticker also clears the animated image, so an earlier
                                // animation does not keep drawing in place of the bitmap.
                                case STICKER:
                                    Bitmap bitmap = SafetyBitmapFactory.decodeFile(emotFilePath);
                                    view.setPlayMethod(null);
                                    view.setSoundPath(null);
                                    view.setAnimatedImage(null);
                                    view.setImageBitmap(bitmap);
                                    break;
                                // Same fall-through as the GIF case: the sound settings are
                                // cleared, then the shared WEBP load runs.
                                case STICKER_ANI:
                                    view.setPlayMethod(null);
                                    view.setSoundPath(null);
                                case STICKER_ANI_SOUND:
                                    AnimatedItemImageLoader.INSTANCE.loadImage(view, emotFilePath, AnimatedItemImage.Type.WEBP, false);
                                    break;
                            }

                            // Sound starts automatically only for EmoticonView or EmoticonSpan
                            // containers whose auto play is on; no other container type starts it
                            // here.
                            if (view instanceof EmoticonView && ((EmoticonView) view).isAutoSoundPlay()) {
                                view.playSoundIfSoundEmoticon();
                            } else if (view instanceof EmoticonSpan && ((EmoticonSpan) view).isAutoSoundPlay()) {
                                view.playSoundIfSoundEmoticon();
                            }

                            if (listener != null) {
                                listener.onLoadComplete();
                            }
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.onLoadFailed();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Icon load with the same cache, placeholder and config-retry flow as the thumbnail load, but
     * on the single icon thread. isOnUrl selects the "on" or "off" variant for both the cache key
     * and the download URL, and the unpadded not-found drawable is used.
     */
    private void executeLoadIconView(final boolean forceDownload, final ImageView view, final EmoticonLoadParam loadParam, final boolean isOnUrl, final IEmoticonViewLoadListener listener) {
        iconService.execute(new EmoticonDownloadRunnable() {
            @Override
            public void run() {
                try {
                    if (forceDownload == false) {
                        // The cache type follows isOnUrl, so the on and off icons of one item are
                        // cached separately.
                        boolean result = loadCacheView(isOnUrl ? LoadType.ICON_ON : LoadType.ICON_OFF, loadParam, view, listener);

                        if (result == true) {
                            return;
                        }
                    }

                    drawRes(view, R.drawable.emoticon_not_found);

                    if (EmoticonManager.INSTANCE.isValidEmoticonConfig()) {
                        loadIconView(loadParam, isOnUrl, view, listener);
                    } else if (forceDownload == false) {
                        executeEmoticonConfig(new IEmoticonConfigListener() {
                            @Override
                            public void onComplete() {
                                executeLoadIconView(true, view, loadParam, isOnUrl, listener);
                            }

                            @Override
                            public void onFailed() {
                                onLoadFailed();
                            }
                        });
                    } else {
                        onLoadFailed();
                    }
                } catch (Exception e) {
                    Logger.e(e);
                    onLoadFailed();
                }
            }

            @Override
            public void onLoadFailed() {
                drawRes(view, R.drawable.emoticon_not_found);

                if (listener != null) {
                    listener.onLoadFailed();
                }
            }
        });
    }

    /**
     * Title image load with the same cache, placeholder and config-retry flow, also on the icon
     * thread, using the unpadded not-found drawable as placeholder and failure image.
     */
    private void executeLoadTitleView(final boolean forceDownload, final ImageView view, final EmoticonLoadParam emoticonLoadParam, final IEmoticonViewLoadListener listener) {
        iconService.execute(new EmoticonDownloadRunnable() {
            @Override
            public void run() {
                try {
                    if (forceDownload == false) {
                        boolean result = loadCacheView(LoadType.Title, emoticonLoadParam, view, listener);
                        if (result == true) {
                            return;
                        }
                    }

                    drawRes(view, R.drawable.emoticon_not_found);

                    if (EmoticonManager.INSTANCE.isValidEmoticonConfig()) {
                        loadTitleView(emoticonLoadParam, view, listener);
                    } else if (forceDownload == false) {
                        executeEmoticonConfig(new IEmoticonConfigListener() {
                            @Override
                            public void onComplete() {
                                executeLoadTitleView(true, view, emoticonLoadParam, listener);
                            }

                            @Override
                            public void onFailed() {
                                onLoadFailed();
                            }
                        });
                    } else {
                        onLoadFailed();
                    }
                } catch (Exception e) {
                    Logger.e(e);
                    onLoadFailed();
                }
            }

            @Override
            public void onLoadFailed() {
                drawRes(view, R.drawable.emoticon_not_found);

                if (listener != null) {
                    listener.onLoadFailed();
                }
            }
        });
    }

    /**
     * True only for EMOTICON_SOUND and STICKER_ANI_SOUND; a null param counts as having no sound.
     */
    private boolean isSoundCon(EmoticonLoadParam emoticonLoadParam) {
        if (emoticonLoadParam == null) {
            return false;
        }
        return (emoticonLoadParam.getEmoticonType() == EmoticonType.EMOTICON_SOUND || emoticonLoadParam.getEmoticonType() == EmoticonType.STICKER_ANI_SOUND);
    }

    /**
     * Returns true when the image was found in memory or on disk and a draw was posted. The key
     * pairs the LoadType path with the item version. A disk hit is also copied into the memory
     * cache, so the next call for the same key is served from memory.
     */
    private boolean loadCacheView(final LoadType loadType, final EmoticonLoadParam emoticonLoadParam, final ImageView view, final IEmoticonViewLoadListener listener) {
        if (emoticonLoadParam == null) {
            // sneakyThrow lets this undeclared method throw the checked EmoticonDownloadException.
            // The callers' catch (Exception) blocks still receive it.
            throw sneakyThrow(new EmoticonDownloadException("emoticonLoadParam is null."));
        }

        DiskCache diskCache = buildDiskCache(emoticonLoadParam.getEmoticonId());
        if (diskCache == null) {
            throw sneakyThrow(new EmoticonDownloadException("diskCache is null."));
        }

        Key key = new EmoticonVersionSignature(loadType.getKey(emoticonLoadParam), emoticonLoadParam.getVersion());
        byte[] bytes = MemoryLruCache.INSTANCE.getFromMemCache(key);

        if (bytes != null) {
            try {
                drawThumb(view, SafetyBitmapFactory.decodeByteArray(bytes, 0, bytes.length), listener);
                return true;
            } catch (OutOfMemoryError os) {
                throw os;
            } catch (Exception e) {
                return false;
            }
        }

        File file = diskCache.get(key);
        if (file != null) {
            try {
                drawThumb(view, SafetyBitmapFactory.decodeFile(file.getAbsolutePath()), listener);
                MemoryLruCache.INSTANCE.addToMemoryCache(key, fileToByteArray(file));
                return true;
            } catch (OutOfMemoryError os) {
                throw os;
            } catch (Exception e) {
                // A disk file that fails to decode or read is deleted, so the next load downloads
                // it again instead of failing on the same file.
                diskCache.delete(key);
                return false;
            }
        }

        return false;
    }

    /**
     * Downloads the thumbnail for the resource id from the URL given by the config, fills the
     * memory and disk caches, then decodes and posts the bitmap. Both caches are filled before the
     * decode, and a null decode result throws before anything is posted.
     */
    private void loadEmotThumbView(EmoticonLoadParam emoticonLoadParam, final ImageView view, IEmoticonViewLoadListener listener)
            throws EmoticonDownloadException, ImageGetResponse.DownloadFailException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (emoticonLoadParam == null) {
            throw new EmoticonDownloadException("emoticonLoadParam is null.");
        }

        DiskCache diskCache = buildDiskCache(emoticonLoadParam.getEmoticonId());
        if (diskCache == null) {
            throw new EmoticonDownloadException("diskCache is null.");
        }

        Key key = new EmoticonVersionSignature(LoadType.Thumb.getKey(emoticonLoadParam), emoticonLoadParam.getVersion());

        final byte[] byte_data = Api.downloadItem(EmoticonManager.INSTANCE.getEmoticonConfig().getThumUrl(emoticonLoadParam.getEmoticonId(), emoticonLoadParam.getResourceId())).getData();
        if (byte_data == null) {
            throw new EmoticonDownloadException("data is null.");
        }

        MemoryLruCache.INSTANCE.addToMemoryCache(key, byte_data);
        // The disk writer takes a stream, so the downloaded array is wrapped; the memory cache was
        // given the array itself above.
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(byte_data);

        diskCache.put(key, new DataCacheWriter(inputStream));

        final Bitmap bitmap = SafetyBitmapFactory.decodeByteArray(byte_data, 0, byte_data.length);
        if (bitmap == null) {
            throw new EmoticonDownloadException("bitmap is null.");
        }

        // Clearing the background removes the padded placeholder drawn by the calling runnable.
        KakaoEmoticon.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                view.setBackgroundResource(0);
                view.setImageBitmap(bitmap);
                if (listener != null) {
                    listener.onLoadComplete();
                }
            }
        });
    }

    /**
     * Returns the absolute disk path of the full emoticon file, downloading it first on a disk
     * miss. The URL is chosen from type, item id and resource id. The extension in the key follows
     * the type, as worked out in LoadType.getKey.
     */
    private String loadEmoticon(final EmoticonLoadParam emoticonLoadParam, final IEmoticonViewLoadListener listener)
            throws EmoticonConfigException, EmoticonDownloadException, ImageGetResponse.DownloadFailException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (emoticonLoadParam == null) {
            throw new EmoticonDownloadException("EmoticonLoadParam is null.");
        }

        DiskCache diskCache = buildDiskCache(emoticonLoadParam.getEmoticonId());
        if (diskCache == null) {
            throw new EmoticonDownloadException("diskCache is null.");
        }

        Key key = new EmoticonVersionSignature(LoadType.Emoticon.getKey(emoticonLoadParam), emoticonLoadParam.getVersion());

        File emotFile = diskCache.get(key);
        if (emotFile == null) {
            String url = EmoticonManager.INSTANCE.getEmoticonConfig().getEmotUrl(emoticonLoadParam.getEmoticonType(), emoticonLoadParam.getEmoticonId(), emoticonLoadParam.getResourceId());
            emotFile = downloadEmotFile(url, emoticonLoadParam, key, diskCache);
        }

        if (emotFile == null) {
            throw new EmoticonDownloadException("emotFile is null.");
        }

        String emotFilePath = emotFile.getAbsolutePath();
        return emotFilePath;
    }

    /**
     * Disk-only lookup using the same key as loadEmoticon. It returns the path on a hit and null
     * on a miss, and never touches the network or the memory cache.
     */
    private String loadEmoticonCache(final EmoticonLoadParam emoticonLoadParam, final IEmoticonViewLoadListener listener) throws EmoticonDownloadException {
        if (emoticonLoadParam == null) {
            throw new EmoticonDownloadException("emoticonLoadParam is null.");
        }

        DiskCache diskCache = buildDiskCache(emoticonLoadParam.getEmoticonId());
        if (diskCache == null) {
            throw new EmoticonDownloadException("diskCache is null.");
        }

        Key key = new EmoticonVersionSignature(LoadType.Emoticon.getKey(emoticonLoadParam), emoticonLoadParam.getVersion());

        File emotFile = diskCache.get(key);
        if (emotFile == null) {
            return null;
        }

        String emotFilePath = emotFile.getAbsolutePath();
        return emotFilePath;
    }

    /**
     * Like loadEmoticon, but for the sound types it also makes sure the sound file is on disk and
     * attaches it to the view. The view's sound settings are made here, before onResult loads the
     * image on the main thread.
     */
    private String loadEmoticonView(final EmoticonLoadParam emoticonLoadParam, final AnimatedItemImageContainer view, final IEmoticonViewLoadListener listener)
            throws EmoticonConfigException, EmoticonDownloadException, ImageGetResponse.DownloadFailException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (view == null) {
            throw new EmoticonDownloadException("emoticonView is null.");
        }

        if (emoticonLoadParam == null) {
            throw new EmoticonDownloadException("EmoticonLoadParam is null.");
        }

        DiskCache diskCache = buildDiskCache(emoticonLoadParam.getEmoticonId());
        if (diskCache == null) {
            throw new EmoticonDownloadException("diskCache is null.");
        }

        Key key = new EmoticonVersionSignature(LoadType.Emoticon.getKey(emoticonLoadParam), emoticonLoadParam.getVersion());

        File emotFile = diskCache.get(key);
        if (emotFile == null) {
            String url = EmoticonManager.INSTANCE.getEmoticonConfig().getEmotUrl(emoticonLoadParam.getEmoticonType(), emoticonLoadParam.getEmoticonId(), emoticonLoadParam.getResourceId());
            emotFile = downloadEmotFile(url, emoticonLoadParam, key, diskCache);
        }

        if (emotFile == null) {
            throw new EmoticonDownloadException("emotFile is null.");
        }

        File soundFile = null;
        // The sound uses its own key (sound_NNN.mp3) in the same item cache and is downloaded only
        // when that key misses.
        if (emoticonLoadParam.getEmoticonType() == EmoticonType.EMOTICON_SOUND || emoticonLoadParam.getEmoticonType() == EmoticonType.STICKER_ANI_SOUND) {
            Key soundKey = new EmoticonVersionSignature(LoadType.SOUND.getKey(emoticonLoadParam), emoticonLoadParam.getVersion());
            soundFile = diskCache.get(soundKey);
            if (soundFile == null) {
                String soundUrl = EmoticonManager.INSTANCE.getEmoticonConfig().getSoundUrl(emoticonLoadParam.getEmoticonId(), emoticonLoadParam.getResourceId());
                soundFile = downloadEmotFile(soundUrl, emoticonLoadParam, soundKey, diskCache);
            }
        }

        // The exists() check covers a cache entry whose file has gone; in that case, and for
        // non-sound types, the view gets no sound instead of a dead path.
        if (soundFile != null && soundFile.exists()) {
            view.setPlayMethod(DigitalItemSoundPlay.INSTANCE);
            view.setSoundPath(soundFile.getPath());
        } else {
            view.setPlayMethod(null);
            view.setSoundPath(null);
        }

        String emotFilePath = emotFile.getAbsolutePath();
        return emotFilePath;
    }

    /**
     * Downloads the on or off icon, fills the memory and disk caches, decodes the bytes and posts
     * the bitmap. The resource id plays no part here, so each item has one icon key per state.
     */
    private void loadIconView(EmoticonLoadParam emoticonLoadParam, boolean isOnUrl, final ImageView view, final IEmoticonViewLoadListener listener)
            throws EmoticonDownloadException, ImageGetResponse.DownloadFailException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        DiskCache diskCache = buildDiskCache(emoticonLoadParam.getEmoticonId());
        if (diskCache == null) {
            throw new EmoticonDownloadException("diskCache is null.");
        }

        Key key = new EmoticonVersionSignature((isOnUrl ? LoadType.ICON_ON : LoadType.ICON_OFF).getKey(emoticonLoadParam), emoticonLoadParam.getVersion());

        // The config supplies the on or off URL from the item id alone.
        final byte[] byte_data = Api.downloadItem(
                isOnUrl ? EmoticonManager.INSTANCE.getEmoticonConfig().getOnUrl(emoticonLoadParam.getEmoticonId()) :
                        EmoticonManager.INSTANCE.getEmoticonConfig().getOffUrl(emoticonLoadParam.getEmoticonId())).getData();

        if (byte_data == null) {
            throw new EmoticonDownloadException("data is null.");
        }

        MemoryLruCache.INSTANCE.addToMemoryCache(key, byte_data);
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(byte_data);

        diskCache.put(key, new DataCacheWriter(inputStream));

        final Bitmap bitmap = SafetyBitmapFactory.decodeByteArray(byte_data, 0, byte_data.length);
        if (bitmap == null) {
            throw new EmoticonDownloadException("bitmap is null.");
        }

        KakaoEmoticon.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                view.setImageBitmap(bitmap);
                if (listener != null) {
                    listener.onLoadComplete();
                }
            }
        });
    }

    /**
     * Used when the param carries its own thumbnail URL. The URL itself, with the version, forms
     * the cache key, and memory, disk and network are tried in that order. Unlike loadCacheView,
     * nothing here catches exceptions, so any failure reaches setThumbnailView's catch, which
     * draws the padded placeholder.
     */
    @Deprecated
    private void loadOldEmotThumbView(final EmoticonViewParam emoticonViewParam, final ImageView view, final IEmoticonViewLoadListener listener)
            throws EmoticonDownloadException, ImageGetResponse.DownloadFailException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (emoticonViewParam == null) {
            throw new EmoticonDownloadException("emoticonSendingFormat is null.");
        }

        DiskCache diskCache = buildDiskCache(emoticonViewParam.getEmoticonId());
        if (diskCache == null) {
            throw new EmoticonDownloadException("diskCache is null.");
        }

        int emoticonVer = emoticonViewParam.getEmoticonVersion();
        String thumUrl = emoticonViewParam.getThumUrl();
        Key key = new EmoticonVersionSignature(thumUrl, emoticonVer);
        byte[] bytes = MemoryLruCache.INSTANCE.getFromMemCache(key);

        // A memory hit returns without touching disk or network.
        if (bytes != null) {
            drawThumb(view, SafetyBitmapFactory.decodeByteArray(bytes, 0, bytes.length), listener);
            return;
        }

        File file = diskCache.get(key);
        if (file != null) {
            drawThumb(view, SafetyBitmapFactory.decodeFile(file.getAbsolutePath()), listener);
            MemoryLruCache.INSTANCE.addToMemoryCache(key, fileToByteArray(file));
            return;
        }

        byte[] byte_data = Api.downloadItem(thumUrl).getData();
        if (byte_data == null) {
            throw new EmoticonDownloadException("data is null.");
        }

        MemoryLruCache.INSTANCE.addToMemoryCache(key, byte_data);
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(byte_data);

        diskCache.put(key, new DataCacheWriter(inputStream));

        final Bitmap bitmap = SafetyBitmapFactory.decodeByteArray(byte_data, 0, byte_data.length);
        if (bitmap == null) {
            throw new EmoticonDownloadException("bitmap is null.");
        }

        KakaoEmoticon.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                view.setBackgroundResource(0);
                view.setImageBitmap(bitmap);
                if (listener != null) {
                    listener.onLoadComplete();
                }
            }
        });
    }

    /**
     * Loads from the image URL carried in the param, keyed by that URL and the version. It reuses
     * the disk file or downloads it, then decodes it as a still bitmap on the main thread whatever
     * the type. Errors before posting reach setEmoticonView's catch; decode errors after posting
     * go to the listener only.
     */
    @Deprecated
    private void loadOldEmoticonView(final EmoticonViewParam emoticonViewParam, final AnimatedItemImageContainer view, final IEmoticonViewLoadListener listener)
            throws EmoticonDownloadException, ImageGetResponse.DownloadFailException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (view == null) {
            throw new EmoticonDownloadException("emoticonView is null.");
        }

        if (emoticonViewParam == null) {
            throw new EmoticonDownloadException("emoticonSendingFormat is null.");
        }

        DiskCache diskCache = buildDiskCache(emoticonViewParam.getEmoticonId());
        if (diskCache == null) {
            throw new EmoticonDownloadException("diskCache is null.");
        }

        int emoticonVersion = emoticonViewParam.getEmoticonVersion();
        String imageUrl = emoticonViewParam.getImageUrl();

        Key key = new EmoticonVersionSignature(imageUrl, emoticonVersion);

        // On a disk miss the downloaded bytes are written and read back, so the path always comes
        // from the cache.
        File emotFile = diskCache.get(key);
        if (emotFile == null) {
            byte[] byte_data = Api.downloadItem(imageUrl).getData();
            final ByteArrayInputStream inputStream = new ByteArrayInputStream(byte_data);
            diskCache.put(key, new DataCacheWriter(inputStream));
            emotFile = diskCache.get(key);
        }

        if (emotFile == null) {
            throw new EmoticonDownloadException("emotFile is null.");
        }

        final String emotFilePath = emotFile.getAbsolutePath();

        KakaoEmoticon.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    view.setBackgroundResource(0);
                    final Bitmap bitmap = SafetyBitmapFactory.decodeFile(emotFilePath);

                    view.setImageBitmap(bitmap);

                    if (listener != null) {
                        listener.onLoadComplete();
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onLoadFailed();
                    }
                }
            }
        });
    }

    /**
     * Loads an image from any URL into a view. Entries are cached under the fixed item id
     * "setting" with version 0. Memory, disk and a plain GET through NetworkTask are tried in that
     * order, and unlike the emoticon loads no config is needed.
     */
    private void loadPathView(String path, final ImageView view, final IEmoticonViewLoadListener listener) throws EmoticonDownloadException, IOException {
        if (path == null || view == null) {
            throw new EmoticonDownloadException("load param is null");
        }

        DiskCache diskCache = buildDiskCache("setting");
        if (diskCache == null) {
            throw new EmoticonDownloadException("diskCache is null.");
        }

        Key key = new EmoticonVersionSignature(path, 0);
        final byte[] bytes = MemoryLruCache.INSTANCE.getFromMemCache(key);
        if (bytes != null) {
            KakaoEmoticon.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    view.setImageBitmap(SafetyBitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                    if (listener != null) {
                        listener.onLoadComplete();
                    }
                }
            });
            return;
        }

        // A disk hit posts the decode first, then reads the file into memory on this thread, so
        // later calls hit memory.
        final File file = diskCache.get(key);
        if (file != null) {
            KakaoEmoticon.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    view.setImageBitmap(SafetyBitmapFactory.decodeFile(file.getAbsolutePath()));
                    if (listener != null) {
                        listener.onLoadComplete();
                    }
                }
            });

            MemoryLruCache.INSTANCE.addToMemoryCache(key, fileToByteArray(file));
            return;
        }

        // path is not final, so it is copied to a final local for the anonymous request below to
        // capture.
        final String finalPath = path;
        // The anonymous EmoticonRequest supplies only the URL and the GET method; everything else
        // comes from the request type.
        byte[] byte_data = (new NetworkTask()).request(new EmoticonRequest() {

            @Override
            public String getUrl() {
                return finalPath;
            }

            @Override
            public String getMethod() {
                return "GET";
            }
        }).getData();

        if (byte_data == null) {
            throw new EmoticonDownloadException("data is null.");
        }

        MemoryLruCache.INSTANCE.addToMemoryCache(key, byte_data);
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(byte_data);

        diskCache.put(key, new DataCacheWriter(inputStream));

        final Bitmap bitmap = SafetyBitmapFactory.decodeByteArray(byte_data, 0, byte_data.length);
        if (bitmap == null) {
            throw new EmoticonDownloadException("bitmap is null.");
        }

        KakaoEmoticon.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                view.setImageBitmap(bitmap);
                if (listener != null) {
                    listener.onLoadComplete();
                }
            }
        });
    }

    /**
     * Disk-only check for the sound file. On a hit it attaches the sound player and path to the
     * view and returns true. On a miss it clears both and returns false, so a reused view never
     * keeps another item's sound. A non-sound type throws, so callers check isSoundCon first.
     */
    private boolean loadSoundCache(final EmoticonLoadParam emoticonLoadParam, final AnimatedItemImageContainer view)
            throws EmoticonDownloadException {
        if (view == null) {
            throw new EmoticonDownloadException("emoticonView is null.");
        }

        if (emoticonLoadParam == null) {
            throw new EmoticonDownloadException("emoticonLoadParam is null.");
        }

        if (isSoundCon(emoticonLoadParam) == false) {
            throw new EmoticonDownloadException("this type does not support sound.");
        }

        DiskCache diskCache = buildDiskCache(emoticonLoadParam.getEmoticonId());
        if (diskCache == null) {
            throw new EmoticonDownloadException("diskCache is null.");
        }

        Key key = new EmoticonVersionSignature(LoadType.SOUND.getKey(emoticonLoadParam), emoticonLoadParam.getVersion());
        File soundFile = diskCache.get(key);

        if (soundFile != null && soundFile.exists()) {
            view.setPlayMethod(DigitalItemSoundPlay.INSTANCE);
            view.setSoundPath(soundFile.getPath());
            return true;
        } else {
            view.setPlayMethod(null);
            view.setSoundPath(null);
            return false;
        }
    }

    /**
     * Downloads the item's title image from the config URL, fills the memory and disk caches,
     * decodes the bytes and posts the bitmap. Like the icons, the key uses only the item id and
     * version.
     */
    private void loadTitleView(EmoticonLoadParam emoticonLoadParam, final ImageView view, final IEmoticonViewLoadListener listener)
            throws EmoticonDownloadException, ImageGetResponse.DownloadFailException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (emoticonLoadParam == null) {
            throw new EmoticonDownloadException("emoticonLoadParam is null.");
        }

        DiskCache diskCache = buildDiskCache(emoticonLoadParam.getEmoticonId());
        if (diskCache == null) {
            throw new EmoticonDownloadException("diskCache is null.");
        }

        Key key = new EmoticonVersionSignature(LoadType.Title.getKey(emoticonLoadParam), emoticonLoadParam.getVersion());

        final byte[] byte_data = Api.downloadItem(EmoticonManager.INSTANCE.getEmoticonConfig().getTitleUrl(emoticonLoadParam.getEmoticonId())).getData();
        if (byte_data == null) {
            throw new EmoticonDownloadException("data is null.");
        }

        MemoryLruCache.INSTANCE.addToMemoryCache(key, byte_data);
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(byte_data);

        diskCache.put(key, new DataCacheWriter(inputStream));

        final Bitmap bitmap = SafetyBitmapFactory.decodeByteArray(byte_data, 0, byte_data.length);
        if (bitmap == null) {
            throw new EmoticonDownloadException("bitmap is null.");
        }

        KakaoEmoticon.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                view.setImageBitmap(bitmap);
                if (listener != null) {
                    listener.onLoadComplete();
                }
            }
        });
    }


    /**
     * Fetches the full emoticon file ahead of time, with no view. A null param fails at once on
     * the caller's thread; everything else runs on the shared pool.
     */
    public void downloadEmoticon(final EmoticonViewParam emoticonViewParam, final IEmoticonViewLoadListener listener) {
        if (emoticonViewParam == null) {
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }
        executeLoadEmoticon(emoticonViewParam, listener);
    }

    /**
     * Reads the whole file into an array sized from file.length() with a single read call. The
     * stream is closed in finally even when the read throws.
     */
    public byte[] fileToByteArray(File file) throws IOException {
        InputStream in = null;
        byte[] byteArray = new byte[(int) file.length()];
        try {
            in = new FileInputStream(file);
            in.read(byteArray);
        } finally {
            if (in != null)
                in.close();
        }
        return byteArray;
    }

    /**
     * Synchronous disk check on the caller's thread, using the same key as the full emoticon load.
     * It ignores sound files and the keys built from URLs.
     */
    public boolean isCachedItem(final EmoticonViewParam emoticonViewParam) throws EmoticonDownloadException {
        if (emoticonViewParam == null) {
            throw new EmoticonDownloadException("emoticonLoadParam is null.");
        }

        DiskCache diskCache = buildDiskCache(emoticonViewParam.getEmoticonId());
        if (diskCache == null) {
            throw new EmoticonDownloadException("diskCache is null.");
        }

        // The same EmoticonLoadParam conversion as the loaders, so the key matches what they
        // store.
        final EmoticonLoadParam emoticonLoadParam = new EmoticonLoadParam(emoticonViewParam);
        Key key = new EmoticonVersionSignature(LoadType.Emoticon.getKey(emoticonLoadParam), emoticonLoadParam.getVersion());

        File emotFile = diskCache.get(key);
        return emotFile != null;
    }

    /**
     * Entry point for full emoticon containers. A null view does nothing, and a null param clears
     * the image without calling the listener. A param with an image URL takes the URL-keyed loader
     * on the pool; otherwise the id-based flow starts with forceDownload false, so the caches are
     * tried first.
     */
    public void setEmoticonView(final AnimatedItemImageContainer view, final EmoticonViewParam sendingFormat, final IEmoticonViewLoadListener listener) {
        if (view == null) {
            return;
        }

        if (sendingFormat == null) {
            view.setImageDrawable(null);
            return;
        }

        if (StringUtils.isNotBlank(sendingFormat.getImageUrl())) {
            service.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadOldEmoticonView(sendingFormat, view, listener);
                    } catch (Exception e) {
                        Logger.e(e);
                        drawLoading(view);
                        if (listener != null) {
                            listener.onLoadFailed();
                        }
                    }
                }
            });
        } else {
            executeLoadEmoticonView(false, new EmoticonLoadParam(sendingFormat), view, listener);
        }
    }

    /**
     * Shows the "off" icon of an item; a null emoticon clears the view without a callback.
     */
    public void setOffEmoticonIcon(final ImageView view, final Emoticon emoticon, final IEmoticonViewLoadListener listener) {
        if (view == null) {
            return;
        }

        if (emoticon == null) {
            view.setImageDrawable(null);
            return;
        }

        // The false argument selects the off key and URL.
        executeLoadIconView(false, view, new EmoticonLoadParam(emoticon), false, listener);
    }

    /**
     * Shows the "on" icon of an item; a null emoticon clears the view without a callback.
     */
    public void setOnEmoticonIcon(final ImageView view, final Emoticon emoticon, final IEmoticonViewLoadListener listener) {
        if (view == null) {
            return;
        }

        if (emoticon == null) {
            view.setImageDrawable(null);
            return;
        }

        executeLoadIconView(false, view, new EmoticonLoadParam(emoticon), true, listener);
    }

    /**
     * Unlike the other setters, a null view or an empty path reports onLoadFailed. The work runs
     * on the icon thread, and failures notify the listener only, leaving the view as it was.
     */
    public void setPathView(final ImageView view, final String path, final IEmoticonViewLoadListener listener) {
        if (view == null || TextUtils.isEmpty(path)) {
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }

        iconService.execute(new EmoticonDownloadRunnable() {
            @Override
            public void run() {
                try {
                    loadPathView(path, view, listener);
                } catch (Exception e) {
                    Logger.e(e);
                    onLoadFailed();
                }
            }

            @Override
            public void onLoadFailed() {
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }
        });
    }

    /**
     * Thumbnail counterpart of setEmoticonView. A param with its own thumbnail URL uses the
     * URL-keyed loader; otherwise the id-based loader is used, cache first.
     */
    public void setThumbnailView(final EmoticonView view, final EmoticonViewParam sendingFormat, final IEmoticonViewLoadListener listener) {
        if (view == null) {
            return;
        }

        if (sendingFormat == null) {
            view.setImageDrawable(null);
            return;
        }

        if (StringUtils.isNotBlank(sendingFormat.getThumUrl())) {
            service.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadOldEmotThumbView(sendingFormat, view, listener);
                    } catch (Exception e) {
                        Logger.e(e);
                        drawRes(view, R.drawable.emoticon_not_found_padding);
                        if (listener != null) {
                            listener.onLoadFailed();
                        }
                    }
                }
            });
        } else {
            executeLoadEmotThumbView(false, new EmoticonLoadParam(sendingFormat), view, listener);
        }
    }

    /**
     * Title image for an item on the icon thread; a null emoticon clears the view without a
     * callback.
     */
    public void setTitleView(final ImageView view, final Emoticon emoticon, final IEmoticonViewLoadListener listener) {
        if (view == null) {
            return;
        }

        if (emoticon == null) {
            view.setImageDrawable(null);
            return;
        }

        executeLoadTitleView(false, view, new EmoticonLoadParam(emoticon), listener);

    }

    /**
     * View-taking variant that only adds a null-view check before the same disk lookup.
     */
    private String loadEmoticonCache(EmoticonLoadParam emoticonLoadParam, AnimatedItemImageContainer view, IEmoticonViewLoadListener listener) throws EmoticonDownloadException {
        if (view == null) {
            throw new EmoticonDownloadException("emoticonView is null.");
        }
        return loadEmoticonCache(emoticonLoadParam, listener);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original exception object is thrown
        // unchanged. The declared RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }


    /**
     * Fixed set of values used to build keys and URLs. It is built from an EmoticonViewParam for a
     * single resource, or from an Emoticon for item-wide images such as icons and titles.
     */
    private class EmoticonLoadParam {
        final EmoticonType emoticonType;
        final String emoticonId;
        final int resourceId;
        final int version;

        EmoticonLoadParam(EmoticonViewParam param) {
            emoticonType = param.getEmoticonType();
            emoticonId = param.getEmoticonId();
            resourceId = param.getResourceId();
            version = param.getEmoticonVersion();
        }

        EmoticonLoadParam(Emoticon emoticon) {
            emoticonType = emoticon.getType();
            emoticonId = emoticon.getItemId();
            // An Emoticon has no single resource, so -1 is stored. The title and icon keys never
            // read it, while %03d would render it as "-01".
            resourceId = -1;
            version = emoticon.getVersion();
        }

        String getEmoticonId() {
            return emoticonId;
        }

        EmoticonType getEmoticonType() {
            return emoticonType;
        }

        int getResourceId() {
            return resourceId;
        }

        public int getVersion() {
            return version;
        }

    }

    /**
     * Each constant names one kind of resource and builds its cache-key path from the item id and,
     * for per-resource kinds, the zero-padded resource id.
     */
    private enum LoadType {
        Thumb(0), Emoticon(1), Title(2), ICON_ON(3), ICON_OFF(4), SOUND(5), PLAY(6);

        /**
         * The code is only used to find this constant again in getKey.
         */
        private int code;

        LoadType(int code) {
            this.code = code;
        }

        /**
         * Example: item "abc" with resource 5 gives "/dna/emoticon/resources/abc/thum_005.png" for
         * Thumb, and "/dna/emoticon/resources/abc/emot_005.webp" for Emoticon when the type is
         * STICKER_ANI. Locale.US keeps the digits ASCII whatever the device locale.
         */
        public String getKey(EmoticonLoadParam param) {
            String extension;
            // valueOf(code) maps back to this same constant, because each code is unique.
            switch (valueOf(code)) {
                case Thumb:
                    return String.format(Locale.US, "/dna/emoticon/resources/%s/thum_%03d.png", param.getEmoticonId(), param.getResourceId());
                case Emoticon:
                    switch (param.getEmoticonType()) {
                        case EMOTICON:
                        case EMOTICON_SOUND:
                            extension = "gif";
                            break;
                        case STICKER_ANI:
                        case STICKER_ANI_SOUND:
                            extension = "webp";
                            break;
                        // STICKER and any other type not listed above get png.
                        default:
                            extension = "png";
                            break;
                    }
                    return String.format(Locale.US, "/dna/emoticon/resources/%s/emot_%03d.%s", param.getEmoticonId(), param.getResourceId(), extension);
                case Title:
                    return String.format(Locale.US, "/dna/emoticon/resources/%s/title.png", param.getEmoticonId());
                case ICON_ON:
                    return String.format(Locale.US, "/dna/emoticon/resources/%s/icon_on.png", param.getEmoticonId());
                case ICON_OFF:
                    return String.format(Locale.US, "/dna/emoticon/resources/%s/icon_off.png", param.getEmoticonId());
                case SOUND:
                    return String.format(Locale.US, "/dna/emoticon/resources/%s/sound_%03d.mp3", param.getEmoticonId(), param.getResourceId());
                case PLAY:
                    return String.format(Locale.US, "/dna/emoticon/resources/%s/file_%03d.scon", param.getEmoticonId(), param.getResourceId());
            }
            // Reached only if no case matches, which the switch over every constant rules out.
            return null;
        }

        /**
         * Linear search over the constants; an unknown code falls back to Thumb. Taking an int, it
         * sits beside the generated valueOf(String) rather than replacing it.
         */
        public static LoadType valueOf(int code) {
            for (LoadType o : LoadType.values()) {
                if (o.code == code) {
                    return o;
                }
            }

            return Thumb;
        }
    }

    /**
     * Runnable with a failure hook, so each load's catch block and its config-failure callback
     * share one failure path.
     */
    private interface EmoticonDownloadRunnable extends Runnable {
        void onLoadFailed();
    }

    /**
     * Thrown by downloadEmotFile when the server reports a resource as gone.
     */
    private static class EmoticonConfigException extends Exception {
        EmoticonConfigException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Thrown for null arguments, a missing disk cache, empty downloads, missing files and failed
     * decodes.
     */
    private static class EmoticonDownloadException extends Exception {
        EmoticonDownloadException(String detailMessage) {
            super(detailMessage);
        }
    }
}
