package com.kakao.digital_item.download;

/**
 * 다운로드 기능의 interface
 */
public interface ItemDownloadService {
    /**
     * 다운로드 중 인지 여부를 알려줌.
     *
     * @param itemId
     * @return
     */
    boolean isDownloading(String itemId);

    /**
     * 다운로드 완료 여부를 알려줌.
     *
     * @param itemId
     * @return
     */
    boolean isDownloaded(String itemId);

    /**
     * 다운로드 시작
     *
     * @param itemId
     * @param title
     * @param name
     * @param titleImagePath
     */
    void download(String itemId, String title, String name, String titleImagePath);

    /**
     * Bytes received so far for a downloading item; 0 when the item is not downloading.
     */
    long getDownloadReceivedBytes(String itemId);

    /**
     * Total pack size for a downloading item; 0 when it is not downloading or before its resource
     * info has arrived.
     */
    long getDownloadTotalBytes(String itemId);

    /**
     * 다운로드 중인 리소스 취소
     *
     * @param itemId
     */
    void cancel(String itemId);

    /**
     * 다운로드 이벤트를 받기 위한 listener 등록.
     *
     * @param listener
     */
    void registerItemDownloadListener(ItemDownloadListener listener);

    /**
     * 특정 아이템의 다운로드 이벤트를 받기 위한 listener 등록.
     *
     * @param listener
     * @param itemId
     */
    void registerItemDownloadListener(ItemDownloadListener listener,  String itemId);

    /**
     * 다운로드 이벤트를 받기 위한 listener 해제
     *
     * @param listener
     */
    void unregisterItemDownloadListener(ItemDownloadListener listener);
}
