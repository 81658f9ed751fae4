/*
 * Shows one item's detail page: it inflates its layout, binds the child views with ButterKnife,
 * and fills them once request() returns the item's detail info from the API, showing the title,
 * icon, duration, a preview ViewPager with an indicator, and a purchase area with download and
 * gift buttons. Download state arrives two ways. The download button swaps the purchase area for
 * the progress bar and forwards the click to an outside listener, while the ItemDownloadService,
 * registered only while the view is attached to a window, reports progress, completion, cancel or
 * failure to swap them back. Tapping an emoticon preview shows an enlarged copy over a tone-down
 * overlay, which page scrolling or auto-hiding undoes. Touches on the info area are turned into
 * four-way swipes for a LayoutMotionListener.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kakao.base.annotation.ActionCode;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ActionLogger;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.digital_item.adapter.DetailBasePagerAdapter;
import com.kakao.digital_item.adapter.DetailEmoticonPagerAdapter;
import com.kakao.digital_item.data.ItemResource;
import com.kakao.digital_item.download.ItemDownloadListener;
import com.kakao.digital_item.download.ItemDownloadService;
import com.kakao.digital_item.imageloader.ImageLoadService;
import com.kakao.digital_item.imageloader.ItemImageLoader;
import com.kakao.digital_item.utils.log.Logger;
import com.kakao.itemstore.ItemStore;
import com.kakao.itemstore.data.CategoryItem;
import com.kakao.itemstore.data.ItemDetailInfo;

/**
 * {@link android.widget.FrameLayout}을 상속받는 기본 필드를 가진 뷰
 */
public class ItemDetailViewLayout extends FrameLayout implements ItemDownloadListener, View.OnTouchListener {
    private static final String MARKET_URI = "market://details?id=";
    /**
     * Minimum gap in milliseconds between two accepted emoticon preview taps.
     */
    private static final int PREVENT_DOUBLE_CLICKED = 150;
    /**
     * Pixel distance a touch must travel on its dominant axis before onTouch reports a swipe;
     * since the check is strictly greater, a move of exactly 30 is ignored.
     */
    private static final int MOVE_POINT = 30;

    @BindView(R.id.title) TextView titleView;
    @BindView(R.id.duration) TextView durationView;
    @BindView(R.id.indicator) ViewPagerIndicator indicator;
    @BindView(R.id.contents_pager) StoreViewPager pager;
    @BindView(R.id.icon_image) ImageView iconImage;

    /**
     * Tagged with action code A_262, the same code its click handler logs.
     */
    @BindView(R.id.download_button)
    @ActionCode(IulogConsts.Action.A_262)
    Button downloadButton;
    @BindView(R.id.progress_bar) DetailDownloadProgressBar progressBar;
    @BindView(R.id.purchase_layout) View purchaseLayout;
    @BindView(R.id.gift_button) Button giftButton;

    @BindView(R.id.emoticon_preview_layout) RelativeEmoticonView relativeEmoticonView;
    @BindView(R.id.content_layout) View contentLayout;
    @BindView(R.id.tone_down_view) View toneDownView;

    private String itemId;
    private ItemStore.Type itemType;
    private String referrer;
    private boolean downloadDirectly;
    private ItemDownloadService itemDownloadService;
    private String errorMessage;
    private String storeHost;

    /**
     * Last selected preview page, written by onPageSelected and reapplied by
     * setDetailContentLayout when the adapter is rebuilt, so a repeated request keeps the user on
     * the same page.
     */
    private int currentIndex;

    private ItemDetailInfo itemDetailInfo;

    /**
     * Touch-down coordinates saved on ACTION_DOWN and compared with the release point in onTouch.
     */
    private int oldX;
    private int oldY;

    /**
     * Time in ms of the last accepted emoticon tap, compared with PREVENT_DOUBLE_CLICKED.
     */
    private long prevClickedTime;

    /**
     * Set by setPurchaseLayout, and there only true for emoticon items, and set true by
     * onDownloadCompleted.
     */
    private boolean isDownloadCompleted;

    private OnClickListener downloadButtonClickListener;
    private OnClickListener giftButtonClickListener;
    private DetailDownloadProgressBar.OnCancelClickListener downloadCancelListener;

    /**
     * The preview cell hidden while its enlarged copy is shown; resetRelativeEmoticonView and the
     * next tap make it visible again.
     */
    private View originalEmoticonView;

    private Animation fadeInAnimation;

    /**
     * False until the first onPageSelected call, so the first selection is not logged as A_209 but
     * every later one is.
     */
    private boolean isNotInitSelected;

    private LayoutMotionListener motionListener;

    private DetailBasePagerAdapter.OnRelatedPanelItemClickListener relatedItemClickListener;

    /**
     * Constructor
     *
     * @param context 부모 컨텍스트
     * @param itemId 스티커 아이디
     * @param itemType 스티커 타입
     * @param referrer 스티커 상세 진입객체
     * @param downloadDirectly 바로 다운로드 여부
     * @param itemDownloadService 다운로드 서비스
     * @param storeHost 스티커 호스트
     */
    public ItemDetailViewLayout(Context context, String itemId, ItemStore.Type itemType,
                                String referrer, boolean downloadDirectly, ItemDownloadService itemDownloadService, String storeHost) {
        super(context);

        this.itemId = itemId;
        this.itemType = itemType;
        this.referrer = referrer;
        this.downloadDirectly = downloadDirectly;
        this.itemDownloadService = itemDownloadService;
        this.storeHost = storeHost;

        initialize();

        // Runs after initialize(), by which point bind() has filled all view fields, including the
        // annotated downloadButton.
        ActionLogger.injectAction(this);
    }

    /**
     * Called by onTouch with the release X first: a release right of the touch-down reports a
     * right swipe, anything else a left swipe. motionListener cannot be null here because onTouch
     * returns early when it is.
     */
    private void doHorizontalSwipe(int newX, int oldX) {
        if (newX > oldX) {
            motionListener.onMotionSwipeRight();
        } else {
            motionListener.onMotionSwipeLeft();
        }
    }

    /**
     * Greater Y means lower on screen, so a release below the touch-down reports a down swipe,
     * otherwise up.
     */
    private void doVerticalSwipe(int newY, int oldY) {
        if (newY > oldY) {
            motionListener.onMotionSwipeDown();
        } else {
            motionListener.onMotionSwipeUp();
        }
    }

    /**
     * Used after a cancelled or failed download; unlike onDownloadCompleted it leaves the download
     * button's text and enabled state as they were.
     */
    private void hideDownloadProgress() {
        purchaseLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void initialize() {
        // inflate must come before ButterKnife.bind, because binding looks up each required child
        // by id in the inflated tree.
        inflate(getContext(), R.layout.detail_flipper_contents, this);
        ButterKnife.bind(this, this);

        // Only touches on the info layout feed the swipe detection in onTouch.
        findViewById(R.id.info_layout).setOnTouchListener(this);

        // Tapping the enlarged preview hides only that view; the overlay and original cell are
        // restored by resetRelativeEmoticonView.
        relativeEmoticonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(GONE);
            }
        });

        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_262);

                // The swap happens immediately, before any progress callback arrives, and also
                // when no outside listener is set.
                purchaseLayout.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);

                if (downloadButtonClickListener != null) {
                    downloadButtonClickListener.onClick(v);
                }
            }
        });

        giftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftButtonClickListener != null) {
                    giftButtonClickListener.onClick(v);
                }
            }
        });

        // The layout itself is restored only when the download service calls onDownloadCancelled.
        progressBar.setOnCancelClickListener(new DetailDownloadProgressBar.OnCancelClickListener() {
            @Override
            public void onCancelClicked() {
                if (downloadCancelListener != null) {
                    downloadCancelListener.onCancelClicked();
                }
            }
        });

        // Loaded once and reused for every preview shown.
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_fade_in);
    }

    /**
     * Attached by setDetailContentLayout. Any scroll state change clears an open emoticon preview,
     * so the enlarged copy never stays over a page that moved.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // 이모티콘 미리보기가 활성화 되어 있는 경우 Scroll이 발생되면 모두 원복해야 한다.
            resetRelativeEmoticonView();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // If the indicator throws IndexOutOfBoundsException, the exception is logged and the
            // rest of this block is skipped for that position, leaving currentIndex and the
            // first-selection flag unchanged.
            try {
                indicator.setCurrentIndex(position);
                currentIndex = position;

                if (isNotInitSelected) {
                    ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_209);
                }

                isNotInitSelected = true;
            } catch (IndexOutOfBoundsException ignore) {
                Logger.e(ignore);
            }
        }
    };

    /**
     * Each step checks the current state first, so calling this with no preview open changes
     * nothing.
     */
    private void resetRelativeEmoticonView() {
        if (relativeEmoticonView.getVisibility() == VISIBLE) {
            relativeEmoticonView.setVisibility(GONE);
        }

        if (toneDownView.getVisibility() == VISIBLE) {
            toneDownView.setVisibility(GONE);
        }

        if (originalEmoticonView != null && originalEmoticonView.getVisibility() != VISIBLE) {
            originalEmoticonView.setVisibility(VISIBLE);
        }
    }

    /**
     * An adapter is created only for emoticon items with at least one preview; other types that
     * have previews get a null adapter and zero indicator pages.
     */
    private void setDetailContentLayout(ImageLoadService imageDownloadService) {
        DetailEmoticonPagerAdapter adapter = null;

        if (itemDetailInfo.getPreviewCount() > 0) {
            if (itemType == ItemStore.Type.EMOTICON) {
                adapter = new DetailEmoticonPagerAdapter(getContext(), itemDetailInfo, imageDownloadService);
                adapter.setOnEmoticonClickListener(new DetailEmoticonPagerAdapter.OnEmoticonClickListener() {
                    @Override
                    public void onEmoticonClicked(final View emoticonView,
                                                  final int positionX, final int positionY,
                                                  final ItemResource.Type type, final int index,
                                                  final String resourceKey, final String resourceSubKey) {
                        // Example: accepted taps at 1000 ms and then 1120 ms give a gap of 120 ≤
                        // 150, so the second is dropped and prevClickedTime stays 1000.
                        if (System.currentTimeMillis() - prevClickedTime <= PREVENT_DOUBLE_CLICKED) {
                            return;
                        }

                        ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_269);
                        prevClickedTime = System.currentTimeMillis();

                        final ItemResource itemResource = ItemResource.newEmoticonItemResource(type, itemId, index, resourceKey, resourceSubKey);

                        // When a different cell was previewed, it is shown again before switching,
                        // so at most one cell is hidden at a time.
                        if (originalEmoticonView != null && originalEmoticonView != emoticonView) {
                            originalEmoticonView.setVisibility(View.VISIBLE);
                        }

                        originalEmoticonView = emoticonView;
                        toneDownView.setVisibility(View.VISIBLE);
                        originalEmoticonView.setVisibility(View.INVISIBLE);

                        // The tap position is relative to the pager, so adding the pager's left
                        // and top offsets puts it in content-layout coordinates; the content
                        // layout's size bounds the placement.
                        relativeEmoticonView.setRelativePosition(emoticonView,
                                positionX + pager.getLeft(),
                                positionY + pager.getTop(),
                                contentLayout.getWidth(),
                                contentLayout.getHeight());
                        relativeEmoticonView.setVisibility(VISIBLE);
                        relativeEmoticonView.startAnimation(fadeInAnimation);
                        relativeEmoticonView.setEmoticonResource(itemResource);
                        relativeEmoticonView.setOnAutoHidingListener(new EmoticonPreviewLayout.OnAutoHidingListener() {
                            @Override
                            public void onAutoHided() {
                                resetRelativeEmoticonView();
                            }

                        });
                    }
                });
            }

            pager.setAdapter(adapter);
            // Removing before adding keeps repeated requests from attaching the listener twice and
            // running every callback twice.
            pager.removeOnPageChangeListener(onPageChangeListener);
            pager.addOnPageChangeListener(onPageChangeListener);
            // Reapplies the page that was selected before the rebuild.
            pager.setCurrentItem(currentIndex);
            indicator.setPageCount(adapter != null ? adapter.getCount() : 0);

            if (adapter != null) {
                adapter.setOnRelatedPanelItemClickListener(new DetailBasePagerAdapter.OnRelatedPanelItemClickListener() {
                    @Override
                    public void onRelatedPanelItemClicked(CategoryItem item, String referrer) {
                        if (relatedItemClickListener != null) {
                            relatedItemClickListener.onRelatedPanelItemClicked(item, referrer);
                        }
                    }
                });
            }
        } else {
            // With no previews the pager is emptied and the page listener detached.
            pager.setAdapter(null);
            pager.setCurrentItem(0);
            pager.removeOnPageChangeListener(onPageChangeListener);
        }
    }

    private void setPurchaseLayout() {
        // Downloaded state counts only for emoticon items; for other types the download button
        // stays enabled even when the service reports the item as downloaded.
        isDownloadCompleted = itemDownloadService.isDownloaded(itemId) && itemType == ItemStore.Type.EMOTICON;

        purchaseLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);

        final String giftButtonLabel = itemDetailInfo.getGiftButtonLabel();
        // The gift button needs both a non-empty label and a non-empty price.
        if (!TextUtils.isEmpty(giftButtonLabel) && !TextUtils.isEmpty(itemDetailInfo.getPrice())) {
            giftButton.setVisibility(VISIBLE);
            giftButton.setText(giftButtonLabel);
        } else {
            giftButton.setVisibility(GONE);
        }

        if (!isDownloadCompleted) {
            downloadButton.setText(R.string.label_for_sticker_download);
            downloadButton.setEnabled(true);
        } else {
            downloadButton.setText(R.string.label_for_sticker_download_complete);
            downloadButton.setEnabled(false);
        }

        // If this item is already downloading, its current byte counts are replayed so the
        // progress bar shows at once instead of waiting for the next callback.
        if (itemDownloadService.isDownloading(itemId)) {
            onDownloadProgress(itemId,
                    itemDownloadService.getDownloadReceivedBytes(itemId),
                    itemDownloadService.getDownloadTotalBytes(itemId));
        }
    }


    public String getErrorMessage() {
        return errorMessage;
    }

    public ItemDetailInfo getItemDetailInfo() {
        return itemDetailInfo;
    }

    public String getItemId() {
        return itemId;
    }

    public ItemStore.Type getItemType() {
        return itemType;
    }

    public String getReferrer() {
        return referrer;
    }

    public boolean isDownloadDirectly() {
        return downloadDirectly;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration follows the window lifecycle, so a detached view gets no download
        // callbacks; with no service, nothing is registered.
        if (itemDownloadService != null) {
            itemDownloadService.registerItemDownloadListener(this, itemId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (itemDownloadService != null) {
            itemDownloadService.unregisterItemDownloadListener(this);
        }
    }

    @Override
    public void onDownloadCancelled(String itemId) {
        hideDownloadProgress();
    }

    /**
     * The itemId argument is not checked here; the view reacts to any completion it is notified
     * of.
     */
    @Override
    public void onDownloadCompleted(String itemId) {
        isDownloadCompleted = true;
        purchaseLayout.setVisibility(VISIBLE);
        downloadButton.setText(R.string.label_for_sticker_download_complete);
        downloadButton.setEnabled(false);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onDownloadFailed(String itemId) {
        hideDownloadProgress();
    }

    @Override
    public void onDownloadProgress(String itemId, long receivedBytes, long totalBytes) {
        // Only the first progress call swaps the purchase area for the bar; later calls just
        // update the bar.
        if (purchaseLayout.getVisibility() == View.VISIBLE) {
            purchaseLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        progressBar.setProgress(receivedBytes, totalBytes);
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (motionListener == null) {
            return false;
        }

        final int currentX = (int) event.getX();
        final int currentY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldX = currentX;
                oldY = currentY;
                return true;
            // Cancel and outside events are measured like a release, so an interrupted gesture can
            // still report a swipe.
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                final int diffX = Math.abs(oldX - currentX);
                final int diffY = Math.abs(oldY - currentY);

                if (diffX > diffY) {
                    if (diffX > MOVE_POINT) {
                        doHorizontalSwipe(currentX, oldX);
                        return true;
                    }
                } else if (diffY > MOVE_POINT){
                    doVerticalSwipe(currentY, oldY);
                    return true;
                }

                break;
            default:
                break;
        }

        return false;
    }

    /**
     * 스티커 상세정보를 요청
     *
     * @param onCompleted 요청이 완료된 후 처리할 로직
     */
    public void request(final Runnable onCompleted) {
        errorMessage = null;

        Api.DIGITAL_ITEM_SERVICE.getEmoticonDetailInfo(itemId)
                .enqueue(new ApiListener<ItemDetailInfo>() {

                    // onCompleted is passed to post(), so it runs later on the view's UI thread
                    // rather than inside this callback.
                    @Override
                    public void afterApiResult() {
                        super.afterApiResult();
                        post(onCompleted);
                    }

                    @Override
                    public void onApiSuccess(ItemDetailInfo itemInfo) {
                        itemDetailInfo = itemInfo;

                        // A null body clears both the indicator and the pager.
                        if (itemDetailInfo == null) {
                            indicator.setPageCount(0);
                            pager.setAdapter(null);
                        } else {
                            final String title = itemDetailInfo.getTitle();
                            final String titleImagePath = itemDetailInfo.getTitleImagePath();

                            // The layouts are filled only when a title or title image path is
                            // present. setInfoLayout sets the indicator drawable before
                            // setDetailContentLayout sets its page count, and setPurchaseLayout
                            // reads the itemDetailInfo just stored.
                            if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(titleImagePath)) {
                                setInfoLayout(title, titleImagePath, itemDetailInfo.getPrice(),
                                        itemDetailInfo.getOriginalPrice(), itemDetailInfo.getDurationLabel());
                                setDetailContentLayout(ItemImageLoader.getInstance());
                                setPurchaseLayout();
                            }
                        }
                    }
                });
    }

    public void setInfoLayout(String title, String titleImagePath, String price,
                              String originalPrice, String durationLabel) {
        final Resources resources = getResources();

        // A placeholder drawable is set first and is replaced by the image loader only when a
        // title image path is given.
        iconImage.setImageResource(R.drawable.sample_sticker_store);

        if (!TextUtils.isEmpty(titleImagePath)) {
            ItemImageLoader.getInstance().displayImage(iconImage, titleImagePath);
        }

        titleView.setText(title);

        resources.getColor(R.color.emoticon_header_count);
        indicator.setIndicatorResource(R.drawable.detail_emoticon_indicator_drawable);

        durationView.setText(durationLabel);
    }

    /**
     * Swapping the service does not move an existing registration; onDetachedFromWindow
     * unregisters from whichever service is current at that time.
     */
    public void setItemDownloadService(ItemDownloadService itemDownloadService) {
        this.itemDownloadService = itemDownloadService;
    }

    /**
     * 좌우 Swipe, 상하 Swipe 입력값을 통지받는 리스너를 설정
     *
     * @param motionListener 터치 처리값을 반환받을 리스너
     */
    public void setLayoutMotionListener(LayoutMotionListener motionListener) {
        // While this is null, onTouch ignores all touches and returns false.
        this.motionListener = motionListener;
    }

    /**
     * 다운로드 버튼 클릭 리스너 처리
     *
     * @param listener 다운로드 버튼 클릭 리스너
     */
    public void setOnDownloadButtonClickListener(OnClickListener listener) {
        this.downloadButtonClickListener = listener;
    }

    /**
     * 다운로드 취소 클릭 리스너 처리
     *
     * @param listener 다운로드 취소 클릭 리스너
     */
    public void setOnDownloadCancelListener(DetailDownloadProgressBar.OnCancelClickListener listener) {
        this.downloadCancelListener = listener;
    }

    /**
     * 선물 버튼 클릭 리스너 처리
     *
     * @param listener 선물 버튼 클릭 리스너
     */
    public void setOnGiftButtonClickListener(OnClickListener listener) {
        this.giftButtonClickListener = listener;
    }

    public void setOnRelatedItemClickListener(DetailBasePagerAdapter.OnRelatedPanelItemClickListener listener) {
        this.relatedItemClickListener = listener;
    }


    /**
     * 상세화면 Swipe에 대한 응답을 처리할 리스너
     */
    public interface LayoutMotionListener {

        /**
         * 상하 스와핑 시 
         */
        void onMotionSwipeUp();

        /**
         * 상하 스와핑 시
         */
        void onMotionSwipeDown();


        /**
         * 좌우 스와핑 시 
         */
        void onMotionSwipeLeft();

        /**
         * 좌우 스와핑 시 
         */
        void onMotionSwipeRight();

    }
}
