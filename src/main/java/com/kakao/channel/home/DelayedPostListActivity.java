/*
 * Shows a channel's scheduled posts and lets the manager publish, reschedule, edit or delete each
 * one. onResume fetches the list from the channel service into DelayedPostListLayout, unless
 * ignoreFetch was set by a returning time-setting result. Event-bus handlers react to row clicks,
 * the per-row more menu, scrap links and posting updates. The more menu stores the chosen post id
 * in activityId before opening PostTimeSettingActivity, and onActivityResult later reads it to
 * send the new time. Publish and delete post a sticky event and refetch on success, while a
 * reschedule or a posting update patches the matching model in place and only redraws the list.
 */
package com.kakao.channel.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.R;
import com.kakao.channel.article.event.OpenScrapImageEvent;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.ui.BaseMenuAdapter;
import com.kakao.channel.common.ui.NormalMenuAdapter;
import com.kakao.channel.common.util.LinkOpener;
import com.kakao.channel.home.feed.DelayedPostListItemClickEvent;
import com.kakao.channel.home.feed.DelayedPostListItemRemovedEvent;
import com.kakao.channel.home.feed.DelayedPostMoreClickEvent;
import com.kakao.channel.home.feed.FeedChangedEvent;
import com.kakao.channel.posting.ActivityPostingReceiver;
import com.kakao.channel.posting.PostTimeSettingActivity;
import com.kakao.channel.posting.UpdateArticleActivity;
import com.kakao.channel.posting.model.UpdateArticleModel;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

@Screens(@Screen(id = IulogConsts.Screen.BF, isRoot = true))
@Layout(DelayedPostListLayout.class)
public class DelayedPostListActivity extends ToolbarBaseActivity<DelayedPostListLayout> {

    /**
     * Intent extra key for the channel id; getIntent writes it and onCreate reads it, treating a
     * missing value (default -1) as a reason to close.
     */
    public static final  String EXTRA_CHANNEL_ID         = "extra.channel.id";
    /**
     * Request code for PostTimeSettingActivity; it is the only code onActivityResult acts on, so
     * the editor's request code 0 is passed over there.
     */
    public static final  int    REQUEST_POST_TIME_SETTING = 120;
    /**
     * Set by a successful time-setting result so that the onResume which follows skips its
     * refetch; onResume clears it again, so it suppresses exactly one fetch. This relies on
     * Android delivering onActivityResult before onResume.
     */
    private boolean   ignoreFetch;
    ActionBar actionBar;
    /**
     * Id of the post whose time is being changed, saved when the menu opens
     * PostTimeSettingActivity because the returned intent carries only the new datetime.
     */
    String    activityId;
    long channelId;

    /**
     * Shows progress, requests the scheduled posts for channelId and hands the list to the layout;
     * afterApiResult hides the progress again.
     */
    private void fetch() {
        layout.progress();
        Api.CHANNEL_SERVICE.getDelayedArticles(channelId).enqueue(new ApiListener<List<PlusScheduledActivityModel>>() {
            @Override
            public void afterApiResult() {
                super.afterApiResult();
                layout.cancelProgress();
            }

            @Override
            public void onApiSuccess(List<PlusScheduledActivityModel> modelList) {
                layout.setData(modelList);
                if (modelList != null) {
                    // A null list still reaches setData but leaves the title unchanged; otherwise
                    // the title carries the count, e.g. three posts put "(3)" after the label.
                    actionBar.setTitle("예약글 (" + modelList.size() + ")");
                }
            }
        });
    }

    public static Intent getIntent(Context context, long channelId) {
        Intent intent = new Intent(context, DelayedPostListActivity.class);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        return intent;
    }

    /**
     * Linear search of the layout's current list for the first scheduled post whose activity id
     * equals activityId; returns null when none matches. activityId must not be null, since equals
     * is called on it.
     */
    private PlusScheduledActivityModel getMatchedModel(String activityId) {
        for (PlusScheduledActivityModel activityModel : layout.activityModels) {
            if (activityId.equals(activityModel.getActivity().getId())) {
                return activityModel;
            }
        }

        return null;
    }

    public void launchEditActivity(String activityId, String postAt) {
        // The layout's list can be null after a null API result, so the lookup is skipped then; an
        // unknown id opens nothing.
        PlusScheduledActivityModel model = (layout.activityModels != null) ? getMatchedModel(activityId) : null;
        if (model == null) {
            return;
        }
        // Request code 0 is ignored by onActivityResult, so after editing the screen relies on
        // onResume's regular refetch to show changes.
        startActivityForResult(UpdateArticleActivity.getIntent(this,
                                                               UpdateArticleModel.create(model.activity),
                                                               activityId,
                                                               postAt), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results return before ignoreFetch is set, so the next onResume still
        // refetches.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_POST_TIME_SETTING:
                // Set before the datetime check, so even a blank result suppresses the coming
                // refetch.
                ignoreFetch = true;
                String datetime = intent.getStringExtra("datetime");
                // A null or blank datetime means there is nothing to send; the list stays as it
                // was.
                if (datetime == null || "".equals(datetime.trim())) {
                    return;
                }

                if (activityId != null) {
                    Api.CHANNEL_SERVICE.putScheduledActivitySchedule(channelId, activityId, datetime)
                                       .enqueue(new ApiListener<PlusScheduledActivityModel>() {
                                           @Override
                                           public void onApiNotSuccess(ErrorModel errorModel, int errorCode) {
                                               // getMessage is guarded because the error model may
                                               // be missing or unreadable; the exception is only
                                               // printed, and a toast appears only for a non-empty
                                               // message.
                                               String errorMsg = null;
                                               try {
                                                   errorMsg = errorModel.getMessage();
                                               } catch (Exception e) {
                                                   e.printStackTrace();
                                               }
                                               if (!TextUtils.isEmpty(errorMsg)) {
                                                   Toast.makeText(DelayedPostListActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                                               }
                                           }

                                           @Override
                                           public void onApiSuccess(PlusScheduledActivityModel result) {
                                               // Instead of refetching, only postAt of the matching
                                               // row is copied from the response and the adapter
                                               // redrawn; if the row is no longer in the list, the
                                               // response is ignored.
                                               PlusScheduledActivityModel model = getMatchedModel(activityId);
                                               if (model != null) {
                                                   model.postAt = result.postAt;
                                                   layout.notifyDataSetChanged();
                                               }
                                           }
                                       });
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.text_article_reservation);
        }

        // -1 is the default when the extra is absent, so a screen opened without a channel id
        // finishes itself; finish does not return early from onCreate.
        channelId = getIntent().getLongExtra(EXTRA_CHANNEL_ID, -1);
        if (channelId == -1) {
            finish();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(DelayedPostListItemClickEvent event) {
        // Clicking a row expands its text: a max line below 10000 is raised to 10000 and the
        // adapter redrawn, so a second click on an already expanded row does nothing.
        Object item = layout.adapter.getItem(event.position);
        if (item != null) {
            PlusScheduledActivityModel model = (PlusScheduledActivityModel) item;
            if (model.getMaxLine() < 10000) {
                model.setMaxLine(10000);
                layout.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!ignoreFetch) {
            fetch();
        }
        ignoreFetch = false;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(final DelayedPostMoreClickEvent event) {
        // Builds the row's action menu from the delayed_post_item resource and prunes it by the
        // event's status and blind type before showing it as a list dialog.
        final BaseMenuAdapter adapter = new NormalMenuAdapter(this, R.menu.delayed_post_item);

        // postStatus가 0~2 범위 밖이면 시간 변경/수정 메뉴를 제거한다
        if (event.postStatus > 2 || event.postStatus < 0) {
            adapter.removeItem(R.id.change_datetime);
            adapter.removeItem(R.id.modify);
        }

        // Restricted activities and blocked profiles lose upload_now, change_datetime and modify,
        // leaving delete as the only handled action that remains.
        ActivityModel.BlindType blindType = event.blindType;
        if (blindType != null) {
            if (blindType == ActivityModel.BlindType.ACTIVITY_RESTRICTED
                || blindType == ActivityModel.BlindType.PROFILE_BLOCKED) {
                adapter.removeItem(R.id.upload_now);
                adapter.removeItem(R.id.change_datetime);
                adapter.removeItem(R.id.modify);
            }
        }

        // The click listener refers to dialog, which create assigns before show, so it is set by
        // the time any item can be clicked.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (adapter.getItem(which).getItemId()) {
                            case R.id.upload_now:
                                // Publishing asks for confirmation first, and the second runnable
                                // does nothing on cancel; the menu dialog is dismissed right after
                                // the confirmation is requested.
                                actionlog(IulogConsts.Action.A_244);
                                layout.showDialog("지금 게시글을 올리시겠습니까?", new Runnable() {
                                    @Override
                                    public void run() {
                                        Api.CHANNEL_SERVICE.postScheduledActivityPublishImmediately(channelId, event.id).enqueue(new ApiListener<Void>() {
                                            @Override
                                            public void onApiNotSuccess(ErrorModel errorModel, int errorCode) {
                                                // Same error handling as the reschedule call: a
                                                // non-empty server message is toasted, anything else
                                                // stays silent.
                                                String errorMsg = null;
                                                try {
                                                    errorMsg = errorModel.getMessage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                if (!TextUtils.isEmpty(errorMsg)) {
                                                    Toast.makeText(DelayedPostListActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                                                }
                                            }

                                            @Override
                                            public void onApiSuccess(Void result) {
                                                // A sticky FeedChangedEvent stays on the bus, so
                                                // subscribers that register later still receive it;
                                                // the list is then refetched to match the server.
                                                EventBus.getDefault().postSticky(new FeedChangedEvent());
                                                fetch();
                                            }
                                        });
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                }, true);
                                dialog.dismiss();
                                break;
                            case R.id.change_datetime:
                                dialog.dismiss();
                                // Remembered for onActivityResult, since PostTimeSettingActivity
                                // returns only the chosen datetime; the current postAt and the
                                // DELAYED_POST_LIST mode are passed along.
                                activityId = event.id;
                                actionlog(IulogConsts.Action.A_245);
                                startActivityForResult(PostTimeSettingActivity.getIntent(DelayedPostListActivity.this,
                                                                                         event.postAt,
                                                                                         PostTimeSettingActivity.DELAYED_POST_LIST),
                                                       REQUEST_POST_TIME_SETTING);
                                break;
                            case R.id.modify:
                                dialog.dismiss();

                                actionlog(IulogConsts.Action.A_38);
                                // Looks the post up in the current list and opens the editor with
                                // its activity and scheduled time.
                                launchEditActivity(event.id, event.postAt);
                                break;
                            case R.id.delete:
                                actionlog(IulogConsts.Action.A_35);
                                // Deletion mirrors publishing: confirm, call the service, and on
                                // success post a sticky DelayedPostListItemRemovedEvent carrying
                                // channelId and the post id before refetching.
                                layout.showDialog("정말 삭제하시겠습니까?", new Runnable() {
                                    @Override
                                    public void run() {
                                        Api.CHANNEL_SERVICE.deleteScheduledActivity(channelId, event.id).enqueue(new ApiListener<Void>() {
                                            @Override
                                            public void onApiNotSuccess(ErrorModel errorModel, int errorCode) {
                                                String errorMsg = null;
                                                try {
                                                    errorMsg = errorModel.getMessage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                if (!TextUtils.isEmpty(errorMsg)) {
                                                    Toast.makeText(DelayedPostListActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                                                }
                                            }

                                            @Override
                                            public void onApiSuccess(Void result) {
                                                EventBus.getDefault().postSticky(new DelayedPostListItemRemovedEvent(channelId, event.id));
                                                fetch();
                                            }
                                        });
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                }, true);
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                }).create();
        // Tapping outside or pressing back cancels the menu; the cancel listener is empty, so
        // nothing else happens.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getListView().setVerticalScrollBarEnabled(false);
        dialog.show();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OpenScrapImageEvent event) {
        actionlog("링크");
        // LinkOpener returns false when nothing could open the scrap URL, and this is reported
        // with a short toast.
        if (!LinkOpener.open(this, event.getScrapModel().getUrl())) {
            Toast.makeText(this, "No application available to open this link", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ActivityPostingReceiver.UpdatePostingEvent event) {
        // Updates for another channel are ignored; only a post already in this list is refreshed,
        // by copying the new activity into its model in place.
        if (channelId != event.profileId) {
            return;
        }

        PlusScheduledActivityModel scheduledActivityModel = getMatchedModel(event.activityModel.getId());
        if (scheduledActivityModel == null) {
            return;
        }
        scheduledActivityModel.activity.replaceTo(event.activityModel);
        layout.notifyDataSetChanged();
    }
}
