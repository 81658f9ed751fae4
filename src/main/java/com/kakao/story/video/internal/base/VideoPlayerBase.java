/*
 * Keeps a ClipMetaInfo list alongside each base clip list, one for video and one for audio. The
 * infos are built by the abstract generateMetaInfo and kept index-aligned by overriding every clip
 * hook. A clip whose info comes back null is rejected with InvalidMediaSourceException, whether at
 * construction or when added later. The class also holds the main GL surface set through
 * setDisplay, plus any extra surfaces from addSubDisplay, and it sums the video clip durations to
 * give the total play time. Playback, seeking, clip selection and release are left to subclasses.
 */
package com.kakao.story.video.internal.base;

import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.kakao.story.video.ClipMetaInfo;
import com.kakao.story.video.InvalidMediaSourceException;
import com.kakao.story.video.internal.surface.GLSurface;
import com.kakao.story.video.internal.util.SmartLog;
import com.kakao.story.video.view.GLTextureView;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoPlayerBase<T> extends ClipBase<T> {
    private static final String TAG = VideoPlayerBase.class.getSimpleName();

    public interface ClipMoviePlayerListener {
        void onCompletion(VideoPlayerBase sender);
        void onError(VideoPlayerBase sender, int errorCode);
        void onProgress(VideoPlayerBase sender, int position, long currentMs, long totalMs);
    }

    /**
     * Null until setListener is called; subclasses read it directly.
     */
    protected ClipMoviePlayerListener playerListener;

    private GLSurface glSurface;
    /**
     * new Handler() binds to the Looper of the constructing thread, so the player must be created
     * on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();
    private List<GLSurface> subDisplays = new ArrayList<>();

    /**
     * Separate from the maker's speed; setSpeed only stores the value.
     */
    protected float speed = 1;

    /**
     * videoClipInfos.get(i) describes getVideoClips().get(i), and the hooks below repeat each edit
     * of the base lists at the same indices.
     */
    protected ArrayList<ClipMetaInfo> videoClipInfos;
    protected ArrayList<ClipMetaInfo> audioClipInfos;

    public VideoPlayerBase() {
        super();
        videoClipInfos = new ArrayList<>();
        audioClipInfos = new ArrayList<>();
    }

    /**
     * generateMetaInfo runs during construction, before the subclass's own field initializers and
     * constructor body, so implementations cannot rely on subclass fields. The first clip without
     * info stops construction: a Uri clip is reported as a Uri, and any other clip is cast to
     * String.
     */
    public VideoPlayerBase(List<T> videoClips) throws InvalidMediaSourceException {
        super(videoClips);

        videoClipInfos = new ArrayList<>();
        for (T clip : videoClips) {
            ClipMetaInfo videoClipInfo = generateMetaInfo(clip, true);
            if (videoClipInfo != null) {
                videoClipInfos.add(videoClipInfo);
            } else {
                if (clip instanceof Uri) {
                    throw new InvalidMediaSourceException((Uri) clip);
                } else {
                    throw new InvalidMediaSourceException((String) clip);
                }
            }
        }

        audioClipInfos = new ArrayList<>();
    }

    /**
     * Works as above, then checks the audio clips with isVideo false. A null audio list leaves
     * audioClipInfos empty.
     */
    public VideoPlayerBase(List<T> videoClips, List<T> audioClips)
            throws InvalidMediaSourceException {
        super(videoClips, audioClips);

        videoClipInfos = new ArrayList<>();
        for (T clip : videoClips) {
            ClipMetaInfo videoClipInfo = generateMetaInfo(clip, true);
            if (videoClipInfo != null) {
                videoClipInfos.add(videoClipInfo);
            } else {
                if (clip instanceof Uri) {
                    throw new InvalidMediaSourceException((Uri) clip);
                } else {
                    throw new InvalidMediaSourceException((String) clip);
                }
            }
        }

        audioClipInfos = new ArrayList<>();
        if (audioClips != null) {
            for (T clip : audioClips) {
                ClipMetaInfo audioClipInfo = generateMetaInfo(clip, false);
                if (audioClipInfo != null) {
                    audioClipInfos.add(audioClipInfo);
                } else {
                    if (clip instanceof Uri) {
                        throw new InvalidMediaSourceException((Uri) clip);
                    } else {
                        throw new InvalidMediaSourceException((String) clip);
                    }
                }
            }
        }
    }

    /**
     * A null display, or any type other than GLSurfaceView or GLTextureView, is ignored without a
     * log. The hook sees the new surface before it joins the list.
     */
    public void addSubDisplay(Object display) {
        if (display != null)  {

            GLSurface glSurface = null;
            if (display instanceof GLSurfaceView) {
                glSurface = new GLSurface((GLSurfaceView)display);
            } else if (display instanceof GLTextureView) {
                glSurface = new GLSurface((GLTextureView)display);
            }

            if (glSurface != null) {
                onSubDisplayAdded(glSurface);
                synchronized (subDisplays) {
                    subDisplays.add(glSurface);
                }
            }
        }
    }

    public abstract ClipMetaInfo generateMetaInfo(T uri, boolean isVideo);

    public abstract int getFPS();

    /**
     * Returns a new list holding the same ClipMetaInfo objects, so reordering it does not affect
     * the player; getVideoClipInfos works the same way.
     */
    public ArrayList<ClipMetaInfo> getAudioClipInfos() {
        return new ArrayList<ClipMetaInfo>(audioClipInfos);
    }

    protected GLSurface getGLSurface() {
        return glSurface;
    }

    protected Handler getHandler() {
        return handler;
    }

    /**
     * Returns the live list. Because add locks on the list itself, code that iterates it from
     * another thread would need to hold the same monitor.
     */
    protected List<GLSurface> getSubDisplays() {
        return subDisplays;
    }

    /**
     * Sums video durations only, without applying speed, trim or audio. For example, clips of
     * 3,000,000 and 2,500,000 us give 5,500,000.
     */
    public long getTotalPlayTimeUS() {
        long total = 0;
        for (ClipMetaInfo clipInfo : videoClipInfos) {
            total += clipInfo.durationUS;
        }
        return total;
    }

    public ArrayList<ClipMetaInfo> getVideoClipInfos() {
        return new ArrayList<ClipMetaInfo>(videoClipInfos);
    }

    public abstract boolean isPlaying();

    /**
     * Inserts at the position the base list just used; a position equal to the old size appends.
     */
    @Override
    protected void onAudioClipAdded(T audioClipUrl, int position) throws InvalidMediaSourceException {
        ClipMetaInfo clipMetaInfo = generateMetaInfo(audioClipUrl, false);
        if (clipMetaInfo != null) {
            audioClipInfos.add(position, clipMetaInfo);
        } else {
            if (audioClipUrl instanceof Uri) {
                throw new InvalidMediaSourceException((Uri) audioClipUrl);
            } else {
                throw new InvalidMediaSourceException((String) audioClipUrl);
            }
        }
    }

    /**
     * Removes and then inserts in the same order as the base move, so toPosition keeps its
     * after-removal meaning and the two lists stay aligned.
     */
    @Override
    protected void onAudioClipMoved(T audioClipUrl, int fromPosition, int toPosition) {
        ClipMetaInfo clipMetaInfo = audioClipInfos.remove(fromPosition);
        audioClipInfos.add(toPosition, clipMetaInfo);
    }

    @Override
    protected void onAudioClipRemoved(T audioClipUrl, int position) {
        audioClipInfos.remove(position);
    }

    @Override
    protected void onVideoClipAdded(T videoClipUrl, int position) throws InvalidMediaSourceException {
        ClipMetaInfo clipMetaInfo = generateMetaInfo(videoClipUrl, true);
        if (clipMetaInfo != null) {
            videoClipInfos.add(position, clipMetaInfo);
        } else {
            if (videoClipUrl instanceof Uri) {
                throw new InvalidMediaSourceException((Uri) videoClipUrl);
            } else {
                throw new InvalidMediaSourceException((String) videoClipUrl);
            }
        }
    }

    /**
     * The caller already supplies the info, so generateMetaInfo is not called.
     */
    @Override
    protected void onVideoClipAdded(ClipMetaInfo clipMetaInfo, int position) {
        videoClipInfos.add(position, clipMetaInfo);
    }

    @Override
    protected void onVideoClipMoved(T videoClipUrl, int fromPosition, int toPosition) {
        ClipMetaInfo clipMetaInfo = videoClipInfos.remove(fromPosition);
        videoClipInfos.add(toPosition, clipMetaInfo);
    }

    @Override
    protected void onVideoClipRemoved(T videoClipUrl, int position) {
        videoClipInfos.remove(position);
    }

    protected abstract void onSubDisplayAdded(GLSurface subDisplay);

    public abstract void pause();

    public abstract void play();

    public abstract void release();

    public abstract void seek(long timeUS);

    public abstract void selectClip(int position);

    public abstract void setBGMStartTime(long ms);

    /**
     * A null display pauses playback before the surface is dropped. An unknown type is logged, and
     * the previous surface stays in place.
     */
    protected void setDisplay(Object display) {
        if (display == null) {
            this.pause();
            this.glSurface = null;
        } else if (display instanceof GLSurfaceView) {
            this.glSurface = new GLSurface(
                    (GLSurfaceView)display);
        } else if (display instanceof GLTextureView){
            this.glSurface = new GLSurface(
                    (GLTextureView)display);
        } else {
            SmartLog.logE(TAG, "Unknown display type : " + display.getClass().getSimpleName());
        }
    }

    public void setListener(ClipMoviePlayerListener listener) {
        this.playerListener = listener;
    }

    public abstract void setRepeatMode(boolean repeat);

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
