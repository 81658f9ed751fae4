/*
 * Hosts the clip editor screen. The static intent builders pack either an existing VideoEditInfo
 * or a bare video Uri plus an edit mode. For a bare Uri, onCreate builds a one-clip VideoEditInfo
 * before handing it to the presenter's init. The filter library is set up in onCreate and released
 * in onDestroy. A successful thumbnail selection is passed back as this screen's own result.
 */
package com.kakao.channel.media.video;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.TrackableScreen;
import com.kakao.channel.media.filter.FilterHelper;
import com.kakao.channel.posting.model.VideoEditInfo;
import com.kakao.channel.ui.common.MVPActivity;
import com.kakao.channel.util.Size;
import com.kakao.channel.util.VideoUtils;
import com.kakao.story.video.MediaInfo;
import com.kakao.story.video.MediaInfoRetriever;

import java.util.ArrayList;

@Screens(value = {@Screen(id = IulogConsts.Screen.VS, isVirtual = true),
                 @Screen(id = IulogConsts.Screen.VC, isVirtual = true)})
public class VideoClipEditorActivity extends MVPActivity<VideoClipEditorView.VideoClipEditorViewListener> {
    // Request code for the thumbnail selector that profile mode opens from the presenter's onNext.
    static final int THUMBNAIL_SELECTOR_REQUEST_CODE = 1001;

    private String screenId;
    private VideoClipEditorLayout layout;

    public static Intent getIntent(Context context, VideoEditInfo videoEditInfo) {
        Intent intent = new Intent(context, VideoClipEditorActivity.class);
        intent.putExtra("extra_video", videoEditInfo);
        return intent;
    }

    public static Intent getIntent(Context context, Uri videoUri) {
        Intent intent = new Intent(context, VideoClipEditorActivity.class);
        intent.putExtra("extra_video_uri", videoUri);
        intent.putExtra("extra_edit_mode", VideoEditInfo.Mode.MODE_TRIM);
        return intent;
    }

    public static Intent getIntentForProfile(Context context, Uri videoUri) {
        Intent intent = new Intent(context, VideoClipEditorActivity.class);
        intent.putExtra("extra_video_uri", videoUri);
        intent.putExtra("extra_edit_mode", VideoEditInfo.Mode.MODE_PROFILE);
        return intent;
    }

    @Override
    public TrackableScreen getCurrentScreen() {
        return getScreen(screenId);
    }

    @Override
    public void hideWaitingDialog() {
        layout.hideWaitingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the thumbnail selector is forwarded unchanged and the editor closes; a
        // cancel just returns, leaving the editor open; other request codes go to the base class.
        if (requestCode == THUMBNAIL_SELECTOR_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }

            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // System back is routed to the layout instead of finishing here.
        layout.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with finalizeLibrary in onDestroy; finish() on the early-exit path below still
        // leads to onDestroy, so the pair stays balanced.
        FilterHelper.initializeLibrary();

        final Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final Intent intent = getIntent();
        VideoEditInfo videoEditInfo = intent.getParcelableExtra("extra_video");
        final Uri videoUri = intent.getParcelableExtra("extra_video_uri");

        // && binds tighter than ||, so the screen closes when both extras are missing, or on any
        // recreation with saved state, whatever the extras hold.
        if (videoEditInfo == null && videoUri == null || savedInstanceState != null) {
            finish();
            return;
        }

        // VS is used when only a VideoEditInfo was passed, VC whenever a Uri extra is present.
        if (videoUri == null) {
            screenId = IulogConsts.Screen.VS.name();
        } else {
            screenId = IulogConsts.Screen.VC.name();
        }

        // From a Uri alone, builds a single clip whose duration comes from the retrieved media
        // info.
        if (videoEditInfo == null) {
            videoEditInfo = new VideoEditInfo();
            final MediaInfo videoInfo = MediaInfoRetriever.getVideoBasicInfo(videoUri);
            final ArrayList<VideoEditInfo.Clip> clips = new ArrayList<>();
            final VideoEditInfo.Clip clip = new VideoEditInfo.Clip();
            clip.videoPath = videoUri;
            clip.durationUS = videoInfo.durationUS;
            clips.add(clip);
            videoEditInfo.setClips(clips);

            // For rotation 90 or 270, width and height are swapped before sizing, so a 1920x1080
            // frame tagged with rotation 90 is sized as 1080x1920, the upright shape.
            if (videoInfo.rotation == 90 || videoInfo.rotation == 270) {
                final Size size = VideoUtils.calcOutputVideoSize(videoInfo.height, videoInfo.width, false);
                videoEditInfo.setVideoSize(size.width, size.height);
            } else {
                final Size size = VideoUtils.calcOutputVideoSize(videoInfo.width, videoInfo.height, false);
                videoEditInfo.setVideoSize(size.width, size.height);
            }

            // The presenter's init replaces this scene with SCENE_EDITING.
            videoEditInfo.setScene(VideoEditInfo.Scene.SCENE_TRIM_EDITING);
            // Only the two Uri-based intent builders put this extra, so it is present whenever
            // this branch runs from one of them.
            videoEditInfo.setMode((VideoEditInfo.Mode) intent.getSerializableExtra("extra_edit_mode"));
        }

        layout.setViewListener(getViewListener());
        // init may turn editing off for oversized trim or profile videos.
        getViewListener().init(videoEditInfo);
        setContentView(layout.getView());
        // Hardware volume keys adjust media volume while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FilterHelper.finalizeLibrary();
    }

    @Override
    public void showWaitingDialog() {
        layout.showWaitingDialog();
    }

    @Override
    public VideoClipEditorView.VideoClipEditorViewListener createPresenter() {
        // layout is assigned only here, and onCreate dereferences it, so this must have run before
        // onCreate reaches layout.setViewListener.
        layout = new VideoClipEditorLayout(this);
        return new VideoClipEditorPresenter(layout, new VideoClipEditorModel());
    }
}
