package com.kakao.digital_item.download;

/**
 * 가용여부를 알려주는 interface
 */
public interface AvailableChecker {
    /**
     * Available 여부를 리턴한다.
     *
     * @return
     */
    boolean isAvailable();
}
