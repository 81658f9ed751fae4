/*
 * Holds shared constants for the video editor: intent extra keys, duration limits in microseconds,
 * layout and encoding numbers, the saved edit-info file name and two background music preset
 * lists. getEditFilePath builds its path at call time from the application's video maker temp
 * directory.
 */
package com.kakao.channel.media.video;

import android.graphics.Bitmap;

import com.kakao.base.application.ApplicationHelper;
import com.kakao.channel.R;

public class VideoConstants {

	public static final String EXTRA_EDIT_MODE = "extra_edit_mode";
	public static final String EXTRA_VIDEO_PATH = "extra_video_path";
	public static final String EXTRA_EDIT_INFO = "extra_video";
	public static final String EXTRA_RESULT_VIDEO = "extra_result_video";
	public static final String EXTRA_VIDEO_FILE = "extra_video_file";
	public static final String EXTRA_VIDEO_URI = "extra_video_uri";

    /**
     * The leading slash lets getEditFilePath append this name directly to the directory string
     * without adding a separator.
     */
    public static final String EDIT_INFO_FILE_NAME = "/editinfo";

    // 최소 클립 duration : 1초
    public static final long MIN_CLIP_DURATION_US = 1 * 1000 * 1000;
    // 최소 비디오 길이 : 1초
    public static final long MIN_VIDEO_DURATION_US = 1 * 1000 * 1000;
    // 최대 비디오 길이 : 30초
    public static final long MAX_VIDEO_DURATION_US = 30 * 1000 * 1000;
    // 생성 하기 위한 최소 비디오 길이 : 2.5초
    public static final long MIN_CREATE_VIDEO_DURATION_US = (long) (2.5 * 1000 * 1000);

    // 프로필 움직이는 사진 최소 길이 : 1초
    public static final long MIN_PROFILE_VIDEO_DURATION_US = 1 * 1000 * 1000;

    public static final float OUTRO_IMAGE_HEIGHT_RATE = 0.32f;

    public static final int BIT_PER_PIXEL = 8;

    public static final String getEditFilePath() {
        return ApplicationHelper.getInstance().getExternalStorageVideoMakerTempDir().toString() + EDIT_INFO_FILE_NAME;
    }

    /**
     * Profile presets offer only mute and the original track. Both lists give the origin entry an
     * imageId of 0.
     */
    public static final Bgm[] BGM_LIST_FOR_PROFILE = {
            new Bgm(R.drawable.video_ico_bgm_mute, "mute", "mute", R.string.video_bgm_mute),
            new Bgm(0, "origin", "origin", R.string.video_bgm_origin),
    };

    /**
     * The constructor order is image, short file, full file, title, so each "_15" name goes into
     * audioFileShort and the plain name into audioFile.
     */
    public static final Bgm[] BGM_LIST_FOR_MOVIE = {
            new Bgm(R.drawable.btn_video_ico_bgm_mute_selector, "mute", "mute", R.string.video_bgm_mute),
            new Bgm(0, "origin", "origin", R.string.video_bgm_origin),
            new Bgm(R.drawable.video_ico_bgm_01, "bgm_picnic_15.m4a", "bgm_picnic.m4a", R.string.video_bgm_picnic),
            new Bgm(R.drawable.video_ico_bgm_02, "bgm_takeawalk_15.m4a", "bgm_takeawalk.m4a", R.string.video_bgm_takeawalk),
            new Bgm(R.drawable.video_ico_bgm_03, "bgm_candypop_15.m4a", "bgm_candypop.m4a", R.string.video_bgm_candypop),
            new Bgm(R.drawable.video_ico_bgm_04, "bgm_rooftop_15.m4a", "bgm_rooftop.m4a", R.string.video_bgm_rooftop),
            new Bgm(R.drawable.video_ico_bgm_05, "bgm_propose_15.m4a", "bgm_propose.m4a", R.string.video_bgm_propose),
            new Bgm(R.drawable.video_ico_bgm_06, "bgm_highlight_15.m4a", "bgm_highlight.m4a", R.string.video_bgm_highlight)
    };

	public static class Bgm {
            public String audioFile;
            public String audioFileShort;
            public int imageId;
            public int title;
            /**
             * The constructor does not set this field, so it stays null until assigned elsewhere.
             */
            public Bitmap img;

            public Bgm(int imageId, String audioFileShort, String audioFile, int title) {
                    this.imageId = imageId;
                    this.audioFile = audioFile;
                    this.audioFileShort = audioFileShort;
                    this.title = title;
            }
        }
}
