package com.kakao.digital_item.download;

/**
 * 다운로드 이벤트를 받기위한 interface
 */
public interface ItemDownloadListener {
    /**
     * 다운로드 취소
     *
     * @param itemId
     */
    void onDownloadCancelled(String itemId);

    /**
     * 다운로드 완료
     *
     * @param itemId
     */
    void onDownloadCompleted(String itemId);

    /**
     * 다운로드 실패.
     *
     * @param itemId
     */
    void onDownloadFailed(String itemId);

    /**
     * 다운로드 진행률
     *
     * @param itemId
     * @param current    다운로드 진행 용량
     * @param totalBytes 다운로드 총 용량
     */
    void onDownloadProgress(String itemId, long current, long totalBytes);
}
