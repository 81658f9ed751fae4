/*
 * The view side of the permission screen. It binds the list and the request button from
 * permission_activity, forwards button taps to the presenter, and installs the adapter below a
 * header row. setPresenter must run before the first tap, and the PermissionPresenter constructor
 * does this.
 */
package com.kakao.base.permission;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;

@LayoutId(R.layout.permission_activity)
public class PermissionLayout extends BaseLayout implements PermissionContract.View {

    @BindView(R.id.permission_list)
    ListView permissionListView;

    private PermissionContract.Presenter presenter;

    public PermissionLayout(Activity activity) {
        super(activity);
    }

    @OnClick(R.id.button_request_permission)
    public void onClickToRequestPermission() {
        presenter.requestPermission();
    }

    @Override
    public void setAdapter(PermissionListAdapter permissionListAdapter) {
        // The header is added before the adapter, so it takes ListView position 0 and the
        // adapter's rows start at position 1. A second call would add a second header.
        permissionListView.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.permission_item_header, null));
        permissionListView.setAdapter(permissionListAdapter);
    }

    @Override
    public void setPresenter(PermissionContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
