/*
 * Builds Android intents for sharing, media capture and picking, store pages and viewing URIs,
 * checks which packages or activities are present, and sends KakaoLink messages. A post or channel
 * share goes through makeShareInfo, which copies an ActivityModel or Profile into a ShareInfo.
 * sendKakaoTalkLink then sends a feed template, or, for a post with no image, sendCustomTemplete
 * sends a custom template whose id comes from a string resource. injectOriginIntent,
 * extractOriginIntent and transferOriginIntent carry a return intent under the shared "origin"
 * extra.
 */
package com.kakao.channel.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.kakao.base.application.ApplicationHelper;
import com.kakao.base.log.Logger;
import com.kakao.base.util.StringUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.Media;
import com.kakao.channel.home.ScrapModel;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.message.template.SocialObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.squareup.phrase.Phrase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntentUtils {

    /**
     * Minimum versionCode of com.kakao.story for the share URI; getKakaoShareIntent returns null
     * for older installs.
     */
    public static final int ACTIVITY_SHARABLE_KAKAO_STORY_VERSION_CODE = 87;

    private static final int ARTICLE_IMAGE_WIDTH = 400;
    private static final int ARTICLE_IMAGE_HEIGHT = 400;

    private static final String STORY_INSTALL_URL_ANDROID = "market://details?id=com.kakao.story";
    private static final String STORY_INSTALL_URL_IOS = "https://itunes.apple.com/app/kakaostory/id486244601";
    /**
     * Appended only to the web URL of the feed's web button; the mobile web URL keeps the bare
     * permalink.
     */
    private static final String STORY_FROM_TALK_MESSAGE = "?_r=ftm";

    private IntentUtils() {

    }

    /**
     * serverId is appended as is, so a null id puts the text null into the URI.
     */
    public static Intent createKakaoStoryShareIntent(String serverId) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setData(Uri.parse(new StringBuilder("kakaostory://activities/").append(serverId).append("/share").toString()));
        return intent;
    }

    /**
     * Reads the intent stored by injectOriginIntent or transferOriginIntent; the result is null
     * when the extra is absent.
     */
    public static Intent extractOriginIntent(Intent intent) {
        Intent originIntent = (Intent) intent.getParcelableExtra("origin");
        return originIntent;
    }

    public static Intent getAndroidViewIntent(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        return intent;
    }

    /**
     * Shared result reader for the audio, contact and video pickers. A result without a data URI
     * becomes the checked UriNotFoundException, which callers must handle.
     */
    private static Uri getDefaultResultData(Intent data) throws UriNotFoundException {
        Uri uri = data.getData();
        if (uri == null) {
            throw new UriNotFoundException();
        }
        return uri;
    }

    public static Intent getGetImageContentIntent() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        return i;
    }

    /**
     * "output" is the MediaStore.EXTRA_OUTPUT key, so the camera app writes the full image to
     * outputFileUri.
     */
    public static Intent getImageCaptureIntent(Uri outputFileUri) {
        Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
        i.putExtra("output", outputFileUri);
        return i;
    }

    /**
     * Null when the package is not installed or has no launcher activity.
     */
    public static Intent getIntentForPackageName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getLaunchIntentForPackage(packageName);
    }

    public static Intent getKakaoLinkIntent(String appkey) {
        return new Intent(Intent.ACTION_SEND, Uri.parse("kakaoauth://requestemailidlogin?client_id=" + appkey));
    }

    /**
     * For com.kakao.talk it returns a plain-text share of the title and description joined by a
     * space. For com.kakao.story it returns the activity share URI, but only when the installed
     * versionCode is at least ACTIVITY_SHARABLE_KAKAO_STORY_VERSION_CODE; a lower version or a
     * missing package gives null. Any other package also gives null, so callers must check the
     * result.
     */
    public static Intent getKakaoShareIntent(Context context, String packageName, ActivityModel data, String title, String description) {
        String storyId = data.getId();
        String content = title + " " + description;
        if ("com.kakao.talk".contentEquals(packageName)) {
            return getShareToOthersIntent(content);
        }
        if ("com.kakao.story".contentEquals(packageName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                if (packageInfo == null) {
                    return null;
                }
                if (packageInfo.versionCode < ACTIVITY_SHARABLE_KAKAO_STORY_VERSION_CODE) {
                    return null;
                }
                return createKakaoStoryShareIntent(storyId);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            } catch (NumberFormatException e2) {
                return null;
            }
        }
        return null;
    }

    /**
     * Tries the market: scheme first and falls back to the web store page when no activity can
     * handle it.
     */
    public static Intent getKakaoTalkMarketIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(
                "market://details?id=com.kakao.talk")));
        if (!isIntentAvailable(GlobalApplication.getGlobalApplicationContext(), intent)) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format("https://play.google.com/store/apps/details?id=com.kakao.talk")));
        }
        return intent;
    }

    /**
     * Store page for this app's own package, with the same fallback.
     */
    public static Intent getPackageMarketDetailIntent() {
        return getPackageMarketDetailIntent(GlobalApplication.getGlobalApplicationContext(), ApplicationHelper.getInstance().getPackageName());
    }

    public static Uri getPickAudioIntentResultData(Intent data) throws UriNotFoundException {
        return getDefaultResultData(data);
    }

    public static Uri getPickContactIntentResultData(Intent data) throws UriNotFoundException {
        return getDefaultResultData(data);
    }

    /**
     * Picks from the internal-storage video collection, not the external one.
     */
    public static Intent getPickVideoIntent() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.INTERNAL_CONTENT_URI).setType("video/*");
        return i;
    }

    public static Uri getPickVideoIntentResultData(Intent data) throws UriNotFoundException {
        return getDefaultResultData(data);
    }

    /**
     * The text goes both into EXTRA_TEXT and into sms_body, the extra SMS apps read, so either
     * kind of target gets the message.
     */
    public static Intent getShareToOthersIntent(String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.putExtra("sms_body", message);
        return intent;
    }

    public static Intent getUpdateUrlIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static Intent getVideoCaptureIntent() {
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        return intent;
    }

    /**
     * Same data URI check as the pickers, reached through getPickVideoIntentResultData.
     */
    public static Uri getVideoCaptureIntentResultData(Intent data) throws UriNotFoundException {
        return getPickVideoIntentResultData(data);
    }

    /**
     * addFlags changes originIntent itself and returns it, so the caller's intent gains SINGLE_TOP
     * and CLEAR_TOP. When it is started again, an existing instance of its activity is brought to
     * the top rather than stacked.
     */
    public static void injectOriginIntent(Context context, Intent source, Intent originIntent) {
        source.putExtra("origin", originIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * A package counts as installed when the package lookup succeeds; NameNotFoundException or any
     * other exception returns false.
     */
    public static boolean isAppicationInstalled(String packageName) {
        try {
            Context context = GlobalApplication.getGlobalApplicationContext();
            String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean isIntentAvailable(Context pContext, String pAction) {
        Intent intent = new Intent(pAction);
        return isIntentAvailable(pContext, intent);
    }

    /**
     * Post share content: the title is a string resource filled with the author's display name.
     * For a scrap, the image is its first image URL, and the scrap title becomes the fallback
     * description only when that URL is empty. For other media types the image is the first media
     * thumbnail. The post text is used as the description unless it is empty. imageUrl can end up
     * null, which sendKakaoTalkLink treats as empty.
     */
    private static ShareInfo makeShareInfo(Context context, ActivityModel data) {
        ShareInfo shareInfo = new ShareInfo();
        String name = data.getActor().getDisplayName();
        String title = Phrase.from(context, R.string.message_for_kakaolink_profile_detail).put("name", name).format().toString();
        String description = "";
        ActivityModel.MediaType mediaType = data.getMediaType();
        String url = null;
        if (mediaType == ActivityModel.MediaType.SCRAP) {
            ScrapModel scrapModel = data.getScrap();
            List<ScrapModel.Image> images = scrapModel.getImage();
            if (images != null && !images.isEmpty()) {
                ScrapModel.Image image = images.get(0);
                url = image.getUrl();
            }
            if (StringUtils.isEmpty(url)) {
                description = scrapModel.getTitle();
            }
        } else {
            List<Media> mediaList = data.getMedia();
            if (mediaList != null && !mediaList.isEmpty()) {
                Media media = mediaList.get(0);
                url = media.getThumbnailUrl();
            }
        }

        shareInfo.imageUrl = url;
        shareInfo.permalink = data.getPermalink();
        shareInfo.content = title;
        shareInfo.likeCount = data.getLikeCount();
        shareInfo.commnetCount = data.getCommentCount();
        shareInfo.shareCount = data.getShareCount();
        shareInfo.desc = data.getContent();
        if (StringUtils.isEmpty(shareInfo.desc)) {
            shareInfo.desc = description;
        }
        shareInfo.param = "action=requiredArticle&articleid=" + data.getId();
        return shareInfo;
    }

    /**
     * Maps ShareInfo onto the custom template's named arguments, with the counts as strings;
     * imageUrl is not passed. Failures are only logged and success is ignored, so the caller gets
     * no result.
     */
    public static void sendCustomTemplete(final Context context, ShareInfo shareInfo) {
        Map<String, String> templeteArgs = new HashMap<String, String>();
        templeteArgs.put("title", shareInfo.content);
        templeteArgs.put("desc", shareInfo.desc);

        templeteArgs.put("web_button", context.getString(R.string.label_share_to_web));
        templeteArgs.put("app_button", context.getString(R.string.label_share_to_app));

        templeteArgs.put("android_execution_params", shareInfo.param);
        templeteArgs.put("mobile_web_url", shareInfo.permalink);

        templeteArgs.put("like_count", String.valueOf(shareInfo.likeCount));
        templeteArgs.put("comment_count", String.valueOf(shareInfo.commnetCount));
        templeteArgs.put("shared_count", String.valueOf(shareInfo.shareCount));

        KakaoLinkService.getInstance()
                .sendCustom(
                        context,
                        context.getString(R.string.templete_no_image),
                        templeteArgs, new ResponseCallback<KakaoLinkResponse>() {
                            @Override
                            public void onFailure(ErrorResult errorResult) {
                                Logger.d("errorRe=%s", errorResult.getErrorMessage());
                            }

                            @Override
                            public void onSuccess(KakaoLinkResponse result) {
                            }
                        });
    }

    /**
     * A channel share always uses the feed template, even when the profile has no thumbnail and
     * imageUrl is empty.
     */
    public static void sendKakaoTalkLink(Context context, Profile data, String permalink) {
        sendKakaoTalkLink(context, makeShareInfo(context, data, permalink));
    }

    /**
     * Posts without an image go to the custom template; posts with one use the feed template.
     */
    public static void sendKakaoTalkLink(Context context, ActivityModel data) {
        ShareInfo shareInfo = makeShareInfo(context, data);
        if (StringUtils.isEmpty(shareInfo.imageUrl)) {
            sendCustomTemplete(context, shareInfo);
        } else {
            sendKakaoTalkLink(context, shareInfo);
        }
    }

    /**
     * Builds a feed with a content block (title, image and permalink link), a description that
     * falls back to empty, the like, comment and share counts, and two buttons. The web button
     * opens the permalink, with STORY_FROM_TALK_MESSAGE on its web URL. The app button carries
     * param as Android and iOS execution parameters. Failures are only logged.
     */
    public static void sendKakaoTalkLink(Context context, ShareInfo shareInfo) {
        FeedTemplate params = FeedTemplate
                .newBuilder(ContentObject.newBuilder(StringUtils.isEmpty(shareInfo.content) ? ""
                                : shareInfo.content, shareInfo.imageUrl,
                        LinkObject.newBuilder().setWebUrl(shareInfo.permalink).setMobileWebUrl(shareInfo.permalink).build())
                        .setDescrption(!StringUtils.isEmpty(shareInfo.desc) ? shareInfo.desc : "").build()
                )
                .setSocial(SocialObject.newBuilder().setLikeCount(shareInfo.likeCount)
                                .setCommentCount(shareInfo.commnetCount).setSharedCount(shareInfo.shareCount).build()
                )
                .addButton(new ButtonObject(context.getString(R.string.label_share_to_web), LinkObject.newBuilder()
                                .setWebUrl(shareInfo.permalink + STORY_FROM_TALK_MESSAGE)
                                .setMobileWebUrl(shareInfo.permalink)
                                .build()
                ))
                .addButton(new ButtonObject(context.getString(R.string.label_share_to_app), LinkObject.newBuilder()
                                .setAndroidExecutionParams(shareInfo.param)
                                .setIosExecutionParams(shareInfo.param)
                                .build()
                ))
                .build();
        KakaoLinkService.getInstance().sendDefault(context, params, new ResponseCallback<KakaoLinkResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                Logger.d("error=%s", errorResult);
            }

            @Override
            public void onSuccess(KakaoLinkResponse result) {
            }
        });
    }

    /**
     * Same text as the com.kakao.talk case of the other overload, with no package check.
     */
    public static Intent getKakaoShareIntent(String title, String description) {
        String content = title + " " + description;
        return getShareToOthersIntent(content);
    }

    /**
     * Channel share content. A null profile or an empty display name gets a fixed default message;
     * otherwise a string resource is filled with the name. A null profile also gives an empty
     * image and an empty id in param. The counts stay 0 because nothing sets them here.
     */
    private static ShareInfo makeShareInfo(Context context, Profile data, String permalink) {
        ShareInfo shareInfo = new ShareInfo();
        String content = "스토리 채널을 확인해 보세요.";
        if (data != null && !StringUtils.isEmpty(data.getDisplayName())) {
            String name = data.getDisplayName();
            content = Phrase.from(context, R.string.text_share_channel).put("name", name).format().toString();
        }

        shareInfo.imageUrl = (data != null && data.getProfileThumbnailUrl() != null) ? data.getProfileThumbnailUrl() : "";
        shareInfo.permalink = permalink;
        shareInfo.content = content;
        shareInfo.param = "action=profile&id=" + (data != null ? data.getId() : "") + "&idtype=1";
        return shareInfo;
    }

    /**
     * Copies the origin extra only when it is present, so otherwise theOther keeps what it had; no
     * flags are added.
     */
    public static void transferOriginIntent(Intent source, Intent theOther) {
        if (source.hasExtra("origin")) {
            theOther.putExtra("origin", (Intent) source.getParcelableExtra("origin"));
        }
    }

    /**
     * Same market-then-web fallback as getKakaoTalkMarketIntent, for any package.
     */
    public static Intent getPackageMarketDetailIntent(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(
                "market://details?id=%s", packageName)));
        if (!isIntentAvailable(context, intent)) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", packageName)));
        }
        return intent;
    }

    /**
     * MATCH_DEFAULT_ONLY limits the query to activities accepting CATEGORY_DEFAULT, the ones
     * startActivity can resolve for an implicit intent. A null or empty list returns false.
     */
    public static boolean isIntentAvailable(Context pContext, Intent intent) {
        PackageManager packageManager = pContext.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list == null) {
            return false;
        }
        return list.size() > 0;
    }

    /**
     * True only for an exact match with one of the three com.kakao package names; null input or
     * null activity info gives false.
     */
    public static boolean isKakaoApp(ResolveInfo resolveInfo) {
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            if ("com.kakao.talk".contentEquals(resolveInfo.activityInfo.packageName)) {
                return true;
            }
            if ("com.kakao.story".contentEquals(resolveInfo.activityInfo.packageName)) {
                return true;
            }
            if ("com.kakao.group".contentEquals(resolveInfo.activityInfo.packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The strings default to empty, so the builders get non-null text unless makeShareInfo
     * overwrites them with null. They are package-private, so only this package can fill them.
     */
    public static class ShareInfo {
        String imageUrl = "";
        String permalink = "";
        String content = "";
        String desc = "";
        String param = "";

        public int commnetCount;
        public int likeCount;
        public int shareCount;
    }

    public static class UriNotFoundException extends Exception {
        private static final long serialVersionUID = 1L;

        public UriNotFoundException() {
        }

        public UriNotFoundException(String detailMessage, Exception e) {
            super(detailMessage, e);
        }
    }

}
