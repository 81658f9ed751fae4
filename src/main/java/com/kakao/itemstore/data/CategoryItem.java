/*
 * Models one store item, built either from a JSON object by newCategoryItem or from a Parcel so it
 * can move between Android components. For parceling, writeToParcel flattens the twelve values
 * into one string array whose slots are fixed by the PARCELABLE_STRING_ indices, and the Parcel
 * constructor reads the same slots back, so both must agree on every index. The two enum fields
 * travel as their getType strings and are turned back into enums by the getValue lookups.
 */
package com.kakao.itemstore.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.kakao.itemstore.ItemStore;

import org.json.JSONObject;

/**
 * 스토어 아이템 정보
 *
 * {@link CategoryItemSearchResult}, {@link CategoryItemList} 에 포함됨
 */
public final class CategoryItem implements Parcelable {

  /**
   * Android finds this field by name to rebuild items from a Parcel, one at a time through the
   * Parcel constructor or as typed arrays.
   */
  public static final Parcelable.Creator<CategoryItem> CREATOR = new Parcelable.Creator<CategoryItem>() {
    @Override
    public CategoryItem createFromParcel(final Parcel source) {
      return new CategoryItem(source);
    }

    @Override
    public CategoryItem[] newArray(final int size) {
      return new CategoryItem[size];
    }
  };
  /**
   * Slot indices into the parceled string array; adding a field means a new index, here 12, and
   * raising PARCELABLE_STRING_MEMBER_COUNT to 13.
   */
  private final int PARCELABLE_STRING_ID = 0;
  private final int PARCELABLE_STRING_NAME = 1;
  private final int PARCELABLE_STRING_TITLE = 2;
  private final int PARCELABLE_STRING_DESCRIPTION = 3;
  private final int PARCELABLE_STRING_BADGELABEL = 4;
  private final int PARCELABLE_STRING_TITLE_IMAGE_PATH = 5;
  private final int PARCELABLE_STRING_ITEM_TYPE = 6;
  private final int PARCELABLE_STRING_DURATION = 7;
  private final int PARCELABLE_STRING_PRICE = 8;
  private final int PARCELABLE_STRING_ORIGINAL_PRICE = 9;
  private final int PARCELABLE_STRING_EVENT_PERIOD = 10;
  private final int PARCELABLE_STRING_RESOURCE_TYPE = 11;
  /**
   * Array length for both writing and reading, one more than the highest index, 11.
   */
  private final int PARCELABLE_STRING_MEMBER_COUNT = 12;

  private String id;
  private String name;
  private String title;
  private String description;
  private String badgeLabel;
  private String price;
  private String originalPrice;
  private String titleImagePath;
  private ItemStore.Type itemType;
  private String duration;
  private String eventPeriod;
  private ItemStore.ResourceType resourceType;

  private CategoryItem() {
  }

  public static CategoryItem newCategoryItem(JSONObject json) {
    CategoryItem categoryItem = new CategoryItem();
    // optString without a default yields an empty string for a missing key, the same as the
    // explicit defaults on the other fields.
    categoryItem.id = json.optString("item_id");
    categoryItem.name = json.optString("name", "");
    categoryItem.title = json.optString("title", "");
    categoryItem.description = json.optString("desc", "");
    categoryItem.badgeLabel = json.optString("badge", "");
    categoryItem.price = json.optString("price", "");
    categoryItem.originalPrice = json.optString("original_price", "");
    categoryItem.titleImagePath = json.optString("title_image", "");
    // Set to EMOTICON for every JSON-built item regardless of the payload; the response's
    // item_type key feeds resourceType instead.
    categoryItem.itemType = ItemStore.Type.EMOTICON;
    categoryItem.duration = json.optString("duration", "");
    categoryItem.eventPeriod = json.optString("event_period", "");
    categoryItem.resourceType = ItemStore.ResourceType.getValue(json.optString("item_type", ""));

    return categoryItem;
  }

  /**
   * 최초 회원 가입시에만 표시되는 라벨
   *
   * @return 최초 회원 가입시에만 표시되는 라벨
   */
  public String getBadgeLabel() {
    return badgeLabel;
  }

  /**
   * 아이템 설명 (최초 회원 가입시에만 표시되는 라벨 포함)
   *
   * @return 아이템 설명 (최초 회원 가입시에만 표시되는 라벨 포함)
   */
  public String getDescription() {
    return description;
  }

  /**
   * 총 가입 기간 ( ,, 사용기간 3$개월, 사용기간 무제한 )
   *
   * @return 총 가입 기간 ( ,, 사용기간 3$개월, 사용기간 무제한 )
   */
  public String getDuration() {
    return duration;
  }

  /**
   * 이벤트 종료 시간
   *
   * @return 이벤트 종료 시간
   */
  public String getEventPeriod() {
    return eventPeriod;
  }

  /**
   * 아이템의 ID
   *
   * @return 아이템의 ID
   */
  public String getId() {
    return id;
  }

  /**
   * 아이템 타입 ( Emoticon, Themes )
   *
   * @return {@link com.kakao.itemstore.ItemStore.Type}
   */
  public ItemStore.Type getItemType() {
    return itemType;
  }

  /**
   * INTERNAL
   *
   * @return
   */
  public String getName() {
    return name;
  }

  /**
   * 아이템 원래 가격
   *
   * @return 아이템 원래 가격
   */
  public String getOriginalPrice() {
    return originalPrice;
  }

  /**
   * 아이템의 현재 판매 가격
   *
   * @return 아이템의 현재 판매 가격
   */
  public String getPrice() {
    return price;
  }

  public ItemStore.ResourceType getResourceType() {
    return resourceType;
  }

  public String getTitle() {
    return title;
  }

  public String getTitleImagePath() {
    return titleImagePath;
  }

  @Override
  public String toString() {
    // Calls itemType.getType, so itemType must be non-null here.
    return String.format("id : %s, name : %s, title : %s, description : %s, badgeLabel : %s, price : %s, originalPrice : %s, titleImagePath : %s, itemType : %s, " +
                    "duration : %s, eventPeriod : %s", id, name, title, description, badgeLabel, price, originalPrice,
            titleImagePath, itemType.getType(), duration, eventPeriod);
  }

  @Override
  public int describeContents() {
    // Zero marks that the parceled data holds no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    String[] forParcelData = new String[PARCELABLE_STRING_MEMBER_COUNT];
    forParcelData[PARCELABLE_STRING_ID] = this.id;
    forParcelData[PARCELABLE_STRING_NAME] = this.name;
    forParcelData[PARCELABLE_STRING_TITLE] = this.title;
    forParcelData[PARCELABLE_STRING_DESCRIPTION] = this.description;
    forParcelData[PARCELABLE_STRING_BADGELABEL] = this.badgeLabel;
    forParcelData[PARCELABLE_STRING_TITLE_IMAGE_PATH] = this.titleImagePath;
    // Enums are stored as their getType strings; this line and the resource type line require both
    // fields to be non-null.
    forParcelData[PARCELABLE_STRING_ITEM_TYPE] = this.itemType.getType();
    forParcelData[PARCELABLE_STRING_DURATION] = this.duration;
    forParcelData[PARCELABLE_STRING_PRICE] = this.price;
    forParcelData[PARCELABLE_STRING_ORIGINAL_PRICE] = this.originalPrice;
    forParcelData[PARCELABLE_STRING_EVENT_PERIOD] = this.eventPeriod;
    forParcelData[PARCELABLE_STRING_RESOURCE_TYPE] = this.resourceType.getType();
    dest.writeStringArray(forParcelData);
  }

  public CategoryItem(final Parcel source) {
    // Parcel.readStringArray fills the array only when its length matches the written count, so it
    // must be sized with PARCELABLE_STRING_MEMBER_COUNT exactly as in writeToParcel.
    String[] forParcelData = new String[PARCELABLE_STRING_MEMBER_COUNT];
    source.readStringArray(forParcelData);
    this.id = forParcelData[PARCELABLE_STRING_ID];
    // Each value is read from the slot it was written to, e.g. name from slot 1; a mismatch would
    // silently swap fields.
    this.name = forParcelData[PARCELABLE_STRING_NAME];
    this.title = forParcelData[PARCELABLE_STRING_TITLE];
    this.description = forParcelData[PARCELABLE_STRING_DESCRIPTION];
    this.badgeLabel = forParcelData[PARCELABLE_STRING_BADGELABEL];
    this.titleImagePath = forParcelData[PARCELABLE_STRING_TITLE_IMAGE_PATH];
    // Rebuilds itemType from its string through Type.getValue, so after a round trip the type
    // depends on that lookup rather than being fixed to EMOTICON.
    this.itemType = ItemStore.Type.getValue(forParcelData[PARCELABLE_STRING_ITEM_TYPE]);
    this.duration = forParcelData[PARCELABLE_STRING_DURATION];
    this.price = forParcelData[PARCELABLE_STRING_PRICE];
    this.originalPrice = forParcelData[PARCELABLE_STRING_ORIGINAL_PRICE];
    this.eventPeriod = forParcelData[PARCELABLE_STRING_EVENT_PERIOD];
    this.resourceType = ItemStore.ResourceType.getValue(forParcelData[PARCELABLE_STRING_RESOURCE_TYPE]);
  }
}
