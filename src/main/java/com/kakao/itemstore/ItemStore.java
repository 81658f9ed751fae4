/*
 * Builds and sends every item store call. Each public method creates an anonymous ItemStoreRequest
 * that supplies the URL, headers, optional params and a cache flag, and passes it to the shared
 * ItemStoreNetworkConnector with an INetworkListener adapter. That adapter turns the JSON response
 * into the matching data object through that type's static factory. It wraps the object, together
 * with the body-error flag, in an ItemStoreResult for the caller's listener; transport errors are
 * passed on as error results. The configuration and the connector are shared fields set through
 * setters, and both must be set before the first request.
 */
package com.kakao.itemstore;

import android.text.TextUtils;

import com.kakao.itemstore.data.BannerList;
import com.kakao.itemstore.data.CategoryItemList;
import com.kakao.itemstore.data.CategoryItemSearchResult;
import com.kakao.itemstore.data.CouponItem;
import com.kakao.itemstore.data.Empty;
import com.kakao.itemstore.data.EventInfo;
import com.kakao.itemstore.data.GiftBox;
import com.kakao.itemstore.data.ItemBox;
import com.kakao.itemstore.data.ItemDetailInfo;
import com.kakao.itemstore.data.ItemStoreProperties;
import com.kakao.itemstore.data.MyItemList;
import com.kakao.itemstore.data.PayComplete;
import com.kakao.itemstore.data.PayInit;
import com.kakao.itemstore.data.PaymentTerms;
import com.kakao.itemstore.data.RecommendItemList;
import com.kakao.itemstore.data.ResourceInfo;
import com.kakao.itemstore.data.TabItemList;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gateway to item store requests.
 */
public class ItemStore {
    /**
     * Item kinds. Each constant's lowercase string is the URL segment used by getCategoryItemList,
     * getItemDetailInfo and getItemBox.
     */
    public enum Type {
        EMOTICON("emoticon"),
        THEME("theme");

        private String type;

        Type(String type) {
            this.type = type;
        }

        /**
         * Matches against the constant name, not the lowercase field, ignoring case: "theme",
         * "THEME" and "Theme" all give THEME. Any other text, and null (equalsIgnoreCase(null) is
         * false), gives null, so callers must check the result before calling getType.
         */
        public static Type getValue(String value) {
            if (EMOTICON.name().equalsIgnoreCase(value)) {
                return EMOTICON;
            } else if (THEME.name().equalsIgnoreCase(value)) {
                return THEME;
            } else {
                return null;
            }
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Store listing categories. getCategory supplies the lowercase segment that follows the store
     * path in getCategoryItemList's URL.
     */
    public enum Category {
        HOT("hot"),
        NEW("new"),
        EVENT("event"),
        SALE("sale");

        private String category;

        Category(String category) {
            this.category = category;
        }

        /**
         * Same case-insensitive name lookup as Type.getValue: "Sale" gives SALE, while unknown
         * text or null gives null.
         */
        public static Category getValue(String value) {
            if (HOT.name().equalsIgnoreCase(value)) {
                return HOT;
            } else if (NEW.name().equalsIgnoreCase(value)) {
                return NEW;
            } else if (EVENT.name().equalsIgnoreCase(value)) {
                return EVENT;
            } else if (SALE.name().equalsIgnoreCase(value)) {
                return SALE;
            } else {
                return null;
            }
        }

        public String getCategory() {
            return category;
        }
    }

    /**
     * Resource kinds. Unlike the other two enums, this one has a fallback constant for unmatched
     * input.
     */
    public enum ResourceType {
        NONE(""),
        STICKER("STICKER");

        private String type;

        ResourceType(String type) {
            this.type = type;
        }

        /**
         * Only a case-insensitive match of "STICKER" gives STICKER. Everything else, null
         * included, maps to NONE, so this lookup never returns null.
         */
        public static ResourceType getValue(String value) {
            if (STICKER.name().equalsIgnoreCase(value)) {
                return STICKER;
            } else {
                return NONE;
            }
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Header name under which a caller-supplied referrer is added, in the methods that take a
     * referrer argument.
     */
    private static final String HEADER_REFERER = "referer";

    /**
     * Source of the two hosts, the optional path override, the base headers and the Wi-Fi
     * detector. It is read whenever a URL, path or header map is built, so replacing it through
     * setNetworkConfiguration affects URLs and headers built afterwards.
     */
    private ItemStoreNetworkConfiguration networkConfiguration;

    /**
     * Executes each request. Every request method calls it without a null check, so it must be set
     * through setNetworkConnector before the first call.
     */
    private ItemStoreNetworkConnector networkConnector;

    /**
     * Returns the configured path when a configuration exists and its path is non-empty; otherwise
     * returns the given default. The override is global, not per endpoint: a configured path
     * "store" replaces both "item_store" and "digital_item", so catalogue and digital item URLs
     * then share that one segment.
     */
    private String getPath(String defaultPath) {
        // TextUtils.isEmpty treats null and "" alike, so a configuration with either falls back to
        // the default.
        if (networkConfiguration != null && !TextUtils.isEmpty(networkConfiguration.getPath())) {
            return networkConfiguration.getPath();
        } else {
            return defaultPath;
        }
    }

    /**
     * Segment for catalogue, detail, free item, event, coupon and gift box URLs; without an
     * override it is "item_store".
     */
    private String getItemStorePath() {
        return getPath("item_store");
    }

    /**
     * Segment for resource, tab, my_items and remove_item URLs; without an override it is
     * "digital_item".
     */
    private String getDigitalItemPath() {
        return getPath("digital_item");
    }

    /**
     * Shared helper for GET calls whose answer only matters as success or failure, used by
     * testRpSmsPurchase and the two remove methods. Unlike the other methods, the caller formats
     * the full URL before the request object exists, so the host and path are fixed at call time.
     * The request sends no params or referrer and has caching turned off.
     */
    private Future<?> requestEmptyResultNoParams(final String url, final ItemStoreListener<Empty> listener) {
        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public Map<String, String> getHeaders() {
                return getNetworkHeaders();
            }

            @Override
            public boolean useCache() {
                return false;
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                // The response body is ignored. Only hasErrorInBody reaches the listener, paired
                // with a fresh Empty.
                ItemStoreResult<Empty> result = new ItemStoreResult<>(hasErrorInBody, new Empty());
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                // A transport failure reaches the listener as an error result that carries the
                // NetworkError instead of a value.
                listener.onResult(new ItemStoreResult<Empty>(errorResult));
            }
        });
    }

    /**
     * Get {@code ItemStoreProperties}. List of available currencies, etc.
     * <pre>
     * Async:     YES
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     * @param listener result listener
     * @return {@code Future} instance to control request status
     */
    public Future<?> getProperties(final ItemStoreListener<ItemStoreProperties> listener) {
        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // Host and path are resolved each time the connector asks for the URL. For
                // example, host H with no path override gives "H/item_store/properties".
                return String.format("%s/%s/properties", getHttpStoreHost(), getItemStorePath());
            }

            @Override
            public Map<String, String> getHeaders() {
                return getNetworkHeaders();
            }
        };

        // This request does not override useCache, so caching follows the ItemStoreRequest
        // default, unlike the endpoints that force it off.
        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                // Starts as null and is assigned on both the success branch and the catch branch,
                // so the listener always receives a non-null result.
                ItemStoreResult<ItemStoreProperties> result = null;

                try {
                    // The properties factory can throw JSONException, so it runs inside the try. A
                    // parse failure becomes an error result instead of an exception escaping into
                    // the connector.
                    ItemStoreProperties properties = ItemStoreProperties.newProperties(response);
                    result = new ItemStoreResult<>(hasErrorInBody, properties);
                } catch (JSONException e) {
                    // A malformed body is reported through the same NetworkError path as a
                    // transport failure, with code -999 and the parser's message, so listeners
                    // handle both the same way.
                    NetworkError networkError =
                            new NetworkError(-999, e.getMessage());
                    result = new ItemStoreResult<>(networkError);
                }

                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<ItemStoreProperties>(errorResult));
            }
        });
    }

    /**
     * Get banner list.
     * <pre>
     * Async:     YES
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     * @param listener result listener
     * @return {@code Future} instance to control request status
     */
    public Future<?> getBannerList(final ItemStoreListener<BannerList> listener) {
        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                return String.format("%s/%s/banner", getHttpStoreHost(), getItemStorePath());
            }

            @Override
            public Map<String, String> getHeaders() {
                return getNetworkHeaders();
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                // The parsed list is wrapped whether or not hasErrorInBody is set, so listeners
                // must check that flag before trusting the data.
                ItemStoreResult<BannerList> result =
                        new ItemStoreResult<>(hasErrorInBody, BannerList.newBannerList(response));
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<BannerList>(errorResult));
            }
        });
    }

    /**
     * Get recommend item list.
     * <pre>
     * Async:     YES
     * Authtoken: YES
     * Referer: N/A
     * </pre>
     * @param listener result listener
     * @return {@code Future} instance to control request status
     */
    public Future<?> getRecommendItemList(final ItemStoreListener<RecommendItemList> listener) {
        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                return String.format("%s/%s/recommend", getHttpStoreHost(), getItemStorePath());
            }

            @Override
            public Map<String, String> getHeaders() {
                return getNetworkHeaders();
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                ItemStoreResult<RecommendItemList> result = null;

                try {
                    // Same parse guard as getProperties: a JSONException from the factory becomes
                    // a NetworkError with code -999.
                    result = new ItemStoreResult<>(hasErrorInBody, RecommendItemList.newRecommendItemList(response));
                } catch (JSONException e) {
                    NetworkError networkError =
                            new NetworkError(-999, e.getMessage());
                    result = new ItemStoreResult<>(networkError);
                }

                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<RecommendItemList>(errorResult));
            }
        });
    }

    /**
     * Get my recommend item list.
     * <pre>
     * Async:     YES
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     * @param listener result listener
     * @return {@code Future} instance to control request status
     */
    public Future<?> getMyRecommendItemList(final ItemStoreListener<CategoryItemList> listener) {
        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // Personal recommendations are parsed as CategoryItemList, so one list handler can
                // serve this call, the category and emoticon listings, and the event list.
                return String.format("%s/%s/my_recommend", getHttpStoreHost(), getItemStorePath());
            }

            @Override
            public Map<String, String> getHeaders() {
                return getNetworkHeaders();
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                ItemStoreResult<CategoryItemList> result =
                        new ItemStoreResult<>(hasErrorInBody, CategoryItemList.newCategoryItemList(response));
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<CategoryItemList>(errorResult));
            }
        });
    }

    /**
     * Get category item list.
     * <pre>
     * Async:     YES
     * Cache:     {@code startOffset} == 0
     * Authtoken: YES
     * Referer:   {@code referrer}
     * </pre>
     * @param category {@code Category}
     * @param type {@code Type}
     * @param startOffset start offset
     * @param itemCountPerRequest item count per request
     * @param referrer referrer
     * @param listener result listener
     * @return {@code Future} instance to control request status
     */
    public Future<?> getCategoryItemList(
            final Category category, final Type type, final int startOffset, final int itemCountPerRequest,
            final String referrer, final ItemStoreListener<CategoryItemList> listener) {
        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // Path order is category, type, offset, count. For example, HOT, EMOTICON, 0 and
                // 20 give "H/item_store/hot/emoticon/0/20". Category and type are dereferenced
                // here, so a null for either throws when the URL is built.
                return String.format("%s/%s/%s/%s/%d/%d",
                        getHttpStoreHost(),
                        getItemStorePath(),
                        category.getCategory(),
                        type.getType(),
                        startOffset,
                        itemCountPerRequest);
            }

            @Override
            public Map<String, String> getHeaders() {
                // The base headers are copied before the referrer is added. getNetworkHeaders can
                // return Collections.emptyMap(), which rejects put, and the copy keeps the
                // referrer out of whatever map the configuration returned.
                Map<String, String> headers = new HashMap<>(getNetworkHeaders());

                // A null referrer leaves the header out; an empty string is still sent as the
                // header value.
                if (referrer != null) {
                    headers.put(HEADER_REFERER, referrer);
                }

                return headers;
            }

            @Override
            public boolean useCache() {
                // Only the first page (offset 0) may be served from cache; every later page is
                // requested with caching off.
                return startOffset == 0;
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                ItemStoreResult<CategoryItemList> result =
                        new ItemStoreResult<>(hasErrorInBody, CategoryItemList.newCategoryItemList(response));
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<CategoryItemList>(errorResult));
            }
        });
    }

    /**
     * Get emoticon list.
     * <pre>
     * Async:     YES
     * Cache:     {@code startOffset} == 0
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     * @param startOffset start offset
     * @param itemCountPerRequest item count per request
     * @param listener result listener
     * @return {@code Future} instance to control request status
     */
    public Future<?> getEmoticonList(
            final int startOffset, final int itemCountPerRequest, final ItemStoreListener<CategoryItemList> listener) {
        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // For example, offset 40 and count 20 give "H/item_store/emoticons/40/20". That
                // request is not cached because the offset is not 0.
                return String.format("%s/%s/emoticons/%d/%d", getHttpStoreHost(), getItemStorePath(),
                        startOffset, itemCountPerRequest);
            }

            @Override
            public Map<String, String> getHeaders() {
                return getNetworkHeaders();
            }

            @Override
            public boolean useCache() {
                return startOffset == 0;
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                ItemStoreResult<CategoryItemList> result =
                        new ItemStoreResult<>(hasErrorInBody, CategoryItemList.newCategoryItemList(response));
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<CategoryItemList>(errorResult));
            }
        });
    }

    /**
     * Search category items.
     * <pre>
     * Async:     YES
     * Cache:     NO
     * Authtoken: YES
     * Referer:   {@code referrer}
     * </pre>
     * @param query search query
     * @param referrer referrer
     * @param listener result listener
     * @return {@code Future} instance to control request status
     */
    public Future<?> searchCategoryItems(
            final String query, final String referrer, final ItemStoreListener<CategoryItemSearchResult> listener) {
        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // The query is not part of the URL; it is sent only as a request parameter.
                return String.format("%s/%s/search", getHttpStoreHost(), getItemStorePath());
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>(getNetworkHeaders());

                if (referrer != null) {
                    headers.put(HEADER_REFERER, referrer);
                }

                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>(1);
                // The search text is sent under the key "type", in a map holding just that entry.
                params.put("type", query);

                return params;
            }

            @Override
            public boolean useCache() {
                return false;
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                ItemStoreResult<CategoryItemSearchResult> result =
                        new ItemStoreResult<>(hasErrorInBody, CategoryItemSearchResult.newCategorySearchResult(response));
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<CategoryItemSearchResult>(errorResult));
            }
        });
    }

    /**
     * <pre>
     * Async:     YES
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     */
    public Future<?> getEmoticonDetailInfo(final String itemId, final ItemStoreListener<ItemDetailInfo> listener) {
        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // Uses a fixed "emoticon" segment: item "abc" gives "H/item_store/emoticon/abc".
                // getItemDetailInfo with Type.EMOTICON builds the same URL but can also send a
                // referrer.
                return String.format("%s/%s/emoticon/%s", getHttpStoreHost(), getItemStorePath(),
                        itemId);
            }

            @Override
            public Map<String, String> getHeaders() {
                return getNetworkHeaders();
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                ItemStoreResult<ItemDetailInfo> result =
                        new ItemStoreResult<>(hasErrorInBody, ItemDetailInfo.newItemDetailInfo(response));
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<ItemDetailInfo>(errorResult));
            }
        });
    }

    /**
     * Get item detail information.
     * <pre>
     * Async:     YES
     * Authtoken: YES
     * Referer:   {@code referrer}
     * </pre>
     * @param type {@code Type}
     * @param itemId item id
     * @param referrer referrer
     * @param listener result listener
     * @return {@code Future} instance to control request status
     */
    public Future<?> getItemDetailInfo(
            final Type type, final String itemId, final String referrer, final ItemStoreListener<ItemDetailInfo> listener) {
        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // Type supplies the kind segment, so THEME with item "abc" gives
                // "H/item_store/theme/abc". A null type throws here.
                return String.format("%s/%s/%s/%s", getHttpStoreHost(), getItemStorePath(),
                        type.getType(), itemId);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>(getNetworkHeaders());

                if (referrer != null) {
                    headers.put(HEADER_REFERER, referrer);
                }

                return headers;
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                ItemStoreResult<ItemDetailInfo> result =
                        new ItemStoreResult<>(hasErrorInBody, ItemDetailInfo.newItemDetailInfo(response));
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<ItemDetailInfo>(errorResult));
            }
        });
    }

    /**
     * Get item box.
     * <pre>
     * Async:     YES
     * Cache:     NO
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     * @param type {@code Type}
     * @param listener result listener
     * @return {@code Future} instance to control request status
     */
    public Future<?> getItemBox(final Type type, final ItemStoreListener<ItemBox> listener) {
        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // One item box per Type. For example, THEME gives "H/item_store/itembox/theme".
                return String.format("%s/%s/itembox/%s", getHttpStoreHost(), getItemStorePath(),
                        type.getType());
            }

            @Override
            public Map<String, String> getHeaders() {
                return getNetworkHeaders();
            }

            @Override
            public boolean useCache() {
                return false;
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                ItemStoreResult<ItemBox> result =
                        new ItemStoreResult<>(hasErrorInBody, ItemBox.newItemBox(response));
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<ItemBox>(errorResult));
            }
        });
    }

    /**
     * Initialize payment.
     * <pre>
     * Async:     YES
     * Cache:     NO
     * Authtoken: YES
     * Referer:   {@code referrer}
     * </pre>
     * @param itemId item id
     * @param userId user id
     * @param referrer referrer
     * @param listener result listener
     * @return {@code Future} instance to control request status
     */
    public Future<?> initPayment(
            final String itemId, final long userId, final String referrer, final ItemStoreListener<PayInit> listener) {
        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // Payment URLs have no store path segment, so the configured path override does
                // not affect them. Item "abc" with user 7 gives "H/pay/initiate/abc/7".
                return String.format("%s/pay/initiate/%s/%d", getHttpStoreHost(),
                        itemId, userId);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>(getNetworkHeaders());

                if (referrer != null) {
                    headers.put(HEADER_REFERER, referrer);
                }

                return headers;
            }

            @Override
            public boolean useCache() {
                return false;
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                ItemStoreResult<PayInit> result =
                        new ItemStoreResult<>(hasErrorInBody, PayInit.newPayInit(response));
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<PayInit>(errorResult));
            }
        });
    }

    /**
     * <pre>
     * Async:     YES
     * Cache:     NO
     * Authtoken: YES
     * Referer:   {@code referrer}
     * </pre>
     */
    public Future<?> freeItem(final String itemId, final String referrer, final ItemStoreListener<Empty> listener) {
        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // Builds its own request instead of using requestEmptyResultNoParams because it
                // adds a referrer header. Item "abc" gives "H/item_store/free/abc".
                return String.format("%s/%s/free/%s", getHttpStoreHost(), getItemStorePath(),
                        itemId);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>(getNetworkHeaders());

                if (referrer != null) {
                    headers.put(HEADER_REFERER, referrer);
                }

                return headers;
            }

            @Override
            public boolean useCache() {
                return false;
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                // As in requestEmptyResultNoParams, only the body-error flag is passed on and the
                // JSON body is discarded.
                ItemStoreResult<Empty> result = new ItemStoreResult<>(hasErrorInBody, new Empty());
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<Empty>(errorResult));
            }
        });
    }

    /**
     * Complete payment. <em>BE CAREFUL WHEN YOU USE THIS API!</em>
     * <pre>
     * Async:     YES
     * Cache:     NO
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     * @param payId pay id
     * @param signedData signed purchase data
     * @param signature signature of the signed data
     * @param listener result listener
     * @return {@code Future} instance to control request status
     */
    public Future<?> completePayment(final long payId, final String signedData, final String signature,
                                     final ItemStoreListener<PayComplete> listener) {
        // POST
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // Only the pay id is in the path: payId 12 gives "H/pay/complete/12". The signed
                // data travels as params.
                return String.format("%s/pay/complete/%d", getHttpStoreHost(), payId);
            }

            @Override
            public Map<String, String> getHeaders() {
                return getNetworkHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>(2);

                // Null or empty signed data is left out rather than sent empty, and the same
                // applies to the signature below. The map can therefore hold zero, one or two
                // entries.
                if (!TextUtils.isEmpty(signedData)) {
                    params.put("signed_data", signedData);
                }

                if (!TextUtils.isEmpty(signature)) {
                    params.put("signature", signature);
                }

                return params;
            }

            @Override
            public boolean useCache() {
                return false;
            }
        };

        // The only send in this class that passes an explicit HttpMethod; every other request uses
        // the connector's two-argument form.
        return networkConnector.send(ItemStoreNetworkConnector.HttpMethod.Post, request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                ItemStoreResult<PayComplete> result =
                        new ItemStoreResult<>(hasErrorInBody, PayComplete.newPayComplete(response));
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<PayComplete>(errorResult));
            }
        });
    }

    /**
     * Get payment terms.
     * <pre>
     * Async:     YES
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     * @param listener result listener
     * @return {@code Future} instance to control request status
     */
    public Future<?> getPaymentTerms(final ItemStoreListener<PaymentTerms> listener) {
        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // A fixed path under the pay prefix, with no store path segment, so the path
                // override does not change it.
                return String.format("%s/pay/payment_terms_agree", getHttpStoreHost());
            }

            @Override
            public Map<String, String> getHeaders() {
                return getNetworkHeaders();
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                ItemStoreResult<PaymentTerms> result =
                        new ItemStoreResult<>(hasErrorInBody, PaymentTerms.newPaymentTerms(response));
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<PaymentTerms>(errorResult));
            }
        });
    }

    /**
     * <pre>
     * Async:     YES
     * Cache:     NO
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     */
    public Future<?> testRpSmsPurchase(final String itemId, final long userId,
                                       final ItemStoreProperties.Currency currency, final long paymentPrice, final long paymentFee, final ItemStoreListener<Empty> listener) {
        // All six values go into the path. For example, item "abc", user 7, price 1000 and fee 30
        // give "H/notice/pay/abc/7/<currency>/1000/30", where the currency segment comes from
        // currency.getCurrency(). A null currency throws before any request is created.
        return requestEmptyResultNoParams(String.format("%s/notice/pay/%s/%d/%s/%d/%d",
                getHttpStoreHost(), itemId, userId, currency.getCurrency(), paymentPrice, paymentFee), listener);
    }

    /**
     * Get resource data.
     * <pre>
     * Async:     YES
     * Cache:     NO
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     * @param itemId item id
     * @param listener result listener
     * @return {@code Future} instance to control request status
     */
    public Future<?> getResourceInfo(final String itemId, final ItemStoreListener<ResourceInfo> listener) {
        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // Uses the digital item segment: item "abc" gives "H/digital_item/resources/abc".
                return String.format("%s/%s/resources/%s", getHttpStoreHost(), getDigitalItemPath(), itemId);
            }

            @Override
            public Map<String, String> getHeaders() {
                return getNetworkHeaders();
            }

            @Override
            public boolean useCache() {
                return false;
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                ItemStoreResult<ResourceInfo> result =
                        new ItemStoreResult<>(hasErrorInBody, ResourceInfo.newResourceInfo(response));
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<ResourceInfo>(errorResult));
            }
        });
    }

    /**
     * <pre>
     * Async:     YES
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     */
    public Future<?> getEventItemList(final ItemStoreListener<CategoryItemList> listener) {
        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // Event items are parsed as CategoryItemList, and useCache stays at the
                // ItemStoreRequest default.
                return String.format("%s/%s/event", getHttpStoreHost(), getItemStorePath());
            }

            @Override
            public Map<String, String> getHeaders() {
                return getNetworkHeaders();
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                ItemStoreResult<CategoryItemList> result =
                        new ItemStoreResult<>(hasErrorInBody, CategoryItemList.newCategoryItemList(response));
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<CategoryItemList>(errorResult));
            }
        });
    }

    /**
     * Get item and event detail information.
     * <pre>
     * Async:     YES
     * Cache:     NO
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     * @param itemId item id
     * @param listener result listener
     * @return {@code Future} instance to control request status
     */
    public Future<?> getEventInfo(final String itemId, final ItemStoreListener<EventInfo> listener) {
        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // Reads through event_callback/get for an item id; setEventInfo writes through
                // event_callback/set for the same id.
                return String.format("%s/%s/event_callback/get/%s", getHttpStoreHost(), getItemStorePath(), itemId);
            }

            @Override
            public Map<String, String> getHeaders() {
                return getNetworkHeaders();
            }

            @Override
            public boolean useCache() {
                return false;
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                ItemStoreResult<EventInfo> result =
                        new ItemStoreResult<>(hasErrorInBody, EventInfo.newEventInfo(response));
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<EventInfo>(errorResult));
            }
        });
    }

    /**
     * <pre>
     * Async:     YES
     * Cache:     NO
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     */
    public Future<?> setEventInfo(final String itemId, final String name, final String address, final ItemStoreListener<Empty> listener) {
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // Same item id position as getEventInfo, with the "set" segment in place of "get".
                return String.format("%s/%s/event_callback/set/%s", getHttpStoreHost(), getItemStorePath(), itemId);
            }

            @Override
            public Map<String, String> getHeaders() {
                return getNetworkHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                // Both name and address are put into the map as given. HashMap accepts null
                // values, so a null name or address is stored as null for the connector to handle.
                Map<String, String> params = new HashMap<>(1);
                params.put("name", name);
                params.put("address", address);
                return params;
            }

            @Override
            public boolean useCache() {
                return false;
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                // Only success or failure matters for the event write; the body is discarded.
                ItemStoreResult<Empty> result = new ItemStoreResult<>(hasErrorInBody, new Empty());
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<Empty>(errorResult));
            }
        });
    }

    /**
     * <pre>
     * Async:     YES
     * Cache:     NO
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     */
    public Future<?> getCouponItem(final String couponCode, final ItemStoreListener<CouponItem> listener) {
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // The coupon code is inserted by String.format with no encoding: code "X1" gives
                // "H/item_store/coupon/X1".
                return String.format("%s/%s/coupon/%s", getHttpStoreHost(), getItemStorePath(), couponCode);
            }

            @Override
            public Map<String, String> getHeaders() {
                return getNetworkHeaders();
            }

            @Override
            public boolean useCache() {
                return false;
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                // CouponItem is parsed even if hasErrorInBody is set; the flag travels with it for
                // the listener to check.
                ItemStoreResult<CouponItem> result = new ItemStoreResult<>(hasErrorInBody, CouponItem.newCouponItem(response));
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<CouponItem>(errorResult));
            }
        });
    }

    /**
     * <pre>
     * Async:     YES
     * Cache:     NO
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     */
    public Future<?> getGiftsReceived(final ItemStoreListener<GiftBox> listener) {
        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // Received and sent gifts differ only in the last path segment and share GiftBox
                // parsing.
                return String.format("%s/%s/giftbox/received", getHttpStoreHost(), getItemStorePath());
            }

            @Override
            public Map<String, String> getHeaders() {
                return getNetworkHeaders();
            }

            @Override
            public boolean useCache() {
                return false;
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                ItemStoreResult<GiftBox> result =
                        new ItemStoreResult<>(hasErrorInBody, GiftBox.newGiftBox(response));
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<GiftBox>(errorResult));
            }
        });
    }

    /**
     * <pre>
     * Async:     YES
     * Cache:     NO
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     */
    public Future<?> getGiftsSent(final ItemStoreListener<GiftBox> listener) {
        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // Mirrors getGiftsReceived with the "sent" segment.
                return String.format("%s/%s/giftbox/sent", getHttpStoreHost(), getItemStorePath());
            }

            @Override
            public Map<String, String> getHeaders() {
                return getNetworkHeaders();
            }

            @Override
            public boolean useCache() {
                return false;
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                ItemStoreResult<GiftBox> result =
                        new ItemStoreResult<>(hasErrorInBody, GiftBox.newGiftBox(response));
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<GiftBox>(errorResult));
            }
        });
    }

    /**
     * <pre>
     * Async:     YES
     * Cache:     NO
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     */
    public Future<?> getTabItemList(final List<String> itemList, final ItemStoreListener<TabItemList> listener) {
        // The id array is built once, before the request exists, so getParams serializes the same
        // snapshot whenever it is called. A null list throws here, and an empty list sends "[]".
        // For example, ["a","b"] is sent as the JSON text ["a","b"] under item_ids.
        final JSONArray ids = new JSONArray();
        for (String id : itemList) {
            ids.put(id);
        }

        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // Tab checks go to the digital item segment: "H/digital_item/check_tab".
                return String.format("%s/%s/check_tab", getHttpStoreHost(), getDigitalItemPath());
            }

            @Override
            public Map<String, String> getHeaders() {
                return getNetworkHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>(1);
                params.put("item_ids", ids.toString());
                return params;
            }

            @Override
            public boolean useCache() {
                return false;
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                ItemStoreResult<TabItemList> result =
                        new ItemStoreResult<>(hasErrorInBody, TabItemList.newTabItemList(response));
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<TabItemList>(errorResult));
            }
        });
    }

    /**
     * <pre>
     * Async:     YES
     * Cache:     NO
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     */
    public Future<?> syncEmoticonTab(final List<String> itemList, final ItemStoreListener<Empty> listener) {
        // Same array building as getTabItemList, with the same behavior for null and empty lists.
        // The two methods differ in endpoint (edit_tab) and in returning Empty instead of a parsed
        // list.
        final JSONArray ids = new JSONArray();
        for (String id : itemList) {
            ids.put(id);
        }

        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                return String.format("%s/%s/edit_tab", getHttpStoreHost(), getDigitalItemPath());
            }

            @Override
            public Map<String, String> getHeaders() {
                return getNetworkHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>(1);
                params.put("item_ids", ids.toString());
                return params;
            }

            @Override
            public boolean useCache() {
                return false;
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                // Only the body-error flag reports whether the tab edit succeeded.
                ItemStoreResult<Empty> result = new ItemStoreResult<>(hasErrorInBody, new Empty());
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<Empty>(errorResult));
            }
        });
    }

    /**
     * <pre>
     * Async:     YES
     * Cache:     NO
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     */
    public Future<?> getMyItemList(final ItemStoreListener<MyItemList> listener) {
        // GET
        ItemStoreRequest request = new ItemStoreRequest() {
            @Override
            public String getUrl() {
                // Owned items come from the digital item segment: "H/digital_item/my_items".
                return String.format("%s/%s/my_items", getHttpStoreHost(), getDigitalItemPath());
            }

            @Override
            public Map<String, String> getHeaders() {
                return getNetworkHeaders();
            }

            @Override
            public boolean useCache() {
                return false;
            }
        };

        return networkConnector.send(request, new INetworkListener() {
            @Override
            public void onResult(boolean hasErrorInBody, JSONObject response) {
                ItemStoreResult<MyItemList> result =
                        new ItemStoreResult<>(hasErrorInBody, MyItemList.newMyItemList(response));
                listener.onResult(result);
            }

            @Override
            public void onError(NetworkError errorResult) {
                listener.onResult(new ItemStoreResult<MyItemList>(errorResult));
            }
        });
    }

    /**
     * Not a request: returns the footer URL for the caller to load, built with the current host
     * and path, for example "H/item_store/footer".
     */
    public String getFooterUrl() {
        return String.format("%s/%s/footer", getHttpStoreHost(), getItemStorePath());
    }

    /**
     * Picks the host on every call. When a detector exists and reports Wi-Fi, it uses the secure
     * store host; otherwise, including when no detector is configured, it uses the plain store
     * host. networkConfiguration is used without a null check, so calling this before
     * setNetworkConfiguration throws NullPointerException, as does any request method that builds
     * a URL through it.
     */
    public String getHttpStoreHost() {
        // Defaults to false, so a missing detector selects getStoreHost below.
        boolean isWifiConnected = false;

        ItemStoreNetworkConfiguration.ItemStoreNetworkConditionDetector itemStoreNetworkConditionDetector =
                networkConfiguration.getItemStoreNetworkConditionDetector();

        if (itemStoreNetworkConditionDetector != null) {
            isWifiConnected = itemStoreNetworkConditionDetector.isWifiConnected();
        }

        String host;

        if (isWifiConnected) {
            host = networkConfiguration.getSecureStoreHost();
        } else {
            host = networkConfiguration.getStoreHost();
        }

        return host;
    }

    /**
     * <pre>
     * Async:     YES
     * Cache:     NO
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     */
    public Future<?> removeItemBoxEntity(final int itemBoxId, final ItemStoreListener<Empty> listener) {
        // GET
        return requestEmptyResultNoParams(String.format("%s/%s/remove_item/itembox/%d",
                getHttpStoreHost(), getDigitalItemPath(), itemBoxId), listener);
    }

    /**
     * <pre>
     * Async:     YES
     * Cache:     NO
     * Authtoken: YES
     * Referer:   N/A
     * </pre>
     */
    public Future<?> removeSentBoxEntity(final int sentBoxId, final ItemStoreListener<Empty> listener) {
        // GET
        return requestEmptyResultNoParams(String.format("%s/%s/remove_item/sentbox/%d",
                getHttpStoreHost(), getDigitalItemPath(), sentBoxId), listener);
    }

    /**
     * Replaces the configuration for all later lookups. With null, getPath falls back to defaults
     * and getNetworkHeaders returns an empty map, but getHttpStoreHost throws.
     */
    public void setNetworkConfiguration(ItemStoreNetworkConfiguration networkConfiguration) {
        this.networkConfiguration = networkConfiguration;
    }

    /**
     * Replaces the connector used by every later request method; it is not checked for null.
     */
    public void setNetworkConnector(ItemStoreNetworkConnector networkConnector) {
        this.networkConnector = networkConnector;
    }

    /**
     * Base headers shared by every request. With no configuration it returns the immutable
     * Collections.emptyMap(), which is why the methods that add a referrer copy this map first.
     */
    public Map<String, String> getNetworkHeaders() {
        if (networkConfiguration == null) {
            return Collections.emptyMap();
        } else {
            return networkConfiguration.getHeader();
        }
    }
}
