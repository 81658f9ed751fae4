/*
 * An MVP contract that pairs the layout showing the permission list with the presenter that builds
 * the list and starts the request.
 */
package com.kakao.base.permission;

import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;

public interface PermissionContract {

    interface View extends MVPBaseView<Presenter> {
        /**
         * Called once, from the PermissionPresenter constructor.
         */
        void setAdapter(PermissionListAdapter permissionListAdapter);
    }

    interface Presenter extends MVPBasePresenter {
        void requestPermission();
    }

}
