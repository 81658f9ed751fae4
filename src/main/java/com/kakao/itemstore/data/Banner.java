package com.kakao.itemstore.data;

import com.kakao.itemstore.ItemStore;

import org.json.JSONObject;

/**
 * 배너 데이터 정보
 *
 */
public final class Banner {

  private String id;
  private String title;
  private String imageUrl;
  private ItemStore.Type itemType;

  private Banner() {
  }

  /**
   * json must be non-null. Fields are read with opt calls, so a missing key never throws.
   */
  public static Banner newBanner(JSONObject json) {
    Banner banner = new Banner();
    // optString without a fallback also gives an empty string when the key is missing.
    banner.id = json.optString("item_id");
    banner.title = json.optString("title", "");
    banner.imageUrl = json.optString("banner_url", "");
    // The raw "item_type" string goes through Type.getValue. A missing key passes an empty string.
    banner.itemType = ItemStore.Type.getValue(json.optString("item_type"));
    return banner;
  }

  /**
   * 아이템 타입
   *
   * @return {@link com.kakao.itemstore.ItemStore.Type}
   */
  public ItemStore.Type getItemType() {
    return itemType;
  }

  /**
   * 아이템의 id
   *
   * @return  배너를 누를 시 이동되는 itemId
   */
  public String getId() {
    return id;
  }

  /**
   * 배너의 image url
   *
   * @return  image url
   */
  public String getImageUrl() {
    return imageUrl;
  }

  /**
   * 배너 제목
   *
   * @return
   */
  public String getTitle() {
    return title;
  }
}
