/*
 * Parses a search response into two CategoryItem lists, one from the emoticons array and one from
 * the themes array. Both are built by the same helper, so a missing array on either side gives an
 * empty list while the other still parses.
 */
package com.kakao.itemstore.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  아이템 스토어 탭 카테고리로 구성된 검색 결과
 *
 */
public final class CategoryItemSearchResult {

    private List<CategoryItem> emoticons;
    private List<CategoryItem> themes;

    private CategoryItemSearchResult() {
        this.emoticons = Collections.emptyList();
        this.themes = Collections.emptyList();
    }

    /**
     * Returns an immutable empty list for null, so callers can iterate without a null check;
     * otherwise each element goes through newCategoryItem, making every item's itemType EMOTICON
     * even in the themes list.
     */
    private static List<CategoryItem> getCategoryItems(JSONArray categoryJson) {
        if (categoryJson == null) {
            return Collections.emptyList();
        }

        final List<CategoryItem> categories = new ArrayList<CategoryItem>();
        final int count = categoryJson.length();
        for (int i = 0; i < count; i++) {
            CategoryItem categoryItem = CategoryItem.newCategoryItem(categoryJson.optJSONObject(i));
            categories.add(categoryItem);
        }
        return categories;
    }

    public static CategoryItemSearchResult newCategorySearchResult(JSONObject json) {
        final CategoryItemSearchResult itemResult = new CategoryItemSearchResult();
        itemResult.emoticons = getCategoryItems(json.optJSONArray("emoticons"));
        itemResult.themes = getCategoryItems(json.optJSONArray("themes"));
        return itemResult;
    }

    /**
     *  이모티콘 아이템 목록
     *
     * @return {@link CategoryItem}
     */
    public List<CategoryItem> getEmoticons() {
        return emoticons;
    }

    /**
     * 테마 아이템 목록
     *
     * @return {@link CategoryItem}
     */
    public List<CategoryItem> getThemes() {
        return themes;
    }

    @Override
    public String toString() {
        // Lists are printed through their own toString, which includes each item's toString.
        return String.format("emoticons : %s\n" +
                        "themes : %s", emoticons, themes);
    }
}
