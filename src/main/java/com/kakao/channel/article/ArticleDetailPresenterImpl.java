/*
 * Drives an article detail screen: it reads the channel and article ids from the launching intent,
 * reloads the article through a builder-based fetch, and pages comments from the channel service
 * into the shared comment adapter that the layout shows. The order string, the
 * isMoreCommentFetchable guard and isEOS are shared by fetchFirst, fetchMore and their
 * asynchronous listeners, and the listeners restore the guard once a result arrives. init must run
 * before onStart, because onStart fetches with the ids and landing values that parseIntent stored.
 * Comment moderation either calls the service and patches the adapter in place or falls back to a
 * full reload, while pinning, sharing and related screens post EventBus events or start other
 * activities.
 */
package com.kakao.channel.article;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.base.compatibility.APICompatibility;
import com.kakao.base.layout.DialogHelper;
import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.article.api.ArticleDetailFetchApiBuilder;
import com.kakao.channel.article.api.DeleteArticleApiBuilder;
import com.kakao.channel.article.api.PostCommentApiBuilder;
import com.kakao.channel.article.event.BlockCommentEvent;
import com.kakao.channel.article.event.CommentActionEvent;
import com.kakao.channel.article.event.DeleteCommentEvent;
import com.kakao.channel.article.event.HideCommentEvent;
import com.kakao.channel.article.event.ShowCommentEvent;
import com.kakao.channel.article.event.ShowLikersListEvent;
import com.kakao.channel.article.event.ShowSharedPeopleListEvent;
import com.kakao.channel.article.respondent.RespondentActivity;
import com.kakao.channel.article.stat.StatWebActivity;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.list.FooterState;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.util.ActivityShareUtils;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.CommentModel;
import com.kakao.channel.home.feed.FeedChangedEvent;
import com.kakao.channel.home.feed.PinArticleEvent;
import com.kakao.channel.home.feed.UnPinArticleEvent;
import com.kakao.channel.posting.UpdateArticleActivity;
import com.kakao.channel.posting.model.UpdateArticleModel;
import com.kakao.channel.util.ActivityUtils;
import com.squareup.phrase.Phrase;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

/**
 * Besides the presenter contract, it is the adapter's fetch-more listener (registered in update)
 * and the callback target for the share context menu.
 */
public class ArticleDetailPresenterImpl implements ArticleDetailContract.ArticleDetailPresenter,
    CommentFetchMoreListener, ActivityShareUtils.ShareListener {

  @Inject GlobalApplication applicationContext;
  @Inject CommentRecyclerViewAdapter commentRecyclerViewAdapter;
  @Inject DeleteArticleApiBuilder deleteAbstArticleApiBuilderProvider;
  @Inject PostCommentApiBuilder postCommentApiBuilderProvider;
  @Inject ArticleDetailFetchApiBuilder articleDetailFetchApiBuilderProvider;
  @Inject Api.ChannelService channelService;

  /**
   * Holds either "desc" or "asc" and is changed only through setOrder; every comment request sends
   * it, and isAsc reads it to pick the paging cursor and footer use.
   */
  private String order = "desc";
  /**
   * Stays -1 until parseIntent finds a parsable channel id; a parse failure keeps whatever value
   * was there before.
   */
  long channelId = -1;
  /**
   * Read only from COMMENT intents; onStart hands it to fetch once and then zeroes it, so a later
   * restart does not land again.
   */
  int landingPosition;
  String id = null;

  /**
   * One-shot flag: the landing, focus and media extras are taken only from the first intent
   * parsed, so onNewIntent cannot replace them.
   */
  boolean isViewCommentCheckNeeded = true;
  boolean isSendingCommentPostEvent = false;
  long lastRequestedCommentId = -1;
  ArticleDetailLayout layout;
  /**
   * Guards against overlapping page requests; fetchMore clears it before a request and it is set
   * back after the result, on every early return and in onResume.
   */
  boolean isMoreCommentFetchable = true;
  int mediaPosition = 0;     // Media Position

  boolean focusComment = false;
  ArticleDetailActivity activity;
  ActivityModel article;
  /**
   * Cleared whenever a fetch starts and set from isEndOfStream only after a page of comments has
   * been added.
   */
  private boolean isEOS;

  public interface OnLastItemVisibleListener {
    void onLastItemVisible();
  }

  /**
   * The layout is read from the activity at construction time, so the activity must have built its
   * layout before this presenter is injected.
   */
  @Inject
  public ArticleDetailPresenterImpl(ArticleDetailActivity activity) {
    this.activity = activity;
    this.layout = activity.getLayout();
  }

  /**
   * The parameter is the article model, while this.activity is the screen used as the clipboard
   * context.
   */
  private void copyUrl(ActivityModel activity) {
    APICompatibility.getInstance()
        .setClipBoard(this.activity, activity.getPermalink());
    DialogHelper.showToastMessage(R.string.message_copy_a_url);
  }

  /**
   * Chooses the paging cursor: in ascending order the last loaded comment, otherwise the first.
   * For example, with 20 comments loaded in ascending order the adapter item at position 19
   * supplies the id.
   */
  private long getRequestId() {
    int position = isAsc() ? commentRecyclerViewAdapter.getCommentSize() - 1 : 0;
    return commentRecyclerViewAdapter.getItem(position).getId();
  }

  /**
   * Fills channelId and id from one of three sources: query parameters for VIEW, path segments for
   * NAVIGATE, or extras for any other action.
   */
  private Intent parseIntent(Intent intent) {

    //Extract data from view scheme
    if ("com.kakao.channel.action.VIEW".equals(intent.getAction())) {
      Uri uri = intent.getData();
      if (uri != null) {
        try {
          // Long.parseLong throws NumberFormatException for a missing parameter as well as a
          // non-numeric one, so channelId keeps its old value while articleId is still read.
          channelId = Long.parseLong(uri.getQueryParameter("channelId"));
        } catch (NumberFormatException ignored) {
        }
        id = uri.getQueryParameter("articleId");
      }
    }

    //Extract data from navigation scheme
    else if ("com.kakao.channel.action.NAVIGATE".equals(intent.getAction())) {
      Uri uri = intent.getData();

      if (uri != null && uri.getLastPathSegment() != null) {
        List<String> paths = uri.getPathSegments();

        // The channel id is the second-to-last segment and needs more than two segments; for a
        // path like /x/123/456 the channel is 123 and the article id "456", but with only two
        // segments channelId stays unchanged.
        if (paths != null && paths.size() > 2) {
          try {
            channelId = Long.valueOf(paths.get(paths.size() - 2));
          } catch (NumberFormatException ignored) {
          }
        }

        id = uri.getLastPathSegment();
      }
    }

    //Extract channel id from intent extra.
    else {

      long channelIdExtra = intent.getLongExtra("extra.channel.id", -1L);

      // The article id is read only when a positive channel id exists, so the two ids are always
      // taken together from extras.
      if (channelIdExtra > 0) {
        channelId = channelIdExtra;
        id = intent.getStringExtra("extra.article.id");
      }
    }

    // This check is independent of the branches above: a COMMENT action has already taken its ids
    // from the extras branch.
    if (isViewCommentCheckNeeded) {

      if ("com.kakao.channel.action.COMMENT".equals(intent.getAction())) {
        landingPosition = intent.getIntExtra("extra.landing.position", 0);
        focusComment = intent.getBooleanExtra("extra.focus.comment", false);
        mediaPosition = intent.getIntExtra("extra.media.position", 0);
      }
      // Cleared even when the action is not COMMENT, so only the first intent can set landing
      // values.
      isViewCommentCheckNeeded = false;
    }

    return intent;
  }

  @Override public void init(Intent intent) {
    parseIntent(intent);
  }

  @Override public void init() {
  }

  /**
   * Receives the loaded article, re-registers this presenter on the adapter, replaces the adapter
   * items with the article's embedded comments, and rebuilds the options menu against the new
   * article.
   */
  @Override public void update(ActivityModel article) {
    this.article = article;

    layout.clearCommentInputArea();
    if (commentRecyclerViewAdapter != null) {
      commentRecyclerViewAdapter.setFetchMoreListener(this);
      commentRecyclerViewAdapter.setArticle(this.article);
      commentRecyclerViewAdapter.setItems(this.article.getComments());
      commentRecyclerViewAdapter.notifyDataSetChanged();
      layout.enableSwipe();
    }
    activity.invalidateOptionsMenu();
  }

  /**
   * Switches to ascending order with a loading footer; the result replaces all adapter items
   * through setFirstComment, and the paging guard is restored after any outcome.
   */
  @Override public void fetchFirst() {
    isEOS = false;
    setOrder(true);
    commentRecyclerViewAdapter.setUseFooter(true);
    commentRecyclerViewAdapter.setFooterState(FooterState.LOADING);
    channelService.getFirstComments(channelId, id, order).
        enqueue(new ApiListener<List<CommentModel>>() {
          @Override public void afterApiResult() {
            super.afterApiResult();
            isMoreCommentFetchable = true;
          }

          @Override public void onApiNotSuccess(ErrorModel errorModel, int httpStatusCode) {
            layout.errorProcessOnApiNotSuccess(errorModel);
          }

          @Override public void onApiSuccess(List<CommentModel> models) {
            setFirstComment(models);
          }
        });
  }

  @Override public void fetch() {
    fetch(0, false);
  }

  /**
   * Full article reload in descending order with no footer; the builder targets the layout and
   * reports back to this presenter, and any exception while building or running it is only logged.
   */
  @Override public void fetch(final int landingPosition, final boolean focusComment) {
    try {
      isEOS = false;
      setOrder(false);
      if (commentRecyclerViewAdapter != null) {
        commentRecyclerViewAdapter.setUseFooter(false);
      }
      articleDetailFetchApiBuilderProvider.channelId(channelId)
          .articleId(id)
          .at(layout)
          .with(this)
          .needFocusAtComment(focusComment)
          .goToLandingPosition(landingPosition)
          .run();
    } catch (Exception e) {
      Logger.e(Logger.getStackTraceString(e));
    }
  }

  /**
   * Paging on scroll happens only in ascending order and only when no page request is in flight.
   */
  @Override public void onLastItemVisible() {
    if (isAsc() && isMoreCommentFetchable) {
      fetchMore();
    }
  }

  @Override public boolean isEOS() {
    return isEOS;
  }

  /**
   * Each early return below first restores the guard, or paging would stay blocked for good.
   */
  @Override public void fetchMore() {
    isEOS = false;
    if (!isMoreCommentFetchable) {
      return;
    } else {
      isMoreCommentFetchable = false;
    }

    // 아래 두 가지 조건에 해당할 경우 상세에서 댓글 Dynamic Loading을 하지 않는다.
    // (1) 게시판 최신 글에서 로딩 된 댓글 수가 0일 경우
    // (2) 상세에서 로딩 된 댓글 수가 전체 댓글 수보다 크거나 같을 경우
    if (article.getComments() == null) {
      isMoreCommentFetchable = true;
      return;
    }

    int dynamicLoadingCommentCount = article.getComments().size();
    // For example, if the article reports 50 comments and 50 are already loaded, no request is
    // made.
    if (dynamicLoadingCommentCount == 0 || dynamicLoadingCommentCount >= article.getCommentCount()) {
      isMoreCommentFetchable = true;
      return;
    }

    // The footer is shown only in ascending order; both orders show the comment loading progress
    // instead of the more-dot.
    commentRecyclerViewAdapter.setUseFooter(isAsc());
    if (isAsc()) {
      commentRecyclerViewAdapter.setFooterState(FooterState.LOADING);
    }

    // 댓글 로딩 시 로딩 표시
    commentRecyclerViewAdapter.setShowCommentLoadingProgress(true);
    commentRecyclerViewAdapter.setShowCommentMoreDot(false);

    // The cursor is remembered in lastRequestedCommentId and sent together with the current order.
    lastRequestedCommentId = getRequestId();
    channelService.getComments(channelId, id, lastRequestedCommentId, order)
        .enqueue(new ApiListener<List<CommentModel>>() {
          @Override public void afterApiResult() {
            super.afterApiResult();
            layout.updateComments();
            isMoreCommentFetchable = true;
          }

          @Override public void onApiNotSuccess(ErrorModel errorModel, int httpStatusCode) {
            layout.errorProcessOnApiNotSuccess(errorModel);
          }

          @Override public void onApiSuccess(List<CommentModel> models) {
            // In descending order the layout saves its scroll state with the count of new items
            // before they are added and reloads it afterwards, so the view keeps its place across
            // the insertion.
            if (!isAsc()) {
              layout.saveScrollStatus(models.size());
            }
            addComment(models);
            if (!isAsc()) {
              layout.loadPrevScroll();
            }
            // Evaluated after the new comments are added, so the end test sees the updated list.
            isEOS = isEndOfStream();
          }
        });
  }

  /**
   * Clears the guard on resume so that a request left pending across a pause cannot block paging.
   */
  @Override public void onResume() {
    isMoreCommentFetchable = true;
  }

  @Override public void onPause() {

  }

  @Override public void onStop() {

  }

  @Override public void end() {

  }

  @Override public void onDestroy() {
  }

  /**
   * The adapter is started with the channel id before the fetch; landingPosition is cleared after
   * use, while focusComment is passed again on every start.
   */
  @Override public void onStart(Context context) {
    commentRecyclerViewAdapter.onStart(channelId);
    fetch(landingPosition, focusComment);
    landingPosition = 0;
  }

  @Override public void onNewIntent(Intent intent) {
    init(intent);
  }

  @Override public void editActivity() {
    ActivityUtils.startActivityForResult(activity, UpdateArticleActivity.getIntent(activity,
        UpdateArticleModel.create(article), article.getId()),
        ArticleDetailActivity.REQ_EDIT_ARTICLE, "activity_transition_common");
  }

  /**
   * Confirming posts a PinArticleEvent with the channel and article ids; the presenter does not
   * call the service itself, and cancelling does nothing.
   */
  @Override public void confirmPin() {
    // TODO string resource
    layout.showDialog("이 글을 상단에 고정시키겠습니까?\n(기존 고정된 글 자동 해제)", new Runnable() {
      @Override public void run() {
        EventBus.getDefault().post(new PinArticleEvent(channelId, article.getId()));
      }
    }, new Runnable() {
      @Override public void run() {
      }
    }, true);
  }

  /**
   * Same flow as confirmPin, but confirming posts an UnPinArticleEvent.
   */
  @Override public void confirmUnPin() {
    // TODO string resource
    layout.showDialog("이 글을 고정 해제하시겠습니까?", new Runnable() {
      @Override public void run() {
        EventBus.getDefault().post(new UnPinArticleEvent(channelId, article.getId()));
      }
    }, new Runnable() {
      @Override public void run() {
      }
    }, true);
  }

  /**
   * Needs a loaded article, because the like, share and sympathy counts are read from it.
   */
  @Override public void showLikersList(ShowLikersListEvent event) {
    ActivityUtils.startActivityForResult(activity,
        RespondentActivity.getIntent(activity, channelId, article.getId(),
            article.getLikeCount(), article.getShareCount(), article.getSympathyCount()),
        ArticleDetailActivity.REQ_COMMON, "activity_transition_common");
  }

  /**
   * Responsible for showing shares or opens list
   */
  @Override public void showSharedPeopleList(ShowSharedPeopleListEvent event) {
    ActivityUtils.startActivityForResult(activity, SharesActivity.getIntent(activity, channelId,
            event.getArticleId(), event.getCount(), false, event.isShare),
        ArticleDetailActivity.REQ_COMMON, "activity_transition_common");
  }

  /**
   * The caller's listener receives the result; this presenter does not change the adapter here.
   */
  @Override public void postCommentLike(long commentId, ApiListener listener) {
    channelService.postCommentLike(channelId, getArticleId(), commentId, commentId).enqueue(listener);
  }

  @Override public void deleteCommentLike(long commentId, ApiListener listener) {
    channelService.deleteCommentLike(channelId, getArticleId(), commentId).enqueue(listener);
  }

  /**
   * A null model is ignored; the block screen gets the writer, activity and comment ids and is
   * started without asking for a result.
   */
  @Override public void blockComment(BlockCommentEvent blockCommentEvent) {
    if (blockCommentEvent.getModel() == null) {
      return;
    }

    ActivityUtils.startActivity(activity, BlockUserActivity
            .getIntent(activity, channelId, blockCommentEvent.getModel().getWriter().getId(),
                blockCommentEvent.getModel().getActivityId(),
                blockCommentEvent.getModel().getId(), null), "activity_transition_common");
  }

  /**
   * On success the comment is removed in place by id and position when the article, its comment
   * list and the adapter exist; otherwise, or on any exception, the whole article is reloaded. A
   * sticky CommentActionEvent then carries the returned model.
   */
  @Override public void deleteComment(final DeleteCommentEvent event) {
    final CommentModel c = event.model;

    if (c == null) {
      return;
    }

    channelService.deleteComment(channelId, id, c.getId()).
        enqueue(new ApiListener<ActivityModel>() {
          @Override public void onApiSuccess(ActivityModel models) {
            try {

              //Local update
              if (article != null && article.getComments() != null &&
                  commentRecyclerViewAdapter != null) {
                commentRecyclerViewAdapter.removeComment(event.model.getId(), event.position);
              }

              //Reload at error state
              else {
                fetch();
              }
            } catch (Exception e) {
              fetch();
            }

            // post event for update
            EventBus.getDefault().
                postSticky(new CommentActionEvent(
                    CommentActionEvent.Action.ADD_OR_DELETE_COMMENT, models));
          }
        });
    // Posted right after the request is queued, before its result and whatever the outcome.
    EventBus.getDefault().postSticky(new FeedChangedEvent());
  }

  /**
   * The local check maps the adapter position to a comment index by subtracting the article
   * content rows; for example, position 5 with 2 content rows checks comments[3], and an index out
   * of range throws and falls back to fetch.
   */
  @Override public void showComment(final ShowCommentEvent event) {
    final CommentModel c = event.model;

    if (c == null) {
      return;
    }

    channelService.postShowComment(channelId, id, c.getId()).
        enqueue(new ApiListener<Void>() {
          @Override public void onApiSuccess(Void models) {
            try {

              //Local update
              if (article != null && article.getComments() != null &&
                  article.getComments().get(event.position -
                      commentRecyclerViewAdapter.getArticleContentSize()) != null) {
                commentRecyclerViewAdapter.showComment(event.model.getId(), event.position);
              }

              //Reload at error state
              else {
                fetch();
              }
            } catch (Exception e) {
              fetch();
            }
          }
        });
  }

  /**
   * Uses the same position-to-index check as showComment; isFetched prevents a second fetch if an
   * exception is thrown after the else branch has already reloaded.
   */
  @Override public void hideComment(final HideCommentEvent hideCommentEvent) {
    final CommentModel c = hideCommentEvent.model;

    if (c == null) {
      return;
    }

    channelService.postHideComment(channelId, id, c.getId()).
        enqueue(new ApiListener<Void>() {
          @Override public void onApiSuccess(Void models) {
            boolean isFetched = false;
            try {
              if (article != null && article.getComments() != null && article.getComments().get(
                  hideCommentEvent.position - commentRecyclerViewAdapter.getArticleContentSize())
                  != null) {
                commentRecyclerViewAdapter.hideComment(hideCommentEvent.model.getId(),
                    hideCommentEvent.position);
              } else {
                isFetched = true;
                fetch();
              }
            } catch (Exception e) {
              if (!isFetched) {
                fetch();
              }
            }
          }
        });
  }

  /**
   * The only writer of order; true gives "asc", false gives "desc".
   */
  @Override public void setOrder(boolean isAsc) {
    this.order = isAsc ? "asc" : "desc";
  }

  @Override public boolean isAsc() {
    return "asc".equals(order);
  }

  /**
   * The flag is set around the builder call and reset right after it, whatever the outcome of run.
   */
  @Override public void postComment() {
    if (!isSendingCommentPostEvent) {
      isSendingCommentPostEvent = true;
      postCommentApiBuilderProvider.channelId(channelId)
          .articleId(id)
          .at(layout)
          .with(this)
          .run();
    }
    isSendingCommentPostEvent = false;
  }

  /**
   * Replaces every adapter item, unlike addComment, which appends a page.
   */
  public void setFirstComment(List<CommentModel> models) {
    commentRecyclerViewAdapter.setItems(models);
    commentRecyclerViewAdapter.updateComments();
  }

  /**
   * A page that arrives before any article has been loaded is dropped.
   */
  public void addComment(List<CommentModel> models) {
    if (article == null) {
      return;
    }
    commentRecyclerViewAdapter.addComments(models);
  }

  /**
   * Needs a loaded article; profile-blocked articles only get a restriction dialog, and otherwise
   * confirming runs the delete builder with this presenter as callback.
   */
  @Override public void confirmDeletion() {
    if (getArticle().getBlindType() == ActivityModel.BlindType.PROFILE_BLOCKED) {
      layout.showRestrictionDialog(R.string.text_for_dialog_blocked_feature);
      return;
    }

    layout.showDialog(
        applicationContext.getString(R.string.confirm_delete_article),
        new Runnable() {
          @Override public void run() {
            deleteAbstArticleApiBuilderProvider.channelId(channelId)
                .articleId(id)
                .at(layout)
                .with(ArticleDetailPresenterImpl.this)
                .run();
          }
        },
        new Runnable() {
          @Override public void run() {
          }
        }, true
    );
  }

  /**
   * Profile-blocked and violated or blinded articles get different restriction messages; any other
   * blind type opens the share menu, whose choices return to the onShareVia callbacks below.
   */
  @Override public void onShare() {
    ActivityModel.BlindType blindType = getArticle().getBlindType();
    switch (blindType) {
      case PROFILE_BLOCKED:
        layout.showRestrictionDialog(R.string.text_for_dialog_blocked_feature);
        break;
      case VIOLATED:
      case BLINDED:
        layout.showRestrictionDialog(R.string.text_for_dialog_share_feature);
        break;
      default:
        ActivityShareUtils.showShareContextMenu(activity, article, this);
        break;
    }
  }

  /**
   * Each share callback first logs its own action code; the parameter is the article model, and
   * this.activity is the screen. The story intent is started only when one was built.
   */
  @Override public void onShareViaStory(ActivityModel activity) {
    ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_39);
    Intent intent = ActivityShareUtils.shareStory(this.activity, activity);
    if (intent != null) {
      this.activity.startActivity(intent);
    }
  }

  @Override public void onShareViaTalk(ActivityModel activity) {
    ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_40);
    ActivityShareUtils.sendKakaoTalk(this.activity, activity);
  }

  /**
   * If no app can handle the intent, the ActivityNotFoundException is swallowed and nothing
   * happens.
   */
  @Override public void onShareViaFaceBook(ActivityModel activity) {
    ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_41);
    Intent intent = ActivityShareUtils.createFaceBookIntent(activity.getPermalink());
    try {
      this.activity.startActivity(intent);
    } catch (ActivityNotFoundException ignored) {
    }
  }

  /**
   * Builds the text from a template filled with the actor's display name, and uses this.article
   * rather than the parameter.
   */
  @Override public void onMoreShares(ActivityModel activity) {
    ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_42);
    String text = Phrase.from(this.activity, R.string.message_for_kakaolink_profile_detail)
        .put("name", this.article.getActor().getDisplayName())
        .format()
        .toString();
    ActivityShareUtils.share(this.activity, this.article, text, this.article.getPermalink());
  }

  /**
   * A null or empty permalink shows a failure toast instead of copying.
   */
  @Override public void onCopyUrl(ActivityModel activity) {
    ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_43);
    if (activity.getPermalink() == null || activity.getPermalink().length() == 0) {
      DialogHelper.showToastMessage(R.string.message_copy_a_url_failed);
    } else {
      copyUrl(activity);
    }
  }

  /**
   * Only PROFILE_BLOCKED is restricted; VIOLATED and BLINDED fall through to the default case and
   * open the stats screen.
   */
  @Override public void onStat() {
    ActivityModel.BlindType blindType = getArticle().getBlindType();
    switch (blindType) {
      case PROFILE_BLOCKED:
        layout.showRestrictionDialog(R.string.text_for_dialog_blocked_feature);
        break;
      case VIOLATED:
      case BLINDED:
      default:
        ActivityUtils.startActivityForResult(activity,
            StatWebActivity.getIntent(activity, getChannelId(), getArticleId()),
            ArticleDetailActivity.REQ_COMMON, "activity_transition_common");
        break;
    }
  }

  /**
   * Zero unless the first intent parsed was a COMMENT action carrying a media position.
   */
  @Override public int getMediaPosition() {
    return mediaPosition;
  }

  @Override public ActivityModel getArticle() {
    return article;
  }

  @Override public String getArticleId() {
    return id;
  }

  @Override public CommentRecyclerViewAdapter getCommentRecyclerViewAdapter() {
    return commentRecyclerViewAdapter;
  }

  @Override public long getChannelId() {
    return channelId;
  }

  /**
   * Sends the request and ignores the result; unlike postCommentLike, no caller listener is
   * involved and the adapter is not updated.
   */
  public void likeComment(long commentId) {
    channelService.postCommentLike(channelId, getArticleId(), commentId, commentId)
        .enqueue(new ApiListener<CommentModel>() {
          @Override public void onApiSuccess(CommentModel models) {
          }
        });
  }

  /**
   * Sends the request and ignores the result, just as likeComment does.
   */
  public void cancelLikeComment(long commentId) {
    channelService.deleteCommentLike(channelId, getArticleId(), commentId)
        .enqueue(new ApiListener<CommentModel>() {
          @Override public void onApiSuccess(CommentModel models) {
          }
        });
  }
}
