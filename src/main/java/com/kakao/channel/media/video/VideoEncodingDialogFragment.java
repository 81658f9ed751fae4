/*
 * Shows a full-screen progress dialog that the back key cannot close, turns a VideoEditInfo into a
 * finished video and reports the outcome to a VideoEncodingDialogListener. Once the activity
 * exists, a background task may shrink the output size when the device cannot transcode the first
 * clip at the requested size. Then startEncoding picks one of two paths. The first is a plain cut
 * of the first clip through MP4Shortener, or handing back the untouched original. The second is a
 * full re-encode through VideoMaker with filter, audio, speed and outro. Results go to the
 * listener, after which the dialog is dismissed, and the maker and mp4Shortener fields serve as
 * guards against a second start.
 */
package com.kakao.channel.media.video;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kakao.base.application.ApplicationHelper;
import com.kakao.base.log.Logger;
import com.kakao.base.util.FileUtils;
import com.kakao.base.util.IOTaskQueue;
import com.kakao.channel.R;
import com.kakao.channel.common.preferences.AppConfigPreference;
import com.kakao.channel.common.util.MediaUtils;
import com.kakao.channel.common.util.VideoTools;
import com.kakao.channel.media.outro.Outro;
import com.kakao.channel.media.videofilter.VideoFilterEngine;
import com.kakao.channel.media.videofilter.VideoFilterInfo;
import com.kakao.channel.posting.TemporaryRepository;
import com.kakao.channel.posting.model.VideoEditInfo;
import com.kakao.channel.util.DeviceUtils;
import com.kakao.channel.util.Size;
import com.kakao.channel.util.VideoUtils;
import com.kakao.story.video.MediaUtil;
import com.kakao.story.video.VideoMaker;
import com.kakao.story.video.internal.base.VideoMakerBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoEncodingDialogFragment extends DialogFragment {
    /**
     * Argument keys that newInstance writes and onCreateDialog reads back.
     */
    private static final String EXTRA_EDIT_INFO = "edit_info";
    private static final String EXTRA_OUTRO_IMAGE = "outro_image";

    /**
     * The four view fields are bound in onCreateDialog and set to null by unbinder in
     * onDestroyView, so they must not be touched after the view is destroyed.
     */
    @BindView(R.id.iv_loading)
    View loading;

    @BindView(R.id.pb_progress)
    RoundCornerProgressBar progressBar;

    @BindView(R.id.tv_btn_cancel)
    View cancelBtn;

    @BindView(R.id.tv_description)
    TextView description;

    private Unbinder unbinder;
    /**
     * May be null; every callback site checks it before calling.
     */
    private VideoEncodingDialogListener listener;
    private VideoEditInfo editInfo;
    /**
     * Non-null only while a re-encode is running; it is cleared on complete, error, cancel and
     * destroyView, and startEncoding refuses to start while it is set.
     */
    private VideoMaker maker;
    /**
     * Assigned on the IO queue in letsTrim and cleared on the main thread in shortenResult.
     */
    private MP4Shortener mp4Shortener;

    private ObjectAnimator animator;

    /**
     * Optional bitmap drawn as an outro; null when newInstance received none.
     */
    private Bitmap outro;

    /**
     * Stores the edit info and optional outro as fragment arguments so they come back after the
     * fragment is recreated; when outro is null its key is left out and onCreateDialog reads null.
     */
    public static VideoEncodingDialogFragment newInstance(VideoEditInfo editInfo, Bitmap outro) {
        VideoEncodingDialogFragment fragment = new VideoEncodingDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_EDIT_INFO, editInfo);
        if (outro != null) {
            bundle.putParcelable(EXTRA_OUTRO_IMAGE, outro);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The Uri overload of onComplete is used when the untouched original clip is handed back; the
     * String overload is used for newly written files.
     */
    public interface VideoEncodingDialogListener {
        /**
         * @param outputPath  동영상 저장 경로
         * @param width   출력 Width
         * @param height  출력 Height
         */
        void onComplete(VideoEncodingDialogFragment videoEncodingDialogFragment, int width, int height, String outputPath, String thumbnailPath, long length);

        void onComplete(VideoEncodingDialogFragment videoEncodingDialogFragment, int width, int height, Uri outputPath, String thumbnailPath, long length);

        void onError(VideoEncodingDialogFragment videoEncodingDialogFragment);

        void onCancel(VideoEncodingDialogFragment videoEncodingDialogFragment);

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Binding here, before the dialog exists, is what lets onActivityCreated and the show
        // listener use the views.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.video_editor_progress_dialog, null);
        unbinder = ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        // Assumes the edit_info argument is present, which newInstance guarantees.
        editInfo = bundle.getParcelable(EXTRA_EDIT_INFO);

        outro = bundle.getParcelable(EXTRA_OUTRO_IMAGE);
        if (editInfo.getMode().isProfileMode()) {
            description.setText(R.string.title_for_making_profile_video);
        }

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside the dialog must not cancel it, because cancelling needs to stop the
        // maker through onCancelClick.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // One full turn every 2000 ms, repeated forever; the linear interpolator keeps the
                // speed constant so there is no pause between turns.
                animator = ObjectAnimator.ofFloat(loading, "rotation", 0f, 360f).setDuration(2000);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
            }
        });
        // Returning true consumes every key event, so back cannot dismiss the dialog mid-encode;
        // the cancel button is the only way out.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 백키 등 입력을 막음
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    event.getAction();
                }
                return true;
            }
        });

        Window window = dialog.getWindow();
        // Transparent background, no dimming, full screen and no window animation make the dialog
        // look like an overlay rather than a box.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getAttributes().windowAnimations = 0;

        return dialog;
    }

    /**
     * Stretches the window to the whole screen, anchored at the top-left; getDialog() exists only
     * after onCreateDialog, so this runs from onActivityCreated.
     */
    private void setupDialog() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.gravity = Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.y = 0;

        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupDialog();
        // Both stay hidden until the background size check finishes and encoding is about to
        // start.
        progressBar.setVisibility(View.INVISIBLE);
        cancelBtn.setVisibility(View.INVISIBLE);

        // The first Runnable does the codec check off the UI; the second, run after it, shows the
        // controls and starts encoding.
        IOTaskQueue.getInstance().addTaskForResult(new Runnable() {

            @Override
            public void run() {
                final VideoEditInfo videoEditInfo = editInfo;
                // A resize is needed when the job will be re-encoded (profile mode, or trim mode
                // that fails any plain-cut condition) and the device cannot transcode the first
                // clip at the current size. Example: trim mode with filterId 3 fails checkTrimOnly
                // and needs a re-encode, so if the capability check then fails, the size is
                // recalculated.
                boolean isNeedResize = ((videoEditInfo.getMode().isTrimMode()
                        && (!checkTrimOnly(videoEditInfo) || !isMp4ParserTrimAvailableOrNotTrimmed(videoEditInfo) || !checkSizeUploadable(videoEditInfo)))
                        || videoEditInfo.getMode().isProfileMode())
                        && !MediaUtil.isTranscodingCapabilityAvaliable(videoEditInfo.getClips().get(0).videoPath, videoEditInfo.getVideoWidth(), videoEditInfo.getVideoHeight());

                // 현재 크기로 트랜스코딩할 수 없으면 출력 크기를 다시 계산한다.
                if (isNeedResize) {
                    VideoUtils.getVideoSize(videoEditInfo.getClips().get(0).videoPath);
                    // The new size is written back into editInfo, so startEncoding and the
                    // listener's width and height both use it.
                    Size bestSize = VideoUtils.calcOutputVideoSize(videoEditInfo.getVideoWidth(), videoEditInfo.getVideoHeight(), true);
                    videoEditInfo.setVideoSize(bestSize.width, bestSize.height);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                startEncoding();
            }
        });
    }

    /**
     * True when the first clip passes the mp4parser support check, or when the trim covers
     * essentially the whole clip, in which case no cut is needed.
     */
    private boolean isMp4ParserTrimAvailableOrNotTrimmed(VideoEditInfo videoEditInfo) {
        boolean isSupported = VideoTools.isSupportedMovieFromMp4parser(getActivity(), videoEditInfo.getClips().get(0).videoPath);
        return isSupported || isNoTrimmed(videoEditInfo);
    }

    /**
     * Trim sections and durationUS are divided by 1000 to compare in milliseconds. Example:
     * duration 10,000,000, start 50,000, end 9,950,000 gives 50 < 100 and |10000 − 9950| = 50 <
     * 100, so the clip counts as untrimmed.
     */
    private boolean isNoTrimmed(VideoEditInfo videoEditInfo) {
        return videoEditInfo.getStartTrimSection() / 1000 < 100
                && Math.abs((videoEditInfo.getClips().get(0).durationUS / 1000) - (videoEditInfo.getEndTrimSection() / 1000)) < 100;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stopping the maker here keeps encoding from running on after its views and listener calls
     * are gone; unbind comes after super so the views are cleared last.
     */
    @Override
    public void onDestroyView() {
        if (animator != null) {
            animator.cancel();
        }
        if (maker != null) {
            maker.stopEncoding();
            maker = null;
        }
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Main-looper handler used by shortenResult to get from the IO queue back to the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setListener(VideoEncodingDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Called from the maker's onProgress; the fraction is truncated to an int before it is shown.
     */
    public void setProgress(float progress) {
        progressBar.setProgress((int) progress);
    }

    /**
     * The maker is stopped before the listener hears of the cancel; any throwable from either is
     * logged and swallowed, so dismissDialog still runs.
     */
    @OnClick(R.id.tv_btn_cancel)
    void onCancelClick() {
        if (listener != null) {
            try {
                if (maker != null) {
                    maker.stopEncoding();
                    maker = null;
                }
                listener.onCancel(this);
            } catch (Throwable e) {
                Logger.e(e.toString());
            }
        }
        dismissDialog();
    }

    /**
     * dismissAllowingStateLoss lets async callbacks dismiss even after the state has been saved;
     * any failure is recorded to Crashlytics rather than thrown.
     */
    private void dismissDialog() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void startEncoding() {
        // Guards against starting twice; either field set means a job is already running.
        if (maker != null || mp4Shortener != null)
            return;

        final VideoEditInfo videoEditInfo = editInfo;

        final boolean isTrimmedWithoutEffect = checkTrimOnly(videoEditInfo);

        // The plain-cut path needs all three conditions: trim only, cuttable or untrimmed, and an
        // estimated size within the upload limit.
        if (isTrimmedWithoutEffect && isMp4ParserTrimAvailableOrNotTrimmed(videoEditInfo) && checkSizeUploadable(videoEditInfo)) {
            letsTrim(videoEditInfo);
            return;
        }

        final String file;
        // A pure trim in MODE_TRIM that still needs re-encoding writes to the temporary video
        // file; everything else writes a new album file. The comparison is an exact MODE_TRIM
        // match, not isTrimMode.
        if (videoEditInfo.getMode() == VideoEditInfo.Mode.MODE_TRIM && isTrimmedWithoutEffect) {
            // 출력 파일 설정하기
            File tempVideo = TemporaryRepository.getSavedTempVideoFile();
            file = tempVideo.getAbsolutePath();
        } else {
            file = MediaUtils.generateStoryAlbumFile("mp4").getAbsolutePath();
        }

        maker = new VideoMaker<Uri>(file);
        maker.setFilterEngine(new VideoFilterEngine());

        // A clip that fails to add is printed and skipped, and encoding carries on with the rest.
        for (VideoEditInfo.Clip clip : videoEditInfo.getClips()) {
            try {
                maker.addVideoClip(clip.videoPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // "mute" silences the output, "origin" keeps the source audio, and any other name is
        // loaded as an asset under bgm/.
        if (videoEditInfo.getAudioName().equals("mute")) {
            maker.setMute(true);
        } else if (!videoEditInfo.getAudioName().equals("origin")) {
            try {
                String audioPath = "bgm/" + videoEditInfo.getAudioName();
                maker.addAudioClip(Uri.parse("file:///android_asset/" + audioPath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Timelapse is passed as the speed; 1 is treated elsewhere as no speed change.
        maker.setSpeed(videoEditInfo.getTimelapse());

        HashMap<String, String> filterParams = new HashMap<String, String>();
        filterParams.put("intensity", String.valueOf(videoEditInfo.getFilterIntensity()));
        final int filterId = videoEditInfo.getFilterId();
        maker.setVideoFilter(filterId, filterParams);

        if (videoEditInfo.getMode().isTrimMode() || videoEditInfo.getMode().isProfileMode()) {
            final Size videoSize = new Size(videoEditInfo.getVideoWidth(), videoEditInfo.getVideoHeight());
            maker.setOutputSize(videoSize.width, videoSize.height);
            // Bitrate is width × height × 8; for example, 720×1280 gives 7,372,800.
            maker.setVideoBitRate(videoSize.width * videoSize.height * 8);

            // Trimming is applied only in trim and profile modes; other modes encode the full
            // clips.
            maker.setTrim(editInfo.getStartTrimSection(), editInfo.getEndTrimSection());

            // If transcoding is still not possible at this size, the software H.264 decoder is
            // used when the device has one; otherwise encoding goes ahead unchanged.
            if (!MediaUtil.isTranscodingCapabilityAvaliable(editInfo.getClips().get(0).videoPath, videoSize.width, videoSize.height)) {
                // 네이티브 디코더가 원본 비디오 디코딩을 지원 하지 않을 경우 인코딩에서도 실패 나므로,
                if (MediaUtil.isSupportH264SoftwareDecoder()) {
                    // 중간 코덱을 이용하고, 디코딩은 소프트웨어 디코딩을 사용한다.
                    maker.useSwH264Decoder(true);
                }
            }
        } else {
            maker.setOutputSize(videoEditInfo.getVideoWidth(), videoEditInfo.getVideoHeight());
            maker.setVideoBitRate(videoEditInfo.getVideoWidth() * videoEditInfo.getVideoHeight() * 8);
        }

        if (outro != null) {
            // Outro height is 32% of the video height, and its width keeps the bitmap's aspect
            // ratio. Example: a height of 1280 gives 409 (409.6 truncated), and a 300×150 bitmap
            // then gives a width of 818.
            int height = (int) (videoEditInfo.getVideoHeight() * 0.32f);
            int width = (int)(height * ((float) outro.getWidth() / (float) outro.getHeight()));

            maker.setOutroGenerator(new Outro(videoEditInfo.getVideoWidth(), videoEditInfo.getVideoHeight(), width, height, outro));
        }

        maker.setAudioFadeOutDuration(1000000);

        // Forces stereo on devices flagged as unable to handle mono audio.
        if (DeviceUtils.doesNotSupportMonoAudio()) {
            maker.setAudioChannelCount(2);
        }

        maker.setEncoderListener(new VideoMakerBase.ClipMovieMakerListener() {
            @Override
            public void onProgress(VideoMakerBase videoMaker, int progress) {
                setProgress(progress);
            }

            @Override
            public void onComplete(VideoMakerBase videoMaker) {
                // Order on success: build the thumbnail from the output, delete temporary inputs,
                // notify the listener with the final size and duration, register the file with the
                // media scanner, clear maker, then dismiss.
                String thumbnailPath = makeThumbnail(file);
                deleteTempFiles();
                if (listener != null) {
                    listener.onComplete(VideoEncodingDialogFragment.this, editInfo.getVideoWidth(), editInfo.getVideoHeight(), file, thumbnailPath, VideoUtils.getVideoDuration(file));
                }

                // 영상 파일이 갤러리 앱에서 보이기 위해 media scanner에 media DB 등록 요청
                MediaUtils.registerToMediaScanner(file);

                maker = null;
                dismissDialog();
            }

            @Override
            public void onError(VideoMakerBase videoMaker, int errorCode, String message) {
                // Errors are reported to the listener and recorded with the maker's message, and
                // the maker is cleared before dismissing.
                if (listener != null) {
                    listener.onError(VideoEncodingDialogFragment.this);
                }
                FirebaseCrashlytics.getInstance().recordException(new VideoEncodingException(message));
                maker = null;
                dismissDialog();
            }
        });

        // A synchronous start failure is handled like onError, but without the Crashlytics record.
        try {
            maker.startEncoding();
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(VideoEncodingDialogFragment.this);
            }
            e.printStackTrace();
            maker = null;
            dismissDialog();
        }
    }

    /**
     * Hides progress and cancel because the cut reports no progress and cannot be stopped from
     * here.
     */
    private void letsTrim(final VideoEditInfo videoEditInfo) {
        progressBar.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        // Untrimmed: hands back the original Uri and its duration converted to milliseconds, with
        // no new file.
        if (isNoTrimmed(videoEditInfo)) {
            // 자를 구간이 없으면 원본 영상을 그대로 넘긴다.
            if (listener != null) {
                listener.onComplete(this, videoEditInfo.getVideoWidth(), videoEditInfo.getVideoHeight(), videoEditInfo.getClips().get(0).videoPath, makeThumbnail(videoEditInfo.getClips().get(0).videoPath), videoEditInfo.getClips().get(0).durationUS / 1000L);
                dismissDialog();
            }
        } else {
            // Trim bounds are converted to milliseconds for TimeSet.setMillis.
            final long left = (videoEditInfo.getStartTrimSection() / 1000);
            final long right = (videoEditInfo.getEndTrimSection() / 1000);

            // The cut runs on the IO queue; each caught exception is logged and becomes a null
            // result, which shortenResult turns into onError.
            IOTaskQueue.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    MP4Shortener.TimeSet timeset = new MP4Shortener.TimeSet().setMillis(left, right);
                    List<MP4Shortener.TimeSet> list = new ArrayList<>();
                    list.add(timeset);

                    try {
                        File tempVideo = TemporaryRepository.getSavedTempVideoFile();

                        mp4Shortener = new MP4Shortener(videoEditInfo.getClips().get(0).videoPath, tempVideo, list);
                        mp4Shortener.shorten();
                        shortenResult(tempVideo.getAbsolutePath());

                    } catch (FileNotFoundException e) {
                        FirebaseCrashlytics.getInstance().log("FileNotFoundException");
                        Logger.e(e);
                        shortenResult(null);
                    } catch (IOException e) {
                        FirebaseCrashlytics.getInstance().log("IOException");
                        Logger.e(e);
                        shortenResult(null);
                    } catch (NullPointerException e) {
                        FirebaseCrashlytics.getInstance().log("NullPointerException");
                        Logger.e(e);
                        shortenResult(null);
                    }
                }
            });
        }
    }

    /**
     * Estimates the trimmed file size by scaling the source file size by the kept fraction of the
     * duration. Example: a 100 MB, 60 s clip trimmed to 15 s gives 25 MB, which is then compared
     * with the configured maximum.
     */
    private boolean checkSizeUploadable(VideoEditInfo videoEditInfo) {
        long trimmedVideoProfile = videoEditInfo.getEndTrimSection() - videoEditInfo.getStartTrimSection();
        VideoEditInfo.Clip firstClip = videoEditInfo.getClips().get(0);
        long originalVideoDuration = firstClip.durationUS;
        File firstVideoFile = new File(firstClip.videoPath.getPath());
        long videoSize = firstVideoFile.length();
        double trimmedHaltVideoSize = videoSize * ((double) trimmedVideoProfile / (double) originalVideoDuration);
        return (long) trimmedHaltVideoSize <= AppConfigPreference.getInstance().getClientVideoSelectMaxSizeBytes();
    }

    /**
     * Trim only means trim mode, speed 1, filter 0 and original audio, so nothing needs
     * re-encoding.
     */
    private boolean checkTrimOnly(VideoEditInfo videoEditInfo) {
        return videoEditInfo.getMode().isTrimMode() && videoEditInfo.getTimelapse() == 1 && videoEditInfo.getFilterId() == 0 && videoEditInfo.getAudioName().equals("origin");
    }

    /**
     * Returns the position of the first BGM whose full or short file name matches, or 1 when none
     * match.
     */
    private int getBgmIndex(String name) {
        int index = 0;

        for (VideoConstants.Bgm bgm : VideoConstants.BGM_LIST_FOR_MOVIE) {
            if (bgm.audioFile.equals(name) || bgm.audioFileShort.equals(name)) {
                return index;
            }

            index++;
        }

        return 1;
    }

    /**
     * 현재 사용하는 필터명을 돌려준다.
     *
     * @return 현재 사용하는 필터명
     */
    private String getFilterName() {
        // Returns null when no filter's id matches.
        VideoFilterInfo[] filterInfos = VideoFilterEngine.getFilterList();
        for (VideoFilterInfo filterInfo : filterInfos) {
            if (filterInfo.filterId == editInfo.getFilterId()) {
                return filterInfo.title;
            }
        }
        return null;
    }

    /**
     * Writes to the shared temporary thumbnail path and returns that path whether or not a
     * thumbnail was produced.
     */
    private String makeThumbnail(String path) {
        File tempVideoThumbnail = TemporaryRepository.getSavedTempVideoThumbnailFile();

        Bitmap thumbNail = VideoUtils.createVideoThumbnail(path);
        if (thumbNail != null) {
            FileUtils.bitmapToFile(thumbNail, tempVideoThumbnail.getAbsolutePath());
        }
        return tempVideoThumbnail.getAbsolutePath();
    }

    /**
     * Same as the String version, but decodes the Uri through the fragment's context.
     */
    private String makeThumbnail(Uri path) {
        File tempVideoThumbnail = TemporaryRepository.getSavedTempVideoThumbnailFile();

        Bitmap thumbNail = VideoUtils.createVideoThumbnail(getContext(), path);
        if (thumbNail != null) {
            FileUtils.bitmapToFile(thumbNail, tempVideoThumbnail.getAbsolutePath());
        }
        return tempVideoThumbnail.getAbsolutePath();
    }

    /**
     * Free and fixed-clip modes clear the whole temporary directory; profile mode deletes only the
     * source clip, and only if it lies inside that directory. Trim mode deletes nothing.
     */
    private void deleteTempFiles() {
        if (editInfo.getMode().isFreeMode() || editInfo.getMode().isFixedClipMode()) {
            FileUtils.removeAllFile(ApplicationHelper.getInstance().getExternalStorageVideoMakerTempDir().getAbsolutePath());
        } else if (editInfo.getMode().isProfileMode()) {
            if (editInfo.getClips().get(0).videoPath.getPath().contains(ApplicationHelper.getInstance().getExternalStorageVideoMakerTempDir().getAbsolutePath())) {
                new File(editInfo.getClips().get(0).videoPath.getPath()).delete();
            }
        }
    }

    /**
     * Message format is "From WxH to WxH", giving the source size and then the target size.
     */
    private static class CodecCapabilityException extends RuntimeException {

        CodecCapabilityException(int sourceWidth, int sourceHeight, int targetWidth,
                                 int targetHeight) {
            super(String.format("From %dx%d to %dx%d", sourceWidth, sourceHeight, targetWidth, targetHeight));
        }
    }

    /**
     * Posts to the main thread; a non-null path reports completion with its thumbnail and
     * duration, and a null path reports an error. Either way mp4Shortener is cleared and the
     * dialog dismissed.
     */
    private void shortenResult(final String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    if (listener != null) {
                        listener.onComplete(VideoEncodingDialogFragment.this, editInfo.getVideoWidth(), editInfo.getVideoHeight(), result, makeThumbnail(result), VideoUtils.getVideoDuration(result));
                    }
                } else {
                    if (listener != null) {
                        listener.onError(VideoEncodingDialogFragment.this);
                    }
                }
                mp4Shortener = null;
                dismissDialog();
            }
        });
    }
}
