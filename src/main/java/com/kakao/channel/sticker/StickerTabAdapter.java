/*
 * Drives a RecyclerView tab strip of sticker sets, optionally followed by a settings cell.
 * lastSelectedItemIndex holds the selection. Tapping a set moves it, redraws the old and new cells
 * and tells the TabItemClickListener, while tapping the settings cell reports position
 * itemSet.size() with a null entity. Each set's icon is a StateListDrawable built once per item id
 * from an "on" and an "off" image fetched with Glide. Until both arrive the cell shows a default
 * image, and completion rebinds that set's current position.
 */
package com.kakao.channel.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kakao.channel.R;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.digital_item.data.ItemEntity;
import com.kakao.digital_item.imageloader.ItemImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class StickerTabAdapter extends RecyclerView.Adapter {
    private List<ItemEntity> itemSet;
    private int lastSelectedItemIndex;
    private final Context context;
    private TabItemClickListener listener;
    /**
     * Caches one wrapper per item id so icons are fetched once and reused across rebinds;
     * deleteItem drops the entry of a removed set.
     */
    private Map<String, StateListDrawableWrapper> drawableMap;
    /**
     * When true the list keeps every set and gets one extra trailing settings cell; when false,
     * sets that are not downloaded or are expired are removed up front.
     */
    private boolean settingEnable;

    public interface TabItemClickListener {
        void onTabItemClick(int position, ItemEntity itemEntity);
    }

    public StickerTabAdapter(Context context, ArrayList<ItemEntity> itemSet, String selectedItemId, TabItemClickListener listener, boolean settingEnable) {

        // Removes from the caller's list in place; i is decremented after each removal because the
        // next element shifts into the same index, so for [A, B, C] with A removed, B is checked
        // next at index 0.
        if (!settingEnable) {
            for (int i = 0; i < itemSet.size(); i++) {
                ItemEntity item = itemSet.get(i);
                if (!item.isDownloaded() || item.getItemData().isExpired()) {
                    itemSet.remove(item);
                    i--;
                }
            }
        }

        this.context = context;
        this.itemSet = itemSet;
        this.listener = listener;
        this.settingEnable = settingEnable;
        this.drawableMap = new HashMap<>();

        // init
        initStickerTab(selectedItemId);
    }

    /**
     * Linear search by item id; returns -1 when no set matches.
     */
    private int getSelectedItemIndex(String itemId) {
        int count = itemSet.size();
        for (int i = 0; i < count; i++) {
            if (itemSet.get(i).getItemId().equals(itemId)) {
                return i;
            }
        }
        return -1;
    }

    private void initStickerTab(String selectedItemId) {
        if (itemSet == null || itemSet.size() == 0) {
            return;
        }

        lastSelectedItemIndex = getSelectedItemIndex(selectedItemId);

        // An unknown selected id falls back to the first set, and that choice is saved as the
        // selected tab with index 0. With an empty list the early return leaves the index at its
        // default of 0.
        if (lastSelectedItemIndex == -1) {
            lastSelectedItemIndex = 0;
            DigitalItemPreference.getInstance().setSelectedSickerTabAndIndex(itemSet.get(lastSelectedItemIndex).getItemId(), 0);
        }
    }

    /**
     * The position is captured when the cell is bound; onBindViewHolder reattaches the listener on
     * every bind so it follows the cell's current position.
     */
    private void setOnClickListener(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < itemSet.size()) {
                    // Ignoring a repeat tap avoids a redundant redraw and listener call; otherwise
                    // both old and new positions are refreshed so the previous cell drops its
                    // selected state and the new one gains it.
                    if (position == lastSelectedItemIndex) {
                        return; // 이미 선택 한 것을 또 선택했을 경우 은 무시
                    }

                    int lastIndex = lastSelectedItemIndex;
                    lastSelectedItemIndex = position;
                    notifyItemChanged(lastIndex);
                    notifyItemChanged(position);

                    if (listener != null) {
                        listener.onTabItemClick(position, itemSet.get(position));
                    }
                } else {
                    // 설정 버튼 클릭
                    if (listener != null) {
                        listener.onTabItemClick(itemSet.size(), null);
                    }
                }
            }
        });
    }

    private void updateView(ViewHolder viewHolder, int position, boolean isSelect) {
        String itemId = itemSet.get(position).getItemId();
        StateListDrawableWrapper wrapper = drawableMap.get(itemId);

        // The completion callback looks up the index by item id rather than reusing position,
        // since deletions may have shifted the sets by the time both icons arrive.
        if (wrapper == null) {
            wrapper = new StateListDrawableWrapper(new StateListDrawableWrapper.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(Drawable stateListDrawable) {
                    int index = getSelectedItemIndex(itemId);
                    if (index != -1) {
                        notifyItemChanged(index);
                    }
                }
            });

            drawableMap.put(itemId, wrapper);
        }

        // While either icon is missing, the default image is shown and loads are started; loadOn
        // and loadOff skip an image whose flag is already set, so repeated binds only refetch what
        // is still absent.
        if (!wrapper.complete()) {
            String offUrl = getItem(position).getItemData().getIconUrlOff();
            String onUrl = getItem(position).getItemData().getIconUrlOn();

            // off on 모두다 새로 다운로드 및 셋업을 해야할 경우 완료 될 때 까지 기본 이미지 를 사용
            viewHolder.ivSticker.setImageResource(R.drawable.sticker_img_default);

            wrapper.loadOn(context, onUrl);
            wrapper.loadOff(context, offUrl);
        } else {
            StateListDrawable stateListDrawable = wrapper.getDrawable();
            if (stateListDrawable != null) {
                viewHolder.ivSticker.setImageDrawable(stateListDrawable);
            }

            // The selected flag on the icon picks the "on" state of the StateListDrawable.
            viewHolder.ivSticker.setSelected(isSelect);
        }

        viewHolder.root.setSelected(isSelect);
    }

    /**
     * Holds one set's on and off icons and assembles them into a single StateListDrawable once
     * both have loaded; the two AtomicBooleans record which image has arrived, since Glide
     * delivers each result separately.
     */
    static class StateListDrawableWrapper {
        private StateListDrawable stateListDrawable;
        private Drawable drawableOn;
        private Drawable drawableOff;

        private OnLoadCompleteListener loadCompleteListener;
        private Handler handler;

        private AtomicBoolean on;
        private AtomicBoolean off;

        public StateListDrawableWrapper(OnLoadCompleteListener loadCompleteListener) {
            handler = new Handler(Looper.getMainLooper());
            stateListDrawable = new StateListDrawable();

            on = new AtomicBoolean(false);
            off = new AtomicBoolean(false);
            this.loadCompleteListener = loadCompleteListener;
        }

        enum Type {
            ON, OFF
        }

        private void setDrawable(Context context, String path, Type drawableType, AtomicBoolean atomicBoolean) {
            if (atomicBoolean.get()) {
                // 이미 추가가 완료되었다면 추가하지 않습니다.
                return;
            }

            // submit() loads without a view target, so the result is seen only through this
            // listener.
            GlideApp.with(context)
                    .load(ItemImageLoader.getInstance().getImageUrl(path))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (drawableType == Type.ON) {
                                drawableOn = resource;
                            } else {
                                drawableOff = resource;
                            }
                            // The flag is set only on success, so a failed load leaves it false
                            // and a later bind retries; it is set after the icon is kept, as the
                            // other icon's load, on another thread, may find both flags set.
                            atomicBoolean.set(true);

                            if (complete()) {
                                // Posted to the main looper, which shows the drawable, so the states
                                // are not added while a view reads them and the listener can touch views.
                                handler.post(() -> {
                                    // The selected state is added before the empty state because a
                                    // StateListDrawable uses the first matching entry, and an
                                    // empty state set matches every state.
                                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawableOn);
                                    stateListDrawable.addState(new int[]{}, drawableOff);

                                    if (loadCompleteListener != null) {
                                        loadCompleteListener.onLoadComplete(stateListDrawable);
                                    }
                                });
                            }

                            // Returning false lets Glide go on to deliver the resource to its
                            // target as usual.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A failure leaves the flag false, so the next bind of this cell
                            // requests that image again.
                            return false;
                        }
                    })
                    .submit();
        }

        public boolean complete() {
            return on.get() && off.get();
        }

        public StateListDrawable getDrawable() {
            return stateListDrawable;
        }

        public void loadOff(Context context, String path) {
            setDrawable(context, path, Type.OFF, off);
        }

        public void loadOn(Context context, String path) {
            setDrawable(context, path, Type.ON, on);
        }

        public interface OnLoadCompleteListener {
            void onLoadComplete(Drawable drawable);
        }
    }

    public ItemEntity getCurrentItemEntity() {
        // Returns null when the list is empty or no set is selected, that is, when the index is
        // -1.
        return itemSet.size() > 0 && lastSelectedItemIndex >= 0 ? itemSet.get(lastSelectedItemIndex) : null;
    }

    public void setCurrentItemEntity(ItemEntity itemEntity) {
        // Sets -1 when the entity is not in the list, and no cell is redrawn here.
        this.lastSelectedItemIndex = getSelectedItemIndex(itemEntity.getItemId());
    }

    public void deleteItem(ItemEntity item) {
        if (itemSet.size() > 0) {
            int index = itemSet.indexOf(item);
            itemSet.remove(item);
            // Keeps the selection on the same set when an earlier one is removed, and steps it
            // back when the last set was selected and removed. For [A, B, C] with C selected at 2,
            // deleting A gives index 1, still C; deleting C leaves size 2, so 2 >= 2 and the index
            // becomes 1, now B. No notify call is made here.
            if (index != -1 && (index < lastSelectedItemIndex || lastSelectedItemIndex >= itemSet.size())) {
                lastSelectedItemIndex--;
            }
            drawableMap.remove(item.getItemId());
        }
    }

    public ItemEntity getItem(int position) {
        // Positions at or past the set count, such as the settings cell, give null.
        if (position < itemSet.size()) {
            return itemSet.get(position);
        }

        return null;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.root)
        View root;

        @BindView(R.id.iv_sticker_set_icon)
        ImageView ivSticker;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        int count = itemSet != null ? itemSet.size() : 0;
        // For 4 sets with settings enabled there are 5 cells, the last being the settings button.
        return settingEnable ? count + 1 : count;
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they do not stay with a set across deletions.
        return i;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.sticker_set_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Positions past the sets can only be the settings cell, which gets a fixed icon and no
        // selection state.
        if (position < itemSet.size()) {
            updateView(holder, position, position == lastSelectedItemIndex);
        } else {
            // 설정 버튼입니다.
            holder.ivSticker.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_setting_normal));
        }

        setOnClickListener(viewHolder, position);
    }
}
