/*
 * RecyclerView holder base; subclasses fill their item view from an item of T, or a subtype, at a
 * position.
 */
package com.kakao.channel.common.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BindableViewHolder<T> extends RecyclerView.ViewHolder {

    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    public abstract <C extends T> void bind(C item, int position);
}
