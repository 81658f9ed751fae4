package com.kakao.itemstore;

import org.json.JSONObject;

/**
 * 네트워크 상태 리스너
 *
 */
public interface INetworkListener {
  /**
   * 네트워크 에러에 대한 콜백
   *
   * @param networkError 네트워크 에러 발생시 전달
   */
  void onError(NetworkError networkError);

  /**
   * 네트워크 요청에 성공했을 때의 콜백.
   *
   * @param cached 캐시로 부터의 응답 인지 여부
   * @param result 응답 내용
   */
  void onResult(boolean cached, JSONObject result);
}
