/*
 * Keeps the stored emoticon package rows in two places: a Room table reached through itemEntity(),
 * and an in-memory list kept sorted by each entity's orders value. Loading copies table rows into
 * the list. Add, reorder and find work on that list, removeEntity removes from the list and then
 * queues a row delete, and saveAll writes the whole list back to the table. Methods named Async
 * queue their DB work on the shared TaskQueue, while contains, saveAll, insert and update call the
 * DAO on the caller's thread. A single instance is built lazily by getsInstance and then reused.
 */
package com.kakao.digital_item.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.kakao.base.log.Logger;
import com.kakao.digital_item.utils.TaskQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 이모티콘 패키지들을 Local DB로 저장하는 Room을 이용한 DAO Wrapper
 * DB 작업은 최대한 백그라운드 스레드에서 처리한다.
 */
abstract public class DigitalItemDatabase extends RoomDatabase implements EntityRepository<ItemEntity> {

    private static DigitalItemDatabase sInstance = null;

    /**
     * Schema version 2, the same number given to the open helper delegate in
     * DigitalItemDatabase_Impl.
     */
    final static int VERSION = 2;

    /**
     * Rebuilds Items for a version 1 database: the five listed columns are copied into a new table
     * with item_id as primary key, the old table is dropped, and the new one takes its name, so
     * any other version 1 columns are discarded and the result matches what onValidateSchema
     * expects.
     */
    final static Migration MIGRATION_1_2 = new Migration(1,2) {
        public void migrate(SupportSQLiteDatabase database) {
            final String temp_items = "temp_items";
            database.execSQL("CREATE TABLE IF NOT EXISTS '" + temp_items + "' ('item_id' TEXT NOT NULL, 'category' INTEGER NOT NULL, 'downloaded' INTEGER NOT NULL, 'extras' TEXT, 'orders' INTEGER NOT NULL, PRIMARY KEY('item_id'))");
            database.execSQL("INSERT INTO " + temp_items + "(item_id, category, downloaded, extras, orders) SELECT item_id, category, downloaded, extras, orders FROM Items");
            database.execSQL("DROP TABLE Items");
            database.execSQL("ALTER TABLE " + temp_items + " RENAME TO Items");
        }
    };

    /**
     * Synchronized so that concurrent first calls build only one instance, and later calls ignore
     * their context argument. No allowMainThreadQueries call is made, so Room throws if a DAO
     * query runs on the main thread. A version 1 file is moved with MIGRATION_1_2, and any other
     * version gap without a migration makes Room drop and recreate the tables, losing their rows.
     */
    public static synchronized DigitalItemDatabase getsInstance(final Context context) {
        if (sInstance == null) {
            sInstance = Room.databaseBuilder(context, DigitalItemDatabase.class, "sprinkles.db")
                    .addMigrations(MIGRATION_1_2)
                    .fallbackToDestructiveMigration()
                    .build();
        }

        return sInstance;
    }

    public abstract ItemEntityDao itemEntity();

    private final TaskQueue dbTask = TaskQueue.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * In-memory cache of the entities, kept sorted by orders; the synchronized wrapper guards
     * single calls, and compound steps lock on the list itself.
     */
    private final List<ItemEntity> items = Collections.synchronizedList(new ArrayList<ItemEntity>());

    /**
     * Clears only the table; the items list is left as it is.
     */
    private void removeAllEntitiesAsync() {
        TaskQueue.getInstance().addDBTask(new TaskQueue.NamedRunnable() {
            @Override
            public void run() {
                itemEntity().deleteAll();
            }
        });
    }

    private void removeEntityAsync(final ItemEntity entity) {
        TaskQueue.getInstance().addDBTask(new TaskQueue.NamedRunnable() {
            @Override
            public void run() {
                itemEntity().delete(entity);
            }
        });
    }

    /**
     * Clears, refills and sorts under the list lock, so other code locking on items sees either
     * the old contents or the new ones, never a mix.
     */
    private void setItems(final List<ItemEntity> entities) {
        synchronized (items) {
            items.clear();
            items.addAll(entities);
            Collections.sort(items);
        }
    }

    @Override
    public boolean contains(String id) {
        // Asks the table rather than the cached list, so it sees rows already written, and it has
        // to run off the main thread.
        return itemEntity().findById(id) != null;
    }

    @Override
    public List<ItemEntity> getEntities() {
        // Sorts the live list in place and returns a read-only view of it, so later changes to the
        // cache show through the returned list.
        Collections.sort(items);
        return Collections.unmodifiableList(items);
    }

    @Override
    public void loadAll() {
        // Does nothing when the cache already holds entities; otherwise it returns at once and
        // fills the cache later from a one-off thread, without telling the caller when that is
        // done, which loadAllAsync does.
        if(!items.isEmpty()) return;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List <ItemEntity> entities = itemEntity().getAll();
                setItems(entities);
            }
        });
        // shutdown lets the queued task run to its end and then stops the thread; it does not wait
        // for the task.
        executor.shutdown();
    }

    @Override
    public void loadAllAsync(
            final OnLoadResultListener<List<ItemEntity>> listener) {
        Logger.d("[DigitalItem] loadAllAsync");
        // A filled cache is answered without a DB read, posted to the main thread, and the
        // listener receives the live cache list itself.
        if (!items.isEmpty()) {
            handler.post(new Runnable() {
                @Override public void run() {
                    if (listener != null) {
                        listener.onLoadResult(items);
                    }
                }
            });
            return;
        }
        // Otherwise all rows are read on the TaskQueue; onResult copies them into the sorted cache
        // and passes the listener the result list in the order it was read, not the sorted cache.
        dbTask.addDBTaskForResult(new TaskQueue.NamedCallable
                <List<ItemEntity>>() {
                    @Override
                    public List<ItemEntity> call() {
                        return itemEntity().getAll();
                    }
                },
                new TaskQueue.OnResultListener<List<ItemEntity>>() {
                    @Override public void onResult(List<ItemEntity> result) {
                        setItems(result);
                        if (listener != null) {
                            Logger.d("[DigitalItem] loadAllAsync.onLoadResult");
                            listener.onLoadResult(result);
                        }
                    }
                });
    }

    @Override
    public void removeAllEntities() {
        removeAllEntitiesAsync();
    }

    @Override
    public void reorder(List<ItemEntity> entities) {
        // With a different list, matching entities move to the end: cache [A, B, C] with entities
        // [C, A] gives [B] after removeAll (matched by item id), then [B, C, A], and the loop
        // numbers them 1, 2, 3. When the cache itself is passed, only the renumbering from 1 in
        // current order happens.
        synchronized (items) {
            // 순서 변경을 위해 asc sorting된 리스트를 넘겨받는다.
            if (this.items != entities) {
                this.items.removeAll(entities);
                this.items.addAll(entities);
            }
            int order = 0;
            for (ItemEntity entity : this.items) {
                entity.setOrders(++order);
            }
            Collections.sort(this.items);
        }
    }

    @Override
    public void saveAll() {
        // Writes the sorted cache through the DAO insert on the caller's thread, one row per
        // cached entity.
        List<ItemEntity> entities = getEntities();
        itemEntity().insert(entities.toArray(new ItemEntity[entities.size()]));
    }

    @Override
    public void saveAllAsync(final OnSaveResultListener<List<ItemEntity>> listener) {
        // Runs saveAll on the TaskQueue and calls the listener from within that queued task,
        // passing it the read-only cache view.
        TaskQueue.getInstance().addDBTask(new TaskQueue.NamedRunnable() {
            @Override
            public void run() {
                saveAll();
                if (listener != null) {
                    listener.onSaveResult(getEntities());
                }
            }
        });
    }

    @Override
    public void addEntity(int index, ItemEntity entity) {
        // Inserts at the list position, then reorder(items) renumbers the whole cache from 1 in
        // list order: [A(1), B(2)] with addEntity(1, X) becomes [A(1), X(2), B(3)]. The index must
        // be between 0 and the size, or List.add throws IndexOutOfBoundsException.
        items.add(index, entity);
        reorder(items);
    }

    @Override
    public void addEntityWithoutReorder(int index, ItemEntity entity) {
        // Every orders value stays as it is, including the new entity's (0 for a fresh
        // ItemEntity), so the next sort, such as the one in getEntities, places it by that value
        // until a reorder renumbers the list.
        items.add(index, entity);
    }

    @Override
    public ItemEntity findEntity(String entityId) {
        // Linear scan under the list lock that compares item ids; returns null when nothing
        // matches.
        synchronized (items) {
            for (ItemEntity item : items) {
                if (item.getItemId().equals(entityId)) {
                    return item;
                }
            }
            return null;
        }
    }

    @Override
    public void insert(ItemEntity... entities) {
        itemEntity().insert(entities);
    }

    @Override
    public void insertAsync(final ItemEntity... entities) {
        // Queues the same DAO insert on the TaskQueue; the cache is not touched, so the entities
        // show up in getEntities only if they are also added to the list.
        TaskQueue.getInstance().addDBTask(new TaskQueue.NamedRunnable() {
            @Override
            public void run() {
                insert(entities);
            }
        });
    }

    @Override
    public void removeEntity(ItemEntity entity) {
        // List.remove matches by item id through ItemEntity.equals, and the row is queued for
        // deletion only when the cache held the entity.
        if (this.items.remove(entity)) {
            removeEntityAsync(entity);
        }
    }

    @Override
    public void update(ItemEntity... entities) {
        itemEntity().update(entities);
    }

    @Override
    public void updateAsync(final ItemEntity... entities) {
        TaskQueue.getInstance().addDBTask(new TaskQueue.NamedRunnable() {
            @Override
            public void run() {
                update(entities);
            }
        });
    }
}
