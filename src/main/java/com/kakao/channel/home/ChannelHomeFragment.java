/*
 * Hosts one channel's home screen: it loads the channel's profile, sections and first feed page in
 * one request, pages further items on demand, and reacts to event-bus events from item views and
 * other screens. fetch variants replace the whole feed, and fetchMore appends pages using
 * lastActivityId as a cursor. The activities list mirrors what the layout shows, and id lookups
 * run against it. Profile and cover image changes go through a menu dialog, an image picker and
 * onActivityResult, then an optional upload, and end in a profile update request. Sticky events
 * are removed once they have been handled so they are not delivered again.
 */
package com.kakao.channel.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.annotation.Subscribe;
import com.kakao.base.compatibility.APICompatibility;
import com.kakao.base.layout.DialogHelper;
import com.kakao.base.log.Logger;
import com.kakao.base.model.BaseModel;
import com.kakao.base.util.IOTaskQueue;
import com.kakao.channel.HomeActivity;
import com.kakao.channel.R;
import com.kakao.channel.actionlog.ActionLogActivity;
import com.kakao.channel.article.ArticleDetailActivity;
import com.kakao.channel.article.MediaMetaInfo;
import com.kakao.channel.article.event.ActivityChangedEvent;
import com.kakao.channel.article.event.ActivityDeletedEvent;
import com.kakao.channel.article.event.CommentActionEvent;
import com.kakao.channel.article.event.GoProfileHomeEvent;
import com.kakao.channel.article.event.LinkClickEvent;
import com.kakao.channel.article.event.OpenScrapImageEvent;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.api.KageApi;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.list.FooterState;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.model.Section;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.common.preferences.RequestParamPreference;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.common.ui.BaseMenuAdapter;
import com.kakao.channel.common.ui.DrawableMenuAdapter;
import com.kakao.channel.common.util.ActivityShareUtils;
import com.kakao.channel.common.util.IntentUtils;
import com.kakao.channel.common.util.LinkOpener;
import com.kakao.channel.common.util.StoryAppInteractor;
import com.kakao.channel.followers.FollowersFragmentActivity;
import com.kakao.channel.home.feed.DelayedPostListItemRemovedEvent;
import com.kakao.channel.home.feed.FeedActivityItemClickEvent;
import com.kakao.channel.home.feed.FeedActivityItemLayout;
import com.kakao.channel.home.feed.FeedApiListener;
import com.kakao.channel.home.feed.FeedChangedEvent;
import com.kakao.channel.home.feed.FeedImageItemClickEvent;
import com.kakao.channel.home.feed.FeedItemMoreButtonClickEvent;
import com.kakao.channel.home.feed.PinArticleEvent;
import com.kakao.channel.home.feed.UnPinArticleEvent;
import com.kakao.channel.info.ChannelInfoActivity;
import com.kakao.channel.info.ChannelInfoChangedEvent;
import com.kakao.channel.media.ImageEditInfo;
import com.kakao.channel.media.MediaTargetType;
import com.kakao.channel.media.image.ImageEditorActivity;
import com.kakao.channel.media.image.MultipleImageViewerActivity;
import com.kakao.channel.media.picker.MediaPickerActivity;
import com.kakao.channel.media.picker.MediaPickerDialogFragment;
import com.kakao.channel.members.MembersActivity;
import com.kakao.channel.posting.ActivityPostingReceiver;
import com.kakao.channel.posting.UpdateArticleActivity;
import com.kakao.channel.posting.model.TypedProgressiveFile;
import com.kakao.channel.posting.model.UpdateArticleModel;
import com.kakao.channel.posting.model.kage.KageUploadResponse;
import com.kakao.channel.stat.StatActivity;
import com.kakao.channel.ui.activity.BaseFragment;
import com.kakao.channel.ui.activity.WebViewActivity;
import com.kakao.channel.util.ActivityUtils;
import com.kakao.channel.util.UiUtils;
import com.squareup.phrase.Phrase;

import de.greenrobot.event.EventBus;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.MultipartBody;

/**
 * Sticky subscription means events posted with postSticky before this fragment registers are still
 * delivered to it. That is why several handlers below call removeStickyEvent once they are done.
 * The fields hold the loaded profile, sections and feed, plus paging state, and every fetch
 * callback rewrites them.
 */
@Layout(ChannelHomeLayout.class)
@Subscribe(sticky = true)
@Screens( { @Screen(id = IulogConsts.Screen.CH, isRoot = true) })
public class ChannelHomeFragment extends BaseFragment<ChannelHomeLayout> implements ActivityShareUtils.ShareListener {

    // Public so callers can build the bundle key, though newInstance(long, Uri) is the usual way
    // to set it.
    public static final String ARG_URI = "arg.uri";
    private static final String ARG_CHANNEL_ID = "channel_id";

    // Both codes go through the same result handler. REQ_CHANGE_PROFILE_IMAGE selects the
    // "profile" upload target and any other code selects "background", so their values must stay
    // distinct.
    public static final int REQ_CHANGE_PROFILE_IMAGE = 100;
    public static final int REQ_CHANGE_BG_IMAGE = 101;

    // Paging cursor that fetchMore sends to getFeed. It stays empty until a response holds at
    // least one item, and after that it is always the id of the last loaded item.
    private String lastActivityId = "";
    // Set just before a page request and cleared in that request's afterApiResult. While it is
    // set, further fetchMore calls return at once, so repeated scroll callbacks never start
    // overlapping page loads.
    boolean isLoadingMore = false;
    // Taken from isEndOfStream() of the latest full or page response. Only the last-item-visible
    // listener reads it, to decide whether to load another page.
    private boolean more = false;
    // Scheduled-post count shown in the header. updateSections sets it from the Scheduled section,
    // and fetchDelayedPostActivities sets it from the size of the scheduled-post list.
    int bookedPostCnt = 0;
    private Profile profile;
    private List<Section> sections;
    private long channelId;
    // Starts as an empty list so that id lookups and deletions before the first response find
    // nothing rather than fail. A full fetch replaces it with the response list and fetchMore
    // appends to it.
    private List<ActivityModel> activities = new ArrayList<>();

    // The only argument is the channel id, which onAttach reads back into channelId.
    public static Fragment newInstance(final long channelId) {
        final Bundle bundle = new Bundle();
        bundle.putLong(ARG_CHANNEL_ID, channelId);
        Fragment fragment = new ChannelHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // uri 가 있으면 onAttach 에서 해당 화면으로 이동한다.
    public static Fragment newInstance(final long channelId, Uri uri) {
        final Bundle bundle = new Bundle();
        bundle.putLong(ARG_CHANNEL_ID, channelId);
        bundle.putParcelable(ARG_URI, uri);
        Fragment fragment = new ChannelHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    // Refreshes the screen logger's type on every resume from the stored grid/list setting.
    // ToggleEvent writes that setting, so the logged type stays correct when the user comes back.
    @Override public void onResume() {
        super.onResume();
        ScreenLogger.getInstance()
                .setType(
                        UserSettingPreference.getInstance().isFeedViewTypeGrid() ? IulogConsts.TypeConsts.grid
                                : IulogConsts.TypeConsts.list);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments() must be non-null, which is true when the fragment comes from newInstance.
        // onAttach runs before onViewCreated, so channelId is set before initialFetch uses it.
        channelId = getArguments().getLong(ARG_CHANNEL_ID);
        Uri uri = getArguments().getParcelable(ARG_URI);
        // Recorded on every attach. onFetchFailed sets it back to 0 when the server answers with
        // error code -303.
        UserSettingPreference.getInstance().setLastVisitedChannelId(channelId);

        // With a deep-link uri, path segment 1 picks the target. "settings" opens the channel info
        // screen; "activities" opens the article detail, with segment 2 as the activity id. The
        // uri must have at least two segments; "activities" without a third opens nothing, as does
        // any other value.
        if(uri != null) {
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments.get(1).contentEquals("settings")) {
                ActivityUtils.startActivity(getActivity(), ChannelInfoActivity.getIntent(context, channelId), "activity_transition_common");
            } else if (pathSegments.get(1).contentEquals("activities") && pathSegments.size() > 2) {
                ActivityUtils.startActivity(getActivity(), ArticleDetailActivity.getIntent(getActivity(), channelId, pathSegments.get(2)),
                    "activity_transition_common");
            }
        }
    }

    // Listeners are registered before the first request goes out. scrollToInitialPosition runs
    // right after the request is enqueued, not after it returns, because the request is
    // asynchronous.
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLayout();
        initialFetch();
        layout.scrollToInitialPosition();
    }


    // Handles only error code -303. It clears the last visited channel, shows the server message,
    // and opens HomeActivity when the dialog's action runs. Every other code is ignored here.
    private void onFetchFailed(ErrorModel errorModel) {
        if(errorModel.getErrorCode() == -303) {
            UserSettingPreference.getInstance().setLastVisitedChannelId(0);
            layout.showDialog(errorModel.getMessage(), new Runnable() {
                @Override public void run() {
                    startActivity(HomeActivity.getIntent(self));
                }
            }, false);
        }
    }

    // Full reload that scrolls to a given position afterwards. PinArticleEvent uses it with
    // position 1.
    private void fetch(int position, boolean showLoadingProgress) {
        if(showLoadingProgress) layout.showLoadingProgress(true);

        // 표시 중인 툴팁을 모두 제거한다.
        Tooltip.removeAll(getActivity());
        // 예약 게시물 추가 여부 판단을 위해 이전 개수 저장
        final int bookedPostingCount = layout.getDelayedPostCount();


    FeedApiListener<ProfileHomeModel> listener = new FeedApiListener<ProfileHomeModel>() {
        @Override
        public void onApiSuccess(ProfileHomeModel homeModel) {
            // more is read before the footer is set, so the footer shows END exactly when the
            // server says the stream has ended.
            more = !isEndOfStream();
            // The old rows are cleared first because the response replaces the entire feed rather
            // than adding to it.
            layout.clearData();
            layout.setFooterState(more ? FooterState.HIDDEN : FooterState.END);
            profile = homeModel.getProfileModel();
            activities = homeModel.getActivities();
            sections = homeModel.getSections();
            // updateLayout runs updateSections, which writes the new scheduled count into the
            // layout. It must run before isAddedBookedPosting below, or the comparison would see
            // the old count.
            updateLayout();

            if (!activities.isEmpty()) {
                // The last item's id becomes the cursor for fetchMore, and it is also stored in
                // RequestParamPreference. With an empty response the cursor keeps its previous
                // value.
                lastActivityId = activities.get(activities.size() - 1).getId();
                RequestParamPreference.getInstance().setLastActivityId(lastActivityId);
            }
            // 예약 게시물이 늘었으면 맨 위로, 아니면 대상 위치로 스크롤
            if( isAddedBookedPosting(bookedPostingCount)) {
                layout.scrollToInitialPosition();
            }else {
                layout.scrollToTargetItemPosition(position);
            }

            // Runs after profile has been assigned, because showHomeTooltip reads the profile's
            // background URL.
            showHomeTooltip();
        }

            // Any exception thrown while handling the error, including one from a null errorModel,
            // is caught here so the callback returns normally.
            @Override public void onApiNotSuccess(ErrorModel errorModel, int code) {
                layout.hideSwipeProgress();
                try{
                    onFetchFailed(errorModel);
                }catch(Exception e){
                }
            }

            @Override public void onNetworkError() {
                // The retry calls fetch() with no arguments, so a retried load does not scroll to
                // the original position.
                layout.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        fetch();
                    }
                });
            }

            @Override
            public void afterApiResult() {
                // Clears both kinds of progress indicator after the request finishes. The
                // full-screen loading indicator is hidden only if this call turned it on.
                super.afterApiResult();
                layout.cancelProgress();
                layout.hideSwipeProgress();
                if(showLoadingProgress) layout.showLoadingProgress(false);
            }
        };

        // One request returns the profile, the first feed page and the sections, because both
        // extra parts are named in the field list.
        Api.CHANNEL_SERVICE.getProfile(channelId, "activities,sections").enqueue(
                listener);
    }


    // True only when the current layout count is strictly greater than the snapshot. An equal or
    // smaller count, for example after a scheduled post was published, returns false.
    public boolean isAddedBookedPosting(int bookedPostingCount) {


        return layout.getDelayedPostCount() > bookedPostingCount;
    }

    // Linear search by id over the loaded items only. It returns null for items that have not been
    // paged in yet, and callers must handle that.
    public ActivityModel findActivityModelById(String id) {
        for (ActivityModel activityModel : activities) {
            if (activityModel.getId().equals(id)) {
                return activityModel;
            }
        }
        return null;
    }

    private void initLayout() {
        // Pull-to-refresh shows the swipe indicator and then reloads with fetch(). The listener of
        // that reload hides the indicator and does not scroll.
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                layout.showSwipeProgress();
                fetch();
            }
        });

        // The more check lets the listener fire freely at the end of the list without requesting
        // past the end of the stream.
        layout.setOnLastItemVisibleListener(new Runnable() {
            @Override
            public void run() {
                if (more) {
                    fetchMore();
                }
            }
        });
    }

    // Uses the count of the first section whose type is Scheduled. For example, sections [Normal,
    // Scheduled(4)] give 4. A null or empty list, or no Scheduled section, gives 0.
    private void updateSections() {
        boolean hasLabeledSection = false;
        if (sections != null && sections.size() > 0) {
            for (Section section : sections) {
                if (Section.Type.Scheduled == section.getType()) {
                    hasLabeledSection = true;
                    bookedPostCnt = section.getCount();
                    break;
                }
            }
        }

        if (!hasLabeledSection) {
            bookedPostCnt = 0;
        }
        // The count is always pushed to the layout, including 0, so a scheduled badge from an
        // earlier response is cleared.
        layout.setDelayedPostCount(bookedPostCnt);
    }

    // Appends the next page after lastActivityId. The isLoadingMore flag allows only one page
    // request at a time.
    private void fetchMore() {
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        // The loading footer is shown before the request. Whatever the outcome, the success path
        // sets HIDDEN or END.
        layout.setFooterState(FooterState.LOADING);

        FeedApiListener<List<ActivityModel>> apiListener = new FeedApiListener<List<ActivityModel>>() {
            @Override
            public void onApiSuccess(List<ActivityModel> page) {
                // A null or empty page still updates more and the footer, but it adds no rows and
                // leaves the cursor unchanged.
                more = !isEndOfStream();
                layout.setFooterState(more ? FooterState.HIDDEN : FooterState.END);
                if (page != null && !page.isEmpty()) {
                    layout.addData(page);
                    // The page is added to the layout and to activities in the same order, so both
                    // lists keep matching index for index.
                    activities.addAll(page);

                    if (!activities.isEmpty()) {
                        lastActivityId = activities.get(activities.size() - 1).getId();
                    }
                }
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int code) {
                // Failure handling matches a full fetch: progress is cleared and the -303 case is
                // handled.
                layout.cancelProgress();
                layout.hideSwipeProgress();
                try{
                    onFetchFailed(errorModel);
                }catch(Exception e){
                }
            }

            @Override
            public void afterApiResult() {
                super.afterApiResult();
                layout.cancelProgress();
                layout.hideSwipeProgress();
                // isLoadingMore is cleared here, after the request has finished, so the next time
                // the end of the list is visible another page can load.
                isLoadingMore = false;
            }

            @Override
            public void onNetworkError() {
                layout.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        fetchMore();
                    }
                });
            }
        };

        // The third argument of getFeed is null here.
        Api.CHANNEL_SERVICE.getFeed(channelId, lastActivityId, null).enqueue(apiListener);
    }

    // This path shows the full-screen loading indicator but does not scroll in the callback,
    // because onViewCreated scrolls once itself.
    private void initialFetch() {
        fetch(false, true);
    }

    // Both image request codes go to one handler, which reads requestCode again to choose the
    // upload target. Other codes are ignored.
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CHANGE_PROFILE_IMAGE:
            case REQ_CHANGE_BG_IMAGE:
                onActivityResultChangeProfileImage(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    // Returns early on cancel and when the result holds no edit info. Only the first ImageEditInfo
    // is used. An http or https URI is sent directly as the new "profile" image with no upload.
    // Any other URI means a local file, whose preprocessed path is uploaded first.
    private void onActivityResultChangeProfileImage(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        List<ImageEditInfo> editInfos = data.getParcelableArrayListExtra(ImageEditorActivity.EXTRA_KEY_IMAGE_EDIT_INFO);
        if (editInfos == null || editInfos.size() < 1) {
            return;
        }

        ImageEditInfo editInfo = editInfos.get(0);
        String revisedAccessKey = editInfo.getUri().toString();
        if (revisedAccessKey.startsWith("http://") || revisedAccessKey.startsWith("https://")) {
            putProfileImage(revisedAccessKey, "profile");
        } else {
            String filePath = editInfo.getPreprocessed();
            onProfileRelatedImageChange(filePath, requestCode);
        }
    }


    // The file is always sent as image/jpeg. REQ_CHANGE_PROFILE_IMAGE (100) uploads as "profile"
    // and any other code, such as 101, as "background".
    public void onProfileRelatedImageChange(final String filePath, final int requestCode) {
        TypedProgressiveFile typedProgressiveFile =
                TypedProgressiveFile.create("image/jpeg", new File(filePath), null);
        uploadProfileImage(typedProgressiveFile, requestCode == REQ_CHANGE_PROFILE_IMAGE
                ? "profile" : "background");
    }

    // Two steps: the file goes to the image service, and the revised access key it returns is
    // passed to putProfileImage with the same target. That second call shows and cancels its own
    // progress indicator.
    private void uploadProfileImage(final TypedProgressiveFile typedFile, final String from) {
        layout.progress();

        MultipartBody.Part fileReqBody = typedFile.getReqeustBody();

        ApiListener<KageUploadResponse> apiListener = new ApiListener<KageUploadResponse>() {

            @Override
            public void onApiSuccess(KageUploadResponse response) {
                // Only success continues the chain, so a failed upload never changes the profile.
                putProfileImage(response.getRevisedAccessKey(), from);
            }

            @Override
            public void onNetworkError() {
                layout.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        // The retry uploads the same file again and does not reuse an earlier
                        // response.
                        uploadProfileImage(typedFile, from);
                    }
                });
            }

            @Override
            public void afterApiResult() {
                layout.cancelProgress();
            }
        };

        KageApi.IMAGE_SERVICE.upload(fileReqBody).enqueue(apiListener);
    }

    // Sends the image key and target ("profile" or "background"). The Profile in the response
    // replaces the cached profile and the header is redrawn from it.
    private void putProfileImage(final String profileImage, final String from) {
        layout.progress();

        ApiListener<Profile> apiListener = new ApiListener<Profile>() {
            @Override
            public void onApiSuccess(Profile profile) {
                // The qualified name is needed because the callback's parameter hides the field of
                // the same name.
                ChannelHomeFragment.this.profile = profile;
                updateProfile();
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int code) {
                try {
                    // Errors are shown to the user. Anything thrown while showing the dialog, for
                    // example by a null errorModel, is logged.
                    layout.showDialog(errorModel.getMessage(), null, false);
                } catch (Throwable t) {
                    Logger.e(t);
                }
            }

            @Override
            public void onNetworkError() {
                layout.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        putProfileImage(profileImage, from);
                    }
                });
            }

            @Override
            public void afterApiResult() {
                layout.cancelProgress();
            }
        };

        Api.CHANNEL_SERVICE.putProfileImage(channelId, from, profileImage).enqueue(apiListener);
    }

    // Used by the channel media picker callback for a cover image the channel already has. It
    // sends the path and image id rather than uploading a file, and handles the response the same
    // way putProfileImage does.
    private void putProfileBackgroundImageWithImagePath(final String filePath, final long bgImageId) {
        layout.progress();

        ApiListener<Profile> apiListener = new ApiListener<Profile>() {
            @Override
            public void onApiSuccess(Profile profile) {
                ChannelHomeFragment.this.profile = profile;
                updateProfile();
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int code) {
                try {
                    layout.showDialog(errorModel.getMessage(), null, false);
                } catch (Throwable t) {
                    Logger.e(t);
                }
            }

            @Override
            public void onNetworkError() {
                layout.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        putProfileBackgroundImageWithImagePath(filePath, bgImageId);
                    }
                });
            }

            @Override
            public void afterApiResult() {
                layout.cancelProgress();
            }
        };

        Api.CHANNEL_SERVICE.putProfileBackgroundImageWithImagePath(channelId, filePath, bgImageId).enqueue(apiListener);
    }

    // The profile menu uses the full menu resource unchanged and passes the profile request code.
    private void showProfileMenuDialog() {
        BaseMenuAdapter adapter = new DrawableMenuAdapter(getContext(), R.menu.menu_home_profile, R.array.profile_context_menu_icons) {};

        showProfileRelatedMenuDialog(adapter, MediaTargetType.PROFILE, REQ_CHANGE_PROFILE_IMAGE);
    }

    // The same menu is adapted for the cover. The view item is removed when there is no cover URL
    // and retitled otherwise, and the upload item is retitled. It reads profile, so it must run
    // only after a fetch has set profile.
    private void showProfileBackgroundMenuDialog() {
        BaseMenuAdapter adapter = new DrawableMenuAdapter(getContext(), R.menu.menu_home_profile, R.array.profile_context_menu_icons) {};
        MenuItem showItem = adapter.getItemWithResId(R.id.show_profile);
        if (TextUtils.isEmpty(profile.getBgImageUrl())) {
            adapter.removeItem(R.id.show_profile);
        } else {
            showItem.setTitle(R.string.label_cover_show);
        }

        MenuItem uploadItem = adapter.getItemWithResId(R.id.upload_profile);
        uploadItem.setTitle(R.string.label_cover_upload);

        showProfileRelatedMenuDialog(adapter, MediaTargetType.BACKGROUND, REQ_CHANGE_BG_IMAGE);
    }

    // Shared dialog for profile and cover. from selects which image to view and the picker target,
    // and requestCode selects which action is logged and where the picker result is routed.
    private void showProfileRelatedMenuDialog(final BaseMenuAdapter adapter, final MediaTargetType from,
            final int requestCode) {
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A tap can arrive after the host activity started finishing or the fragment was
                // detached. Starting activities or showing fragments then would fail, so the tap
                // is ignored.
                if (getActivity() == null || (getActivity() != null && getActivity().isFinishing()) || isDetached()) {
                    return;
                }
                MenuItem item = adapter.getItem(which);
                switch (item.getItemId()) {
                    case R.id.show_profile:
                        if (profile == null) {
                            return;
                        }
                        // Builds a viewer list with one image. For each target, the URL from the
                        // getter ending in 2 is used when it is non-empty, and the base URL
                        // otherwise. The viewer opens at index 0.
                        MediaMetaInfo metaInfo = new MediaMetaInfo();
                        actionlog(requestCode == REQ_CHANGE_PROFILE_IMAGE ? IulogConsts.Action.A_367
                                : IulogConsts.Action.A_141);
                        List<String> profileImages = new ArrayList<>();
                        switch (from) {
                            case PROFILE:
                                metaInfo.addMetaInfo(
                                        TextUtils.isEmpty(profile.getProfileImageUrl2())
                                                ? profile.getProfileImageUrl() : profile.getProfileImageUrl2(),
                                        null, null);
                                break;
                            case BACKGROUND:
                                metaInfo.addMetaInfo(
                                        TextUtils.isEmpty(profile.getBgImageUrl2())
                                                ? profile.getBgImageUrl() : profile.getBgImageUrl2(), null,
                                        null);
                                break;
                            default:
                                break;
                        }

                        startActivity(MultipleImageViewerActivity.getIntent(getActivity(), metaInfo, 0, false));
                        break;
                    case R.id.upload_profile:
                        actionlog(requestCode == REQ_CHANGE_PROFILE_IMAGE ? IulogConsts.Action.A_368
                                : IulogConsts.Action.A_142);
                        // The picker result returns to onActivityResult with the same requestCode,
                        // which is one of the two image codes. Only JPEG and PNG are offered.
                        startActivityForResult(MediaPickerActivity.getIntent(self, 1, from, true,
                                new String[]{"image/jpeg", "image/png"}),
                                requestCode);
                        break;
                    case R.id.select_from_channel:
                        actionlog(requestCode == REQ_CHANGE_PROFILE_IMAGE ? IulogConsts.Action.A_369
                                : IulogConsts.Action.A_143);
                        MediaPickerDialogFragment dialogFragment =
                                (MediaPickerDialogFragment) MediaPickerDialogFragment.newInstance(channelId, new MediaPickerDialogFragment.DialogResultListener() {
                                    @Override public void onActivityResultChangeProfileImage(int requestCode, int resultCode, Intent data) {
                                        ChannelHomeFragment.this.onActivityResultChangeProfileImage(requestCode, resultCode, data);
                                    }

                                    @Override public void onProfileBackgroundChange(String url, long bgImageId) {
                                        ChannelHomeFragment.this.putProfileBackgroundImageWithImagePath(url, bgImageId);
                                    }
                                }, from);
                        dialogFragment.show(getActivity().getSupportFragmentManager(), "MediaPickerDialogFragment");
                        break;
                    default:
                        break;
                }
            }
        })
                .setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(true);
        // The dialog has to exist (create) before its list view can get a custom divider, so it is
        // styled between create and show.
        dialog.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.bg_comment)));
        dialog.getListView().setDividerHeight(UiUtils.convertValueToDp(1));
        dialog.show();
    }

    // Order matters. updateSections writes the scheduled count that fetch callbacks compare
    // afterwards, and setData binds the list that was just replaced.
    private void updateLayout() {
        updateProfile();
        updateSections();
        layout.setData(activities);
    }

    private void updateProfile() {
        layout.updateProfile(profile);
    }

    // Plain reload: no scroll adjustment and no full-screen loading indicator.
    private void fetch() {
        fetch(false, false);
    }

    // Full reload. When cancelPost is true, set only by a successful PostingEvent, the list is
    // repositioned after the new data is bound. When it is false, the scroll position is left as
    // it is.
    private void fetch(boolean cancelPost,  boolean showLoadingProgress) {

        if(showLoadingProgress) layout.showLoadingProgress(true);

        // 표시 중인 툴팁을 모두 제거한다.
        Tooltip.removeAll(getActivity());
        // 예약 게시물 추가 여부 판단을 위해 이전 개수 저장
        final int bookedPostingCount = layout.getDelayedPostCount();

    FeedApiListener<ProfileHomeModel> listener = new FeedApiListener<ProfileHomeModel>() {
        @Override
        public void onApiSuccess(ProfileHomeModel homeModel) {
            more = !isEndOfStream();
            layout.clearData();
            layout.setFooterState(more ? FooterState.HIDDEN : FooterState.END);
            profile = homeModel.getProfileModel();
            activities = homeModel.getActivities();
            sections = homeModel.getSections();
            updateLayout();

            if (!activities.isEmpty()) {
                lastActivityId = activities.get(activities.size() - 1).getId();
                RequestParamPreference.getInstance().setLastActivityId(lastActivityId);
            }

                if (cancelPost) {
                    // 예약 게시물이 늘었으면 맨 위로, 아니면 고정글 여부에 맞춰 스크롤
                    if( isAddedBookedPosting(bookedPostingCount)) {
                        layout.scrollToInitialPosition();
                    }else if(activities != null &&  activities.get(0) != null && activities.get(0).isPinned() ){
                        layout.scrollToTargetItemPosition(2);
                    }else{
                        layout.scrollToTargetItemPosition(1);
                    }
                }

            showHomeTooltip();
        }

                @Override public void onApiNotSuccess(ErrorModel errorModel, int code) {
                    layout.hideSwipeProgress();
                    try{
                        onFetchFailed(errorModel);
                    }catch(Exception e){
                    }
                }

                @Override public void onNetworkError() {
                    layout.onNetworkError(new Runnable() {
                        @Override
                        public void run() {
                            fetch();
                        }
                    });
                }

                @Override
                public void afterApiResult() {
                    super.afterApiResult();
                    layout.cancelProgress();
                    layout.hideSwipeProgress();

                    if(showLoadingProgress) layout.showLoadingProgress(false);

                }
            };

            try {
                // An exception thrown while enqueuing is printed instead of propagated. In that
                // case none of the listener callbacks run.
                Api.CHANNEL_SERVICE.getProfile(channelId, "activities,sections").enqueue(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    // The item is looked up among the loaded items. This fragment is the share listener, so the
    // chosen channel ends up in one of the onShare* overrides below.
    public void onEventMainThread(FeedActivityItemLayout.ShareClickEvent event) {
        ActivityModel activity = findActivityModelById(event.id);
        ActivityShareUtils.showShareContextMenu(getActivity(), activity, this);
    }

    // Response body for the channel permalink request. Only its permalink field is read.
    public static class PermalinkModel extends BaseModel {
        public String permalink;
    }

    // Fetches the channel permalink, caches it, and calls onShareProfile again. With the cache
    // filled, that second call goes on to the share menu.
    private void getPermalink() {
        Api.CHANNEL_SERVICE.getProfilesPermalink(channelId).enqueue(new ApiListener<PermalinkModel>() {
            @Override
            public void onApiSuccess(PermalinkModel permalinkModel) {
                permalink = permalinkModel.permalink;
                onShareProfile();
            }

            @Override
            public void onNetworkError() {
                layout.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        getPermalink();
                    }
                });
            }

            @Override
            public void afterApiResult() {
                layout.cancelProgress();
            }
        });
    }

    // Cached channel link shared by every profile share action. It is null until getPermalink
    // succeeds, and then kept for the rest of the fragment's life.
    String permalink = null;

    // Runs in two passes. Without a cached permalink it only starts getPermalink, whose success
    // calls back here.
    private void onShareProfile() {
        if (TextUtils.isEmpty(permalink)) {
            getPermalink();
            return;
        }

        String text = "\uc2a4\ud1a0\ub9ac \ucc44\ub110\uc744 \ud655\uc778\ud574 \ubcf4\uc138\uc694.";
        try {
            // The string resource is formatted with the channel's display name as name. If
            // formatting throws, the default text above is kept.
            text = Phrase.from(self, R.string.text_share_channel).put("name", profile.getDisplayName()).format().toString();
        } catch (Exception e) {
        }
        final String shareContents = text;

        // An empty ActivityModel is passed only to fill the parameter. The callbacks below ignore
        // their argument and share the channel's profile and permalink instead of an item.
        ActivityShareUtils.showShareContextMenu(getActivity(), new ActivityModel(), new ActivityShareUtils.ShareListener() {
            @Override public void onShareViaStory(ActivityModel activity) {
                actionlog(IulogConsts.Action.A_309);
                Intent intent = ActivityShareUtils.shareStory(getActivity(), profile, shareContents, permalink);
                if (intent != null) {
                    startActivity(intent);
                }
            }

            @Override public void onShareViaFaceBook(ActivityModel activity) {
                actionlog(IulogConsts.Action.A_311);
                Intent intent = ActivityShareUtils.createFaceBookIntent(permalink);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // ignore when facebook app is not installed
                }
            }

            @Override public void onShareViaTalk(ActivityModel activity) {
                actionlog(IulogConsts.Action.A_310);
                ActivityShareUtils.sendKakaoTalk(getActivity(), profile, permalink);
            }

            @Override public void onMoreShares(ActivityModel activity) {
                actionlog(IulogConsts.Action.A_312);
                // The generic share passes text and link separately, and share combines them per
                // target app.
                share(shareContents, permalink);
            }

            @Override public void onCopyUrl(ActivityModel activity) {
                actionlog(IulogConsts.Action.A_313);
                APICompatibility.getInstance().setClipBoard(getActivity(), permalink);
                DialogHelper.showToastMessage(R.string.message_copy_a_url);
            }
        });
    }

    // Lists every app that accepts a plain-text share intent. Apps accepted by
    // IntentUtils.isKakaoApp get a dedicated intent carrying text and url separately. Every other
    // app gets text + " " + url and is sorted by label, which is stored under extra "l". The
    // accepted apps go in front, the last intent becomes the chooser's main intent, and the rest
    // become initial intents. Example: accepted app K with others labeled B and A gives [K, A, B],
    // so B is the main intent and [K, A] are initial intents. If nothing resolves, nothing is
    // shown.
    private void share(String text, String url) {
        try {
            List<Intent> kakaoIntents = new ArrayList<>();
            List<Intent> otherIntents = new ArrayList<>();
            Intent shareIntent = IntentUtils.getShareToOthersIntent(text);
            PackageManager packageManager = self.getPackageManager();
            List<ResolveInfo> resolveInfos = self.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (!resolveInfos.isEmpty()) {
                for (ResolveInfo info : resolveInfos) {
                    String packageName = info.activityInfo.packageName;
                    if (IntentUtils.isKakaoApp(info)) {
                        Intent kakaoIntent = IntentUtils.getKakaoShareIntent(text, url);
                        if (kakaoIntent != null) {
                            kakaoIntent.setClassName(packageName, info.activityInfo.name);
                            kakaoIntents.add(kakaoIntent);
                        }
                        continue;
                    }
                    Intent otherIntent = IntentUtils.getShareToOthersIntent(text + " " + url);
                    otherIntent.setClassName(packageName, info.activityInfo.name);
                    // 정렬용 앱 이름
                    otherIntent.putExtra("l", info.loadLabel(packageManager).toString());
                    otherIntents.add(otherIntent);
                }
                Collections.sort(otherIntents, new Comparator<Intent>() {
                    @Override
                    public int compare(Intent lhs, Intent rhs) {
                        // The compare is case-sensitive String order on the labels stored above,
                        // so an uppercase label sorts before a lowercase one.
                        return lhs.getStringExtra("l").compareTo(rhs.getStringExtra("l"));
                    }
                });
                // 카카오 앱을 앞쪽에 둔다.
                if (!kakaoIntents.isEmpty()) {
                    otherIntents.addAll(0, kakaoIntents);
                }
                Intent chooser = Intent.createChooser(otherIntents.remove(otherIntents.size() - 1),
                        getString(R.string.title_action_share));
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        otherIntents.toArray(new Parcelable[otherIntents.size()]));
                startActivity(chooser);
            }
        } catch (Exception e) {
        }
    }

    // Persists the choice that onResume reads back later, switches the view mode, and binds the
    // same loaded items again without a network request.
    public void onEventMainThread(ChannelHomeLayout.ToggleEvent event) {
        boolean isGrid = event.isGrid;
        if (isGrid) {
            ScreenLogger.getInstance().setType(IulogConsts.TypeConsts.grid);
        } else {
            ScreenLogger.getInstance().setType(IulogConsts.TypeConsts.list);
        }
        UserSettingPreference.getInstance().setFeedViewType(isGrid);
        layout.changeFeedView();
        layout.setData(activities);
    }
    // Every branch except the tooltip reset logs an action first. The restriction branch reads
    // profile, so profile must already be loaded.
    public void onEventMainThread(ChannelHomeLayout.ChannelHomeHeaderClickEvent event) {
        switch (event.id) {
            case R.id.iv_profile:
                actionlog(IulogConsts.Action.A_366);
                showProfileMenuDialog();
                break;
            case R.id.bg_image:
                actionlog(IulogConsts.Action.A_140);
                 showProfileBackgroundMenuDialog();
                break;

            case R.id.restriction_area_layout:
                actionlog(IulogConsts.Action.A_28);
                ActivityUtils.startActivity(getActivity(), WebViewActivity.getIntent(getActivity(), profile.getRestrictionUrl()), "activity_transition_common");
                break;

            case R.id.l_delayed_post_info:{
                actionlog(IulogConsts.Action.A_260);
                // 예약 목록 페이지 이동
                ActivityUtils.startActivity(getActivity(), DelayedPostListActivity.getIntent(getActivity(), channelId), "activity_transition_common");
            }
            break;

            case R.id.message:
                actionlog(IulogConsts.Action.A_371);
                ActivityUtils.startActivity(getActivity(), ChannelInfoActivity.getIntent(getActivity(), channelId),
                        "activity_transition_common");
                break;

            case R.id.manage_statistics:
                actionlog(IulogConsts.Action.A_360);
                ActivityUtils.startActivity(getActivity(), StatActivity.getIntent(getActivity(), channelId),
                        "activity_transition_common");
                break;
            case R.id.manage_subscriber:
                actionlog(IulogConsts.Action.A_19);
                ActivityUtils.startActivity(getActivity(), FollowersFragmentActivity.getIntent(channelId, getActivity()),
                        "activity_transition_common");
                break;
            case R.id.manage_member:
                actionlog(IulogConsts.Action.A_14);
                ActivityUtils.startActivity(getActivity(), MembersActivity.getIntent(channelId, getActivity()), "activity_transition_common");
                break;

            case R.id.manage_info:
                actionlog(IulogConsts.Action.A_284);
                ActivityUtils.startActivity(getActivity(), ChannelInfoActivity.getIntent(getActivity(), channelId),
                        "activity_transition_common");
                break;

            case R.id.manage_action_log:
                actionlog(IulogConsts.Action.A_379);
                ActivityUtils.startActivity(getActivity(), ActionLogActivity.getIntent(channelId, getActivity()),
                        "activity_transition_common");
                break;

            // 프로필 홈 이동 이벤트 전송
            case R.id.btn_story:
                actionlog(IulogConsts.Action.A_334);
                // Other subscribers receive this with the channel id. This fragment does not
                // handle it.
                EventBus.getDefault().post(new GoProfileHomeEvent(channelId));
                break;
            // 공유하기
            case R.id.btn_share:
                actionlog(IulogConsts.Action.A_308);
                onShareProfile();
                break;

            // 팁 초기화 용도
            case R.id.tooltip_reset:
                UserSettingPreference.getInstance().resetToolip();
                break;
        }
    }

    // Share callbacks for feed items, reached from the share menu in the ShareClickEvent handler.
    // Each one logs its own action before sharing the item's content or permalink.
    @Override public void onShareViaStory(ActivityModel activity) {
        actionlog(IulogConsts.Action.A_39);
        Intent intent = ActivityShareUtils.shareStory(getActivity(), activity);
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override public void onShareViaFaceBook(ActivityModel activity) {
        actionlog(IulogConsts.Action.A_41);
        Intent intent = ActivityShareUtils.createFaceBookIntent(activity.getPermalink());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // ignore when facebook app is not installed
        }
    }

    @Override public void onShareViaTalk(ActivityModel activity) {
        actionlog(IulogConsts.Action.A_40);
        ActivityShareUtils.sendKakaoTalk(getActivity(), activity);
    }

    // The task is queued on IOTaskQueue but does its work back on the UI thread. It formats the
    // title with the actor's display name and shares the item with its permalink.
    @Override public void onMoreShares(final ActivityModel activity) {
        actionlog(IulogConsts.Action.A_42);
        IOTaskQueue.getInstance().addTask(new Runnable() {
            @Override public void run() {
                self.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        layout.cancelProgress();
                        String title = Phrase.from(self, R.string.message_for_kakaolink_profile_detail)
                                .put("name", activity.getActor().getDisplayName())
                                .format()
                                .toString();
                        ActivityShareUtils.share(self, activity, title, activity.getPermalink());
                    }
                });
            }
        });
    }

    // A null or empty permalink shows a failure toast and copies nothing.
    @Override public void onCopyUrl(ActivityModel activity) {
        actionlog(IulogConsts.Action.A_43);
        if (activity.getPermalink() == null || activity.getPermalink().length() == 0) {
            DialogHelper.showToastMessage(R.string.message_copy_a_url_failed);
        } else {
            copyUrl(activity);
        }
    }

    private void copyUrl(final ActivityModel activity) {
        APICompatibility.getInstance().setClipBoard(getActivity(), activity.getPermalink());
        DialogHelper.showToastMessage(R.string.message_copy_a_url);
    }


    // Only a successful posting to this channel triggers a reload. cancelPost is true here, so the
    // reload repositions the list as described above.
    public void onEventMainThread(ActivityPostingReceiver.PostingEvent event) {
        if (event.profileId == channelId && event.success) {
            fetch(true, false);
        }
    }

    public void onEventMainThread(FeedActivityItemLayout.HashtagClickEvent event) {
        actionlog("해시태그");
        StoryAppInteractor.goStoryHashTagActivity(getActivity(),event.hashtag);
    }

    public void onEventMainThread(LinkClickEvent event) {
        // Link, item and image events are ignored unless this fragment is visible.
        if (!isFragmentVisible()) {
            return;
        }
       LinkOpener.openFromActivity(getActivity(), event.url);
    }

    // A feed change reloads everything. The sticky event is then removed so it is not delivered
    // again the next time this fragment registers.
    public void onEventMainThread(FeedChangedEvent event) {
        fetch();
        EventBus.getDefault().removeStickyEvent(event);
    }

    // Only the scheduled count is refreshed, from the scheduled-post list, without reloading the
    // feed.
    public void onEventMainThread(DelayedPostListItemRemovedEvent event) {
        fetchDelayedPostActivities();
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void fetchDelayedPostActivities() {

        ApiListener<List<PlusScheduledActivityModel>> apiListener = new ApiListener<List<PlusScheduledActivityModel>>() {
            @Override
            public void onApiSuccess(List<PlusScheduledActivityModel> scheduledActivities) {
                // The header count is the number of scheduled posts the server returned.
                bookedPostCnt = scheduledActivities.size();
                layout.setDelayedPostCount(bookedPostCnt);
            }
        };

        Api.CHANNEL_SERVICE.getDelayedArticles(channelId).enqueue(apiListener);
    }

    public void onEventMainThread(FeedActivityItemClickEvent event) {
        if (!isFragmentVisible()) {
            return;
        }
        // The post type from the event is attached to the log entry as post_type metadata.
        actionlog(IulogConsts.Action.A_146,
                ScreenLogger.MetaBuilder.create()
                        .add("post_type", event.meta)
                        .build());
        ActivityUtils.startActivity(getActivity(), ArticleDetailActivity.getIntent(getActivity(), channelId, event.id), "activity_transition_common");
    }

    public void onEventMainThread(FeedImageItemClickEvent event) {
        if (!isFragmentVisible()) {
            return;
        }
        actionlog(IulogConsts.Action.A_146,
                ScreenLogger.MetaBuilder.create()
                        .add("post_type", event.meta)
                        .build());
        // Opens the detail screen on its comment route, passing 1 and the tapped image's position.
        ActivityUtils.startActivity(getActivity(), ArticleDetailActivity
                        .getCommentIntent(getActivity(), channelId, event.id, 1, event.position, false),
                "activity_transition_common");
    }

    public void onEventMainThread(FeedActivityItemLayout.CommentClickEvent event) {
        ActivityUtils.startActivity(getActivity(), ArticleDetailActivity
                .getCommentIntent(getActivity(), channelId, event.id, event.landingPosition, 0,  event.focus), "activity_transition_common");
    }

    // Events for other channels are ignored. The item is removed from both the loaded list and the
    // layout. The delete flow in this fragment posts this event itself on success.
    public void onEventMainThread(ActivityDeletedEvent event) {
        long channelId = event.getChannelId();
        String activityId = event.getId();

        if (this.channelId == channelId) {

            ActivityModel activityModel = findActivityModelById(activityId);
            activities.remove(activityModel);
            layout.deleteData(activityModel);
        }
    }

    // The found model is updated in place with replaceTo before the layout is told to redraw it; a
    // scheduled post's edit has no model in the feed.
    public void onEventMainThread(ActivityPostingReceiver.UpdatePostingEvent event) {
        ActivityModel activityModel = findActivityModelById(event.activityModel.getId());
        if (activityModel != null) {
            activityModel.replaceTo(event.activityModel);
            layout.changeData(activityModel);
        }
        // The sticky event is removed even when the edited item is not in the loaded feed.
        EventBus.getDefault().removeStickyEvent(event);
    }

    // Only comment additions or deletions that carry an ActivityModel are handled and removed from
    // sticky state. Other actions remain sticky.
    public void onEventMainThread(CommentActionEvent event) {
        if (event.action == CommentActionEvent.Action.ADD_OR_DELETE_COMMENT && event.model != null && event.model instanceof ActivityModel) {
            ActivityModel activityModel = findActivityModelById(((ActivityModel) event.model).getId());
            if (activityModel != null) {
                activityModel.replaceTo((ActivityModel) event.model);
                layout.changeData(activityModel);
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    public void onEventMainThread(final FeedItemMoreButtonClickEvent event) {
        ActivityModel activityModel = findActivityModelById(event.id);
        final BaseMenuAdapter adapter;
        // Blinded items get a different icon set and lose pin and edit. Otherwise the pin item is
        // retitled to unpin when the event says the item is pinned.
        if (activityModel != null && activityModel.isBlinded()) {
            adapter = new DrawableMenuAdapter(getContext(), R.menu.article_detail_activity, R.array.blinded_feed_context_menu_icons);
            adapter.removeItem(R.id.pin);
            adapter.removeItem(R.id.action_edit);
        } else {
            adapter = new DrawableMenuAdapter(getContext(), R.menu.article_detail_activity, R.array.feed_context_menu_icons);
            MenuItem pinItem = adapter.getItemWithResId(R.id.pin);
            if (event.isPinned) {
                pinItem.setTitle(R.string.title_action_unpin);
            }
        }

        // 피드에서는 통계, 공유 메뉴를 제외한다.
        adapter.removeItem(R.id.action_stat);
        adapter.removeItem(R.id.action_share);
        actionlog("더보기");
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface contextDialog, int which) {
                MenuItem item = adapter.getItem(which);
                event.toString();
                // Whether to pin or unpin comes from the event's isPinned flag, not from the
                // looked-up model. Each action dismisses the dialog after it has started its work.
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        actionlog(IulogConsts.Action.A_35);
                        delete(event.id);
                        contextDialog.dismiss();
                        break;
                    case R.id.action_edit:
                        actionlog(IulogConsts.Action.A_38);
                        edit(event.id);
                        contextDialog.dismiss();
                        break;
                    case R.id.pin:
                        if (event.isPinned) {
                            actionlog(IulogConsts.Action.A_36);
                            unpin(event.id);
                        } else {
                            actionlog(IulogConsts.Action.A_37);
                            pin(event.id);
                        }
                        contextDialog.dismiss();
                        break;
                }
            }
        }).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface contextDialog) {
            }
        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.bg_comment)));
        dialog.getListView().setDividerHeight(UiUtils.convertValueToDp(1));
        dialog.show();
    }

    // The edit screen starts from the loaded model with request code 100.
    private void edit(String id) {
        FragmentActivity activity = getActivity();
        ActivityUtils.startActivityForResult(activity,
                UpdateArticleActivity.getIntent(activity, UpdateArticleModel.create(findActivityModelById(id)), id), 100, "activity_transition_common");
    }

    // Deletes only after the confirmation dialog's first action. Success posts
    // ActivityDeletedEvent, which this fragment also receives and uses to remove the row. A 404
    // status triggers a full reload instead. The second action does nothing.
    private void delete(final String id) {
        layout.showDialog(getContext().getApplicationContext().getString(R.string.confirm_delete_article), new Runnable() {
            @Override public void run() {

                ApiListener<Void> apiListener = new ApiListener<Void>() {
                    @Override
                    public void onApiSuccess(Void v) {
                        ActivityDeletedEvent event = new ActivityDeletedEvent(channelId, id);
                        EventBus.getDefault().post(event);
                    }

                            @Override
                            public void afterApiResult() {
                                super.afterApiResult();
                                if (layout != null) layout.cancelProgress();
                            }


                        @Override
                        public void onApiNotSuccess(ErrorModel errorModel, int code) {
                            try{
                                if( errorModel.getStatusCode() == 404 ) {
                                    fetch();
                                }
                            }catch(Exception e){
                                Logger.e(e);
                            }
                        }
                };

                Api.CHANNEL_SERVICE.deleteActivity(channelId, id).enqueue(apiListener);

            }
        }, new Runnable() {
            @Override public void run() {

            }
        }, true);
    }


    // Pins on the server, then reloads with position 1. The list goes to the top instead if the
    // scheduled count grew.
    public void onEventMainThread(final PinArticleEvent event) {
        actionlog("Pin");
        Api.CHANNEL_SERVICE.putPin(event.channelId, event.id).enqueue(new ApiListener<Void>() {
            @Override
            public void onApiSuccess(Void v) {
                fetch(1, false);
            }
        });
    }

    // Unpins on the server, then reloads without any scroll change.
    public void onEventMainThread(final UnPinArticleEvent event) {
        actionlog("UnPin");
        Api.CHANNEL_SERVICE.deletePin(event.channelId, event.id).enqueue(new ApiListener<Void>() {
            @Override
            public void onApiSuccess(Void v) {
                fetch();
            }
        });
    }

    // After confirmation, a sticky ActivityChangedEvent is posted for other screens. The
    // PinArticleEvent posted next is handled in this fragment, which makes the request.
    private void pin(final String id) {
        layout.showDialog(R.string.message_request_pin, new Runnable() {
            @Override public void run() {
                EventBus.getDefault().postSticky(new ActivityChangedEvent(id));
                EventBus.getDefault().post(new PinArticleEvent(channelId, id));
            }
        }, null, true);
    }

    // Mirrors pin, but the event posted leads to deletePin.
    private void unpin(final String id) {
        layout.showDialog(R.string.message_request_unpin, new Runnable() {
            @Override public void run() {
                EventBus.getDefault().postSticky(new ActivityChangedEvent(id));
                EventBus.getDefault().post(new UnPinArticleEvent(channelId, id));
            }
        }, null, true);
    }

    private void showHomeTooltip() {
        // 툴팁 플래그가 켜져 있을 때 한 번만 보여준다.
        if (!UserSettingPreference.getInstance().isTooltipFlagTrue()) return;
        // The global flag is cleared before any tooltip is chosen, so later fetches do nothing
        // even when no tooltip applies this time.
        UserSettingPreference.getInstance().setTooltipFlag(false);

        // At most one tooltip is chosen, in priority order. The profile tooltip is checked per
        // channel and needs an empty cover URL, while the channel-info and statistics tooltips are
        // checked per account. Each choice marks its own setting so it is not offered again. The
        // layout is called even when no flag is set.
        HomeTooltipFlag flag = new HomeTooltipFlag();
        long accountId = AccountPreference.getInstance().getAccountModel().getId();
        // 프로필(커버)변경 기능 안내
        if (UserSettingPreference.getInstance().showProfileSettingToolTip(channelId) && TextUtils.isEmpty(profile.getBgImageUrl()) ) {
            flag.showTooltipForProfile = true;
            UserSettingPreference.getInstance().updateProfileSettingTooltip(channelId);
        } else if (UserSettingPreference.getInstance().showChannelInfoUpdateToolTip(accountId)) {
            flag.showTooltipForChannelInfo = true;
            UserSettingPreference.getInstance().updateChannelInfoUpdateTooltip(accountId, false);
        }  else if (UserSettingPreference.getInstance().showChannelStatToolTip(accountId)) {
            flag.showTooltipForChannelStat = true;
            UserSettingPreference.getInstance().updateChannelStatTooltip(accountId, false);
        }
        layout.showHomeTooltip(flag);
    }

    public void onEventMainThread(OpenScrapImageEvent event) {
        if (!isFragmentVisible()) {
            return;
        }
        String url = event.getScrapModel().getUrl();
        // A toast is shown when LinkOpener reports that no app could open the scrap URL.
        if(!LinkOpener.open(getActivity(), url)) {
            Toast.makeText(getActivity(), "No application available to open this link", Toast.LENGTH_SHORT).show();
        }
    }

    public void onEventMainThread(ChannelInfoChangedEvent event) {
        // Only the header is updated, from the channel in the event. The cached profile field is
        // not changed.
        layout.updateProfile(event.getChannelInfo().getChannel());
    }
    public void onEventMainThread(UpdateEvent event) {
        layout.update();
    }

}
