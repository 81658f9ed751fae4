/*
 * Screen for writing a rights-abuse report about either a comment (notifiable id and original
 * text) or a like (article id and like id), chosen by the getIntent overload used. setData reads
 * the extras on create and again on each new intent. RightsAbuseReportLayout posts SendButtonState
 * as the text changes, and this activity stores the flag and rebuilds the menu so the send item
 * follows it. Sending posts the report, then finishActivity posts a sticky BlockFinishedEvent,
 * returns RESULT_OK and closes.
 */
package com.kakao.channel.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.layout.DialogHelper;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.followers.AbuseReportResultModel;
import com.kakao.channel.followers.BlockFinishedEvent;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

import de.greenrobot.event.EventBus;

@Layout(RightsAbuseReportLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.A417))
public class RightsAbuseReportActivity extends ToolbarBaseActivity<RightsAbuseReportLayout> {

    /**
     * These extra keys are shared by both getIntent overloads and by setData.
     */
    private final static String EXTRA_TYPE = "type";
    private final static String EXTRA_NOTIFIABLE_ID = "notifiable_id";
    private final static String EXTRA_ORIGINAL_TEXT = "original_text";
    private final static String EXTRA_ABUSER_ID = "abuser_id";
    private final static String EXTRA_ARTICLE_ID = "article_id";
    private final static String EXTRA_LIKE_ID = "like_id";

    private String originalText;
    private AbuseReportModel.Type type;
    private String notifiableId;
    /**
     * Stays -1 when the comment overload is used, and onSend picks its branch by whether this is
     * positive.
     */
    private long likeId;
    private long abuserId;
    private String articleId;

    private AbuseReportModel model;
    private DialogHelper dialog;
    /**
     * The send item starts disabled until the layout reports valid text.
     */
    private boolean isSendButtonEnabled = false;

    /**
     * Comment-report intent. It leaves the article and like extras unset, so setData reads likeId
     * as -1.
     */
    public static Intent getIntent(Context context, String notifiableId, String originalText, AbuseReportModel.Type type, long abuserId) {
        return new Intent(context, RightsAbuseReportActivity.class)
                .putExtra(EXTRA_NOTIFIABLE_ID, notifiableId)
                .putExtra(EXTRA_ORIGINAL_TEXT, originalText)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_ABUSER_ID, abuserId)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * The event is posted sticky so a subscriber registering later, such as LikesRecyclerActivity
     * with sticky subscription, still receives it and refetches.
     */
    private void finishActivity() {
        EventBus.getDefault().postSticky(new BlockFinishedEvent(abuserId));
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Like-report intent. It leaves the notifiable id and original text unset, so they read as
     * null.
     */
    public static Intent getIntent(Context context, String articleId, long likeId, AbuseReportModel.Type type, long abuserId) {
        return new Intent(context, RightsAbuseReportActivity.class)
                .putExtra(EXTRA_ARTICLE_ID, articleId)
                .putExtra(EXTRA_LIKE_ID, likeId)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_ABUSER_ID, abuserId)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    private void setData() {
        final Intent intent = getIntent();
        // Without a type extra the report cannot be built, so the screen closes at once.
        if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
            finish();
            return;
        }
        type = (AbuseReportModel.Type) intent.getSerializableExtra(EXTRA_TYPE);
        notifiableId = intent.getStringExtra(EXTRA_NOTIFIABLE_ID);
        originalText = intent.getStringExtra(EXTRA_ORIGINAL_TEXT);
        likeId = intent.getLongExtra(EXTRA_LIKE_ID, -1);
        abuserId = intent.getLongExtra(EXTRA_ABUSER_ID, -1);
        articleId = intent.getStringExtra(EXTRA_ARTICLE_ID);
        model = new AbuseReportModel();
    }

    /**
     * Stores the flag, then asks the support library to rebuild the menu, which calls
     * onPrepareOptionsMenu to apply it.
     */
    public void invalidateOptionsMenu(boolean isSendButtonEnabled) {
        this.isSendButtonEnabled = isSendButtonEnabled;
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new DialogHelper(this);
        setData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.harmful_abuse_report_activity, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the main thread because it touches the options menu.
     */
    public void onEventMainThread(SendButtonState event) {
        invalidateOptionsMenu(event.isEnabled);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before setData so that getIntent() in setData, and later in
        // finishActivity, sees the new extras.
        setIntent(intent);
        setData();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // isTextValid shows its own alert when the text is too short. The send is then skipped and
        // false is returned.
        if (item.getItemId() == R.id.action_send && layout.isTextValid()) {
            ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_418);
            onSend(layout.getEtText().getText().toString().trim());
            return true;
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Applies the state stored by invalidateOptionsMenu.
        MenuItem item = menu.findItem(R.id.action_send);
        item.setEnabled(isSendButtonEnabled);
        return true;

    }

    public void onSend(String text) {
        // A like report targets "likeId,articleId", so like 42 on article "a1" gives "42,a1" with
        // type "VL". A comment report sends the notifiable id and original text with "VC".
        if (likeId > 0) {
            Api.CHANNEL_SERVICE.postAbuseReport(likeId + "," + articleId, text, null, "VL", 11, abuserId).enqueue(new ApiListener<AbuseReportResultModel>() {
                @Override
                public void onApiSuccess(AbuseReportResultModel result) {
                    layout.showSuccessToast();
                    // In the like branch the screen closes only after a successful call.
                    finishActivity();
                }
            });
        } else {
            Api.CHANNEL_SERVICE.postAbuseReport(notifiableId, text, originalText, "VC", 11, abuserId).enqueue(new ApiListener<AbuseReportResultModel>() {

                @Override
                public void onApiSuccess(AbuseReportResultModel result) {
                    // Shows AbuseReportTypeActivity's static success toast rather than this
                    // layout's.
                    AbuseReportTypeActivity.showSuccessToast(RightsAbuseReportActivity.this);
                }

                @Override
                public void afterApiResult() {
                    super.afterApiResult();
                    finishActivity();

                }
            });
        }
    }

}
