package com.kakao.channel.actionlog;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class ActionLogLayout_ViewBinding extends BaseLayout_ViewBinding {
  private ActionLogLayout target;

  public ActionLogLayout_ViewBinding(ActionLogLayout target, View source) {
    super(target, source);

    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ExpandableListView.class);
    target.emptyMessage = Utils.findRequiredView(source, R.id.empty_message, "field 'emptyMessage'");
    target.memberSelector = Utils.findRequiredViewAsType(source, R.id.btn_member_selector, "field 'memberSelector'", Button.class);
    target.categorySelector = Utils.findRequiredViewAsType(source, R.id.btn_category_selector, "field 'categorySelector'", Button.class);
  }

  @Override
  public void unbind() {
    ActionLogLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.listView = null;
    target.emptyMessage = null;
    target.memberSelector = null;
    target.categorySelector = null;

    super.unbind();
  }
}
