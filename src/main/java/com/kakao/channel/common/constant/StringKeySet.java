package com.kakao.channel.common.constant;

import com.kakao.base.BaseStringKeySet;
import com.kakao.base.util.StringObfuscator;

/**
 * The class is abstract and declares only static members, so it is never created with new. Its
 * keys are read as StringKeySet.name, or through a subclass name, because Java resolves inherited
 * static fields that way too.
 */
public abstract class StringKeySet extends BaseStringKeySet {
    /**
     * The final modifier fixes only the array reference, not its elements. This class never writes
     * to the array after passing it to the constructor on the next line. It must stay above so,
     * because Java runs static initializers in textual order: a salt declared later would still be
     * null when so is built.
     */
    private static final byte[] salt = new byte[]{};
    /**
     * This line must come before every key, since each key's initializer dereferences so. If any
     * key were moved above this line, it would see so as null and throw during class
     * initialization. The field is public, so other code can reuse this same instance rather than
     * building its own from the salt.
     */
    public static final StringObfuscator so = new StringObfuscator(StringKeySet.salt);

    // head
    public static final String ApiLevel = so.unobfuscate("");
    /**
     * Each key is the result of a method call, not a compile-time constant. So none of them can
     * serve as a switch case label or an annotation attribute value. Other classes read the field
     * at run time instead of copying a literal into their own bytecode. A change to an argument
     * here therefore reaches callers without recompiling them.
     */
    public static final String Language = so.unobfuscate("");
    public static final String Encoding = so.unobfuscate("");
    public static final String TZOffset = so.unobfuscate("");
    public static final String DeviceInfo = so.unobfuscate("");
    public static final String ControlData = so.unobfuscate("");
    public static final String X = so.unobfuscate("");
    /**
     * Java identifiers are case-sensitive, so Kakao here and kakao in the storage group are two
     * separate fields, each with its own call and value. Using one in place of the other still
     * compiles, so the exact spelling matters.
     */
    public static final String Kakao = so.unobfuscate("");

    // intent, bundle key
    public static final String InvalidPushToken = so.unobfuscate("");
    /**
     * The prefix before the underscore is part of the field name only. Nothing in this class ties
     * these keys to any other type. Like every key here, their values are fixed once at class
     * initialization and shared by all readers.
     */
    public static final String globalApplication_NOTIFICATION_MIGRATION_START = so.unobfuscate("");
    public static final String globalApplication_NOTIFICATION_INITIALIZE_COMPLETE = so.unobfuscate("");
    public static final String globalApplication_NOTIFICATION_INITIALIZE_FAILURE = so.unobfuscate("");
    public static final String installedApplicationVersionCode = so.unobfuscate("");
    public static final String getPackageName = so.unobfuscate("");
    public static final String message = so.unobfuscate("");

    // storage key
    public static final String kakao = so.unobfuscate("");
    /**
     * If a key from this group is used to name persisted data, changing its literal argument
     * changes the string new code looks up. Data saved under the old string would then no longer
     * be found. Renaming the field itself has no such effect, because only the computed value
     * reaches storage.
     */
    public static final String appauth = so.unobfuscate("");
    public static final String access_token = so.unobfuscate("");
    public static final String refresh_token = so.unobfuscate("");
    public static final String expires_in = so.unobfuscate("");
    public static final String expiredTime = so.unobfuscate("");
    public static final String Accept = so.unobfuscate("");

    public static final String agreement = so.unobfuscate("");
    /**
     * Short, general names such as id, object and type are legal Java field names. Callers that
     * also have a local variable or field of the same name must qualify these, for example as
     * StringKeySet.id, to avoid shadowing.
     */
    public static final String id = so.unobfuscate("");
    public static final String actor = so.unobfuscate("");
    public static final String verb = so.unobfuscate("");
    public static final String content = so.unobfuscate("");
    public static final String object = so.unobfuscate("");
    public static final String media_type = so.unobfuscate("");
    public static final String created_at = so.unobfuscate("");
    public static final String updated_at = so.unobfuscate("");
    public static final String content_updated_at = so.unobfuscate("");
    public static final String comment_count = so.unobfuscate("");
    public static final String like_count = so.unobfuscate("");
    public static final String comments = so.unobfuscate("");
    public static final String likes = so.unobfuscate("");
    public static final String liked = so.unobfuscate("");
    public static final String liked_emotion = so.unobfuscate("");
    public static final String permission = so.unobfuscate("");
    public static final String has_unread_reaction = so.unobfuscate("");
    public static final String blinded = so.unobfuscate("");
    public static final String application = so.unobfuscate("");
    public static final String icon = so.unobfuscate("");
    public static final String name = so.unobfuscate("");

    public static final String desc = so.unobfuscate("");
    public static final String install_url = so.unobfuscate("");
    public static final String action_url = so.unobfuscate("");
    public static final String writer = so.unobfuscate("");
    public static final String text = so.unobfuscate("");
    public static final String decorators = so.unobfuscate("");
    public static final String type = so.unobfuscate("");
    public static final String display_name = so.unobfuscate("");
    public static final String profile_thumbnail_url = so.unobfuscate("");
    public static final String profile_image_url = so.unobfuscate("");
    public static final String isDefaultProfileImage = so.unobfuscate("");
    public static final String bg_image_url = so.unobfuscate("");
    public static final String birthday = so.unobfuscate("");
    public static final String activity_count = so.unobfuscate("");
    public static final String friend_count = so.unobfuscate("");
    public static final String relationship = so.unobfuscate("");
    public static final String default_bg_id = so.unobfuscate("");
    public static final String vip = so.unobfuscate("");
    public static final String emotion = so.unobfuscate("");
    public static final String requested_url = so.unobfuscate("");
    public static final String url = so.unobfuscate("");
    public static final String host = so.unobfuscate("");
    public static final String title = so.unobfuscate("");
    public static final String description = so.unobfuscate("");
    public static final String image = so.unobfuscate("");
    public static final String is_opengraph = so.unobfuscate("");
    public static final String select_image = so.unobfuscate("");
    public static final String scrap = so.unobfuscate("");
    public static final String invitation_since = so.unobfuscate("");
    public static final String notice_since = so.unobfuscate("");
    public static final String os = so.unobfuscate("");
    public static final String version = so.unobfuscate("");
    public static final String has_client_log = so.unobfuscate("");
    public static final String promoted_app_since = so.unobfuscate("");
    public static final String include_promoted_apps = so.unobfuscate("");
    public static final String feed_count = so.unobfuscate("");
    public static final String received_count = so.unobfuscate("");
    public static final String has_new_notification = so.unobfuscate("");
    /**
     * Reading any of these fields costs a single static field access. The call on so happened
     * once, when the class was initialized, not each time a key is used.
     */
    public static final String release_version = so.unobfuscate("");
    public static final String notice_count = so.unobfuscate("");
    public static final String last_notice_id = so.unobfuscate("");
    public static final String old_last_notice_id = so.unobfuscate("");
    public static final String alert = so.unobfuscate("");
    public static final String scrap_available = so.unobfuscate("");
    public static final String client_log_uploadable = so.unobfuscate("");
    public static final String promoted_app_count = so.unobfuscate("");
    public static final String promoted_apps = so.unobfuscate("");
    public static final String alert_message = so.unobfuscate("");
    public static final String update_url = so.unobfuscate("");
    public static final String since = so.unobfuscate("");
    public static final String EOS = so.unobfuscate("");
    public static final String error_code = so.unobfuscate("");
    public static final String error_message = so.unobfuscate("");
    /**
     * The mixed naming styles here, camelCase beside snake_case, are field names only. The code
     * places no rule linking a field's name to the text of its computed value.
     */
    public static final String isSupportAOM = so.unobfuscate("");
    public static final String aomPushToken = so.unobfuscate("");
    public static final String aomAppId = so.unobfuscate("");
    public static final String aomAvailabilityOnDemand = so.unobfuscate("");
    public static final String needSyncWithServer = so.unobfuscate("");

    public static final String aom = so.unobfuscate("");
    public static final String sentAt = so.unobfuscate("");

    /**
     * The trailing note on this line and the next is an existing remark. Both fields are still
     * initialized through so in the same way as their neighbours.
     */
    public static final String aomPushManager_NOTIFICATION_SERVICE_UNAVAILABLE = so.unobfuscate(""); //Notification로 보낼것
    public static final String aomPushManager_NOTIFICATION_NEW_MESSAGE = so.unobfuscate(""); //Notification로 보낼것

    public static final String tokenInitialized = so.unobfuscate("");
    public static final String aomOnline = so.unobfuscate("");

    public static final String userId = so.unobfuscate("");
    public static final String email = so.unobfuscate("");

    public static final String password = so.unobfuscate("");
    public static final String push = so.unobfuscate("");
    public static final String last_friend_update_time = so.unobfuscate("");

    public static final String notification_mode = so.unobfuscate("");
    public static final String font_size = so.unobfuscate("");
    public static final String save_picture = so.unobfuscate("");
    public static final String last_client_log_commit = so.unobfuscate("");
    public static final String grant_type = so.unobfuscate("");
    public static final String authorization_code = so.unobfuscate("");
    public static final String client_id = so.unobfuscate("");
    public static final String client_secret = so.unobfuscate("");
    public static final String redirect_uri = so.unobfuscate("");
    public static final String code = so.unobfuscate("");
    public static final String username = so.unobfuscate("");
    public static final String token_type = so.unobfuscate("");

    /**
     * The leading underscore makes _method a legal identifier. It is still an ordinary field,
     * initialized in textual order with the rest.
     */
    public static final String _method = so.unobfuscate("");
    public static final String delete = so.unobfuscate("");
    public static final String confirm_token = so.unobfuscate("");
    public static final String recent_version = so.unobfuscate("");
    public static final String registration = so.unobfuscate("");
    public static final String terms_agreed = so.unobfuscate("");
    public static final String privacy_agreed = so.unobfuscate("");
    public static final String shorten_terms = so.unobfuscate("");
    public static final String terms_url = so.unobfuscate("");
    public static final String shorten_privacy = so.unobfuscate("");
    public static final String privacy_url = so.unobfuscate("");
    public static final String shorten_privacy_agreement = so.unobfuscate("");
    public static final String privacy_agreement_url = so.unobfuscate("");
    public static final String first_name = so.unobfuscate("");
    public static final String last_name = so.unobfuscate("");

    /**
     * Keys may be declared in any order after so, since no initializer reads another key. A new
     * key can go in any group without affecting the others, as long as it stays below so.
     */
    public static final String put = so.unobfuscate("");
    public static final String terms_agreement = so.unobfuscate("");
    public static final String privacy_agreement = so.unobfuscate("");
    public static final String birth = so.unobfuscate("");

    public static final String appid = so.unobfuscate("");
    public static final String appver = so.unobfuscate("");
    public static final String apiver = so.unobfuscate("");
    public static final String appname = so.unobfuscate("");
    public static final String imageurl = so.unobfuscate("");
    public static final String image_url = so.unobfuscate("");
    public static final String user_id = so.unobfuscate("");
    public static final String full_profile_image_url = so.unobfuscate("");
    public static final String has_profile = so.unobfuscate("");
    public static final String sent = so.unobfuscate("");
    public static final String invitation_id = so.unobfuscate("");
    public static final String friend_id = so.unobfuscate("");
    public static final String profile_id = so.unobfuscate("");
    public static final String media_path = so.unobfuscate("");
    public static final String scrap_content = so.unobfuscate("");
    public static final String upload = so.unobfuscate("");
    public static final String vid = so.unobfuscate("");
    public static final String is_new = so.unobfuscate("");
    public static final String profile = so.unobfuscate("");
    public static final String activities = so.unobfuscate("");
    public static final String idtype = so.unobfuscate("");
    public static final String actor_id = so.unobfuscate("");
    public static final String uri_searchable = so.unobfuscate("");
    public static final String profile_uri = so.unobfuscate("");
    public static final String lpp = so.unobfuscate("");
    public static final String activity_id = so.unobfuscate("");
    public static final String story_link_info = so.unobfuscate("");
    public static final String device_uuid = so.unobfuscate("");
    public static final String device_model = so.unobfuscate("");
    /**
     * A failure in any single initializer aborts initialization of the whole class with an
     * ExceptionInInitializerError. After that, every later use of any key in this class throws
     * NoClassDefFoundError. One failing argument therefore breaks all keys, not just its own.
     */
    public static final String device_version = so.unobfuscate("");
    public static final String push_token = so.unobfuscate("");
    public static final String app_version = so.unobfuscate("");
    public static final String nickname = so.unobfuscate("");
    public static final String details = so.unobfuscate("");
    public static final String os_name = so.unobfuscate("");
    public static final String app_name = so.unobfuscate("");
    public static final String kakaostory = so.unobfuscate("");
    public static final String date = so.unobfuscate("");
    public static final String log = so.unobfuscate("");
    public static final String osv = so.unobfuscate("");
    public static final String device = so.unobfuscate("");
    public static final String screen = so.unobfuscate("");
    public static final String app = so.unobfuscate("");
    public static final String appv = so.unobfuscate("");
    public static final String q = so.unobfuscate("");
    public static final String uri = so.unobfuscate("");
    public static final String msg = so.unobfuscate("");
    public static final String icon_2x = so.unobfuscate("");
    public static final String navigate = so.unobfuscate("");
    public static final String left = so.unobfuscate("");
    public static final String right = so.unobfuscate("");
    public static final String v = so.unobfuscate("");
    public static final String default_permission = so.unobfuscate("");
    public static final String account = so.unobfuscate("");
    public static final String story_id = so.unobfuscate("");
    public static final String official = so.unobfuscate("");
    public static final String with_tags = so.unobfuscate("");
    public static final String closest_with_tags = so.unobfuscate("");
    public static final String with_tag_count = so.unobfuscate("");
    /**
     * The JVM's class initialization lock guarantees that every field is fully assigned before
     * another thread can use the class. Threads can therefore read these keys without extra
     * synchronization.
     */
    public static final String with_me = so.unobfuscate("");
    public static final String last_new_count_request_time = so.unobfuscate("");
    public static final String follower_count = so.unobfuscate("");
    public static final String default_birth = so.unobfuscate("");
    public static final String object_type = so.unobfuscate("");
    public static final String deleted = so.unobfuscate("");
    public static final String sharable = so.unobfuscate("");
    public static final String share_count = so.unobfuscate("");
    public static final String plus_subscribed = so.unobfuscate("");
    public static final String scheme = so.unobfuscate("");
    public static final String enable_share = so.unobfuscate("");
    public static final String thumbnail_url = so.unobfuscate("");
    public static final String thumbnail_text = so.unobfuscate("");

    public static final String inviter_id = so.unobfuscate("");
    public static final String storyplus_badge_flag = so.unobfuscate("");
    public static final String storyplus_access_time = so.unobfuscate("");
    public static final String print_app_badge_flag = so.unobfuscate("");
    public static final String print_app_access_time = so.unobfuscate("");
    public static final String ref = so.unobfuscate("");
    public static final String available  = so.unobfuscate("");
    /**
     * mccmnc here and MCCMNC below are distinct fields because identifiers differ by case. Each is
     * computed by its own call.
     */
    public static final String mccmnc = so.unobfuscate("");

    public static final String profileImageUrl = so.unobfuscate("");
    public static final String photoUrl = so.unobfuscate("");
    public static final String senderName = so.unobfuscate("");
    public static final String senderId = so.unobfuscate("");
    public static final String activityText = so.unobfuscate("");
    public static final String birthdayResponse = so.unobfuscate("");
    public static final String birthdaySuccess = so.unobfuscate("");
    public static final String sendLauncher = so.unobfuscate("");
    public static final String notAlert = so.unobfuscate("");

    public static final String Authorization = so.unobfuscate("");
    /**
     * This uppercase field is independent of mccmnc above. Code that writes with one and reads
     * with the other will only match if both computed values happen to be the same.
     */
    public static final String MCCMNC = so.unobfuscate("");
    public static final String phone_number = so.unobfuscate("");
    public static final String with_kakaotalk = so.unobfuscate("");
    public static final String login_url = so.unobfuscate("");
    public static final String original_text = so.unobfuscate("");
    public static final String category = so.unobfuscate("");
    public static final String abuser_profile_id = so.unobfuscate("");
    public static final String notifiable_id = so.unobfuscate("");
    public static final String name_guide  = so.unobfuscate("");
    public static final String icon_img  = so.unobfuscate("");
    public static final String target_url  = so.unobfuscate("");
    public static final String target_profile  = so.unobfuscate("");
    public static final String click_log_url  = so.unobfuscate("");
    public static final String status_message  = so.unobfuscate("");
    public static final String media_editor_guided  = so.unobfuscate("");
    public static final String status_objects  = so.unobfuscate("");
    public static final String artist  = so.unobfuscate("");
    public static final String playtime  = so.unobfuscate("");
    public static final String album_image  = so.unobfuscate("");
    public static final String album_title  = so.unobfuscate("");
    public static final String player  = so.unobfuscate("");
    public static final String media  = so.unobfuscate("");
    public static final String play_url  = so.unobfuscate("");
    public static final String is_go_to_music_app_guided  = so.unobfuscate("");
    public static final String dest  = so.unobfuscate("");
    public static final String introductions  = so.unobfuscate("");
    public static final String music  = so.unobfuscate("");
    public static final String photo_count  = so.unobfuscate("");
    public static final String filter_count  = so.unobfuscate("");
    public static final String crop_count  = so.unobfuscate("");
    public static final String lang = so.unobfuscate("");
    public static final String os_version = so.unobfuscate("");
    public static final String country_iso = so.unobfuscate("");
    public static final String model = so.unobfuscate("");
    public static final String channels = so.unobfuscate("");
    public static final String is_favorite = so.unobfuscate("");
    /**
     * The literal passed to so is the only input that decides a key's value. Two fields with
     * related names, such as story, story_plus and storyplus further down, are separate lookups
     * with no shared state besides so.
     */
    public static final String story = so.unobfuscate("");
    public static final String story_plus = so.unobfuscate("");
    public static final String talk = so.unobfuscate("");
    public static final String birth_type = so.unobfuscate("");
    public static final String from = so.unobfuscate("");
    public static final String count = so.unobfuscate("");
    public static final String data = so.unobfuscate("");
    public static final String access_key = so.unobfuscate("");
    public static final String file_1 = so.unobfuscate("");
    public static final String video = so.unobfuscate("");
    public static final String percent = so.unobfuscate("");
    public static final String camcorder_max_duration_guided = so.unobfuscate("");
    public static final String game_messages = so.unobfuscate("");
    public static final String default_execute_url = so.unobfuscate("");
    public static final String display_type = so.unobfuscate("");
    public static final String icon_url = so.unobfuscate("");
    public static final String display_image = so.unobfuscate("");
    public static final String app_id = so.unobfuscate("");
    public static final String foaf = so.unobfuscate("");

    public static final String recommend_type_msg = so.unobfuscate("");
    public static final String recommend_type = so.unobfuscate("");
    public static final String recommend_friend = so.unobfuscate("");
    public static final String mutual_friend = so.unobfuscate("");
    public static final String is_birthday = so.unobfuscate("");
    public static final String is_celebratable = so.unobfuscate("");
    public static final String clk_pos = so.unobfuscate("");
    public static final String media_url = so.unobfuscate("");
    public static final String sections = so.unobfuscate("");
    public static final String index = so.unobfuscate("");

    public static final String share_friends = so.unobfuscate("");

    public static final String profiles = so.unobfuscate("");

    public static final String launching_app_confirmation = so.unobfuscate("");

    public static final String msgType = so.unobfuscate("");
    public static final String section_info = so.unobfuscate("");
    public static final String is_me = so.unobfuscate("");
    public static final String api_server_info = so.unobfuscate("");

    public static final String feed_id = so.unobfuscate("");
    public static final String registered = so.unobfuscate("");
    public static final String my_story_view_type_grid = so.unobfuscate("");

    //Static Shared Value
    public static final String PROFILE = so.unobfuscate("");
    /**
     * The uppercase names under this heading follow the same pattern as the rest. BACKGROUND,
     * ARTICLE and the others are computed at class initialization and are not enum constants, so
     * comparing them needs equals, not ==, unless the caller knows both sides are this very
     * instance.
     */
    public static final String BACKGROUND = so.unobfuscate("");
    public static final String ARTICLE = so.unobfuscate("");
    public static final String ARTICLE_ADD = so.unobfuscate("");
    public static final String ARTICLE_THUMBNAIL = so.unobfuscate("");
    /**
     * COMMENT and the lowercase comment a few lines below are separate fields. Java treats the two
     * names as unrelated.
     */
    public static final String COMMENT = so.unobfuscate("");
    public static final String view_type = so.unobfuscate("");
    public static final String ad_type = so.unobfuscate("");
    public static final String profile_type = so.unobfuscate("");
    public static final String service_user_id = so.unobfuscate("");
    public static final String original_image_view = so.unobfuscate("");
    public static final String cid = so.unobfuscate("");
    public static final String coach_mark_home_switch  = so.unobfuscate("");

    public static final String comment  = so.unobfuscate("");
    public static final String share  = so.unobfuscate("");
    public static final String suggestion_type  = so.unobfuscate("");
    public static final String feed_type = so.unobfuscate("");
    public static final String etc = so.unobfuscate("");



    public static final String event_id = so.unobfuscate("");
    public static final String dur = so.unobfuscate("");
    public static final String idx = so.unobfuscate("");
    public static final String begin = so.unobfuscate("");
    public static final String at = so.unobfuscate("");
    public static final String image_index = so.unobfuscate("");

    public static final String image_path = so.unobfuscate("");
    public static final String searchable = so.unobfuscate("");

    public static final String info = so.unobfuscate("");

    public static final String filename = so.unobfuscate("");


    public static final String failureMessage = so.unobfuscate("");

    public static final String width = so.unobfuscate("");
    public static final String height = so.unobfuscate("");
    public static final String original = so.unobfuscate("");

    /**
     * Removing or renaming a key causes compile errors in sources that use it. Classes compiled
     * earlier against the old name would instead fail at run time with NoSuchFieldError, because
     * the value is not inlined into them.
     */
    public static final String kakao_accounts = so.unobfuscate("");
    public static final String kakaoaccount = so.unobfuscate("");

    public static final String close = so.unobfuscate("");

    public static final String change_account = so.unobfuscate("");
    public static final String change_auth = so.unobfuscate("");

    public static final String need_verify = so.unobfuscate("");

    public static final String back = so.unobfuscate("");
    public static final String origin_url = so.unobfuscate("");

    public static final String notify_popup = so.unobfuscate("");

    public static final String GIF = so.unobfuscate("");

    public static final String activityId = so.unobfuscate("");
    public static final String noti = so.unobfuscate("");
    public static final String feed = so.unobfuscate("");
    public static final String badge = so.unobfuscate("");

    public static final String notification_count = so.unobfuscate("");
    public static final String referer = so.unobfuscate("");
    public static final String storyweblink = so.unobfuscate("");
    public static final String coach_mark_with_tags_count = so.unobfuscate("");
    public static final String last_notification_count = so.unobfuscate("");
    public static final String last_message_count = so.unobfuscate("");
    public static final String category_id = so.unobfuscate("");

    public static final String is_private = so.unobfuscate("");
    public static final String modified_at = so.unobfuscate("");
    public static final String modifiable = so.unobfuscate("");
    public static final String is_seen_marketting_view = so.unobfuscate("");
    public static final String plmn = so.unobfuscate("");
    public static final String locale = so.unobfuscate("");

    public static final String channel = so.unobfuscate("");

    public static final String sticons = so.unobfuscate("");
    public static final String sticon_categories = so.unobfuscate("");

    public static final String plus_name = so.unobfuscate("");
    public static final String phone = so.unobfuscate("");
    public static final String master_name = so.unobfuscate("");
    public static final String notes = so.unobfuscate("");

    public static final String last_visited_channel_id = so.unobfuscate("");
    public static final String last_activity_id = so.unobfuscate("");

    /**
     * The underscores in this field name do not imply anything about its value. Only the argument
     * given to so determines the string.
     */
    public static final String com_kakao_channel = so.unobfuscate("");
    public static final String storyplus = so.unobfuscate("");

    public static final String notices = so.unobfuscate("");

    public static final String post_update_expire_time = so.unobfuscate("");
    public static final String coach_mark_show_count_for_delayed_post = so.unobfuscate("");
    public static final String minute = so.unobfuscate("");
    /**
     * Like every other field here, this one has no dependency on its neighbours. Its value is
     * fixed once during class initialization.
     */
    public static final String VC = so.unobfuscate("");


    public static final String allow_video_play_audio = so.unobfuscate("");
    public static final String gif_play_auto_mode = so.unobfuscate("");

    public static final String video_play_auto_mode = so.unobfuscate("");

    public static final String video_play_high_mode = so.unobfuscate("");
    public static final String allow_video_play_3g = so.unobfuscate("");
    public static final String coach_mark_show_count_for_pin = so.unobfuscate("");

    public static final String launch = so.unobfuscate("");
    public static final String pkgnames = so.unobfuscate("");

    public static final String applied_digitalitem_listVersion = so.unobfuscate("");
    public static final String client_digitalitem_listVersion = so.unobfuscate("");

    public static final String channel_info_update_tooltip = so.unobfuscate("");
    public static final String channel_profile_setting_tooltip = so.unobfuscate("");

    public static final String channel_story_link_tooltip = so.unobfuscate("");
    public static final String channel_media_item_draggable_tooltip = so.unobfuscate("");
    public static final String channel_event_article_guide_tooltip = so.unobfuscate("");


    public static final String dormant = so.unobfuscate("");

    public static final String video_shoot_length = so.unobfuscate("");
    public static final String video_select_length = so.unobfuscate("");
    public static final String video_select_max_size = so.unobfuscate("");
    public static final String media_filters_new = so.unobfuscate("");
    public static final String filter_id = so.unobfuscate("");
    public static final String exposure_count = so.unobfuscate("");
    public static final String image_filter_exposure_count = so.unobfuscate("");
    public static final String face = so.unobfuscate("");
    public static final String faces = so.unobfuscate("");
    public static final String frame = so.unobfuscate("");
    public static final String image_filter_order_list = so.unobfuscate("");
    public static final String video_filter_order_list = so.unobfuscate("");
    public static final String profile_duration = so.unobfuscate("");
    public static final String is_shown_video_guide = so.unobfuscate("");
    public static final String flash = so.unobfuscate("");
    public static final String camera = so.unobfuscate("");


    public static final String event_article = so.unobfuscate("");

    public static final String notice_popup_id = so.unobfuscate("");
    public static final String notice_create_at  = so.unobfuscate("");


    public static final String last_clipboard_url  = so.unobfuscate("");
    public static final String drawing_tooltip_count  = so.unobfuscate("");
    public static final String strokes  = so.unobfuscate("");
    public static final String resets  = so.unobfuscate("");
    public static final String duration  = so.unobfuscate("");
    public static final String dismiss  = so.unobfuscate("");
    public static final String account_history  = so.unobfuscate("");
    /**
     * This field and bg_image_url2 below are distinct from profile_image_url and bg_image_url
     * declared earlier. Each has its own initializer, so changing one pair leaves the other
     * untouched.
     */
    public static final String profile_image_url2  = so.unobfuscate("");
    public static final String bg_image_url2  = so.unobfuscate("");
    public static final String shown_image_filter_version = so.unobfuscate("");

    public static final String shown_video_filter_version = so.unobfuscate("");

    public static final String partner  = so.unobfuscate("");
    public static final String emailCertificated  = so.unobfuscate("");
    /**
     * This is the last key initialized. Once its initializer returns, class initialization is
     * complete and every key above is readable. A key added below it must still sit below so, and
     * it will be computed after this one.
     */
    public static final String channel_stat_tooltip = so.unobfuscate("");

}
