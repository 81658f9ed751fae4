/*
 * Central constants for extra keys, actions, media sizes and Glide request options. Several values
 * are computed once at class load from display metrics, GL texture size and app resources, so the
 * class must not be first touched before the application context is available. Static initializers
 * run top to bottom, which is why the DISPLAY_WIDTH clamp affects only fields declared after it.
 */
package com.kakao.channel.common.constant;

import android.graphics.BitmapFactory;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.kakao.base.model.BaseHardware;
import com.kakao.base.util.MetricsUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;

import java.util.Locale;

public class Consts {
    public static final String ARG_CHANNEL_ID = "channel_id";
    public static final String EXTRA_CATEGORY_ID_1 = "extra.category.id.1";
    public static final String EXTRA_CATEGORY_ID_2 = "extra.category.id.2";
    public static final String EXTRA_CATEGORY_NAME_1 = "extra.category.name.1";
    public static final String EXTRA_CATEGORY_NAME_2 = "extra.category.name.2";
    public static final String EXTRA_CHANNEL_ID = "extra.channel.id";
    public static final String EXTRA_CHANNEL_NAME = "extra.channel.name";
    public static final String EXTRA_CHANNEL_STATUS_MESSAGE = "extra.channel.status.message";
    public static final String EXTRA_CHANNEL_IS_NAME_CHANGE_WAITING = "extra.channel.isNameChangeWaiting";
    public static final String EXTRA_TAP_INDEX = "tap_type";
    public static final String EXTRA_IMAGE_UPDATE = "EXTRA_IMAGE_UPDATE";
    public static final String EXTRA_IMAGE_TARGET = "EXTRA_IMAGE_TARGET";
    public static final String EXTRA_VIDEO_TARGET = "EXTRA_VIDEO_TARGET";
    public static final String EXTRA_AGREED = "AGREED";
    public static final String EXTRA_SELLER_TYPE = "SELLER_TYPE";
    public static final String EXTRA_REPORT_NO = "REPORT_NO";
    public static final String EXTRA_ACTIVITY_ID = "activity_id";
    public static final String NEW_VERSION_AVAILABLE = "new_version_available";
    public static final int LAST_VISITED_CHANNEL_RESET_ID = 0;

    public static final String NEW_NOTICE = "new_notice";
    public static final String STORY_CHANNEL = "story_channel";

    public static final long SINCE_BEGINNING = Long.MAX_VALUE;
    public static final int VIDEO_MIN_SUPPORT_VERSION = 58;
    public static final int VIDEO_DURATION_LIMIT = 30;

    // Image constants
    public static final int IMAGE_MIN_SIZE = 960;
    /**
     * Chooses 640 when the reported width is 720 or less, otherwise 720; a 1080 wide display gives
     * 720.
     */
    public static final int IMAGE_EDIT_MIN_SIZE = MetricsUtils.getDisplayWidth(0) <= 720 ? 640 : 720;

    public static final int IMAGE_MEDIA_ADAPTER_SIZE = 240;

    public static final float FEED_IMAGE_MAX_SCALE = 1.3f;
    public static final float FEED_IMAGE_MIN_SCALE = 0.1f;

    public static final float FILTER_INTENSITY_DEFAULT = 1.0f;

    public static final int PREVIEW_PHOTO_MAX_WIDTH = MetricsUtils.getDisplayWidth(720);
    public static final int PREVIEW_PHOTO_MAX_HEIGHT = MetricsUtils.getDisplayHeight(720);
    public static final int ACTION_BAR_HEIGHT = GlobalApplication.getGlobalApplicationContext().getResources().getDimensionPixelSize(R.dimen.action_bar_default_height);

    // Camera & Album
    public static final String CAMERA_FILE_NAME_PREFIX = "STORYCHANNEL_";
    public static final String ALBUM_DIRECTORY_NAME = "StoryChannel";

    public static final String FACEBOOK_PKG_NAME = "com.facebook.katana";

    public static final String ACTION_REDIRECT = "com.kakao.channel.action.REDIRECT";
    public static final String ACTION_NAVIGATE = "com.kakao.channel.action.NAVIGATE";
    public static final String ACTION_NOTIFY = "com.kakao.channel.action.NOTIFY";
    public static final String ACTION_VIEW = "com.kakao.channel.action.VIEW";
    public static final int GRID_ITEM_COUNT = 3;
    /**
     * Splits the raw display width minus 90dp across three columns, e.g. a 1080 px width with 90dp
     * at 270 px gives (1080 - 270) / 3 = 270; it uses unclamped metrics, not DISPLAY_WIDTH.
     */
    public static final int GRID_STICKER_HEIGHT = (MetricsUtils.getDisplayWidth(0) - MetricsUtils.dipToPixel(90f)) / GRID_ITEM_COUNT;
    public static final int STICKER_HEIGHT = GlobalApplication.getGlobalApplicationContext().getResources().getDimensionPixelOffset(R.dimen.sticker_height);


    /**
     * Not final: the static block below rewrites it, and only code running after that block sees
     * the clamped value.
     */
    public static int DISPLAY_WIDTH = MetricsUtils.getDisplayWidth(0);

    static {
        // Unknown or wide displays fall back to 960
        if (DISPLAY_WIDTH <= 0 || DISPLAY_WIDTH > 960) {
            // For example 1080 becomes 960, while 720 stays 720.
            DISPLAY_WIDTH = 960;
        }
    }

    /**
     * Picks a pixel budget from height times width. Zero or negative yields 1024*768, more than
     * 1310720 (which equals 1280*1024) yields 1920*1080, and anything else yields 1280*1024. So
     * 1920x1080 gives 2073600 and the larger budget, and 1280x720 gives 921600 and so 1280*1024.
     */
    public static final int MAX_LIMIT_PIXELS = MetricsUtils.getDisplayHeight(0) * MetricsUtils.getDisplayWidth(0) <= 0 ? 1024 * 768 :
            (MetricsUtils.getDisplayHeight(0) * MetricsUtils.getDisplayWidth(0) > 1310720 ? 1920 * 1080 : 1280 * 1024);
    /**
     * Unlike DISPLAY_WIDTH, the height gets no clamp or fallback.
     */
    public static int DISPLAY_HEIGHT = MetricsUtils.getDisplayHeight(0);

    public static final int MAX_GL_TEXTURE_SIZE = BaseHardware.getInstance().getMaxTextureSize();
    /**
     * Half the hardware limit, e.g. 4096 gives 2048.
     */
    public static final int MAX_LOW_SPEC_GL_TEXTURE_SIZE = MAX_GL_TEXTURE_SIZE / 2;

    /**
     * Builds a fresh Options object on each call, so callers can change it without affecting
     * others.
     */
    public static BitmapFactory.Options getBitmapOptionsWithPreferQualityOverSpeed() {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferQualityOverSpeed = true;
        return opts;
    }

    /**
     * DATA caches the fetched source bytes on disk rather than the decoded result.
     */
    public static final RequestOptions ARTICLE_IMAGE_OPTIONS = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA);

    /**
     * Caches nothing on disk or in memory, so each load decodes again from the source; forbidding
     * hardware bitmaps with ARGB_8888 yields software bitmaps whose pixels can be read.
     */
    public static final RequestOptions ORIGINAL_IMAGE_OPTIONS =
            new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .disallowHardwareConfig()
                    .format(DecodeFormat.PREFER_ARGB_8888);

    /**
     * RESOURCE caches the decoded, transformed result on disk.
     */
    public static final RequestOptions THUMBNAIL_OPTIONS =
            new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    /**
     * Requests a third of the clamped DISPLAY_WIDTH, so at most 320 px under the 960 cap.
     */
    public static final RequestOptions GRID_THUMBNAIL_OPTIONS =
            new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .override(DISPLAY_WIDTH / 3);

    public static final RequestOptions PROFILE_THUMBNAIL_OPTIONS =
            new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.img_empty_profile_s)
                    .error(R.drawable.img_empty_profile_s)
                    .fallback(R.drawable.img_empty_profile_s);

    public static final RequestOptions APP_ICON_OPTIONS = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(R.drawable.ico_no_app)
            .error(R.drawable.ico_no_app)
            .fallback(R.drawable.ico_no_app);

    /**
     * Sets no disk cache strategy, so Glide's default applies, and dontAnimate shows the image
     * without a transition.
     */
    public static final RequestOptions HOME_PROFILE_THUMBNAIL_OPTIONS =
            new RequestOptions()
            .placeholder(R.drawable.img_empty_profile_s)
            .error(R.drawable.img_empty_profile_s)
            .fallback(R.drawable.img_empty_profile_s)
            .dontAnimate()
            .format(DecodeFormat.PREFER_ARGB_8888);

    public static final RequestOptions EDITOR_IMAGE_OPTIONS =
            new RequestOptions().disallowHardwareConfig().format(DecodeFormat.PREFER_ARGB_8888);

    /**
     * SIZE_ORIGINAL with dontTransform keeps the full source dimensions, and ALL caches both
     * source and decoded data on disk.
     */
    public static final RequestOptions DETAIL_IMAGE_VIEW_OPTIONS =
            new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .dontTransform()
                    .format(DecodeFormat.PREFER_ARGB_8888);

    public final static RequestOptions STICKER_IMAGE_OPTIONS =
            new RequestOptions()
                    .placeholder(R.drawable.sticker_img_default)
                    .error(R.drawable.sticker_img_default)
                    .fallback(R.drawable.sticker_img_default);

    /**
     * Captured once at class load, so a later locale change is not reflected here.
     */
    public final static String LANG = Locale.getDefault().getLanguage();
}
