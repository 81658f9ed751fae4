/*
 * Parses one page of a category's items together with its total count and an end-of-list flag.
 */
package com.kakao.itemstore.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  아이템이 담긴 카테고리
 *
 */
public final class CategoryItemList {

  private List<CategoryItem> items;
  private boolean eof;
  private int totalCount;

  private CategoryItemList() {
    // Starts as an immutable empty list, so getItems never returns null even when the response has
    // no items array.
    this.items = Collections.emptyList();
  }

  public static CategoryItemList newCategoryItemList(JSONObject json) {
    final CategoryItemList categoryItemList = new CategoryItemList();
    // A missing eof key counts as the last page, and a missing total as 0.
    categoryItemList.eof = json.optBoolean("eof", true);
    categoryItemList.totalCount = json.optInt("total", 0);
    JSONArray itemsJson = json.optJSONArray("items");

    if (itemsJson != null) {
      List<CategoryItem> items = new ArrayList<CategoryItem>();
      for (int i = 0; i < itemsJson.length(); i++) {
        // Each element must be a JSON object, as optJSONObject gives null otherwise and
        // newCategoryItem reads from it.
        items.add(CategoryItem.newCategoryItem(itemsJson.optJSONObject(i)));
      }
      categoryItemList.items = items;
    }
    return categoryItemList;
  }

  /**
   * 아이템 정보
   *
   * @return  {@link CategoryItem}
   */
  public List<CategoryItem> getItems() {
    return items;
  }

  /**
   * 카테고리 전체 아이템 개수
   *
   * @return  카테고리 전체 아이템 개수
   */
  public int getTotalCount() {
    return totalCount;
  }

  /**
   *  리스트에서 마지막을 의미
   *
   * @return  리스트에서 마지막을 의미
   */
  public boolean isEndOfList() {
    return eof;
  }

  @Override
  public String toString() {
    return String.format("eof : %s,\n" +
                    "items : %s", eof, items);
  }
}
