/*
 * Screen where the user picks the kind of report for a comment, an activity post or a like. Static
 * getIntent builders pack the target's details as extras, and setData reads them back on create
 * and on each new intent, finishing the screen when no type extra is present. The layout's
 * EventBus events reach the onEventMainThread handlers, which open the harmful or rights report
 * screen with request code 100. A RESULT_OK from either screen closes this one.
 */
package com.kakao.channel.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.R;
import com.kakao.channel.article.event.AbuseReportEvent;
import com.kakao.channel.article.event.RightInfringementReportEvent;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.CommentModel;
import com.kakao.channel.home.LikeModel;
import com.kakao.channel.posting.CustomToastLayout;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;
import com.kakao.channel.util.ActivityUtils;

@Layout(AbuseReportTypeLayout.class)
@Screens({@Screen(id = IulogConsts.Screen.RP)})
public class AbuseReportTypeActivity extends ToolbarBaseActivity<AbuseReportTypeLayout> {
    // These keys are shared by the intent builders and setData and must match between them.
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_NOTIFIABLE_ID = "notifiable_id";
    private static final String EXTRA_ORIGINAL_TEXT = "text";
    private static final String EXTRA_ABUSER_ID = "abuser_id";
    private static final String EXTRA_ARTICLE_ID = "articleId";
    private static final String EXTRA_LIKE_ID = "like_id";
    private static final String EXTRA_ARTICLE_TYPE = "articleType";

    private AbuseReportModel.Type type;
    private String notifiableId;
    private String originalText;
    private long abuserId;
    private String articleId;
    private long likeId;

    public static Intent getIntent(Context context, CommentModel comment) {
        long likesId = comment.getId();
        String articleId = comment.getActivityId();
        // For a comment, the notifiable id joins the comment id and activity id with a comma; for
        // example, 42 and "abc" give "42,abc".
        return new Intent(context, AbuseReportTypeActivity.class)
                .putExtra(EXTRA_NOTIFIABLE_ID, likesId + "," + articleId)
                .putExtra(EXTRA_ORIGINAL_TEXT, comment.getText())
                .putExtra(EXTRA_ABUSER_ID, comment.getWriter().getId())
                .putExtra(EXTRA_TYPE, AbuseReportModel.Type.COMMENT)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    }

    public static Intent getIntent(Context context, ActivityModel activity) {
        Intent intent = new Intent(context, AbuseReportTypeActivity.class)
                .putExtra(EXTRA_NOTIFIABLE_ID, activity.getId())
                .putExtra(EXTRA_ORIGINAL_TEXT, activity.getContent())
                .putExtra(EXTRA_ABUSER_ID, activity.getActor().getId())
                .putExtra(EXTRA_TYPE, AbuseReportModel.Type.ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        ActivityModel.MediaType mediaType = activity.getMediaType();

        // The article type extra is added only for video posts, so it is absent for other media
        // types.
        if (mediaType == ActivityModel.MediaType.VIDEO) {
            intent.putExtra(EXTRA_ARTICLE_TYPE, mediaType.value());
        }

        return intent;
    }

    public static Intent getIntent(Context context, LikeModel like, String articleId) {
        // Like reports carry no notifiable id or original text but do carry articleId and likeId,
        // which the event handlers rely on.
        return new Intent(context, AbuseReportTypeActivity.class)
                .putExtra(EXTRA_ABUSER_ID, like.getActor().getId())
                .putExtra(EXTRA_TYPE, AbuseReportModel.Type.LIKE)
                .putExtra(EXTRA_ARTICLE_ID, articleId)
                .putExtra(EXTRA_LIKE_ID, like.getId())
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    }

    private void setData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_TYPE)) {
            type = (AbuseReportModel.Type) intent.getSerializableExtra(EXTRA_TYPE);
            notifiableId = intent.getStringExtra(EXTRA_NOTIFIABLE_ID);
            originalText = intent.getStringExtra(EXTRA_ORIGINAL_TEXT);
            // Missing long extras default to -1, so comment and activity reports get likeId -1 and
            // take the notifiable-id branch in the handlers.
            abuserId = intent.getLongExtra(EXTRA_ABUSER_ID, -1);
            articleId = intent.getStringExtra(EXTRA_ARTICLE_ID);
            likeId = intent.getLongExtra(EXTRA_LIKE_ID, -1);
        } else {
            // Without a type the screen cannot build a report, so it closes.
            finish();
        }
    }

    public static void showSuccessToast(Activity activity) {
        CustomToastLayout customToastLayout = new CustomToastLayout(activity);
        customToastLayout.setImage(R.drawable.icon_popup_report_spam);
        customToastLayout.setMessage(R.string.notify_confirm_abuse_report);
        customToastLayout.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this chooser once a child report screen reports success.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setData();
    }

    public void onEventMainThread(AbuseReportEvent event) {
        // A positive likeId marks a like report, sent with articleId and likeId; other reports
        // send notifiableId and originalText.
        if (likeId > 0)
            ActivityUtils.startActivityForResult(this, HarmfulAbuseReportActivity.getIntent(this, articleId, likeId, type, abuserId), 100, "activity_transition_common");
        else
            ActivityUtils.startActivityForResult(this, HarmfulAbuseReportActivity.getIntent(this, notifiableId, originalText, type, abuserId), 100, "activity_transition_common");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before setData because setData reads extras through getIntent.
        setIntent(intent);
        setData();
    }

    public void onEventMainThread(RightInfringementReportEvent event) {
        // Same branching as the harmful-report handler, but opens the rights report screen.
        if (likeId > 0)
            ActivityUtils.startActivityForResult(this, RightsAbuseReportActivity.getIntent(this, articleId, likeId, type, abuserId), 100, "activity_transition_common");
        else
            ActivityUtils.startActivityForResult(this, RightsAbuseReportActivity.getIntent(this, notifiableId, originalText, type, abuserId), 100, "activity_transition_common");
    }
}
