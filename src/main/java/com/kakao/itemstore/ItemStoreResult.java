package com.kakao.itemstore;

/**
 * 서버 응답 결과 모델
 *
 */
public class ItemStoreResult<E> {

  private E response;
  private NetworkError error;
  private boolean cacheResult;

  public ItemStoreResult(boolean cacheResult, E response) {
    this.cacheResult = cacheResult;
    this.response = response;
  }

  /**
   * An error result keeps response null and cacheResult false.
   */
  public ItemStoreResult(NetworkError error){
    this.error = error;
  }

  /**
   * 에러 메시지
   * @return 성공 응답인 경우는 빈 문자열을 응답한다.
   */
  public String getMessage() {
    return error == null ? "" : error.getMessage();
  }

  /**
   * 서버 응답 모델
   *
   * @return
   */
  public E getResponse() {
    return response;
  }


  /**
   * 응답 결과 상태.
   * @return  성공 응답인 경우는 SUCCESS(0), 실패 응답인 경우는 HttpStatus Code 에 대응되는 값을 응답한다.
   */
  public int getStatus() {
    // Success means only that no error is set. A success result may still carry a null response.
    return error == null ? ItemStoreListener.SUCCESS : error.getStatus();
  }

  /**
   * 캐시로부터 발급받았는지 여부
   * @return
   */
  public boolean isCacheResult() {
    return cacheResult;
  }
}
