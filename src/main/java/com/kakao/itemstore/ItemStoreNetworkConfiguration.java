/*
 * Holds the item store's plain and secure hosts, request path, header map and a Wi-Fi check, all
 * set at construction. Instances come only from Builder, whose setters chain and whose build
 * passes the current values to the private constructor.
 */
package com.kakao.itemstore;

import java.util.Collections;
import java.util.Map;

/**
 * 아이템 스토어 서버에 대한 설정
 */
public class ItemStoreNetworkConfiguration {

  private final String storeHost;
  private final String secureStoreHost;
  private final String path;
  private final ItemStoreNetworkConditionDetector detector;
  private Map<String, String> header;

  public Map<String, String> getHeader() {
    return header;
  }

  public ItemStoreNetworkConditionDetector getItemStoreNetworkConditionDetector() {
    return detector;
  }

  public String getPath() {
    return path;
  }

  public String getSecureStoreHost() {
    return secureStoreHost;
  }

  public String getStoreHost() {
    return storeHost;
  }


  private ItemStoreNetworkConfiguration(String storeHost, String secureStoreHost, String path, Map<String, String> header, ItemStoreNetworkConditionDetector detector) {
    this.storeHost = storeHost;
    this.secureStoreHost = secureStoreHost;
    this.path = path;
    this.header = header;
    this.detector = detector;
  }

  public static class Builder {

    private String storeHost = "";
    /**
     * Unlike the string fields, which default to empty, the detector stays null unless set, and
     * getItemStoreNetworkConditionDetector then returns null.
     */
    private ItemStoreNetworkConditionDetector detector;
    private String secureStoreHost = "";
    /**
     * Defaults to an immutable empty map, so getHeader returns a map that rejects changes unless
     * setHeader supplied another; a supplied map is kept as the same object, not copied.
     */
    private Map<String, String> header = Collections.emptyMap();
    private String path = "";

    public Builder setHeader(Map<String, String> header) {
      this.header = header;
      return this;
    }

    public Builder setItemStoreNetworkConditionDetector(ItemStoreNetworkConditionDetector detector) {
      this.detector = detector;
      return this;
    }

    public Builder setSecureStoreHost(String secureStoreHost) {
      this.secureStoreHost = secureStoreHost;
      return this;
    }

    public Builder setStoreHost(String storeHost) {
      this.storeHost = storeHost;
      return this;
    }

    public Builder setStorePath(String path) {
      this.path = path;
      return this;
    }

    public ItemStoreNetworkConfiguration build(){
      return new ItemStoreNetworkConfiguration(storeHost,secureStoreHost,path,header,detector);
    }

  }

  /**
   * Supplied by the caller to report whether Wi-Fi is connected.
   */
  public static interface ItemStoreNetworkConditionDetector {
    boolean isWifiConnected();
  }
}
