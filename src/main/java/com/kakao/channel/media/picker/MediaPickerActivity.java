/*
 * Shows a grid of device images or videos and lets the user pick up to a limit, then returns the
 * selection to the caller, passing it through an image or video editor first when the editor flag
 * is set. A MediaItemLoader feeds results to the layout both through the LoaderCallbacks and
 * through a Handler that receives partial results. Grid taps open a full-screen preview, and the
 * capture button opens CameraActivity or the system video recorder. Results from the editor,
 * preview and capture screens come back through onActivityResult, keyed by request code, and the
 * current MediaSelectionInfo is kept in one field that survives recreation through the saved-state
 * bundle.
 */
package com.kakao.channel.media.picker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.OnClick;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.application.ApplicationHelper;
import com.kakao.base.layout.DialogHelper;
import com.kakao.base.log.Logger;
import com.kakao.base.permission.PermissionUtils;
import com.kakao.base.util.FileUtils;
import com.kakao.base.util.ImageUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.model.Hardware;
import com.kakao.channel.common.preferences.AppConfigPreference;
import com.kakao.channel.common.util.IntentUtils;
import com.kakao.channel.common.util.MediaUtils;
import com.kakao.channel.common.util.VideoTools;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.media.MediaSelectionInfo;
import com.kakao.channel.media.MediaTargetType;
import com.kakao.channel.media.image.CameraActivity;
import com.kakao.channel.media.image.ImageEditorActivity;
import com.kakao.channel.media.video.VideoClipEditorActivity;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;
import com.kakao.channel.util.ActivityUtils;
import com.kakao.channel.util.VideoUtils;
import com.kakao.story.video.MediaUtil;
import com.squareup.phrase.Phrase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

@Layout(MediaPickerLayout.class)
@Screens({ @Screen(id = IulogConsts.Screen.MP) })
public class MediaPickerActivity extends ToolbarBaseOptionMenuHandleActivity<MediaPickerLayout>
    implements LoaderManager.LoaderCallbacks<MediaItemResult>, EasyPermissions.PermissionCallbacks {
    public static final String EXTRA_MEDIA_HASHTAG = "EXTRA_MEDIA_HASHTAG";
    public static final String MEDIA_THUMBNAIL_TIME_POSITION = "EXTRA_MEDIA_THUMBNAIL_TIME_POSITION";
    public static final String MEDIA_THUMBNAIL_FOCUS_POSITION = "EXTRA_MEDIA_THUMBNAIL_FOCUS_POSITION";
    public static final String MEDIA_START_TIME_MILLIS = "EXTRA_MEDIA_START_TIME_MILLIS";
    public static final String MEDIA_END_TIME_MILLIS = "EXTRA_MEDIA_END_TIME_MILLIS";

    // Request codes that onActivityResult switches on to route each sub-screen's result.
    public static final int REQUEST_CODE_EDIT = 0;
    public static final int REQUEST_CODE_PREVIEW = 1;
    private static final int REQUEST_CODE_CREATE_MEDIA = 2;
    private static final int REQUEST_CODE_CREATE_GIF = 3;
    private static final int REQUEST_CODE_CREATE_MEDIA_USING_APP = 4;

    // Starts true; the first FolderItemSelectedEvent sets it false, and no other shown code reads
    // it.
    private boolean isLoggedFirstTapList = true;
    public static final String MIME_TYPE_IMAGE_ASTERISK = "image/* ";
    public static final String MIME_TYPE_IMAGE_JPEG = "image/jpeg";
    public static final String MIME_TYPE_IMAGE_PNG = "image/png";
    public static final String MIME_TYPE_IMAGE_GIF = "image/gif";
    public static final String MIME_TYPE_IMAGE_WEBP = "image/webp";
    public static final String MIME_TYPE_IMAGE_HEIF = "image/heif";
    public static final String MIME_TYPE_IMAGE_HEIC = "image/heic";
    public static final String[] MIME_TYPE_IMAGE = new String[] { MIME_TYPE_IMAGE_JPEG, MIME_TYPE_IMAGE_PNG,
        MIME_TYPE_IMAGE_GIF, MIME_TYPE_IMAGE_WEBP, MIME_TYPE_IMAGE_HEIF, MIME_TYPE_IMAGE_HEIC,
        MIME_TYPE_IMAGE_ASTERISK };

    public static final String MIME_TYPE_VIDEO_3GPP = "video/3gpp";
    public static final String MIME_TYPE_VIDEO_3GPP2 = "video/3gpp2";
    public static final String MIME_TYPE_VIDEO_AVI = "video/avi";
    public static final String MIME_TYPE_VIDEO_MP4 = "video/mp4";
    public static final String[] MIME_TYPE_VIDEO = new String[] { MIME_TYPE_VIDEO_3GPP, MIME_TYPE_VIDEO_3GPP2,
        MIME_TYPE_VIDEO_AVI, MIME_TYPE_VIDEO_MP4 };

    // Result key under which the picked MediaSelectionInfo is returned in every RESULT_OK intent
    // this activity builds itself.
    public static final String MEDIA_SELECTION = MediaPickerActivity.class.getName() + "media_selection";

    private static final String EXTRA_MAX_COUNT = MediaPickerActivity.class.getName() + "max_count";
    private static final String EXTRA_MIME_TYPE = MediaPickerActivity.class.getName() + "mime_type";
    private static final String EXTRA_USE_IMAGE_EDITOR = MediaPickerActivity.class.getName() + "use_image_editor";
    private static final String BEFORE_SELECTED = MediaPickerActivity.class.getName() + "before_selected";

    private static final String SAVED_MEDIA_SELECTION = "SAVED_MEDIA_SELECTION";

    private MediaItemLoader loader;
    // Count of selections that were already present when the picker opened (0 for a fresh
    // selection), sent to the image editor as "startIdx".
    private int lastAddedIdx;


    private String[] pickerMimeType;
    private int maxCount;
    // Content URI given to the camera app as EXTRA_OUTPUT; makeVideoItem falls back to it on
    // Android Q and later when the result intent is null.
    Uri videoUri;
    // Absolute path behind videoUri, named with the current time in milliseconds; it is the file
    // path fallback below Android Q.
    private String tmpVideoFile;

    private boolean useImageEditor;
    private boolean isForUpdate;
    private MediaTargetType targetType = null;
    private MediaSelectionInfo mediaSelectionInfo = null;

    // Receives messages posted by the loader; what 100 carries a MediaItemResult that is bound
    // straight away, so the grid can fill before onLoadFinished runs.
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100) {
                MediaItemResult result = MediaItemLoader.getMessage(msg);
                if (result != null && layout != null) {
                    layout.bind(pickerMimeType[0], result, maxCount);
                }
            }
            return false;
        }
    });

    // Throws if no MIME type is given, and each type must contain a '/' (otherwise substring(0,
    // -1) throws). For ("image/jpeg", "image/png") both prefixes are "image" and the loop passes;
    // for ("image/jpeg", "video/mp4") the prefix "video" does not start "image/jpeg" and it
    // throws.
    public static Intent getIntent(Context context, int maxCount, boolean useImageEditor, String... mimeType) {
        if (mimeType == null || mimeType.length == 0) {
            throw new IllegalArgumentException("mimeType should not be null or empty.");
        }

        // each type must share its media prefix with the one before it
        String previousType = mimeType[0];
        for (String type : mimeType) {
            if (!previousType.startsWith(type.substring(0, type.indexOf('/')))) {
                throw new IllegalArgumentException("mimeType should not be null or empty.");
            }
            previousType = type;
        }

        return new Intent(context, MediaPickerActivity.class)
            .putExtra(EXTRA_MAX_COUNT, maxCount)
            .putExtra(EXTRA_USE_IMAGE_EDITOR, useImageEditor)
            .putExtra(EXTRA_MIME_TYPE, mimeType);
    }

    public static Intent getIntent(Context context, int maxCount, MediaTargetType targetType, boolean useImageEditor, String... mimeType) {
        return getIntent(context, maxCount, useImageEditor, mimeType).putExtra("EXTRA_IMAGE_TARGET", targetType);
    }

    // Always enables the image editor, whatever the caller wants, and passes the earlier selection
    // so the picker reopens with it.
    public static Intent getIntent(Context context, int maxCount, MediaTargetType targetType, MediaSelectionInfo before, String... mimeType) {
        return getIntent(context, maxCount, true, mimeType)
            .putExtra(BEFORE_SELECTED, before)
            .putExtra(EXTRA_USE_IMAGE_EDITOR, true)
            .putExtra("EXTRA_IMAGE_TARGET", targetType);
    }
    public static Intent getIntent(Context context, int maxCount, MediaTargetType targetType, MediaSelectionInfo before, boolean forUpdate, String... mimeType) {
        return getIntent(context, maxCount, targetType, before, mimeType).putExtra("EXTRA_IMAGE_UPDATE", forUpdate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pickerMimeType = getIntent().getStringArrayExtra(EXTRA_MIME_TYPE);
        mediaSelectionInfo = getIntent().getParcelableExtra(BEFORE_SELECTED);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 0);
        targetType = (MediaTargetType) getIntent().getSerializableExtra("EXTRA_IMAGE_TARGET");
        isForUpdate = getIntent().getBooleanExtra("EXTRA_IMAGE_UPDATE", false);
        // With no earlier selection, image mode caps selections at maxCount, or 20 when maxCount
        // is 0 or absent; video mode always caps at 1.
        if (mediaSelectionInfo == null) {
            int maxCountSize = maxCount == 0 ? 20 : maxCount;

            mediaSelectionInfo = new MediaSelectionInfo(isImageMediaMode() ? maxCountSize : 1);
            lastAddedIdx = 0;
        } else {
            lastAddedIdx = mediaSelectionInfo.getTotalSelected();
        }
        setOptionsMenuListener(layout);
        layout.updateSelected(mediaSelectionInfo);
        layout.setTargetType(targetType);
        useImageEditor = getIntent().getBooleanExtra(EXTRA_USE_IMAGE_EDITOR, false);

        // Loader id 0; onCreateLoader builds the MediaItemLoader and hooks it to the Handler
        // above.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public Loader<MediaItemResult> onCreateLoader(int id, Bundle args) {
        loader = MediaItemLoader.createMediaItemLoader(this, pickerMimeType);
        loader.setHandler(handler);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<MediaItemResult> loader, MediaItemResult result) {
        // A load failure shows an alert with the exception text and closes the picker when it is
        // dismissed.
        if (result.exception != null) {
            DialogHelper.showErrorAlert(this, getString(R.string.message_temporal_problem_try_again) + ":" + result.exception.getLocalizedMessage(),
                    new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
        } else {
            layout.bind(pickerMimeType[0], result, maxCount);
        }
    }

    @Override
    public void onLoaderReset(Loader<MediaItemResult> loader) {
        // Binds an empty result so the layout drops its references to the reset data.
        layout.bind(pickerMimeType[0], MediaItemResult.nullObject(), maxCount);
    }

    // Hands the results of checkPermission's request to EasyPermissions, which calls the two
    // callbacks below.
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // Nothing is retried on grant; the user has to tap the capture button again.
    @Override public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The app settings dialog appears only when some permission is permanently denied; an
        // ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                .setTitle(R.string.label_mandatory_permission_request)
                .setRationale(R.string.desc_mandatory_permission_request)
                .build()
                .show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (layout != null) {
            layout.onSaveInstanceState(outState);
        }

        // Saving the selection lets a recreated picker keep it; onRestoreInstanceState, which runs
        // after onCreate, replaces the field that onCreate built from the intent extras.
        if (mediaSelectionInfo != null) {
            outState.putParcelable(SAVED_MEDIA_SELECTION, mediaSelectionInfo);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (layout != null) {
            layout.onRestoreInstanceState(savedInstanceState);
        }

        MediaSelectionInfo tempSelectionInfo = savedInstanceState.getParcelable(SAVED_MEDIA_SELECTION);
        if (tempSelectionInfo != null) {
            mediaSelectionInfo = tempSelectionInfo;
        }
    }

    // In image mode it opens the in-app CameraActivity; in video mode it opens the system video
    // recorder that writes to a FileProvider URI. A missing permission triggers a request and ends
    // the call.
    @OnClick(R.id.fl_create_media)
    public void onCreateMedia() {
        actionlog("촬영");

        MediaSelectionInfo selectionInfo = layout.getSelections();
        Intent createMediaIntent;
        boolean isCreateMediaUsingApp;

        if (isImageMediaMode()) {
            actionlog(IulogConsts.Action.A_197);

            if (!checkPermission(PermissionUtils.CameraPermission)) {
                return;
            }

            // Refuses capture when the layout's selection is already full, e.g. 20 of 20, and
            // shows a toast with the limit.
            if (selectionInfo.getTotalSelected() >= selectionInfo.getMaxCount()) {
                String message = Phrase.from(this, R.string.toast_image_selection_max_reached)
                    .put("max_count", selectionInfo.getMaxCount())
                    .format()
                    .toString();
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                return;
            }

            ArrayList imageEditInfoList = getIntent().getParcelableArrayListExtra(ImageEditorActivity.EXTRA_KEY_IMAGE_EDIT_INFO);
            // The camera gets the activity's mediaSelectionInfo field, not the layout's selection
            // read above.
            createMediaIntent = CameraActivity.getIntent(this, mediaSelectionInfo, imageEditInfoList);

            isCreateMediaUsingApp = false;
        } else if (isVideoMediaMode()) {
            actionlog(IulogConsts.Action.A_119);

            if (!checkPermission(PermissionUtils.CameraPermission, PermissionUtils.RecordAudioPermission)) {
                return;
            }
            createMediaIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The recording is written to the album directory as <millis>.mp4; the path is stored
            // so makeVideoItem can find the file later.
            tmpVideoFile = MediaUtils.getAlbumDirectory().getAbsolutePath() + "/" + String.valueOf(
                System.currentTimeMillis()) + ".mp4";

            videoUri = FileProvider.getUriForFile(
                getApplicationContext(),
                getApplicationContext().getPackageName() + ".fileprovider",
                new File(tmpVideoFile));

            createMediaIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            // Grants the recording app read access to the FileProvider URI it is given.
            createMediaIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            isCreateMediaUsingApp = true;
        } else {
            Logger.e("mimeType can not be matched.");
            return;
        }

        // Failures to start the external recorder, such as no app handling ACTION_VIDEO_CAPTURE,
        // are only printed and the tap does nothing.
        if (isCreateMediaUsingApp) {
            try {
                startActivityForResult(createMediaIntent, REQUEST_CODE_CREATE_MEDIA_USING_APP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            createMediaIntent.setType(pickerMimeType[0]);
            ActivityUtils.startActivityForResult(this, createMediaIntent, REQUEST_CODE_CREATE_MEDIA, "activity_transition_common");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending loader messages, and nulling the handler stops later messages from being
        // bound to a destroyed layout.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @SuppressWarnings("UnusedParameters")
    public void onEvent(MediaPickerLayout.ItemFirstChangedEvent ignored) {
    }

    // Without the editor the event's selection is returned as it is. With the editor, an empty
    // selection is ignored, a GIF as the first item skips editing, image mode opens
    // ImageEditorActivity, and video mode goes to editVideoItem.
    public void onEventMainThread(MediaPickerLayout.CompleteEvent event) {
        actionlog(IulogConsts.Action.A_64);

        MediaSelectionInfo mediaSelectionInfo = event.mediaSelectionInfo;
        if (!useImageEditor) {
            onCompleteForWithoutImageEditor(mediaSelectionInfo);
        } else {
            if (mediaSelectionInfo == null || mediaSelectionInfo.getTotalSelected() == 0) {
                return;
            }

            MediaItem item = mediaSelectionInfo.get(0);
            if (item.isGif()) {
                onPickGif(item);
                return;
            }

            if (isImageMediaMode()) {
                ArrayList<Uri> uris = mediaSelectionInfo.asUriList();
                // SINGLE_TOP reuses an editor instance already on top of the task instead of
                // stacking a second one.
                Intent intent = new Intent(this, ImageEditorActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                ArrayList imageEditInfoList = getIntent().getParcelableArrayListExtra(ImageEditorActivity.EXTRA_KEY_IMAGE_EDIT_INFO);
                if (imageEditInfoList != null) {
                    intent.putExtra(ImageEditorActivity.EXTRA_KEY_IMAGE_EDIT_INFO, imageEditInfoList);
                }

                // The first selected URI becomes the editor intent's data; the full selection goes
                // in "mediaItemData".
                intent.setDataAndType(uris.get(0), pickerMimeType[0]);
                intent.putParcelableArrayListExtra("mediaItemData", mediaSelectionInfo.getSelections());
                if (targetType != null) {
                    intent.putExtra("EXTRA_IMAGE_TARGET", targetType);
                }

                intent.putExtra("startIdx", lastAddedIdx);

                // Copies extras from the intent that started the picker, so the editor sees the
                // caller's original parameters.
                IntentUtils.transferOriginIntent(getIntent(), intent);
                ActivityUtils.startActivityForResult(this, intent, REQUEST_CODE_EDIT, "activity_transition_common");
            } else {
                editVideoItem(item);
            }
        }
    }

    private void onCompleteForWithoutImageEditor(MediaSelectionInfo mediaSelectionInfo) {
        Intent result = new Intent();
        result.putExtra(MEDIA_SELECTION, mediaSelectionInfo);
        setResult(RESULT_OK, result);
        finish();
    }

    // Does nothing outside image mode. An invalid GIF shows a toast and keeps the picker open;
    // otherwise the result carries the activity's mediaSelectionInfo field.
    private void onPickGif(MediaItem item) {
        if (!isImageMediaMode()) {
            return;
        }

        if (!ImageUtils.isValidImage(this, item)) {
            Toast.makeText(this, R.string.message_toast_gif_not_valid, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(MEDIA_SELECTION, mediaSelectionInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    // A PROFILE target requires a file that MediaUtil can handle. Other targets open the clip
    // editor if either check passes. A file that neither check supports skips editing and is
    // returned directly if it is short enough.
    private void editVideoItem(MediaItem item) {
        boolean isVideoSupported = VideoTools.isSupportedMovieFromMp4parser(this, item.getUri());
        boolean isStorySupported = MediaUtil.isSupportedMediaFile(item.getUri(), 1); // 스토리 관련 편집 코드들로 트림 가능한 파일들
        if (targetType == MediaTargetType.PROFILE && !isStorySupported) {
            DialogHelper.showToastMessage(R.string.message_for_unsupported_media_type);
        } else if (isStorySupported || isVideoSupported) {
            ActivityUtils.startActivityForResult(this,
                targetType == MediaTargetType.PROFILE ? VideoClipEditorActivity.getIntentForProfile(this, item.getUri()) : VideoClipEditorActivity.getIntent(this, item.getUri()),
                REQUEST_CODE_EDIT, "activity_transition_common");
        } else {
            int videoSelLimit = AppConfigPreference.getInstance().getClientVideoSelectLength();
            // The limit is in seconds and the duration in milliseconds. With a limit of 60, a
            // 75000 ms clip exceeds 60000, so a toast is shown and the layout selection is
            // cleared.
            if (item.durationMillis > (videoSelLimit * 1000)) {
                String message = Phrase.from(this, R.string.message_long_video_and_not_support_trimming)
                    .put("num", videoSelLimit)
                    .format().toString();
                DialogHelper.showToastMessage(message);
                layout.clearSelection();
                return;
            }

            Intent intent = new Intent();
            item.thumbnailPath = VideoUtils.makeThumbnail(this, item.uri);

            // The item is appended to the activity's selection, so the returned info also holds
            // any items it already had.
            mediaSelectionInfo.add(item);
            intent.putExtra(MEDIA_SELECTION, mediaSelectionInfo);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // Builds a one-item selection for a recorded video, with a cap of 1. On Q and later it works
    // from a URI; below Q it needs a real file path and returns null when the file is missing.
    private MediaSelectionInfo makeVideoItem(Intent data) {
        MediaSelectionInfo selectionInfo;

        if (Hardware.isOverQ()) {
            Uri videoUri = (data == null) ? this.videoUri : data.getData();
            Bitmap thumbnail = VideoUtils.createVideoThumbnail(this, videoUri);
            String thumbnailPath = ApplicationHelper.getInstance().getDeletableTempFile().getAbsolutePath() + ".jpg";
            // The thumbnail path is kept only when a bitmap was made and written; otherwise the
            // item gets a null thumbnail.
            boolean isThumbnailSaved = thumbnail != null && FileUtils.bitmapToFile(thumbnail, thumbnailPath) != null;
            selectionInfo = MediaSelectionInfo.createWithSingleItem(
                MediaItem.createCamVideoItem(videoUri, isThumbnailSaved ? thumbnailPath : null, VideoTools.getPlayTime(videoUri)), 1);
        } else {

            // 비디오 실제 경로
            String filePath;
            if (data == null) {
                filePath = tmpVideoFile;
            } else {
                // If the returned URI cannot be resolved to a path, the temp file this activity
                // asked the recorder to write is used instead.
                try {
                    Uri uri = data.getData();
                    filePath = uri != null ? VideoUtils.getVideoFilepathFromUri(this, uri) : null;
                } catch (Exception e) {
                    filePath = tmpVideoFile;
                }
            }
            
            // Registers the file with the media scanner so it shows up in the device gallery.
            MediaUtils.registerToMediaScanner(filePath);
            if (filePath != null && new File(filePath).exists()) {
                Bitmap thumbnail = VideoUtils.createVideoThumbnail(filePath);
                String thumbnailPath = ApplicationHelper.getInstance().getDeletableTempFile().getAbsolutePath() + ".jpg";
                boolean isThumbnailSaved = thumbnail != null && FileUtils.bitmapToFile(thumbnail, thumbnailPath) != null;
                selectionInfo = MediaSelectionInfo.createWithSingleItem(MediaItem.createCamVideoItem(filePath, isThumbnailSaved ? thumbnailPath : null, (int) VideoUtils.getVideoDuration(filePath)), 1);
            } else {
                selectionInfo = null;
            }
        }
        return selectionInfo;
    }

    // The preview screen returns its edited selection under "picker_selections", and it replaces
    // both the field and the layout state.
    private void updateSelected(Intent data) {
        mediaSelectionInfo = data.getParcelableExtra("picker_selections");
        layout.updateSelected(mediaSelectionInfo);
    }

    public void onEventMainThread(MediaPickerLayout.FolderItemSelectedEvent event) {
        if (isLoggedFirstTapList) {
            isLoggedFirstTapList = false;
        }
    }

    public void onEventMainThread(MediaPickerItemAdapter.MediaItemEvent event) {
        View clickedItemView = event.v;
        int position = event.position;
        actionlog(IulogConsts.Action.A_205);

        MediaSelectionInfo info = layout.getSelections();
        // Animates the preview so it scales up from the bounds of the tapped grid cell.
        Bundle activityOptions = ActivityOptionsCompat.makeScaleUpAnimation(clickedItemView, 0, 0,
            clickedItemView.getWidth(), clickedItemView.getHeight())
            .toBundle();

        ActivityCompat.startActivityForResult(
            this,
            MediaPickerFullViewActivity.getIntent(this, info, layout.getCurrentBucket(), position, pickerMimeType),
            REQUEST_CODE_PREVIEW,
            activityOptions);
    }

    private boolean isImageMediaMode() {
        // getIntent makes every type share the first one's prefix, so checking index 0 covers the
        // whole list. The type lists above tell the modes apart: the key set's constants are
        // opaque tokens, no MIME prefixes.
        return pickerMimeType != null && pickerMimeType[0] != null && Arrays.asList(MIME_TYPE_IMAGE).contains(pickerMimeType[0]);
    }

    // Checks only the first MIME type; with a video list from getIntent every entry has the same
    // prefix.
    private boolean isVideoMediaMode() {
        return Arrays.asList(MIME_TYPE_VIDEO).contains(pickerMimeType[0]);
    }

    private void onNextForCreateMedia(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }

    // Adds the picker's selection only when the editor's result lacks one, so a selection the
    // editor returned wins.
    private void onNext(Intent intent) {
        if (mediaSelectionInfo != null && mediaSelectionInfo.getTotalSelected() != 0) {
            if (intent.getParcelableExtra(MEDIA_SELECTION) == null) {
                intent.putExtra(MEDIA_SELECTION, mediaSelectionInfo);
            }
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_EDIT: {
                if (resultCode == RESULT_OK) {
                    onNext(data);
                }
            }
            break;

            case REQUEST_CODE_PREVIEW: {
                if (resultCode == RESULT_OK) {
                    updateSelected(data);
                }
            }
            break;

            // Has no body and falls through, so a GIF result is handled the same way as a camera
            // result.
            case REQUEST_CODE_CREATE_GIF: {
            }
            case REQUEST_CODE_CREATE_MEDIA: {
                if (resultCode == RESULT_OK) {
                    // The camera screen's result intent is passed on unchanged as this picker's
                    // result.
                    onNextForCreateMedia(data);
                }
            }
            break;

            case REQUEST_CODE_CREATE_MEDIA_USING_APP: {
                if (resultCode == RESULT_OK) {
                    // A recorded video goes through makeVideoItem and then editVideoItem, so it is
                    // checked the same way as a picked one; if no file is found, the picker stays
                    // open.
                    MediaSelectionInfo selection = makeVideoItem(data);

                    if (selection != null) {
                        editVideoItem(selection.get(0));
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        actionlog("이전");
        // Back always ends the picker with RESULT_CANCELED and no data, even with items selected.
        setResult(RESULT_CANCELED);
        finish();
    }

    // Returns true only when all the given permissions are already held; otherwise it starts a
    // request with code 101 and returns false, so the caller stops.
    private boolean checkPermission(String... perms) {
        if (!EasyPermissions.hasPermissions(this, perms)) {
            ActivityCompat.requestPermissions(this, perms, 101);
            return false;
        }
        return true;
    }
}
