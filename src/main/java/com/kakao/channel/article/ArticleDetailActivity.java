/*
 * Shows one channel article with its comments and hands lifecycle callbacks and user actions to an
 * injected presenter. The presenter is injected first in onCreate, then wired to the layout and
 * given the launch intent, and onDestroy tears it down and clears the reference. User actions
 * arrive as EventBus events: many are logged and forwarded to the presenter or open another
 * screen, while edit results, posting updates, pin and unpin refresh the article and menu. Results
 * from screens opened with REQ_COMMON set a flag that lets the next onStart skip the presenter's
 * onStart.
 */
package com.kakao.channel.article;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.annotation.Subscribe;
import com.kakao.base.model.BaseModel;
import com.kakao.base.util.StringUtils;
import com.kakao.channel.R;
import com.kakao.channel.article.event.ActivityChangedEvent;
import com.kakao.channel.article.event.ActivityDeletedEvent;
import com.kakao.channel.article.event.ArticleImageClickedEvent;
import com.kakao.channel.article.event.BlockCommentEvent;
import com.kakao.channel.article.event.ClipboardEvent;
import com.kakao.channel.article.event.CommentActionEvent;
import com.kakao.channel.article.event.DeleteCommentEvent;
import com.kakao.channel.article.event.HashtagClickEvent;
import com.kakao.channel.article.event.HideCommentEvent;
import com.kakao.channel.article.event.LinkClickEvent;
import com.kakao.channel.article.event.MentionedCommentEvent;
import com.kakao.channel.article.event.OnOptionItemClickEvent;
import com.kakao.channel.article.event.OpenRestrictionPageEvent;
import com.kakao.channel.article.event.OpenScrapImageEvent;
import com.kakao.channel.article.event.ReportAbusingEvent;
import com.kakao.channel.article.event.ShowCommentEvent;
import com.kakao.channel.article.event.ShowLikersListEvent;
import com.kakao.channel.article.event.ShowSharedPeopleListEvent;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.ActivityScreenEvent;
import com.kakao.channel.common.event.ConfigurationEvent;
import com.kakao.channel.common.injector.components.DaggerArticleDetailActivityComponent;
import com.kakao.channel.common.injector.modules.ActivityModule;
import com.kakao.channel.common.injector.modules.ArticleDetailActivityModule;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.util.LinkOpener;
import com.kakao.channel.common.util.StoryAppInteractor;
import com.kakao.channel.common.video.VideoDialogLayout;
import com.kakao.channel.followers.BlockFinishedEvent;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.CommentModel;
import com.kakao.channel.home.ImageMedia;
import com.kakao.channel.home.Media;
import com.kakao.channel.home.feed.FeedChangedEvent;
import com.kakao.channel.home.feed.PinArticleEvent;
import com.kakao.channel.home.feed.UnPinArticleEvent;
import com.kakao.channel.media.image.MultipleImageViewerActivity;
import com.kakao.channel.posting.ActivityPostingReceiver;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;
import com.kakao.channel.ui.activity.WebViewActivity;
import com.kakao.channel.util.ActivityUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

@Layout(ArticleDetailLayout.class)
@Subscribe(sticky = true) @Screens(@Screen(id = IulogConsts.Screen.DE, isRoot = true))
public class ArticleDetailActivity extends ToolbarBaseOptionMenuHandleActivity<ArticleDetailLayout> {

    /**
     * Extra keys written by getIntent and getCommentIntent; the whole intent goes to the presenter
     * in onCreate and onNewIntent.
     */
    public static final String EXTRA_CHANNEL_ID = "extra.channel.id";
    public static final String EXTRA_ARTICLE_ID = "extra.article.id";
    public static final String EXTRA_FOCUS_COMMENT = "extra.focus.comment";
    public static final String EXTRA_LANDING_POSITION = "extra.landing.position";
    public static final String EXTRA_MEDIA_POSITION = "extra.media.position";
    public static final String ACTION_COMMENT = "com.kakao.channel.action.COMMENT";
    /**
     * Values for EXTRA_LANDING_POSITION; getCommentIntent passes any int through unchecked.
     */
    public static final int LANDING_POSITION_BOTTOM = -1;
    public static final int LANDING_POSITION_MEDIA = 1;
    public static final int LANDING_POSITION_REACTION = -2;
    public static final int LANDING_POSITION_TOP = 0;
    /**
     * Request codes: an edit result with RESULT_OK refetches the article, and any REQ_COMMON
     * result sets resultFromOther.
     */
    public static final int REQ_COMMON = 101;
    public static final int REQ_EDIT_ARTICLE = 100;

    /**
     * Null until inject(this) runs in onCreate, and null again after onDestroy; the pin and unpin
     * callbacks test for that.
     */
    @Inject ArticleDetailPresenterImpl articleDetailPresenter;

    /**
     * Set by a REQ_COMMON result and cleared by every onStart; while set, onStart does not call
     * the presenter's onStart. In this class the image viewer, comment likes list and abuse report
     * screens are opened with REQ_COMMON.
     */
    private boolean resultFromOther;

    /**
     * Builds the base intent, marks it with ACTION_COMMENT and adds the focus flag, a landing
     * position (one of the LANDING_POSITION constants) and the media index.
     */
    public static Intent getCommentIntent(Context context, long channelId, String articleId, int landingPosition, int mediaPosition, boolean focusComment) {
        return getIntent(context, channelId, articleId).setAction(ACTION_COMMENT).putExtra(EXTRA_FOCUS_COMMENT, focusComment).putExtra(EXTRA_LANDING_POSITION, landingPosition).putExtra(EXTRA_MEDIA_POSITION, mediaPosition);
    }

    public static Intent getIntent(Context context, long channelId, String articleId) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_ARTICLE_ID, articleId);
        return intent;
    }

    /**
     * REQ_EDIT_ARTICLE refetches only on RESULT_OK; REQ_COMMON sets the flag whatever the result
     * code, and other request codes are ignored.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQ_EDIT_ARTICLE && resultCode == RESULT_OK) {
            articleDetailPresenter.fetch(0, false);
        }else if(requestCode == REQ_COMMON){
            resultFromOther = true;
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebroadcasts the new configuration so other subscribers can react; Android calls this
        // only for changes the manifest lets the activity handle itself.
        EventBus.getDefault().post(ConfigurationEvent.with(newConfig));
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because articleDetailPresenter is null until inject(this)
        // runs and the lines below hand it to the layout and call init.
        DaggerArticleDetailActivityComponent.builder().activityModule(new ActivityModule(this)).articleDetailActivityModule(new ArticleDetailActivityModule(this))
                .appComponent(GlobalApplication.getGlobalApplicationContext().getAppComponent()).build().inject(this);

        getSupportActionBar().addOnMenuVisibilityListener(new ActionBar.OnMenuVisibilityListener() {
            @Override public void onMenuVisibilityChanged(boolean isVisible) {
                //오버플로우 메뉴 열릴때 액션로그 Event
                if(isVisible) {
                    actionlog(IulogConsts.Action.A_29);
                }
            }
        });
        getSupportActionBar().setTitle(null);
        // Portrait is the default; the video dialog event unlocks it while the dialog is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout gets the presenter and becomes the options menu listener before init runs, so
        // init comes last.
        layout.setPresenter(articleDetailPresenter);
        setOptionsMenuListener(layout);
        articleDetailPresenter.init(getIntent());
    }

    @Override protected void onDestroy() {
        // The presenter is told first and the field is cleared afterwards; this is why the pin and
        // unpin callbacks check for null.
        articleDetailPresenter.onDestroy();
        articleDetailPresenter = null;
        super.onDestroy();
    }

    /**
     * Runs on the posting thread, unlike the onEventMainThread handlers. Null events and models
     * that are not CommentModel are ignored, and only LIKE_LIST acts, opening the likes list for
     * REQ_COMMON with this channel and the comment's activity and comment ids.
     */
    public void onEvent(CommentActionEvent event) {
        if(event == null) return;
        BaseModel model = event.model;
        if(model == null || !(model instanceof CommentModel)) return;
        switch(event.action) {
            case LIKE_LIST:
                ActivityUtils.startActivityForResult(
                        this,
                        CommentLikesRecyclerActivity.getIntent(
                                this,
                                articleDetailPresenter.getChannelId(),
                                ((CommentModel)event.model).getActivityId(),
                                ((CommentModel)event.model).getId(),
                                1),
                        REQ_COMMON,
                        "activity_transition_common");
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(final VideoDialogLayout.VideoDialiogEvent event) {
        // While the video dialog is shown the system picks the orientation; hiding it locks
        // portrait again.
        setRequestedOrientation(event.show ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        //menu key is not available
        if(keyCode == KeyEvent.KEYCODE_MENU) {
            // Returning true consumes the key, so the base class never sees KEYCODE_MENU.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent() still returns the launch intent; only the
        // presenter sees the new one.
        articleDetailPresenter.onNewIntent(intent);
    }

    @Override public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override protected void onPause() {
        super.onPause();
        articleDetailPresenter.onPause();
    }

    @Override protected void onResume() {
        super.onResume();
        articleDetailPresenter.onResume();
    }

    @Override protected void onStart() {
        super.onStart();
        // The flag is read and then always cleared, so it suppresses at most one presenter
        // onStart.
        if(!resultFromOther) {
            articleDetailPresenter.onStart(this);
        }
        resultFromOther = false;
    }

    @Override protected void onStop() {
        super.onStop();
        articleDetailPresenter.onStop();
    }

    @Override public ArticleDetailLayout getLayout() {
        return layout;
    }

    public void onEventMainThread(MentionedCommentEvent event) {
        Profile profile = event.getProfile();
        // Inserts the event's profile as a mention into the comment input.
        layout.commentAutoCompleteTextView.insertMention(profile);
    }



    //
    // Events
    //

    public void onEventMainThread(ShowSharedPeopleListEvent event) {
        // Each handler below runs on the main thread. Many log a fixed label through actionlog
        // before acting, and this one then hands the list request to the presenter.
        actionlog("\uacf5\uc720 \ub354\ubcf4\uae30");
        articleDetailPresenter.showSharedPeopleList(event);
    }

    public void onEventMainThread(ShowLikersListEvent event) {
        actionlog("\ub290\ub08c \ub354\ubcf4\uae30");
        articleDetailPresenter.showLikersList(event);
    }

    public void onEventMainThread(DeleteCommentEvent event) {
        actionlog("\ub313\uae00 \uc0ad\uc81c");
        articleDetailPresenter.deleteComment(event);
    }

    public void onEventMainThread(ArticleImageClickedEvent event) {
        actionlog("\uc774\ubbf8\uc9c0");
        // Every media item is cast to ImageMedia, so the list must hold only images; any other
        // Media type throws ClassCastException.
        List<Media> mediaList = event.getModel().getMedia();
        MediaMetaInfo metaInfo = new MediaMetaInfo();
        for(Media media : mediaList) {
            ImageMedia imageMedia = (ImageMedia)media;
            // A GIF uses its plain URL and any other image its origin URL, and a blank choice
            // falls back to the plain URL. For example, a non-GIF with an empty origin URL ends up
            // with getUrl(), and a blank thumbnail becomes an empty string.
            String url = imageMedia.isGif() ? imageMedia.getUrl() : imageMedia.getOriginUrl();
            String thumbnailUrl = imageMedia.getThumbnailUrl();
            url = StringUtils.isBlank(url) ? imageMedia.getUrl() : url;
            thumbnailUrl = StringUtils.isBlank(thumbnailUrl) ? "" : thumbnailUrl;
            metaInfo.addMetaInfo(url, thumbnailUrl, imageMedia.getCaptionText());
        }
        // The viewer opens at the tapped index with REQ_COMMON, so returning from it sets
        // resultFromOther.
        ActivityUtils.startActivityForResult(
                this,
                MultipleImageViewerActivity.getIntent(this, metaInfo, event.getPosition(), true),
                REQ_COMMON,
                "activity_transition_common");
    }

    public void onEventMainThread(OpenScrapImageEvent event) {
        actionlog("\ub9c1\ud06c");
        // LinkOpener.open returns false when the URL could not be opened, and then a toast is
        // shown instead.
        if(!LinkOpener.open(this, event.getScrapModel().getUrl())) {
            Toast.makeText(this, "No application available to open this link", Toast.LENGTH_SHORT).show();
        }
    }

    public void onEventMainThread(ClipboardEvent event) {
        actionlog("\ud074\ub9bd\ubcf4\ub4dc \ubcf5\uc0ac");
        // apiCompatibility comes from the base activity.
        apiCompatibility.setClipBoard(this, event.getContent());
    }

    public void onEventMainThread(ReportAbusingEvent event) {
        // A null model is dropped before logging, so nothing is recorded for it.
        if(event.getModel() == null) return;
        actionlog("\ub313\uae00 \uc2e0\uace0");
        ActivityUtils.startActivityForResult(
                this,
                AbuseReportTypeActivity.getIntent(this, event.getModel()),
                REQ_COMMON,
                "activity_transition_common");
    }

    public void onEventMainThread(HideCommentEvent event) {
        actionlog("\ub313\uae00 \uc228\uae40");
        articleDetailPresenter.hideComment(event);
    }

    public void onEventMainThread(ShowCommentEvent event) {
        actionlog("\ub313\uae00 \uc228\uae40 \ud574\uc81c");
        articleDetailPresenter.showComment(event);
    }

    public void onEventMainThread(HashtagClickEvent event) {
        actionlog("\ud574\uc2dc\ud0dc\uadf8");
        StoryAppInteractor.goStoryHashTagActivity(this, event.hashtag);
    }

    public void onEventMainThread(LinkClickEvent event) {
        // Opens the URL without logging and without checking any return value.
        LinkOpener.openFromActivity(this, event.url);
    }

    public void onEventMainThread(BlockCommentEvent event) {
        actionlog("\ub313\uae00 \ucc28\ub2e8");
        articleDetailPresenter.blockComment(event);
    }

    public void onEventMainThread(OnOptionItemClickEvent event) {
        // The item id is checked twice on its own; an id matching neither check is ignored.
        if(event.itemId == R.id.action_stat) {
            articleDetailPresenter.onStat();
        }
        if(event.itemId == R.id.action_share) {
            articleDetailPresenter.onShare();
        }
    }

    public void onEventMainThread(ActivityChangedEvent event) {
        final String articleId = event.articleId;
        // Only a change to the article on screen counts; events for other articles are left
        // untouched, including their sticky copy.
        if(articleId == null || !articleId.equals(articleDetailPresenter.getArticleId())) {
            return;
        }

        // Rebuilds the options menu and tells the feed through a sticky FeedChangedEvent, then
        // removes this sticky event so it is not delivered again.
        invalidateOptionsMenu();
        EventBus.getDefault().postSticky(new FeedChangedEvent());
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(ActivityPostingReceiver.UpdatePostingEvent event) {
        ActivityModel activityModel = event.activityModel;
        // Same id match as above but on the model's id; a match rebuilds the menu and refetches,
        // with no sticky removal.
        if(activityModel.getId() == null || !activityModel.getId().equals(articleDetailPresenter.getArticleId())) {
            return;
        }

        invalidateOptionsMenu();
        articleDetailPresenter.fetch();
    }

    public void onEventMainThread(BlockFinishedEvent event) {
        // Reruns the presenter's start step after a block finishes, then removes the sticky event
        // so it is handled once.
        articleDetailPresenter.onStart(this);
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(ActivityDeletedEvent event) {
        // Finishes without checking which article was deleted.
        finish();
    }

    public void onEventMainThread(ActivityFinishEvent event) {
        // Any ActivityFinishEvent closes this screen.
        finish();
    }

    @Override public void onEventMainThread(ActivityScreenEvent event) {
        actionlog(event.actionId);
    }

    public void onEventMainThread(OpenRestrictionPageEvent event) {
        // Opened with startActivity rather than for a result, so returning does not set
        // resultFromOther and onStart runs the presenter again.
        ActivityUtils.startActivity(this, WebViewActivity.getIntent(this, event.getRestrictionUrl()),
                "activity_transition_common");
    }

    public void onEventMainThread(final PinArticleEvent pinEvent) {
        actionlog("Pin");
        // Only success is handled here: the adapter's article is marked pinned and row 0 is
        // redrawn, but only while the presenter and adapter still exist, since onDestroy may have
        // cleared the presenter while the request was running.
        Api.CHANNEL_SERVICE.putPin(pinEvent.channelId, pinEvent.id).enqueue(new ApiListener<Void>() {
            @Override public void onApiSuccess(Void result) {
                if(articleDetailPresenter != null && articleDetailPresenter.commentRecyclerViewAdapter != null) {
                    articleDetailPresenter.commentRecyclerViewAdapter.article.setPinned(true);
                    articleDetailPresenter.commentRecyclerViewAdapter.notifyItemChanged(0);
                }
                // Posted even when the presenter is gone, so other subscribers still learn of the
                // change; a live screen handles it above if the id matches its article.
                EventBus.getDefault().postSticky(new ActivityChangedEvent(pinEvent.id));
            }
        });
    }

    public void onEventMainThread(final UnPinArticleEvent unPinArticleEvent) {
        actionlog("UnPin");
        // Mirror of the pin handler: deletes the pin, clears the adapter article's flag and
        // redraws row 0.
        Api.CHANNEL_SERVICE.deletePin(unPinArticleEvent.channelId, unPinArticleEvent.id).enqueue(new ApiListener<Void>() {
            @Override public void onApiSuccess(Void result) {
                if(articleDetailPresenter != null && articleDetailPresenter.commentRecyclerViewAdapter != null) {
                    articleDetailPresenter.commentRecyclerViewAdapter.article.setPinned(false);
                    articleDetailPresenter.commentRecyclerViewAdapter.notifyItemChanged(0);
                }
                EventBus.getDefault().postSticky(new ActivityChangedEvent(unPinArticleEvent.id));
            }
        });
    }
}
