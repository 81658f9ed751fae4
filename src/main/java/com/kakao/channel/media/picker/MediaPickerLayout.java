/*
 * Builds the media picker screen, where an album spinner in the action bar filters a grid of
 * device media and taps on the grid toggle items in a selection held by mediaPickerItemAdapter.
 * bind must run first, because it sets maxCount; a maxCount of 1 switches to single-pick mode,
 * where the first valid tap posts CompleteEvent at once and no Next menu is shown. Otherwise taps
 * add or remove items under the count and GIF rules, and the Next action posts CompleteEvent.
 * hasGif mirrors whether the selection holds a GIF and gates both new additions and the create
 * button. Selections survive recreation through onSaveInstanceState and onRestoreInstanceState.
 */
package com.kakao.channel.media.picker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GestureDetectorCompat;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.media.Bucket;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.media.MediaSelectionInfo;
import com.kakao.channel.media.MediaTargetType;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;
import com.squareup.phrase.Phrase;

import de.greenrobot.event.EventBus;

/**
 * Other components learn about picks and album changes through the nested event classes posted on
 * the default EventBus.
 */
@LayoutId(R.layout.media_picker_activity)
public class MediaPickerLayout extends ToolbarBaseLayout implements ToolbarBaseOptionMenuHandleActivity.OptionsMenuListener {
    @BindView(R.id.fl_create_media)
    FrameLayout flCreateMedia;
    @BindView(R.id.iv_create_media)
    ImageView ivCreateMedia;
    @BindView(R.id.gv_images)
    GridView gvImages;

    /**
     * Keeps ItemFirstChangedEvent to a single post, and that post happens only after the user has
     * tapped the spinner.
     */
    protected boolean firstChange = true;
    /**
     * Stays false until a confirmed single tap on the spinner, so selection callbacks before that
     * skip both the action log and the first-change event.
     */
    protected boolean hasBeenClicked = false;

    /**
     * Set by bind; a value of 1 means single-pick mode.
     */
    private int maxCount;
    /**
     * True while the selection contains a GIF; while it is set, no further item can be added.
     */
    private boolean hasGif = false;
    private Spinner spinner;
    private MediaPickerItemAdapter mediaPickerItemAdapter;
    private MediaBucketAdapter bucketAdapter = new MediaBucketAdapter(getContext());
    private MediaTargetType targetType;

    /**
     * Stops a second CompleteEvent in single-pick mode until onActivityResume or clearSelection
     * resets it.
     */
    private boolean isOneSelection = false;
    private Bucket currentBucket;

    public MediaPickerLayout(Activity activity) {
        super(activity);

        // Replaces the title with a custom view so that the album spinner sits in the action bar.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(R.color.bg_white)));
        actionBar.setCustomView(R.layout.media_picker_actionbar_view);
        actionBar.setTitle(null);
        spinner = (Spinner) actionBar.getCustomView().findViewById(R.id.sp_albums);
        spinner.setAdapter(bucketAdapter);

        isOneSelection = false;
        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                hasBeenClicked = true;
                actionlog(IulogConsts.Action.A_193);
                return true;
            }
        });
        spinner.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Album changes are logged only once the user has touched the spinner.
                if (hasBeenClicked) {
                    actionlog(IulogConsts.Action.A_192);
                }
                if (firstChange) {
                    if (hasBeenClicked) {
                        EventBus.getDefault().post(new ItemFirstChangedEvent());
                        firstChange = false;
                    }
                }
                // Filters the grid to the chosen album, scrolls back to the top, and records the
                // album for getCurrentBucket before the position is announced.
                Bucket bucket = bucketAdapter.getItem(position);
                mediaPickerItemAdapter.setBucketFilter(bucket);
                gvImages.setSelection(0);
                currentBucket = bucket;
                EventBus.getDefault().post(new FolderItemSelectedEvent(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mediaPickerItemAdapter = new MediaPickerItemAdapter(activity);
        gvImages.setAdapter(mediaPickerItemAdapter);
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                MediaItem mediaItem = mediaPickerItemAdapter.getItem(position);

                // A missing item only shows a toast; a broken item also drops out of the
                // selection, so the checkbox state is redrawn.
                if (mediaItem == null) {
                    showShortToast(R.string.message_temporal_problem_try_again);
                    return;
                } else if (mediaItem.broken) {
                    showShortToast(R.string.toast_invalid_image_selected);
                    onUnselectItem(mediaItem);
                    return;
                }

                if (mediaItem.isGif()) {
                    actionlog(IulogConsts.Action.A_387);
                } else if (mediaItem.isVideo()) {
                    actionlog(IulogConsts.Action.A_118);
                } else {
                    actionlog(IulogConsts.Action.A_191);
                }

                // In single-pick mode the first valid tap completes with that item, and later taps
                // do nothing until isOneSelection is reset.
                if (maxCount == 1) {
                    if (isOneSelection) {
                        return;
                    }
                    isOneSelection = true;
                    EventBus.getDefault().post(new CompleteEvent(MediaSelectionInfo.createWithSingleItem(mediaItem, 1)));
                    return;
                }

                MediaSelectionInfo mediaSelectionInfo = mediaPickerItemAdapter.getSelections();

                // Tapping an item that is already selected removes it; otherwise it is added only
                // if the rules below allow it.
                if (mediaSelectionInfo.contains(mediaItem)) {
                    onUnselectItem(mediaItem);
                } else {
                    // A GIF must be the only item: once one is selected nothing else can be added,
                    // and a GIF is refused when anything is already selected. For example, with
                    // maxCount 5 and two photos selected, a GIF tap shows the GIF toast and
                    // returns. A GIF can also be refused for its size.
                    if (hasGif) {
                        Toast.makeText(getActivity(), R.string.message_toast_gif_selected, Toast.LENGTH_SHORT).show();
                    } else if (mediaSelectionInfo.getTotalSelected() < maxCount) {
                        if (mediaItem.isGif()) {
                            if (mediaSelectionInfo.getTotalSelected() > 0) {
                                Toast.makeText(getActivity(), R.string.message_toast_gif_selected, Toast.LENGTH_SHORT).show();
                                return;
                            } else if (mediaItem.size > 20971520) { // 20 MB
                                Toast.makeText(getActivity(), R.string.message_toast_gif_too_big, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // The GIF flag is set after the add so that the create button and the
                        // cells reflect the new state.
                        mediaSelectionInfo.add(mediaItem);
                        if (mediaItem.isGif()) {
                            hasGif = true;
                        }
                        updateOnScreenSelections();

                    } else {
                        // The limit shown in the toast comes from the selection info's own max
                        // count, not from the maxCount field.
                        String message = Phrase.from(getContext(), R.string.toast_image_selection_max_reached)
                                .put("max_count", mediaSelectionInfo.getMaxCount())
                                .format().toString();
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Clearing hasGif when a GIF is removed is consistent because a GIF can only be the sole
     * selection. The grid is refreshed even when the item was not selected.
     */
    private void onUnselectItem(MediaItem mediaItem) {
        MediaSelectionInfo mediaSelectionInfo = mediaPickerItemAdapter.getSelections();

        if (mediaSelectionInfo.contains(mediaItem)) {
            mediaSelectionInfo.remove(mediaItem);
            if (mediaItem.isGif()) {
                hasGif = false;
            }
        }
        updateOnScreenSelections();
    }

    private void showShortToast(int id) {
        Toast.makeText(getContext(), id, Toast.LENGTH_SHORT).show();
    }

    /**
     * The create button is disabled for as long as a GIF is selected.
     */
    private void updateCreateMediaButtonStatus() {
        if (hasGif){
            setImageCreateButtonEnabled(false);
        } else {
            setImageCreateButtonEnabled(true);
        }
    }

    /**
     * An empty mimeType returns early and leaves maxCount unchanged. A null or empty bucket list
     * hides the spinner and leaves both adapters untouched. A type such as "video/mp4" picks the
     * add-video icon. A maxCount of 1 rebuilds the options menu so that onCreateOptionsMenu drops
     * the Next item.
     */
    public void bind(String mimeType, MediaItemResult result, int maxCount) {
        if (TextUtils.isEmpty(mimeType)) {
            return;
        }
        if (result == null || result.isEmptyBucketList()) {
            spinner.setVisibility(View.GONE);
        } else {
            bucketAdapter.setData(result.getBucketList());
            mediaPickerItemAdapter.setData(result.getMediaItemList());
        }

        boolean isVideo = mimeType.startsWith("video");

        ivCreateMedia.setImageResource(isVideo ? R.drawable.btn_add_video : R.drawable.btn_create_media_photo_selector);

        this.maxCount = maxCount;

        if (maxCount == 1) {
            invalidateOptionsMenu();
        }
    }

    /**
     * Resets both guard flags along with the adapter's selections, so the next pick starts fresh.
     */
    public void clearSelection() {
        isOneSelection = false;
        hasGif = false;
        mediaPickerItemAdapter.clearSelections();
    }

    public Bucket getCurrentBucket() {
        return currentBucket;
    }

    public MediaSelectionInfo getSelections() {
        return mediaPickerItemAdapter.getSelections();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        bucketAdapter.clear();
        mediaPickerItemAdapter.clear();
    }

    @Override
    public void onActivityResume() {
        // Coming back to the screen allows another single pick.
        super.onActivityResume();
        isOneSelection = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Single-pick mode shows no menu. Otherwise the Next text view posts the current
        // selections, and only when at least one item is selected.
        if (maxCount == 1) {
            return false;
        }
        inflater.inflate(R.menu.media_picker_activity, menu);

        MenuItem menuItem = menu.findItem(R.id.next);

        menuItem.getActionView().findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mediaPickerItemAdapter.getSelectionCount() > 0) {
                    EventBus.getDefault().post(new CompleteEvent(mediaPickerItemAdapter.getSelections()));
                }
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item selection is not handled here; the Next action works through the click listener on
        // its action view.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Uses the same key as onSaveInstanceState; a missing entry means nothing was selected and
        // leaves the state unchanged.
        MediaSelectionInfo mediaSelectionInfo = (MediaSelectionInfo) savedInstanceState.getParcelable(MediaPickerLayout.class.getName() + ".selections");
        if (mediaSelectionInfo == null) {
            return;
        }
        mediaPickerItemAdapter.setSelections(mediaSelectionInfo);
        // hasGif is derived again from the restored selection so that the GIF rules still apply
        // after recreation.
        hasGif = mediaSelectionInfo.hasGif();
        if (mediaPickerItemAdapter != null && !mediaPickerItemAdapter.isEmpty()) {
            mediaPickerItemAdapter.notifyDataSetChanged();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        MediaSelectionInfo mediaSelectionInfo = mediaPickerItemAdapter.getSelections();
        // Saves the selection only when it is non-empty, so a later restore finds nothing and
        // keeps the defaults.
        if (mediaSelectionInfo != null && mediaSelectionInfo.getTotalSelected() != 0) {
            outState.putParcelable(MediaPickerLayout.class.getName() + ".selections", mediaSelectionInfo);
        }
    }

    public void setImageCreateButtonEnabled(boolean enable){
        flCreateMedia.setEnabled(enable);
        ivCreateMedia.setEnabled(enable);
    }

    public void setTargetType(MediaTargetType targetType) {
        this.targetType = targetType;
    }

    /**
     * Refreshes only the cells that are laid out. Child i maps to adapter position
     * firstVisiblePosition + i; for example, if the first visible position is 30, child 2 shows
     * item 32. The checkbox text is the 1-based selection order, so index 0 shows "1". A selected
     * GIF swaps the numbered checkbox for the GIF marker.
     */
    protected void updateOnScreenSelections() {
        if (gvImages == null) {
            return;
        }
        int firstVisiblePosition = gvImages.getFirstVisiblePosition();
        MediaSelectionInfo mediaSelectionInfo = mediaPickerItemAdapter.getSelections();
        mediaSelectionInfo.getTotalSelected();
        updateCreateMediaButtonStatus();
        for (int i = 0; i < gvImages.getChildCount(); i++) {
            int pos = firstVisiblePosition + i;
            MediaItem mediaItem = mediaPickerItemAdapter.getItem(pos);
            int selectionIndex = mediaSelectionInfo.indexOf(mediaItem);
            boolean selected = selectionIndex > -1;
            View view = gvImages.getChildAt(i);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_checked);
            checkBox.setChecked(selected);
            String selectIndexText = selected ? Integer.toString(selectionIndex + 1) : null;
            checkBox.setText(selectIndexText);
            View strokeView = view.findViewById(R.id.v_stroke);
            strokeView.setVisibility(selected ? View.VISIBLE : View.GONE);
            if (mediaPickerItemAdapter.getItem(pos).isGif() && selected) {
                checkBox.setVisibility(View.GONE);
                view.findViewById(R.id.v_gif_checkbox).setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
                view.findViewById(R.id.v_gif_checkbox).setVisibility(View.GONE);
            }
        }
    }

    /**
     * In single-pick mode a non-empty selection is posted as CompleteEvent from a Runnable queued
     * on the view, not synchronously. In multi-pick mode the selection is pushed into both
     * adapters and the button state is refreshed.
     */
    public void updateSelected(final MediaSelectionInfo selectionInfo) {
        if ( maxCount == 1) {
            if (selectionInfo.getSelections().size() > 0) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new CompleteEvent(selectionInfo));
                    }
                });
            }
        } else {
            mediaPickerItemAdapter.setSelections(selectionInfo);
            mediaPickerItemAdapter.notifyDataSetChanged();
            bucketAdapter.setSelections(selectionInfo);
            bucketAdapter.notifyDataSetChanged();
            updateCreateMediaButtonStatus();
        }
    }

    /**
     * Carries the finished selection to whoever subscribes on the default EventBus.
     */
    public static class CompleteEvent {
        public final MediaSelectionInfo mediaSelectionInfo;

        public CompleteEvent(MediaSelectionInfo mediaSelectionInfo) {
            this.mediaSelectionInfo = mediaSelectionInfo;
        }
    }

    /**
     * Posted once, on the first album change the user makes after tapping the spinner.
     */
    public static class ItemFirstChangedEvent {
    }

    /**
     * Holds the spinner position of the album that was chosen.
     */
    public static class FolderItemSelectedEvent {
        public final int position;

        public FolderItemSelectedEvent(int position) {
            this.position = position;
        }
    }
}
