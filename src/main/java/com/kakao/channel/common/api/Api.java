/*
 * Builds three Retrofit HTTP clients once, when the class is first loaded, and declares the
 * endpoints each one exposes. The static initializer first composes USER_AGENT from the app
 * version and device model. It then calls build for each service interface with its own OkHttp
 * builder, a Gson converter and a KakaoErrorHandler interceptor, and build takes each base URL
 * from the interface's @Host annotation. getHeaders assembles per-request header values (device
 * info, locale, time zone, carrier, API level, a time-based check token and, when one is stored, a
 * bearer token) for callers to attach. The string constants supply the form-field and query names
 * used in the annotations, so editing one changes the wire format of every endpoint that uses it.
 */
package com.kakao.channel.common.api;

import android.os.Build;
import android.text.TextUtils;

import com.kakao.channel.account.PlusUserModel;
import com.kakao.channel.account.SettingsModel;
import com.kakao.channel.actionlog.ActionLogData;
import com.kakao.channel.anteroom.AnteroomModel;
import com.kakao.channel.article.AbuseReportCategoryItemModel;
import com.kakao.channel.article.CategoryItemModel;
import com.kakao.channel.article.ShareModel;
import com.kakao.channel.common.account.AccountModel;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.CompositeStringKeySet;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.log.IULog;
import com.kakao.channel.common.model.ChannelManagerProfileModel;
import com.kakao.channel.common.model.Hardware;
import com.kakao.channel.common.model.HashTagSuggestionModel;
import com.kakao.channel.common.model.Member;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.model.SettingsActivityModel;
import com.kakao.channel.common.model.StoryFriendProfileModel;
import com.kakao.channel.common.notification.NewCountModel;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.common.push.PushManager;
import com.kakao.channel.createchannel.ChannelCreatedModel;
import com.kakao.channel.createchannel.GeneralValidationCheckResult;
import com.kakao.channel.followers.AbuseReportResultModel;
import com.kakao.channel.followers.BlockUserResultModel;
import com.kakao.channel.followers.BlockedUsersModel;
import com.kakao.channel.followers.RecentFollowersModel;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.ChannelHomeFragment;
import com.kakao.channel.home.CommentModel;
import com.kakao.channel.home.LikeModel;
import com.kakao.channel.home.PlusScheduledActivityModel;
import com.kakao.channel.home.ProfileHomeModel;
import com.kakao.channel.home.init.AppInitialDataModel;
import com.kakao.channel.info.BizInfoModel;
import com.kakao.channel.info.Call2ActionModel;
import com.kakao.channel.info.NameSearchResultModel;
import com.kakao.channel.info.SettingsProfileModel;
import com.kakao.channel.info.coupon.FollowFeedCouponModel;
import com.kakao.channel.login.EmailValidationActivity;
import com.kakao.channel.login.register.AgreementModel;
import com.kakao.channel.login.register.CheckNameResponseModel;
import com.kakao.channel.login.register.SmsTokenResponse;
import com.kakao.channel.notification.NotificationsModel;
import com.kakao.channel.setting.SettingsPushModel;
import com.kakao.channel.setting.version.VersionInfo;
import com.kakao.channel.stat.model.DetailedStatModel;
import com.kakao.digital_item.utils.MD5;
import com.kakao.itemstore.data.CategoryItemList;
import com.kakao.itemstore.data.ItemDetailInfo;
import com.kakao.itemstore.data.MyItemList;
import com.kakao.itemstore.data.ResourceInfo;
import com.kakao.itemstore.data.TabItemList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * Static holder; nothing here is instance state, so the services and USER_AGENT are shared
 * process-wide once the class initializer has run.
 */
public class Api {

    /**
     * Assigned once in the static block and read by getHeaders on every call; it is not final, so
     * a later reassignment changes the User-Agent of every header map built afterwards.
     */
    public static String USER_AGENT;
    /**
     * Main JSON client for account, profile, activity, comment, follower and settings endpoints;
     * its logging level is BODY, so full request and response bodies reach the HTTP logger.
     */
    public static final ChannelService CHANNEL_SERVICE;
    /**
     * Client for the item-store endpoints; it uses the same host annotation value as
     * ChannelService but a separate OkHttp client that logs headers only.
     */
    public static final DigitalItemService DIGITAL_ITEM_SERVICE;
    /**
     * Streaming download client; unlike the other two it is built with its own callback executor.
     */
    public static final DownloadService DOWNLOAD_SERVICE;

    /**
     * Used only as an input to the digest in getTokenForCheckingAbusing; it is mixed into the hash
     * and is not itself appended to the token.
     */
    private static final String SECRET = "YOUR_SECRET";
    /**
     * Written both into the visible token prefix and into the hashed input, so the value checked
     * by the server and the value hashed must match.
     */
    private static final String VS_VERSION = "001";
    /**
     * Separates the plain "seconds + version" prefix from the sampled digest characters in the
     * check token.
     */
    private static final String DELIMITER = "|";

    /**
     * Sent as the X_Kakao_ApiLevel header value by getHeaders on every request map.
     */
    public static final String API_LEVEL = "41";

    public static final String CODE = "code";
    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";
    public static final String PASSWORD = "password";
    public static final String VALIDATE_ONLY = "validate_only";
    public static final String WITH = "with";
    public static final String SINCE = "since";
    public static final String START = "start";
    public static final String COUNT = "count";
    public static final String LPP = "lpp";
    public static final String SITE_URL = "site_url";
    public static final String ADDRESS = "address";
    public static final String NOTE = "notes";
    public static final String CONFIRM_TOKEN = "confirm_token";
    public static final String CATEGORY_ID = "category_id";
    public static final String KEYWORD = "keyword";
    public static final String STATUS_MESSAGE = "status_message";
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String FORMAT = "format";
    public static final String LINK = "link";
    public static final String TEL = "tel";
    public static final String DESCRIPTION = "description";
    public static final String ACTIVITY_TITLE = "activity_title";
    public static final String CONTENT = "content";
    public static final String DECORATORS = "decorators";
    public static final String TEXT = "text";
    public static final String OS = "os";
    public static final String FRIEND_PROFILE_ID = "friend_profile_id";
    public static final String COMMENT_ID = "comment_id";
    public static final String NOTIFIABLE_ID = "notifiable_id";
    public static final String ORIGINAL_TEXT = "original_text";
    public static final String CATEGORY = "category";
    public static final String ABUSER_PROFILE_ID = "abuser_profile_id";
    public static final String BIZ_NAME = "biz_name";
    public static final String MASTER_NAME = "master_name";
    public static final String OWNER_NAME = "owner_name";
    public static final String BIZ_NUMBER = "biz_number";
    public static final String SELLER_TYPE = "seller_type";
    public static final String REPORT_NO = "report_no";
    public static final String AGREEMENT = "agreement";
    public static final String AGREEMENT_OUTLINK = "agreement_outlink";
    public static final String TERMS_AGREEMENT = "terms_agreement";
    public static final String PRIVACY_AGREEMENT = "privacy_agreement";
    public static final String POST_AT = "post_at";
    public static final String NOTICE_SINCE = "notice_since";
    public static final String VERSION = "version";
    public static final String OBJECT = "object";
    public static final String PROFILE_IMAGE_TYPE = "profile_image_type";
    public static final String BLOCKED_PROFILE_ID = "blocked_profile_id";
    public static final String ACTIVITY_ID = "activity_id";
    public static final String LIKE_ID = "like_id";
    public static final String STORY_ID = "story_id";
    /**
     * These two use camelCase while most names use snake_case; they are sent verbatim as the query
     * names of the follower paging cursor in getChannelFollowers.
     */
    public static final String LAST_PROFILE_ID = "lastProfileId";
    public static final String LAST_CREATED_AT = "lastCreatedAt";
    public static final String ORDER = "order";
    public static final String LANG = "lang";
    public static final String MEMBER_ID = "member_id";
    /**
     * Bracketed names are sent as literal form-field names, letting the server group the iOS and
     * Android link pairs posted by postCall2Action.
     */
    public static final String IOS_EXE = "ios[action_url]";
    public static final String IOS_INSTALL = "ios[install_url]";
    public static final String ANDROID_EXE = "android[action_url]";
    public static final String ANDROID_INSTALL = "android[install_url]";
    public static final String SCRAP_CONTENT = "scrap_content";
    public static final String URL = "url";
    public static final String COUPON_ID = "coupon_id";
    public static final String PROFILE_ID = "profile_id";
    public static final String IMAGE_INDEX = "image_index";
    public static final String IMAGE_PATH = "image_path";
    public static final String SEARCHABLE = "searchable";
    public static final String PROFILE_URI = "profile_uri";
    public static final String PLUS_NAME = "plus_name";
    public static final String PLUS_ID = "plus_id";
    public static final String ACTIVE = "active";
    public static final String INVITEE_ID = "invitee_id";
    public static final String INVITATION_SINCE = "invitation_since";
    public static final String TAG = "tag";
    public static final String MEDIA_TYPE = "media_type";
    /**
     * The trailing [] is part of the field name; with a String[] argument Retrofit emits one
     * media_path[] pair per element, in array order, and the captions array is sent the same way.
     */
    public static final String MEDIA_PATH_ARRAY = "media_path[]";
    public static final String MEDIA_CAPTION = "caption[]";
    public static final String FEED_SINCE = "feed_since";

    static {
        // The first statement of the static block, so it depends on GlobalApplication's context
        // already existing; if Api is touched before that context is set, the class initializer
        // fails and Api stays unusable for the rest of the process.
        USER_AGENT = "KAKAOCHANNEL/" + GlobalApplication.getGlobalApplicationContext().getVersionName() + "_"
                + GlobalApplication.getGlobalApplicationContext().getVersionCode() + " Android/" + Build.VERSION.RELEASE
                + " " + Build.MODEL;

        // Each service gets a fresh ServiceClientProvider builder and a fresh KakaoErrorHandler,
        // so the interceptor de-duplication in build finds nothing to skip here and every client
        // gets exactly one handler.
        CHANNEL_SERVICE = build(ChannelService.class,
                new ServiceClientProvider().addLogging(HttpLoggingInterceptor.Level.BODY).getBuilder(),
                GsonConverterFactory.create(new GsonModule().provideGson()), new KakaoErrorHandler());

        // Same converter setup as the channel client but logs HEADERS only, which keeps item-store
        // response bodies out of the log.
        DIGITAL_ITEM_SERVICE = build(DigitalItemService.class,
                new ServiceClientProvider().addLogging(HttpLoggingInterceptor.Level.HEADERS).getBuilder(),
                GsonConverterFactory.create(new GsonModule().provideGson()), new KakaoErrorHandler());

        // The five-argument build overload installs a cached thread pool as Retrofit's callback
        // executor, so enqueued download callbacks run on pool threads rather than Retrofit's
        // default Android main-thread executor; callers must switch threads themselves before
        // touching UI.
        DOWNLOAD_SERVICE = build(DownloadService.class,
                new ServiceClientProvider().addLogging(HttpLoggingInterceptor.Level.HEADERS).getBuilder(),
                GsonConverterFactory.create(new GsonModule().provideGson()), new KakaoErrorHandler(),
                Executors.newCachedThreadPool());
    }

    /**
     * Produces the X_Kakao_VC value: a readable prefix of current epoch seconds, VS_VERSION and
     * the delimiter, followed by characters sampled from a double MD5 of seconds, version and
     * SECRET. Because only whole seconds are used, two calls within the same second return the
     * same token.
     */
    private static String getTokenForCheckingAbusing() {
        // Truncates milliseconds to whole seconds; for example 1000999 ms becomes 1000, which then
        // opens the buffer as "1000".
        long time = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(time);
        stringBuffer.append(VS_VERSION);
        stringBuffer.append(DELIMITER);

        // The long is concatenated as decimal text before hashing; with time 1000 the hashed input
        // begins "1000001" and continues with SECRET, while the buffer already holds "1000001|".
        String digest = MD5.toMD5StringUsingString(time + VS_VERSION + SECRET);
        // The hex string from the first pass is hashed again, so the sampled characters come from
        // the second digest only.
        digest = MD5.toMD5StringUsingString(digest);
        final int length = digest.length();
        // Starting at index 3 and stepping by 4 takes characters 3, 7, 11, and so on; if the
        // digest is a 32-character hex string that yields 8 characters, giving a token such as
        // "1000001|" plus those 8.
        for (int i = 3; i < length; i += 4) {
            stringBuffer.append(digest.charAt(i));
        }

        return stringBuffer.toString();
    }

    /**
     * Convenience overload for JSON endpoints; delegates with the Accept header set to
     * application/json.
     */
    public static Map<String, String> getHeaders() {
        return getHeaders("application/json");
    }

    /**
     * Returns a new mutable map on each call, with the device, locale and carrier values and the
     * check token read at call time; a map built early and reused later carries a stale timestamp
     * token.
     */
    public static Map<String, String> getHeaders(String accept) {
        Map<String, String> headerMap = new HashMap<>();

        // The device UUID and the push token are fetched on each call, so a token refreshed
        // between calls appears in the next map without any cache to clear.
        String uniqueKey = Hardware.getInstance().getDeviceUUID();
        String token = PushManager.getInstance().getFcmToken();

        // Packs platform, device UUID and push token into one value separated by colon and
        // semicolons; if getFcmToken returns null, Java string concatenation writes the literal
        // text null in its place.
        headerMap.put(CompositeStringKeySet.X_kakao_DeviceInfo, "Android:" + uniqueKey + ";gcm;" + token);
        headerMap.put("User-Agent", USER_AGENT);
        // Asks the server to close the connection after each response instead of keeping it alive
        // for reuse.
        headerMap.put("Connection", "Close");
        headerMap.put(StringKeySet.Accept, accept);
        headerMap.put(CompositeStringKeySet.Accept_Language, Hardware.getInstance().getLanguage());
        // The time-zone value is turned into text with String.valueOf, so whatever numeric form
        // getTimeZone returns is sent as its decimal string.
        headerMap.put(CompositeStringKeySet.X_kakao_TZOffset, String.valueOf(Hardware.getInstance().getTimeZone()));
        headerMap.put(CompositeStringKeySet.X_Kakao_MCCMNC, Hardware.getInstance().getUSIMOperator());
        headerMap.put(CompositeStringKeySet.X_Kakao_ApiLevel, API_LEVEL);
        // Generated freshly here, so each map gets a token stamped with the second in which
        // getHeaders ran.
        headerMap.put(CompositeStringKeySet.X_Kakao_VC, getTokenForCheckingAbusing());

        // TextUtils.isEmpty is true for both null and "", so a logged-out user yields a map with
        // no Authorization entry at all rather than an empty bearer value.
        String accessToken = AccountPreference.getInstance().getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            headerMap.put(StringKeySet.Authorization, "Bearer " + accessToken);
        }

        return headerMap;
    }

    /**
     * Overload used for the JSON services; passing a null executor makes the five-argument version
     * leave Retrofit's default callback executor in place.
     */
    public static <T> T build(Class<T> serviceClass, OkHttpClient.Builder clientBuilder, Converter.Factory factory,
            Interceptor interceptor) {
        return build(serviceClass, clientBuilder, factory, interceptor, null);
    }

    public static <T> T build(Class<T> serviceClass, OkHttpClient.Builder clientBuilder, Converter.Factory factory,
            Interceptor interceptor, Executor executor) {
        // 인터셉터가 없는 경우에만 넣어주도록 한다. 이미 있는 경우도 각각 존재하도록 넣어주면 두번 이상 호출될 수 있음.
        if (!clientBuilder.interceptors().contains(interceptor)) {
            // contains relies on the interceptor's equals, so a different instance that does not
            // compare equal is still added even if it does the same work.
            clientBuilder.addInterceptor(interceptor);
        }

        // getAnnotation returns null when the interface lacks @Host, and calling value() on it
        // throws NullPointerException, so each service class passed here must carry @Host. Every
        // endpoint path below starts with a slash, so Retrofit resolves it against the host root.
        Retrofit.Builder builder = new Retrofit.Builder().addConverterFactory(factory)
                .client(clientBuilder.build()).baseUrl(serviceClass.getAnnotation(Host.class).value());
        // Only a non-null executor replaces Retrofit's default; the null from the four-argument
        // overload keeps main-thread delivery of callbacks.
        if (executor != null) {
            builder.callbackExecutor(executor);
        }

        // create returns a dynamic proxy implementing the interface; Retrofit parses each method's
        // annotations on its first call, so a malformed annotation shows up as an exception at
        // that call, not here.
        return builder.build().create(serviceClass);
    }

    /**
     * Base host for file downloads, used by DOWNLOAD_SERVICE.
     */
    @Host("https://item-cdn.example")
    public interface DownloadService {
        @GET("/dw/{name}")
        @Streaming
        Call<ResponseBody> download(@Path("name") String url);
    }

    /**
     * Item-store endpoints; they share the channel host value but go through a client that logs
     * headers only.
     */
    @Host("https://channel-api.example")
    public interface DigitalItemService {
        /**
         * The whole form body comes from the caller's map; Retrofit rejects a map containing a
         * null key or value with IllegalArgumentException.
         */
        @FormUrlEncoded
        @POST("/store/check_tab")
        Call<TabItemList> getTabItemList(@FieldMap Map<String, String> params);

        /**
         * Paging values are path segments rather than query parameters, so both must be supplied;
         * start and count are written as decimal segments.
         */
        @GET("/store/emoticons/{start}/{count}")
        Call<CategoryItemList> getEmoticonList(@Path("start") int start, @Path("count") int count);

        @GET("/store/emoticon/{id}")
        Call<ItemDetailInfo> getEmoticonDetailInfo(@Path("id") String id);

        /**
         * Takes no parameters, so which items are returned can depend only on request headers and
         * on the request path.
         */
        @GET("/store/emoticons/my_items")
        Call<MyItemList> getMyItemList();

        @GET("/store/resources/{id}")
        Call<ResourceInfo> getResourceInfo(@Path("id") String id);

        /**
         * Void response: Retrofit discards the body, and success is judged only from the HTTP
         * status.
         */
        @GET("/store/free/{id}")
        Call<Void> freeItem(@Path("id") String id);
    }

    /**
     * Main API surface; most endpoints take a numeric profile id as a path segment and post
     * form-encoded fields named by the constants above.
     */
    @Host("https://channel-api.example")
    public interface ChannelService {
        /**
         * The model type is nested in EmailValidationActivity, so changes to that class's inner
         * model affect the parsing of this response.
         */
        @GET("/sp/settings/account/email")
        Call<EmailValidationActivity.EmailModel> getEmailAddress();

        // 인증 메일 발송
        @POST("/sp/settings/account/send_verify_email")
        Call<Void> sendVerificationEmail();

        @GET("/sp/settings/user")
        Call<PlusUserModel> getUserInfo();

        @GET("/sp/settings/personal_profile")
        Call<AccountModel> getAccount();

        @GET("/sp/agreement")
        Call<AgreementModel> getAgreement();

        /**
         * Void call; any local token clearing is left to the caller.
         */
        @POST("/sp/logout")
        Call<Void> logout();

        // SMS 인증
        @FormUrlEncoded
        @POST("/sp/sms_token")
        Call<SmsTokenResponse> requestSmsToken(@Field(PHONE) String phone);

        // 약관 동의
        @FormUrlEncoded
        @POST("/sp/agreement")
        Call<Void> postAgreement(@Field(TERMS_AGREEMENT) boolean termsAgreement,
                                 @Field(PRIVACY_AGREEMENT) boolean privacyAgreement);

        /**
         * All three query values go into the URL; Retrofit leaves out a query parameter whose
         * argument is null.
         */
        @GET("/check/app_token")
        Call<Void> checkAppToken(@Query("puid") String puid, @Query("msgType") String msgType, @Query("status") String status);

        // 사용자 설정 정보 - 이름 체크
        @GET("/sp/users/name/check")
        Call<CheckNameResponseModel> checkUserName(@Query("name") String name);

        // 사용자 설정 정보 - 번호 체크
        @GET("/sp/sms_token/phone/check")
        Call<CheckNameResponseModel> checkPhoneNumber(@Query("phone") String phone);

        /**
         * Phone change carries the SMS code as the code field; the code is expected to come from a
         * prior requestSmsToken flow.
         */
        @FormUrlEncoded
        @PUT("/sp/settings/user/phone")
        Call<PlusUserModel> putUserPhone(@Field(PHONE) String phone, @Field(CODE) String authCode);

        @FormUrlEncoded
        @PUT("/sp/settings/user/secondary_phone")
        Call<PlusUserModel> putUserExtraPhoneInfo(@Field(PHONE) String phone);

        @FormUrlEncoded
        @PUT("/sp/settings/user/secondary_email")
        Call<PlusUserModel> putUserExtraMailInfo(@Field(EMAIL) String email);

        /**
         * A null phone or email argument is left out of the form body by Retrofit, so either one
         * can be updated alone.
         */
        @FormUrlEncoded
        @PUT("/sp/settings/user/extra")
        Call<PlusUserModel> putUserInfo(@Field(PHONE) String phone, @Field(EMAIL) String email);

        /**
         * Sign-up posts name, phone and the SMS code together in a single form request.
         */
        @FormUrlEncoded
        @POST("/sp/users")
        Call<Void> signup(@Field(NAME) String name, @Field(PHONE) String phone, @Field(CODE) String code);

        // Channel stat
        @GET("/sp/profiles/{profile_id}/chart/summary")
        Call<DetailedStatModel> getStat(@Path("profile_id") long profileId);

        /**
         * statType is inserted as a path segment, while from and to are optional query bounds that
         * Retrofit omits when null.
         */
        @GET("/sp/profiles/{profile_id}/chart/{statType}")
        Call<DetailedStatModel> getStatByType(@Path("profile_id") long profileId, @Path("statType") String statType,
                                              @Query("from") String from,
                                              @Query("to") String to);

        /**
         * Same path and parameters as getStatByType with a download suffix; the response body is
         * discarded as Void.
         */
        @GET("/sp/profiles/{profile_id}/chart/{statType}/download")
        Call<Void> downloadStatByType(@Path("profile_id") long profileId, @Path("statType") String statType,
                                      @Query("from") String from,
                                      @Query("to") String to);

        // 플친명 - 중복 체크
        @POST("/sp/profiles/name/search")
        @FormUrlEncoded
        Call<NameSearchResultModel> postSearchChannelName(@Field(NAME) String name);
        // 카카오스토리 아이디 - 중복 체크
        @GET("/sp/settings/profile/story_id/check")
        Call<GeneralValidationCheckResult> getStoryIdCheck(@Query(STORY_ID) String story_id);
        // 카카오스토리 아이디 - 검색 허용 설정
        @PUT("/sp/settings/profiles/{profile_id}/story_id")
        @FormUrlEncoded
        Call<SettingsProfileModel> putStoryIdSearchability(@Path("profile_id") long profile_id, @Field(SEARCHABLE) boolean searchable);
        // 프로필 - 프로필 키워드 중복 체크
        @GET("/sp/settings/profile/keyword/check")
        Call<GeneralValidationCheckResult> getChannelKeywordCheck(@Query(KEYWORD) String keyword);
        // 플러스 친구 만들기
        @POST("/sp/profiles")
        @FormUrlEncoded
        Call<ChannelCreatedModel> createChannel(@Field(VALIDATE_ONLY) boolean validateOnly,
                                                @Field(PROFILE_URI) String profileUri,
                                                @Field(PLUS_NAME) String masterName,
                                                @Field(STATUS_MESSAGE) String statusMessage,
                                                @Field(CATEGORY_ID) int categoryId,
                                                @Field(KEYWORD) String[] keyword);


        // 플러스친구 프로필 이미지 변경
        @PUT("/sp/settings/profiles/{profile_id}/image/{profile_image_type}")
        @FormUrlEncoded
        Call<Profile> putProfileImage(@Path("profile_id") long profile_id,
                                      @Path("profile_image_type") String profileImageType,
                                      @Field(IMAGE_PATH) String image_path);

        // 배경 이미지 설정
        @PUT("/sp/settings/profiles/{profile_id}/image/background")
        @FormUrlEncoded
        Call<Profile> putProfileBackgroundImageWithImagePath(@Path("profile_id") long profile_id,
                                                             @Field(ACTIVITY_ID) String activityId,
                                                             @Field(IMAGE_INDEX) long imageIndex);

        // 즐겨찾기 (Pin) - 공개 소식
        @PUT("/sp/profiles/{profile_id}/activities/{activity_id}/pin")
        Call<Void> putPin(@Path("profile_id") long profile_id, @Path("activity_id") String activity_id);

        // 즐겨찾기 (Unpin) - 공개 소식
        @DELETE("/sp/profiles/{profile_id}/activities/{activity_id}/pin")
        Call<Void> deletePin(@Path("profile_id") long profile_id, @Path("activity_id") String activity_id);

        // 즐겨찾기 (Pin) - 홈채널
        @POST("/sp/settings/profiles/{profile_id}/pin")
        Call<Void> postPinChannel(@Path("profile_id") String profileId);

        // 즐겨찾기 (Unpin) - 홈채널
        @DELETE("/sp/settings/profiles/{profile_id}/pin")
        Call<Void> deletePinChannel(@Path("profile_id") String profileId);

        // 플러스친구 카테고리 설정
        @PUT("/sp/settings/profiles/{profile_id}/category")
        @FormUrlEncoded
        Call<SettingsProfileModel> putCategory(@Path("profile_id") long profile_id,
                                               @Field("category_id") int category_id);

        // 플러스친구 키워드 설정
        @PUT("/sp/settings/profiles/{profile_id}/keywords")
        @FormUrlEncoded
        Call<Void> putSettingsChangeChannelKeywords(@Path("profile_id") long profile_id,
                                                    @Field(KEYWORD) String[] keywordArray);

        // 플러스친구 상태메시지 설정
        @PUT("/sp/settings/profiles/{profile_id}/status_message")
        @FormUrlEncoded
        Call<SettingsProfileModel> putSettingsChangeChannelStatusMessage(@Path("profile_id") long profile_id,
                                                                         @Field("status_message") String status_message);

        // 플러스친구 홈 관련 정보 호출
        @GET("/sp/settings/profiles/{id}")
        Call<SettingsProfileModel> getProfileForSettings(@Path(ID) long id);

        /**
         * Loads the per-profile activity settings, separate from the profile settings loaded by
         * getProfileForSettings.
         */
        @GET("/sp/settings/profiles/{profile_id}/activity")
        Call<SettingsActivityModel> getSettingsActivity(@Path("profile_id") long profile_id);

        /**
         * encoded = true makes Retrofit insert the with value verbatim, so the caller must already
         * have percent-encoded any reserved characters; a raw & or space would corrupt the query.
         */
        @GET("/sp/profiles/{id}")
        Call<ProfileHomeModel> getProfile(@Path("id") long id, @Query(value = "with", encoded = true) String withPermissionModel);

        // 플러스친구명 설정
        @POST("/sp/settings/profiles/{profile_id}/name")
        @FormUrlEncoded
        Call<NormalApiResultModel> postSettingsChangeChannelName(@Path("profile_id") long profile_id,
                                                                 @Field("name") String name);

        // 플러스친구 노트 설정
        @PUT("/sp/settings/profiles/{profile_id}/notes")
        @FormUrlEncoded
        Call<Void> putSettingsChangeChannelNote(@Path("profile_id") long profile_id,
                                                @Field(SITE_URL) String site_url, @Field(PHONE) String phone, @Field(EMAIL) String email, @Field(NOTE) String notes);

        /**
         * Void call; only the HTTP status carries the answer.
         */
        @GET("/sp/profiles/email_required")
        Call<Void> emailRequired();

        // 플러스친구 화면 - 소식가져오기
        @GET("/sp/profiles/{id}/activities")
        Call<List<ActivityModel>> getFeed(@Path(ID) long id,
                                          @Query(SINCE) String since,
                                          @Query(LPP) int lpp,
                                          @Query(MEDIA_TYPE) String mediaType);

        /**
         * Overload without the page size; the request omits lpp and the server's default applies.
         * As with the other overload, a null since is dropped from the query, which fetches the
         * first page.
         */
        @GET("/sp/profiles/{id}/activities")
        Call<List<ActivityModel>> getFeed(@Path(ID) long id,
                                          @Query(SINCE) String since,
                                          @Query(MEDIA_TYPE) String mediaType);
        /**
         * Accepts a pending invitation; postAcceptInvitation below targets the same path and
         * method.
         */
        @POST("/sp/profiles/{id}/members/invite/accept")
        Call<Void> acceptInvitation(@Path(ID) String id);

        /**
         * Defers the invitation without accepting or denying; the profile id here is a String path
         * value.
         */
        @POST("/sp/profiles/{id}/members/invite/defer")
        Call<Void> postponeInvitation(@Path(ID) String id);

        // 공개 소식 읽기
        @GET("/sp/profiles/{profile_id}/activities/{id}")
        Call<ActivityModel> getActivity(@Path(PROFILE_ID) String profile_id, @Path(ID) String id);

        // 초대 목록
        @GET("/sp/invitations")
        Call<List<Member>> getInvitations();

        /**
         * Member list not scoped to one profile, unlike getChannelMembers, which takes a profile
         * id.
         */
        @GET("/sp/members")
        Call<List<Member>> getMembers();

        // 채널 매니저 목록
        @GET("/sp/profiles/{profile_id}/members")
        Call<List<Member>> getChannelMembers(@Path(PROFILE_ID) long profile_id);

        /**
         * Full notification list; getNotificationsNewCount returns only counts.
         */
        @GET("/sp/notifications")
        Call<NotificationsModel> getNotifications();

        /**
         * Same path as getProfile but with no with query, so the server returns its default
         * projection.
         */
        @GET("/sp/profiles/{id}")
        Call<ProfileHomeModel> getProfileHome(@Path("id") long id);

        /**
         * Parameterless GET; the result depends only on request headers and the path.
         */
        @GET("/sp/anteroom")
        Call<AnteroomModel> getAnteroom();

        /**
         * Validates a title on the server only; the Void response means the result is read from
         * the HTTP status.
         */
        @FormUrlEncoded
        @POST("/sp/settings/validation/title")
        Call<Void> titleValidation(@Field(ACTIVITY_TITLE) String activityTitle);

        // 홈 채널 공개소식 포스트작성 -> 테스트 -> 포스트 수정
        @PUT("/sp/profiles/{profile_id}/activities/{activity_id}/content")
        @FormUrlEncoded
        Call<ActivityModel> putActivityContent(@Path(PROFILE_ID) long profile_id, @Path("activity_id") String activity_id,
                                               @Field(ACTIVITY_TITLE) String activityTitle,
                                               @Field(CONTENT) String content, @Field("media_path[]") String[] mediaPaths,
                                               @Field("caption[]") String[] captions);

        // 홈 채널 공개소식 포스트작성
        @FormUrlEncoded
        @POST("/sp/profiles/{profile_id}/activities")
        Call<ActivityModel> postArticle(@Path(PROFILE_ID) long profile_id,
                                        @FieldMap Map<String, String> fields,
                                        @Field(MEDIA_PATH_ARRAY) String[] mediaPaths,
                                        @Field(MEDIA_CAPTION) String[] captions);

        /**
         * inviteeId is an int while most profile ids here are long, so an invitee id above
         * Integer.MAX_VALUE cannot be passed.
         */
        @FormUrlEncoded
        @POST("/sp/profiles/{profile_id}/members/invite")
        Call<Void> postInviteMember(@Path(PROFILE_ID) long profile_id, @Field(INVITEE_ID) int inviteeId);

        // 홈채널 공개소식 관리 -> 삭제
        @DELETE("/sp/profiles/{profile_id}/activities/{activity_id}")
        Call<Void> deleteActivity(@Path(PROFILE_ID) long profile_id, @Path(ACTIVITY_ID) String activity_id);

        // 홈 채널 공개소식 관리 -> 좋아요 목록 -> 삭제
        @DELETE("/sp/profiles/{profile_id}/activities/{activity_id}/like")
        Call<Void> deleteLike(@Path(PROFILE_ID) long profileId, @Path(ACTIVITY_ID) String activityId, @Query(ID) long likeId);

        // 홈채널 공개소식 관리 -> 좋아요 목록
        @GET("/sp/profiles/{profile_id}/activities/{id}/likes")
        Call<List<LikeModel>> getLikes(@Path(PROFILE_ID) long profile_id, @Path(ID) String id, @Query(SINCE) Long since);

        // 홈채널 공개소식 관리 -> 공유 목록 보기
        @GET("/sp/profiles/{profile_id}/activities/{id}/shares")
        Call<List<ShareModel>> getShares(@Path(PROFILE_ID) long profile_id, @Path(ID) String id, @Query(SINCE) long since);

        // 홈채널 공개소식 관리 -> 공감 목록 보기
        @GET("/sp/profiles/{profile_id}/activities/{id}/sympathies")
        Call<List<ShareModel>> getSympathies(@Path(PROFILE_ID) long profile_id, @Path(ID) String id, @Query(SINCE) long since);

        // 홈채널 공개소식 관리 -> 댓글 목록
        @GET("/sp/profiles/{profile_id}/activities/{id}/comments")
        Call<List<CommentModel>> getFirstComments(@Path(PROFILE_ID) long profile_id,
                                                  @Path(ID) String id,
                                                  @Query(ORDER) String order);

        /**
         * Later pages of comments: unlike getFirstComments, since is a primitive long and is
         * always sent, so it needs a real cursor value.
         */
        @GET("/sp/profiles/{profile_id}/activities/{id}/comments")
        Call<List<CommentModel>> getComments(@Path(PROFILE_ID) long profile_id, @Path(ID) String id, @Query(SINCE) long since, @Query(ORDER) String order);

        /**
         * Returns the parent ActivityModel rather than the new comment, so a caller refreshes the
         * activity as a whole after posting.
         */
        @FormUrlEncoded
        @POST("/sp/profiles/{profile_id}/activities/{id}/comments")
        Call<ActivityModel> postComment(@Path(PROFILE_ID) long profileId, @Path(ID) String activityId,
                                        @Field(TEXT) String text, @Field(DECORATORS) String decorators);

        // 홈채널 최초 조회
        @GET("/sp/app/init_data")
        Call<AppInitialDataModel> getAppInitialData();

        /**
         * Null String arguments are dropped from the form body by Retrofit, while sellerType and
         * agreement are primitives and are always sent.
         */
        @FormUrlEncoded
        @POST("/sp/settings/profiles/{profile_id}/biz_info")
        Call<Void> postBizInfo(@Path(PROFILE_ID) long profile_id,
                               @Field(BIZ_NAME) String bizName,
                               @Field(OWNER_NAME) String ownerName,
                               @Field(ADDRESS) String address,
                               @Field(PHONE) String phone,
                               @Field(EMAIL) String email,
                               @Field(BIZ_NUMBER) String bizNumber,
                               @Field(SELLER_TYPE) int sellerType,
                               @Field(REPORT_NO) String reportNo,
                               @Field(AGREEMENT) boolean agreement,
                               @Field(AGREEMENT_OUTLINK) String agreementOutlink);

        /**
         * Removes the business info; pairs with postBizInfo and getBizInfo on the same path.
         */
        @DELETE("/sp/settings/profiles/{profile_id}/biz_info")
        Call<Void> deleteBizInfo(@Path(PROFILE_ID) long profile_id);

        @GET("/sp/settings/profiles/{profile_id}/biz_info")
        Call<BizInfoModel> getBizInfo(@Path(PROFILE_ID) long profile_id);

        /**
         * Reads the call-to-action button settings that postCall2Action writes and
         * deleteCall2Action removes.
         */
        @GET("/sp/settings/profiles/{profile_id}/call2action")
        Call<Call2ActionModel> getCall2Action(@Path(PROFILE_ID) long profile_id);

        /**
         * Platform link fields for iOS and Android go out under the bracketed names; any argument
         * passed as null is omitted, so one call can set only the links relevant to the chosen
         * type.
         */
        @FormUrlEncoded
        @POST("/sp/settings/profiles/{profile_id}/call2action")
        Call<Void> postCall2Action(@Path(PROFILE_ID) long profile_id,
                                   @Field(TYPE) String type,
                                   @Field(FORMAT) String format,
                                   @Field(LINK) String link,
                                   @Field(ANDROID_EXE) String androidExe,
                                   @Field(ANDROID_INSTALL) String androidInstall,
                                   @Field(IOS_EXE) String iosExe,
                                   @Field(IOS_INSTALL) String iosInstall,
                                   @Field(TEL) String tel);

        /**
         * DELETE on the same path used by getCall2Action and postCall2Action.
         */
        @DELETE("/sp/settings/profiles/{profile_id}/call2action")
        Call<Void> deleteCall2Action(@Path(PROFILE_ID) long profile_id);

        // 플러스 친구 삭제
        @DELETE("/sp/profiles/{profile_id}")
        Call<Void> deleteProfile(@Path(PROFILE_ID) long profile_id, @Header("X-Kakao-Confirm-Token") String token);

        // 카테고리 리스트
        @GET("/sp/categories/{id}")
        Call<List<CategoryItemModel>> getCategories(@Path(ID) long id);

        // 나의 친구
        @GET("/friends_to_recommend_story_channel/{profile_id}")
        Call<List<StoryFriendProfileModel>> getFriendsForFollower(@Path(PROFILE_ID) long profile_id);

        // 홈채널 구독자 초대
        @FormUrlEncoded
        @POST("/sp/profiles/{profile_id}/followers/invite")
        Call<Void> postInviteFollower(@Path(PROFILE_ID) long profile_id,
                                      @Field(FRIEND_PROFILE_ID) int friend_id);

        // 홈채널 최근구독자
        @GET("/sp/profiles/{profile_id}/followers")
        Call<RecentFollowersModel> getChannelFollowers(@Path(PROFILE_ID) long profile_id,
                                                       @Query(LAST_CREATED_AT) long last_created_at,
                                                       @Query(LAST_PROFILE_ID) Long last_profile_id);

        // 홈채널 구독자 차단
        @FormUrlEncoded
        @POST("/sp/profiles/{profile_id}/blocked_users")
        Call<BlockUserResultModel> postBlockUser(@Path(PROFILE_ID) long profile_id,
                                                 @Field(BLOCKED_PROFILE_ID) long blocked_profile_id,
                                                 @Field(CATEGORY) int category);

        // 홈채널 구독자 차단
        @FormUrlEncoded
        @POST("/sp/profiles/{profile_id}/blocked_users")
        Call<BlockUserResultModel> postBlockComment(@Path(PROFILE_ID) long profile_id,
                                                    @Field(BLOCKED_PROFILE_ID) long blocked_profile_id,
                                                    @Field(ACTIVITY_ID) String activity_id,
                                                    @Field(COMMENT_ID) Long comment_id,
                                                    @Field(LIKE_ID) Long like_id,
                                                    @Field(CATEGORY) int category);
        // 홈채널 신고하기
        @GET("/sp/abuse_report/categories")
        Call<List<AbuseReportCategoryItemModel>> getAbuseReportCategories(@Query(TYPE) String type);

        /**
         * A null String field is omitted from the form, while category and abuser_profile_id are
         * primitives and are always sent.
         */
        @FormUrlEncoded
        @POST("/sp/abuse_report")
        Call<AbuseReportResultModel> postAbuseReport(@Field(NOTIFIABLE_ID) String notifiable_id,
                                                     @Field(DESCRIPTION) String description,
                                                     @Field(ORIGINAL_TEXT) String original_text,
                                                     @Field(TYPE) String type,
                                                     @Field(CATEGORY) int category,
                                                     @Field(ABUSER_PROFILE_ID) long abuser_profile_id);

        // 홈채널 구독자 차단 리스트
        @GET("/sp/profiles/{profile_id}/blocked_users")
        Call<BlockedUsersModel> getChannelBlockedUsers(@Path(PROFILE_ID) long profile_id,
                                                       @Query(SINCE) Long since);

        // 홈채널 구독자 차단해제 (차단 리풀에서)
        @DELETE("/sp/profiles/{profile_id}/blocked_users/{blocked_profile_id}")
        Call<Void> deleteBlockedUser(@Path(PROFILE_ID) long profile_id, @Path(BLOCKED_PROFILE_ID) long blocked_profile_id);

        // 홈채널 구독자 차단해제 (구독자 목록에서)
        @DELETE("/sp/profiles/{profile_id}/followers/{id}/unblock_user")
        Call<Void> deleteBlockedUserFromFollowers(@Path(PROFILE_ID) long profile_id, @Path(ID) long id);

        // 새초운 채널 매니저 후보군 리스트를 가져온다
        @GET("/sp/friends/member_candidates/{profile_id}")
        Call<List<ChannelManagerProfileModel>> getFriendsForMemberCandidates(@Path(PROFILE_ID) long profile_id);

        @POST("/sp/profiles/{id}/members/leave")
        Call<Void> postLeaveChannel(@Path(ID) String id);

        /**
         * Denies a pending invitation, as opposed to deferring it with postponeInvitation.
         */
        @POST("/sp/profiles/{id}/members/invite/deny")
        Call<Void> postRejectInvitation(@Path(ID) String id);

        /**
         * Same endpoint as acceptInvitation; both send a bodyless POST and discard the response
         * body.
         */
        @POST("/sp/profiles/{id}/members/invite/accept")
        Call<Void> postAcceptInvitation(@Path(ID) String id);

        /**
         * Removes another member, identified in the form body by memberId, from the channel given
         * in the path.
         */
        @FormUrlEncoded
        @POST("/sp/profiles/{id}/members/dismiss")
        Call<Void> postDismissChannel(@Path(ID) String id, @Field(MEMBER_ID) long memberId);

        /**
         * Withdraws an invitation for memberId; the channel is given as a String path id.
         */
        @FormUrlEncoded
        @POST("/sp/profiles/{id}/members/invite/cancel")
        Call<Void> postCancelInvitation(@Path(ID) String id, @Field(MEMBER_ID) long memberId);

        /**
         * The response type is Object, so Gson builds untyped maps and lists from the JSON rather
         * than a model class.
         */
        @FormUrlEncoded
        @PUT("/sp/settings/profiles/{profile_id}/push/types/{type}")
        Call<Object> putSettingsChannelPush(@Path(PROFILE_ID) long profileId, @Path(TYPE) String type, @Field(ACTIVE) boolean active);

        /**
         * The path uses {id}, bound through the ID constant, while putSettingsChannelPush uses
         * {profile_id} for the same profile.
         */
        @GET("/sp/settings/profiles/{id}/push")
        Call<SettingsPushModel> getSettingsChannelPush(@Path(ID) long profileId);

        /**
         * Account-wide settings; getSettingsPush below returns the push settings of every profile
         * as a list.
         */
        @GET("/sp/settings")
        Call<SettingsModel> getSettings();

        /**
         * List form of the per-profile SettingsPushModel returned by getSettingsChannelPush.
         */
        @GET("/sp/settings/push")
        Call<List<SettingsPushModel>> getSettingsPush();

        // 댓글(베스트 댓글) 좋아요 취소
        @DELETE("/sp/profiles/{profile_id}/activities/{activity_id}/comments/{comment_id}/likes")
        Call<CommentModel> deleteCommentLike(@Path(PROFILE_ID) long profileId, @Path(ACTIVITY_ID) String activityId, @Path(COMMENT_ID) long commentId);

        // 댓글(베스트 댓글) 좋아요 목록
        @GET("/sp/profiles/{profile_id}/activities/{activity_id}/comments/{comment_id}/likes")
        Call<List<LikeModel>> getCommentLikeList(@Path(PROFILE_ID) long profileId, @Path(ACTIVITY_ID) String activityId, @Path(COMMENT_ID) long commentId, @Query(SINCE) Long since);

        // 댓글(베스트 댓글)에 좋아요 보내기
        @FormUrlEncoded
        @POST("/sp/profiles/{profile_id}/activities/{activity_id}/comments/{comment_id}/likes")
        Call<CommentModel> postCommentLike(@Path(PROFILE_ID) long profileId, @Path(ACTIVITY_ID) String activityId,
                                           @Path(COMMENT_ID) long commentId, @Field(COMMENT_ID) long comment_id);

        // 댓글 삭제
        @DELETE("/sp/profiles/{profile_id}/activities/{activity_id}/comments/{comment_id}")
        Call<ActivityModel> deleteComment(@Path(PROFILE_ID) long profileId, @Path(ACTIVITY_ID) String activityId, @Path(COMMENT_ID) long commentId);

        // 댓글 숨기기
        @POST("/sp/profiles/{profile_id}/activities/{activity_id}/comments/{comment_id}/hide")
        Call<Void> postHideComment(@Path(PROFILE_ID) long profileId, @Path(ACTIVITY_ID) String activityId, @Path(COMMENT_ID) long commentId);

        // 댓글 보기
        @POST("/sp/profiles/{profile_id}/activities/{activity_id}/comments/{comment_id}/unhide")
        Call<Void> postShowComment(@Path(PROFILE_ID) long profileId, @Path(ACTIVITY_ID) String activityId, @Path(COMMENT_ID) long commentId);

        // 배너에 사용되는 쿠폰 목록
        @GET("/sp/profiles/{profile_id}/coupons")
        Call<List<FollowFeedCouponModel>> getFollowerFeedCoupons(@Path(PROFILE_ID) long profile_id);

        // 배너 쿠폰 사용
        @FormUrlEncoded
        @POST("/sp/profiles/{profile_id}/coupon")
        Call<List<FollowFeedCouponModel>> useCoupon(@Path(PROFILE_ID) long profile_id, @Field(COUPON_ID) int coupon_id);

        // 공개소식 예약
        @FormUrlEncoded
        @POST("/sp/profiles/{profile_id}/scheduled/activities")
        Call<PlusScheduledActivityModel> postDelayedArticle(@Path(PROFILE_ID) long profile_id,
                                                            @FieldMap Map<String, String> fields,
                                                            @Field(MEDIA_PATH_ARRAY) String[] mediaPaths,
                                                            @Field(MEDIA_CAPTION) String[] captions);

        // 예약 포스트 보기(대기열)
        @GET("/sp/profiles/{profile_id}/scheduled/activities")
        Call<List<PlusScheduledActivityModel>> getDelayedArticles(@Path(PROFILE_ID) long profile_id);

        // 홈 채널 공개소식 포스트작성 -> 테스트 -> 예약 포스트 수정
        @PUT("/sp/profiles/{profile_id}/scheduled/activities/{activity_id}/content")
        @FormUrlEncoded
        Call<PlusScheduledActivityModel> putScheduledActivityContent(@Path(PROFILE_ID) long profile_id,
                                                                     @Path(ACTIVITY_ID) String activity_id,
                                                                     @Field(ACTIVITY_TITLE) String activityTitle,
                                                                     @Field(CONTENT) String content,
                                                                     @Field("media_path[]") String[] mediaPaths,
                                                                     @Field("caption[]") String[] captions);

        // 예약 포스트 시간 변경
        @PUT("/sp/profiles/{profile_id}/scheduled/activities/{activity_id}/schedule")
        @FormUrlEncoded
        Call<PlusScheduledActivityModel> putScheduledActivitySchedule(@Path(PROFILE_ID) long profile_id,
                                                                      @Path(ACTIVITY_ID) String activity_id,
                                                                      @Field(POST_AT) String post_at);

        // 예약 포스트 삭제
        @DELETE("/sp/profiles/{profile_id}/scheduled/activities/{activity_id}")
        Call<Void> deleteScheduledActivity(@Path(PROFILE_ID) long profile_id,
                                           @Path(ACTIVITY_ID) String activity_id);

        // 즉시 발행
        @POST("/sp/profiles/{profile_id}/scheduled/activities/{activity_id}/fire")
        Call<Void> postScheduledActivityPublishImmediately(@Path(PROFILE_ID) long profile_id,
                                                           @Path(ACTIVITY_ID) String activity_id);

        // 최신 버전 정보
        @GET("/sp/release")
        Call<VersionInfo> getReleaseVersion(@Query(OS) String os);

        // 회원 탈퇴
        @DELETE("/sp/users/me")
        Call<Void> deleteMe();

        // 해시태그 추천 목록
        @GET("/hashtags/suggestions")
        Call<HashTagSuggestionModel> getHashTagSuggestions(@Query(TEXT) String text);

        // 해시태그 추천 삭제
        @DELETE("/sp/settings/profiles/{profile_id}/activity/hashtag")
        Call<Void> removeHashTagSuggestions(@Path(PROFILE_ID) long profile_id,
                                            @Query(TYPE) String type, @Query(TAG) String tag);

        /**
         * The response model is nested inside ChannelHomeFragment, so the JSON shape is defined
         * there.
         */
        @GET("/sp/profiles/{profile_id}/permalink")
        Call<ChannelHomeFragment.PermalinkModel> getProfilesPermalink(@Path(PROFILE_ID) long profile_id);

        // 새로운 알림 정보를 가져
        @GET("/sp/notifications/new_count")
        Call<NewCountModel> getNotificationsNewCount(@Query(INVITATION_SINCE) long invitationSince, @Query(NOTICE_SINCE) int noticeSince, @Query(OS) String os, @Query(VERSION) String version);

        // 활동 로그
        @GET("/sp/profiles/{profile_id}/action_logs")
        Call<ActionLogData> getActionLogs(@Path(PROFILE_ID) long profileId,
                                          @Query(CATEGORY) String category,
                                          @Query(MEMBER_ID) Long member_id,
                                          @Query(SINCE) Long since);

        // 클라이언트 로그를 전송한다.
        @POST("/sp/logs")
        Call<Void> sendLog(@Body List<IULog> logs);

        /**
         * Same path as postPinChannel, but this version parses a Member from the response while
         * postPinChannel discards it as Void.
         */
        @POST("/sp/settings/profiles/{id}/pin")
        Call<Member> pinChannel(@Path(ID) String id);

        /**
         * Mirrors pinChannel with DELETE; it returns the updated Member instead of discarding the
         * body like deletePinChannel.
         */
        @DELETE("/sp/settings/profiles/{id}/pin")
        Call<Member> unpinChannel(@Path(ID) String id);
    }
}
