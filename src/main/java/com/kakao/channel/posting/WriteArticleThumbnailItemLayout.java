/*
 * Renders one attached media item as a thumbnail in the article editor. bind() stores the item and
 * its position, picks the GIF, image or video decorations, loads the picture with Glide and sets
 * up the caption box. Taps on the item, its delete icon or its caption change no data here; each
 * one becomes an event posted on the default EventBus, and a subscriber decides what to do with
 * it. The caption event carries the stored index rather than the item, so setIndex must keep that
 * index current when positions shift.
 */
package com.kakao.channel.posting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.Event;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.util.ImageTools;
import com.kakao.channel.common.util.MediaUtils;
import com.kakao.channel.media.MediaItem;

import de.greenrobot.event.EventBus;

@LayoutId(R.layout.write_article_thumbnail_item)
public class WriteArticleThumbnailItemLayout extends BaseLayout {
    @BindView(R.id.iv_thumbnail)ImageView iv;
    @BindView(R.id.tv_duration)TextView tvDuration;
    @BindView(R.id.rl_thumbnail) RelativeLayout rlThumbnail;
    @BindView(R.id.v_gif_icon) ImageView vGifIcon;
    @BindView(R.id.iv_delete) ImageView ivDelete;
    @BindView(R.id.tv_caption) TextView tvCaption;

    private static final String IMAGE_WILDCARD_MIMETYPE = "image/.*";
    private static final String VIDEO_WILDCARD_MIMETYPE = "video/.*";
    private static final String DURATION_FORMAT = "%d:%02d";

    private MediaItem item;
    /**
     * Glide manager supplied by the creator and used for the first load attempt. The fallback load
     * in recoverWithOriginalImage goes through GlideApp.with(getContext()) instead.
     */
    private RequestManager requestManager;
    /**
     * Position reported in CaptionEvent. It is read when the caption is tapped, not when bind()
     * runs, so a later setIndex changes what is sent.
     */
    private int index;

    public WriteArticleThumbnailItemLayout(Activity activity, RequestManager requestManager) {
        super(activity);
        this.requestManager = requestManager;
    }

    /**
     * item must be stored before the helper calls because they all read the field. The delete icon
     * appears only when itemListSizeMoreThanOne is true, so a single item shows none.
     */
    public void bind(MediaItem item, int index, boolean itemListSizeMoreThanOne) {
        this.item = item;
        this.index = index;

        // Reset first so a layout rebound to another item never keeps an earlier GIF badge;
        // showAdditionalInformationLayouts turns it back on when needed.
        vGifIcon.setVisibility(View.GONE);
        ivDelete.setVisibility(itemListSizeMoreThanOne ? View.VISIBLE: View.GONE);

        showAdditionalInformationLayouts();
        displayImage();
        processCaption(item);

        // A tap anywhere on the root view goes through onItemClick to a preview event.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view);
            }
        });
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Non-image items get no caption box. For images, TextUtils.isEmpty treats null and "" alike:
     * a caption gets a solid border, and no caption gets the hint text with a dotted border.
     */
    private void processCaption(MediaItem item) {
        if (!item.isImage()) {
            tvCaption.setVisibility(View.GONE);
            return;
        }
        tvCaption.setVisibility(View.VISIBLE);
        tvCaption.setText(item.caption);
        if (!TextUtils.isEmpty(this.item.caption)) {
            tvCaption.setText(this.item.caption);
            tvCaption.setBackgroundResource(R.drawable.write_thumbnail_item_caption_solid_border);
        } else {
            tvCaption.setHint(getContext().getString(R.string.write_image_caption_hint));
            tvCaption.setBackgroundResource(R.drawable.write_thumbnail_item_caption_dotted_border);
        }

        tvCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionlog(IulogConsts.Action.A_185);
                EventBus.getDefault().post(new CaptionEvent(index));
            }
        });
    }

    private Pair<Integer, Integer> getThumbnailSize(int originWidth, int originHeight) {
        int maxImageSize = GlobalApplication.getGlobalApplicationContext().getResources().getDimensionPixelSize(R.dimen.write_article_thumbnail_image_max_size);
        int width;
        int height;

        if (originWidth < originHeight) {
            width = maxImageSize;
            height = (maxImageSize * originHeight) / originWidth;
        } else {
            height = maxImageSize;
            width = (maxImageSize * originWidth) / originHeight;

        }
        return Pair.create(width, height);
    }

    private void showAdditionalInformationLayouts() {
        // The GIF test comes first because a GIF's mime type also matches image/.*, so this order
        // is what gives it the badge. Anything that does not match image/.* is treated as video.
        if (MediaUtils.isGif(item.mimeType)) {
            setViewForGif();
        } else if (isImageItem()) {
            setViewForImage();
        } else {
            setViewForVideo();
        }
    }

    private void setViewForGif() {
        vGifIcon.setVisibility(View.VISIBLE);
        rlThumbnail.setVisibility(View.GONE);
    }

    private void setViewForImage() {
        vGifIcon.setVisibility(View.GONE);
        rlThumbnail.setVisibility(View.GONE);
    }

    private void setViewForVideo() {
        vGifIcon.setVisibility(View.GONE);
        rlThumbnail.setVisibility(View.VISIBLE);

        // Divides by 1000 to get whole seconds, then splits them into minutes and a remainder. For
        // example, 125000 ms gives 125 s, so minute is 2 and second is 5, shown as "2:05" by
        // DURATION_FORMAT.
        int durationMillis = (int) (item.durationMillis / 1000);
        int minute = durationMillis / 60;
        int second = durationMillis - minute * 60;

        // A duration under one second would show as 0:00, so the label is hidden. INVISIBLE rather
        // than GONE keeps its space in the overlay.
        if (minute == 0 && second == 0) {
            tvDuration.setVisibility(View.INVISIBLE);
        } else {
            tvDuration.setVisibility(View.VISIBLE);
            tvDuration.setText(String.format(DURATION_FORMAT, minute, second));
        }
    }

    /**
     * Wired by the view binding through a debounced listener. The event carries the bound item
     * itself, not its index.
     */
    @OnClick(R.id.iv_delete)
    void onClickDelete(View v) {
        actionlog(IulogConsts.Action.A_177);
        EventBus.getDefault().post(new RemoveMediaEvent(item));
    }

    /**
     * Images and GIFs post the same preview event and differ only in the logged action. Every
     * other mime type is previewed and logged as video.
     */
    void onItemClick(View view) {
        if (isImageItem()) {
            onImageItemClick(view, item);
            actionlog(item.isGif() ? IulogConsts.Action.A_392 : IulogConsts.Action.A_271);
        } else {
            onVideoItemClick(view);
            actionlog(IulogConsts.Action.A_112);
        }
    }

    /**
     * 사진 미리보기 이벤트를 보낸다.
     */
    private void onImageItemClick(View view, MediaItem item) {
        EventBus.getDefault().post(new PreviewImageEvent(item));

    }

    private void onVideoItemClick(View view) {
        EventBus.getDefault().post(new PreviewVideoEvent(item));
    }

    private Bitmap createThumbnail(String path) {
        BitmapFactory.Options options = ImageTools.getBitmapFactoryOption(path);
        if (options.outWidth == 0 || options.outHeight == 0) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("doImageItemJob/doVideoItemJob : no thumbnail file"));
            return null;
        }
        int maxImageSize = GlobalApplication.getGlobalApplicationContext().getResources().getDimensionPixelSize(R.dimen.write_article_thumbnail_image_max_size);
        int width;
        int height;
        if (options.outWidth < options.outHeight) {
            width = maxImageSize;
            height = (maxImageSize * options.outHeight) / options.outWidth;
        } else {
            height = maxImageSize;
            width = (maxImageSize * options.outWidth) / options.outHeight;
        }
        return ImageTools.createFitThumbnail(path, width, height);
    }

    /**
     * String.matches needs the whole string to match, so "image/.*" accepts any value that starts
     * with "image/". A null mimeType throws NullPointerException.
     */
    private boolean isImageItem() {
        return item.mimeType.matches(IMAGE_WILDCARD_MIMETYPE);
    }

    private void displayImage() {
        // Prefers the display path and falls back to the media path when no display path is set.
        String path = item.getDisplayImagePath();
        String uri = null;
        if (path == null) {
            uri = item.getMediaPath();
        } else {
            uri = path;
        }
        // thumbnail(0.1f) shows a tenth-size version first while the full image loads.
        requestManager.load(uri).thumbnail(0.1f).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                recoverWithOriginalImage();
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide put the drawable into iv as usual.
                return false;
            }
        }).into(iv);
    }

    /**
     * 메인쓰레드에서 원본 이미지로 다시 로드한다.
     */
    private void recoverWithOriginalImage() {
        // Posting defers the retry until the failing request's callbacks have returned, because
        // Glide does not allow a new load to start from inside its listener. The retry reads
        // item.mediaPath directly and shows a solid color if that load also fails.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GlideApp.with(getContext()).load(item.mediaPath)
                        .thumbnail(0.1f)
                        .error(R.color.profile_home_article_default_background)
                        .into(iv);
            }
        });
    }



    /**
     * Payload types for EventBus subscribers: the remove and preview events carry the MediaItem,
     * while the caption event carries only the position.
     */
    public static class RemoveMediaEvent extends Event {
        final MediaItem item;
        public RemoveMediaEvent(MediaItem item) {
            this.item = item;
        }
    }

    public static class PreviewImageEvent extends Event {
        final MediaItem item;
        public PreviewImageEvent(MediaItem item) {
            this.item = item;
        }
    }

    public static class PreviewVideoEvent extends Event {
        final MediaItem item;
        public PreviewVideoEvent(MediaItem item) {
            this.item = item;
        }
    }

    public static class CaptionEvent extends Event {
        final int index;

        public CaptionEvent(int index) {
            this.index = index;
        }
    }
}
