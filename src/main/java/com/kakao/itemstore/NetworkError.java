package com.kakao.itemstore;

/**
 * 네트워크 에러: HTTP 상태 코드(로컬 파싱 실패는 -999)와 메시지.
 */
public class NetworkError {

  private final int status;
  private final String message;

  public NetworkError(int status, String message) {
    this.status = status;
    this.message = message;
  }

  public int getStatus() {
    return status;
  }

  public String getMessage() {
    return message;
  }
}
