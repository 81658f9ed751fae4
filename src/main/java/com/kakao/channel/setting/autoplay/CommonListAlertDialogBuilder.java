/*
 * Builds an AlertDialog whose list is backed by an ArrayAdapter the builder keeps. This lets items
 * be added through setData after the adapter is set. setDefaultListAdapter creates a
 * CustomAlertDialogListAdapter whose rows use DefaultViewHolder, which sets each item's text into
 * text1. show creates the dialog first so it can turn on cancel-on-outside-touch and set the list
 * background before it appears.
 */
package com.kakao.channel.setting.autoplay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.kakao.channel.R;

import java.util.List;

class CommonListAlertDialogBuilder<T> extends AlertDialog.Builder {
    /**
     * This is the adapter setData adds to; it stays null until an ArrayAdapter is set, and data
     * given before then is dropped.
     */
    private ArrayAdapter<T> adapter;

    public CommonListAlertDialogBuilder(Context context) {
        super(context);
    }

    /**
     * Rows are inflated without a parent and wrapped in DefaultViewHolder, whose bind takes a
     * String, so items in this adapter must be Strings at run time.
     */
    public static <T> CustomAlertDialogListAdapter<T> createDefaultListAdapter(Context context, int itemLayoutResId, T... items) {
        return new CustomAlertDialogListAdapter<T>(context, itemLayoutResId, items) {
            @Override
            protected ViewHolder createViewHolder() {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(getItemLayoutResId(), null);
                return new DefaultViewHolder(view);
            }
        };
    }

    @Override
    public AlertDialog.Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        // An adapter of any other type still goes to the dialog, but it is not kept. setData then
        // keeps adding to whatever ArrayAdapter was stored earlier, or does nothing.
        if (adapter instanceof ArrayAdapter) {
            this.adapter = (ArrayAdapter<T>)adapter;
        }
        return super.setAdapter(adapter, listener);
    }

    public CommonListAlertDialogBuilder<T> setData(List<T> data) {
        if (adapter != null) {
            adapter.addAll(data);
        }
        return this;
    }

    public CommonListAlertDialogBuilder<T> setDefaultListAdapter(DialogInterface.OnClickListener listener) {
        // R.layout.simple_list_item is used as the row layout, and it must contain text1 for
        // DefaultViewHolder.
        this.setDefaultListAdapter(R.layout.simple_list_item, listener);

        return this;
    }

    public CommonListAlertDialogBuilder<T> setDefaultListAdapter(int itemResLayoutId, DialogInterface.OnClickListener listener) {
        // The field is set here and set again to the same object by the setAdapter override on the
        // next line.
        adapter = createDefaultListAdapter(getContext(), itemResLayoutId);
        this.setAdapter(adapter, listener);

        return this;
    }

    public CommonListAlertDialogBuilder<T> setData(T... data) {
        if (adapter != null) {
            adapter.addAll(data);
        }
        return this;
    }

    @Override
    public AlertDialog show() {
        // create() is used instead of super.show() so the dialog can be adjusted before it
        // appears. getListView is only set when a list was given to the builder, so an adapter
        // must be set before show.
        AlertDialog dialog = super.create();
        dialog.setCanceledOnTouchOutside(true);

        ListView listView = dialog.getListView();
        listView.setBackgroundResource(R.drawable.bg_common_dialog);

        dialog.show();
        return dialog;
    }

    /**
     * The item text is written into text1 on every bind, because CustomAlertDialogListAdapter
     * reuses a holder for recycled rows.
     */
    static class DefaultViewHolder extends CustomAlertDialogListAdapter.ViewHolder<String>  {
        @BindView(android.R.id.text1) TextView textView;

        public DefaultViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(String item, int position) {
            textView.setText(item);
        }
    }
}
