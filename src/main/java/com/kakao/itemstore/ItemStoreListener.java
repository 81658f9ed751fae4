package com.kakao.itemstore;

/**
 * 서버로 부터의 응답 및 에러에 대한 공통 리스너
 *
 */
public interface ItemStoreListener<E> {

  /**
   * The status getStatus reports when a result carries no error.
   */
  static final int SUCCESS = 0;

  /**
   * 응답 결과 전달을 위한 콜백.
   * @param result 서버 및 에러에 대한 내용
   */
  void onResult(ItemStoreResult<E> result);
}
