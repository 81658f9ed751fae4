/*
 * Runs a video clip editing screen. It plays the clips listed in a VideoEditInfo through a
 * VideoPlayer on a GLSurfaceView and lets the user reorder or delete clips, trim, pick a filter
 * and its intensity, change playback speed (timelapse) and choose background audio. Each choice is
 * written back into the VideoEditInfo, and the view listener is told. setVideoInfo is the entry
 * point: it sets the trim section and the bgm list, then runs initData, initView and initPlayer in
 * that order, because each step reads state the one before it set. Clip loading and thumbnail
 * decoding run on IOTaskQueue and post their results back to the UI thread. Encoding is handed to
 * a dialog fragment, and navigateToBack sets the activity result.
 */
package com.kakao.channel.media.video;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.base.util.FileUtils;
import com.kakao.base.util.IOTaskQueue;
import com.kakao.base.util.ViewUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.preferences.AppConfigPreference;
import com.kakao.channel.common.push.PushManager;
import com.kakao.channel.common.ui.DraggableHorizontalScrollView;
import com.kakao.channel.common.ui.IReorderableScrollView;
import com.kakao.channel.common.ui.ProfileImageView;
import com.kakao.channel.common.ui.SpacesItemDecoration;
import com.kakao.channel.common.util.AnimUtilsV14;
import com.kakao.channel.media.MediaSelectionInfo;
import com.kakao.channel.media.filter.Filter;
import com.kakao.channel.media.filter.SingleSelectRecyclerViewAdapter;
import com.kakao.channel.media.picker.MediaPickerActivity;
import com.kakao.channel.media.videofilter.VideoFilterEngine;
import com.kakao.channel.media.videofilter.VideoFilterInfo;
import com.kakao.channel.media.videofilter.VideoFilterUtil;
import com.kakao.channel.posting.model.VideoEditInfo;
import com.kakao.channel.ui.adapter.FilterAdapter;
import com.kakao.channel.ui.recyclerview.SafeLinearLayoutManager;
import com.kakao.channel.ui.widget.MediaTrimView;
import com.kakao.channel.ui.widget.SingleContentViewLayout;
import com.kakao.channel.ui.widget.VideoBgmItemView;
import com.kakao.channel.ui.widget.VideoClipThumbnailView;
import com.kakao.channel.util.SwipeGestureDetectorListener;
import com.kakao.channel.util.ToastHelper;
import com.kakao.story.video.InvalidMediaSourceException;
import com.kakao.story.video.VideoPlayer;
import com.kakao.story.video.internal.base.VideoPlayerBase;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.solovyev.android.views.llm.LinearLayoutManager;

@LayoutId(R.layout.video_clip_editor_activity)
public class VideoClipEditorLayout extends BaseLayout implements VideoClipEditorView,
    FilterAdapter.FilterListener {

  /**
   * Public id used by showCompleteNotification, so posting again with the same id replaces the
   * earlier completion notification.
   */
  public static final int VIDEO_ENCODING_COMPLETE_NOTI_ID = 12345;

  /**
   * Offset between seek bar progress and intensity percent: progress p shows p + 30 and stores (p
   * + 30) / 100, so progress 0 means 30% and progress 40 means 0.7.
   */
  private static final int FILTER_INTENSITY_MIN_VALUE = 30;
  /**
   * 15,000,000 µs is 15 s. When the played length (total duration divided by timelapse) is below
   * this, applyCurrentBgm picks the short variant of the bgm file.
   */
  private static final long VIDEO_BGM_SHORT_DURATION_US = 15000000;
  /**
   * Minimum playable length in seconds. It is multiplied by 1,000,000 wherever it is compared with
   * microsecond durations, and it is passed as is into the too-short message.
   */
  private static final int VIDEO_DURATION_MIN_VALUE = 1;
  /**
   * The order of this list is relied on by index: 0 clips, 1 trim, 2 filter, 3 timelapse, 4 bgm.
   * initView, enableEditFunction, onBgmClick and menuAction all use these positions.
   */
  @BindViews(
      value = {
          R.id.iv_btn_clips, R.id.iv_btn_trim, R.id.iv_btn_filter, R.id.iv_btn_timelapse,
          R.id.iv_btn_bgm
      }) List<View> actionBtns;
  /**
   * Button at index i stands for speed i + 1, so changeTimelapse selects get(timelapse - 1) and
   * onTimelapseClick derives the speed from indexOf + 1.
   */
  @BindViews(value = { R.id.tv_btn_1x, R.id.tv_btn_2x, R.id.tv_btn_3x, R.id.tv_btn_4x })
  List<View> timelapseBtns;
  @BindView(R.id.gl_view) GLSurfaceView glSurfaceView;
  @BindView(R.id.rl_video_size_helper) ViewGroup videoSizeHelper;
  @BindView(R.id.rl_video_container) ViewGroup videoContainer;
  /**
   * Progress and max are both in milliseconds: onProgress divides the player offset by 1000, and
   * updateVideoDuration divides the total by 1000.
   */
  @BindView(R.id.pb_progress) RoundCornerProgressBar progressBar;
  @BindView(R.id.v_progress_padding) View progressPadding;
  @BindView(R.id.tv_intensity_value) TextView intensityValue;
  @BindView(R.id.profile) ProfileImageView profileImage;
  @BindView(R.id.bt_next) Button nextBtn;
  @BindView(R.id.tv_bgm) TextView bgmTitle;
  @BindView(R.id.outro) ViewGroup outroView;
  @BindView(R.id.sv_clip_order) DraggableHorizontalScrollView clipOrderView;
  @BindView(R.id.fl_action_content_view) SingleContentViewLayout actionContentView;
  @BindView(R.id.v_trim) MediaTrimView trimView;
  @BindView(R.id.rv_filter_list) RecyclerView filterListView;
  @BindView(R.id.rv_bgm_list) RecyclerView bgmListView;
  @BindView(R.id.sb_intensity) SeekBar filterIntensitySeekBar;
  @BindView(R.id.default_profile) ImageView defaultProfile;
  @BindView(R.id.tv_trim_desc) TextView trimDesc;
  @BindView(R.id.tv_filter_title) TextView filterTitle;
  @BindView(R.id.outro_date) TextView outroDate;
  @BindView(R.id.outro_title) TextView outroTitle;
  private VideoPlayer player;
  private GestureDetectorCompat gestureDetector;
  /**
   * Last clip highlighted in the order strip. onProgress compares it with the playing clip so the
   * highlight only changes when playback crosses into another clip.
   */
  private int currentSelectClipIndex = 0;
  private VideoEditInfo videoInfo;
  private int currentFilterIndex = 0;
  /**
   * 0 means mute, 1 means original audio, and 2 or more picks an asset from bgmList. It doubles as
   * the bgm list's adapter position, and initData overwrites it from the saved audio name.
   */
  private int currentBgmIndex = 1;
  /**
   * Incremented on every filter swipe and reported once in onNextClick when above zero.
   */
  private int selectFilterCountWithSwipe;
  private ArrayList<Filter> filters;
  /**
   * Trailing plus tile in the clip strip. checkAddBtn attaches or detaches it depending on total
   * clip length.
   */
  private VideoClipThumbnailView addBtn;
  private FilterAdapter filterAdapter;
  private BgmListAdapter bgmAdapter;
  /**
   * Chosen by mode in setVideoInfo. Its indices match currentBgmIndex and adapter positions, and
   * ThumbnailLoader replaces entry 1's image with the first clip's frame.
   */
  private VideoConstants.Bgm[] bgmList;
  /**
   * True between pauseVideo() and resumeVideo(). While true, activity pause and resume are not
   * forwarded to the player, so playback stays stopped during encoding.
   */
  private boolean pauseVideo = false;
  /**
   * Stays null until createOutroBitmap finds outroView measured with a non-zero size.
   */
  private Bitmap outroBitmap;
  private VideoEncodingDialogFragment progressDialog;
  /**
   * Non-null while an encoding dialog is open. startEncoding checks it to avoid opening a second
   * one, and every dialog callback clears it.
   */
  private VideoEncodingDialogFragment encodingFragment;
  /**
   * True between onActivityStop and onActivityStart. navigateToBack reads it to decide whether to
   * post the completion notification.
   */
  private boolean activityIsOnBackground = false;

  /**
   * Parallel to actionBtns: onActionClick logs menuAction[index] for the tapped button's index.
   */
  private IulogConsts.Action[] menuAction = {
      IulogConsts.Action.A_423, IulogConsts.Action.A_111, IulogConsts.Action.A_425,
      IulogConsts.Action.A_98, IulogConsts.Action.A_89
  };

  /**
   * Indexed by timelapse - 1 in onTimelapseClick, so 1x through 4x map to these four entries in
   * order.
   */
  private IulogConsts.Action[] timelapseAction = {
      IulogConsts.Action.A_94, IulogConsts.Action.A_95, IulogConsts.Action.A_96,
      IulogConsts.Action.A_97
  };

  private ToastHelper toastHelper;

  private VideoClipEditorViewListener listener;

  public VideoClipEditorLayout(Activity activity) {
    super(activity);
    ButterKnife.bind(this, getView());

    toastHelper = new ToastHelper(getActivity());
  }

  /**
   * Wraps one VideoFilterInfo into a Filter carrying the given intensity and appends it. filters
   * must already be allocated, which initData does before calling this.
   */
  private void addFilters(VideoFilterInfo filterRes, float intensity) {
    Filter filter = new Filter();
    filter.setVideoId(filterRes.filterId);
    filter.setLabel(filterRes.title);
    filter.setIntentsity(intensity);
    filter.setSampleResId(filterRes.sampleResId);
    filter.setId(filterRes.originalId);
    filters.add(filter);
  }

  /**
   * Each branch first removes audio clip 0, so a previously added bgm clip is dropped before
   * another is attached. The name stored in videoInfo ("mute", "origin" or the asset file name) is
   * what getBgmIndex later maps back to an index. The method ends by restarting playback so the
   * new audio is heard from the start.
   */
  private void applyCurrentBgm() {
    if (currentBgmIndex == 0) {
      player.setMute(true);
      player.removeAudioClip(0);

      bgmTitle.setText(R.string.video_bgm_mute);
      videoInfo.setAudioName("mute");
    } else if (currentBgmIndex == 1) {
      player.setMute(false);
      player.removeAudioClip(0);

      bgmTitle.setText(R.string.video_editor_no_bgm);
      videoInfo.setAudioName("origin");
    } else {
      player.setMute(false);
      player.removeAudioClip(0);

      String bgmName;
      // Integer division of microseconds. For example, a 40 s total at timelapse 4 plays for
      // 10,000,000 µs, which is below 15,000,000, so the short file is used; at 1x the full file
      // would be used.
      if (player.getTotalPlayTimeUS() / videoInfo.getTimelapse() < VIDEO_BGM_SHORT_DURATION_US) {
        bgmName = bgmList[currentBgmIndex].audioFileShort;
      } else {
        bgmName = bgmList[currentBgmIndex].audioFile;
      }
      try {
        // The file is read from the app's assets under bgm/ through the android_asset file URI.
        player.addAudioClip(Uri.parse("file:///android_asset/bgm/" + bgmName));
      } catch (Exception e) {
        e.printStackTrace();
      }

      bgmTitle.setText(bgmList[currentBgmIndex].title);
      videoInfo.setAudioName(bgmName);
    }

    setBgmIcon();
    resetPlayPosition(true);
  }

  /**
   * Sends the filter id to the player with intensity passed as a string option. With
   * showCurrentFilterTitle set, it flashes the filter name after 100 ms and fades it out over 500
   * ms.
   */
  private void applyCurrentFilter(boolean showCurrentFilterTitle) {
    int filterId = videoInfo.getFilterId();
    float filterIntensity = videoInfo.getFilterIntensity();
    HashMap<String, String> options = new HashMap<>();
    options.put("intensity", String.valueOf(filterIntensity));
    player.setVideoFilter(filterId, options);

    if (!showCurrentFilterTitle) {
      return;
    }

    final Runnable hideFilterTitle = new Runnable() {
      @Override public void run() {
        // Cancelling any running fade first makes rapid swipes restart the flash, instead of an
        // older fade's end action hiding the new title.
        filterTitle.animate().cancel();
        filterTitle.setText(getCurrentFilterName());
        filterTitle.setVisibility(View.VISIBLE);
        filterTitle.setAlpha(1);
        AnimUtilsV14.fadeOut(filterTitle, 500, new Runnable() {
          @Override public void run() {
            filterTitle.setVisibility(View.GONE);
          }
        });
      }
    };

    getView().postDelayed(hideFilterTitle, 100);
  }

  /**
   * Refuses any speed other than 1x that would leave less than one second of playback. For
   * example, a 3 s total at 4x gives 750,000 µs, so a toast is shown and nothing changes.
   * Otherwise it updates the buttons, videoInfo, the trim view and the player speed, then restarts
   * playback.
   */
  private void changeTimelapse(int timelapse) {
    videoInfo.getMode().isProfileMode();
    if (timelapse != 1 && player.getTotalPlayTimeUS() / timelapse < VIDEO_DURATION_MIN_VALUE * 1000000L) {
      toastHelper.setCenter().showToast(R.string.video_editor_timelapse_not_available);
      return;
    }

    for (View btn : timelapseBtns) {
      btn.setSelected(false);
    }
    // Valid only for timelapse 1 to 4, since the list has four buttons.
    timelapseBtns.get(timelapse - 1).setSelected(true);

    long oldPlayTime = player.getTotalPlayTimeUS() / videoInfo.getTimelapse();

    long newPlayTime = player.getTotalPlayTimeUS() / timelapse;
    videoInfo.setTimelapse(timelapse);

    if (isTrimmableMode()) {
      trimView.setTimelapse(timelapse);
    }
    player.setSpeed(timelapse);

    // A bgm asset is re-applied because the short or long file choice depends on the played
    // length, which the new speed just changed. For mute or original audio a restart is enough.
    if (currentBgmIndex > 1) {
      applyCurrentBgm();
    } else {
      setBgmIcon();
      resetPlayPosition(true);
    }
  }

  /**
   * Only MODE_FREE shows the add tile. Below 29,000,000 µs (29 s) of total clip length it is
   * appended and pinned as the last item; at or above that it is removed. The getParent checks
   * keep it from being added twice or removed when absent.
   */
  private void checkAddBtn() {
    if (videoInfo.getMode() == VideoEditInfo.Mode.MODE_FREE) {
      long totalDuration = 0;
      for (VideoEditInfo.Clip clip : videoInfo.getClips()) {
        totalDuration += clip.durationUS;
      }

      if (totalDuration < 29000000) {
        if (addBtn.getParent() == null) {
          clipOrderView.addViewItem(addBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          clipOrderView.fixLastView(true);
        }
      } else {
        if (addBtn.getParent() != null) {
          clipOrderView.removeViewItem(addBtn);
          clipOrderView.fixLastView(false);
        }
      }
    }
  }

  /**
   * Re-checks the current speed after the total length changes. If less than one second would
   * remain, it shows a toast and falls back to 1x through changeTimelapse(1), which already
   * restarts playback. It then returns false, so callers skip their own restart.
   */
  private boolean checkTimelapseAvailable() {
    if (videoInfo.getTimelapse() == 1) {
      return true;
    }
    videoInfo.getMode().isProfileMode();
    if (player.getTotalPlayTimeUS() / videoInfo.getTimelapse() < VIDEO_DURATION_MIN_VALUE * 1000000L) {
      toastHelper.setCenter().showToast(R.string.video_editor_timelapse_released);
      changeTimelapse(1);
      return false;
    }
    return true;
  }

  /**
   * Makes outroView visible just long enough to draw it into an ARGB_8888 bitmap, then sets it
   * INVISIBLE, which keeps its size for later layouts. If the view has not been measured yet,
   * outroBitmap keeps its earlier value.
   */
  private void createOutroBitmap() {
    outroView.setVisibility(View.VISIBLE);

    if (outroView.getWidth() != 0 && outroView.getHeight() != 0) {
      outroBitmap =
          Bitmap.createBitmap(outroView.getWidth(), outroView.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(outroBitmap);
      // Clears the canvas to transparent so any area outroView does not paint stays see-through in
      // the bitmap.
      canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
      outroView.draw(canvas);
    }
    outroView.setVisibility(View.INVISIBLE);
  }

  /**
   * Brings the seek bar, the adapter selection and the player in line with videoInfo's filter,
   * with a title flash. Swipes pass true so the list rebinds and scrolls to the new index; a tap
   * in the list passes false because the list already shows it.
   */
  private void filterChanged(boolean requestDataSetChanged) {
    String filterId = String.valueOf(videoInfo.getFilterId());
    setFilterIntensityVisibility(filterId);
    setIntensitySeekBarProgress(videoInfo.getFilterIntensity());
    filterAdapter.setCurrentFilterId(filterId);
    applyCurrentFilter(true);
    if (requestDataSetChanged) {
      filterAdapter.notifyDataSetChanged();
      filterListView.scrollToPosition(currentFilterIndex);
    }
    sendVideoInfoChanged();
  }

  /**
   * Matches the audio name against both the long and short file of each entry, so a name saved
   * from either variant restores the same index. A name matching no entry gives 1, the
   * original-audio entry.
   */
  private int getBgmIndex(String audioName) {
    int index = 0;
    for (VideoConstants.Bgm bgm : bgmList) {
      if (bgm.audioFile.equals(audioName)
          || bgm.audioFileShort.equals(audioName)) {
        return index;
      }
      index++;
    }
    return 1;
  }

  /**
   * Returns the position of the first filter whose video id matches, or 0 when the list is empty
   * or nothing matches.
   */
  private int getFilterIndex(int filterId) {
    if (filters == null || filters.size() <= 0) {
      return 0;
    }

    for (Filter filter : filters) {
      if (filter.getVideoId() == filterId) {
        return filters.indexOf(filter);
      }
    }
    return 0;
  }

  /**
   * Looks the title up in VideoFilterEngine's list by the current filter id and returns null when
   * no entry matches.
   */
  private String getFilterName() {
    VideoFilterInfo[] videoFilterInfoList = VideoFilterEngine.getFilterList();
    int n = videoFilterInfoList.length;
    for (int i = 0; i < n; i++) {
      if (videoFilterInfoList[i].filterId == videoInfo.getFilterId()) {
        return videoFilterInfoList[i].title;
      }
    }
    return null;
  }

  /**
   * Horizontal list with 8 dp spacing. The adapter reads bgmList, so bgmList must already be set,
   * as setVideoInfo does before initView.
   */
  private void initBGMView() {
    bgmListView.addItemDecoration(
        new SpacesItemDecoration(ViewUtils.dipToPixel(getContext(), 8)));
    bgmListView.setHasFixedSize(true);
    bgmListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    bgmListView.setItemAnimator(new DefaultItemAnimator());
    bgmAdapter = new BgmListAdapter();
    bgmListView.setAdapter(bgmAdapter);

  }

  /**
   * Adds one thumbnail view per clip, in model order, and selects the first. Free, trim and
   * profile modes label each tile with the clip's own duration; other modes use the mode's fixed
   * per-clip duration. The URIs are collected for ThumbnailLoader, which is queued at the end.
   */
  private void initClipView() {
    List<Uri> thumbnailFiles = new ArrayList<>();
    int index = 0;
    for (VideoEditInfo.Clip clip : videoInfo.getClips()) {
      VideoClipThumbnailView v = new VideoClipThumbnailView(getContext());
      clipOrderView.addViewItem(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      if (index == 0) {
        v.setSelected(true);
      }
      if (isFreeMode()) {
        // Durations are stored in microseconds and divided by 1000 for the label.
        v.setDuration(clip.durationUS / 1000);
      } else {
        v.setDuration(videoInfo.getMode().durationPerClipUS / 1000);
      }
      index++;
      v.setListener(new VideoClipThumbnailView.VideoClipThumbnailViewListener() {
        @Override public void onClick(VideoClipThumbnailView v) {
          // The index is looked up at click time, not captured, because reordering and deletion
          // shift positions.
          int i = clipOrderView.getViewItemIndex(v);
          if (i >= 0) {
            player.selectClip(i);
          }
        }

        // The strip view, the player clip and the model entry are removed at the same index,
        // keeping the three lists aligned. The total length then changes, so the progress max, the
        // add tile and the speed limit are re-checked. Removing the last clip returns a cancelled
        // result and closes the screen.
        @Override public void onDeleteClick(VideoClipThumbnailView v) {
          actionlog(IulogConsts.Action.A_114);
          int i = clipOrderView.getViewItemIndex(v);
          if (i >= 0) {
            clipOrderView.removeViewItem(i);
            player.removeVideoClip(i);
            // Reads the path before remove(i) below, because after removal get(i) would return the
            // next clip.
            FileUtils.removeFile(videoInfo.getClips().get(i).videoPath);
            videoInfo.getClips().remove(i);
            updateVideoDuration();
            checkAddBtn();
            boolean validTimeLapse = checkTimelapseAvailable();
            // If checkTimelapseAvailable returned false, changeTimelapse(1) has already restarted
            // playback, so nothing more is done here.
            if (validTimeLapse) {
              if (currentBgmIndex > 1) {
                applyCurrentBgm();
              } else {
                resetPlayPosition(true);
              }
            }
            sendVideoInfoChanged();

            if (videoInfo.getClips().isEmpty()) {
              navigateToBack(Result.CANCEL, getVideoEditInfo(), null);
              getActivity().finish();
            }
          }
        }
      });
      if (videoInfo.getMode() != VideoEditInfo.Mode.MODE_FREE) {
        v.hideDeleteButton(true);
      }
      thumbnailFiles.add(clip.videoPath);
    }

    // The add tile shows only a plus image, with no delete button or gradient. Tapping it goes
    // through notifyBack, the same path as the back button.
    addBtn = new VideoClipThumbnailView(getContext());
    addBtn.setScaleType(ImageView.ScaleType.CENTER);
    addBtn.setImageResource(R.drawable.video_img_edit_plus);
    addBtn.hideDeleteButton(true);
    addBtn.showGradation(false);
    addBtn.setListener(new VideoClipThumbnailView.VideoClipThumbnailViewListener() {
      @Override public void onClick(VideoClipThumbnailView v) {
        VideoClipEditorLayout.this.notifyBack();
        actionlog(IulogConsts.Action.A_424);
      }

      @Override public void onDeleteClick(VideoClipThumbnailView v) {

      }
    });
    checkAddBtn();

    // Frame decoding is queued off the UI thread. ThumbnailLoader posts each image back itself.
    IOTaskQueue.getInstance().addTask(new ThumbnailLoader(thumbnailFiles));
  }

  /**
   * Builds filters in the order the filter list gives. Only the filter already chosen in videoInfo
   * carries its saved intensity; all others start at 1.0. It then derives both selection indices
   * from the saved filter id and audio name. It must run before initView, which reads filters and
   * the indices.
   */
  private void initData() {
    final VideoFilterInfo[] videoFilterInfoList = VideoFilterUtil.getFilterList();
    final int n = videoFilterInfoList.length;
    filters = new ArrayList<>(n);
    for (VideoFilterInfo videoFilterInfo : videoFilterInfoList) {
      float intensity = videoFilterInfo.filterId == videoInfo.getFilterId()
          ? videoInfo.getFilterIntensity()
          : 1.0f;
      addFilters(videoFilterInfo, intensity);
    }

    currentFilterIndex = getFilterIndex(videoInfo.getFilterId());
    currentBgmIndex = getBgmIndex(videoInfo.getAudioName());
  }

  /**
   * Sets up the horizontal filter list scrolled to the current filter, and the intensity seek bar.
   * Dragging applies each new value immediately without the title flash. Releasing stores the
   * value in the adapter for the current filter and notifies the listener, e.g. progress 40 stores
   * 0.7.
   */
  private void initFilterView() {
    filterListView.addItemDecoration(
        new SpacesItemDecoration(ViewUtils.dipToPixel(getContext(), 8)));
    filterListView.setHasFixedSize(true);
    filterListView.setLayoutManager(
        new SafeLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    filterListView.setItemAnimator(new DefaultItemAnimator());
    filterAdapter =
        new FilterAdapter(getFragmentManager(), FilterAdapter.FilterMode.VIDEO, this);

    filterAdapter.setData(videoInfo.getFilterId(), filters);
    filterListView.setAdapter(filterAdapter);
    filterListView.scrollToPosition(currentFilterIndex);

    setFilterIntensityVisibility(String.valueOf(videoInfo.getFilterId()));
    setIntensitySeekBarProgress(videoInfo.getFilterIntensity());

    filterIntensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // SeekBar also calls this for programmatic setProgress, so setIntensitySeekBarProgress
        // re-applies the filter as well; fromUser is not checked.
        float intensity = getConvertedIntensity(value) / 100.0f;
        videoInfo.setFilterIntensity(intensity);
        intensityValue.setText(String.valueOf(getConvertedIntensity(value)));
        applyCurrentFilter(false);
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {
        intensityValue.setVisibility(View.VISIBLE);
        intensityValue.setText(String.valueOf(getConvertedIntensity(seekBar.getProgress())));
        AnimUtilsV14.fadeIn(intensityValue);
      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {
        float intensity = getConvertedIntensity(seekBar.getProgress()) / 100.0f;
        if (filterAdapter != null) {
          filterAdapter.updateData(currentFilterIndex, intensity);
        }
        intensityValue.setAlpha(1.0f);
        AnimUtilsV14.fadeOut(intensityValue, new Runnable() {
          @Override public void run() {
            intensityValue.setVisibility(View.INVISIBLE);
          }
        });
        sendVideoInfoChanged();
        actionlog(IulogConsts.Action.A_116);
      }
    });
  }

  /**
   * Creates the player and shows the waiting dialog, then queues the clip loading. The lines after
   * addTask (output size, display, listener, filter) run on the calling thread without waiting for
   * that task. Once the clips are added, the UI thread draws the outro, hides the dialog, sets the
   * progress max, re-applies speed and bgm, and starts playback.
   */
  private void initPlayer() {
    glSurfaceView.setVisibility(View.VISIBLE);
    videoContainer.post(new Runnable() {
      @Override public void run() {
        progressBar.setVisibility(View.VISIBLE);
        bgmTitle.setVisibility(View.VISIBLE);
        progressPadding.setVisibility(View.VISIBLE);
      }
    });

    player = new VideoPlayer();
    player.setFilterEngine(new VideoFilterEngine());
    showWaitingDialog();
    IOTaskQueue.getInstance().addTask(new Runnable() {
      @Override public void run() {
        // When the activity is finishing, clip adding is skipped, but the UI-thread block below is
        // still posted.
        if (!VideoClipEditorLayout.this.getActivity().isFinishing() && player != null) {
          for (int i = 0, n = videoInfo.getClips().size(); i < n; ++i) {
            try {
              player.addVideoClip(videoInfo.getClips().get(i).videoPath);
            } catch (InvalidMediaSourceException e) {
              e.printStackTrace();
            }
          }
          try {
            Thread.sleep(500);
          } catch (Exception e) {
          }
        }
        VideoClipEditorLayout.this.getActivity().runOnUiThread(new Runnable() {
          @Override public void run() {
            createOutroBitmap();
            hideWaitingDialog();
            updateVideoDuration();
            boolean validTimeLapse = checkTimelapseAvailable();
            if (validTimeLapse) {
              // Passing the current speed re-applies it to the freshly loaded player and selects
              // its button. When the check failed, the speed has already been set to 1x.
              changeTimelapse(videoInfo.getTimelapse());
            }
            bgmTitle.setVisibility(View.VISIBLE);
            applyCurrentBgm();
          }
        });
      }
    });
    player.setOutputSize(videoInfo.getVideoWidth(), videoInfo.getVideoHeight());
    player.setDisplay(glSurfaceView);
    // Audio fade-out length in microseconds: 1,000,000 µs is 1 s.
    player.setAudioFadeOutDuration(1000000);
    player.setListener(new VideoPlayerBase.ClipMoviePlayerListener() {
      // The strip scrolls to follow the playing clip only while playing. In trim and profile
      // modes, playback that reaches the right trim handle jumps back to the left one: trim mode
      // also pauses, while profile mode keeps looping.
      @Override public void onProgress(VideoPlayerBase player, int clipIndex, long offsetInClipUS,
          long offsetInTotalVideoUS) {
        progressBar.setProgress(offsetInTotalVideoUS / 1000);
        if (currentSelectClipIndex != clipIndex) {
          if (player.isPlaying()) {
            setSelectClip(clipIndex, true);
          } else {
            setSelectClip(clipIndex, false);
          }
        }
        if (isTrimmableMode()) {
          trimView.setProgress(offsetInClipUS);
          if (player.isPlaying()
              && offsetInClipUS >= trimView.getRightTimePositionUS()) {
            if (!videoInfo.getMode().isProfileMode()) {
              player.pause();
            }
            player.seek(trimView.getLeftTimePostionUS());
          }
        }
      }

      // Rewinds to clip 0, or to the left trim handle in trim and profile modes, mirroring
      // resetPlayPosition without calling play.
      @Override public void onCompletion(VideoPlayerBase player) {
        if (!isTrimmableMode()) {
          player.selectClip(0);
        } else {
          player.seek(trimView.getLeftTimePostionUS());
        }
      }

      // Player errors are only recorded to Crashlytics with their numeric code.
      @Override public void onError(VideoPlayerBase player, int error) {
        FirebaseCrashlytics.getInstance().recordException(new VideoPlayException("Error Number : " + error));
      }
    });
    // Applies the saved filter to the new player without the title flash.
    applyCurrentFilter(false);
  }

  /**
   * Chooses the visible and selected action buttons by mode. Trim and profile modes hide the clips
   * button and the progress bar, and profile mode opens the trim panel. Other modes hide the trim
   * button and preselect filter. Then it wires the video fit, clip reordering, trimming and swipe
   * gestures, and fills the three strips.
   */
  private void initView() {
    defaultProfile.setVisibility(View.GONE);
    profileImage.setVisibility(View.GONE);
    if (!isTrimmableMode()) {
      actionBtns.get(1).setVisibility(View.GONE);
      actionBtns.get(2).setSelected(true);
    } else {
      actionBtns.get(0).setVisibility(View.GONE);
      if (videoInfo.getMode().isProfileMode()) {
        actionContentView.showContent(R.id.fl_trim_view, false);
        actionBtns.get(1).setSelected(true);
      } else {
        actionBtns.get(2).setSelected(true);
      }

      progressBar.setVisibility(View.INVISIBLE);
      progressPadding.setVisibility(View.INVISIBLE);
    }

    bgmTitle.setVisibility(View.GONE);

    if (videoInfo.getMode().isProfileMode()) {
      nextBtn.setText(R.string.text_next);
    }
    // Sizes are only known after the first layout, so the listener removes itself on its first
    // call. If the area is relatively shorter than the video, the height limits it: e.g. 1080x1200
    // area, 20 px bar, 1080x1920 video gives width 663, side margins 208 and height 1178.
    // Otherwise the width limits it: e.g. 1080x1500 area and 1920x1080 video gives height 607 and
    // top margin 873, which is over the 69 dp header (207 px at density 3) and becomes 207 + (873
    // - 207) / 2 = 540.
    videoSizeHelper.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override public void onGlobalLayout() {
            videoSizeHelper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            if ((float) videoSizeHelper.getHeight() / videoSizeHelper.getWidth()
                < (float) videoInfo.getVideoHeight() / videoInfo.getVideoWidth()) {
              int videoContainerWidth = (int) ((videoSizeHelper.getHeight() - progressBar.getHeight())
                  * ((float) videoInfo.getVideoWidth() / videoInfo.getVideoHeight()));
              ((ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams()).leftMargin =
                  (videoSizeHelper.getWidth() - videoContainerWidth) / 2;
              ((ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams()).rightMargin =
                  (videoSizeHelper.getWidth() - videoContainerWidth) / 2;
              videoContainer.getLayoutParams().height = (int) (videoContainerWidth
                  * ((float) videoInfo.getVideoHeight() / videoInfo.getVideoWidth()));
              videoContainer.requestLayout();
            } else {
              videoContainer.getLayoutParams().height = (int) (videoSizeHelper.getWidth()
                  * ((float) videoInfo.getVideoHeight() / videoInfo.getVideoWidth()));
              ((ViewGroup.MarginLayoutParams) videoSizeHelper.getLayoutParams()).topMargin =
                  videoSizeHelper.getHeight() - videoContainer.getLayoutParams().height
                      - progressBar.getHeight();
              int headerHeight = ViewUtils.dipToPixel(getContext(), 69);
              if (((ViewGroup.MarginLayoutParams) videoSizeHelper.getLayoutParams()).topMargin
                  > headerHeight) {
                ((ViewGroup.MarginLayoutParams) videoSizeHelper.getLayoutParams()).topMargin =
                    headerHeight + (((ViewGroup.MarginLayoutParams) videoSizeHelper.getLayoutParams()).topMargin
                        - headerHeight) / 2;
              }
              videoSizeHelper.requestLayout();
              videoContainer.requestLayout();
            }
          }
        });

    // Dragging a clip pauses playback. Each position change applies the same move to the player
    // and the model (remove at from, insert at to), keeping both aligned with the strip, then
    // restarts playback.
    clipOrderView.setDividerDrawable(R.drawable.linearlayout_divider_8dp);
    clipOrderView.getContainer().setPadding(0, 0, 0, 0);
    clipOrderView.setListener(new IReorderableScrollView.ReorderableScrollViewListener() {
      @Override public void onDragStarted(IReorderableScrollView scrollView, int position) {
        player.pause();
      }

      @Override
      public void onPositionChanged(IReorderableScrollView scrollView, int from, int to) {
        player.moveVideoClip(from, to);
        VideoEditInfo.Clip clip = videoInfo.getClips().remove(from);
        videoInfo.getClips().add(to, clip);
        resetPlayPosition(true);
        sendVideoInfoChanged();
        actionlog(IulogConsts.Action.A_100);
      }

      @Override public void onDragStopped(IReorderableScrollView scrollView) {

      }
    });

    // Only the first clip is trimmed. Profile mode caps the trim at the configured profile
    // duration times 1000 and turns off 3x and 4x. It also turns off 2x when half the first clip
    // is under one second, e.g. a 1.5 s clip gives 0.75 s. Trim mode caps the trim at the
    // configured selection length times 1000.
    if (isTrimmableMode()) {
      if (videoInfo.getMode().isProfileMode()) {
        int trimDuration = AppConfigPreference.getInstance().getProfileDuration() * 1000;
        trimView.setMaxTrimDuration(trimDuration);
        List<VideoEditInfo.Clip> clips = videoInfo.getClips();
        if (clips != null && clips.size() != 0) {
          long durationPerTimelapse = clips.get(0).durationUS / 2;
          if (durationPerTimelapse < VIDEO_DURATION_MIN_VALUE * 1000000L) {
            timelapseBtns.get(1).setEnabled(false);
          }
        }
        timelapseBtns.get(2).setEnabled(false);
        timelapseBtns.get(3).setEnabled(false);

        trimDesc.setText(Phrase.from(getContext(), R.string.desc_for_profile_video_trim)
            .put("sec", AppConfigPreference.getInstance().getProfileDuration())
            .format());
      } else {
        int maxDuration = AppConfigPreference.getInstance().getClientVideoSelectLength() * 1000;
        trimView.setMaxTrimDuration(maxDuration);
      }

      trimView.setVideo(videoInfo.getClips().get(0).videoPath);
      // While a handle moves, playback seeks to it so its frame shows. Moving the left handle also
      // moves the bgm start. When the drag ends, the section is stored in videoInfo and playback
      // resumes from the left handle.
      trimView.setListener(new MediaTrimView.MediaTrimViewListener() {
        @Override public void onTrimAreaChangeStart(MediaTrimView trimView) {
          player.pause();
        }

        @Override public void onTrimAreaChanged(MediaTrimView trimView, long leftTimeUS,
            long rightTimeUs, MediaTrimView.ChangeType type) {
          if (type == MediaTrimView.ChangeType.LEFT) {
            player.seek(leftTimeUS);
            player.setBGMStartTime(leftTimeUS);
          } else if (type == MediaTrimView.ChangeType.RIGHT) {
            player.seek(rightTimeUs);
          } else {
            player.seek(leftTimeUS);
          }
        }

        @Override public void onTrimAreaChangeEnd(MediaTrimView view,
            MediaTrimView.ChangeType type) {
          videoInfo.setTrimSection(trimView.getLeftTimePostionUS(),
              trimView.getRightTimePositionUS());
          player.seek(trimView.getLeftTimePostionUS());
          player.play();
          actionlog(IulogConsts.Action.A_110);
        }
      });
    }

    // Left swipe moves to the next filter and right swipe to the previous, wrapping at both ends:
    // index size - 1 goes to 0, and 0 goes to size - 1. A single tap toggles play and pause.
    gestureDetector = new GestureDetectorCompat(getContext(), new SwipeGestureDetectorListener(getContext()) {
      @Override public void onLeftSwipe() {
        ++currentFilterIndex;
        if (currentFilterIndex >= filters.size()) {
          currentFilterIndex = 0;
        }
        videoInfo.setFilterId(filters.get(currentFilterIndex).getVideoId());
        filterChanged(true);
        ++selectFilterCountWithSwipe;
      }

      @Override public void onRightSwipe() {
        --currentFilterIndex;
        if (currentFilterIndex < 0) {
          currentFilterIndex = filters.size() - 1;
        }
        videoInfo.setFilterId(filters.get(currentFilterIndex).getVideoId());
        filterChanged(true);
        ++selectFilterCountWithSwipe;
      }

      @Override public void onDownSwipe() {

      }

      @Override public void onUpSwipe() {

      }

      @Override public boolean onSingleTapUp(MotionEvent e) {
        if (player != null) {
          if (player.isPlaying()) {
            player.pause();
          } else {
            player.play();
          }
        }
        return true;
      }
    });
    // Returning true consumes the whole touch sequence, so the gesture detector receives the move
    // and up events it needs to detect swipes.
    videoContainer.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
      }
    });
    // Only the alpha is changed here; the button's enabled state is left to enableEditFunction.
    if (!isFreeMode()) {
      actionBtns.get(2).setAlpha(0.5f);
    }
    // These read videoInfo, filters and bgmList, all set before initView runs.
    initClipView();
    initFilterView();
    initBGMView();

  }

  /**
   * True for free, trim and profile modes alike. Only other modes count as not free; they block
   * timelapse and skip the length check in onNextClick.
   */
  private boolean isFreeMode() {
    return videoInfo.getMode().isFreeMode() || videoInfo.getMode().isTrimMode()
        || videoInfo.getMode().isProfileMode();
  }

  /**
   * Trim and profile modes are the ones with a trim view, where rewinding seeks to the left handle
   * instead of selecting clip 0.
   */
  private boolean isTrimmableMode() {
    VideoEditInfo.Mode mode = videoInfo.getMode();
    return mode.isTrimMode() || mode.isProfileMode();
  }

  private void notifyBack() {
    if (listener != null) {
      listener.onBack();
    }
  }

  /**
   * Pauses first, then rewinds to clip 0 or to the left trim handle, and highlights the first tile
   * without scrolling. Every caller here passes true, so playback always restarts.
   */
  private void resetPlayPosition(boolean isPlay) {
    player.pause();
    if (!isTrimmableMode()) {
      player.selectClip(0);
    } else {
      player.seek(trimView.getLeftTimePostionUS());
    }
    setSelectClip(0, false);
    if (isPlay) {
      player.play();
    }
  }

  private void sendVideoInfoChanged() {
    if (listener != null) {
      listener.onVideoInfoChanged();
    }
  }

  /**
   * Mute and original audio share one icon; any bgm asset uses the other.
   */
  private void setBgmIcon() {
    if (currentBgmIndex == 0) {
      bgmTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_ico_bgm_2, 0, 0, 0);
    } else if (currentBgmIndex == 1) {
      bgmTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_ico_bgm_2, 0, 0, 0);
    } else {
      bgmTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_ico_bgm, 0, 0, 0);
    }
  }

  /**
   * Filter id "0" hides the intensity control; any other id shows it.
   */
  private void setFilterIntensityVisibility(String filterId) {
    if ("0".equals(filterId) || StringUtils.isEmpty(filterId)) {
      filterIntensitySeekBar.setVisibility(View.GONE);
    } else {
      filterIntensitySeekBar.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Inverse of getConvertedIntensity: 0.7 gives 70 - 30 = 40. ProgressBar clamps values outside
   * its range, so intensities under 0.3 show as progress 0.
   */
  private void setIntensitySeekBarProgress(float value) {
    filterIntensitySeekBar.setProgress((int) (value * 100) - FILTER_INTENSITY_MIN_VALUE);
  }

  /**
   * An index outside the strip is ignored. Otherwise every tile is cleared, exactly one is
   * selected and its index recorded, and the strip scrolls only when asked.
   */
  private void setSelectClip(int index, boolean scrollToSelectedView) {
    int n = clipOrderView.getViewItemCount();
    if (index >= n || index < 0) {
      return;
    }

    for (int i = 0; i < n; ++i) {
      clipOrderView.getViewItem(i).setSelected(false);
    }

    if (clipOrderView.getViewItemCount() != 0) {
      clipOrderView.getViewItem(index).setSelected(true);
    }
    currentSelectClipIndex = index;

    if (scrollToSelectedView) {
      clipOrderView.scrollToPosition(index);
    }
  }

  private void showActionView(int viewId) {
    actionContentView.showContent(viewId, true);
  }

  /**
   * Posted only when encoding finishes while the activity is stopped. Tapping it opens the app's
   * launch intent and auto-cancel removes it. The color is set on API 21 and later, and the
   * channel id on API 26 and later, where a channel is required.
   */
  private void showCompleteNotification() {
    PendingIntent intent = PendingIntent.getActivity(getContext(), 0,
        PushManager.getLaunchIntent(getContext(), getContext().getPackageName()), 0);

    Notification.Builder builder = new Notification.Builder(getContext()).setSmallIcon(R.drawable.icon_s)
        .setContentTitle(getContext().getString(R.string.app_title))
        .setContentText(getContext().getString(R.string.video_editor_encoding_complete_msg))
        .setTicker(getContext().getString(R.string.video_editor_encoding_complete_msg))
        .setWhen(System.currentTimeMillis())
        .setDefaults(Notification.DEFAULT_ALL)
        .setContentIntent(intent)
        .setAutoCancel(true);
    if (Build.VERSION.SDK_INT >= 21) {
      builder.setColor(getContext().getResources().getColor(R.color.kakao_yellow));
    }
    if (Build.VERSION.SDK_INT >= 26) {
      builder.setChannelId(getContext().getString(R.string.notification_normal_channel_id));
    }

    NotificationManager m = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    m.notify(VIDEO_ENCODING_COMPLETE_NOTI_ID, builder.build());
  }

  /**
   * Both branches format the same string with the one-second minimum and show it as a centered
   * toast.
   */
  private void showTooShortVideoMessage() {
    if (videoInfo.getMode().isProfileMode()) {
      String profileVideoTooShort = Phrase.from(getContext(), R.string.video_editor_too_short_video)
          .put("second", VIDEO_DURATION_MIN_VALUE)
          .format()
          .toString();
      toastHelper.setCenter().showToast(profileVideoTooShort);
    } else {
      String videoTooShort = Phrase.from(getContext(), R.string.video_editor_too_short_video)
          .put("second", VIDEO_DURATION_MIN_VALUE)
          .format()
          .toString();
      toastHelper.setCenter().showToast(videoTooShort);
    }
  }

  /**
   * Milliseconds, matching the progress values set in onProgress.
   */
  private void updateVideoDuration() {
    progressBar.setMax(player.getTotalPlayTimeUS() / 1000);
  }

  /**
   * Toggles only the filter, timelapse and bgm buttons (indices 2 to 4), enabled at full alpha or
   * disabled at half alpha. The clips and trim buttons are left as they are.
   */
  @Override public void enableEditFunction(boolean enable) {
    if (enable) {
      actionBtns.get(2).setEnabled(true);
      actionBtns.get(3).setEnabled(true);
      actionBtns.get(4).setEnabled(true);
      actionBtns.get(2).setAlpha(1.0f);
      actionBtns.get(3).setAlpha(1.0f);
      actionBtns.get(4).setAlpha(1.0f);
    } else {
      actionBtns.get(2).setEnabled(false);
      actionBtns.get(3).setEnabled(false);
      actionBtns.get(4).setEnabled(false);
      actionBtns.get(2).setAlpha(0.5f);
      actionBtns.get(3).setAlpha(0.5f);
      actionBtns.get(4).setAlpha(0.5f);
    }
  }

  /**
   * Null until initFilterView has created the adapter.
   */
  @Override public String getCurrentFilterName() {
    return filterAdapter == null ? null : filterAdapter.getCurrentFilterName(currentFilterIndex);
  }

  /**
   * May be null when the outro view was never measured.
   */
  @Override public Bitmap getOutroImage() {
    return outroBitmap;
  }

  @Override public VideoEditInfo getVideoEditInfo() {
    return videoInfo;
  }

  /**
   * An OK result with a selection returns it under MEDIA_SELECTION with RESULT_OK, and posts the
   * completion notification if the screen is in the background. Any other combination returns
   * RESULT_CANCELED, with the edit info attached under "extra_video" when it is non-null. The
   * activity is finished in both cases.
   */
  @Override public void navigateToBack(Result result, VideoEditInfo videoEditInfo,
      MediaSelectionInfo selectionInfo) {
    Intent intent = new Intent();
    if (result == Result.OK && selectionInfo != null) {
      intent.putExtra(MediaPickerActivity.MEDIA_SELECTION, selectionInfo);
      getActivity().setResult(Activity.RESULT_OK, intent);
      if (activityIsOnBackground) {
        showCompleteNotification();
      }
    } else {
      if (videoEditInfo != null) {
        intent.putExtra("extra_video", videoEditInfo);
      }
      getActivity().setResult(Activity.RESULT_CANCELED, intent);
    }
    getActivity().finish();
  }

  /**
   * The result comes back to the activity under THUMBNAIL_SELECTOR_REQUEST_CODE.
   */
  @Override public void navigateToThumbnailSelector(VideoEditInfo videoEditInfo) {
    Intent intent = MediaThumbnailSelectorActivity.getIntent(getContext(), new ProfileMediaEditModel(videoEditInfo));
    getActivity().startActivityForResult(intent, VideoClipEditorActivity.THUMBNAIL_SELECTOR_REQUEST_CODE);
  }

  /**
   * Ignores a tap on the already selected button. Timelapse is refused with a toast outside free,
   * trim and profile modes. Otherwise the tapped button becomes the only selected one, its panel
   * is shown, and the menuAction entry at its index is logged.
   */
  @OnClick(value = { R.id.iv_btn_clips, R.id.iv_btn_timelapse, R.id.iv_btn_filter, R.id.iv_btn_trim, R.id.iv_btn_bgm })
  void onActionClick(View view) {
    if (view.isSelected()) {
      return;
    }

    if (view.getId() == R.id.iv_btn_timelapse && !isFreeMode()) {
      toastHelper.setCenter().showToast(R.string.video_editor_timelapse_not_available_on_movie_mode);
      return;
    }

    for (View btn : actionBtns) {
      if (btn.getId() == view.getId()) {
        continue;
      }
      btn.setSelected(false);
    }

    view.setSelected(true);
    switch (view.getId()) {
      case R.id.iv_btn_clips:
        showActionView(R.id.fl_clips_view);
        break;
      case R.id.iv_btn_timelapse:
        showActionView(R.id.fl_timelapse_view);
        break;
      case R.id.iv_btn_filter:
        showActionView(R.id.ll_filter_view);
        break;
      case R.id.iv_btn_trim:
        showActionView(R.id.fl_trim_view);
        break;
      case R.id.iv_btn_bgm:
        showActionView(R.id.fl_bgm_view);
        break;
    }

    if (actionBtns.contains(view)) {
      int index = actionBtns.indexOf(view);
      if (menuAction.length > index) {
        actionlog(menuAction[index]);
      }
    }
  }

  /**
   * The bgm clip is removed before the player is released.
   */
  @Override public void onActivityDestroy() {
    if (player != null) {
      player.removeAudioClip(0);
      player.release();
    }
    super.onActivityDestroy();
  }

  /**
   * Skipped while pauseVideo() is in effect, so backgrounding does not interfere with the encoding
   * pause.
   */
  @Override public void onActivityPause() {
    super.onActivityPause();
    if (!pauseVideo && player != null) {
      player.onPause();
    }
  }

  /**
   * Skipped while pauseVideo() is in effect, so returning to the screen does not restart playback
   * during encoding.
   */
  @Override public void onActivityResume() {
    super.onActivityResume();
    if (!pauseVideo && player != null) {
      player.onResume();
    }
  }

  @Override public void onActivityStart() {
    activityIsOnBackground = false;
    super.onActivityStart();
  }

  @Override public void onActivityStop() {
    activityIsOnBackground = true;
    super.onActivityStop();
  }

  @OnClick(R.id.iv_btn_back)
  void onBackClick() {
    notifyBack();
  }

  /**
   * The hardware back key takes the same path as the back button.
   */
  public void onBackPressed() {
    onBackClick();
  }

  /**
   * Opens the bgm panel like the bgm action button, but without logging a menu action.
   */
  @OnClick(R.id.tv_bgm)
  void onBgmClick() {
    if (actionBtns.get(4).isSelected()) {
      return;
    }

    for (View btn : actionBtns) {
      if (btn.getId() == R.id.iv_btn_bgm) {
        btn.setSelected(true);
      } else {
        btn.setSelected(false);
      }
    }
    showActionView(R.id.fl_bgm_view);
  }

  /**
   * Ignored while the activity is finishing. In free, trim and profile modes, it refuses to
   * continue when less than one second would play, e.g. 3 s at 4x gives 750,000 µs. Other modes go
   * straight to onNext.
   */
  @OnClick(R.id.bt_next)
  void onNextClick() {
    if (getActivity().isFinishing()) {
      return;
    }
    actionlog(IulogConsts.Action.A_115);
    if (selectFilterCountWithSwipe > 0) {
      actionlog(IulogConsts.Action.A_428,
          ScreenLogger.MetaBuilder.create().add("swipecount", "" + selectFilterCountWithSwipe).build());
    }

    if (isFreeMode()) {
      if (videoInfo.getMode().isProfileMode()) {
        if (player.getTotalPlayTimeUS() / videoInfo.getTimelapse() < VIDEO_DURATION_MIN_VALUE * 1000000L) {
          showTooShortVideoMessage();
          return;
        }
      } else {
        if (player.getTotalPlayTimeUS() / videoInfo.getTimelapse() < VIDEO_DURATION_MIN_VALUE * 1000000L) {
          showTooShortVideoMessage();
          return;
        }
      }
      if (listener != null) {
        listener.onNext();
      }
    } else {
      if (listener != null) {
        listener.onNext();
      }
    }
  }

  @Override public void onFilterOrderChanged() {

  }

  /**
   * Called by the filter adapter. filterId must be a decimal integer string for parseInt. It
   * passes false because the list already shows this selection.
   */
  @Override
  public void onSelectedFilter(int position, String filterId, float intensity) {
    currentFilterIndex = position;
    videoInfo.setFilterId(Integer.parseInt(filterId));
    videoInfo.setFilterIntensity(intensity);
    filterChanged(false);

    actionlog(IulogConsts.Action.A_117,
        ScreenLogger.MetaBuilder.create().add("filter", getCurrentFilterName()).build());
  }

  @Override public void onSelectedFilterSetting() {
    actionlog(IulogConsts.Action.A_426);
  }

  /**
   * The speed is the button's position + 1. changeTimelapse may refuse it, so the toast is shown
   * only when the speed really moved away from 1x, by comparing after the call.
   */
  @OnClick(value = { R.id.tv_btn_1x, R.id.tv_btn_2x, R.id.tv_btn_3x, R.id.tv_btn_4x })
  void onTimelapseClick(View view) {
    if (view.isSelected()) {
      return;
    }

    int oldTimelapse = videoInfo.getTimelapse();
    changeTimelapse(timelapseBtns.indexOf(view) + 1);
    if (oldTimelapse == 1 && videoInfo.getTimelapse() != 1) {
      toastHelper.setCenter().showToast(R.string.video_editor_mute_on_timelapse);
    }
    sendVideoInfoChanged();

    if (timelapseAction.length > videoInfo.getTimelapse() - 1) {
      actionlog(timelapseAction[videoInfo.getTimelapse() - 1]);
    }
  }

  /**
   * Sets the flag so lifecycle callbacks leave the player paused until resumeVideo.
   */
  @Override public void pauseVideo() {
    player.onPause();
    pauseVideo = true;
  }

  @Override public void resumeVideo() {
    player.onResume();
    pauseVideo = false;
  }

  @Override public void sendClientLog() {
    if (videoInfo.getMode().isProfileMode()) {
      if (!videoInfo.getAudioName().equals("mute")) {
        videoInfo.getAudioName().equals("origin");
      }
      videoInfo.getTimelapse();
    } else {
      if (!videoInfo.getAudioName().equals("mute")) {
        videoInfo.getAudioName().equals("origin");
      }
      videoInfo.getTimelapse();
    }
  }

  /**
   * A null argument is stored and nothing else happens. Otherwise trim and profile modes start
   * with a section from 0 to the configured length, capped at the first clip's length. For
   * example, a 60 s limit on a 45 s clip gives 0 to 45,000,000 µs. Then the bgm list is chosen and
   * the three init steps run.
   */
  @Override public void setVideoInfo(VideoEditInfo videoInfo) {
    this.videoInfo = videoInfo;

    if (videoInfo == null) {
      return;
    }

    if (isTrimmableMode()) {
      long trimEndTimeUS = 0;
      if (videoInfo.getMode().isTrimMode()) {
        // The configured selection length is in seconds and is turned into microseconds here.
        trimEndTimeUS = AppConfigPreference.getInstance().getClientVideoSelectLength() * 1000000L;
        if (trimEndTimeUS >= videoInfo.getClips().get(0).durationUS) {
          trimEndTimeUS = videoInfo.getClips().get(0).durationUS;
        }
      } else if (videoInfo.getMode().isProfileMode()) {
        // Same cap as trim mode, but using the profile duration in seconds converted to
        // microseconds.
        if (AppConfigPreference.getInstance().getProfileDuration() * 1000L * 1000L
            < videoInfo.getClips().get(0).durationUS) {
          trimEndTimeUS = AppConfigPreference.getInstance().getProfileDuration() * 1000L * 1000L;
        } else {
          trimEndTimeUS = videoInfo.getClips().get(0).durationUS;
        }
      }
      videoInfo.setTrimSection(0, trimEndTimeUS);
    }

    if (videoInfo.getMode().isProfileMode()) {
      bgmList = VideoConstants.BGM_LIST_FOR_PROFILE;
    } else {
      bgmList = VideoConstants.BGM_LIST_FOR_MOVIE;
    }

    initData();
    initView();
    initPlayer();
  }

  /**
   * A null listener is accepted by notifyBack, sendVideoInfoChanged and onNextClick, which then
   * skip their call.
   */
  public void setViewListener(VideoClipEditorViewListener listener) {
    this.listener = listener;
  }

  /**
   * Shows a long, centered toast naming the filter, and nothing when the title lookup is empty or
   * null.
   */
  @Override public void showNewFilterToast(int filterId) {
    String filterTitle = VideoFilterUtil.getFilterTitle(filterId);
    if (!TextUtils.isEmpty(filterTitle)) {
      CharSequence msg = Phrase.from(getContext(), R.string.toast_add_new_filter)
          .put("filter_name", filterTitle)
          .format();
      ToastHelper toastHelper = new ToastHelper(getActivity());
      toastHelper.setCenter().setDuration(Toast.LENGTH_LONG).showToast(msg.toString());
    }
  }

  /**
   * Shows the waiting dialog with its window flagged fullscreen.
   */
  @Override public void showWaitingDialog() {
    dialog.showWaitingDialog().getWindow()
        .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  @Override public void hideWaitingDialog() {
    dialog.dismissWaitingDialog();
  }

  /**
   * Opens at most one encoding dialog at a time. It pauses the preview and passes the outro image
   * only outside trim and profile modes. Each callback resumes the preview, reports to the
   * listener and clears encodingFragment so encoding can start again. The bgm title is hidden
   * while encoding and shown again on cancel or error.
   */
  @Override public void startEncoding() {
    if (encodingFragment == null) {
      pauseVideo();
      Bitmap image = isTrimmableMode() ? null : getOutroImage();
      encodingFragment = VideoEncodingDialogFragment.newInstance(videoInfo, image);
      encodingFragment.setListener(new VideoEncodingDialogFragment.VideoEncodingDialogListener() {
        @Override
        public void onComplete(VideoEncodingDialogFragment dialog, int durationPerClipUS, int timelapse, Uri videoFile,
            String audioName, long startTime) {
          resumeVideo();
          listener.onEncodingComplete(videoFile, audioName, startTime);
          encodingFragment = null;
        }

        @Override
        public void onComplete(VideoEncodingDialogFragment dialog, int durationPerClipUS, int timelapse,
            String videoFile, String audioName, long startTime) {
          resumeVideo();
          listener.onEncodingComplete(videoFile, audioName, startTime);
          encodingFragment = null;
        }

        @Override public void onCancel(VideoEncodingDialogFragment dialog) {
          resumeVideo();
          listener.onCancel();
          encodingFragment = null;
          bgmTitle.setVisibility(View.VISIBLE);
        }

        @Override public void onError(VideoEncodingDialogFragment dialog) {
          resumeVideo();
          listener.onEncodingError();
          encodingFragment = null;
          bgmTitle.setVisibility(View.VISIBLE);
        }
      });
      bgmTitle.setVisibility(View.GONE);
      encodingFragment.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), "encoding");
    }
  }

  /**
   * Maps seek bar progress to intensity percent: 0 becomes 30 and 40 becomes 70.
   */
  private int getConvertedIntensity(int value) {
    return value + FILTER_INTENSITY_MIN_VALUE;
  }

  /**
   * bind marks the row as selected when its position equals currentBgmIndex, and shows the cover
   * on every row except position 0. Selecting a row makes its position the current bgm, applies
   * it, notifies the listener and logs the stored audio name.
   */
  private class BgmViewHolder extends SingleSelectRecyclerViewAdapter.ViewHolder {
    private VideoBgmItemView view;

    public BgmViewHolder(VideoBgmItemView view) {
      super(view);
      this.view = view;
    }

    public void bind(VideoConstants.Bgm bgm, int position) {
      view.bind(bgm, currentBgmIndex == position);
      if (position == 0) {
        view.hideCover(true);
      } else {
        view.hideCover(false);
      }
    }

    @Override protected void onSelected() {
      currentBgmIndex = getAdapterPosition();
      applyCurrentBgm();
      sendVideoInfoChanged();
      actionlog(IulogConsts.Action.A_92,
          ScreenLogger.MetaBuilder.create().add("bgm", videoInfo.getAudioName()).build());
    }

    @Override protected void onUnselected() {

    }
  }

  /**
   * One row per bgmList entry. onBindViewHolder can cast safely because
   * onCreateSingleSelectViewHolder only ever creates BgmViewHolder.
   */
  private class BgmListAdapter extends SingleSelectRecyclerViewAdapter {

    @Override
    public ViewHolder onCreateSingleSelectViewHolder(ViewGroup parent, int viewType) {
      VideoBgmItemView view = new VideoBgmItemView(getContext());
      return new BgmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      BgmViewHolder viewHolder = (BgmViewHolder) holder;
      viewHolder.bind(bgmList[position], position);
    }

    @Override
    public int getItemCount() {
      return bgmList.length;
    }
  }

  /**
   * Runs on IOTaskQueue and decodes one frame per clip URI. The retriever is released on both the
   * failure and the success path. It stops early once the activity is finishing, and skips a clip
   * whose source cannot be opened.
   */
  private class ThumbnailLoader implements Runnable {

    List<Uri> clips;

    ThumbnailLoader(List<Uri> clips) {
      this.clips = clips;
    }

    @Override public void run() {
      int count = clips.size();
      for (int i = 0; i < count; ++i) {
        if (VideoClipEditorLayout.this.getActivity().isFinishing()) {
          return;
        }
        final int index = i;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
          retriever.setDataSource(getContext(), clips.get(i));
        } catch (Exception e) {
          e.printStackTrace();
          try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }
          continue;
        }
        final Bitmap thumbnail = retriever.getFrameAtTime();
        try { retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }

        VideoClipEditorLayout.this.getActivity().runOnUiThread(new Runnable() {
          @Override public void run() {
            // Clips can be deleted while decoding runs, so the index is checked against the
            // current tile count before use.
            if (clipOrderView.getViewItemCount() > index) {
              View v = clipOrderView.getViewItem(index);

              // The original-audio entry of the bgm list shows the first clip's frame.
              if (index == 0) {
                bgmList[1].img = thumbnail;
                bgmAdapter.notifyDataSetChanged();
              }

              // The strip may also hold the add tile, so only thumbnail views receive the image.
              if (v instanceof VideoClipThumbnailView) {
                ((VideoClipThumbnailView) v).setImage(thumbnail);
              }
            }
          }
        });
      }
    }
  }
}
