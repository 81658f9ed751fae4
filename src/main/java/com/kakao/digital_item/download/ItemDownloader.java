/*
 * Runs item downloads one at a time as a process-wide singleton. download() wraps each request in
 * an EmoticonDownload, records it in downloadingMap and appends its id to downloadingQueue;
 * nextDownload starts the head of the queue only while currentDownload is empty. Events from a
 * download are posted to the main looper. There, a terminal event from the running download frees
 * the slot and starts the next item, and if the id is still mapped the entry is removed and the
 * event fanned out to matching listeners. isDownloading means presence in downloadingMap, so once
 * cancel removes the entry, later events for that id are dropped.
 */
package com.kakao.digital_item.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kakao.digital_item.StoreManager;
import com.kakao.digital_item.data.ItemEntity;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 다운로드 관리 클래스
 */
public class ItemDownloader implements ItemDownloadService {
    /**
     * 외부저장매체 가용여부를 확인하는 필드
     */
    private AvailableChecker externalStorageChecker;

    /**
     * 현재 downloading 중인 패키지
     */
    private EmoticonDownload currentDownload;

    /**
     * 다운로드 중인 패키지가 저장되는 필드
     */
    private final ConcurrentHashMap<String, EmoticonDownload> downloadingMap = new ConcurrentHashMap<String, EmoticonDownload>();

    /**
     * 다운로드 진행 queue
     */
    private final List<String> downloadingQueue = new LinkedList<String>();

    /**
     * 다운로드 리스너
     */
    private final ConcurrentHashMap<ItemDownloadListener, String> listeners =
            new ConcurrentHashMap<ItemDownloadListener, String>(10);

    /**
     * Bound to the main looper, so download events and the deferred cancel run on the main thread
     * in posting order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * processed as cancelled
     *
     * @param itemId
     */
    private void cancelToPost(final String itemId) {
        // Posting defers the cancel, so listeners hear it after download() has returned rather
        // than during it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                cancel(itemId);
            }
        });
    }

    private void downloadInternal(final String itemId, final String title, final String name, final String titleImagePath) {
        // The one-slot array lets the anonymous listener refer to the download it belongs to,
        // which is only assigned after the constructor returns; events from a download that is no
        // longer current, e.g. after cancel, don't advance the queue.
        final EmoticonDownload[] self = new EmoticonDownload[1];
        final EmoticonDownload download = new EmoticonDownload(new ItemDownloadListener() {
            @Override
            public void onDownloadCancelled(final String itemId) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A terminal event of the running download frees the slot and starts the
                        // next queued item before notifying.
                        if (currentDownload == self[0]) {
                            currentDownload = null;
                            nextDownload();
                        }

                        // Cancel events are relayed only while the id is still mapped.
                        if (isDownloading(itemId)) {
                            postCancelled(itemId);
                        }
                    }
                });
            }

            @Override
            public void onDownloadCompleted(final String itemId) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentDownload == self[0]) {
                            currentDownload = null;
                            nextDownload();
                        }

                        if (!isDownloading(itemId)) {
                            return;  // 중간에 취소됨.
                        }

                        postCompleted(itemId);
                    }
                });
            }

            @Override
            public void onDownloadFailed(final String itemId) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentDownload == self[0]) {
                            currentDownload = null;
                            nextDownload();
                        }

                        if (isDownloading(itemId)) {
                            postFailed(itemId);
                        }
                    }
                });
            }

            @Override
            public void onDownloadProgress(final String itemId, final long current, final long totalBytes) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is dropped once the id has left the map, so a cancelled item
                        // stops reporting at once.
                        if (isDownloading(itemId)) {
                            postProgress(itemId, current, totalBytes);
                        }
                    }
                });
            }
        });
        self[0] = download;
        download.setDownloadInfo(itemId, title, name, titleImagePath);
        // putIfAbsent keeps an earlier download already mapped to the same id; the id is appended
        // to the queue either way, and nextDownload starts whatever is mapped when it reaches it.
        downloadingMap.putIfAbsent(itemId, download);
        downloadingQueue.add(itemId);
        // Starts at once if nothing is running; otherwise the item waits for a terminal event or a
        // cancel.
        nextDownload();
    }

    public static ItemDownloader getInstance() {
        return ItemDownloaderHolder.INSTANCE;
    }

    /**
     * 다음 다운로드를 시작한다.
     */
    private void nextDownload() {
        // Nothing is started while currentDownload is set, which keeps it to one download at a
        // time.
        if ((currentDownload == null) && !downloadingQueue.isEmpty()) {
            final String item = downloadingQueue.remove(0);
            currentDownload = downloadingMap.get(item);

            // An id with no map entry, e.g. one cancelled while waiting, is skipped and the next
            // queued id tried, recursing until one starts or the queue is empty.
            if (currentDownload != null) {
                currentDownload.download();
            } else {
                nextDownload();
            }
        }
    }


    private void postCancelled(final String itemId) {
        // Removed before listeners run, so during and after the callbacks isDownloading(itemId) is
        // false and the byte getters return 0.
        downloadingMap.remove(itemId);

        for (Map.Entry<ItemDownloadListener, String> entry : listeners.entrySet()) {
            // An empty filter value means the listener registered for all items; otherwise only
            // events for its own item reach it.
            if (TextUtils.isEmpty(entry.getValue()) || entry.getValue().equals(itemId)) {
                entry.getKey().onDownloadCancelled(itemId);
            }
        }
    }

    private void postCompleted(final String itemId) {
        downloadingMap.remove(itemId);

        for (Map.Entry<ItemDownloadListener, String> entry : listeners.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue()) || entry.getValue().equals(itemId)) {
                entry.getKey().onDownloadCompleted(itemId);
            }
        }
    }

    private void postFailed(final String itemId) {
        downloadingMap.remove(itemId);

        for (Map.Entry<ItemDownloadListener, String> entry : listeners.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue()) || entry.getValue().equals(itemId)) {
                entry.getKey().onDownloadFailed(itemId);
            }
        }
    }

    private void postProgress(final String itemId, final long received, final long total) {
        for (Map.Entry<ItemDownloadListener, String> entry : listeners.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue()) || entry.getValue().equals(itemId)) {
                entry.getKey().onDownloadProgress(itemId, received, total);
            }
        }
    }

    @Override
    public void cancel(final String itemId) {
        // Works for running and queued items: a queued id stays in the list, but nextDownload
        // skips it once postCancelled removes its map entry.
        EmoticonDownload emoticonDownload = downloadingMap.get(itemId);
        if (emoticonDownload != null) {
            emoticonDownload.stopDownload();

            if (currentDownload == emoticonDownload) {
                currentDownload = null;
            }
        }

        // Listeners are told of the cancel even when the id was not being downloaded.
        postCancelled(itemId);

        // The queue advances only when the slot is empty, so cancelling a waiting item leaves the
        // running one alone.
        if (currentDownload == null) {
            nextDownload();
        }
    }

    @Override
    public void download(final String itemId, final String title, final String name, final String titleImagePath) {
        // With no checker set, storage counts as available; an unavailable one turns the request
        // into a cancel event.
        if ((externalStorageChecker != null) && !externalStorageChecker.isAvailable()) {
            // 외부저장매체를 사용할 수 없습니다.
            cancelToPost(itemId);
        } else {
            downloadInternal(itemId, title, name, titleImagePath);
        }
    }

    @Override
    public long getDownloadReceivedBytes(String itemId) {
        // Finished, failed and cancelled items are removed from the map, so they read as 0 here
        // and in getDownloadTotalBytes.
        final EmoticonDownload download = downloadingMap.get(itemId);
        if (download == null) {
            return 0;
        }
        return download.getReceivedBytes();
    }

    @Override
    public long getDownloadTotalBytes(String itemId) {
        final EmoticonDownload download = downloadingMap.get(itemId);
        if (download == null) {
            return 0;
        }
        return download.getPackSize();
    }

    public boolean hasDownloadingItems() {
        return !downloadingMap.isEmpty();
    }

    @Override
    public boolean isDownloaded(String itemId) {
        // Reads the persisted downloaded flag from the repository, so it stays true after the map
        // entry is gone.
        final ItemEntity entity = StoreManager.getInstance().getItemManagedService().findEntity(itemId);
        return ((entity != null) && entity.isDownloaded());
    }

    @Override
    public boolean isDownloading(String itemId) {
        return downloadingMap.get(itemId) != null;
    }

    @Override
    public void registerItemDownloadListener(final ItemDownloadListener listener) {
        // An empty string marks a listener for all items; putIfAbsent keeps the first filter if
        // the same listener registers again through either overload.
        listeners.putIfAbsent(listener, "");
    }

    public void setExternalStorageChecker(AvailableChecker externalStorageChecker) {
        this.externalStorageChecker = externalStorageChecker;
    }

    @Override
    public void unregisterItemDownloadListener(final ItemDownloadListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void registerItemDownloadListener(ItemDownloadListener listener, String itemId) {
        listeners.putIfAbsent(listener, itemId);
    }

    /**
     * The holder class loads on the first getInstance call, creating the single instance lazily
     * and only once.
     */
    private static final class ItemDownloaderHolder {
        private static final ItemDownloader INSTANCE = new ItemDownloader();
    }

    /**
     * Private, so getInstance is the only way to obtain the downloader.
     */
    private ItemDownloader() {

    }
}
