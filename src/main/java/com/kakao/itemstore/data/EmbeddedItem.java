/*
 * Immutable pair of an item id and a version string; its constructor is package-private, so only
 * classes in this package create it.
 */
package com.kakao.itemstore.data;

/**
 * INTERNAL
 *
 */
public final class EmbeddedItem {
  private final String itemId;
  private final String version;

  EmbeddedItem(final String itemId, final String version) {
    this.itemId = itemId;
    this.version = version;
  }

  public String getItemId() {
    return itemId;
  }

  public String getVersion() {
    return version;
  }

  @Override
  public String toString() {
    return String.format("itemId:%s, version:%s", itemId, version);
  }
}
