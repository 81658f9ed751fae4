/*
 * Shows the sticker picker dialog: a horizontal tab strip of owned sticker items, and for the
 * selected tab either a paged grid of stickers or a panel to download, update or delete it. The
 * constructor builds the tab adapter from the store's entities and opens the saved tab and page.
 * Each tab change goes through updateStickerTab, which chooses the panel, builds the pager once
 * the pager has a size, and saves the tab choice. Download and delete act on the tab adapter's
 * current entity and call updateStickerTab again when they finish, so that entity must be kept in
 * step with the tab shown.
 */
package com.kakao.channel.sticker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.kakao.base.annotation.ActionCode;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.base.layout.DialogHelper;
import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.ActivityScreenEvent;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.widget.ViewPagerDotIndicator;
import com.kakao.digital_item.StoreManager;
import com.kakao.digital_item.data.ItemData;
import com.kakao.digital_item.data.ItemEntity;
import com.kakao.digital_item.data.ItemResource;
import com.kakao.digital_item.download.ItemDownloadListener;
import com.kakao.digital_item.download.ItemDownloadService;
import com.kakao.digital_item.imageloader.ItemImageLoader;
import com.kakao.digital_item.widget.DetailDownloadProgressBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

@LayoutId(R.layout.sticker_dialog)
@SuppressLint("NewApi")
public class StickerDialogLayout extends BaseLayout {

    /**
     * Callbacks to the host: a sticker chosen in the pager, and the last tab entry, which opens
     * the settings screen.
     */
    public interface LayoutListener {
        void onStickerSelection(ItemResource item);

        void onGoToStickerSettingActivity();
    }

    @BindView(R.id.vg_indicator)
        ViewPagerDotIndicator vgIndicator;

    @BindView(R.id.vp_sticon_content)
        ViewPager viewPager;

    @BindView(R.id.tv_empty)
        TextView tvEmpty;

    @BindView(R.id.vg_sticker_content)
        View vgStickerContent;

    @BindView(R.id.vg_sticker_edit)
        View vgStickerEdit;

    @BindView(R.id.iv_sticker_edit_icon)
        ImageView ivStickerEdit;

    @BindView(R.id.tv_sticker_title)
        TextView tvStickerEditTitle;

    @BindView(R.id.tv_sticker_period)
        TextView tvStickerEditPeriod;

    @BindView(R.id.bt_sticker_down)
        @ActionCode(IulogConsts.Action.A_262)
        Button btStickerDown;

    @BindView(R.id.progress_bar)
        DetailDownloadProgressBar progressBar;

    @BindView(R.id.v_divider)
        View vDividerTop;
    @BindView(R.id.v_arrow)
        ImageView ivArrow;
    @BindView(R.id.bottom_layout)
    RecyclerView tabRecyclerView;

    private Context mContext;
    private StickerTabAdapter stickerTabAdapter;
    private StickerResourcePagerAdapter stickerResourcePagerAdapter;

    /**
     * The view the dialog opens from; setArrowXPosition centres the arrow under it.
     */
    View anchorView;

    private LayoutListener listener;
    /**
     * Selection passed to each new pager adapter, so a sticker chosen earlier stays marked after
     * the pager is rebuilt.
     */
    private ItemResource selectedItemResource;

    public StickerDialogLayout(final Activity activity, View view) {
        super(activity);

        anchorView = view;
        mContext = activity;

        progressBar.setTopDividerVisible(false);
        vgIndicator.setTotalCount(0);

        String currentTabId = DigitalItemPreference.getInstance().getSelectedStickerTab();
        // With no saved tab id the saved page index is ignored and the first page opens.
        int selectedIndex = (currentTabId == null) ? 0 : DigitalItemPreference.getInstance().getSelectedStickerTabIndex();

        // The store's entities are copied into a new list, so the adapter's changes such as
        // deleteItem act on this copy.
        ArrayList<ItemEntity> entities = new ArrayList<>(StoreManager.getInstance().getItemManagedService().getEntities());
        stickerTabAdapter = new StickerTabAdapter(activity, entities, currentTabId, new StickerTabAdapter.TabItemClickListener() {
            @Override
            public void onTabItemClick(int position, ItemEntity currentItem) {
                // Every position but the last is a sticker item; the last one opens the settings
                // screen and is only logged when a listener is set.
                if (position < stickerTabAdapter.getItemCount() - 1) {
                    updateStickerTab(activity, currentItem, 0);
                    stickerTabAdapter.setCurrentItemEntity(currentItem);
                } else {
                    if (listener != null) {
                        listener.onGoToStickerSettingActivity();
                        actionlog(IulogConsts.Action.A_266);
                    }
                }
            }
        }, true);
        tabRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        tabRecyclerView.setItemAnimator(null);
        tabRecyclerView.setAdapter(stickerTabAdapter);
        tabRecyclerView.setSelected(true);
        updateStickerTab(activity, stickerTabAdapter.getCurrentItemEntity(), selectedIndex);
        // The empty message shows when the adapter holds at most one entry, which is the settings
        // entry alone.
        tvEmpty.setVisibility(stickerTabAdapter.getItemCount() > 1 ? View.GONE : View.VISIBLE);
    }

    public void setLayoutListener(LayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Centres the arrow under the anchor: left margin = anchor left + half the anchor width − half
     * the arrow width. Example: anchor 100..200 and an arrow 20 wide give 100 + 50 − 10 = 140.
     */
    private void setArrowXPosition() {
        Rect bounds = new Rect();
        anchorView.getGlobalVisibleRect(bounds);

        // Measure specs of 0 are UNSPECIFIED, so the measured width is the arrow's natural width
        // even before layout.
        ivArrow.measure(0, 0);
        ViewGroup.LayoutParams lp = ivArrow.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) (lp == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : lp);
        mlp.leftMargin = bounds.left + (bounds.right - bounds.left) / 2 - ivArrow.getMeasuredWidth() / 2;
    }

    /**
     * Picks one of three states for the entity: expired shows the delete panel, not downloaded or
     * updated shows the download or update panel, and anything else shows the sticker pager opened
     * at index. A null entity changes nothing, not even the saved tab.
     */
    public void updateStickerTab(final Context context, final ItemEntity currentItemEntity, final int index) {
        if (currentItemEntity == null) {
            return;
        }

        // The expired check comes first, so an expired item gets the delete button even when it is
        // also not downloaded or updated.
        if (currentItemEntity.getItemData().isExpired()) {
            vgStickerContent.setVisibility(View.GONE);
            vgStickerEdit.setVisibility(View.VISIBLE);
            ItemData itemData = currentItemEntity.getItemData();
            GlideApp.with(getActivity())
                    .load(itemData.getImageUrl())
                    .apply(Consts.STICKER_IMAGE_OPTIONS)
                    .into(ivStickerEdit);
            tvStickerEditTitle.setText(itemData.getTitle());
            tvStickerEditPeriod.setText(R.string.label_for_sticker_expired);
            btStickerDown.setText(R.string.label_for_sticker_delete);
            btStickerDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ActivityScreenEvent("이모티콘 삭제하기"));
                    doDeleteSticker();
                }
            });
        } else if (currentItemEntity.isDownloaded() == false || currentItemEntity.getItemData().isUpdated()) {
            if (currentItemEntity.getItemData().isUpdated()) {
                btStickerDown.setText(R.string.text_update);
            } else {
                btStickerDown.setText(R.string.label_for_sticker_download);
            }
            vgStickerContent.setVisibility(View.GONE);
            vgStickerEdit.setVisibility(View.VISIBLE);
            btStickerDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionlog(IulogConsts.Action.A_262);
                    doDownloadSticker();
                }
            });
            ItemData itemData = currentItemEntity.getItemData();

            ItemImageLoader.getInstance().displayImage(ivStickerEdit, itemData.getImageUrl());

            tvStickerEditTitle.setText(itemData.getTitle());
            if (itemData.getExpiredAt() != 0) {
                Calendar calendar = Calendar.getInstance();
                // The expiry value is multiplied by 1000, so it is in seconds while Calendar takes
                // milliseconds.
                calendar.setTimeInMillis(itemData.getExpiredAt() * 1000);
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so 1 is added; January is 0 + 1 = 1.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Makes (9999.01.01.) to (무제한..)
                if (year == 9999 && month == 1 && day == 1) {
                    tvStickerEditPeriod.setText(R.string.label_for_unlimited);
                } else {
                    // Example: an expiry on 5 March 2025 is shown as "~ 2025. 3. 5".
                    String period = String.format("~ %d. %d. %d", year, month, day);
                    tvStickerEditPeriod.setText(period);
                }
            } else {
                tvStickerEditPeriod.setText(R.string.label_for_unlimited);
            }
        } else {
            vgStickerContent.setVisibility(View.VISIBLE);
            vgStickerEdit.setVisibility(View.GONE);

            // The pager adapter takes the space inside the padding; before the first layout this
            // is 0 or less.
            int width = viewPager.getWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
            int height = viewPager.getHeight() - viewPager.getPaddingTop() - viewPager.getPaddingBottom();
            if (width > 0 && height > 0) {
                updateStickerViewPager(context, width, height, currentItemEntity, index);
            } else {
                // Retries after the pager's next layout pass; if the size is still not positive,
                // only an error is logged and the pager stays empty.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = viewPager.getWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
                        int height = viewPager.getHeight() - viewPager.getPaddingTop() - viewPager.getPaddingBottom();
                        Logger.i("width : %d, height : %d", width, height);
                        if (width <= 0 || height <= 0) {
                            Logger.e("Emoticon layout must be > 0");
                            return;
                        }
                        updateStickerViewPager(context, width, height, currentItemEntity, index);
                    }
                });
            }
        }

        // The tab is saved with page 0 here, and the pager's page listener then saves the real
        // page; in the posted branch this line runs before the pager is built.
        DigitalItemPreference.getInstance().setSelectedSickerTabAndIndex(currentItemEntity.getItemId(), 0);
    }

    /**
     * A hidden arrow or a null type returns early, so the divider keeps its colour. Only
     * WRITE_ARTICLE shows and places the arrow; other types hide it and set the divider colour,
     * and a type not named here changes nothing.
     */
    public void initLayout(StickerDialogFragment.Type type, boolean hideArrow) {
        if (hideArrow || type == null) {
            ivArrow.setVisibility(View.GONE);
            return;
        }
        switch (type) {
            case WRITE_ARTICLE: {
                ivArrow.setVisibility(View.VISIBLE);
                setArrowXPosition();
                break;
            }
            case WRITE_MESSAGE: {
                ivArrow.setVisibility(View.GONE);
                vDividerTop.setBackgroundColor(getContext().getResources().getColor(R.color.bg_divider_sticker_dialog_top_write_message));
                break;
            }
            case COMMENT: {
                ivArrow.setVisibility(View.GONE);
                vDividerTop.setBackgroundColor(getContext().getResources().getColor(R.color.bg_divider_sticker_dialog_top_basic));
                break;
            }
        }
    }

    /**
     * Builds a new pager adapter for the item each time, sized to the padded area, and resets the
     * dot indicator to its page count. The listener is set before setCurrentItem so the saved page
     * follows each page change.
     */
    private void updateStickerViewPager(Context context, int padWidth, int padHeight, final ItemEntity currentItemEntity, final int index) {
        stickerResourcePagerAdapter = new StickerResourcePagerAdapter(context, padWidth, padHeight, currentItemEntity.getItemId(), listener, selectedItemResource);
        viewPager.setAdapter(stickerResourcePagerAdapter);

        vgIndicator.setCurrentIndex(0);
        vgIndicator.setTotalCount(stickerResourcePagerAdapter.getCount());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                vgIndicator.setCurrentIndex(position);
                DigitalItemPreference.getInstance().setSelectedSickerTabAndIndex(currentItemEntity.getItemId(), position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(index);
    }


    /**
     * Starts a download of the current entity. The listener is tied to that item's id and removes
     * itself on cancel, completion and failure. The first progress event swaps the button for the
     * progress bar, and completion shows the item again with updateStickerTab at page 0.
     */
    private void doDownloadSticker() {
        final ItemEntity itemEntity = stickerTabAdapter.getCurrentItemEntity();

        if (itemEntity == null) {
            return;
        }

        final ItemDownloadService itemDownloadService = StoreManager.getInstance().getItemDownloadService();
        itemDownloadService.registerItemDownloadListener(new ItemDownloadListener() {

            @Override
            public void onDownloadCancelled(String itemId) {
                btStickerDown.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                itemDownloadService.unregisterItemDownloadListener(this);
            }

            @Override
            public void onDownloadProgress(String itemId, long fileSize, long fileTotalSize) {
                if (btStickerDown.getVisibility() == View.VISIBLE) {
                    btStickerDown.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(fileSize, fileTotalSize);
            }

            @Override
            public void onDownloadCompleted(String itemId) {
                btStickerDown.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                updateStickerTab(mContext, stickerTabAdapter.getCurrentItemEntity(), 0);

                itemDownloadService.unregisterItemDownloadListener(this);
            }

            @Override
            public void onDownloadFailed(String itemId) {
                itemDownloadService.unregisterItemDownloadListener(this);
                // The failure UI is posted to the button's message queue, while the other
                // callbacks change the views where they are called.
                btStickerDown.post(new Runnable() {
                    @Override
                    public void run() {
                        btStickerDown.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        DialogHelper.showToastMessage(getContext().getString(R.string.error_for_download_sticker));
                    }
                });
            }
        }, itemEntity.getItemId());

        progressBar.setOnCancelClickListener(new DetailDownloadProgressBar.OnCancelClickListener() {
            @Override
            public void onCancelClicked() {
                // The cancel button asks the service to cancel this item.
                itemDownloadService.cancel(itemEntity.getItemId());
            }
        });

        String title = itemEntity.getItemData().getTitle();
        String version = itemEntity.getItemData().getName();
        String iconUrl = itemEntity.getItemData().getImageUrl();
        // Title, name and image URL are passed to the service along with the item id.
        itemDownloadService.download(itemEntity.getItemId(), title, version, iconUrl);
    }

    /**
     * Removes the current entity from the store and from the tab list, then selects the first
     * remaining entry and shows it from page 0.
     */
    private void doDeleteSticker() {
        ItemEntity itemEntity = stickerTabAdapter.getCurrentItemEntity();
        StoreManager.getInstance().getItemManagedService().removeEntity(itemEntity);
        stickerTabAdapter.deleteItem(itemEntity);
        stickerTabAdapter.setCurrentItemEntity(stickerTabAdapter.getItem(0));
        stickerTabAdapter.notifyDataSetChanged();
        updateStickerTab(mContext, stickerTabAdapter.getItem(0), 0);
    }

    /**
     * Only stored; it reaches the pager when updateStickerViewPager next builds an adapter.
     */
    public void insertSelection(ItemResource resource) {
        selectedItemResource = resource;
    }

    /**
     * Clears both the stored selection and the mark in the current pager, if a pager has been
     * built.
     */
    public void removeSelection() {
        selectedItemResource = null;
        if (stickerResourcePagerAdapter != null) {
            stickerResourcePagerAdapter.removeSelectedSticker();
        }
    }
}
