/*
 * Parses the user's item list response into the user id, the logged-in flag, optional keyboard tab
 * ids mapped to their positions, and an optional settings banner URL. Every entry of items becomes
 * an Emoticon whose array index serves as both its server and local order. All fields are filled
 * once in the constructor and exposed by getters.
 */
package com.kakao.emoticon.net.response;

import com.kakao.emoticon.db.model.Emoticon;
import com.kakao.network.response.ResponseBody;
import com.kakao.network.response.ResponseBodyArray;
import com.kakao.network.response.ResponseData;
import com.kakao.util.helper.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyItemsResponse extends ApiResponse {
    private final String uid;
    private final boolean isKakaoConnected;
    /**
     * Created empty so that getMyItemList never returns null, even when there are no items.
     */
    private final List<Emoticon> myItemList = new ArrayList<>();
    private String settingBannerUrl;
    /**
     * This stays null when keyboard or tab_item_ids is absent or the array is empty, because the
     * map is created only on the first id.
     */
    private HashMap<String, Integer> tabItemIds;

    public MyItemsResponse(ResponseData responseData) throws ApiResponseStatusError, ResponseBody.ResponseBodyException {
        super(responseData);
        ResponseBody body = new ResponseBody(responseData.getHttpStatusCode(), responseData.getData());

        uid = body.getString("id");
        isKakaoConnected = body.getBoolean("logged_in");
        if (body.has("keyboard")) {
            ResponseBody keyboard = body.getBody("keyboard");
            if (keyboard.has("tab_item_ids")) {
                ResponseBodyArray keyboardTabIdsArray = keyboard.getArray("tab_item_ids");
                for (int i = 0; i < keyboardTabIdsArray.length(); i++) {
                    if (tabItemIds == null) {
                        tabItemIds = new HashMap<>();
                    }
                    // Maps each id to its index. A duplicate id keeps the later index, so
                    // ["a","b","a"] gives a->2 and b->1.
                    tabItemIds.put(keyboardTabIdsArray.getString(i), i);
                }
            }
        }

        // null is passed as the fallback for a missing key.
        settingBannerUrl = body.optString(("settings_banner_image_url"), null);
        Logger.i("MyItemsResponse isKakaoConnected : " + isKakaoConnected);
        ResponseBodyArray itemListArray = body.getArray("items");
        // Positions run from 0 to n-1 in server order and are used for both the server and local
        // order index.
        for (int index = 0; index < itemListArray.length(); index++) {
            ResponseBody responseBody = itemListArray.getBody(index);
            Emoticon myItem = new Emoticon(responseBody);
            myItem.setServerOrderIndex(index);
            myItem.setOredrIndex(index);
            myItemList.add(myItem);
        }
    }

    public List<Emoticon> getMyItemList() {
        return myItemList;
    }

    public String getSettingBannerImageUrl() {
        return settingBannerUrl;
    }

    public HashMap<String, Integer> getTabItemIds() {
        return tabItemIds;
    }

    public String getUID() {
        return uid;
    }

    public boolean isKakaoConnected() {
        return isKakaoConnected;
    }
}
