/*
 * Lets the user reorder installed items by dragging and delete the removable ones. The list is a
 * copy of the repository's entities. A drop reorders it and sets changed, while a delete removes
 * the entity from the repository at once and sets deleted. On every pause, saveIfChanged sets
 * RESULT_OK, queues a database task with a snapshot of the new order, logs the drop count and
 * resets the flags. The result stays RESULT_CANCELED when nothing changed.
 */
package com.kakao.digital_item.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.digital_item.StoreManager;
import com.kakao.digital_item.data.EntityRepository;
import com.kakao.digital_item.data.ItemData;
import com.kakao.digital_item.data.ItemEntity;
import com.kakao.digital_item.imageloader.ImageLoadService;
import com.kakao.digital_item.utils.NotificationUtil;
import com.kakao.digital_item.utils.TaskQueue;
import com.kakao.digital_item.widget.dslv.DragSortController;
import com.kakao.digital_item.widget.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 이모티콘 설정 화면. (EE)
 */
@Screens(@Screen(id = IulogConsts.Screen.EE))
public class EmoticonSettingsActivity extends BaseStoreActivity {

    /**
     * Item ids whose rows get no visible delete button.
     */
    private static final String[] embeddedItems = new String[] { "2200001", "2200002", "2200003" };

    private static final int MENU_ID_DELETE_MODE = 1;

    private boolean isDeleteMode = false;

    private List<ItemEntity> list;

    private DndListAdapter adapter;

    private DragSortListView listView;

    private DragSortController dragSortController;

    private boolean changed;

    private boolean deleted;

    private int reordering;

    private EntityRepository<ItemEntity> itemManagedService;

    private ImageLoadService imageLoadService;

    /**
     * Builds a new list from the array on each call, and getView calls it for every row it binds.
     */
    private boolean isEmbeddedItem(String itemId) {
        List<String> embeddedItemList = new ArrayList<>(Arrays.asList(embeddedItems));
        return embeddedItemList.contains(itemId);
    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // from and to are list positions; the adapter moves the row and records the change.
            adapter.swapItem(from, to);
        }
    };

    private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            // Drag-scroll speed is five times w; for example, w of 0.4 gives 2.0. t is not used.
            return w * 5;
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Flags and the drop count are reset at the end, so a later pause queues or logs again only
     * for new edits.
     */
    private void saveIfChanged() {
        if (changed || deleted) {
            setResult(RESULT_OK);
            // Copies the list so the queued task keeps this order even if the list changes
            // afterward.
            final List<ItemEntity> snapshot = new ArrayList<ItemEntity>(list);
            TaskQueue.getInstance().addDBTask(new TaskQueue.NamedCallable<Boolean>() {
                @Override
                public Boolean call() {
                    itemManagedService.reorder(snapshot);
                    itemManagedService.updateAsync(snapshot.toArray(new ItemEntity[0]));
                    return true;
                }
            });
        }
        if (changed) {
            // Logged only for reordering, not for deletes. The value is the number of drops since
            // the last save, for example "3" after three drops.
            actionlog(IulogConsts.Action.A_267,
                      ScreenLogger.MetaBuilder.create().add("emoticonedit", "" + reordering).build());
        }
        changed = false;
        deleted = false;
        reordering = 0;
    }

    private void setDeleteMode(boolean isDeleteMode) {
        this.isDeleteMode = isDeleteMode;

        // Delete mode detaches the controller from floating views and touches and removes drop
        // handling and drag scrolling. Normal mode restores all of them.
        listView.setFloatViewManager(isDeleteMode ? null : dragSortController);
        listView.setOnTouchListener(isDeleteMode ? null : dragSortController);

        listView.setDragEnabled(!isDeleteMode);
        listView.setDropListener(isDeleteMode ? null : onDrop);
        listView.setDragScrollProfile(!isDeleteMode ? ssProfile : null);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emoticon_settings_layout);

        imageLoadService = StoreManager.getInstance().getImageLoadService();
        itemManagedService = StoreManager.getInstance().getItemManagedService();

        // Copied so that drag and delete edit a local list; deletes are also sent to the
        // repository right away.
        list = new ArrayList<ItemEntity>(itemManagedService.getEntities());

        // Initialize list view
        listView = (DragSortListView) findViewById(R.id.emoticon_set_list);
        adapter = new DndListAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(android.R.id.empty));

        dragSortController = new DragSortController(listView);
        dragSortController.setDragHandleId(R.id.emoticon_handler);
        dragSortController.setDragInitMode(DragSortController.ON_DOWN);
        dragSortController.setRemoveEnabled(false);
        dragSortController.setSortEnabled(true);

        // Must come after dragSortController is created, since normal mode attaches that
        // controller to the list view.
        setDeleteMode(false);

        // Stays canceled unless saveIfChanged finds changes.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause also covers leaving the screen with back.
        saveIfChanged();
    }

    private class DndListAdapter extends BaseAdapter {

        private final LayoutInflater layoutInflater;

        public DndListAdapter(Context context) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * An out-of-range index is ignored. The action is logged before the embedded check, so
         * blocked attempts are logged too. The block uses the item data's embedded flag, not the
         * embeddedItems id list that getView uses.
         */
        public void deleteItem(int idx) {
            if (idx >= list.size()) {
                return;
            }
            actionlog(IulogConsts.Action.A_265);
            if (list.get(idx).getItemData().isEmbedded()) {
                NotificationUtil.showToastMessage("This emoticon cannot be deleted.");
                return;
            }

            ItemEntity item = list.remove(idx);
            if (item != null) {
                itemManagedService.removeEntity(item);
                deleted = true;
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids shift whenever rows are moved or deleted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Child views are looked up once per new row; recycled rows reuse the holder
                // stored in the tag.
                convertView = layoutInflater.inflate(R.layout.emoticon_settings_item, parent, false);
                holder = new ViewHolder();

                holder.emoticonIcon = (ImageView) convertView.findViewById(R.id.emoticon_icon);
                holder.txtName = (TextView) convertView.findViewById(R.id.emoticon_set_name);
                holder.emoticonHandler = convertView.findViewById(R.id.emoticon_handler);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.emoticon_delete_button);
                holder.deleteLayout = convertView.findViewById(R.id.emoticon_delete_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ItemEntity item = list.get(position);
            ItemData itemData = item.getItemData();
            holder.txtName.setText(itemData.getTitle());
            imageLoadService.displayImage(holder.emoticonIcon, itemData.getIconUrlOn());
            // A fresh listener is set on every bind, so a recycled row deletes the position it now
            // shows.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteItem(position);
                }
            });

            // Recycled rows must get their delete button back
            if (isEmbeddedItem(list.get(position).getItemId())) {
                holder.deleteButton.setVisibility(View.INVISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        public void swapItem(int from, int to) {
            // Removes and then inserts at to: in [A, B, C, D], moving 0 to 2 gives [B, C, A, D].
            ItemEntity item = list.remove(from);
            list.add(to, item);

            changed = true;
            // Counts drops, not distinct items moved, for the log in saveIfChanged.
            ++reordering;

            notifyDataSetChanged();
        }

    }

    /**
     * Holds a row's child views so getView avoids repeated lookups.
     */
    private static class ViewHolder {

        ImageView emoticonIcon;

        TextView txtName;

        View emoticonHandler;

        ImageView deleteButton;

        View deleteLayout;
    }
}
