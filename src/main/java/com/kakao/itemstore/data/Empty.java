package com.kakao.itemstore.data;

/**
 * 비어 있는 데이터
 *
 */
public final class Empty {
}
