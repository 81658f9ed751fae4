package com.kakao.digital_item.download;

/**
 * Always true, so download() never cancels an item for storage reasons.
 */
public class ExternalStorageChecker implements AvailableChecker {
    @Override
    public boolean isAvailable() {
        // 외부 메모리에 쓰기권한이 있다고 가정한다.
        return true;
    }
}
