/*
 * Exposes the items of an Android Menu as adapter rows for a list, so subclasses only have to
 * build each row's view. The menu is either passed in or inflated from a menu resource.
 */
package com.kakao.channel.common.ui;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * ListView용 View(Overflow 메뉴 또는 일반Dialog 메뉴)의 Adapter
 */
public abstract class BaseMenuAdapter extends BaseAdapter {
  private Context context;
  private Menu menu;

  public BaseMenuAdapter(Context context, Menu menu) {
    this.context = context;
    this.menu = menu;
  }

  public BaseMenuAdapter(Context context, int menuResId) {
    this.context = context;
    // MenuInflater fills an existing Menu, so a MenuBuilder is created first to hold the inflated
    // items.
    menu = new MenuBuilder(context);
    MenuInflater inflater = new MenuInflater(context);
    inflater.inflate(menuResId, menu);
  }

  public Context getContext() {
    return context;
  }

  @Override
  public int getCount() {
    return menu == null ? 0 : menu.size();
  }

  @Override
  public MenuItem getItem(int i) {
    return menu.getItem(i);
  }

  /**
   * Linear scan by item id; returns null when no item has that id.
   */
  public MenuItem getItemWithResId(int itemResId) {
    for (int i = 0; i < menu.size(); i++) {
      MenuItem item = menu.getItem(i);
      if (item.getItemId() == itemResId) {
        return item;
      }
    }
    return null;
  }

  public void removeItem(int id) {
    menu.removeItem(id);
  }

  @Override
  public long getItemId(int i) {
    // Row ids are the menu item ids, so click handlers can compare them with ids from the menu
    // resource.
    return getItem(i).getItemId();
  }

}
