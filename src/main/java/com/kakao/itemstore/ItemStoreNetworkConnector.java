package com.kakao.itemstore;

import java.util.concurrent.Future;

/**
 * 아이템 스토어 네트워크에 대한 인터페이스
 */
public interface ItemStoreNetworkConnector {

  /**
   * Used only by the three-argument send. The two-argument send leaves the method to the
   * implementation.
   */
  public enum HttpMethod {
    Get,
    Post;
  }

  /**
   * 기본 메서드를 사용한 요청.
   *
   * @param request         요청
   * @param networkListener 서버로부터의 응답을 전달.
   */
  Future<?> send(ItemStoreRequest request, INetworkListener networkListener);


  /**
   * GET 또는 POST 를 사용한 요청.
   *
   * @param method          요청 메서드
   * @param request         요청
   * @param networkListener 서버로 부터의 응답 결과
   */
  Future<?> send(HttpMethod method, ItemStoreRequest request, INetworkListener networkListener);

}
