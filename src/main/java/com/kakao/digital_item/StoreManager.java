/*
 * Keeps the local digital item list in step with the server through one shared instance. init
 * stores the configuration and opens the item database, and initDefaultItems seeds the built-in
 * entries. checkNewItemsAndItemExpired then either fetches newly listed items, when the configured
 * list version is ahead of the applied one, or runs the daily expiry check. New items are written
 * on the database queue and reordered, and a forced expiry check follows. That check posts the
 * stored ids to the server and updates each item's expiry, purchasable and updated flags from the
 * reply, while checkingNewItems keeps new-item fetches from overlapping.
 */
package com.kakao.digital_item;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.kakao.base.util.IOTaskQueue;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.sticker.DigitalItemPreference;
import com.kakao.digital_item.data.DigitalItemDatabase;
import com.kakao.digital_item.data.EntityRepository;
import com.kakao.digital_item.data.ItemData;
import com.kakao.digital_item.data.ItemEntity;
import com.kakao.digital_item.data.MutableItemData;
import com.kakao.digital_item.download.ItemDownloadService;
import com.kakao.digital_item.download.ItemDownloader;
import com.kakao.digital_item.imageloader.ImageLoadService;
import com.kakao.digital_item.imageloader.ItemImageLoader;
import com.kakao.digital_item.utils.SharedPreferencesUtil;
import com.kakao.digital_item.utils.log.Logger;
import com.kakao.itemstore.data.CategoryItem;
import com.kakao.itemstore.data.CategoryItemList;
import com.kakao.itemstore.data.TabItem;
import com.kakao.itemstore.data.TabItemList;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Digital Item 전체 플로우를 담당할 main class
 */
public final class StoreManager {

    /**
     * Set when a new-item fetch starts and cleared on a failed reply, on an empty reply, or after
     * the database step and the follow-up expiry check finish; while it is set, checkNewItems
     * returns at once.
     */
    private boolean checkingNewItems = false;

    /**
     * Store manager configuration
     */
    private StoreManagerConfiguration configuration;

    /**
     * Holder class: INSTANCE is created by the JVM only once, when getInstance first touches this
     * class.
     */
    private static final class StoreManagerHolder {
        private static final StoreManager INSTANCE = new StoreManager();
    }

    /**
     * Parallel to defaultItemTitleRes and defaultFileName: index i of each array describes the
     * same built-in item and also becomes its order, so all three must keep the same length and
     * order.
     */
    static String[] defaultItemIds = new String[]{
            "SS01001",
            "SS01004",
            "SS01003",
            "SS01002",
            "SS01005"
    };

    static int[] defaultItemTitleRes = new int[]{
            R.string.sticker_muji_and_friends,
            R.string.sticker_frodo_and_friends,
            R.string.sticker_face_edition,
            R.string.sticker_office_life,
            R.string.sticker_food_holic
    };

    static String[] defaultFileName = {
            "SS01001.title.png",
            "SS01004.title.png",
            "SS01003.title.png",
            "SS01002.title.png",
            "SS01005.title.png"
    };

    private ItemEntity createItem(String id, String title, String name, String imagePath, int order) {
        EntityRepository<ItemEntity> service = getInstance().getItemManagedService();
        int existingItem = 1;
        ItemEntity entity;

        if ((entity = service.findEntity(id)) == null) {
            existingItem = 0;
            entity = new ItemEntity();
            entity.setItemId(id);
            entity.setCategory(1);
            entity.setOrders(order);

            service.addEntityWithoutReorder(0, entity);
        }

        ItemData previousData = entity.getItemData();
        MutableItemData itemData;
        if (previousData != null) {
            itemData = new MutableItemData(previousData);
        } else {
            itemData = new MutableItemData();
        }
        itemData.setName(name);
        itemData.setTitle(title);
        itemData.setImageUrl(imagePath);
        itemData.setIconUrlOn(String.format("dw/%s.icon_on_android.png", id));
        itemData.setIconUrlOff(String.format("dw/%s.icon_off_android.png", id));

        // 새로 생성된 아이템은 기본 버전으로 설정
        if (existingItem == 0) {
            itemData.setVersion("0.0.0.0");
        }

        // Category and order are reapplied to existing entities too, so the caller's order always
        // replaces the stored one.
        entity.setCategory(1);
        entity.setOrders(order);
        entity.setItemData(itemData);

        return entity;
    }

    /**
     * getInstance
     */
    public static StoreManager getInstance() {
        return StoreManagerHolder.INSTANCE;
    }

    /**
     * 생성자
     */
    private StoreManager() {
    }


    /**
     * Digital item 환경설저 값을 초기화한다.
     *
     * @param configuration
     */
    public void init(StoreManagerConfiguration configuration) {

        // A null configuration is ignored, and any earlier one stays in place.
        if (configuration == null) {
            return;
        }

        this.configuration = configuration;
        DebugConfig.setDebugMode(configuration.isDebugMode());

        // 1. DB 초기화
        initDatabase();

    }

    /**
     * 현재 context와 debug 모드로 configuration을 다시 생성한다.
     */
    public void setNetworkConfiguration() {
        if (configuration != null) {
            // Rebuilds the configuration from the same context and debug flag; before init it does
            // nothing.
            configuration = new StoreManagerConfiguration.Builder(configuration.getContext()
            ).setDebugMode(configuration.isDebugMode
                    ()).build();
        }
    }

    /**
     * StoreManager가 초기화되어있는지 체크한다.
     */
    public boolean isInitialized() {
        return configuration != null;
    }

    public Context getApplicationContext() {
        if (configuration != null) {
            return configuration.getContext();
        }

        return null;
    }

    /**
     * item manage service
     */
    public EntityRepository<ItemEntity> getItemManagedService() {
        // Before init getApplicationContext returns null, and that null is passed on to the
        // database accessor.
        return DigitalItemDatabase.getsInstance(getApplicationContext());
    }

    /**
     * image loader service
     */
    public ImageLoadService getImageLoadService() {
        return ItemImageLoader.getInstance();
    }

    /**
     * item downloader service
     */
    public ItemDownloadService getItemDownloadService() {
        return ItemDownloader.getInstance();
    }

    /**
     * item store loader service
     */
    public void loadItemStore() {
        if (!isInitialized()) {
            Logger.e("StoreManager is not initialized yet.");
        }

    }

    /**
     * 초기 init db을 호출하여 DB를 초기화 한다.
     */
    private void initDatabase() {
        // DB와 item manage service를 사용하기 위하여 한번 호출
        getItemManagedService();
    }

    /**
     * 최초 디지털 아이템 정보를 셋팅한다.
     */
    public void initDefaultItems() {
        // Titles come from the resources of the global application context, not from the
        // configured context.
        Resources res = GlobalApplication.getGlobalApplicationContext().getResources();
        String kakaoTalk = "KAKAO";

        List<ItemEntity> defaultEntities = new ArrayList<>();
        EntityRepository<ItemEntity> service = StoreManager.getInstance().getItemManagedService();
        // Orders 0 to 4 follow the array index; entities already stored are refreshed rather than
        // duplicated, because createItem reuses them.
        for (int i = 0; i < defaultItemIds.length; i++) {
            String title = res.getString(defaultItemTitleRes[i]);

            defaultEntities.add(createItem(defaultItemIds[i], title, kakaoTalk, defaultFileName[i], i));
        }

        // A failure to queue the insert is only logged.
        try {
            service.insertAsync(defaultEntities.toArray(new ItemEntity[0]));
        } catch (Exception e) {
            Logger.e("Inserting default icons task failed..");
        }
    }

    /**
     * 전체 아이템 정보를 업데이트 한다.
     *
     * @param entireList
     */
    private void updateAllTabItems(final TabItemList entireList) {
        Logger.d("[DigitalItem] updateAllTabItems");

        // The server time is in seconds; zero is taken as no usable time, so nothing is compared
        // or updated.
        final long currentTimeStamp = entireList.getCurrentTime();
        if (currentTimeStamp == 0) {
            return;
        }

        // Runs on the database task queue because each item is looked up and saved through the
        // repository.
        IOTaskQueue.getInstance().addDBTask(new Runnable() {
            @Override
            public void run() {
                List<TabItem> listTabItems = entireList.getTabItems();
                // Seconds become milliseconds; expiredAtDate is a single Date that is reset for
                // each item.
                Date today = new Date(currentTimeStamp * 1000);
                Date expiredAtDate = new Date(0);

                Logger.d("+++++ updateAllTabItems today : " + today);

                for (TabItem tabItem : listTabItems) {
                    String id = tabItem.getItemId();
                    ItemEntity entity = StoreManager.getInstance().getItemManagedService().findEntity(id);
                    // Ids the server returns that are not stored locally are skipped; nothing is
                    // inserted here.
                    if (entity == null) {
                        continue;
                    }

                    MutableItemData itemData = new MutableItemData(entity.getItemData());
                    boolean isUpdateRequired = false;

                    long expiredAt = tabItem.getExpiredAt();
                    // For these three ids a missing expiry (0) is replaced by a fixed time in
                    // seconds, so they take the dated path below instead of the no-expiry path.
                    if (expiredAt == 0 && (tabItem.getItemId().equals("SS02002") || tabItem.getItemId().equals("SS02001") || tabItem.getItemId().equals("TT01001"))) {
                        expiredAt = 1444661400;
                    }


                    boolean isAvailableToBuy = tabItem.isAvailableToBuy();
                    if (itemData.getExpiredAt() != expiredAt) {
                        itemData.setExpiredAt(expiredAt);
                        //// 만료시간이 변경되었을 경우 만료시간을 업데이트 해준다.
                        isUpdateRequired = true;
                    }
                    // With expiredAt 0 the item is always rewritten, even when nothing changed.
                    if (expiredAt == 0) {
                        // 만료시간이 없는 경우에는 영구만료 케이스이며 만료 처리한다.

                        itemData.setExpired(true);
                        itemData.setPurchasable(isAvailableToBuy);
                        isUpdateRequired = true;
                    } else {
                        expiredAtDate.setTime(expiredAt * 1000);
                        //// 만료 시간이 존재할 경우 만료시간과 현재시간을 비교해보고 시간이 지났을 경우 만료 처리한다.
                        Logger.d("+++++ updateAllTabItems item[%s] : %s", id, expiredAtDate.toString());
                        // Example: server time 2000 and expiredAt 1500 (seconds) put the expiry
                        // before today, so the item is marked expired and its purchasable flag is
                        // copied from the server.
                        if (expiredAtDate.before(today)) {
                            //// 현재시간보다 만료시간이 이전이면 이미 만료된 아이템.
                            Logger.d("+++++ updateAllTabItems expired[%s]", id);
                            itemData.setExpired(true);
                            itemData.setPurchasable(isAvailableToBuy);
                            isUpdateRequired = true;
                        } else if (!TextUtils.isEmpty(itemData.getVersion()) && itemData.getVersion().equals("0.0.0.0")) {
                            //// 기본 버전(0.0.0.0)인 경우 업데이트 표시를 하지 않는다.
                            if (itemData.isUpdated()) {
                                itemData.setUpdated(false);
                                isUpdateRequired = true;
                            }
                        } else if (StoreItemVersion.compare(itemData.getVersion(), tabItem.getVersion()) < 0) {
                            //// 아이템의 버전이 올라간 경우 업데이트로 표시해준다.
                            Logger.d("+++++ updateAllTabItems item version up : %s, %s ", itemData.getVersion(), tabItem.getVersion());
                            itemData.setUpdated(true);
                            isUpdateRequired = true;
                        }
                    }

                    // Saved through an asynchronous update, and only when the expiry or a flag
                    // changed.
                    if (isUpdateRequired) {
                        entity.setItemData(itemData);
                        StoreManager.getInstance().getItemManagedService().updateAsync(entity);
                    }
                }
            }

        });
    }

    /**
     * 만료된 아이템을 체크한다. (24시간 한번씩)
     */
    public void checkItemExpired() {
        Logger.d("[DigitalItem] checkItemExpired");
        checkItemExpired(false);
    }

    /**
     * Runs at most once per 24 hours (86,400,000 ms) unless isForce is true. The time is stored
     * before the request is sent, so after a failed request the next unforced try still waits a
     * full day.
     */
    public void checkItemExpired(boolean isForce) {
        SharedPreferencesUtil sdp = new SharedPreferencesUtil(GlobalApplication.getGlobalApplicationContext(), "kakao.item.store.preferences");
        long lastCheckNewItems = sdp.getLong("kakao.item.store.preferences");
        if (!isForce && lastCheckNewItems + (1000 * 60 * 60 * 24) > System.currentTimeMillis()) {
            return;
        }
        sdp.commitLong("kakao.item.store.preferences", System.currentTimeMillis());

        List<ItemEntity> list = getInstance().getItemManagedService().getEntities();

        // With no stored items there is nothing to send, though the check time has already been
        // recorded.
        if (list.isEmpty()) {
            return;
        }

        List<String> items = new ArrayList<>();
        for (ItemEntity entity : list) {
            items.add(entity.getItemId());
        }

        HashMap<String, String> param = new HashMap<>(1);
        // All ids go as one bracketed, comma-separated string, e.g. [SS01001,SS01004].
        param.put("item_ids", toString(items));

        Api.DIGITAL_ITEM_SERVICE.getTabItemList(param).enqueue(new ApiListener<TabItemList>() {
            @Override
            public void onApiSuccess(TabItemList res) {
                // A null or empty reply leaves every stored item unchanged.
                if (res == null || res.getTabItems().isEmpty()) {
                    return;
                }

                updateAllTabItems(res);

            }
        });

    }

    /**
     * 디지털 아이템 최신정보를 확인하고 반영하기 위한 로직을 수행한다.
     */
    public void checkNewItemsAndItemExpired() {

        // 01. digital item resource version (emtoicon metadata version) 확인
        int appConfigDigitalItemListVer = DigitalItemPreference.getInstance().getDigitalItemListVersion();
        // Only one branch runs: a new-item fetch ends in a forced expiry check of its own, so the
        // throttled check is needed only when no fetch is due.
        if (!isNeededCheckNewItems(appConfigDigitalItemListVer)) {

            // 신규 아이템 체크가 필요없는 경우 24시간 주기로 아이템의 만료일을 체크한다.
            checkItemExpired();

        } else {
            // 02. 신규 추가된 스티커 정보 받아서 dashboard 목록 최상단에 추가
            checkNewItems();
        }
    }

    /**
     * 신규 아이템을 체크한다.
     */
    public void checkNewItems() {
        Logger.d("[DigitalItem] checkNewItems");
        // 이미 신규 아이템 체크중이면 skip
        if (checkingNewItems) {
            Logger.d("[DigitalItem] checkingNewItems");
            return;
        }

        // Read before the request, so this value and not one changed during it is the one marked
        // as applied afterwards.
        final int appConfigDigitalItemListVer = DigitalItemPreference.getInstance().getDigitalItemListVersion();

        // 신규 아이템 체크 시작.
        checkingNewItems = true;
        Logger.d("[DigitalItem] getEmoticonList called");
        // Requests 20 entries starting at offset 0; items beyond them are not looked at.
        Api.DIGITAL_ITEM_SERVICE.getEmoticonList(0, 20).enqueue(new ApiListener<CategoryItemList>() {
            @Override
            public void afterApiResult() {
                super.afterApiResult();
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int errorCode) {
                // Clearing the flag on failure lets a later call retry, and because the applied
                // version is not stored, the fetch stays due.
                checkingNewItems = false;
            }

            @Override
            public void onApiSuccess(CategoryItemList res) {
                // An empty reply clears the flag but does not store the applied version either.
                if (res == null || res.getTotalCount() == 0) {
                    // 변경 될 사항이 없는 경우
                    checkingNewItems = false;
                    return;
                }

                final List<CategoryItem> itemList = res.getItems();
                if (itemList.isEmpty()) {
                    // 변경 될 사항이 없는 경우
                    checkingNewItems = false;
                    return;
                }

                // step 1: DB 에 추가
                IOTaskQueue.getInstance().addDBTaskForResult(
                        new Runnable() {
                            @Override
                            public void run() {
                                // 실제로 DB에 없는 새로운 item 만.. 남긴다.
                                List<CategoryItem> newItems = new ArrayList<>();
                                EntityRepository<ItemEntity> service = StoreManager.getInstance().getItemManagedService();
                                for (int i = 0; i < itemList.size(); i++) {
                                    String id = itemList.get(i).getId();
                                    // Only ids missing from the repository are kept, so items
                                    // already known keep their order and data.
                                    if (!service.contains(id)) {
                                        newItems.add(itemList.get(i));
                                    }
                                }

                                int newItemCnt = newItems.size();
                                if (newItemCnt > 0) {
                                    // Walking the new items backwards gives each a negative order,
                                    // with the smallest going to the first in server order: with
                                    // three new items, index 2 gets -1, index 1 gets -2 and index
                                    // 0 gets -3, all below the defaults' 0 to 4.
                                    int order = -1;
                                    for (int i = newItemCnt - 1; i >= 0; i--) {
                                        CategoryItem categoryItem = newItems.get(i);
                                        service.insert(createItem(categoryItem.getId(), categoryItem
                                                .getTitle(), categoryItem.getName(), categoryItem.getTitleImagePath(), order));
                                        order--;
                                    }

                                    // ItemEntity 재정렬하기
                                    service.loadAll();
                                    List<ItemEntity> entities = new ArrayList<>(service.getEntities());
                                    service.reorder(entities);
                                    service.update(entities.toArray(new ItemEntity[0]));
                                }
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                // Runs after the database task; storing the version here makes
                                // isNeededCheckNewItems return false until the configured version
                                // rises again.
                                UserSettingPreference.getInstance().setAppliedDigitalItemListVer(appConfigDigitalItemListVer);

                                // step 2: 신규 아이템 추가가 다 껴고 나면 그냥 만료일이 지났는지 확인하는 checkItemExpired를 같이 실행시켜 줌
                                checkItemExpired(true);

                                // Cleared last, after the forced expiry check has been sent.
                                checkingNewItems = false;
                            }
                        }
                );
            }
        });

    }

    /**
     * 디지털 아이템과 관련하여 신규 상품이 추가된 작업을 수행했는지 확인한다.
     *
     * @param appConfigDigitalItemListVer
     * @return 조건을 만족할 경우 true 아닐 경우 false
     */
    public boolean isNeededCheckNewItems(int appConfigDigitalItemListVer) {

        // Without an access token no new-item fetch runs, so checkNewItemsAndItemExpired falls
        // back to the expiry check.
        if (TextUtils.isEmpty(AccountPreference.getInstance().getAccessToken())) {
            Logger.d("[DigitalItem] isNeededCheckNewItems = NO, accessToken is empty");
            return false;
        }

        int appliedDigitalItemListVer = UserSettingPreference.getInstance().getAppliedDigitalItemListVer();

        // Example: configured version 7 and applied version 6 return true; an equal or lower
        // configured version returns false.
        if (appConfigDigitalItemListVer > appliedDigitalItemListVer) {
            Logger.d("[DigitalItem] isNeededCheckNewItems = YES"
                    + ", appConfig = " + appConfigDigitalItemListVer
                    + ", applied = " + appliedDigitalItemListVer
            );
            return true;
        } else {
            Logger.d("[DigitalItem] isNeededCheckNewItems = NO"
                    + ", appConfig = " + appConfigDigitalItemListVer
                    + ", applied = " + appliedDigitalItemListVer
            );
            return false;
        }
    }

    public void clear() {
        // Removes every stored item; the defaults come back only through initDefaultItems.
        getItemManagedService().removeAllEntities();
    }

    /**
     * Joins the strings with commas inside brackets and without spaces, e.g. [a,b]; an empty list
     * gives [].
     */
    public String toString(List<String> list) {
        Iterator<String> it = list.iterator();
        if (!it.hasNext())
            return "[]";

        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (; ; ) {
            String e = it.next();
            sb.append(e);
            if (!it.hasNext())
                return sb.append(']').toString();
            sb.append(',');
        }
    }

    /**
     * Version comparison that updateAllTabItems uses to spot items whose server version is newer.
     */
    public static final class StoreItemVersion {

        /**
         * 두 버전 값의 마지막 자리를 비교한다.
         *
         * @param infoVersion    모르는 정보 (select)
         * @param currentVersion 확실한 정보
         */
        public static int compare(String infoVersion, String currentVersion) {
            // A null counts as lower than any non-null version, and two nulls are equal.
            if (infoVersion == null && currentVersion == null) return 0;
            if (infoVersion == null) return -1;
            if (currentVersion == null) return 1;

            String[] infoArray = infoVersion.split("\\.");
            String[] currentArray = currentVersion.split("\\.");

            // Only the last dot-separated part is compared, as an integer: 1.2 against 3.1
            // compares 2 with 1 and returns a positive value. A non-numeric last part makes
            // Integer.valueOf throw NumberFormatException.
            Integer info = Integer.valueOf(infoArray[infoArray.length - 1]);
            Integer current = Integer.valueOf(currentArray[currentArray.length - 1]);

            return info.compareTo(current);
        }
    }
}
