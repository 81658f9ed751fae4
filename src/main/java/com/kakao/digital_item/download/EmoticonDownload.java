/*
 * Downloads one emoticon package. download() first fetches the package's resource info, then saves
 * or creates the item entity with the returned metadata. It then walks a fixed list of three files
 * through downloadResources, one at a time. Each file goes into a hidden temp file; on completion
 * a zip is extracted, the temp file is deleted and the next index starts from inside that
 * callback, so files never overlap. Byte counters shared across the callbacks turn per-file
 * progress into package progress, reported in steps of about a tenth of packSize. setDownloadInfo
 * must be called before download(), and after stopDownload the callbacks return without notifying
 * the listener.
 */
package com.kakao.digital_item.download;

import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.digital_item.StoreManager;
import com.kakao.digital_item.data.EntityRepository;
import com.kakao.digital_item.data.ItemData;
import com.kakao.digital_item.data.ItemEntity;
import com.kakao.digital_item.data.MutableItemData;
import com.kakao.digital_item.imageloader.ItemImageLoader;
import com.kakao.digital_item.network.FileDownloader;
import com.kakao.digital_item.network.FileStreamRequestListener;
import com.kakao.digital_item.utils.DirectoryUtil;
import com.kakao.digital_item.utils.log.Logger;
import com.kakao.itemstore.data.ResourceInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 이모티콘 패키지 하나를 다운로드 하는 Class
 */
final class EmoticonDownload {
    /**
     * 진행률
     */
    public static final int PERCENT_STEP = 10;

    /**
     * 패키지 전체사이즈
     */
    private AtomicLong packSize = new AtomicLong(0L);

    /**
     * 진행률
     */
    private long progressStep;

    /**
     * 이전까지 받은 용량 bytes
     */
    private long prevProgressedBytes;

    /**
     * 이전 파일에서 받았던 용량 bytes
     */
    private long prevFileReceivedBytes;

    /**
     * 받은 총 용량
     */
    private long receivedBytes;

    /**
     * 파일개수
     */
    private AtomicInteger fileCount = new AtomicInteger(0);

    /**
     * 현재 다운로드중인 파일
     */
    private File tempFile;

    /**
     * 다운로드 취소 여부
     */
    private volatile boolean stopped;

    /**
     * Set only by setDownloadInfo; if itemId is blank when download() runs, the download fails at
     * once.
     */
    private String itemId;
    private String title;
    private String name;
    private String titleImagePath;


    /**
     * Receives completed, failed and progress events; each use checks for null, so a null listener
     * silences them. onDownloadCancelled is never called from this class.
     */
    private final ItemDownloadListener listener;
    private final EntityRepository<ItemEntity> itemManagedService;

    /**
     * 생성자
     *
     * @param listener
     */
    public EmoticonDownload(final ItemDownloadListener listener) {
        this.listener = listener;
        this.itemManagedService = StoreManager.getInstance().getItemManagedService();
    }

    private void cancelFuture() {

    }

    /**
     * 다운로드 완료
     */
    private void downloadCompleted() {
        // The entity is looked up again at the end; if none is found, success turns into a failure
        // and the listener gets no completion event.
        final ItemEntity entity = itemManagedService.findEntity(itemId);
        if (entity != null) {
            // Clears the updated flag and marks the entity downloaded, saved synchronously with
            // update(); ItemDownloader.isDownloaded later reads this flag.
            final MutableItemData data = new MutableItemData(entity.getItemData());
            data.setUpdated(false);
            entity.setItemData(data);
            entity.setDownloaded(true);
            itemManagedService.update(new ItemEntity[]{entity});
        } else {
            downloadFailed(String.format("Entity[%s] is not exists.", itemId));
            return;
        }

        if (listener != null) {
            listener.onDownloadCompleted(itemId);
        }
    }

    /**
     * 다운로드 실패
     *
     * @param message 실패 메시지
     */
    private void downloadFailed(final String message) {
        // Only the message is logged; the listener receives just the item id.
        Logger.e(message);
        if (listener != null) {
            listener.onDownloadFailed(itemId);
        }
    }

    /**
     * 다운로드 진행률
     */
    private void downloadProgress() {
        if (listener != null) {
            listener.onDownloadProgress(itemId, getReceivedBytes(), getPackSize());
        }
    }

    /**
     * 파일순서대로 다운로드. (재귀호출)
     *
     * @param resources
     * @param index
     */
    private void downloadResources(final List<String> resources, final int index) {
        // Recursion ends once the index passes the last entry; an empty list completes
        // immediately.
        if (index >= resources.size()) {
            downloadCompleted();
            return;
        }

        final String resource = resources.get(index);
        final String emoticonHostUrl = ItemImageLoader.getInstance().getImageDownloadUrl();
        // fileCount counts files started, so when the walk begins at index 0 the returned value
        // equals index + 1, e.g. 0 gives 1 and 2 gives 3.
        int nextIndex = fileCount.incrementAndGet();

        // Temp name is the resource name with a leading dot, e.g. 42.file_pack.zip becomes
        // .42.file_pack.zip in the temp directory; a missing parent directory and an empty file
        // are created, and an IOException is only logged.
        tempFile = new File(DirectoryUtil.getTempDirectory(), "." + resource);
        if (!tempFile.exists()) {
            File tempDir = new File(tempFile.getParent());
            tempDir.mkdirs();

            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                Logger.e(e);
            }
        }

        // Bytes are written into tempFile and reported through the listener below; the next file
        // is requested only from onCompleted.
        Api.DOWNLOAD_SERVICE.download(resource).enqueue(new FileDownloader(itemId, tempFile, new FileStreamRequestListener() {

            @Override
            public void onCompleted(String url, File file) {
                // After stopDownload the callback ends here, so no further file is started and no
                // event is sent.
                if (stopped) {
                    cancelFuture();
                    return;
                }

                // 현재 다운로드 중인 파일 용량을 더해준다.
                long fileSize = file.length();
                // Reports the finished file as fully received, e.g. a 300-byte file reports 300 of
                // 300, so its last bytes still pass through the progress throttle.
                onProgress(url, fileSize, fileSize);  // 100%
                // Sizes of finished files add up here, after the file's own 100% is reported, so
                // the next file's progress is counted on top of them.
                prevFileReceivedBytes += fileSize;

                // 임시폴더에 저장된 파일을 unzip 한다.
                boolean unzipSuccess = true;
                // Only zip entries are extracted, into the path returned by getImageDownloadUrl;
                // the icon files skip the unzip and count as success.
                final String extension = FilenameUtils.getExtension(tempFile.getName());
                if (extension.equals("zip")) {
                    unzipSuccess = DirectoryUtil.unzip(tempFile.getAbsolutePath(), emoticonHostUrl);
                }

                // The temp file is removed before branching, so it is gone on both success and
                // unzip failure; the failure message below only uses its path.
                FileUtils.deleteQuietly(tempFile);
                if (unzipSuccess) {
                    // 리스트의 다음 파일을 다운로드
                    downloadResources(resources, nextIndex);
                } else {
                    downloadFailed(tempFile.getAbsolutePath() + " is unzipped failed.");
                }
            }

            @Override
            public void onFailed(String url, String error) {
                if (stopped) {
                    cancelFuture();
                    return;
                }

                // One failed file ends the whole package, and the remaining files are not
                // requested.
                FileUtils.deleteQuietly(tempFile);
                downloadFailed(error);
            }

            @Override
            public void onProgress(String url, long contentReceivedBytes, long contentTotalBytes) {
                if (stopped) {
                    cancelFuture();
                    return;
                }


                // Package-wide bytes are the total of the finished files plus this file's
                // progress.
                receivedBytes = prevFileReceivedBytes + contentReceivedBytes;
                // Progress is sent only after another progressStep bytes. With packSize 1000,
                // progressStep is 100: a report fires at 100 or more, the next at 200 or more. If
                // packSize is under 10, progressStep is 0 and every callback reports.
                if (receivedBytes < prevProgressedBytes + progressStep) {
                    return;
                }

                prevProgressedBytes = receivedBytes;
                downloadProgress();
            }
        }));
    }

    /**
     * 패키지 다운로드
     */
    public void download() {
        // A blank id fails before any request is made.
        if (StringUtils.isBlank(itemId)) {
            downloadFailed("ItemId must not be blank.");
            return;
        }

        final ApiListener<ResourceInfo> listener = new ApiListener<ResourceInfo>() {
            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int httpStatus) {
                // If the download was stopped before the response arrived, no failure event is
                // sent.
                if (!stopped) {
                    downloadFailed("Resource info of " + itemId + " failed: " + httpStatus);
                }
            }

            @Override
            public void onApiSuccess(ResourceInfo resources) {
                // A stopped download ends silently; a null response fails.
                if (stopped) {
                    return;
                }
                if (resources == null) {
                    downloadFailed("Resource info of " + itemId + " is empty.");
                    return;
                }

                // Entries are loaded before the lookup so an existing entity is found. A new
                // entity is inserted at position 0, in memory and in the database.
                itemManagedService.loadAll();

                ItemEntity entity = itemManagedService.findEntity(itemId);
                if (entity == null) {
                    entity = new ItemEntity();
                    entity.setItemId(itemId);
                    itemManagedService.addEntity(0, entity);
                    itemManagedService.insertAsync(entity);
                }

                final MutableItemData itemData;
                // Existing metadata is copied and then overwritten field by field, so fields not
                // set here keep their stored values.
                final ItemData data = entity.getItemData();
                if (data != null) {
                    itemData = new MutableItemData(data);
                } else {
                    itemData = new MutableItemData();
                }

                itemData.setName(name);
                itemData.setTitle(title);
                itemData.setExpiredAt(resources.getExpiredAt());
                itemData.setImageUrl(titleImagePath);
                // Icon paths are stored as dw-relative names built from the item id, e.g. item 7
                // gives dw/7.icon_on_android.png.
                itemData.setIconUrlOn(String.format("dw/%s.icon_on_android.png", itemId));
                itemData.setIconUrlOff(String.format("dw/%s.icon_off_android.png", itemId));
                itemData.setVersion(resources.getVersion());
                itemData.setResourceCount(resources.getCount());
                itemData.setResourceType(resources.getResourceType().getType());

                entity.setCategory(1);
                entity.setItemData(itemData);

                // Saved asynchronously, unlike the synchronous update in downloadCompleted.
                itemManagedService.updateAsync(new ItemEntity[]{entity});

                packSize.set(resources.getPackSize());
                Logger.d("+++++ resources : " + resources);
                // packSize also feeds getPackSize, e.g. a 2,500,000-byte pack gives a progressStep
                // of 250,000.
                progressStep = getPackSize() / PERCENT_STEP;

                // 패키지 다운로드
                final List<String> resourceList = new ArrayList<String>(3);
                resourceList.add(String.format(Locale.US, "%s.icon_on_android.png", itemId));
                resourceList.add(String.format(Locale.US, "%s.icon_off_android.png", itemId));
                resourceList.add(String.format(Locale.US, "%s.file_pack.zip", itemId));
                downloadResources(resourceList, 0);
            }
        };

        // Only the request is started here; all further work runs in the callbacks.
        Api.DIGITAL_ITEM_SERVICE.getResourceInfo(itemId).enqueue(listener);
    }

    /**
     * Total taken from the resource info; 0 until that response arrives.
     */
    public long getPackSize() {
        return packSize.get();
    }

    /**
     * Bytes so far across all files; updated on every progress callback, even when no event is
     * sent.
     */
    public long getReceivedBytes() {
        return receivedBytes;
    }


    /**
     * Must come before download(); the values are written into the entity's item data once the
     * resource info arrives.
     */
    public void setDownloadInfo(String itemId, String title, String name, String titleImagePath) {
        this.itemId = itemId;
        this.title = title;
        this.name = name;
        this.titleImagePath = titleImagePath;
    }

    /**
     * Sets the flag first so later callbacks return early, then deletes the file being fetched;
     * deleteQuietly ignores a null tempFile if no file has started. No cancel event is sent from
     * here.
     */
    public void stopDownload() {
        stopped = true;
        cancelFuture();
        FileUtils.deleteQuietly(tempFile);
    }
}
