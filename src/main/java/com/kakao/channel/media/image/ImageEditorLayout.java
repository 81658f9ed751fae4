/*
 * Runs an image-editing screen. A ViewPager shows one page per EditInfo, and the toolbar buttons
 * (rotate, crop, filter, sticker, text sticker) act on the page currently shown. Back, next, crop
 * and sticker actions are passed to a host LayoutListener. setEditInfos is the entry point: it
 * wires the click handlers, builds the pager adapter, then the filter seek bar and filter list,
 * then the pager, and the filter list reads the current EditInfo from that adapter. Page changes
 * refresh the count label, the button selection states and the filter thumbnails. Images whose URI
 * is a network URL are treated as uneditable, and onActivityDestroy recycles the bitmaps held by
 * the filters and the edit infos.
 */
package com.kakao.channel.media.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.kakao.base.annotation.ActionCode;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.base.layout.DialogHelper;
import com.kakao.base.util.ViewUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.common.ui.SpacesItemDecoration;
import com.kakao.channel.common.util.AnimUtilsV14;
import com.kakao.channel.common.util.LinkOpener;
import com.kakao.channel.media.MediaTargetType;
import com.kakao.channel.media.filter.Filter;
import com.kakao.channel.media.filter.FilterHelper;
import com.kakao.channel.media.filter.ImageFilterUtil;
import com.kakao.channel.media.image.crop.ImageCropType;
import com.kakao.channel.ui.adapter.FilterAdapter;
import com.kakao.channel.util.ToastHelper;
import com.squareup.phrase.Phrase;

import java.util.List;

import net.daum.mf.imagefilter.FilterId;

import org.apache.commons.lang.StringUtils;

@LayoutId(R.layout.image_editor_activity)
public class ImageEditorLayout extends BaseLayout implements ImageEditorPagerAdapter.LayoutListener, FilterAdapter.FilterListener {

    /**
     * The seek bar runs from 0 to 70 and getConvertedProgress adds 30, so the intensity shown
     * spans 30 to 100 percent; for example, progress 70 becomes 100, which is stored as 1.0f.
     */
    private static final int FILTER_INTENSITY_MAX_VALUE = 70;
    private static final int FILTER_INTENSITY_MIN_VALUE = 30;

    /**
     * Starts as the stored preference for the current filter version; when false, the first
     * updateFilterPreviews call shows the new-filter toast and sets this to true, so the toast
     * appears at most once per layout instance.
     */
    private boolean isShowNewFilterToast = false;

    /**
     * Callbacks to the hosting screen; every call site in this class checks the listener for null
     * first, and onCropClicked is always passed a null rect from here.
     */
    public interface LayoutListener {
        void onBack();

        void onNext();

        void onCropClicked(EditInfo editInfo, Rect absoluteRect);

        void onFilterVisibilityChanged();

        void onRotateClicked();

        void onStickerMenuClicked(int targetPosition);

        void onTextStickerMenuClicked(int position);

        MediaTargetType getTargetType();

    }

    @BindView(R.id.bt_back)
    @ActionCode(IulogConsts.Action.A_1)
    Button btBack;

    @BindView(R.id.bt_next)
    @ActionCode(IulogConsts.Action.A_186)
    Button btNext;

    @BindView(R.id.tv_count)
    TextView tvCount;

    @BindView(R.id.iv_rotate)
    @ActionCode(IulogConsts.Action.A_407)
    ImageView ivRotate;

    @BindView(R.id.iv_crop)
    @ActionCode(IulogConsts.Action.A_182)
    ImageView ivCrop;

    @BindView(R.id.iv_filter)
    ImageView ivFilter;

    @BindView(R.id.iv_sticker)
    @ActionCode(IulogConsts.Action.A_179)
    ImageView stickerButton;

    @BindView(R.id.iv_input_text)
    ImageView textStickerButton;

    @BindView(R.id.sb_intensity)
    SeekBar sbIntensity;

    @BindView(R.id.rv_filter_list)
    RecyclerView rlFilterList;

    @BindView(R.id.vp_page)
    ViewPager viewPager;

    @BindView(R.id.ll_filter_container)
    LinearLayout llFilterContainer;

    @BindView(R.id.tv_intensity_value)
    TextView tvIntensityValue;

    private FilterAdapter filterAdapter;
    private ImageEditorPagerAdapter imageEditorPagerAdapter;
    private LayoutListener listener;
    private String newFilterId;

    /**
     * Null until initFilterList runs; it is shared by the thumbnail refresh, the label lookup and
     * the bitmap recycling in onActivityDestroy.
     */
    private List<Filter> filters = null;
    /**
     * Index in filters of the selected filter, set by updateFilterPreviews and onSelectedFilter,
     * and used for the intensity update and the list scroll.
     */
    private int currentFilterPosition = 0;

    /**
     * Page shown before the latest selection, kept so that page can be cleared once the user
     * swipes away from it.
     */
    private int lastDisplayedImagePosition;


    public ImageEditorLayout(Activity activity) {
        super(activity);

        dialog = new DialogHelper(getActivity());
    }

    /**
     * Only valid after initPagerAdapter has set the adapter, which setEditInfos does before any
     * filter setup.
     */
    private EditInfo getCurrentEditInfo() {
        return imageEditorPagerAdapter.getItemAt(viewPager.getCurrentItem());
    }

    /**
     * Maps seek bar progress to a percentage; for example, progress 20 gives 50.
     */
    private int getConvertedProgress(int progress) {
        return progress + FILTER_INTENSITY_MIN_VALUE;
    }

    /**
     * Enables the three edit buttons and opens the filter strip only when the current image is not
     * a network image.
     */
    private void initControls() {
        ivRotate.setEnabled(true);
        ivCrop.setEnabled(true);
        ivFilter.setEnabled(true);

        showFilterPreviews(!isUneditableImage());
    }

    /**
     * Must run after initPagerAdapter, because the adapter is seeded with the current page's
     * filter id so that filter shows as selected.
     */
    private void initFilterList() {

        isShowNewFilterToast = UserSettingPreference.getInstance().isShownFilterImageNewBadge(FilterHelper.getFilterVersion());
        filters = ImageFilterUtil.getFilterList();
        filterAdapter = new FilterAdapter(getFragmentManager(), FilterAdapter.FilterMode.IMAGE, this);
        filterAdapter.setData(getCurrentEditInfo().getFilterId(), filters);
        rlFilterList.setAdapter(filterAdapter);
    }

    /**
     * The bar starts at its maximum, 100 percent, until setIntensityProgress moves it to the
     * stored intensity.
     */
    private void initFilterView() {
        sbIntensity.setMax(FILTER_INTENSITY_MAX_VALUE);
        sbIntensity.setProgress(FILTER_INTENSITY_MAX_VALUE);
        sbIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, only the label changes; the filter is applied in
                // onStopTrackingTouch.
                tvIntensityValue.setText(String.valueOf(getConvertedProgress(progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvIntensityValue.setVisibility(View.VISIBLE);
                tvIntensityValue.setText(String.valueOf(getConvertedProgress(seekBar.getProgress())));
                AnimUtilsV14.fadeIn(tvIntensityValue);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Intensity is applied only on release; for example, progress 45 gives 75, which
                // is stored as 0.75f on the current EditInfo.
                float intensity = getConvertedProgress(seekBar.getProgress()) / 100f;
                getCurrentEditInfo().setFilterIntensity(intensity);

                if (filterAdapter != null) {
                    // Keeps the selected filter thumbnail in step with the new intensity.
                    filterAdapter.updateData(currentFilterPosition, intensity);
                }

                // Redraws the current page so the new intensity shows right away.
                imageEditorPagerAdapter.getItemLayout(viewPager.getCurrentItem()).invalidate();

                // Resets alpha so the fade-out starts from full opacity.
                tvIntensityValue.setAlpha(1.f);
                AnimUtilsV14.fadeOut(tvIntensityValue, new Runnable() {
                            @Override
                            public void run() {
                                // Hidden again after the fade; onStartTrackingTouch makes it
                                // visible on the next drag.
                                tvIntensityValue.setVisibility(View.GONE);
                            }
                        }
                );

                actionlog(IulogConsts.Action.A_116);
            }
        });

        rlFilterList.addItemDecoration(new SpacesItemDecoration(ViewUtils.dipToPixel(getContext(), 8)));
        rlFilterList.setHasFixedSize(true);
        rlFilterList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rlFilterList.setItemAnimator(new DefaultItemAnimator());

        initFilterList();
    }

    /**
     * Registers this layout as the page listener, so pages call back through methods such as
     * onFilterPrepared.
     */
    private void initPagerAdapter(List<EditInfo> editInfos) {
        imageEditorPagerAdapter = new ImageEditorPagerAdapter(getActivity());
        imageEditorPagerAdapter.setLayoutListener(this);
        imageEditorPagerAdapter.setData(editInfos);
        viewPager.setAdapter(imageEditorPagerAdapter);
    }

    /**
     * Wires every toolbar button; each edit action works on the pager's current item at click
     * time.
     */
    private void initTitleView() {
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });

        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionlog(IulogConsts.Action.A_186);
                if (listener != null) {
                    listener.onNext();
                }

            }
        });

        ivRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionlog(IulogConsts.Action.A_407);

                // Network images cannot be rotated; the toast replaces the action and no listener
                // call is made.
                if (isUneditableImage()) {
                    showUneditableToast();
                    return;

                }
                int currentPosition = viewPager.getCurrentItem();
                // Rotates the page first and then refreshes the button states, so the rotate icon
                // reflects the new orientation.
                imageEditorPagerAdapter.getItemLayout(currentPosition).onRotate();
                if (listener != null) {
                    listener.onRotateClicked();
                }
                updateButtonState();
            }
        });

        ivCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionlog(IulogConsts.Action.A_182);

                if (isUneditableImage()) {
                    showUneditableToast();
                    return;

                }
                if (listener != null) {
                    // The index and EditInfo are captured as final, so the confirm callback works
                    // on the page that was clicked even if the pager moves.
                    final int index = viewPager.getCurrentItem();
                    final EditInfo editInfo = imageEditorPagerAdapter.getItemAt(index);

                    // Cropping discards stickers. With stickers present, a confirm dialog runs
                    // first; confirming clears image and text stickers, refreshes the page, then
                    // opens the crop, while cancelling (null runnable) does nothing.
                    if (editInfo.existStickers()) {
                        DialogHelper.showConfirm(0, R.string.text_for_crop_warning_dialog, new Runnable() {
                            @Override
                            public void run() {
                                editInfo.clearStickerImages();
                                editInfo.clearTextStickerImages();
                                ImageEditorPage itemLayout = imageEditorPagerAdapter.getItemLayout(index);
                                if (itemLayout != null) {
                                    itemLayout.onStickerComplete();
                                }
                                listener.onCropClicked(editInfo, null);
                            }
                        }, null);
                    } else {
                        listener.onCropClicked(editInfo, null);
                    }

                }
            }
        });

        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If image has been uploaded, show an error
                if (isUneditableImage()) {
                    showUneditableToast();
                    return;
                }
                // Toggles the strip: it is shown if it was hidden and hidden if it was visible.
                showFilterPreviews(llFilterContainer.getVisibility() != View.VISIBLE);

                actionlog(IulogConsts.Action.A_425);

                if (listener != null) {
                    listener.onFilterVisibilityChanged();
                }
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionlog(IulogConsts.Action.A_179);
                if (isUneditableImage()) {
                    showUneditableToast();
                    return;

                }
                if (listener != null) {
                    listener.onStickerMenuClicked(viewPager.getCurrentItem());
                }
            }
        });

        textStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionlog(IulogConsts.Action.A_187);

                // Unlike the other buttons, this one uses the LinkOpener-based check, which shows
                // its own toast when editing is not allowed.
                if (!isEditableLocalImageWithToast()) {
                    return;
                }
                if (listener != null) {
                    listener.onTextStickerMenuClicked(viewPager.getCurrentItem());
                    if (listener.getTargetType() == MediaTargetType.PROFILE) {
                    }
                }
            }
        });
    }

    /**
     * Keeps up to two pages alive on each side of the current one, so nearby pages keep their
     * state while swiping.
     */
    private void initViewPager(final int currentSelectedPage, final int editInfoSize) {
        lastDisplayedImagePosition = currentSelectedPage;
        viewPager.setPageMargin(ViewUtils.dipToPixel(getContext(), 16));
        viewPager.setOffscreenPageLimit(2);
        // This local listener shadows the host listener field within this method.
        ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateCountStatus(position, editInfoSize);
                updateButtonState();

                // Clears the page being left, found through lastDisplayedImagePosition, before it
                // is updated at the end.
                if (lastDisplayedImagePosition != position) {
                    ImageEditorPage itemLayout = imageEditorPagerAdapter.getItemLayout(lastDisplayedImagePosition);
                    if (itemLayout != null) {
                        itemLayout.clear();
                    }
                }

                // The strip is shown on every page change; updateFilterPreviews then hides it
                // again for network images.
                showFilterPreviews(true);
                updateFilterPreviews();

                ImageEditorPage itemLayout = imageEditorPagerAdapter.getItemLayout(position);
                if (itemLayout != null) {
                    itemLayout.hideOriginalPreview();
                }

                lastDisplayedImagePosition = position;
            }
        };
        viewPager.addOnPageChangeListener(listener);
        // ViewPager does not report a selection when the item is unchanged, so onPageSelected is
        // also posted to run once, giving the first page the same count, button and filter setup.
        viewPager.setCurrentItem(currentSelectedPage);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                listener.onPageSelected(currentSelectedPage);
            }
        });
        // Sets the count label right away instead of waiting for the posted callback.
        updateCountStatus(currentSelectedPage, editInfoSize);
    }

    /**
     * Any exception during the check, such as a missing URI, makes the image count as editable.
     */
    private boolean isEditableLocalImage() {
        try {
            return !LinkOpener.isUrlForBrowser(getCurrentEditInfo().getUri().toString());
        } catch (Exception e) {
        }
        return true;
    }

    private boolean isEditableLocalImageWithToast() {
        if (!isEditableLocalImage()) {
            Toast.makeText(GlobalApplication.getGlobalApplicationContext(),
                    R.string.toast_not_allowed_to_edit_uploaded_photo,
                    Toast.LENGTH_SHORT).show();

            return false;
        }
        return true;
    }

    /**
     * True for http and https URIs, meaning the image was already uploaded rather than stored on
     * the device.
     */
    private boolean isUneditableImage() {
        return URLUtil.isNetworkUrl(getCurrentEditInfo().getUri().toString());
    }

    private void setFilterIntensityVisibility(String filterId) {
        // The original filter has no strength, so the bar is hidden for it, with case ignored in
        // the comparison.
        if (FilterId.ORIGINAL.equalsIgnoreCase(filterId)) {
            sbIntensity.setVisibility(View.GONE);
        } else {
            sbIntensity.setVisibility(View.VISIBLE);
        }
    }

    private void setIntensityProgress(float intensity) {
        // Inverse of getConvertedProgress; for example, 0.75f becomes 75, which minus 30 gives
        // progress 45. Values below the bar's range are clamped by the SeekBar.
        sbIntensity.setProgress((int) (intensity * 100) - FILTER_INTENSITY_MIN_VALUE);
    }

    private void showFilterPreviews(boolean visible) {
        ivFilter.setSelected(visible);
        if (visible) {
            llFilterContainer.setVisibility(View.VISIBLE);
        } else {
            llFilterContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Crop shows as selected only when a crop rect exists and the type is neither NONE nor
     * ORIGINAL; rotate shows as selected for any non-zero orientation.
     */
    private void updateButtonState() {
        EditInfo currentEditInfo = getCurrentEditInfo();
        ImageCropType cropType = currentEditInfo.getCropType();

        ivCrop.setSelected(currentEditInfo.getCropRect() != null && cropType != ImageCropType.NONE && cropType != ImageCropType.ORIGINAL);
        stickerButton.setSelected(currentEditInfo.existStickerImages());
        textStickerButton.setSelected(currentEditInfo.existTextStickerImages());
        ivRotate.setSelected(currentEditInfo.getOrientation() != 0);
    }

    /**
     * For example, position 0 with three images shows "1 / 3"; with a single image the label is
     * hidden.
     */
    private void updateCountStatus(int position, int count) {
        if (count > 1) {
            tvCount.setVisibility(View.VISIBLE);

            String countStr = (position + 1) + " / " + count;
            tvCount.setText(countStr);
        } else {
            tvCount.setVisibility(View.GONE);
        }

    }

    private void updateFilterPreviews() {
        // Uploaded images can't be filtered, so hide the previews
        if (isUneditableImage()) {
            showFilterPreviews(false);
            return;
        }

        EditInfo currentEditInfo = getCurrentEditInfo();
        String filterId = currentEditInfo.getFilterId();
        setFilterIntensityVisibility(currentEditInfo.getFilterId());

        if (filters != null) {

            // Drops cached preview bitmaps before the filters get the new page's thumbnail.
            filterAdapter.clearPreviewBitmapCache();

            for (int i = 0; i < filters.size(); i++) {
                Filter filter = filters.get(i);
                // If the thumbnail is not ready, or the view is gone, this returns before the
                // progress, scroll and adapter updates; onFilterPrepared calls it again for the
                // current page.
                if (currentEditInfo.getThumbnailImage() == null) {
                    return;
                }
                if (view == null) {
                    return;
                }

                filter.setSampleImage(currentEditInfo.getThumbnailImage());

                // The selected filter previews at its stored intensity, and every other filter
                // previews at full strength 1.
                if (currentEditInfo.getFilterId().equals(filter.getId())) {
                    currentFilterPosition = i;
                    filter.setIntentsity(currentEditInfo.getFilterIntensity());
                } else {
                    filter.setIntentsity(1);
                }
            }
        }

        setIntensityProgress(currentEditInfo.getFilterIntensity());

        rlFilterList.smoothScrollToPosition(currentFilterPosition);
        // Passes the current filter id so the adapter rebinds with that filter marked as selected.
        filterAdapter.setData(filterId, filters);

        if (!isShowNewFilterToast) {
            showNewFilterToast();
            isShowNewFilterToast = true;
        }
    }

    /**
     * Recycles the bitmaps held by the filters, the preview cache and every EditInfo; each one is
     * null-checked because setup may not have run.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (filters != null) {
            for (Filter filter : filters) {
                if (filter != null) {
                    filter.recycleBitmaps();
                }
            }
        }
        if (filterAdapter != null) {
            filterAdapter.clearPreviewBitmapCache();
        }

        if (imageEditorPagerAdapter != null) {
            final List<EditInfo> editInfos = imageEditorPagerAdapter.getData();
            if (editInfos != null) {
                for (EditInfo editInfo : editInfos) {
                    if (editInfo != null) {
                        editInfo.recycleBitmaps();
                    }
                }
            }
        }

    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        // Refreshes the toolbar selection states so they reflect edits made while the activity was
        // in the background.
        super.onActivityResume();
        updateButtonState();
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
    }

    @Override
    public void onFilterOrderChanged() {
        if (listener != null) {
            if (listener.getTargetType() == MediaTargetType.PROFILE) {
            }
        }
    }

    /**
     * Page layouts report when their filter data is ready; only the page currently shown triggers
     * a thumbnail refresh.
     */
    @Override
    public void onFilterPrepared(int position) {
        if (viewPager.getCurrentItem() == position) {
            updateFilterPreviews();
        }
    }

    /**
     * Applies the chosen filter at the given intensity to the current page, syncs the seek bar and
     * its visibility, then logs the filter name.
     */
    @Override
    public void onSelectedFilter(int position, String filterId, float intensity) {
        this.currentFilterPosition = position;
        setFilterIntensityVisibility(filterId);
        setIntensityProgress(intensity);

        // mark the selected filter in the adapter
        filterAdapter.setCurrentFilterId(filterId);

        imageEditorPagerAdapter.getItemLayout(viewPager.getCurrentItem()).onFilter(filterId, intensity);

        actionlog(
                IulogConsts.Action.A_117,
                ScreenLogger.MetaBuilder.create()
                        .add("filter", filterAdapter.getCurrentFilterName(position))
                        .build()
        );
    }

    @Override
    public void onSelectedFilterSetting() {
        actionlog(IulogConsts.Action.A_426);
    }

    /**
     * Redraws the current page after a sticker edit; nothing happens if that page's layout is not
     * available.
     */
    public void onStickerComplete() {
        ImageEditorPage itemLayout = imageEditorPagerAdapter.getItemLayout(viewPager.getCurrentItem());
        if (itemLayout != null) {
            itemLayout.onStickerComplete();
        }
    }

    public void setBackButtonToCancelBtn() {
        btBack.setText(R.string.cancel);
    }

    /**
     * Null or empty lists are ignored. A selectedPosition past the end falls back to page 0; for
     * example, 3 images with position 5 open on page 0.
     */
    public void setEditInfos(final List<EditInfo> editInfos, int selectedPosition) {
        if (editInfos == null || editInfos.size() == 0) {
            return;
        }

        final int editInfoSize = editInfos.size();
        final int currentSelectedPage = editInfoSize > selectedPosition ? selectedPosition : 0;
        // The order matters: the click handlers need no data, the filter setup reads the pager
        // adapter, and initViewPager's page callback uses both.
        initTitleView();
        initPagerAdapter(editInfos);
        initFilterView();
        initViewPager(currentSelectedPage, editInfoSize);

    }

    public void setLayoutListener(LayoutListener listener) {
        this.listener = listener;
    }

    public void setNextBtnToCompleteBtn() {
        btNext.setTextColor(getContext().getResources().getColor(R.color.image_editor_header_button));
        btNext.setText(R.string.text_complete);
    }

    /**
     * Waits 300 ms on the animation timeline before showing the toast.
     */
    public void showLimitationToast() {
        ViewCompat.postOnAnimationDelayed(getView(), new Runnable() {
            public void run() {
                Toast.makeText(getContext(), R.string.toast_image_selection_max_reached, Toast.LENGTH_SHORT).show();
            }
        }, 300);
    }

    /**
     * Fills the filter_name placeholder of the string resource and shows the result as a long,
     * centered toast.
     */
    public void showNewFilterToast() {

        CharSequence newFilterLabel = "5개";

        String message = Phrase.from(getContext(), R.string.toast_add_new_filter)
                .put("filter_name", newFilterLabel)
                .format()
                .toString();
        ToastHelper toastHelper = new ToastHelper(getActivity())
                .setCenter()
                .setDuration(Toast.LENGTH_LONG);
        toastHelper.showToast(message);
    }

    public void showUneditableToast() {
        showToast(getContext().getString(R.string.message_for_uneditable_image));
    }

    /**
     * Syncs the seek bar with the stored intensity and redraws the current page, for use after the
     * EditInfo has been changed elsewhere.
     */
    public void updateViewport() {
        setIntensityProgress(getCurrentEditInfo().getFilterIntensity());
        imageEditorPagerAdapter.getItemLayout(viewPager.getCurrentItem()).invalidate();
    }

    /**
     * Looks up the label with a case-insensitive id match; an empty id, no filters or no match
     * returns the FilterId.ORIGINAL constant.
     */
    public String getFilterLabel(String selectedFilterId) {
        if (!StringUtils.isEmpty(selectedFilterId) && filters != null && filters.size() > 0) {
            for (Filter filter : filters) {
                if (filter.getId().equalsIgnoreCase(selectedFilterId)) {
                    return filter.getLabel();
                }
            }
        }
        return FilterId.ORIGINAL;
    }

    /**
     * Returns null when the adapter or the current page's layout is not available; otherwise the
     * page builds the cropped, filtered bitmap.
     */
    public Bitmap getViewportCropImage(String filterId, Rect cropRect) {
        int position = viewPager.getCurrentItem();
        if (imageEditorPagerAdapter != null && viewPager != null && imageEditorPagerAdapter.getItemLayout(position) != null) {
            return imageEditorPagerAdapter.getItemLayout(position).getCropImage(filterId, cropRect);
        }
        return null;
    }
}
