package com.kakao.channel.common.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter with basic features for a list with pagination.
 *
 */
public abstract class MoreableListAdapter<T> extends BaseAdapter {
  protected List<T> list = new ArrayList<T>();
  protected Activity activity;

  public MoreableListAdapter(Activity activity) {
    this.activity = activity;
  }

  /**
   * Add a list of items as a data for this adapter.
   *
   * @param newData the list of items
   */
  public void addAll(List<T> newData) {
    // Appends a page to the current items and redraws the list.
    list.addAll(newData);

    notifyDataSetChanged();
  }

  /**
   * Clear the data.
   */
  public void clearData() {
    // The list view is not notified here; a redraw waits for the next notifying call.
    if (!list.isEmpty()) {
      list.clear();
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
    // Every item reports id 0.
    return 0;
  }

  public abstract View getView(int position, View convertView, ViewGroup parent);

  /**
   * Set new data as a list of items.
   *
   * @param newData the list of items
   */
  public void setData(List<T> newData) {
    // Keeps the given list itself, not a copy, so later addAll calls append to the caller's list.
    list = newData;

    notifyDataSetChanged();
  }
}
