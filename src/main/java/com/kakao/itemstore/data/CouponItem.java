/*
 * Wraps the item id of a coupon parsed from JSON, defaulting to an empty string when item_id is
 * absent.
 */
package com.kakao.itemstore.data;

import org.json.JSONObject;

/**
 *  쿠폰 아이템 정보
 */
public final class CouponItem {

  private String itemId;

  private CouponItem() {
  }

  public static CouponItem newCouponItem(JSONObject json) {
    CouponItem coupon = new CouponItem();
    coupon.itemId = json.optString("item_id", "");
    return coupon;
  }

  /**
   * 구매시 사용.
   *
   * @return Item Id.
   *
   */
  public String getItemId() {
    return itemId;
  }
}
