/*
 * Runs a finger-drawing screen whose canvas, tools and colours belong to FingerDrawLayout, while
 * this activity handles the outside work. The toolbar's done button asks the layout to extract the
 * drawing, and the layout answers through its listener with onSave or onError. A background photo
 * goes out as a request to the media picker, and the chosen image is decoded and handed back to
 * the layout. Saving writes the bitmap to the gallery and reports the outcome in a toast.
 */
package com.kakao.channel.ui.finger_draw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.common.util.MediaUtils;
import com.kakao.channel.media.MediaSelectionInfo;
import com.kakao.channel.media.picker.MediaPickerActivity;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

import java.io.InputStream;

/**
 * Hosts FingerDrawLayout, which no other screen opens (it is started by its class name): the
 * drawing, its tools and colours are the layout's; a photo from the gallery becomes the background,
 * and the toolbar's done item stores the drawing in the gallery. The layout's constructor is not
 * public, so this package's activity makes it instead of a Layout annotation.
 */
public class FingerDrawActivity extends ToolbarBaseActivity<FingerDrawLayout> implements FingerDrawLayout.LayoutListener {
    /**
     * Request code for the media picker; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_BG_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout is used on the next line, so setContentView must come first to make it available
        // before the listener is set.
        setContentView(new FingerDrawLayout(this));
        layout.setListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.confirm_action, menu);
        // The done item shows a custom action view, and clicks on an action view do not reach
        // onOptionsItemSelected, so the listener goes on its tv_ok view directly.
        menu.findItem(R.id.action_complete).getActionView().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.onExtract();
            }
        });
        return true;
    }

    /**
     * Undo and redo state is ignored here, because this screen has no undo or redo controls of its
     * own.
     */
    @Override
    public void onDrawStateChangeListener(boolean enableUndo, boolean enableRedo, boolean isInitialized) {
    }

    @Override
    public void onError() {
        // A failed extract closes the whole screen, unlike a failed gallery save in onSave, which
        // leaves it open.
        Toast.makeText(self, R.string.error_message_for_save_failed, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onRequestSelectPhoto() {
        // Asks the picker for JPEG or PNG images only.
        startActivityForResult(MediaPickerActivity.getIntent(self, 1, false, "image/jpeg", "image/png"), REQUEST_BG_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled pick and a result without data, so the background
        // stays as it was.
        if (requestCode != REQUEST_BG_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Only the first selected item is used.
        MediaSelectionInfo selection = data.getParcelableExtra(MediaPickerActivity.MEDIA_SELECTION);
        Uri uri = selection.get(0).getUri();
        // try-with-resources closes the stream even when decoding fails; an unopenable URI is
        // logged and the background is left unchanged.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            layout.setBgPhoto(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public void onSave(Bitmap bitmap) {
        // Saving keeps the screen open either way; the only feedback is a toast on success or on
        // error.
        MediaUtils.insertImage(bitmap, new MediaUtils.MediaUtilsHandler() {
            @Override
            public void onDidError(String errorMessage) {
                Toast.makeText(self, R.string.error_message_for_save_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDidSuccess(Uri uri) {
                Toast.makeText(self, R.string.text_for_saved, Toast.LENGTH_SHORT).show();
            }
        }, null);
    }
}
