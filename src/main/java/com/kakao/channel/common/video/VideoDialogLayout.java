/*
 * Shows a video in a full-screen dialog on a SurfaceView. It either loads a media item from a file
 * path or uri, or takes over a player handed in from another view and resumes it from its current
 * position. The constructor wires the player's prepare, size-change and seek callbacks to this
 * object and builds a timer task that refreshes the seek bar and time labels. createDialog then
 * schedules that task and builds the dialog: showing it registers with EventBus and starts loading
 * or resuming, and cancelling it unregisters, releases or hands back the player, stops the timer
 * and drops the player reference.
 */
package com.kakao.channel.common.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.kakao.base.annotation.ActionCode;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.base.layout.DialogHelper;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.ConfigurationEvent;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.log.TrackableScreen;
import com.kakao.channel.common.log.TrackableScreenImpl;
import com.kakao.channel.home.VideoMedia;
import com.kakao.channel.media.MediaItem;

import de.greenrobot.event.EventBus;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 풀스크린 비디오 플레이어 다이얼로그 레이아웃
 */
@LayoutId(R.layout.video_dialog)
public class VideoDialogLayout extends BaseLayout implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, StoryVideoMediaPlayer.StoryVideoMediaPlayerListener
        , MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set to null when the dialog is cancelled; the timer runnable, startVideoPlayback and
     * measureOnRotate check for null before using it.
     */
    private StoryVideoMediaPlayer player;
    /**
     * Set by setMarkRelease; when true, cancelling releases the player even if it was passed in.
     */
    private boolean mMarkRelease = false;
    /**
     * True only when the constructor built the player itself; it makes cancel release the player
     * and picks the non-fullscreen theme in createDialog.
     */
    private boolean mCreatedMediaPlayerFromThis = false;
    /**
     * Last dimensions applied by setVideoSize, compared with the player's current ones so the
     * surface is laid out again only when they differ.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    // 비디오를 그리는 surface 뷰
    @BindView(R.id.sv_video_full)
    SurfaceView svVideo;

    //오버레이 뷰
    @BindView(R.id.iv_play_btn)
    @ActionCode(IulogConsts.Action.A_112)
    View vPlayButton;
    @BindView(R.id.iv_pause_btn)
    @ActionCode(IulogConsts.Action.A_285)
    View vPauseButton;
    @BindView(R.id.sb_progress)
    SeekBar sbProgressSeekbar;
    @BindView(R.id.tv_current_time)
    TextView tvCurrentTime;
    @BindView(R.id.tv_total_time)
    TextView tvTotalTime;

    @BindView(R.id.ll_media_controller)
    LinearLayout llMediaController;
    @BindView(R.id.v_media_controller_bg)
    View vMediaControllerBg;
    @BindView(R.id.gradient)
    View gradient;
    @BindView(R.id.iv_close)
    @ActionCode(IulogConsts.Action.A_65)
    View closeButton;
    /**
     * The pending hide task posted on llMediaController, kept so the next showMediaController call
     * can remove it and at most one is queued.
     */
    private Runnable mMediaControllerRunnable;

    /**
     * createDialog can run once per instance: a TimerTask can be scheduled only once, and the
     * Timer is cancelled when the dialog is cancelled.
     */
    private Timer seekBarTimer;
    private TimerTask seekbarTimerTask;

    private SurfaceHolder holder;
    private Dialog dialog;
    /**
     * Both start true in createDialog for a handed-over player, are set by onPrepared and
     * onVideoSizeChanged, and are cleared on cancel; startVideoPlayback returns early while not
     * ready.
     */
    private boolean mIsVideoSizeKnown = false;
    private boolean mIsVideoReadyToBePlayed = false;

    // debug overlay (TextView)
    @BindView(R.id.tv_video_debug_info)
    TextView tvVideoDebugInfo;
    @BindView(R.id.tv_video_debug_url)
    TextView tvVideoDebugUrl;
    private VideoMedia mVideoModel;
    private VideoPlayerLayout.VideoLayoutListener layoutListener;
    /**
     * Duration in milliseconds as read from the player; -1 is treated as unknown by the timer
     * runnable and by onStopTrackingTouch.
     */
    private int mDuration;

    /**
     * No player, listener or model is passed, so the constructor creates its own player and cancel
     * releases it.
     */
    public VideoDialogLayout(Activity activity) {
        this(activity, null, null, null);
    }

    private void showMediaController() {
        showMediaController(false);
    }

    /**
     * Three outcomes: paused shows every control with the play button and no auto-hide; a tap
     * while playing with controls visible hides them all; otherwise controls show with the pause
     * button and hide again after 2000 ms.
     */
    private void showMediaController(boolean isScreenTaped) {
        StoryVideoMediaPlayer.logVideo("VideoDialogLayout", "showMediaController screenTouch = " + isScreenTaped);
        if (mMediaControllerRunnable != null) {
            llMediaController.removeCallbacks(mMediaControllerRunnable);
            mMediaControllerRunnable = null;
        }


        if (!player.isPlaying()) {
            llMediaController.setVisibility(View.VISIBLE);
            vMediaControllerBg.setVisibility(View.VISIBLE);
            vPlayButton.setVisibility(View.VISIBLE);
            vPauseButton.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            gradient.setVisibility(View.VISIBLE);
            return;
        }

        //컨트롤러 토글링
        if (isScreenTaped && llMediaController.getVisibility() == View.VISIBLE) {
            llMediaController.setVisibility(View.INVISIBLE);
            vMediaControllerBg.setVisibility(View.INVISIBLE);
            vPlayButton.setVisibility(View.INVISIBLE);
            vPauseButton.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.INVISIBLE);
            gradient.setVisibility(View.INVISIBLE);
            return;
        }

        llMediaController.setVisibility(View.VISIBLE);
        vMediaControllerBg.setVisibility(View.VISIBLE);
        vPlayButton.setVisibility(View.INVISIBLE);
        vPauseButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        gradient.setVisibility(View.VISIBLE);

        // 재생 중이면 2초 뒤 컨트롤러를 숨긴다.
        mMediaControllerRunnable = new Runnable() {
            @Override
            public void run() {
                llMediaController.setVisibility(View.INVISIBLE);
                vMediaControllerBg.setVisibility(View.INVISIBLE);
                vPauseButton.setVisibility(View.INVISIBLE);
                closeButton.setVisibility(View.INVISIBLE);
                gradient.setVisibility(View.INVISIBLE);
            }
        };
        llMediaController.postDelayed(mMediaControllerRunnable, 2000);
    }

    private void showDebugInfo() {
    }

    @Override
    public void actionlog(IulogConsts.Action action) {
        ScreenLogger.getInstance().actionlog(screen, action);
    }

    /**
     * isFromTextureView means the player is already prepared and positioned, so both readiness
     * flags start true and showing the dialog resumes instead of loading; the seek bar task runs
     * at once and then every 500 ms.
     */
    public Dialog createDialog(final Context context, final MediaItem mediaItem, final boolean isFromTextureView) {
        mIsVideoReadyToBePlayed = isFromTextureView;
        mIsVideoSizeKnown = isFromTextureView;
        mDuration = player.getDuration();
        seekBarTimer.scheduleAtFixedRate(seekbarTimerTask, 0, 500);

        int theme = mCreatedMediaPlayerFromThis ? android.R.style.Theme_Black_NoTitleBar : android.R.style.Theme_Black_NoTitleBar_Fullscreen;
        dialog = new Dialog(context, theme);
        dialog.setContentView(getView());
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (layoutListener != null) {
                    layoutListener.onVideoShow();
                }
                // Registration happens on show and is removed on cancel, so the EventBus handlers
                // below run only while the dialog is up.
                EventBus.getDefault().register(VideoDialogLayout.this);
                EventBus.getDefault().post(new VideoDialiogEvent(true));

                // 재생이 시작될 때까지 검은 배경으로 가린다.
                svVideo.setBackgroundColor(Color.BLACK);

                // Adding this listener routes onStarted, onError and onPlayFinished here.
                player.addListener(VideoDialogLayout.this);
                player.setMute(false);
                player.setScreenOnWhilePlaying(true);

                // A failure while setting the source is only printed; prepareAsync still runs, and
                // onPrepared starts playback when it completes.
                if (!isFromTextureView) {
                    try {
                        if (TextUtils.isEmpty(mediaItem.mediaPath)) {
                            // uri로 재생한다.
                            player.setDataSource(context, mediaItem.uri);
                        } else {
                            // 파일 경로로 바로 재생한다.
                            player.setDataSource(mediaItem.mediaPath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    player.prepareAsync();
                    showDebugInfo();
                } else {
                    // 텍스쳐 뷰에서 재생하던 동영상을 약간의 delay 후 이어서 재생한다.
                    svVideo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startVideoPlayback(true);
                        }
                    }, 100);
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                StoryVideoMediaPlayer.logVideo("setOnCancelListener", "");
                EventBus.getDefault().unregister(VideoDialogLayout.this);

                mIsVideoSizeKnown = false;
                mIsVideoReadyToBePlayed = false;
                // The player is released if it is still preparing, was marked for release, or was
                // created here.
                if (player.isPreparing() || mMarkRelease || mCreatedMediaPlayerFromThis) {
                    player.release();
                } else {
                    // 전달받은 플레이어는 해제하지 않고 원래 상태로 돌려준다.
                    if (player.isPlaying()) {
                        player.pause();
                        player.setMarkPlayOnParent(true);
                    }
                    player.setMute(true);
                    player.setScreenOnWhilePlaying(false);
                    try {
                        player.setDisplay(null);
                    } catch (Exception ignored) {
                    }
                    player.setOnPreparedListener(null);
                    player.setOnVideoSizeChangedListener(null);
                    player.setOnSeekCompleteListener(null);
                }

                player.setLoadingView(null);
                player.removeListener(VideoDialogLayout.this);
                // Stops future timer runs; with player set to null, any runnable already posted
                // returns early.
                seekBarTimer.cancel();
                player = null;

                EventBus.getDefault().post(new VideoDialiogEvent(false));
                if (layoutListener != null) {
                    layoutListener.onVideoClose();
                }
            }
        });
        return dialog;
    }

    /**
     * Posted with true when the dialog is shown and with false after it is cancelled.
     */
    public static class VideoDialiogEvent {
        public final boolean show;

        public VideoDialiogEvent(boolean show) {
            this.show = show;
        }
    }

    /**
     * 화면 회전 등 설정 변경 시 비디오 크기를 다시 계산한다.
     */
    public void onEventMainThread(ConfigurationEvent event) {
        measureOnRotate();
    }

    /**
     * 화면 비율에 맞춰 surface 뷰의 크기를 조정한다.
     */
    private void setVideoSize() {
        // Fits the video inside the screen while keeping its aspect ratio. Example: a 1280x720
        // video (1.778) on a 1080x1920 screen (0.5625) is wider, so it gets width 1080 and height
        // 1080/1.778 = 607.
        mVideoWidth = player.getVideoWidth();
        mVideoHeight = player.getVideoHeight();

        float videoProportion = (float) mVideoWidth / (float) mVideoHeight;

        View parentView = (View) svVideo.getParent();
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        float screenProportion = (float) screenWidth / (float) screenHeight;

        ViewGroup.LayoutParams lp = svVideo.getLayoutParams();

        if (videoProportion > screenProportion) {
            //가로가 긴 비디오
            lp.width = screenWidth;
            lp.height = (int) ((float) screenWidth / videoProportion);
        } else {
            // Example: a 720x1280 video (0.5625) on a 1920x1080 screen (1.778) gets height 1080
            // and width 0.5625*1080 = 607.
            lp.width = (int) (videoProportion * (float) screenHeight);
            lp.height = screenHeight;
        }
        svVideo.setLayoutParams(lp);
    }

    /**
     * Returns without action if there is no player, it is not ready, or it is already playing. A
     * resume seeks to the current position and leaves the start to onSeekComplete; a fresh start
     * plays at once and shows the controls.
     */
    private void startVideoPlayback(boolean resume) {
        StoryVideoMediaPlayer.logVideo("VideoDialogLayout", "startVideoPlayback : " + resume + " " + (player != null ? player.getState() : "null"));
        if (player == null) {
            return;
        }
        if (!mIsVideoReadyToBePlayed) {
            return;
        }

        if (player.isPlaying()) {
            return;
        }
        setVideoSize();
        if (resume) {
            int currentPosition = player.getCurrentPosition();
            player.seekTo(currentPosition); // 텍스쳐 뷰에서 멈춘 포지션부터 이어서 재생한다.
        } else {
            player.start();
            showMediaController();
        }
        if (resume) {
            // The black cover stays for 400 ms and is cleared only if the player then reports it
            // is ready.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (player != null && player.isReadyForPlay()) {
                        svVideo.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }, 400);
        }

        // The root view only toggles the controls on tap once playback has been started here.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMediaController(true);
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mIsVideoReadyToBePlayed = true;
        // The flag must be set before startVideoPlayback, which returns early while it is false.
        player.onPrepared(false);
        startVideoPlayback(false);
    }


    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Size reports with a zero dimension are ignored, and the surface is laid out again only
        // when the size differs from the last one applied.
        if (width != 0 && height != 0) {
            StoryVideoMediaPlayer.logVideo("VideoDialogLayout", "onVideoSizeChanged : w = " + width + " h = " + height);
            mIsVideoSizeKnown = true;
            if (mVideoWidth != player.getVideoWidth() || mVideoHeight != player.getVideoHeight()) {
                setVideoSize();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is stored, and the display is attached only if the player still exists;
        // surfaceDestroyed detaches it and ignores any exception.
        this.holder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            try {
                player.setDisplay(null);
            } catch (Exception ignored) {
            }
        }
    }

    private TrackableScreen screen = new TrackableScreenImpl(IulogConsts.Screen.VF);

    public void setCurrentScreen() {
        ScreenLogger.getInstance().sendCurrentScreenNotSave(screen);
    }

    /**
     * Hours are computed but not printed. Example: 3725 gives hour 1, min 62-60=2 and second
     * 3725-3600-120=5, so the result is "02:05".
     */
    private String durationInSecondsToString(int durationInSeconds) {
        int hour = durationInSeconds / 3600;
        int min = durationInSeconds / 60 - (hour * 60);
        int second = durationInSeconds - (hour * 60 * 60) - (min * 60);
        return String.format(Locale.US, "%02d:%02d", min, second);
    }

    /**
     * setCurrentScreen runs first so the screen is sent before any action log. A null player makes
     * the constructor create its own player and mark it for release on close.
     */
    public VideoDialogLayout(Activity activity, StoryVideoMediaPlayer player, VideoPlayerLayout.VideoLayoutListener layoutListener, VideoMedia mVideoModel) {
        super(activity);
        setCurrentScreen();
        this.mVideoModel = mVideoModel;
        if (player != null) {
            this.player = player;
        } else {
            // 전달받은 플레이어가 없으면 직접 만들고, 닫을 때 해제한다.
            this.player = new StoryVideoMediaPlayer((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE), getContext());
            mCreatedMediaPlayerFromThis = true;
        }

        this.layoutListener = layoutListener;
        this.player.setOnPreparedListener(this);
        this.player.setOnVideoSizeChangedListener(this);
        this.player.setOnSeekCompleteListener(this);
        this.player.setLoadingView(findViewById(R.id.pb_loading));

        // Draws the surface above the window's other surfaces, and the controller overlay is laid
        // out over it.
        svVideo.setZOrderMediaOverlay(true); // 컨트롤러 오버레이를 비디오 위에 표시한다.
        holder = svVideo.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Both buttons call player.onScreenTouch(false) and then redraw the controls from the
        // player's resulting playing state.
        vPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDialogLayout.this.player.onScreenTouch(false);
                actionlog(IulogConsts.Action.A_112);
                showMediaController();
            }
        });
        vPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDialogLayout.this.player.onScreenTouch(false);
                actionlog(IulogConsts.Action.A_285);
                showMediaController();
            }
        });
        sbProgressSeekbar.setOnSeekBarChangeListener(this);
        seekBarTimer = new Timer();
        // The task runs on the Timer thread and posts its work to the view's UI thread. Example:
        // at 30000 of 120000 ms, progress is 25. A finished video shows 0. The total rounds 59600
        // ms to 60 s ("01:00"), while the current time truncates.
        seekbarTimerTask = new TimerTask() {
            @Override
            public void run() {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (VideoDialogLayout.this.player == null) {
                            return;
                        }
                        mDuration = VideoDialogLayout.this.player.getDuration();
                        if (mDuration != -1) {
                            int current = VideoDialogLayout.this.player.isCompletedPlaying() ? 0 : VideoDialogLayout.this.player.getCurrentPosition();
                            if (current != -1) {
                                sbProgressSeekbar.setProgress((int) ((current / (float) mDuration) * 100));
                                tvCurrentTime.setText(durationInSecondsToString(current / 1000));
                                tvTotalTime.setText(durationInSecondsToString(Math.round(mDuration / 1000f)));
                            }
                        }
                    }
                });
            }
        };
        // Cancelling runs the cancel listener, which does the full cleanup.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionlog(IulogConsts.Action.A_65);
                dialog.cancel();
            }
        });

        showDebugInfo();
    }


    /**
     * 화면 회전 시 비디오 크기를 다시 맞춘다.
     */
    public void measureOnRotate() {
        // Configuration events can arrive before the views are bound or after the player is
        // dropped; in those cases nothing is resized.
        if (svVideo == null || player == null) {
            return;
        }
        setVideoSize();
    }

    public void onActivityPaused() {
        player.pause();
    }


    /**
     * Makes the next cancel release the player even if it was passed in.
     */
    public void setMarkRelease() {
        mMarkRelease = true;
    }

    @Override
    public void onError() {
        vPlayButton.setVisibility(View.VISIBLE);
        vPauseButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStarted(boolean seek) {
        vPlayButton.setVisibility(View.INVISIBLE);
        if (seek) {
            svVideo.setBackgroundColor(Color.TRANSPARENT);
        }
        if (mVideoWidth != player.getVideoWidth() || mVideoHeight != player.getVideoHeight()) {
            setVideoSize();
        }
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onReleased() {

    }

    @Override
    public void onPlayFinished() {
        dialog.cancel();
    }

    /**
     * cancel invokes the cancel listener, which also removes the EventBus registration.
     */
    public void onEventMainThread(StoryVideoMediaPlayer.VideoEvent event) {
        // Only ERROR_38 is handled; the alert's callback closes the dialog.
        if (event.type.equals(StoryVideoMediaPlayer.VideoEvent.EventType.ERROR_38)) {
            DialogHelper.showErrorAlert(getContext(), R.string.message_temporal_problem_try_again, new Runnable() {
                @Override
                public void run() {
                    dialog.cancel();
                }
            });
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        if (mDuration != 0 && mDuration != -1 && player != null) {
            player.seekTo((int) ((float) mDuration * progress / 100f));
        }
    }

    @Override
    public void onMute(boolean mute) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        player.start();
        showMediaController();
    }
}
