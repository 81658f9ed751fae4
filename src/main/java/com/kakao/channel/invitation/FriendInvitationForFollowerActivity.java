/*
 * Shows the friends who can be invited to follow a channel and sends invitations. onCreate and
 * onNewIntent both read the channel id and run fetch, which shows progress, loads the candidate
 * list and passes it to the layout. An invitation event runs inviteFollower, and a successful
 * invite reloads the list through fetch. A network failure in either call offers a retry that
 * repeats the same request.
 */
package com.kakao.channel.invitation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.model.StoryFriendProfileModel;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

import java.util.List;

@Screens(@Screen(id = IulogConsts.Screen.RI))
@Layout(FriendInvitationForFollowerLayout.class)
public class FriendInvitationForFollowerActivity
    extends ToolbarBaseActivity<FriendInvitationForFollowerLayout> {
  /**
   * Read by setData from the intent extra; it is -1 when the extra is absent.
   */
  long channelId;

  /**
   * Stores channelId under the key that setData reads back.
   */
  public static Intent getIntent(long channelId, Context context) {
    return new Intent(context, FriendInvitationForFollowerActivity.class)
        .putExtra("extra.channel.id", channelId);
  }

  private void setData() {
    channelId = getIntent().getLongExtra("extra.channel.id", -1L);
    fetch();
  }

  private void fetch() {
    layout.progress();
    // afterApiResult clears the progress shown above. On success, the search hint gets the friend
    // count only for a non-null list, but the layout receives the list either way.
    Api.CHANNEL_SERVICE.getFriendsForFollower(channelId).enqueue(new ApiListener<List<StoryFriendProfileModel>>() {
      @Override
      public void afterApiResult() {
        layout.cancelProgress();
      }

      @Override
      public void onApiNotSuccess(ErrorModel errorModel, int status) {
        try {
          layout.showDialog(errorModel.getMessage(), null, false);
        } catch (Exception e) {
        }
      }

      @Override
      public void onNetworkError() {
        // The retry reruns the whole fetch.
        layout.onNetworkError(new Runnable() {
          @Override
          public void run() {
            fetch();
          }
        });
      }

      @Override
      public void onApiSuccess(List<StoryFriendProfileModel> friends) {
        if(friends != null) {
          layout.setSearchbarHint(friends.size());
        }
        layout.setData(friends);
      }
    });
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setData();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setData();
  }

  public void onEventMainThread(FriendInvitationForFollowerEvent event) {
    inviteFollower(event.getProfileId());
  }

  /**
   * profileId is final so the retry Runnable can resend the same invite.
   */
  private void inviteFollower(final int profileId) {
    layout.progress();
    Api.CHANNEL_SERVICE.postInviteFollower(channelId, profileId).enqueue(new ApiListener<Void>() {
      @Override
      public void onApiSuccess(Void voidResult) {
        // Reloads the list so the invited friend's new state appears.
        fetch();
      }

      @Override
      public void onApiNotSuccess(ErrorModel errorModel, int status) {
        try {
          layout.showDialog(errorModel.getMessage(), null, false);
        } catch (Exception e) {
        }
      }

      @Override
      public void onNetworkError() {
        layout.onNetworkError(new Runnable() {
          @Override
          public void run() {
            inviteFollower(profileId);
          }
        });
      }

      @Override
      public void afterApiResult() {
        layout.cancelProgress();
      }
    });
  }
}
