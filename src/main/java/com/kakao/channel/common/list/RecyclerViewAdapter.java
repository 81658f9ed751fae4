/*
 * Base RecyclerView adapter over a list of T, whose subclasses create and bind the holders;
 * setItems swaps the list and refreshes every row.
 */
package com.kakao.channel.common.list;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public abstract class RecyclerViewAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
	/**
	 * Starts as an immutable empty list, and null input maps back to it, so the count stays 0
	 * until real items arrive.
	 */
	protected List<T> items = Collections.emptyList();

	@Override
	public int getItemCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	public void setItems(List<T> items) {
		if (items == null) {
			this.items = Collections.emptyList();
		} else {
			this.items = items;
		}
		notifyDataSetChanged();
	}

	@Override
	abstract public void onBindViewHolder(V viewHolder, int i);

	@Override
	abstract public V onCreateViewHolder(ViewGroup viewGroup, int i);
}
