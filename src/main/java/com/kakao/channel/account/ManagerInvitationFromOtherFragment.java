/*
 * This fragment shows the manager invitations received from other accounts and lets the user
 * accept or reject them. When the view is created it loads the invitations with fetch(), and a
 * swipe-to-refresh loads them again. Each row posts accept and reject taps as EventBus events, and
 * the fragment sends them to the channel service. Every request shows a progress indicator that
 * afterApiResult cancels, and a network error offers a retry that reruns the same call with the
 * same channel id. Accept reloads the list whatever the outcome; reject reloads it only on
 * success.
 */
package com.kakao.channel.account;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.ScreenTabType;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.model.Member;
import com.kakao.channel.ui.activity.BaseFragment;

import java.util.List;

@Layout(ManagerInvitationFromOtherLayout.class)
@ScreenTabType(id = IulogConsts.TypeConsts.mi, actionId = IulogConsts.Action.A_129)
public class ManagerInvitationFromOtherFragment extends BaseFragment<ManagerInvitationFromOtherLayout> {

  /**
   * Sends the accept request for channelId. The list is reloaded in afterApiResult, so it
   * refreshes after a success or a failure.
   */
  private void acceptManager(final String channelId) {
    layout.progress();
    Api.CHANNEL_SERVICE
        .postAcceptInvitation(channelId)
        .enqueue(
            new ApiListener<Void>() {
              @Override
              public void onApiSuccess(Void data) {}

              @Override
              public void onApiNotSuccess(ErrorModel error, int httpResultCode) {
                // Only error code -37126 shows the server's message, in a dialog whose action does
                // nothing. This handler shows nothing for other codes.
                if (error.getErrorCode() == -37126) {
                  layout.showDialog(
                      error.getMessage(),
                      new Runnable() {
                        @Override
                        public void run() {
                        }
                      },
                      true);
                }
              }

              @Override
              public void onNetworkError() {
                // The retry calls acceptManager again with the channel id captured by the closure.
                layout.onNetworkError(new Runnable() {
                  @Override
                  public void run() {
                    acceptManager(channelId);
                  }
                });
              }

              @Override
              public void afterApiResult() {
                layout.cancelProgress();
                fetch();
              }
            });
  }

  /**
   * Loads the invitations and passes them to the layout, which shows the empty view for a null or
   * empty list. afterApiResult stops both the swipe spinner and the progress indicator, because
   * fetch is started both from a swipe and from plain calls.
   */
  private void fetch() {
    layout.progress();
    Api.CHANNEL_SERVICE
        .getInvitations()
        .enqueue(
            new ApiListener<List<Member>>() {
              @Override
              public void onApiSuccess(List<Member> data) {
                layout.setData(data);
              }

              @Override
              public void onNetworkError() {
                layout.onNetworkError(new Runnable() {
                  @Override
                  public void run() {
                    fetch();
                  }
                });
              }

              @Override
              public void afterApiResult() {
                layout.hideSwipeProgress();
                layout.cancelProgress();
              }
            });
  }

  /**
   * Unlike acceptManager, this reloads only on success. Failures other than network errors go to
   * ApiListener's default handling.
   */
  private void rejectManager(final String channelId) {
    layout.progress();
    Api.CHANNEL_SERVICE
        .postRejectInvitation(channelId)
        .enqueue(
            new ApiListener<Void>() {
              @Override
              public void onApiSuccess(Void data) {
                fetch();
              }

              @Override
              public void onNetworkError() {
                layout.onNetworkError(new Runnable() {
                  @Override
                  public void run() {
                    rejectManager(channelId);
                  }
                });
              }

              @Override
              public void afterApiResult() {
                layout.cancelProgress();
              }
            });
  }


  /**
   * EventBus calls these on the main thread when a row's accept or reject control is tapped. They
   * arrive only while this fragment is registered with EventBus.
   */
  public void onEventMainThread(final AcceptManagerEvent event) {
    acceptManager(event.getChannelId());
  }

  public void onEventMainThread(final RejectManagerEvent event) {
    rejectManager(event.getChannelId());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A swipe turns the spinner on before fetch starts, and fetch turns it off in afterApiResult.
    layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        layout.showSwipeProgress();
        fetch();
      }
    });
    // The first load runs once the view and layout exist.
    fetch();
  }
}
