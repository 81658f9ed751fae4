/*
 * Shows a feed item's video inline and can hand the same player to a fullscreen dialog. update()
 * binds a video and picks a high or low quality URL from user settings and the network.
 * playVideo() or a tap builds a TextureView plus a StoryVideoMediaPlayer on demand, and player
 * callbacks then toggle the play button, preview, mute icon and equalizer. The layouts share
 * mediaPlayer, surface, tvVideo and isToFullScreen, and isToFullScreen blocks rebinding, surface
 * attachment and teardown while the dialog owns the player. Activity lifecycle events pause and
 * destroy the player, and EventBus PAUSE_OTHERS events reset it.
 */
package com.kakao.channel.common.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import butterknife.BindView;
import butterknife.OnClick;

import com.kakao.base.receiver.NetworkConnectivityReceiver;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.VideoMedia;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.util.UiUtils;

import de.greenrobot.event.EventBus;

import es.claucookie.miniequalizerlibrary.EqualizerView;

/**
 * Acts as its own surface, prepared, click and video-size listener, so one instance is wired into
 * both the TextureView and the media player; the constructor also subscribes it to EventBus and
 * the activity lifecycle.
 */
@SuppressLint({"NewApi", "ViewConstructor"})
public class VideoInlinePlayerLayout extends VideoPlayerLayout implements TextureView.SurfaceTextureListener,
    MediaPlayer.OnPreparedListener,
    View.OnClickListener,
    MediaPlayer.OnVideoSizeChangedListener{

  // Set only by chooseVideoPath; true when the high quality URL was chosen, and onStarted needs it
  // before applying the rotation fix.
  private boolean isVideoPlayHigh = false;

  @BindView(R.id.mute) ImageView muteBtn;
  @BindView(R.id.equalizer) EqualizerView equalizer;
  @BindView(R.id.sound_control) View soundControl;
  @BindView(R.id.v_video_background) ImageView vVideoBackground;
  @BindView(R.id.ll_video_holder) FrameLayout rlHolder;
  // Wraps the TextureView's SurfaceTexture. It is created in onSurfaceTextureAvailable and
  // released either there on destroy or in destroyVideoPlayer, whichever runs first. It is given
  // to the player in playInline and again when fullscreen is dismissed.
  private Surface surface;
  // Bound to the main looper so the delayed release in resetVideoView touches views on the UI
  // thread.
  private Handler releaseHandler = new Handler(Looper.getMainLooper());

  public VideoInlinePlayerLayout(Activity activity,
      View parent,
      UiUtils.ViewType viewType,
      ScreenClickType screenClickType) {
    super(activity, parent, viewType, screenClickType);
    // The check keeps the same subscriber from being registered twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // Only a LifecycleOwner activity delivers the @OnLifecycleEvent calls; with any other activity
    // the pause and destroy cleanup below never runs on its own.
    if (this.activity instanceof LifecycleOwner) {
      ((LifecycleOwner)this.activity).getLifecycle().addObserver(this);
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void onActivityResume(){

  }

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  public void onActivityCreated(){

  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onActivityStart(){

  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void onActivityPause(){
    // While the fullscreen dialog is up, the pause is also forwarded to its layout.
    if (videoDialog != null && videoDialog.isShowing()) {
      videoDialogLayout.onActivityPause();
    }
    if (mediaPlayer != null && !mediaPlayer.isPause()) {
      mediaPlayer.pause();
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onActivityStop(){

  }
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onActivityDestroy() {
    // Releases the player and surface before detaching from the event bus and lifecycle.
    if (mediaPlayer != null) destroyVideoPlayer();

    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (activity instanceof LifecycleOwner) {
      ((LifecycleOwner)activity).getLifecycle().removeObserver(this);
    }
  }

  @Override
  public void update(ActivityModel activityModel) {
    // Only the first media item is used, and it must be a VideoMedia for the cast below; a null or
    // empty list just hides the preview.
    if (activityModel.getMedia() != null && !activityModel.getMedia().isEmpty()) {
      VideoMedia videoMedia = (VideoMedia)activityModel.getMedia().get(0);
      if (videoMedia == null) {
        ivPreview.setVisibility(View.INVISIBLE);
        return;
      }
      this.activityModel = activityModel;
      update(videoMedia, activityModel.getId());
    } else {
      ivPreview.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void update(VideoMedia videoMedia, String actionId) {
    // 전체화면 재생 중에는 갱신하지 않는다.
    if (isToFullScreen) return;
    super.update(videoMedia, actionId);

    // Cancels a release queued by resetVideoView(true), so a rebind within its 10 ms window can
    // keep the current player.
    if (releaseRunnable != null) {
      releaseHandler.removeCallbacks(releaseRunnable);
      releaseRunnable = null;
    }
    chooseVideoPath();
    // A recycled view bound to a different URL drops the old player at once; the same URL keeps it
    // so playback carries on, and a player with no path yet is also kept.
    if (mediaPlayer != null && mediaPlayer.getLastPath() != null && !mediaPlayer.getLastPath().equals(videoPath)) {
      destroyVideoPlayer();
    }
    // With no player, the idle state is shown: play button over the preview.
    if (mediaPlayer == null) {
      vPlayBtn.setVisibility(View.VISIBLE);
      ivPreview.setVisibility(View.VISIBLE);
    }
    // The holder and the background image are sized to the video's aspect ratio for this view
    // type.
    UiUtils.measureToFitDevice(getContext(), rlHolder, videoMedia.getWidth(), videoMedia.getHeight(), viewType);
    UiUtils.measureToFitDevice(getContext(), vVideoBackground, videoMedia.getWidth(), videoMedia.getHeight(), viewType);

  }

  // Both steps do nothing when their object already exists, so this can be called on every play
  // request.
  private void createVideoPlayer() {
    StoryVideoMediaPlayer.logVideo("VideoInlinePlayerLayout", "createVideoPlayer");
    createVideoView();
    createMediaPlayer();
  }

  /**
   * destroyVideoPlayer : media player를 release하고 video view를 제거한다.
   */
  private void destroyVideoPlayer() {
    StoryVideoMediaPlayer.logVideo("VideoInlinePlayerLayout", "destroyVideoPlayer");
    // Pauses before releasing. It removes this layout as listener so no late callback reaches it,
    // and clears the loading view reference held by the player.
    vPlayBtn.setVisibility(View.VISIBLE);
    ivPreview.setVisibility(View.VISIBLE);
    if (mediaPlayer != null) {
      mediaPlayer.pause();
      mediaPlayer.release();
      mediaPlayer.removeListener(this);
      mediaPlayer.setLoadingView(null);
      mediaPlayer = null;
    }
    if (rlHolder != null) {
      rlHolder.removeAllViews();
    }

    // Nulling the view makes the next createVideoView build a fresh one and reset the rotation
    // check.
    if (tvVideo != null) {
      tvVideo = null;
    }
    // The surface may already be released and nulled by onSurfaceTextureDestroyed when the
    // TextureView was removed above; the null check covers both orders.
    if (surface != null) {
      surface.release();
      surface = null;
    }
    // Hidden and cleared here; fillVideoBackground shows it again on the next prepare.
    vVideoBackground.setVisibility(View.GONE);
    vVideoBackground.setImageDrawable(null);
  }

  @Override
  @OnClick({R.id.iv_play_btn, R.id.iv_video_thumbnail, R.id.video_texture_view, R.id.sound_control})
  public void onClick(View view) {
    switch (view.getId()) {
      // preview, play btn, video texture view 모두 full screen 과 연결됨.
      case R.id.iv_video_thumbnail:
      case R.id.iv_play_btn:
      case R.id.video_texture_view:
        // On a network other than wifi with no player yet, the user confirms first, unless playing
        // over mobile data was allowed earlier; otherwise the tap goes straight to fullscreen.
        boolean isWifi = NetworkConnectivityReceiver.isWifi();
        if (mediaPlayer == null && !isWifi) {
          final UserSettingPreference pref =
              UserSettingPreference.getInstance();
          View checkView =
              View.inflate(getContext(), R.layout.network_video_play_check_dialog, null);
          if (pref.getVideoPlay3g() == false) {
            new AlertDialog.Builder(getContext()).setView(checkView)
                .setPositiveButton(R.string.label_for_video_play_3g, new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                    // Ticking the checkbox saves the choice, so later taps skip this dialog.
                    CheckBox checkBox = (CheckBox)checkView.findViewById(R.id.cb_play_always);
                    if (checkBox.isChecked()) {
                      UserSettingPreference.getInstance().setVideoPlay3g(true);
                    }
                    playFullScreen();
                  }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                  // Cancel only closes the dialog; nothing plays.
                  @Override public void onClick(DialogInterface dialog, int which) {

                  }
                })
                .show();
          } else  {
            ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_112);
            playFullScreen();
          }
        } else {
          ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_112);
          playFullScreen();
        }
        break;
      case R.id.sound_control: {
        if (mediaPlayer != null) {
          // Toggles mute on the current player; a tap before any player exists is ignored.
          mediaPlayer.setMute(!mediaPlayer.isMute());
        }
        break;
      }
    }
  }

  @Override
  public void playVideo() {

    // Autoplay skips a finished or already playing player, so scrolling back to a completed video
    // does not restart it.
    if (mediaPlayer != null && mediaPlayer.isCompletedPlaying()) {
      return;
    }
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      return;
    }
    UserSettingPreference.PlayAutoMode playAutoMode = UserSettingPreference.getInstance().getVideoPlayAutoMode();
    // ALWAYS plays inline, WIFI plays only on wifi, and any other mode never autoplays.
    if (playAutoMode == UserSettingPreference.PlayAutoMode.ALWAYS) {
      playInline();

    } else if (playAutoMode == UserSettingPreference.PlayAutoMode.WIFI) {
      if (NetworkConnectivityReceiver.isWifi()) {
        playInline();
      }
    }
  }


  private void stopEqualizer() {
    if (equalizer != null) {
      equalizer.stopBars();
      equalizer.setVisibility(View.GONE);
    }
  }

  private void startEqualizer() {
    // Unlike stopEqualizer, this assumes the view is bound.
    equalizer.setVisibility(View.VISIBLE);
    equalizer.animateBars();
  }

  // The handler does not compare the event's view with this one, so this layout also handles its
  // own post from createMediaPlayer; mediaPlayer is still null at that moment, so only the buttons
  // and preview are reset.
  public void onEventMainThread(StoryVideoMediaPlayer.VideoEvent videoEvent) {
    switch (videoEvent.type) {
      case PAUSE_OTHERS:
        resetVideoView(false);
        break;
    }
  }

  @Override public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    // The surface is kept even when no player exists or fullscreen is active, so playInline or the
    // dismiss listener can attach it later.
    this.surface = new Surface(surface);
    if (mediaPlayer != null && !isToFullScreen) {
      StoryVideoMediaPlayer.logVideo("VideoInlinePlayerLayout", "onSurfaceTextureAvailable");
      mediaPlayer.setSurface(this.surface);
    }
  }

  @Override public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

  }

  @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    if (this.surface != null) {
      StoryVideoMediaPlayer.logVideo("VideoInlinePlayerLayout", "onSurfaceTextureDestroyed");
      this.surface.release();
      this.surface = null;
    }
    // Returning true lets the TextureView release the SurfaceTexture itself.
    return true;
  }

  @Override public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    // Frame updates while playing inline hide the preview, uncovering the video.
    if (mediaPlayer != null && !isToFullScreen && mediaPlayer.isPlaying()) {
      ivPreview.setVisibility(View.INVISIBLE);
    }
  }


  @Override
  public void resetVideoView(boolean removeHandler) {
    StoryVideoMediaPlayer.logVideo("VideoInlinePlayerLayout-resetVideoView", "isToFullScreen : " + isToFullScreen);
    if (!removeHandler) {
      ivPreview.setVisibility(View.VISIBLE);
      vPlayBtn.setVisibility(View.VISIBLE);
      hideSoundStatusView();
    }
    if (isToFullScreen) {
      return;
    }
    if (mediaPlayer != null) {
      StoryVideoMediaPlayer.logVideo("VideoInlinePlayerLayout-resetVideoView", "delay : " + removeHandler);
      // Drops any earlier pending release so at most one is queued.
      if (releaseRunnable != null) {
        releaseHandler.removeCallbacks(releaseRunnable);
        releaseRunnable = null;
      }
      if (removeHandler) {
       releaseRunnable = new Runnable() {
         @Override
         public void run() {
           destroyVideoPlayer();
         }
       };
        releaseHandler.postDelayed(releaseRunnable, 10);
      } else {
        destroyVideoPlayer();
      }

    }
  }

  // Returns the preview's centre on screen: for example top at 300 and height 400 give 300 + 200 =
  // 500. It returns 0 when the preview is not bound.
  @Override public int getVideoScreenCenterY() {
    int height = 0;
    if (ivPreview != null) {
      int[] location = new int[2];
      ivPreview.getLocationOnScreen(location);
      height = ivPreview.getBottom() - ivPreview.getTop();
      height = location[1] + height / 2;
    }
    return height;
  }

  /**
   * create video view
   */
  private void createVideoView() {
    // Built once per player lifetime. The rotation check is reset here so onStarted re-evaluates
    // it for the new view.
    if (tvVideo == null) {
      didCheckRotation = false;
      tvVideo = new TextureView(getContext());
      // Giving it this id routes taps through onClick's fullscreen branch.
      tvVideo.setId(R.id.video_texture_view);
      // From API 24 on, TextureView rejects a background drawable with an exception, so the color
      // is only set on older versions.
      if (Build.VERSION.SDK_INT < 24) {
        tvVideo.setBackgroundColor(Color.TRANSPARENT);
      }
      rlHolder.addView(tvVideo);
      tvVideo.setSurfaceTextureListener(this);
      tvVideo.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          VideoInlinePlayerLayout.this.onClick(v);
        }
      });
      UiUtils.measureToFitDevice(getContext(), tvVideo, videoModel.getWidth(), videoModel.getHeight(), viewType);
    }
  }

  /**
   * playInline method
   * video Width, Height를 알기위해 prepare 먼저 발생하고 media play 시작
   * 아직 prepare 되지 않았고, 이미 plya 중이면 return
   * video view가 없으면 create
   */
  private void playInline() {
    // Creating the player may post PAUSE_OTHERS, which stops players in other layouts before this
    // one starts.
    createVideoPlayer();
    if (mediaPlayer.isPreparing()) {
      return;
    }
    if (mediaPlayer.isPlaying()) {
      return;
    }
    // If the surface is not ready yet, onSurfaceTextureAvailable attaches it when it arrives.
    if (surface != null) {
      mediaPlayer.setSurface(surface);
    }
    vPlayBtn.setVisibility(View.GONE);
    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
      doOnTouch();
    }
  }

  private Runnable releaseRunnable;
  // onReleased, onError and onPlayFinished all restore the idle UI: play button, preview, no sound
  // status.
  @Override public void onReleased() {
    StoryVideoMediaPlayer.logVideo("Video", "onReleased");
    vPlayBtn.setVisibility(View.VISIBLE);
    ivPreview.setVisibility(View.VISIBLE);
    hideSoundStatusView();
  }

  @Override public void onError() {
    vPlayBtn.setVisibility(View.VISIBLE);
    ivPreview.setVisibility(View.VISIBLE);
    hideSoundStatusView();
  }

  /**
   * 1. fill background bitmap
   * 2. mediaplayer.onPrepared
   * @param mediaPlayer
   */
  @Override public void onPrepared(MediaPlayer mediaPlayer) {
    // The background is filled first so the thumbnail shows behind the texture. Then the player is
    // told it is prepared, and the texture is fitted to the decoded size; scaleType is null only
    // after setScaleType(null).
    fillVideoBackground();
    this.mediaPlayer.onPrepared(true);

    if (scaleType != null) {
      updateTextureViewSize(tvVideo, this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight(), scaleType);
    }
  }

  /**
   * fill background visible textureviewX -> image view
   */
  private void fillVideoBackground() {
    // Copies the preview's thumbnail behind the TextureView; if the preview has no drawable, the
    // background is left as it is.
    Drawable drawable = ivPreview.getDrawable();
    if (drawable != null) {
      vVideoBackground.setVisibility(View.VISIBLE);
      vVideoBackground.setImageDrawable(drawable);
    }
  }

  /**
   * When the video started.
   * 1. on video started
   * 2. check a rotation
   * 3. hide play btn, show or hide preview
   * 4. show the sound status that all media control view
   * @param immediate
   */
  @Override public void onStarted(boolean immediate) {
    StoryVideoMediaPlayer.logVideo("Video", "onStarted");
    if (mediaPlayer == null || (mediaPlayer != null && mediaPlayer.isPlaying())) {
      // The rotation fix runs at most once per TextureView. It applies when the high URL is
      // playing, the model says portrait (height > width), but the player reports landscape, e.g.
      // model 720x1280 versus decoded 1280x720; the frame is then turned by 90 degrees.
      if (!didCheckRotation) {
        if (videoModel.isSupportUrlHigh() && isVideoPlayHigh && videoModel.getHeight() > videoModel.getWidth() &&
            mediaPlayer.getVideoHeight() < mediaPlayer.getVideoWidth()) {
          Matrix matrix = getRotationMatrix(
              tvVideo.getWidth(),
              tvVideo.getHeight(),
              mediaPlayer.getVideoWidth(),
              mediaPlayer.getVideoHeight(), 90);
          tvVideo.setTransform(matrix);
        }
        didCheckRotation = true;
      }
      vPlayBtn.setVisibility(View.INVISIBLE);
      // When not immediate, the preview covers the texture for 500 ms and is hidden then only if
      // playback is still running.
      if (immediate) {
        ivPreview.setVisibility(View.INVISIBLE);
      } else {
        ivPreview.setVisibility(View.VISIBLE);
        ivPreview.postDelayed(new Runnable() {
          @Override public void run() {
            // 재생중이면 v_video_preview 숨기는 작업 수행
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
              ivPreview.setVisibility(View.INVISIBLE);
            }
          }
        }, 500);
      }
      showSoundStatusView();
    }
  }

  // Builds a transform that scales, rotates and translates the frame so the rotated video fills
  // the view width. Example: view 1080x1920, video 1280x720, 90 degrees. Rotated bounds are
  // 720x1280, ratio 0.5625, y = 607.5, scaleY = 607.5/1920 ≈ 0.316. After rotating and shifting by
  // 607.5 the mapped rect is 607.5 wide, so resizeRatio = 1080/607.5 ≈ 1.778. That gives
  // 1080x1920.
  private Matrix getRotationMatrix(int viewWidth, int viewHeight, int videoWidth, int videoHeight, int rotation) {
    Matrix matrix = new Matrix();
    Matrix srcMatrix  = new Matrix();
    srcMatrix.setRotate(rotation);   // rotate
    RectF rect1 = new RectF();
    rect1.left = 0;
    rect1.right =videoWidth;
    rect1.top = 0;
    rect1.bottom = videoHeight;
    // map rotated points
    srcMatrix.mapRect(rect1);
    RectF rect = new RectF();
    rect.left = 0;
    rect.right = viewWidth;
    rect.top = 0;
    rect.bottom = viewHeight;
    // Aspect ratio of the video after rotation, width over height.
    float ratio = rect1.width()/rect1.height();
    float y = ratio*rect.width();
    float scaleX = 1.0f;
    float scaleY = y/rect.height();
    // scale must be specified first!
    matrix.postScale(scaleX, scaleY);
    matrix.postRotate(rotation);
    matrix.postTranslate(y, 0);
    matrix.mapRect(rect);

    // Final uniform scale that brings the transformed width back to the view width.
    float resizeRatio = (float)viewWidth/rect.width();
    matrix.postScale(resizeRatio, resizeRatio);
    return  matrix;
  }

  @Override public void onMute(boolean mute) {
    StoryVideoMediaPlayer.logVideo("Video", "onMute");
    // Muted shows the mute icon and stops the equalizer; unmuted does the reverse.
    if (mute) {
      showSoundPaused();
      stopEqualizer();
    } else {
      hideSoundPaused();
      startEqualizer();
    }
  }




  @Override
  public void onPlayFinished() {
    StoryVideoMediaPlayer.logVideo("Video", "onPlayFinished");
    vPlayBtn.setVisibility(View.VISIBLE);
    ivPreview.setVisibility(View.VISIBLE);
    hideSoundStatusView();
  }

  private void hideSoundStatusView() {
    hideSoundPaused();
    stopEqualizer();
  }

  private void showSoundStatusView() {
    // Requires a non-null player.
    if (mediaPlayer.isMute()) {
      showSoundPaused();
      stopEqualizer();
    } else {
      hideSoundPaused();
      startEqualizer();
    }
  }

  private void showSoundPaused() {
    muteBtn.setVisibility(View.VISIBLE);
  }

  private void hideSoundPaused() {
    if (muteBtn != null) muteBtn.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onPaused() {
    StoryVideoMediaPlayer.logVideo("Video", "onPaused");
    // Skipped while a fullscreen dialog reference exists, so the inline UI that playFullScreen set
    // up is not overwritten.
    if (videoDialog == null) {
      vPlayBtn.setVisibility(View.VISIBLE);
      ivPreview.setVisibility(View.VISIBLE);
      hideSoundStatusView();
    }
  }

  private void doOnTouch() {
    StoryVideoMediaPlayer.logVideo("VideoInlinePlayerLayout", "doOnTouch : " + mediaPlayer.getState());
    // Registers this layout for the prepare callback before passing the chosen path to the player.
    mediaPlayer.setOnPreparedListener(VideoInlinePlayerLayout.this);
    mediaPlayer.onScreenTouch(videoPath);
  }

  private String videoPath;

  /**
   * WIFI : wifi 로 접속 -> high, else -> low
   * ALWAYS : high
   * 그 외 : low
   */
  private void chooseVideoPath() {
    // Re-evaluated on every update, so a network change between binds can switch the URL, and
    // update() then discards a player built for the old one.
    isVideoPlayHigh = false;
    UserSettingPreference.VideoPlayHighMode mode =
        UserSettingPreference.getInstance().getVideoPlayHighMode();
    if (mode == UserSettingPreference.VideoPlayHighMode.ALWAYS) {
      videoPath = videoModel.getUrlHigh();
      isVideoPlayHigh = true;
    } else if (mode == UserSettingPreference.VideoPlayHighMode.WIFI) {
      if (NetworkConnectivityReceiver.isWifi()) {
        videoPath = videoModel.getUrlHigh();
        isVideoPlayHigh = true;
      } else {
        videoPath = videoModel.getUrl();
      }
    } else {
      videoPath = videoModel.getUrl();
    }
  }

  // Makes sure the rotation transform in onStarted is evaluated only once per TextureView.
  private boolean didCheckRotation = false;
  private TextureView tvVideo;
  // Default crop mode used by onPrepared, onVideoSizeChanged and the fullscreen dismiss.
  private ScaleType scaleType = ScaleType.CENTER_CROP;

  public void setScaleType(ScaleType scaleType) {
    this.scaleType = scaleType;
  }

  // A TextureView stretches the frame to its bounds, so this scales one axis back to the video's
  // aspect and crops the overflow. Example: view 1080x608, video 720x1280. sx = 1.5, sy = 0.475,
  // max 1.5, so sx = 1 and sy ≈ 3.16: full width, cropped height.
  private void updateTextureViewSize(TextureView textureView, int videoWidth, int videoHeight, ScaleType scaleType) {
    float sx = (float)textureView.getWidth()/(float)videoWidth;
    float sy = (float)textureView.getHeight()/(float)videoHeight;

    float maxScale = Math.max(sx, sy);

    sx = maxScale/sx;
    sy = maxScale/sy;

    float px = textureView.getWidth();
    float py = textureView.getHeight();

    // The pivot picks which part stays visible: TOP pins the top-left corner, BOTTOM the
    // bottom-right corner, and any other type the centre.
    switch (scaleType) {
      case TOP:
        px=0;
        py = 0;
        break;
      case BOTTOM:
        break;
      default:
        px /= 2.0f;
        py /= 2.0f;
        break;
    }

    Matrix matrix = new Matrix();
    matrix.setScale(sx, sy, px, py);
    textureView.setTransform(matrix);
  }

  public enum ScaleType {
    TOP, BOTTOM, CENTER_CROP
  }

  private void createMediaPlayer() {
    // PAUSE_OTHERS is posted before the new player exists, so other layouts release theirs first.
    if (this.mediaPlayer == null) {
      // pause other play,
      EventBus.getDefault().post(new StoryVideoMediaPlayer.VideoEvent(StoryVideoMediaPlayer.VideoEvent.EventType.PAUSE_OTHERS, this.getView()));
      AudioManager am = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
      this.mediaPlayer = new StoryVideoMediaPlayer(am, getContext());
      this.mediaPlayer.addListener(this);
      this.mediaPlayer.setOnVideoSizeChangedListener(this);
      this.mediaPlayer.setLoadingView(root.findViewById(R.id.pb_loading));

      // The loading view is shown as soon as the player is created, before any prepare starts.
      this.mediaPlayer.setLoadingViewVisibility(View.VISIBLE);
    }
  }

  @Override public void onVideoSizeChanged(MediaPlayer mp, int videoWidth, int videoHeight) {
    StoryVideoMediaPlayer.logVideo("Video", "onVideoSizeChanged " + String.format("[%d, %d]", videoWidth, videoHeight));
    // Ignored when no TextureView exists, e.g. after destroyVideoPlayer.
    if (tvVideo == null) return;

    updateTextureViewSize(tvVideo, videoWidth, videoHeight, scaleType);
  }

  private void playFullScreen() {

    // Repeated taps while the dialog is showing do not stack dialogs.
    if (videoDialog != null && videoDialog.isShowing()) {
      return;
    }
    logPlayVideo();
    fillVideoBackground();
    createVideoPlayer();
    // A tap during prepare is ignored. Otherwise the inline player is muted, and if playing it is
    // detached from this layout before pausing, so its pause callback does not reset the inline
    // UI.
    if (mediaPlayer.isPreparing()) return;
    mediaPlayer.setMute(true);
    if (mediaPlayer.isPlaying()) {
      mediaPlayer.removeListener(this);
      mediaPlayer.pause();
    }
    tvVideo.setVisibility(View.INVISIBLE);
    String path = videoPath;
    boolean playModeCostToWatchMovieMode = false;
    // A player that already has a path and is ready is handed over as is, with a null path and the
    // flag set, instead of loading the URL again.
    if (mediaPlayer.getLastPath() != null && mediaPlayer.isReadyForPlay()) {
      path = null;
      playModeCostToWatchMovieMode = true;
    }

    videoDialogLayout = new VideoDialogLayout(getContext(), mediaPlayer, listener, videoModel);
    videoDialog = videoDialogLayout.createDialog(getContext(), MediaItem.createVideoItem(path, null, 0), playModeCostToWatchMovieMode);
    videoDialog.setOnDismissListener(onFullscreenDismissLisener);
    // From here on update(), surface attachment and player teardown are held back until the dialog
    // is dismissed.
    isToFullScreen = true;
    pbLoading.setVisibility(View.GONE);
    vPlayBtn.setVisibility(View.INVISIBLE);
    ivPreview.setVisibility(View.VISIBLE);
    hideSoundStatusView();
    videoDialog.show();
  }

  // Undoes the fullscreen state and gives the player back to the inline view. A finished player's
  // reference is dropped so the next play builds a new one; otherwise the listener and the inline
  // surface are reattached.
  private android.content.DialogInterface.OnDismissListener onFullscreenDismissLisener = new android.content.DialogInterface.OnDismissListener() {
    @Override public void onDismiss(DialogInterface dialog) {
      isToFullScreen = false;
      videoDialogLayout = null;
      videoDialog = null;
      if (mediaPlayer != null) {
        mediaPlayer.addListener(VideoInlinePlayerLayout.this);
        if (mediaPlayer.isEnd()) {
          mediaPlayer = null;
        }
      }
      if (mediaPlayer != null) {
        mediaPlayer.setSurface(surface);
      }
      if (mediaPlayer == null || (mediaPlayer != null && !mediaPlayer.isPlaying())) {
        vPlayBtn.setVisibility(View.VISIBLE);
        ivPreview.setVisibility(View.VISIBLE);
      }
      if (tvVideo != null) {
        tvVideo.setVisibility(View.VISIBLE);
        // When the player carries the mark, inline playback resumes after 10 ms, but only if it is
        // still paused then, with the texture refitted to the decoded size first.
        if (mediaPlayer != null && mediaPlayer.getMarkPlayOnParent()) {
          vPlayBtn.setVisibility(View.INVISIBLE);
          mediaPlayer.setMarkPlayOnParent(false);
          if (scaleType != null) {
            updateTextureViewSize(tvVideo, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), scaleType);
          }
          tvVideo.postDelayed(new Runnable() {
            @Override
            public void run() {
              // status가 Pause일 때만, doOnTouch 수행
              if (mediaPlayer != null && mediaPlayer.isPause()) {
                doOnTouch();
              }
            }
          }, 10);
        }
      }
    }
  };

}
