/*
 * Lets a user pick a reason for blocking another profile and then sends the block request. On
 * create or on a new intent it reads ids from the intent, fetches the reason categories from the
 * server and appends a local "etc" entry. Row taps arrive as AbuseReportCategoryItemState events.
 * onEvent() marks one model selected, enables or disables the send menu item and redraws the rows.
 * Sending chooses one of three server calls, depending on whether a like id or a comment id came
 * with an activity id. On success it posts BlockFinishedEvent and finishes with RESULT_OK.
 */
package com.kakao.channel.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.layout.DialogHelper;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.Event;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.followers.BlockFinishedEvent;
import com.kakao.channel.followers.BlockUserResultModel;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@Layout(BlockMultiChoiceLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.BL))
public class BlockUserActivity extends ToolbarBaseActivity<BlockMultiChoiceLayout> {
  /**
   * Id given to the local etc entry; onEvent() matches models by id, so this id identifies that
   * entry there.
   */
  private static final int USER_INPUT_ID = 1;
  public AbuseReportCategoryItemModel ETC_MODEL;
  long channelId;
  private long abuserId;
  private AbuseReportModel abuseReportModel;
  /**
   * Read by onPrepareOptionsMenu(). It starts false, so the send item stays disabled until a
   * reason is selected.
   */
  boolean isSendButtonEnabled = false;
  /**
   * Last model chosen in onEvent(); send() does nothing while it is null.
   */
  private AbuseReportCategoryItemModel selected;
  long commentId;
  long likeId;
  String activityId;
  /**
   * The adapter is built around this same list object, and onEvent() changes these models in place
   * before handing the list back to the layout.
   */
  private List<AbuseReportCategoryItemModel> list = new ArrayList<AbuseReportCategoryItemModel>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setData();
  }

  private void setData() {
    Intent intent = getIntent();
    // Without an intent there are no ids to act on, so the screen closes.
    if (intent == null) {
      finish();
      return;
    } else {
      // A missing long extra yields -1. send() treats ids that are not positive as absent when it
      // chooses a request.
      channelId = intent.getLongExtra("profile_id", -1);
      activityId = intent.getStringExtra("activity_id");
      abuserId = intent.getLongExtra("abuser_profile_id", -1);
      commentId = intent.getLongExtra("comment_id", -1);
      likeId = intent.getLongExtra("like_id", -1);
    }

    // Runs on every setData(), so a new intent refetches the categories and creates a new etc
    // entry.
    initAbuseReportCategoryModel();
    abuseReportModel = new AbuseReportModel();
  }

  private void initAbuseReportCategoryModel(){
    ETC_MODEL = (new AbuseReportCategoryItemModel(USER_INPUT_ID, GlobalApplication.getGlobalApplicationContext().getString(R.string.text_etc)));

    // Only onApiSuccess is overridden here; the rows are built only when it runs.
    Api.CHANNEL_SERVICE.getAbuseReportCategories(null).enqueue(new ApiListener<List<AbuseReportCategoryItemModel>>() {
      @Override
      public void onApiSuccess(List<AbuseReportCategoryItemModel> data) {
        // The list is cleared before refilling so that a repeated fetch after onNewIntent does not
        // append duplicates. The etc entry is added last, so it is always the final row.
        list.clear();
        for(AbuseReportCategoryItemModel model: data) {
          list.add(model);
        }
        list.add(ETC_MODEL);
        ETC_MODEL.unselect();
        // A new adapter is created on each fetch, wrapping the same list object.
        layout.setAdapter(new AbuseReportCategoryItemListAdapter(BlockUserActivity.this, list));
      }
    });
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent() must come before setData(), because setData() reads getIntent().
    setIntent(intent);
    setData();
  }

  /**
   * Lets other code enable or disable the send item by posting SendButtonState.
   */
  public void onEventMainThread(SendButtonState event) {
    invalidateOptionsMenu(event.isEnabled);
  }

  public void invalidateOptionsMenu(boolean isEnabled) {
    isSendButtonEnabled = isEnabled;
    // Triggers onPrepareOptionsMenu(), which applies the flag to the send item.
    supportInvalidateOptionsMenu();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.harmful_abuse_report_activity, menu);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem sendButton = menu.findItem(R.id.action_send);
    sendButton.setEnabled(isSendButtonEnabled);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_send:
        send();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Example: with server categories 3 and 5 plus etc id 1, tapping row 5 selects model 5,
   * unselects 3 and 1, sets selected to model 5 and enables send. Tapping etc enables send only if
   * its description has at least 2 characters.
   */
  public void onEvent(AbuseReportCategoryItemState event) {
    for(AbuseReportCategoryItemModel model : list){
      if(model.getId() == event.item.getId()){
        model.select();
        selected = model;
        if(model.isETCModel()) {
          if(isTextValid(model.getDescription(), false)){
            invalidateOptionsMenu(true);
          } else{
            invalidateOptionsMenu(false);
          }
        } else {
          invalidateOptionsMenu(true);
        }
      } else {
        model.unselect();
      }
    }
    // Rebuilds every row so each one shows its new selected state.
    layout.setModelList(list);
  }


  /**
   * Valid means non-empty with length 2 or more, so "ab" passes and "a" fails. The alert appears
   * only when isShowAlert is true, and onEvent() passes false.
   */
  private boolean isTextValid(String description, boolean isShowAlert) {
    if (TextUtils.isEmpty(description) || description.length() < 2) {
      if(isShowAlert) {
        DialogHelper.showAlert(BlockUserActivity.this, R.string.error_message_for_not_enough_report_text_length, null);
      }
      return false;
    }
    return true;
  }

  private void send() {
    // The keyboard is hidden before the request so it does not stay over the success toast.
    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken() ,0);

    AbuseReportCategoryItemModel selected = this.selected;
    // Nothing is sent until a reason has been chosen.
    if(selected == null) return;

    if (!abuseReportModel.isReporting()) {//do not send twice

      // 신고하기 로깅
      ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_415,
              ScreenLogger.MetaBuilder.create().add("block",
                      selected.getId() + "").build());

      // The like block takes priority: if both a like id and a comment id are positive, the like
      // request is sent. Either request needs an activity id; without one, the plain user block is
      // sent.
      if(likeId > 0 && activityId != null) {
        // The comment id slot is null and the like id is filled; the comment branch below does the
        // reverse.
        Api.CHANNEL_SERVICE.postBlockComment(channelId, abuserId, activityId, null, likeId, selected.getId()).enqueue(new ApiListener<BlockUserResultModel>() {
          @Override
          public void onApiSuccess(BlockUserResultModel data) {
            layout.showSuccessToast();
            finishActivity();
          }
        });
      } else if(commentId > 0 && activityId != null){
        Api.CHANNEL_SERVICE.postBlockComment(channelId, abuserId, activityId, commentId, null, selected.getId()).enqueue(new ApiListener<BlockUserResultModel>() {
          @Override
          public void onApiSuccess(BlockUserResultModel data) {
            layout.showSuccessToast();
            finishActivity();
          }
        });
      } else {
        Api.CHANNEL_SERVICE.postBlockUser(channelId, abuserId, selected.getId()).enqueue(new ApiListener<BlockUserResultModel>() {
          @Override
          public void onApiSuccess(BlockUserResultModel data) {
            layout.showSuccessToast();
            finishActivity();
          }
        });
      }
    }
  }

  /**
   * BlockFinishedEvent with the blocked profile id is posted before finishing so subscribers can
   * react. The incoming intent is returned as the result data.
   */
  private void finishActivity(){
    EventBus.getDefault().post(new BlockFinishedEvent(abuserId));
    setResult(Activity.RESULT_OK, getIntent());
    finish();
  }

  /**
   * Leaves the activity, comment and like ids null, so send() takes the plain user-block path.
   */
  public static Intent getIntent(Context context, long channelId, long abuserId) {
    return getIntent(context, channelId, abuserId, null, null, null);
  }

  /**
   * These keys must match the ones read in setData().
   */
  public static Intent getIntent(Context context, Long channelId, Long abuserId, String activityId, Long commentId, Long likeId) {
    return new Intent(context, BlockUserActivity.class)
        .putExtra("profile_id", channelId)
        .putExtra("abuser_profile_id", abuserId)
        .putExtra("activity_id", activityId)
        .putExtra("comment_id", commentId)
        .putExtra("like_id", likeId);
  }

  /**
   * EventBus
   */
  public static class AbuseReportCategoryItemState extends Event {
    /**
     * The model of the tapped row; onEvent() compares only its id.
     */
    public AbuseReportCategoryItemModel item;
  }
}
