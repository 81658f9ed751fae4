/*
 * Serves as an ArrayAdapter base that inflates rows through a subclass-made ViewHolder. Each
 * holder is stored as the row view's tag. getView creates a holder only when no recycled view is
 * given, then always reads the holder back from the tag and calls bind with the item and position.
 * Subclasses provide createViewHolder, and the layout id kept here tells them which row layout to
 * inflate.
 */
package com.kakao.channel.setting.autoplay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class CustomAlertDialogListAdapter<T> extends ArrayAdapter<T>{
    private int itemLayoutResId = -1;


    public CustomAlertDialogListAdapter(Context context, int resource, T... objects) {
        // The base class gets resource 0 because getView is overridden and never uses the base
        // layout id; the real id is kept in itemLayoutResId.
        super(context, 0);
        itemLayoutResId = resource;
        addAll(objects);
    }

    public CustomAlertDialogListAdapter(Context context, int resource, List<T> data) {
        super(context, 0);
        itemLayoutResId = resource;
        addAll(data);
    }

    public CustomAlertDialogListAdapter(Context context, int resource) {
        super(context, 0);
        itemLayoutResId = resource;
    }

    public int getItemLayoutResId() {
        return itemLayoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);

        if (convertView == null) {
            //inflate a new view and setup the view holder for future use
            ViewHolder<T> viewHolder = (ViewHolder<T>) createViewHolder();
            convertView = viewHolder.getItemView();
            convertView.setTag(viewHolder);
        }

        //set item data
        ViewHolder<T> viewHolder = (ViewHolder<T>) convertView.getTag();
        viewHolder.bind(item, position);
        return convertView;
    }

    protected abstract ViewHolder createViewHolder();

    abstract static class ViewHolder<T> {

        /**
         * The holder reaches its view only through a weak reference, so it does not keep the row
         * alive; getItemView returns null once the view is collected.
         */
        public final WeakReference<View> itemViewRef;

        public ViewHolder(View view) {
            itemViewRef = new WeakReference<View>(view);
            // This binds the subclass's @BindView fields, e.g. DefaultViewHolder.textView, against
            // the given view.
            ButterKnife.bind(this, view);
        }

        public View getItemView() {
            return itemViewRef.get();
        }

        public abstract void bind(T item, int position);
    }

}
