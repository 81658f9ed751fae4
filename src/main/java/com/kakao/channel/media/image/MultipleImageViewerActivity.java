/*
 * Full-screen viewer screen for the media described by a MediaMetaInfo, opened at a given index
 * with saving allowed or not. getIntent packs these into extras; onCreate wires the layout's
 * callbacks and switches to immersive mode, and the extras reach the layout only once the first
 * system UI visibility change is reported. The layout calls back to close the screen or to save an
 * image, which Glide fetches to a file that MediaUtils then inserts, with a progress indicator and
 * an alert or toast for the outcome.
 */
package com.kakao.channel.media.image;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.layout.DialogHelper;
import com.kakao.channel.R;
import com.kakao.channel.article.MediaMetaInfo;
import com.kakao.channel.common.application.GlobalApplicationHelper;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.util.MediaUtils;
import com.kakao.channel.ui.activity.BaseFragmentActivity;

import java.io.File;

@Layout(value = MultipleImageViewerLayout.class)
@Screens({@Screen(id = IulogConsts.Screen.PF)})
public class MultipleImageViewerActivity extends BaseFragmentActivity<MultipleImageViewerLayout> implements
        MultipleImageViewerLayout.LayoutListener {
	private static final String EXTRA_MEDIA_META_INFO = "extra_media_meta_info_list";
	private static final String EXTRA_INDEX = "index";
	private static final String EXTRA_ALLOW_SAVE = "allow_save";

	// The immersive flags built by setFullScreen, reapplied whenever the system bars change.
	private int uiOption;
	private View decorView;

	// The single-top flag reuses an instance already at the top of the task instead of stacking
	// another.
	public static Intent getIntent(Context from, final MediaMetaInfo mediaMetaInfo, final int index, boolean allowSave) {
		return new Intent(from, MultipleImageViewerActivity.class)
				.putExtra(EXTRA_MEDIA_META_INFO, mediaMetaInfo)
				.putExtra(EXTRA_INDEX, index)
				.putExtra(EXTRA_ALLOW_SAVE, allowSave)
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layout.setLayoutListener(this);

		setFullScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layout.onConfigurationChanged(newConfig);
    }

	// Missing extras fall back to index 0 and saving disallowed; a missing MediaMetaInfo is passed
	// on as null.
	private void setData() {
		Intent intent = getIntent();

		MediaMetaInfo mediaMetaInfo = intent.getParcelableExtra(EXTRA_MEDIA_META_INFO);
		int index = intent.getIntExtra(EXTRA_INDEX, 0);
		boolean allowSave = intent.getBooleanExtra(EXTRA_ALLOW_SAVE, false);

		layout.bind(mediaMetaInfo, index, allowSave);
	}

    private void setFullScreen() {
        uiOption = getWindow().getDecorView().getSystemUiVisibility();

        // Adds to the current flags rather than replacing them, so flags already set stay on.
        int newUiOption = uiOption;

        newUiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        newUiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        newUiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        uiOption = newUiOption;

        decorView = getWindow().getDecorView();

        // Re-apply the immersive flags whenever the system bars change; bind data on the first change
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    // Kept per listener, so setData runs at most once, on the first reported
                    // change.
                    boolean firstLoad = true;
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Re-applying the flags hides the bars again after the user reveals them.
                        decorView.setSystemUiVisibility(uiOption);

						if(firstLoad) {
							firstLoad = false;

							setData();
						}
                    }
                });

        // Applied after the listener is registered so the change it causes reaches the listener.
        decorView.setSystemUiVisibility(uiOption);
    }

	@Override
	public void onClose() {
		finish();
	}

	@Override
	public void onSaveImage(String path) {
		// An empty path is also reported to Crashlytics as a non-fatal error.
		if(TextUtils.isEmpty(path)) {
			DialogHelper.showAlert(self, R.string.error_message_for_save_failed, null);
			FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Path is null or empty"));

			return;
		}

		if(GlobalApplicationHelper.getInstance().checkAndAlertExternalStorageAvailable() == false) {
			DialogHelper.showAlert(self, R.string.error_message_for_externalstorage_is_unavailable, null);
			return;
		}

		// Glide downloads the image to a file, or reuses its cached file, before it is inserted.
		GlideApp.with(this)
				.downloadOnly()
				.load(path)
				.into(new CustomTarget<File>() {
					@Override
					public void onResourceReady(File resource, Transition<? super File> transition) {
                        // Progress starts only once the file is ready, and each insert outcome
                        // cancels it.
                        layout.progress();
                        // The MIME type is chosen from the original path rather than from Glide's
                        // file path.
                        MediaUtils.insertImage(resource.getPath(), new MediaUtils.MediaUtilsHandler() {
                            @Override
                            public void onDidError(String errorMessage) {
                                layout.cancelProgress();
                                DialogHelper.showAlert(self, R.string.error_message_for_save_failed, null);
                            }

                            @Override
                            public void onDidSuccess(Uri uri) {
                                layout.cancelProgress();
                                Toast.makeText(self, R.string.text_for_saved, Toast.LENGTH_SHORT).show();
                            }
                        }, MediaUtils.getGifOrJpegMimeByPath(path));
					}

					@Override
					public void onLoadCleared(Drawable placeholder) {

					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						// No progress was started on this path, so only the alert is needed.
						super.onLoadFailed(errorDrawable);

						DialogHelper.showAlert(self, R.string.error_message_for_save_failed, null);
					}
				});
	}
}
