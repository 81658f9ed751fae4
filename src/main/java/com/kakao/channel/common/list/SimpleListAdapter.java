/*
 * ListView adapter over a list of T that subclasses render in getView; getCount and getItem read
 * the list, and setData replaces it and refreshes.
 */
package com.kakao.channel.common.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

abstract public class SimpleListAdapter<T> extends BaseAdapter {
  protected Activity activity;
  protected List<T> list = new ArrayList<T>();

  public SimpleListAdapter(Activity activity) {
    this.activity = activity;
  }

  /**
   * Does not notify the view, so the cleared list appears only after a later notifyDataSetChanged.
   */
  public void clearData() {
    if (!this.list.isEmpty()) {
      this.list.clear();
    }
  }

  @Override
  public int getCount() {
    return this.list.size();
  }

  @Override
  public Object getItem(int position) {
    return this.list.get(position);
  }

  @Override
  abstract public View getView(int position, View convertView, ViewGroup parent);

  @Override
  public long getItemId(int position) {
    return 0;
  }

  /**
   * Stores the given list itself, not a copy.
   */
  public void setData(List<T> list) {
    this.list = list;
    this.notifyDataSetChanged();
  }
}
