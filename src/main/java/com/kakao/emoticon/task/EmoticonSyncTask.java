/*
 * Fetches the user's emoticon items from the server, reconciles them with the local emoticon
 * store, then reloads the manager's local emoticons. If the request fails, expired non-event items
 * are still purged locally before the exception is rethrown. When the stored UID differs from the
 * server's, all local items are wiped and order and visibility come from the server's tab map.
 * Otherwise each remaining local item's order and visibility is carried over onto the matching
 * server item. The synced UID is saved only after the store is updated.
 */
package com.kakao.emoticon.task;

import android.text.TextUtils;

import com.kakao.emoticon.EmoticonManager;
import com.kakao.emoticon.KakaoEmoticon;
import com.kakao.emoticon.controller.EmoticonPreference;
import com.kakao.emoticon.db.model.Emoticon;
import com.kakao.emoticon.db.model.EmoticonDAO;
import com.kakao.emoticon.net.Api;
import com.kakao.emoticon.net.request.MyItemsRequest;
import com.kakao.emoticon.net.response.ApiResponse;
import com.kakao.emoticon.net.response.MyItemsResponse;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.response.ResponseBody;
import com.kakao.network.tasks.KakaoResultTask;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class EmoticonSyncTask extends KakaoResultTask<MyItemsResponse> {

    /**
     * Which item set is requested; call() may switch it from Normal to TalkTab before retrying,
     * and the change stays on this task.
     */
    private MyItemsRequest.Include includeOption;

    public EmoticonSyncTask(ResponseCallback<MyItemsResponse> callback, MyItemsRequest.Include includeOption) {
        super(callback);
        this.includeOption = includeOption;
    }

    @Override
    public MyItemsResponse call() throws ApiResponse.ApiResponseStatusError, ResponseBody.ResponseBodyException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        MyItemsResponse myItemsResponse;
        try {
            myItemsResponse = Api.requestMyItems(includeOption);
        } catch (Exception e) {
            if (KakaoEmoticon.isConnectedKakaoAccount()) {
                List<Emoticon> items = EmoticonDAO.instance().getAll();
                for (Emoticon emoticon : items) {
                    // expiredAt is multiplied by 1000 before comparing with currentTimeMillis, so
                    // it is held in seconds; items with zero or negative expiredAt are never
                    // removed here.
                    if (!emoticon.isEventItem() && emoticon.getExpiredAt() > 0 && emoticon.getExpiredAt() * 1000L < System.currentTimeMillis()) {
                        EmoticonDAO.instance().remove(emoticon.getItemId());
                    }
                }
                EmoticonManager.INSTANCE.reloadLocalEmoticons();
            }
            // The original failure is rethrown after the cleanup, so the caller still gets the
            // exception.
            throw e;
        }
        if (KakaoEmoticon.isConnectedKakaoAccount()) {
            String currentUID = EmoticonPreference.getInstance().getUID();
            String syncedUID = myItemsResponse.getUID();

            // A non-empty stored UID that differs under the Normal option triggers one retry with
            // TalkTab; on the retry the option is already TalkTab, so this branch cannot recurse a
            // second time.
            if (!TextUtils.isEmpty(currentUID) && !currentUID.equals(syncedUID)) {
                if (includeOption == MyItemsRequest.Include.Normal) {
                    includeOption = MyItemsRequest.Include.TalkTab;
                    return call();
                }
            }
            if (TextUtils.isEmpty(currentUID) || !currentUID.equals(syncedUID)) {
                EmoticonPreference.getInstance().resetTabIndex();
            }
            List<Emoticon> localItems = EmoticonDAO.instance().getAll();
            // The LinkedHashSet drops duplicate items by equals and hashCode while keeping the
            // server's order.
            List<Emoticon> apiItems = new ArrayList<>(new LinkedHashSet<>(myItemsResponse.getMyItemList()));
            if (TextUtils.isEmpty(currentUID) || !currentUID.equals(syncedUID)) {
                for (Emoticon localItem : localItems) {
                    EmoticonDAO.instance().remove(localItem.getItemId());
                }
                if (myItemsResponse.getTabItemIds() != null) {
                    HashMap<String, Integer> tabItems = myItemsResponse.getTabItemIds();
                    // Items missing from the tab map are hidden and numbered upward from the map's
                    // size; e.g. with 3 tab entries, the first two untabbed items get order 3 and
                    // 4.
                    int currentTabIndex = tabItems.size();
                    for (Emoticon item : apiItems) {
                        if (tabItems.containsKey(item.getItemId())) {
                            item.setOredrIndex(tabItems.get(item.getItemId()));
                            item.setShow(true);
                        } else {
                            item.setOredrIndex(currentTabIndex);
                            ++currentTabIndex;
                            item.setShow(false);
                        }
                    }
                }
            } else {
                // Same account: local items the server no longer returns are deleted, using
                // Emoticon equality.
                for (Emoticon localItem : localItems) {
                    if (!apiItems.contains(localItem)) {
                        EmoticonDAO.instance().remove(localItem.getItemId());
                    }
                }
                localItems = EmoticonDAO.instance().getAll();
                int currentTabIndex = 0;
                int diffLength = 0;
                // diffLength is how many more items the server has than remain locally; e.g. 5
                // server items and 3 local give 2, so the new items take order 0 and 1 and kept
                // items shift down by 2.
                if (apiItems.size() > localItems.size()) {
                    diffLength = apiItems.size() - localItems.size();
                }
                for (Emoticon sentItem : apiItems) {
                    if (!localItems.contains(sentItem)) {
                        sentItem.setOredrIndex(currentTabIndex);
                        ++currentTabIndex;
                    }
                }
                for(Emoticon localItem : localItems) {
                    for (Emoticon apiItem : apiItems) {
                        // Matching here is by item id, not equals, copying the local order plus
                        // diffLength and the local show flag.
                        if (apiItem.getItemId().equals(localItem.getItemId())) {
                            apiItem.setOredrIndex(localItem.getOrderIndex() + diffLength);
                            apiItem.setShow(localItem.isShow());
                            apiItem.getVersion();
                            localItem.getVersion();
                            break;
                        }
                    }
                }

            }
            // Every server item is written back, adding new items and updating kept ones with
            // their merged order and visibility.
            EmoticonDAO.instance().insertOrUpdate(apiItems);
            EmoticonManager.INSTANCE.reloadLocalEmoticons();
            // Saved last, so the next call compares against this account.
            EmoticonPreference.getInstance().setUID(syncedUID);
        }
        return myItemsResponse;
    }
}
