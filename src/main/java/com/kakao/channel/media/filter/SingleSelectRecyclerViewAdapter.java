package com.kakao.channel.media.filter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

/**
 * 아이템 선택 이벤트를 관찰하여 serialize 된 선택을 보장하는 adapter. 선택 이벤트를 감지하는 view holder 를 {@link ViewHolder}
 * 와 같이 사용해야 한다.
 *
 */
public abstract class SingleSelectRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Each adapter has its own bus, so a selection in one list never unselects items in another.
     */
    private EventBus eventBus = new EventBus();

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = onCreateSingleSelectViewHolder(parent, viewType);
        if (viewHolder instanceof ViewHolder) {
            ((ViewHolder) viewHolder).setEventBus(eventBus);
        }
        return viewHolder;
    }

    /**
     * viewholder 를 생성한다. {@link ViewHolder} 를 사용하는 경우에는 {@link ViewHolder#onSelected()}, {@link ViewHolder#onUnselected()} 를 오버라이딩하여
     * 상태 변화를 반영할 수 있으며, 그렇지 않는 경우에는 직접 이벤트를 관찰하여 상태 변화에 따른 적절한 동작을 취해야 한다.
     */
    public abstract RecyclerView.ViewHolder onCreateSingleSelectViewHolder(final ViewGroup parent, int viewType);

    private static class ItemSelectEvent {
        public int selectIndex = -1;

        public ItemSelectEvent(int selectIndex) {
            this.selectIndex = selectIndex;
        }

    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
            this.view = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking an already selected item does nothing, so onSelected fires once per
                    // selection.
                    if (!ViewHolder.this.view.isSelected()) {
                        // The sender also receives this event, but its own position matches, so
                        // onEvent leaves it selected.
                        eventBus.post(new ItemSelectEvent(getAdapterPosition()));
                        ViewHolder.this.view.setSelected(true);
                        onSelected();
                    }
                }
            });
        }

        protected abstract void onSelected();

        protected abstract void onUnselected();

        private View view;
        private EventBus eventBus;

        public void onEvent(ItemSelectEvent event) {
            // Selection is read from the view's selected flag. Every other selected holder
            // receiving the event is unselected.
            if (event.selectIndex != getAdapterPosition() && view.isSelected()) {
                view.setSelected(false);
                onUnselected();
            }
        }

        protected void setEventBus(EventBus eventBus) {
            this.eventBus = eventBus;
            // The bus delivers to the public onEvent method by name. Renaming or narrowing it
            // stops unselect events.
            this.eventBus.register(this);
        }
    }
}
