/*
 * Shows a picked video or GIF full screen so the user can scrub to a thumbnail moment on the
 * indicator strip and mark a focus area, then returns the choice as an activity result. The edit
 * model travels in the "extra_video" extra into the presenter's model, and the presenter hands it
 * back through update. The media view is built only once that model is set and the background
 * frame has been laid out with a nonzero width. Tapping next goes through the presenter, either to
 * the encoding dialog for video or straight to navigateToBackWithResult for a GIF. The player
 * follows onPause and onResume unless encoding has paused it.
 */
package com.kakao.channel.media.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kakao.base.compatibility.APICompatibility;
import com.kakao.channel.R;
import com.kakao.channel.media.MediaSelectionInfo;
import com.kakao.channel.media.picker.MediaPickerActivity;
import com.kakao.channel.posting.model.VideoEditInfo;
import com.kakao.channel.ui.common.MVPActivity;
import com.kakao.channel.ui.widget.MediaThumbnailIndicatorView;
import com.kakao.channel.ui.widget.ProfileFocusAreaView;
import com.kakao.channel.util.GifThumbnailLoader;
import com.kakao.channel.util.ThumbnailLoaderBase;
import com.kakao.channel.util.VideoThumbnailLoader;
import com.kakao.story.video.VideoPlayer;
import com.kakao.story.video.view.GLTextureView;

import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class MediaThumbnailSelectorActivity extends MVPActivity<MediaThumbnailSelectorView.MediaThumbnailSelectViewListener> implements MediaThumbnailSelectorView {

    @BindView(R.id.fl_media_bg)
    FrameLayout flMediaBg;
    @BindView(R.id.rl_media_container)
    RelativeLayout rlMediaContainer;
    @BindView(R.id.v_indicator)
    MediaThumbnailIndicatorView indicator;
    @BindView(R.id.fv_focus)
    ProfileFocusAreaView focus;


    private GifImageView gifImageView;
    private GLSurfaceView svVideoView;
    private GLTextureView tvPreview;
    private VideoPlayer player;

    /**
     * Set while the encoding dialog holds the player paused, so lifecycle callbacks leave the
     * player alone until resumeVideo clears it.
     */
    private boolean pauseVideo = false;
    /**
     * True between onResume and onPause; resumeVideo restarts the player only in that window.
     */
    private boolean isResume = false;
    private VideoEncodingDialogFragment encodingDialog;
    private GifImageView gifPreview;
    /**
     * Stays null until update receives the model, and initMediaView does nothing before then.
     */
    private ProfileMediaEditModel editInfo;

    public static Intent getIntent(Context context, String videoPath, long startTimeMillis, long endTimeMillis){
        Intent intent = new Intent(context, MediaThumbnailSelectorActivity.class);
        intent.putExtra("extra_video", new ProfileMediaEditModel(videoPath, startTimeMillis, endTimeMillis));
        return intent;
    }

    public static Intent getIntent(Context context, String videoPath){
        return getIntent(context, videoPath, 0, 0);
    }

    /**
     * Wraps a single clip in a profile-mode edit info that skips encoding and trims to the whole
     * clip; the duration arrives in milliseconds and is stored in microseconds, e.g. 5000 becomes
     * 5,000,000.
     */
    public static Intent getIntent(Context context, Uri videoPath, int videoWidth, int videoHeight, long duration){
        VideoEditInfo videoEditInfo = new VideoEditInfo();
        VideoEditInfo.Clip clip = new VideoEditInfo.Clip();
        clip.videoPath = videoPath;
        clip.durationUS = duration * 1000;

        ArrayList<VideoEditInfo.Clip> clips = new ArrayList<VideoEditInfo.Clip>();
        clips.add(clip);


        videoEditInfo.setClips(clips);
        videoEditInfo.setTrimSection(0, clip.durationUS);
        videoEditInfo.setVideoSize(videoWidth, videoHeight);
        videoEditInfo.setMode(VideoEditInfo.Mode.MODE_PROFILE);
        videoEditInfo.setSkipEncoding(true);

        return getIntent(context, new ProfileMediaEditModel(videoEditInfo));
    }

    public static Intent getIntent(Context context, ProfileMediaEditModel editInfo){
        Intent intent = new Intent(context, MediaThumbnailSelectorActivity.class);
        intent.putExtra("extra_video", editInfo);
        return intent;
    }

    @Override
    public MediaThumbnailSelectorView.MediaThumbnailSelectViewListener createPresenter() {
        // The model is read from the same "extra_video" extra that every getIntent overload
        // writes.
        return new MediaThumbnailSelectorPresenter(this, new MediaThumbnailSelectorModel((ProfileMediaEditModel)getIntent().getSerializableExtra("extra_video")));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.media_thumbnail_selector_activity);

        // A recreated activity closes itself instead of rebuilding, so the media view is never
        // restored from saved state.
        if(savedInstanceState != null){
            finish();
            return;
        }

        ButterKnife.bind(this);

        // The media view needs flMediaBg's measured size, so creation waits for a layout pass; the
        // listener removes itself so it runs once.
        flMediaBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                APICompatibility.getInstance().removeOnGlobalLayoutListener(flMediaBg, this);
                initMediaView();
            }
        });
        indicator.setListener(new MediaThumbnailIndicatorView.MediaThumbnailIndicatorViewListener() {
            @Override
            public void onPreviewMoved(MediaThumbnailIndicatorView view, long timeMillis) {
                // Indicator times are milliseconds while the player seeks in microseconds, e.g.
                // 1500 ms seeks to 1,500,000.
                if(player != null)
                    player.seek(timeMillis * 1000);
                // For a GIF the same millisecond time is passed to the main GIF loader instead.
                if(gifPlayer != null)
                    gifPlayer.loadThumbnail(null, timeMillis);
            }
        });
    }

    @OnClick(R.id.ll_back)
    void onBack() {
        getViewListener().onBack();
    }

    @Override
    public void onBackPressed() {
        getViewListener().onBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.bt_next)
    void onNext() {
        getViewListener().onNextClick();

    }

    /**
     * Releases the strip loader, the GIF loader and the player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(thumbnailLoader != null){
            thumbnailLoader.release();
            thumbnailLoader = null;
        }
        if(gifPlayer != null){
            gifPlayer.release();
            gifPlayer = null;
        }
        if(player != null){
            player.release();
        }
    }

    /**
     * Assumes the player exists, which holds once a video view has been built.
     */
    private void pauseVideo(){
        player.onPause();
        pauseVideo = true;
    }

    /**
     * If the activity is paused, only the flag is cleared and onResume restarts the player later.
     */
    private void resumeVideo(){
        if(isResume){
            player.onResume();
        }
        pauseVideo = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(player != null){
            // Skips the lifecycle call while encoding keeps the player paused.
            if(!pauseVideo)
                player.onPause();
        }
        isResume = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(player != null){
            if(!pauseVideo)
                player.onResume();
        }
        isResume = true;
    }

    @Override
    public void navigateToBack() {
        finish();
    }

    @Override
    public void hideWaitingDialog() {

    }

    @Override
    public void showWaitingDialog() {

    }

    @Override
    public void startEncoding() {
        // A non-null dialog means encoding is already running, so repeated next taps start
        // nothing; each callback below clears it to allow another attempt.
        if(encodingDialog == null){

            if(!editInfo.getVideoInfo().isSkipEncoding()) {

                // Playback stays paused while the encoding dialog is up and is resumed by
                // whichever callback ends it.
                pauseVideo();

                encodingDialog = VideoEncodingDialogFragment.newInstance(editInfo.getVideoInfo(), null);
                encodingDialog.setListener(new VideoEncodingDialogFragment.VideoEncodingDialogListener() {
                    @Override
                    public void onCancel(VideoEncodingDialogFragment videoEncodingDialogFragment) {
                        resumeVideo();
                        getViewListener().onEncodingCanceled();
                        encodingDialog = null;
                    }

                    @Override
                    public void onComplete(VideoEncodingDialogFragment videoEncodingDialogFragment, int videoWidth, int videoHeight, String videoPath, String videoThumbnailPath, long durationMillis) {
                        // The encoder's output size replaces the stored size before the result is
                        // built, because getFocusRect scales the focus area by these dimensions.
                        editInfo.getVideoInfo().setVideoSize(videoWidth, videoHeight);
                        resumeVideo();
                        getViewListener().onEncodingComplete(videoPath, videoThumbnailPath, durationMillis);
                        encodingDialog = null;
                    }

                    @Override
                    public void onError(VideoEncodingDialogFragment videoEncodingDialogFragment) {
                        resumeVideo();
                        getViewListener().onEncodingError();
                        encodingDialog = null;
                    }

                    @Override
                    public void onComplete(VideoEncodingDialogFragment videoEncodingDialogFragment, int videoWidth, int videoHeight,Uri videoUri, String videoThumbnailPath, long durationMillis) {
                        editInfo.getVideoInfo().setVideoSize(videoWidth, videoHeight);
                        resumeVideo();
                        getViewListener().onEncodingComplete(videoUri, videoThumbnailPath, durationMillis);
                        encodingDialog = null;
                    }
                });

                encodingDialog.show(getSupportFragmentManager(), "encoding");
            } else {
                // When encoding is skipped, the first clip's path and its duration in milliseconds
                // are reported.
                getViewListener().onEncodingComplete(editInfo.getVideoInfo().getClips().get(0).videoPath.getPath(), null, editInfo.getVideoInfo().getClips().get(0).durationUS / 1000);
            }
        }
    }

    @Override
    public void update(ProfileMediaEditModel data) {
        if(editInfo == null) {
            this.editInfo = data;
            initMediaView();
        }
    }

    /**
     * Video size comes from the edit info and GIF size from the main GIF loader; 0 when neither is
     * available.
     */
    private int getMediaWidth(){
        if(editInfo != null && editInfo.isVideo()){
            return editInfo.getVideoInfo().getVideoWidth();
        } else if(gifPlayer != null){
            return gifPlayer.getWidth();
        }

        return 0;
    }

    private int getMediaHeight(){
        if(editInfo != null && editInfo.isVideo()){
            return editInfo.getVideoInfo().getVideoHeight();
        } else if(gifPlayer != null){
            return gifPlayer.getHeight();
        }

        return 0;
    }

    /**
     * Maps the on-screen focus rectangle into media pixels: left and top are scaled by their
     * fraction of the focus view's width and height, right and bottom by their fraction of the
     * view's right and bottom edges.
     */
    private Rect getFocusRect(){
        RectF focusRect = focus.getFocusRect();
        Rect result = new Rect((int)(getMediaWidth() * (focusRect.left / focus.getWidth())),
                (int)(getMediaHeight() * (focusRect.top / focus.getHeight())),
                (int)(getMediaWidth() * (focusRect.right / focus.getRight())),
                (int)(getMediaHeight() * (focusRect.bottom / focus.getBottom())));

        // Cuts the longer side down to the shorter so the result is square, keeping left and top;
        // e.g. 400 wide by 300 high becomes 300 by 300.
        if(result.width() < result.height()){
            result.set(result.left, result.top, result.right, result.top + result.width());
        } else if(result.width() > result.height()){
            result.set(result.left, result.top, result.left + result.height(), result.bottom);
        }

        return result;
    }


    @Override
    public void navigateToBackWithResult(MediaSelectionInfo item) {
        Intent data = new Intent();

        data.putExtra(MediaPickerActivity.MEDIA_SELECTION, item);
        if(editInfo.isVideo()){
            // Video thumbnail time is divided by the edit info's timelapse value before being
            // returned.
            data.putExtra("EXTRA_MEDIA_THUMBNAIL_TIME_POSITION", getThumbnailTimePostion() / editInfo.getVideoInfo().getTimelapse());
        } else {
            data.putExtra("EXTRA_MEDIA_THUMBNAIL_TIME_POSITION", getThumbnailTimePostion());
            // A zero GIF end time means no trim section, so the start and end extras are added
            // only when a section was set.
            if(editInfo.getGifEndTimeMillis() != 0) {
                // gif trimming
                data.putExtra("EXTRA_MEDIA_START_TIME_MILLIS", editInfo.getGifStartTimeMillis());
                data.putExtra("EXTRA_MEDIA_END_TIME_MILLIS", editInfo.getGifEndTimeMillis());
            }
        }
        data.putExtra("EXTRA_MEDIA_THUMBNAIL_FOCUS_POSITION" , getFocusRect());

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * For a GIF the indicator's time, which is relative to the section start, is offset by the GIF
     * start time and converted to the loader's index at that position; for video the indicator
     * time is returned as is.
     */
    private long getThumbnailTimePostion(){
        if(gifPlayer != null){
            return gifPlayer.getIndexAtPosition(editInfo.getGifStartTimeMillis() + indicator.getCurrentTimePosition());
        } else {
            return indicator.getCurrentTimePosition();
        }
    }

    private void initMediaView(){
        if(editInfo != null) {
            // Zero width means layout has not happened yet; the global layout listener calls back
            // here later.
            if (flMediaBg.getWidth() != 0) {
                if (editInfo.isVideo()) {
                    createVideoView();
                } else if(editInfo.isGif()){
                    createGifView();
                }
            }
        }
    }

    /**
     * Sizes the media container to fit inside flMediaBg while keeping the media's aspect ratio,
     * then lifts a landscape container on a portrait background with a bottom margin. Example: a
     * 1080x1920 background and 1920x1080 media give ratios 1.78 and 0.5625, so the else branch
     * sets height 607 and width 1079. The residual space of 1313, minus the 840 portrait excess
     * and then halved, gives a bottom margin of 236.
     */
    private void resizeMediaView(int mediaWidth, int mediaHeight) {
        float bgRatio = (float)flMediaBg.getHeight() / flMediaBg.getWidth();
        float mRatio = (float)mediaHeight / mediaWidth;
        int mRatioWidth;
        int mRatioHeight;

        // Media relatively taller than the background is fitted to the background height;
        // otherwise it is fitted to the width.
        if(bgRatio < mRatio){
            mRatioWidth = (int)(flMediaBg.getHeight() * ((float)mediaWidth / mediaHeight));
            mRatioHeight = (int)(mRatioWidth * mRatio);

            rlMediaContainer.getLayoutParams().width = mRatioWidth;
            rlMediaContainer.getLayoutParams().height = mRatioHeight;
        } else {
            mRatioHeight = (int)(flMediaBg.getWidth() * mRatio);
            mRatioWidth = (int)(mRatioHeight * ((float)mediaWidth / mediaHeight));

            rlMediaContainer.getLayoutParams().width = mRatioWidth;
            rlMediaContainer.getLayoutParams().height = mRatioHeight;
        }

        int residualSpace = flMediaBg.getHeight() - mRatioHeight;
        if(residualSpace > 0 && mRatioHeight < mRatioWidth && flMediaBg.getHeight() > flMediaBg.getWidth()) {
            int appliedBottomMargin = (residualSpace - (flMediaBg.getHeight() - flMediaBg.getWidth())) / 2;
            if (appliedBottomMargin > 0) {
                ((ViewGroup.MarginLayoutParams) rlMediaContainer.getLayoutParams()).bottomMargin = appliedBottomMargin;
            }
        }

        rlMediaContainer.requestLayout();
    }

    /**
     * Drives the large GIF view and the indicator's preview view; stays null for video.
     */
    private GifThumbnailLoader gifPlayer;
    /**
     * Feeds the indicator's thumbnail strip for both GIF and video.
     */
    private ThumbnailLoaderBase thumbnailLoader;

    private void createGifView() {
        if(editInfo == null || !editInfo.isGif()){
            return;
        }

        gifImageView = new GifImageView(this);
        gifImageView.setBackgroundColor(Color.WHITE);

        // Two loaders open the same GIF: this uncached one renders the main and preview views, and
        // the cached one below fills the indicator strip.
        gifPlayer = new GifThumbnailLoader(editInfo.getGifPath());
        gifPlayer.useCache(false);

        resizeMediaView(gifPlayer.getWidth(), gifPlayer.getHeight());

        thumbnailLoader = new GifThumbnailLoader(editInfo.getGifPath());
        thumbnailLoader.useCache(true);
        indicator.setMediaThumbnailLoader(thumbnailLoader);
        // Without an end time the indicator keeps its default section.
        if(editInfo.getGifEndTimeMillis() != 0) {
            indicator.setSectionTime(editInfo.getGifStartTimeMillis(), editInfo.getGifEndTimeMillis());
        }

        gifPreview = new GifImageView(this);
        gifPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        gifPreview.setBackgroundColor(Color.WHITE);

        gifPlayer.addDefaultView(gifImageView);
        gifPlayer.addDefaultView(gifPreview);

        gifPlayer.loadThumbnail(null, editInfo.getGifStartTimeMillis());
        indicator.setPreviewView(gifPreview);
        indicator.setBgColor(getResources().getColor(R.color.white));
        // Index 0 places the media beneath the container's other children.
        rlMediaContainer.addView(gifImageView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void createVideoView() {
        if(editInfo == null || !editInfo.isVideo())
            return;

        VideoEditInfo videoInfo = editInfo.getVideoInfo();

        resizeMediaView(videoInfo.getVideoWidth(), videoInfo.getVideoHeight());

        thumbnailLoader = new VideoThumbnailLoader(getApplicationContext(), videoInfo.getClips().get(0).videoPath);
        indicator.setMediaThumbnailLoader((VideoThumbnailLoader)thumbnailLoader);
        // Trim bounds are stored in microseconds and the indicator takes milliseconds.
        indicator.setSectionTime(videoInfo.getStartTrimSection() / 1000, videoInfo.getEndTrimSection() / 1000);
        svVideoView = new GLSurfaceView(this);
        rlMediaContainer.addView(svVideoView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvPreview = new GLTextureView(this);
        indicator.setPreviewView(tvPreview);
        player = new VideoPlayer();

        // A clip that fails to load is only logged, and setup continues with the remaining steps.
        try {
            player.addVideoClip(videoInfo.getClips().get(0).videoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The surface view shows the main picture and the texture view mirrors it as the
        // indicator's preview.
        player.setDisplay(svVideoView);
        player.addSubDisplay(tvPreview);

        int mode = videoInfo.getFilterId();
        float intensity = videoInfo.getFilterIntensity();

        // The filter intensity is passed as a string option next to the filter id.
        HashMap<String, String> options = new HashMap<String, String>();
        options.put("intensity", String.valueOf(intensity));
        player.setVideoFilter(mode, options);

        // Starts at the trim start, in the same microsecond units that onPreviewMoved uses.
        player.seek(videoInfo.getStartTrimSection());
        player.setOutputSize(videoInfo.getVideoWidth(), videoInfo.getVideoHeight());
    }
}
