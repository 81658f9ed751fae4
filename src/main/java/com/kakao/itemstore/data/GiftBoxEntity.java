package com.kakao.itemstore.data;

import com.kakao.itemstore.ItemStore;

import org.json.JSONObject;

/**
 *  선물함을 통해 전달받은 선물정보
 */
public final class GiftBoxEntity {

  private String id;
  private int entityId;
  private String title;
  private String titleImagePath;
  private ItemStore.Type itemType;
  private String durationLabel;
  private String userName;
  private String removeUrl;

  private GiftBoxEntity() {
  }

  public static GiftBoxEntity newGiftBoxItem(JSONObject json) {
    GiftBoxEntity giftBoxItem = new GiftBoxEntity();
    // A missing "item_id" gives an empty string.
    giftBoxItem.id = json.optString("item_id");
    // entityId comes from the numeric "id" key, separate from the string item id. A missing key
    // gives 0.
    giftBoxItem.entityId = json.optInt("id");
    giftBoxItem.title = json.optString("title", "");
    giftBoxItem.titleImagePath = json.optString("title_image", "");
    // Unlike CategoryItem, the type here comes from "item_type" through Type.getValue. A missing
    // key passes an empty string.
    giftBoxItem.itemType = ItemStore.Type.getValue(json.optString("item_type"));
    giftBoxItem.durationLabel = json.optString("duration", "");
    // The sender name comes from the "who" key. It and removeUrl default to empty strings, never
    // null.
    giftBoxItem.userName = json.optString("who", "");
    giftBoxItem.removeUrl = json.optString("remove_url", "");
    return giftBoxItem;
  }

  /**
   * 아이템 사용 기간
   * @return
   */
  public String getDurationLabel() {
    return durationLabel;
  }

  /**
   * 선물을 관리할 때 필요한 ID
   *
   * @return
   */
  public int getEntityId() {
    return entityId;
  }

  /**
   * 아이템 ID
   * @return
   */
  public String getId() {
    return id;
  }

  /**
   * 아이템 타입 ( emoticon, theme )
   *
   * @return {@link com.kakao.itemstore.ItemStore.Type}
   */
  public ItemStore.Type getItemType() {
    return itemType;
  }

  /**
   * 아이템 삭제 URL
   * @return
   */
  public String getRemoveUrl() {
    return removeUrl;
  }

  /**
   * 아이템 이름
   * @return
   */
  public String getTitle() {
    return title;
  }

  /**
   * 타이틀 이미지 경로
   * @return
   */
  public String getTitleImagePath() {
    return titleImagePath;
  }

  /**
   * 선물한 사람 이름
   * @return
   */
  public String getUserName() {
    return userName;
  }
}
