/*
 * Deletes the user's account through a confirmation step. onSubmitClick shows a confirm dialog
 * whose two choices each log an action. Confirming calls deleteMe, which shows progress, sends the
 * delete request and hides progress in afterApiResult. A failure shows the server's message, a
 * network error offers a retry that runs deleteMe again, and success shows a message that logs out
 * and restarts the app once dismissed.
 */
package com.kakao.channel.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.ScreenTabType;
import com.kakao.base.annotation.Subscribe;
import com.kakao.base.application.ApplicationHelper;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.application.GlobalApplicationHelper;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.ui.activity.BaseFragment;
import com.kakao.channel.util.ActivityUtils;

@Layout(ServiceWithdrawLayout.class)
@ScreenTabType(actionId = IulogConsts.Action.A_201, id = IulogConsts.TypeConsts.ie)
@Subscribe(subscribe = false)
public class ServiceWithdrawFragment extends BaseFragment<ServiceWithdrawLayout> {
    private void deleteMe() {
        layout.progress();
        Api.CHANNEL_SERVICE.deleteMe().enqueue(new ApiListener<Void>() {
            @Override
            public void afterApiResult() {
                layout.cancelProgress();
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                // Network errors are skipped here; they get their retry through onNetworkError.
                if (errorModel.isNetworkError()) {
                    return;
                }
                // If getMessage or showDialog throws, the exception is swallowed and no error is
                // shown.
                try {
                    final String message = errorModel.getMessage();
                    layout.showDialog(message, null, true);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetworkError() {
                layout.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        // A retry runs deleteMe again, which shows progress and sends a fresh
                        // request.
                        deleteMe();
                    }
                });
            }

            @Override
            public void onApiSuccess(Void aVoid) {
                layout.showDialog(GlobalApplication.getGlobalApplicationContext().getString(R.string.message_withdraw_success), new Runnable() {
                    @Override
                    public void run() {
                        // log out and restart the app from its launch activity
                        GlobalApplicationHelper.getInstance().logout();
                        // NEW_TASK together with CLEAR_TASK clears the task's existing activities
                        // before the launch activity starts.
                        Intent intent = self.getPackageManager().getLaunchIntentForPackage(ApplicationHelper.getInstance().getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        ActivityUtils.startActivity(getActivity(), intent, "activity_transition_logout");
                        self.finish();
                    }
                }, false);
            }
        });
    }

    @OnClick(R.id.btn_submit)
    public void onSubmitClick() {
        actionlog(IulogConsts.Action.A_356);
        // The first runnable runs on confirm and starts the deletion; the second only logs the
        // other choice.
        layout.showDialog(GlobalApplication.getGlobalApplicationContext().getString(R.string.message_confirm_withdraw), new Runnable() {
            @Override
            public void run() {
                actionlog(IulogConsts.Action.A_358);
                deleteMe();
            }
        }, new Runnable() {
            @Override
            public void run() {
                actionlog(IulogConsts.Action.A_357);
            }
        }, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
