/*
 * Takes a photo with the system camera into a new album file, registers it in the media store,
 * sends it with the earlier selections to the image editor, and returns the updated selection to
 * the caller. onCreate calls capture() unless the activity is being recreated; in that case it
 * restores the saved output path so the pending camera result can still be handled. capture()
 * checks the camera permission, then either opens the camera or asks for permission, and the
 * permission callbacks either continue or finish. Results flow from camera to insertImage, then
 * handleCaptureResult, then the editor, then onActivityResultForImageEdit.
 */
package com.kakao.channel.media.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.kakao.base.permission.PermissionUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.util.IntentUtils;
import com.kakao.channel.common.util.MediaUtils;
import com.kakao.channel.media.ImageEditInfo;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.media.MediaSelectionInfo;
import com.kakao.channel.media.picker.MediaPickerActivity;
import com.kakao.channel.ui.activity.BaseFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class CameraActivity extends BaseFragmentActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request codes that tell onActivityResult which child activity answered: the camera or the
     * editor.
     */
    private static final int REQUEST_CODE_CAPTURE = 0;
    private static final int REQUEST_CODE_IMAGE_EDIT = 1;
    private static final String EXTRA_MEDIA_SELECTION_INFO = "mediaselectioninfo";

    /**
     * Selections passed in by the caller, or an empty selection with capacity 20 when none was
     * passed. The new photo is added to it only after the editor returns OK.
     */
    MediaSelectionInfo selectionInfo;

    /**
     * Media store URI returned by insertImage. It is kept so onActivityResultForImageEdit can
     * attach it to the item it adds.
     */
    private Uri captureUri;
    /**
     * File the camera app writes into. A new one is made on each capture() call, and it survives
     * recreation through onSaveInstanceState.
     */
    private File cameraOutputFile;
    /**
     * Edit infos from the launching intent. They are forwarded unchanged to the editor, and their
     * count sets the editor's start index.
     */
    private ArrayList<Parcelable> imageEditInfos;

    /**
     * Creates the output file before the permission check, so the file exists whether the camera
     * opens now or after the grant. A null file stops the flow here.
     */
    private void capture() {
        cameraOutputFile = MediaUtils.generateStoryAlbumFile("jpg");
        if (cameraOutputFile == null) return;

        if (EasyPermissions.hasPermissions(this, PermissionUtils.CameraPermission)) {
            doPhotograph();
        } else {
            // Request code 101. The answer arrives in onRequestPermissionsResult, which hands it
            // to EasyPermissions; that in turn calls onPermissionsGranted or onPermissionsDenied.
            ActivityCompat.requestPermissions(this, new String[]{PermissionUtils.CameraPermission}, 101);
        }
    }

    private void doPhotograph() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraOutputFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", cameraOutputFile));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When no installed app can handle the capture intent, the method returns without starting
        // anything.
        if (!IntentUtils.isIntentAvailable(CameraActivity.this, intent)) return;
        startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    public static Intent getIntent(Context context, MediaSelectionInfo selectionInfo) {
        return new Intent(context, CameraActivity.class).putExtra(EXTRA_MEDIA_SELECTION_INFO, selectionInfo);
    }

    /**
     * Called from the insertImage success callback with the media store URI; a null URI ends the
     * activity. For example, with 2 incoming edit infos the editor receives startIdx 2.
     */
    private void handleCaptureResult(Uri uri) {
        if (uri == null) {
            finish();
            return;
        }

        captureUri = uri;
        MediaUtils.requestMediaScan(cameraOutputFile);
        // Copies the current selections, so selectionInfo itself stays unchanged until the editor
        // reports success.
        ArrayList<MediaItem> items = new ArrayList<MediaItem>(selectionInfo.getSelections());

        MediaItem mediaItem = MediaItem.createImageItem(cameraOutputFile);
        mediaItem.uri = uri;
        items.add(mediaItem);
        Intent intent = ImageEditorActivity.getIntent(self, items);
        int startIdx = imageEditInfos != null ? imageEditInfos.size() : 0;
        intent.putExtra(ImageEditorActivity.EXTRA_KEY_IMAGE_EDIT_INFO, imageEditInfos);
        intent.putExtra("startIdx", startIdx);
        IntentUtils.transferOriginIntent(getIntent(), intent);
        startActivityForResult(
                intent,
                REQUEST_CODE_IMAGE_EDIT,
                "activity_transition_common"
        );
    }

    /**
     * Rebuilds the item from the same file and the saved URI, then adds it to the selection. The
     * editor's own result intent is returned, with the selection attached under MEDIA_SELECTION.
     */
    private void onActivityResultForImageEdit(Intent data) {
        MediaItem mediaItem = MediaItem.createImageItem(cameraOutputFile);
        mediaItem.uri = captureUri;
        selectionInfo.add(mediaItem);
        data.putExtra(MediaPickerActivity.MEDIA_SELECTION, selectionInfo);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
        case REQUEST_CODE_CAPTURE:
            if (resultCode != Activity.RESULT_OK) {
                finish();
                return;
            }
            // Guards against a camera that reports OK without writing the file, and against a path
            // lost during recreation.
            if (cameraOutputFile == null || !cameraOutputFile.exists()) {
                finish();
                return;
            }

            // Insertion finishes asynchronously: success continues in handleCaptureResult, and an
            // error ends the activity.
            MediaUtils.insertImage(cameraOutputFile.getAbsolutePath(), new MediaUtils.MediaUtilsHandler() {
                @Override
                public void onDidSuccess(Uri result) {
                    handleCaptureResult(result);
                }

                @Override
                public void onDidError(String message) {
                    finish();
                }
            }, MediaUtils.getGifOrJpegMimeByPath(cameraOutputFile.getAbsolutePath()));
            return;
        case REQUEST_CODE_IMAGE_EDIT:
            if (resultCode == Activity.RESULT_OK) {
                onActivityResultForImageEdit(data);
            } else {
                // A cancelled edit starts a new capture into a new file instead of returning to
                // the caller.
                capture();
            }
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectionInfo = getIntent().getParcelableExtra(EXTRA_MEDIA_SELECTION_INFO);
        if (selectionInfo == null) {
            selectionInfo = new MediaSelectionInfo(20);
        }
        imageEditInfos = getIntent().getParcelableArrayListExtra(ImageEditorActivity.EXTRA_KEY_IMAGE_EDIT_INFO);

        // "called" is written in every onSaveInstanceState call. A recreated activity therefore
        // waits for the camera result it already asked for, rather than opening the camera a
        // second time.
        boolean called = savedInstanceState != null && savedInstanceState.getBoolean("called");
        if (called) {
            final String cameraOutputFilePath = savedInstanceState.getString("output");
            if (!TextUtils.isEmpty(cameraOutputFilePath)) {
                cameraOutputFile = new File(cameraOutputFilePath);
            }
        } else {
            capture();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when the user has blocked the request from being shown
        // again. The activity finishes on every denial.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.label_feature_permission_request)
                    .setRationale(R.string.desc_feature_permission_request)
                    .build()
                    .show();
        }
        finish();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        doPhotograph();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to EasyPermissions, which dispatches them to this class's
        // PermissionCallbacks methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("called", true);
        if (cameraOutputFile != null) {
            outState.putString("output", cameraOutputFile.getAbsolutePath());
        }
    }

    /**
     * Same as the two-argument factory, plus the edit infos that onCreate reads back and forwards
     * to the editor.
     */
    public static Intent getIntent(Context context, MediaSelectionInfo selectionInfo, ArrayList<ImageEditInfo> imageEditInfos) {
        Intent intent = getIntent(context, selectionInfo);
        intent.putExtra(ImageEditorActivity.EXTRA_KEY_IMAGE_EDIT_INFO, imageEditInfos);
        return intent;
    }
}
