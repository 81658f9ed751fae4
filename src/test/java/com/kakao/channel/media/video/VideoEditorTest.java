package com.kakao.channel.media.video;

import static com.kakao.channel.media.picker.MediaPickerTest.TO_THE_WRITE_SCREEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.media.MediaFormat;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.googlecode.mp4parser.MemoryDataSourceImpl;
import com.kakao.channel.HomeActivity;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.VideoMedia;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.channel.media.MediaTargetType;
import com.kakao.channel.media.picker.MediaPickerActivity;
import com.kakao.channel.posting.WriteArticleActivity;
import com.kakao.channel.posting.model.VideoEditInfo;
import com.kakao.channel.ui.widget.MediaThumbnailIndicatorView;
import com.kakao.channel.ui.widget.ProfileFocusAreaView;
import com.kakao.story.video.VideoMaker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Video in the second account's channel (12): the clip editor from the write screen's gallery
 * picker, the trimmed video posted through the video host and the full encode's parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorTest extends WithStubServer {
    /** 3 s of colour bars (96x64) with a tone. */
    private static final String BARS = "bars-3s.mp4";
    /** 310 s of teal (32x32), longer than the 300 s a post's video may last. */
    private static final String TEAL = "teal-310s.mp4";
    /** 2 s of a tone in an MP4 with no video track. */
    private static final String TONE = "tone-only.mp4";

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /** The test video of that name put in the phone's gallery. */
    private void gallery(Device device, String name) throws Throwable {
        File file = folder.newFile(name);
        try (InputStream in = getClass().getResourceAsStream("/video/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        file.setLastModified(1700000000000L + 60000L * folder.getRoot().list().length); // taken one after another
        device.play("gallery:" + file.getPath());
    }

    /** The test video of that name put in the phone's gallery, the write screen's picker opened and the video picked. */
    private VideoClipEditorActivity editor(Device device, String name) throws Throwable {
        gallery(device, name);
        device.play(TO_THE_WRITE_SCREEN);
        device.play("tap:btn_ch_write_addmovie", "row:gv_images:0");
        untilTheClipsLoad();
        return (VideoClipEditorActivity) device.foreground();
    }

    /**
     * As a user does, the wait until the video editor's waiting dialog goes: its clips load on the app's IO queue, which
     * then sleeps a while, and a step doesn't wait for a sleeping thread.
     */
    public static void untilTheClipsLoad() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static VideoEditInfo editInfo(Activity editor) {
        return ((VideoClipEditorLayout) ReflectionHelpers.getField(editor, "layout")).getVideoEditInfo();
    }

    private static long durationMillis(byte[] mp4) throws Exception {
        try (IsoFile file = new IsoFile(new MemoryDataSourceImpl(mp4))) {
            MovieHeaderBox header = file.getMovieBox().getMovieHeaderBox();
            return header.getDuration() * 1000 / header.getTimescale();
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    /** The image views in the view that show a picture. */
    private static int pictures(View view) {
        int count = view instanceof ImageView && ((ImageView) view).getDrawable() != null ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += pictures(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    @Test
    public void theClipEditorTakesTheVideosLengthAndSizeAndTheChosenMusicSpeedAndFilter() throws Throwable {
        Device device = new Device();
        Activity editor = editor(device, BARS);

        VideoEditInfo info = editInfo(editor);
        long duration = info.getClips().get(0).durationUS;
        assertTrue("" + duration, duration >= 3000000 && duration < 3200000);
        assertEquals(VideoEditInfo.Mode.MODE_TRIM, info.getMode());
        assertEquals(96 / 64.0, info.getVideoWidth() / (double) info.getVideoHeight(), 0.1); // the output size keeps the shape, rounded
        assertEquals(0, info.getStartTrimSection());
        assertEquals(duration, info.getEndTrimSection());
        device.play("row:rv_filter_list:1", "tap:iv_btn_trim"); // the filter strip shows first
        assertTrue(pictures(editor.findViewById(R.id.rv_thumbnail_view)) > 0); // frames of the video

        device.play("tap:iv_btn_bgm", "row:rv_bgm_list:2", "tap:iv_btn_timelapse", "tap:tv_btn_2x");
        assertEquals("Picnic", ((TextView) editor.findViewById(R.id.tv_bgm)).getText().toString());
        assertEquals("bgm_picnic_15.m4a", info.getAudioName()); // the short track: 3 s plays 1.5 s at 2x
        assertEquals(2, info.getTimelapse());
        assertTrue(info.getFilterId() != 0);
        device.play("tap:iv_btn_bgm", "row:rv_bgm_list:0");
        assertEquals("mute", info.getAudioName());

        // back to the video as it came: done hands it to the write screen uncut
        device.play("row:rv_bgm_list:1", "tap:iv_btn_timelapse", "tap:tv_btn_1x", "tap:iv_btn_filter", "row:rv_filter_list:0",
                "tap:bt_next");
        assertTrue(device.foreground() instanceof WriteArticleActivity);
        assertEquals("0:03", ((TextView) device.foreground().findViewById(R.id.tv_duration)).getText().toString());
    }

    @Test
    public void aTrimmedVideoIsCutUploadedPolledAndPostedAndTheFeedPlaysIt() throws Throwable {
        Device device = new Device();
        Activity editor = editor(device, TEAL);
        assertEquals(300000000L, editInfo(editor).getEndTrimSection()); // the longest a post's video may be
        device.play("tap:bt_next");
        assertEquals("5:00", ((TextView) device.foreground().findViewById(R.id.tv_duration)).getText().toString());

        StubServer.takeRequests();
        device.play("type:activity_title=Teal", "tap:tv_next");
        List<String> requests = new ArrayList<>();
        for (int i = 0; i < 10 && !requests.contains("POST channel-api.example/sp/profiles/12/activities 200"); i++) {
            device.play("wait"); // the app polls the video host's status every few seconds
            requests.addAll(StubServer.takeRequests());
        }
        int status = requests.indexOf("GET video-upload.example/status/vid1/ 200");
        assertTrue(requests.toString(), status > requests.indexOf("POST video-upload.example/up/5/ 200"));
        assertTrue(requests.toString(), requests.indexOf("POST channel-api.example/sp/profiles/12/activities 200") > status);
        ActivityModel post = Api.CHANNEL_SERVICE.getFeed(12, null, 10, null).execute().body().get(0);
        assertEquals("Teal", post.getActivityTitle());
        VideoMedia video = (VideoMedia) post.getMedia().get(0);
        try (InputStream in = new URL(video.getUrl()).openStream()) {
            assertEquals(300000, durationMillis(read(in)), 100); // cut at the trim's end, not re-encoded
        }
        assertEquals(32, video.getWidth());

        // the feed's preview plays on tap, full screen, after the mobile-data question; back returns to the feed
        device.play("tap:iv_play_btn");
        assertEquals("Always play without asking", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cb_play_always)).getText().toString());
        StubServer.takeRequests();
        device.play("dialog:Play");
        assertTrue(StubServer.takeRequests().contains("GET image-upload.example/dn/" + video.getUrl().replaceFirst(".*/", "") + " 200"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.sv_video_full));
        device.play("back");
        assertTrue(device.foreground() instanceof HomeActivity);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFullEncodeHandsTheEditorsChoicesToVideoMaker() throws Throwable {
        Device device = new Device();
        final Activity editor = editor(device, BARS);
        device.play("tap:iv_btn_bgm", "row:rv_bgm_list:3", "tap:iv_btn_timelapse", "tap:tv_btn_3x", "tap:iv_btn_filter",
                "row:rv_filter_list:2");
        final VideoEditInfo info = editInfo(editor);
        final List<Object> made = new ArrayList<>();
        // the phone's H.264 encoder: VideoMaker configures it when encoding starts
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1024, 1024,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(java.nio.ByteBuffer in, java.nio.ByteBuffer out) {
                        out.put(in);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, android.view.Surface surface, android.media.MediaCrypto crypto, int flags) {
                        VideoEncodingDialogFragment dialog = (VideoEncodingDialogFragment)
                                ((VideoClipEditorActivity) editor).getSupportFragmentManager().findFragmentByTag("encoding");
                        VideoMaker<?> maker = ReflectionHelpers.getField(dialog, "maker");
                        if (maker == null) {
                            return; // the capability probe before the encode
                        }
                        made.clear(); // the encode's own encoder is the last one configured
                        made.add(format);
                        made.add(maker.getSpeed());
                        made.add(maker.getVideoFilterID());
                        made.add(maker.getVideoFilterExtras().get("intensity"));
                        made.add(maker.getAudioClips().get(0));
                        made.add(maker.getTrimEndTimeUS());
                    }
                }));
        try {
            device.play("tap:bt_next");
        } catch (AssertionError e) { // the GL part can't run here: the codec gives no input surface to draw on
            assertEquals("null surface", e.getCause().getMessage());
        }

        assertEquals(made.toString(), 6, made.size());
        MediaFormat format = (MediaFormat) made.get(0);
        assertEquals(info.getVideoWidth(), format.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(info.getVideoHeight(), format.getInteger(MediaFormat.KEY_HEIGHT));
        assertEquals(info.getVideoWidth() * info.getVideoHeight() * 8, format.getInteger(MediaFormat.KEY_BIT_RATE));
        assertEquals(3f, (Float) made.get(1), 0);
        assertEquals(info.getFilterId(), made.get(2));
        assertEquals(String.valueOf(info.getFilterIntensity()), made.get(3));
        assertEquals(Uri.parse("file:///android_asset/bgm/" + info.getAudioName()), made.get(4));
        assertEquals(info.getClips().get(0).durationUS, made.get(5));
    }

    @Test
    public void aProfileVideoGoesFromTheEditorToItsThumbnailAndFocusAndOneWithoutPicturesIsRefused() throws Throwable {
        Device device = new Device();
        gallery(device, TONE);
        gallery(device, BARS);
        device.play(TO_THE_WRITE_SCREEN);
        // nothing in the app asks for a profile video (the profile's picker takes JPEG and PNG): the
        // picker is asked for one as the channel home asks for a profile image
        Activity from = device.foreground();
        Intent picker = MediaPickerActivity.getIntent(from, 1, MediaTargetType.PROFILE, true, MediaPickerActivity.MIME_TYPE_VIDEO);
        from.startActivityForResult(picker, 0);
        device.play("wait", "row:gv_images:1");
        assertEquals("This media type is not supported.", ShadowToast.getTextOfLatestToast());
        assertTrue(device.foreground() instanceof MediaPickerActivity);

        device.play("back"); // the picker takes no other tap until it is shown again
        from.startActivityForResult(picker, 0);
        device.play("wait", "row:gv_images:0");
        VideoEditInfo info = editInfo(device.foreground());
        assertEquals(VideoEditInfo.Mode.MODE_PROFILE, info.getMode());
        device.play("tap:bt_next", "wait");
        Activity selector = device.foreground();
        assertTrue(selector instanceof MediaThumbnailSelectorActivity);
        MediaThumbnailIndicatorView indicator = selector.findViewById(R.id.v_indicator);
        assertTrue(pictures(indicator) > 0); // frames of the trimmed section

        // a finger on the strip's right end: the preview goes to the section's end, in milliseconds
        long now = android.os.SystemClock.uptimeMillis();
        indicator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, indicator.getWidth() - 1, 1, 0));
        indicator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, indicator.getWidth() - 1, 1, 0));
        assertEquals((info.getEndTrimSection() - info.getStartTrimSection()) / 1000, indicator.getCurrentTimePosition());
        ProfileFocusAreaView focusView = selector.findViewById(R.id.fv_focus);
        RectF focus = focusView.getFocusRect();
        assertEquals(focus.width(), focus.height(), 1); // a square over the video
        // a finger put down beside the square and moved leaves the square where it is
        focusView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, focus.left - 2, 1, 0));
        focusView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, focus.left - 1, 1, 0));
        assertEquals(focus, focusView.getFocusRect());
    }
}
