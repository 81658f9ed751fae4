/*
 * Shows a frameless dialog with a grid of still images from a channel's image feed, loads more
 * pages as the user scrolls, and hands the chosen image back to a DialogResultListener. fetchMore
 * asks for the page after lastActivityId, appends it to activities and rebuilds the whole grid
 * through setData, which turns each activity's non-GIF ImageMedia into MediaInfo rows. A tap on a
 * row does one of two things. For a profile it opens the crop screen, whose result
 * onActivityResult turns into ImageEditInfo on the IO queue. For a background it reports the
 * activity ID and media index at once. isLoadingMore, more and lastActivityId are shared by the
 * scroll listener and the request callbacks.
 */
package com.kakao.channel.media.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.request.FutureTarget;
import com.kakao.base.log.Logger;
import com.kakao.base.util.IOTaskQueue;
import com.kakao.base.util.InstantObjectTransporter;
import com.kakao.channel.HomeActivity;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.common.widget.StickerView;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.ImageMedia;
import com.kakao.channel.home.Media;
import com.kakao.channel.home.feed.FeedApiListener;
import com.kakao.channel.media.ImageEditInfo;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.media.MediaTargetType;
import com.kakao.channel.media.image.EditInfo;
import com.kakao.channel.media.image.ImageEditorActivity;
import com.kakao.channel.media.image.ImageProcessor;
import com.kakao.channel.media.image.crop.ImageCropActivity;
import com.kakao.channel.ui.widget.StickerBox;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class MediaPickerDialogFragment extends DialogFragment {

    /**
     * Receives the picker's outcome: a profile image comes back as the crop result with
     * ImageEditInfo attached, and a background as the activity ID plus the image's position in
     * that activity's media list.
     */
    public interface DialogResultListener {
        public void onActivityResultChangeProfileImage(int requestCode, int resultCode, Intent data);
        public void onProfileBackgroundChange(String activityID, long index);
    }

    /**
     * The listener field below implements this by calling fetchMore.
     */
    public interface LayoutListener {
        public void onLoadMoreItems();
    }

    public static final String IMAGE = "image";
    /**
     * Sent with every getFeed call, together with lastActivityId and IMAGE.
     */
    public static final int LPP = 28;

    private long channelId;

    StoryChannelAlbumAdapter adapter;
    GridView gridView;
    ProgressBar progressBar;
    View emptyView;
    DialogResultListener dialogResultListener;
    MediaTargetType mediaTargetType;

    /**
     * Set when a request is enqueued and cleared in afterApiResult; while it is true, fetchMore
     * returns early, so scrolling to the bottom again cannot start a second request alongside the
     * first.
     */
    boolean isLoadingMore;
    LayoutListener listener = new LayoutListener() {
        @Override
        public void onLoadMoreItems() {
            fetchMore();
        }
    };
    /**
     * ID of the last activity received so far; it is empty before the first page and is passed to
     * getFeed so the next page continues after it.
     */
    private String lastActivityId = "";
    /**
     * Every activity fetched so far, in arrival order; each page is appended, and setData always
     * gets the whole list.
     */
    private List<ActivityModel> activities = new ArrayList<>();
    /**
     * Updated from isEndOfStream() on each successful response; while it is false the scroll
     * listener returns at once and no further page is requested.
     */
    private boolean more = false;

    public MediaPickerDialogFragment() {
    }

    /**
     * channel_id and the target type go into the arguments Bundle and are read back in onCreate.
     * The listener is kept in a plain field.
     */
    public static DialogFragment newInstance(long channelId, DialogResultListener dialogResultListener, MediaTargetType mediaTargetType) {
        Bundle arg = new Bundle();
        arg.putLong("channel_id", channelId);
        arg.putSerializable("media_target_type", mediaTargetType);
        MediaPickerDialogFragment mediaPickerDialogFragment = new MediaPickerDialogFragment();
        // Also stored in the arguments, which onCreate reads back, so a fragment the framework
        // re-creates still knows its target type.
        mediaPickerDialogFragment.setMediaTargetType(mediaTargetType);
        mediaPickerDialogFragment.setArguments(arg);
        // The listener is not in the Bundle, so a fragment re-created from its arguments has none,
        // and the null checks then skip the callbacks.
        mediaPickerDialogFragment.dialogResultListener = dialogResultListener;
        return mediaPickerDialogFragment;
    }


    private void setMediaTargetType(MediaTargetType mediaTargetType) {
        this.mediaTargetType = mediaTargetType;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result is handled; on any other result code the dialog stays open.
        if (resultCode == Activity.RESULT_OK) {
            if (dialogResultListener != null) {
                // The crop screen returns the chosen MediaItem under this key.
                final MediaItem item = data.getParcelableExtra("KEY_CROPPED_ITEM");
                final ArrayList<ImageEditInfo> imageEditInfos = new ArrayList<>();
                // Taken now: the dialog is dismissed below, before the task may run.
                final Activity activity = getActivity();
                // The first Runnable goes to the IO queue and may block while the image loads; the
                // second reads the imageEditInfos list the first one fills.
                IOTaskQueue.getInstance().addTaskForResult(new Runnable() {
                    @Override
                    public void run() {
                        final String sourcePath = item.getUri().toString();
                        // A remote URI is passed on as a bare ImageEditInfo with no crop, filter,
                        // stickers or edited path; a local one is decoded and rendered through
                        // editInfoToImageEditInfo.
                        if (sourcePath.startsWith("http://") || sourcePath.startsWith("https://")) {
                            ImageEditInfo imageEditInfo = new ImageEditInfo(item.getUri(), 0, null, 0, null, 0.0f, new ArrayList<StickerBox>(), null);
                            imageEditInfos.add(imageEditInfo);
                        } else {
                            EditInfo editInfo = new EditInfo();
                            editInfo.setUri(item.getUri());


                            // This may be null if the bitmap fails to load or no edited path is
                            // produced; a null entry then goes into the list.
                            final ImageEditInfo imageEditInfo = editInfoToImageEditInfo(activity, editInfo);
                            imageEditInfos.add(imageEditInfo);
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                        // The listener gets the original crop Intent with the list added under the
                        // editor's extra key.
                        data.putExtra(ImageEditorActivity.EXTRA_KEY_IMAGE_EDIT_INFO, imageEditInfos);
                        dialogResultListener.onActivityResultChangeProfileImage(requestCode, resultCode, data);
                    }
                });
            }
            // Runs right after the task is queued, without waiting for it to finish.
            dismiss();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments each time the fragment is created, re-creation included, since
        // the Bundle survives and plain fields do not.
        channelId = getArguments().getLong("channel_id");
        mediaTargetType = (MediaTargetType) getArguments().getSerializable("media_target_type");
        // Built once per fragment instance, before any view exists, so onCreateView can attach it
        // to the grid.
        adapter = new StoryChannelAlbumAdapter(getActivity());
        // STYLE_NO_FRAME removes the dialog frame; the picker theme supplies the rest of the look.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_StoryChannel_MediaPicker);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // Window features must be requested before content is set, which is why this is done here,
        // before the dialog is returned.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.windowAnimations = R.style.MediaPickerDialogFragmentAnimation;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.media_picker_dialog_fragment, container, false);

        gridView = (GridView) v.findViewById(R.id.gv_images);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        emptyView = v.findViewById(R.id.empty_view);

        final Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Returning false leaves menu item clicks unhandled.
                return false;
            }
        });

        toolbar.setTitle(R.string.story_album);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // No more pages to load until a response says otherwise.
                if (!more) {
                    return;
                }
                if (listener != null) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // Loads the next page only after scrolling stops with the final item
                        // visible; with 28 rows, that means position 27 is visible.
                        if (gridView.getLastVisiblePosition() == gridView.getCount() - 1) {
                            listener.onLoadMoreItems();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rows are the MediaInfo objects built by setData, so the position maps to an
                // activity ID and an index into that activity's media.
                MediaInfo item = adapter.getItem(position);

                Media media = item.getMedia();

                EditInfo editInfo = new EditInfo();
                editInfo.setUri(Uri.parse(media.getUrl()));
                // The EditInfo is passed through InstantObjectTransporter, and the crop activity
                // receives only the key.
                String key = InstantObjectTransporter.put(editInfo);
                Intent intent;
                // A target type that matches neither case makes the tap do nothing.
                switch (mediaTargetType) {
                    case PROFILE:
                        intent = ImageCropActivity.getIntentForProfile(getActivity(), key, true);
                        // An OK result for this request reaches onActivityResult, which turns it
                        // into ImageEditInfo.
                        startActivityForResult(intent, 100);
                        break;
                    case BACKGROUND:
                        if (dialogResultListener != null) {
                            // The index is the image's position in the activity's full media list,
                            // which counts the GIFs and non-image items the grid leaves out.
                            dialogResultListener.onProfileBackgroundChange(item.getActivityID(), item.getIndex());
                        }
                        dismiss();
                        break;
                }
            }
        });


        // The first page is requested as soon as the view is built; progressBar and emptyView are
        // looked up above because fetchMore and its callbacks use them.
        fetchMore();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void fetchMore() {
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        progressBar.setVisibility(View.VISIBLE);
        Api.CHANNEL_SERVICE.getFeed(channelId, lastActivityId, LPP, IMAGE).enqueue(new FeedApiListener<List<ActivityModel>>() {
            @Override
            public void onApiSuccess(List<ActivityModel> result) {
                // Taken before the page is checked, so it is updated even when the result is
                // empty.
                more = !isEndOfStream();
                if (null != result && !result.isEmpty()) {
                    activities.addAll(result);
                    // The grid is rebuilt from all activities each time rather than extended.
                    setData(activities);
                    if (!activities.isEmpty()) {
                        // The cursor moves to the last activity in the combined list, which is the
                        // last one on this page.
                        lastActivityId = activities.get(activities.size() - 1).getId();
                    }
                }

                // The empty view shows only when nothing at all has been fetched; an empty later
                // page leaves the grid as it is.
                if (activities == null || activities.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int httpStatusCode) {
                try {
                    switch (errorModel.getErrorCode()) {
                        // This error code resets the stored last-visited channel to 0 and opens
                        // the home screen; other codes are ignored, and any exception thrown while
                        // handling is caught and dropped.
                        case ErrorModel.Code.NOT_PLUS_MEMBER:
                            UserSettingPreference.getInstance().setLastVisitedChannelId(0);
                            startActivity(HomeActivity.getIntent(getActivity()));
                            break;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void afterApiResult() {
                super.afterApiResult();
                // Hides the spinner and clears isLoadingMore so the next fetchMore can run.
                progressBar.setVisibility(View.GONE);
                isLoadingMore = false;
            }


        });
    }

    /**
     * Each non-GIF ImageMedia becomes one row holding its activity ID and its index i in that
     * activity's media list; for example, media [image, video, gif, image] gives rows with indexes
     * 0 and 3.
     */
    public void setData(@Nullable List<ActivityModel> data) {
        List<MediaInfo> medias = new ArrayList<>();
        for (ActivityModel activity : data) {
            if (activity.getMedia() != null) {
                int size = activity.getMedia().size();
                List<Media> activityMedia = activity.getMedia();
                for (int i = 0; i < size; i++) {
                    Media media = activityMedia.get(i);
                    if (media instanceof ImageMedia && !((ImageMedia) media).isGif()) {
                        MediaInfo mediaInfo = new MediaInfo(activity.getId(), i, activity.getMedia().get(i));
                        medias.add(mediaInfo);
                    }
                }
            }
        }
        adapter.setData(medias);
    }
    /**
     * One grid row: the image plus where it came from, so a background choice can be reported by
     * activity ID and index.
     */
    public static class MediaInfo {
        private String activityID;
        private long index;
        private Media media;

        public MediaInfo(String activityID, long index, Media media) {
            this.activityID = activityID;
            this.index = index;
            this.media = media;
        }

        public String getActivityID() {
            return activityID;
        }

        public long getIndex() {
            return index;
        }

        public Media getMedia() {
            return media;
        }
    }

    /**
     * Loads the image at editInfo's URI through Glide and blocks until it arrives, so it must run
     * off the main thread, as on the IO queue above. It then attaches stickers, gets an edited
     * image path, recycles the bitmap and returns the edit values with that path. It returns null
     * if the load failed or was interrupted, or if no path came back.
     */
    public static ImageEditInfo editInfoToImageEditInfo(Context context, EditInfo editInfo) {
        Bitmap sourceBitmap;
        FutureTarget<Bitmap> futureTarget = GlideApp.with(context).asBitmap().load(editInfo.getUri()).apply(Consts.EDITOR_IMAGE_OPTIONS).submit();
        try {
            // Waits for Glide; if the wait is interrupted or the load fails, sourceBitmap is left
            // null.
            sourceBitmap = futureTarget.get();
        } catch (InterruptedException e) {
            Logger.e(e);
            sourceBitmap = null;
        } catch (ExecutionException e) {
            Logger.e(e);
            sourceBitmap = null;
        }

        //attach stickers to the image
        ImageProcessor.getStickerAttachedImage(sourceBitmap, editInfo.getAllSticker(),
                StickerView.getEditorWidth(), StickerView.getEditorHeight());
        // The path is taken before the bitmap is recycled, because a recycled bitmap can no longer
        // be used.
        String editedImagePath = ImageProcessor.getEditedImagePath(sourceBitmap);
        if (null != sourceBitmap) {
            sourceBitmap.recycle();
        }
        // This is only a null test; recycling does not clear the reference.
        if (sourceBitmap == null) {
            return null;
        }
        if (editedImagePath == null) {
            return null;
        }


        ImageEditInfo imageEditInfo = new ImageEditInfo(editInfo.getUri(), editInfo.getWidth(),
                editInfo.getCropRect(), editInfo.getOrientation(), editInfo.filterId,
                editInfo.filterIntensity, editInfo.getAllSticker(), editedImagePath);
        // The same editor size that was passed to getStickerAttachedImage above.
        imageEditInfo.setStickerViewEditorSize(StickerView.getEditorWidth(), StickerView.getEditorHeight());
        return imageEditInfo;
    }

}
