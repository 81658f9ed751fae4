/*
 * Shows a store item's details as pages in a ViewFlipper and lets the user download the item.
 * setNewLayout builds a page and inserts it just after the displayed one. The flipper then slides
 * to it, and the outgoing animation's end listener makes the shown page current through
 * onCurrentDetailLayoutChanged, which loads that page's detail info. Going back removes the last
 * page once the slide ends. Back on the first page, a swipe down or up, or any close control
 * finishes the screen with a matching slide. Most methods read currentDetailLayout, so it must be
 * set before requestDetailInfo or a download runs.
 */
package com.kakao.digital_item.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.digital_item.adapter.DetailBasePagerAdapter;
import com.kakao.digital_item.imageloader.ItemImageLoader;
import com.kakao.digital_item.utils.NotificationUtil;
import com.kakao.digital_item.widget.DetailDownloadProgressBar;
import com.kakao.digital_item.widget.EmptyView;
import com.kakao.digital_item.widget.ItemDetailViewLayout;
import com.kakao.itemstore.ItemStore;
import com.kakao.itemstore.data.CategoryItem;
import com.kakao.itemstore.data.ItemDetailInfo;

import org.apache.commons.lang.StringUtils;

/**
 * Activity showing the details of a {@link CategoryItem}.
 */
public final class DetailCategoryItemActivity extends BaseStoreActivity {

    /**
     * Exit animation used by finish. It defaults to sliding out downward and only an upward swipe
     * switches it to an upward slide.
     */
    private int finishAnimation = R.anim.details_slide_out_to_bottom;

    private ViewFlipper viewFlipper;

    private EmptyView emptyErrorView;

    /**
     * Page whose info was last requested. Only onCurrentDetailLayoutChanged sets it, and it stays
     * null until the first page is added.
     */
    private ItemDetailViewLayout currentDetailLayout;

    private ImageButton closeButton;

    /**
     * Created in onCreate and attached to each outgoing animation, so a page change takes effect
     * only after the slide ends.
     */
    private Animation.AnimationListener nextAnimationListener;

    private Animation.AnimationListener prevAnimationListener;

    /**
     * Works only once the detail info has loaded. The free-item call must succeed before the
     * download starts. A failure is reported to the tapped page with a null argument.
     */
    private void downloadButtonClicked() {
        if (currentDetailLayout.getItemDetailInfo() == null) {
            return;
        }
        // Captured because currentDetailLayout may move to another page while the network call is
        // pending.
        final ItemDetailViewLayout layout = currentDetailLayout;
        String itemId = layout.getItemId();
        Api.DIGITAL_ITEM_SERVICE.freeItem(itemId).enqueue(new ApiListener<Void>() {
            @Override
            public void onApiSuccess(Void response) {
                downloadItem(layout);
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int errorCode) {
                layout.onDownloadFailed(null);
            }

        });
    }

    private void downloadItem() {
        downloadItem(currentDetailLayout);
    }

    /**
     * Passes the page's loaded title, name and image path to the download service. It then calls
     * the page's progress callback with zero values at once, without waiting for the service.
     */
    private void downloadItem(ItemDetailViewLayout layout) {
        ItemDetailInfo detailInfo = layout.getItemDetailInfo();
        String itemId = layout.getItemId();

        // Without loaded info there is no title or image to pass, so the page is told the download
        // failed.
        if (detailInfo == null) {
            NotificationUtil.showToastMessage("Item info not exists.");
            layout.onDownloadFailed(null);
            return;
        }
        itemDownloadService.download(itemId, detailInfo.getTitle(), detailInfo.getName(), detailInfo.getTitleImagePath());
        layout.onDownloadProgress(null, 0, 0);
    }

    @Override
    public void finish() {
        // The transition is overridden after super.finish, which pairs finishAnimation with the
        // hold animation for the screen below.
        super.finish();
        overridePendingTransition(R.anim.activity_hold, finishAnimation);
    }

    private void moveFlipperNext() {
        int childCount = viewFlipper.getChildCount();
        // Does nothing with fewer than two pages or when the last page is already shown; for
        // example, three pages showing index 2 stay put.
        if (childCount <= 1 || viewFlipper.getDisplayedChild() >= childCount - 1) {
            return;
        }

        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_right));

        Animation disppearAnim = AnimationUtils.loadAnimation(this, R.anim.disappear_to_left);
        // The listener sits on the outgoing animation, so the new page becomes current only after
        // the slide completes.
        disppearAnim.setAnimationListener(nextAnimationListener);
        viewFlipper.setOutAnimation(disppearAnim);
        viewFlipper.showNext();
    }

    private void moveFlipperPrevious() {
        // Does nothing on the first page or when there is at most one page.
        if (viewFlipper.getChildCount() <= 1 || viewFlipper.getDisplayedChild() == 0) {
            return;
        }
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_left));
        Animation disppearAnim = AnimationUtils.loadAnimation(this, R.anim.disappear_to_right);
        disppearAnim.setAnimationListener(prevAnimationListener);
        viewFlipper.setOutAnimation(disppearAnim);

        viewFlipper.showPrevious();
    }

    private void onCurrentDetailLayoutChanged(ItemDetailViewLayout layout) {
        // getChildAt returns null for an index outside the children; in that case the screen shows
        // an error toast and closes.
        if (layout == null) {
            NotificationUtil.showToastMessage(getString(R.string.error_message_for_fail_to_get_data));
            finish();
            return;
        }
        this.currentDetailLayout = layout;
        // Detail info is requested again every time a page becomes current, including when the
        // user returns to an earlier page.
        requestDetailInfo();
        this.refreshCloseButtonImage(currentDetailLayout.getItemType());
    }

    @Override
    public void onBackPressed() {
        // Steps back one page when possible. Only on the first page does the default back handling
        // run.
        if (popCurrentPage() == false) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called right after super.onCreate, so the slide in from the bottom replaces the default
        // enter transition.
        overridePendingTransition(R.anim.details_slide_in_from_bottom, R.anim.activity_hold);

        // Initializing
        setContentView(R.layout.activity_detail_category);

        setTitle(null);
        // The title is cleared and the toolbar hidden; the page layout provides its own close
        // control.
        getToolbar().setVisibility(View.GONE);

        // A tap that reaches the root content view closes the screen, as do the close area and the
        // close button below.
        findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);

        emptyErrorView = (EmptyView) findViewById(R.id.empty_error_view);

        findViewById(R.id.close_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        closeButton = (ImageButton) findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nextAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After a forward slide the displayed child is the new page, and it becomes
                // current.
                onCurrentDetailLayoutChanged((ItemDetailViewLayout) viewFlipper.getChildAt(viewFlipper.getDisplayedChild()));
            }
        };

        prevAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onCurrentDetailLayoutChanged((ItemDetailViewLayout) viewFlipper.getChildAt(viewFlipper.getDisplayedChild()));
                // After stepping back, the last child is dropped; for example, with three pages
                // showing index 2, back shows index 1 and removes the page at index 2.
                viewFlipper.removeViewAt(viewFlipper.getChildCount() - 1);
            }
        };

        // Initialize data
        final Intent intent = getIntent();
        // A full parcelable item is preferred. Only when it is absent are the id and type read
        // from separate string extras.
        final CategoryItem categoryItem = intent.getParcelableExtra("EXTRA_CATEGORY_ITEM");

        String itemId = "";
        // These defaults are passed only when an item is present, and setNewLayout then overwrites
        // them from the item.
        ItemStore.Type itemType = ItemStore.Type.EMOTICON;
        if (categoryItem == null) {
            itemId = intent.getStringExtra("EXTRA_CATEGORY_ITEM_ID");
            itemType = ItemStore.Type.getValue(intent.getStringExtra("EXTRA_CATEGORY_ITEM_TYPE"));
        }
        // When true, the page starts a download by itself as soon as its info loads, unless
        // requestDetailInfo finds the item not downloadable.
        boolean isDownloadDirectly = intent.getBooleanExtra("EXTRA_CATEGORY_ITEM_DOWNLOAD_DIRECTLY", false);
        String referrer = intent.getStringExtra("EXTRA_CATEGORY_REFERRER");
        setNewLayout(categoryItem, itemId, itemType, referrer, isDownloadDirectly);
    }

    private boolean popCurrentPage() {
        // Returns false on the first page so the caller falls back to the default back handling.
        if (viewFlipper.getDisplayedChild() == 0) {
            return false;
        }
        moveFlipperPrevious();
        return true;
    }

    private void refreshCloseButtonImage(ItemStore.Type type) {
        closeButton.setImageResource(R.drawable.btn_emotion_close);
    }


    private void requestDetailInfo() {
        // A retry must undo showErrorEmptyView, so the error view is hidden and the flipper is
        // shown again.
        emptyErrorView.setVisibility(View.GONE);
        viewFlipper.setVisibility(View.VISIBLE);

        // Callback
        final String itemId = currentDetailLayout.getItemId();
        final ItemStore.Type type = currentDetailLayout.getItemType();
        final boolean isDownloadDirectly = currentDetailLayout.isDownloadDirectly();
        currentDetailLayout.request(new Runnable() {
            @Override
            public void run() {
                String message = currentDetailLayout.getErrorMessage();
                // A non-null message means the load failed. The reload button reruns this whole
                // request for the current page.
                if (message != null) { showErrorEmptyView(message, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestDetailInfo();
                        }
                    });
                    return;
                }

                boolean isDownloadable = true;
                // Because && binds tighter than ||, an item is not downloadable when it is an
                // emoticon that is already downloaded, or when a download for it is running. A
                // downloaded item of another type can be downloaded again.
                if (itemDownloadService.isDownloaded(itemId) && type == ItemStore.Type.EMOTICON
                    || itemDownloadService.isDownloading(itemId)) {
                    isDownloadable = false;
                }

                if (isDownloadDirectly && isDownloadable) {
                    // downloadItem() acts on whichever page is current when this callback runs.
                    downloadItem();
                }
            }
        });
    }

    private void setNewLayout(final CategoryItem item, String itemId, ItemStore.Type type,
                              String referrer, boolean isDownloadDirectly) {
        String title = null;
        String categoryImage = null;
        String price = null;
        String originalPrice = null;
        String duration = null;

        // With an item, every field comes from it and the id and type passed in are ignored.
        // Without one, the passed id and type are used, the text fields become empty strings and
        // both prices stay null.
        if (item != null) {
            itemId = item.getId();
            type = item.getItemType();
            title = item.getTitle();
            categoryImage = item.getTitleImagePath();
            price = item.getPrice();
            originalPrice = item.getOriginalPrice();
            duration = item.getDuration();
        } else {
            title = "";
            categoryImage = "";
            duration = "";
        }
        // Blank covers null, empty and whitespace-only ids. Such a page cannot be requested, so
        // the screen closes with an error toast.
        if (StringUtils.isBlank(itemId)) {
            NotificationUtil.showToastMessage(getString(R.string.error_message_for_fail_to_get_data));
            finish();
            return;
        }

        final ItemDetailViewLayout detailViewLayout;
        detailViewLayout = new ItemDetailViewLayout(
                this,
                itemId,
                type,
                referrer,
                isDownloadDirectly,
                itemDownloadService,
                ItemImageLoader.getInstance().getImageHost());
        // Inserts right after the displayed page, clamped to the child count. An empty flipper
        // gives min(1, 0) = 0, one child gives 1, and with three children showing index 0 the new
        // page goes to index 1, ahead of the rest.
        int detailViewLayoutIndex = Math.min(viewFlipper.getDisplayedChild() + 1, viewFlipper.getChildCount());
        viewFlipper.addView(detailViewLayout, detailViewLayoutIndex);
        detailViewLayout.setInfoLayout(title, categoryImage, price, originalPrice, duration);
        detailViewLayout.setOnDownloadCancelListener(new DetailDownloadProgressBar.OnCancelClickListener() {
            @Override
            public void onCancelClicked() {
                // Cancels the service's download for this page's item id.
                itemDownloadService.cancel(detailViewLayout.getItemId());
            }
        });
        detailViewLayout.setOnDownloadButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadButtonClicked();
            }
        });
        detailViewLayout.setOnGiftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationUtil.showToastMessage("not available gift function.");
            }
        });
        detailViewLayout.setOnRelatedItemClickListener(
                new DetailBasePagerAdapter.OnRelatedPanelItemClickListener() {
                    @Override
                    public void onRelatedPanelItemClicked(
                            CategoryItem relateItem, String referrer) {
                        // This page's id and type only act as a fallback when relateItem is null.
                        // Related pages never download directly.
                        setNewLayout(
                                relateItem, detailViewLayout.getItemId(),
                                detailViewLayout.getItemType(), referrer, false);
                    }
                });
        detailViewLayout.setLayoutMotionListener(new ItemDetailViewLayout.LayoutMotionListener() {
            @Override
            public void onMotionSwipeLeft() {
                moveFlipperNext();
            }

            @Override
            public void onMotionSwipeRight() {
                moveFlipperPrevious();
            }

            @Override
            public void onMotionSwipeDown() {
                finish();
            }

            @Override
            public void onMotionSwipeUp() {
                // Set before finish so the exit slides up instead of down.
                finishAnimation = R.anim.details_slide_out_to_top;
                finish();
            }

        });
        // The first page has no slide to wait for, so it becomes current at once. Later pages
        // become current when the forward slide ends.
        if (viewFlipper.getChildCount() <= 1) {
            onCurrentDetailLayoutChanged(detailViewLayout);
        } else {
            moveFlipperNext();
        }
    }

    private void showErrorEmptyView(String errorMessage, View.OnClickListener clickListener) {
        // INVISIBLE keeps the flipper's layout space while the error view covers it.
        viewFlipper.setVisibility(View.INVISIBLE);
        emptyErrorView.setVisibility(View.VISIBLE);
        emptyErrorView.setImageResource(R.drawable.img_empty_warning);
        emptyErrorView.setMainText(getString(R.string.error_message_for_fail_to_get_data));
        emptyErrorView.setSubText(errorMessage);
        emptyErrorView.setReloadButton(true, clickListener);
    }

    /**
     * Opens the URL with an app that handles ACTION_VIEW. Blank URLs are ignored, and any
     * exception, such as no app being found, is shown as a toast instead of crashing.
     */
    private void startUrlIntent(String url) {
        if (StringUtils.isBlank(url)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            NotificationUtil.showToastMessage(e.getLocalizedMessage());
        }
    }
}
