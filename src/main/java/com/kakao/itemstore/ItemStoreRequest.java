package com.kakao.itemstore;

import java.util.Collections;
import java.util.Map;

/**
 * 아이템 스토어 API 에 대한 공통 파라미터
 *
 */
public abstract class ItemStoreRequest {

  /**
   * API URL
   */
  public abstract String getUrl();

  /**
   * API 파라미터
   *
   * @return
   */
  public Map<String, String> getParams() {
    // Immutable empty map. Subclasses override this to supply parameters.
    return Collections.emptyMap();
  }


  /**
   * API 헤더
   *
   * @return
   */
  public Map<String, String> getHeaders() {
    return Collections.emptyMap();
  }


  /**
   * 캐시 사용 여부
   *
   * @return
   */
  public boolean useCache() {
    // Caching is on unless a subclass returns false.
    return true;
  }
}
