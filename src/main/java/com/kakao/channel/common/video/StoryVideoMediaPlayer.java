/*
 * Wraps the platform media player for feed video playback and tracks its own State in
 * currentState, because the player does not expose one. getDuration, start, prepareAsync and
 * isReadyForPlay consult that state before acting, and each transition reports to the registered
 * listeners and shows or hides an optional loading view. A caller loads a path with setDataSource
 * or onScreenTouch(String), triggers prepareAsync, calls onPrepared(autoPlay) itself once
 * preparation ends, toggles play and pause through onScreenTouch, and finishes with release. Audio
 * focus and muting follow the user's audio preference. Player errors are recorded to Crashlytics,
 * then the player is reset and reloaded from lastPath.
 */
package com.kakao.channel.common.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kakao.base.log.Logger;
import com.kakao.base.receiver.NetworkConnectivityReceiver;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.common.preferences.UserSettingPreference.VideoPlayHighMode;
import com.kakao.channel.home.ActivityModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoryVideoMediaPlayer extends MediaPlayer implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Process-wide cache for isSupportedHighPlay: the first flag records that the probe has run,
     * the second holds its result.
     */
    static boolean choseIsSupportedHighPlay;
    static boolean isSupportedHighPlay;
    private Context context;
    private boolean currentMute;
    private AudioManager audioManager;
    private View pbLoading;
    private boolean mMarkPlayOnParent;
    private State currentState;
    private String lastPath;
    /**
     * Listeners in registration order, without duplicates because addListener checks contains
     * first; release empties the list.
     */
    List<StoryVideoMediaPlayerListener> listenerList;

    /**
     * Runs setMute(true) while the state is still IDLE and the list is empty, so under the mute
     * path volume starts at 0 and no listener is told.
     */
    public StoryVideoMediaPlayer(AudioManager audioManager, Context context) {
        this.audioManager = audioManager;
        this.context = context;
        this.currentState = State.IDLE;
        this.listenerList = new ArrayList();
        setAudioStreamType(AudioManager.STREAM_MUSIC);
        setMute(true);
        setOnErrorListener(this.errorListener);
        setOnCompletionListener(this.completeListener);
        setOnInfoListener(this.infoListener);
    }

    /**
     * Returns (isHigh, url). ALWAYS picks highUrl, and WIFI picks it only while on Wi-Fi; every
     * other case returns lowUrl. For example, WIFI mode on mobile data gives (false, lowUrl).
     */
    public static Pair<Boolean, String> chooseVideoUrlQuality(String highUrl, String lowUrl) {
        String url = lowUrl;
        boolean ishighUrl = false;
        VideoPlayHighMode playHighMode = UserSettingPreference.getInstance().getVideoPlayHighMode();
        if (playHighMode == VideoPlayHighMode.ALWAYS || (playHighMode == VideoPlayHighMode.WIFI && NetworkConnectivityReceiver.isWifi())) {
            url = highUrl;
            ishighUrl = true;
        }
        return Pair.create(ishighUrl, url);
    }

    public static boolean isSupportedHighPlay() {
        if (choseIsSupportedHighPlay) {
            return isSupportedHighPlay;
        }
        // The flag is set before probing, so a probe that throws leaves false cached and is never
        // retried.
        choseIsSupportedHighPlay = true;
        try {
            isSupportedHighPlay = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P) != null;
        } catch (Exception e) {
        }
        return isSupportedHighPlay;
    }

    public static void logVideo(String message) {
    }

    /**
     * Puts the tag in brackets before the message, e.g. tag "onInfo" and message "x" give
     * "[onInfo]x", then passes the result to the one-argument form; a null tag adds nothing.
     */
    public static void logVideo(String tag, String message) {
        String prefix = "";
        if (tag != null) {
            prefix = "[" + tag + "]";
        }
        logVideo(prefix + message);
    }

    public void addListener(StoryVideoMediaPlayerListener listener) {
        if (!this.listenerList.contains(listener)) {
            this.listenerList.add(listener);
        }
    }

    /**
     * Returns -1 instead of asking the player in IDLE, INITIALIZED, PREPARING, ERROR or END, where
     * no duration is available.
     */
    public int getDuration() {
        if (this.currentState == State.PREPARED || this.currentState == State.STARTED || this.currentState == State.PAUSED || this.currentState == State.STOPPED || this.currentState == State.PLAYBACK_COMPLETED) {
            return super.getDuration();
        }
        return -1;
    }

    public String getLastPath() {
        return this.lastPath;
    }

    /**
     * The mark is reported only while paused; start clears it, so it does not outlive the next
     * playback.
     */
    public boolean getMarkPlayOnParent() {
        if (isPause()) {
            return this.mMarkPlayOnParent;
        }
        return false;
    }

    public State getState() {
        return this.currentState;
    }

    public boolean isCompletedPlaying() {
        return this.currentState == State.PLAYBACK_COMPLETED;
    }

    public boolean isEnd() {
        return this.currentState == State.END;
    }

    public boolean isMute() {
        return this.currentMute;
    }

    public boolean isPause() {
        return this.currentState == State.PAUSED;
    }

    /**
     * Maps an IllegalStateException from the player, for example after release, to false so focus
     * handling and touch logic can call this in any state.
     */
    public boolean isPlaying() {
        try {
            return super.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public boolean isPreparing() {
        return this.currentState == State.PREPARING;
    }

    /**
     * Unlike getDuration, STOPPED is excluded here, since start would be ignored from that state.
     */
    public boolean isReadyForPlay() {
        if (this.currentState == State.PREPARED || this.currentState == State.STARTED || this.currentState == State.PAUSED || this.currentState == State.PLAYBACK_COMPLETED) {
            return true;
        }
        return false;
    }

    private OnErrorListener errorListener = new OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            StoryVideoMediaPlayer.logVideo("onErrorListener", what + " " + extra);
            // The state is set to ERROR before the report map is built, so the map's "state" entry
            // reads ERROR.
            StoryVideoMediaPlayer.this.currentState = State.ERROR;
            // For what -38 with extra 0 the player is not reset; the error is only recorded and an
            // ERROR_38 event is posted. Returning true marks the error handled, so the completion
            // listener is not called.
            if (what == -38 && extra == 0) {
                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Video -38 Error : " + StoryVideoMediaPlayer.this.makeBasicStateMap().toString()));
                EventBus.getDefault().post(new VideoEvent(VideoEvent.EventType.ERROR_38));
            } else {
                StoryVideoMediaPlayer.this.onErrorThings(what, extra);
            }
            return true;
        }
    };

    private OnBufferingUpdateListener bufferingUpdateListener = new OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            StoryVideoMediaPlayer.logVideo("onBufferingUpdate", "percent : " + percent);
        }
    };

    private OnInfoListener infoListener = new OnInfoListener() {
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Rendering start is where the loading view is hidden and onStarted(true) is sent;
            // start from PREPARED leaves both to this callback. The buffering cases only log.
            if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                StoryVideoMediaPlayer.logVideo("onInfo", "MEDIA_INFO_VIDEO_RENDERING_START");
                StoryVideoMediaPlayer.this.setLoadingViewVisibility(View.GONE);
                for (StoryVideoMediaPlayerListener listener : StoryVideoMediaPlayer.this.listenerList) {
                    listener.onStarted(true);
                }
            } else if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
                StoryVideoMediaPlayer.logVideo("onInfo", "MEDIA_INFO_BUFFERING_START");
            } else if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                StoryVideoMediaPlayer.logVideo("onInfo", "MEDIA_INFO_BUFFERING_END");
            }
            return false;
        }
    };

    private OnCompletionListener completeListener = new OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            StoryVideoMediaPlayer.this.setComplete();
        }
    };

    /**
     * Both focus helpers do nothing when no AudioManager was supplied.
     */
    private void requestFocus() {
        if (this.audioManager != null) {
            this.audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void abandonFocus() {
        if (this.audioManager != null) {
            this.audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * Resumes only from PAUSED, so focus gain never starts a player that is stopped, completed or
     * unprepared.
     */
    private void startByFocus() {
        if (isPause()) {
            start();
        }
    }

    private void pauseByFocus() {
        if (isPlaying()) {
            pause();
        }
    }

    private Map<String, String> makeBasicStateMap() {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("lastPath", this.lastPath);
        hashMap.put("state", "" + this.currentState);
        return hashMap;
    }

    /**
     * Ducking lowers volume to 0.1 and gain restores 1.0, both skipped once END; any loss pauses a
     * playing player, and either gain resumes a paused one.
     */
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (this.currentState != State.END) {
                    setVolume(0.1f, 0.1f);
                    return;
                }
                return;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                pauseByFocus();
                return;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (this.currentState != State.END) {
                    setVolume(1.0f, 1.0f);
                }
                startByFocus();
                return;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                startByFocus();
                return;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                if (this.currentState != State.END) {
                    setVolume(1.0f, 1.0f);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Must be called by the owner when preparation finishes; nothing in the player's listeners
     * sets PREPARED.
     */
    public void onPrepared(boolean autoPlay) {
        this.currentState = State.PREPARED;
        if (autoPlay) {
            start();
        }
    }

    /**
     * PAUSED and PLAYBACK_COMPLETED resume, optionally seeking to the current position first.
     * PREPARED starts. Any other state falls through to prepareAsync.
     */
    public void onScreenTouch(boolean needRestart) {
        // STARTED toggles to pause; PAUSED or PLAYBACK_COMPLETED resume, and PREPARED starts. Any
        // other state calls prepareAsync, whose exceptions are routed through onErrorThings.
        switch (this.currentState) {
            case STARTED:
                if (isPlaying()) {
                    pause();
                    return;
                }
                return;
            case PAUSED:
            case PLAYBACK_COMPLETED:
                if (needRestart) {
                    try {
                        // Seeking to the current position before resuming; a failure here is
                        // logged and start still runs.
                        seekTo(getCurrentPosition());
                    } catch (IllegalStateException e) {
                        Logger.e(e);
                    }
                }
                start();
                return;
            case PREPARED:
                start();
                return;
            default:
                prepareAsync();
                return;
        }
    }

    public void pause() {
        // The platform call comes first, so if it throws, listeners are not told and the state
        // stays unchanged.
        super.pause();
        for (StoryVideoMediaPlayerListener listener : this.listenerList) {
            listener.onPaused();
        }
        this.currentState = State.PAUSED;
    }

    public void prepareAsync() {
        // Skipped when PREPARED so a prepared source is not prepared twice; the loading view is
        // shown before the platform call.
        if (this.currentState != State.PREPARED) {
            setLoadingViewVisibility(View.VISIBLE);
            try {
                super.prepareAsync();
                // PREPARING is recorded only after the call returns; on an exception the error
                // path resets the player instead.
                this.currentState = State.PREPARING;
            } catch (Exception e) {
                onErrorThings(e);
            }
        }
    }

    public void release() {
        try {
            logVideo("StoryVideoMediaPlayer", "release");
            abandonFocus();
            // Listeners are told before the list is cleared and before the platform release, so
            // they can still query the player; END is set before the platform release.
            for (StoryVideoMediaPlayerListener listener : this.listenerList) {
                listener.onReleased();
            }
            this.listenerList.clear();
            setLoadingViewVisibility(View.GONE);
            this.currentState = State.END;
            super.release();
        } catch (IllegalStateException e) {
            logVideo("StoryVideoMediaPlayer", "release - " + e);
        }
    }

    public void removeListener(StoryVideoMediaPlayerListener listener) {
        this.listenerList.remove(listener);
    }

    public void reset() {
        super.reset();
        // Re-applies the music stream type from the constructor so a source loaded after reset
        // plays on the same stream.
        setAudioStreamType(AudioManager.STREAM_MUSIC);
        setLoadingViewVisibility(View.GONE);
        this.currentState = State.IDLE;
    }

    /**
     * Runs from the completion listener: rewinds to 0 and pauses, so a later start plays from the
     * beginning; start accepts the PLAYBACK_COMPLETED state this sets.
     */
    public void setComplete() {
        seekTo(0);
        super.pause();
        for (StoryVideoMediaPlayerListener listener : this.listenerList) {
            listener.onPlayFinished();
        }
        this.currentState = State.PLAYBACK_COMPLETED;
    }

    public void setDataSource(String path) {
        logVideo("setDataSource", path + " " + this.lastPath);
        // lastPath is stored even when path is null or loading fails, so error recovery and the
        // same-path check in onScreenTouch(String) use the last requested path.
        this.lastPath = path;
        if (path != null) {
            try {
                super.setDataSource(path);
                // INITIALIZED is set only on success; an exception is logged and the previous
                // state is kept.
                this.currentState = State.INITIALIZED;
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    public void setDisplay(SurfaceHolder sh) {
        try {
            super.setDisplay(sh);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void setLoadingView(View pbLoading) {
        this.pbLoading = pbLoading;
        if (pbLoading != null) {
            // Clearing the click listener keeps taps on the loading view from reaching an earlier
            // handler.
            pbLoading.setOnClickListener(null);
        }
    }

    public void setLoadingViewVisibility(int visibility) {
        if (this.pbLoading != null) {
            this.pbLoading.setVisibility(visibility);
        }
    }

    public void setMarkPlayOnParent(boolean markPlayOnParent) {
        this.mMarkPlayOnParent = markPlayOnParent;
    }

    public void setMute(boolean mute) {
        // With the audio preference on, only focus is requested; volume, currentMute and listeners
        // are left unchanged. Otherwise the mute flag drives volume, focus and listener
        // notification, unless END.
        if (UserSettingPreference.getInstance().getVideoPlayAudio()) {
            requestFocus();
        } else if (this.currentState != State.END) {
            if (mute) {
                abandonFocus();
                setVolume(0.0f, 0.0f);
            } else {
                requestFocus();
                setVolume(1.0f, 1.0f);
            }
            this.currentMute = mute;
            for (StoryVideoMediaPlayerListener listener : this.listenerList) {
                listener.onMute(mute);
            }
        }
    }

    public void setSurface(Surface surface) {
        try {
            super.setSurface(surface);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void start() {
        // Ignored in any other state, so calling start before preparation does nothing instead of
        // throwing.
        if (this.currentState == State.PREPARED || this.currentState == State.STARTED || this.currentState == State.PAUSED || this.currentState == State.PLAYBACK_COMPLETED) {
            super.start();
            // From PREPARED the loading view and onStarted stay pending until rendering start;
            // resuming from PAUSED or PLAYBACK_COMPLETED notifies at once with false.
            if (this.currentState != State.PREPARED) {
                setLoadingViewVisibility(View.GONE);
                for (StoryVideoMediaPlayerListener listener : this.listenerList) {
                    listener.onStarted(false);
                }
            }
            this.mMarkPlayOnParent = false;
            this.currentState = State.STARTED;
        }
    }

    private void onErrorThings(int what, int extra) {
        // Adds the framework codes to the lastPath and state entries before the shared handler
        // runs.
        Map<String, String> map = makeBasicStateMap();
        map.put("what", String.valueOf(what));
        map.put("extra", String.valueOf(extra));
        onErrorThings(map);
    }

    private void onErrorThings(Exception e) {
        Map<String, String> hashMap = makeBasicStateMap();
        hashMap.put("Exception", e.toString());
        onErrorThings(hashMap);
    }

    /**
     * Records the map, tells listeners, hides the loading view, then resets and reloads lastPath,
     * which leaves the player INITIALIZED and ready for prepareAsync when lastPath is non-null; a
     * failure in that recovery is only logged.
     */
    private void onErrorThings(Map<String, String> map) {
        FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Video On Error Things : " + map.toString()));
        for (StoryVideoMediaPlayerListener listener : this.listenerList) {
            listener.onError();
        }
        setLoadingViewVisibility(View.GONE);
        try {
            reset();
            setDataSource(this.lastPath);
        } catch (Exception e) {
            logVideo("Error", e.toString());
        }
    }

    /**
     * The source is reloaded only when the path differs from lastPath. Stop and reset run only
     * from playing, paused, completed or stopped; after that the touch is handled with needRestart
     * set.
     */
    public void onScreenTouch(String path) {
        if (!(this.lastPath != null && this.lastPath.equals(path))) {
            try {
                // Stop and reset run only from STARTED, PAUSED, PLAYBACK_COMPLETED or STOPPED;
                // isPlaying is read from the platform player, not from currentState.
                if (isPlaying() || isPause() || isCompletedPlaying() || this.currentState == State.STOPPED) {
                    stop();
                    reset();
                }
                setDataSource(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when loading fails; needRestart only matters for PAUSED or PLAYBACK_COMPLETED,
        // and a freshly loaded source falls to prepareAsync.
        onScreenTouch(true);
    }

    /**
     * Event posted on the default EventBus; errorListener posts it with ERROR_38 and only the type
     * set, leaving view, articleId and item null.
     */
    public static class VideoEvent {
        public String articleId;
        public ActivityModel item;
        public EventType type;
        public View view;

        public enum EventType {
            PAUSE_OTHERS,
            ERROR_38;
        }

        public VideoEvent(EventType type) {
            this.type = type;
        }

        public VideoEvent(EventType type, View view) {
            this(type);
            this.view = view;
        }
    }

    /**
     * onStarted(true) comes from rendering start, onStarted(false) from resuming a paused or
     * completed player.
     */
    public interface StoryVideoMediaPlayerListener {
        void onError();

        void onMute(boolean mute);

        void onPaused();

        void onPlayFinished();

        void onReleased();

        void onStarted(boolean renderingStarted);
    }

    /**
     * Mirrors the platform player's lifecycle states; ERROR is set by errorListener and END by
     * release, and STOPPED is never set by this class.
     */
    public enum State {
        IDLE,
        ERROR,
        INITIALIZED,
        PREPARING,
        PREPARED,
        STARTED,
        PAUSED,
        STOPPED,
        PLAYBACK_COMPLETED,
        END
    }
}
