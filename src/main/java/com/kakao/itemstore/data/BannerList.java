/*
 * Parses a response's top and middle banner arrays into two lists of Banner, each element built by
 * Banner.newBanner.
 */
package com.kakao.itemstore.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  배너 정보 데이터 리스팅
 *
 */
public final class BannerList {

  private List<Banner> topBanners;
  private List<Banner> middleBanners;

  private BannerList() {}

  public static BannerList newBannerList(JSONObject json) {
    BannerList banners = new BannerList();

    banners.topBanners = parseBanners(json.optJSONArray("top_banners"));
    banners.middleBanners = parseBanners(json.optJSONArray("middle_banners"));
    return banners;
  }

  private static List<Banner> parseBanners(JSONArray jsonArray) {
    // A missing or non-array key gives null, not an empty list, so either getter may return null.
    if (jsonArray == null) return null;
    List<Banner> banners = new ArrayList<Banner>();
    for (int i = 0; i < jsonArray.length(); i++) {
      // Each element must be a JSON object, since optJSONObject yields null otherwise and
      // newBanner reads from it.
      banners.add(Banner.newBanner(jsonArray.optJSONObject(i)));
    }
    return banners;
  }

  public List<Banner> getMiddleBanners() {
    return middleBanners;
  }

  /**
   * 상단 배너들
   *
   * @return {@link Banner}
   */
  public List<Banner> getTopBanners() {
    return topBanners;
  }


}
