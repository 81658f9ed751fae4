/*
 * Lays out an item's emoticon previews as grid pages for the detail pager and reports taps along
 * with the tapped emoticon's play and sound URLs. The server URL templates mark the emoticon
 * number with "##", which is turned here into a two-digit format, so emoticon 7 becomes "07". The
 * number of grid slots per page depends on screen density, and the page count follows from it.
 */
package com.kakao.digital_item.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kakao.channel.R;
import com.kakao.digital_item.data.ItemResource;
import com.kakao.digital_item.imageloader.ImageLoadService;
import com.kakao.itemstore.data.ItemDetailInfo;

import org.apache.commons.io.FilenameUtils;

public final class DetailEmoticonPagerAdapter extends DetailBasePagerAdapter {

    private final int MAX_ITEM_COUNT_PER_PAGE;
    private final int contentViewCount;
    private final String playFormat;
    private final String soundFormat;
    private final String pathFormat;
    private OnEmoticonClickListener emoticonClickListener;

    public DetailEmoticonPagerAdapter(
            Context context,
            ItemDetailInfo data,
            ImageLoadService imageLoadService
    ) {
        super(context, data, imageLoadService);

        pathFormat = data.getPreviewUrl().replaceAll("##", "%02d");
        playFormat = data.getPlayUrl().replaceAll("##", "%02d");

        String sound = data.getSoundUrl();
        // With no sound URL the format is null, and taps pass an empty sound URI.
        soundFormat = TextUtils.isEmpty(sound) ? null : sound.replaceAll("##", "%02d");

        // 해상도에 따라 한 페이지에 보여줘야 하는 아이템의 개수를 다르게 설정한다.
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // Below medium density (160 dpi) a page holds 6 emoticons; otherwise it holds 9.
        if (densityDpi < DisplayMetrics.DENSITY_MEDIUM) {
            MAX_ITEM_COUNT_PER_PAGE = 6;
        }
        else {
            MAX_ITEM_COUNT_PER_PAGE = 9;
        }
        int previewCount = data.getPreviewCount();
        int pages = previewCount / MAX_ITEM_COUNT_PER_PAGE;
        boolean mod = previewCount % MAX_ITEM_COUNT_PER_PAGE > 0; // 나머지가 있을 경우 페이지 하나 추가
        // For example, 24 previews at 9 per page give 2 full pages plus 1, so 3.
        contentViewCount = pages + (mod ? 1 : 0);
    }

    @Override
    protected View getContentView(ViewGroup container, int position) {
        View contentView = layoutInflater.inflate(R.layout.detail_emoticons, container, false);

        // Emoticon numbers start at 1: with 9 per page, page 2 covers 19 to 27, and with 24
        // previews slots 25 to 27 stay empty.
        int startPosition = (position * MAX_ITEM_COUNT_PER_PAGE) + 1;
        int count = data.getPreviewCount();
        for (int localPosition = 0; localPosition < MAX_ITEM_COUNT_PER_PAGE; localPosition++) {
            // Slots are found by offset from emoticonImage1, so the layout's slot ids must be
            // consecutive.
            ImageView imageView = (ImageView) contentView.findViewById(R.id.emoticonImage1 + localPosition);

            final int emoticonIndex = startPosition + localPosition;
            if (emoticonIndex > count) {
                continue;
            }
            final String path = String.format(pathFormat, emoticonIndex);

            imageView.setTag(ImageView.ScaleType.FIT_CENTER);
            imageLoadService.displayImage(imageView, path);

            final String resUri = String.format(playFormat, emoticonIndex);
            final String soundUri = soundFormat == null ? "" : String.format(soundFormat, emoticonIndex);
            // The resource type comes from the play URL's file extension.
            final ItemResource.Type type = ItemResource.Type.getType(FilenameUtils.getExtension(resUri));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it can be set after the pages are
                    // built.
                    if (emoticonClickListener == null) {
                        return;
                    }
                    // The tapped view's offset plus its parent's offset, which places the tap in
                    // the coordinates of the parent's container.
                    int x = v.getLeft() + ((View) v.getParent()).getLeft();
                    int y = v.getTop() + ((View) v.getParent()).getTop();
                    emoticonClickListener.onEmoticonClicked(v, x, y, type, emoticonIndex, resUri, soundUri);
                }
            });
        }

        // The page adds itself to the container, as instantiateItem in the base class expects.
        container.addView(contentView);
        return contentView;
    }

    @Override
    protected int getContentViewCount() {
        return contentViewCount;
    }

    public void setOnEmoticonClickListener(OnEmoticonClickListener listener) {
        emoticonClickListener = listener;
    }

    public interface OnEmoticonClickListener {
        public void onEmoticonClicked(
                View view,
                int x,
                int y,
                ItemResource.Type type,
                int position,
                String resUri,
                String soundUri
        );
    }
}
