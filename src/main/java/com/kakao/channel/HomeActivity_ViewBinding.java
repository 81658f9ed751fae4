/*
 * Wires the drawer list's item clicks to HomeActivity.selectItem with the clicked position,
 * looking the list up from the decor view by default, and removes that listener on unbind.
 */
package com.kakao.channel;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View drawerListView;

  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    drawerListView = Utils.findRequiredView(source, R.id.drawer_list_view, "method 'selectItem'");
    ((AdapterView<?>) drawerListView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.selectItem(position);
      }
    });
  }

  @Override
  public void unbind() {
    // Unbind works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ((AdapterView<?>) drawerListView).setOnItemClickListener(null);
    drawerListView = null;
  }
}
