package com.kakao.itemstore.data;

import org.json.JSONObject;

/**
 * 이벤트 정보
 *
 */
public final class EventInfo {

  private String name;
  private String address;
  private long endDate;

  /**
   * This is the only path that fills the fields. An instance built with the implicit constructor
   * has null strings and 0.
   */
  public static EventInfo newEventInfo(JSONObject json) {
    EventInfo eventInfo = new EventInfo();
    eventInfo.name = json.optString("name", "");
    eventInfo.address = json.optString("address", "");
    // A missing "end_at" gives 0. The value is kept as sent, with no unit conversion.
    eventInfo.endDate = json.optLong("end_at", 0);
    return eventInfo;
  }

  /**
   * 이벤트 화면이 있을 경우 접근 주소
   * @return
   */
  public String getAddress() {
    return address;
  }

  /**
   * 이벤트 종료 날짜 ( timestamp )
   * @return
   */
  public long getEndDate() {
    return endDate;
  }

  /**
   * 이벤트 명칭
   * @return
   */
  public String getName() {
    return name;
  }

}
