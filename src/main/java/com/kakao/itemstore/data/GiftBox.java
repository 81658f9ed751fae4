/*
 * Parses a gift box response into its total count and a list of GiftBoxEntity built one per array
 * element.
 */
package com.kakao.itemstore.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 이모티콘 선물함 모델
 *
 */
public final class GiftBox {

  private int totalItemCount;
  private List<GiftBoxEntity> items;

  private GiftBox() {}

  public static GiftBox newGiftBox(final JSONObject json) {
    final GiftBox giftBox = new GiftBox();
    // Defaults to 0 when total is absent, independent of how many items parse.
    giftBox.totalItemCount = json.optInt("total");
    JSONArray jsonArray = json.optJSONArray("items");
    // The list is created up front, so getItems returns an empty list rather than null when items
    // is missing.
    List<GiftBoxEntity> items = new ArrayList<GiftBoxEntity>();
    if (jsonArray != null) {
      for (int i = 0; i < jsonArray.length(); i++) {
        GiftBoxEntity giftBoxEntity = GiftBoxEntity.newGiftBoxItem(jsonArray.optJSONObject(i));
        items.add(giftBoxEntity);
      }
    }
    giftBox.items = items;
    return giftBox;
  }

  /**
   * 선물함 아이템 리스팅
   *
   * @return {@link GiftBoxEntity}
   */
  public List<GiftBoxEntity> getItems() {
    return items;
  }

  /**
   * 전체 아이템 개수
   *
   * @return
   */
  public int getTotalItemCount() {
    return totalItemCount;
  }
}
