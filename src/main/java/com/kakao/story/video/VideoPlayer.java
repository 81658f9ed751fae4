/*
 * Plays an ordered list of video clips onto a GL display, with sound taken either from the clips
 * themselves or from a separate background-music list. A VideoPlayThread decodes frames into the
 * main renderer's output surface and holds each frame until its speed-scaled timestamp on a
 * wall-clock timeline. It owns an AudioPlayThread that decodes PCM into a streaming AudioTrack and
 * mirrors play, pause, seek and clip edits. Both threads run the shared PlayThread loop, which
 * waits on its locker object until play, seek or selectClip set flags and notify it. VideoRenderer
 * draws on the GL thread and asks sub displays to redraw; they draw the same texture through EGL
 * contexts shared with the main one.
 */
package com.kakao.story.video;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Surface;

import com.kakao.story.video.internal.base.VideoPlayerBase;
import com.kakao.story.video.internal.codec.decoder.IDecoder;
import com.kakao.story.video.internal.codec.util.CodecBuilder;
import com.kakao.story.video.internal.surface.GLSurface;
import com.kakao.story.video.internal.surface.OutputSurface;
import com.kakao.story.video.internal.surface.TextureRender;
import com.kakao.story.video.internal.util.SmartLog;
import com.kakao.story.video.view.GLTextureView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Almost all playback state lives in videoPlayThread, which is null until a display is set or play
 * is called; each public method below that reaches the thread checks for null first.
 */
public class VideoPlayer<T> extends VideoPlayerBase<T> {
	private static final String TAG = VideoPlayer.class.getSimpleName();
	
	private VideoPlayThread videoPlayThread;
	/**
	 * Kept here so that a thread created later by createPlayer receives the same repeat setting.
	 */
	private boolean repeatMode = false;
	/**
	 * Read in PlayThread.nextClip each time a video decoder is initialised, so a change applies
	 * only to clips opened afterwards.
	 */
	private boolean swDec = false;
	
	public VideoPlayer(){
        init();
    }
	
	protected void init() {

    }
	
	/**
	 * With a surface, any running thread is exited and dropped, and a new one is built so that its
	 * constructor wires a renderer to the new surface. Without a surface, the thread is only
	 * paused and given 100 ms to stop.
	 */
	private void resetDisplay(){
		GLSurface glSurface = getGLSurface();

		if(videoPlayThread != null){
			if(glSurface != null){
				videoPlayThread.exit();
				videoPlayThread = null;

			}else{
				videoPlayThread.pause();
				
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
		}
		
		if(glSurface != null)
			createPlayer();
	}
	
	/**
	 * The constructor is chosen by hasAudioClips: with audio clips the thread runs in bgm mode and
	 * uses them as its audio list; otherwise the audio thread plays the sound of the video clips
	 * themselves. VideoPlayThread.start also starts the audio thread.
	 */
	private void createPlayer(){
		if(videoPlayThread == null){
			if(hasAudioClips())
				videoPlayThread = new VideoPlayThread(getVideoClipInfos(), getAudioClipInfos());
			else
				videoPlayThread = new VideoPlayThread(getVideoClipInfos());
			videoPlayThread.setRepeat(repeatMode);

			videoPlayThread.start();

		}
	}
	

	@Override
	protected void onVideoClipMoved(T filename, int fromIndex, int toIndex) {
		super.onVideoClipMoved(filename, fromIndex, toIndex);
		if(videoPlayThread != null)
			videoPlayThread.moveClip(fromIndex, toIndex);		
	}
	
	/**
	 * Both onVideoClipAdded variants read back getVideoClipInfos().get(index) after the super
	 * call, so the base class must already have inserted the clip at that index.
	 */
	protected void onVideoClipAdded(ClipMetaInfo clipInfo, int index){
		super.onVideoClipAdded(clipInfo, index);
		if(videoPlayThread != null)
			videoPlayThread.addClip(getVideoClipInfos().get(index), index);
	}
	
	@Override
	protected void onVideoClipAdded(T filename, int index) throws InvalidMediaSourceException {
		super.onVideoClipAdded(filename, index);
		if(videoPlayThread != null){
			videoPlayThread.addClip(getVideoClipInfos().get(index), index);

		}
	}
	
	@Override
	protected void onVideoClipRemoved(T filename, int index) {
		super.onVideoClipRemoved(filename, index);
		if(videoPlayThread != null){

			videoPlayThread.removeClip(index);
		}
	}
	
	@Override
	protected void onAudioClipAdded(T filename, int index) throws InvalidMediaSourceException {
		super.onAudioClipAdded(filename, index);
		if(videoPlayThread != null)
			videoPlayThread.addAudioClip(getAudioClipInfos().get(index), index);
	}
	
	@Override
	protected void onAudioClipRemoved(T filename, int index) {
		super.onAudioClipRemoved(filename, index);
		if(videoPlayThread != null)
			videoPlayThread.removeAudioClip(index);
	}
	
	/**
	 * Sub displays added before the thread exists are not lost: initGLRender attaches every entry
	 * of getSubDisplays when the thread is created.
	 */
	@Override
	protected void onSubDisplayAdded(GLSurface surface) {
		if(videoPlayThread != null)
			videoPlayThread.onSubDisplayAdded(surface);
	}
	
	/**
	 * Decodes its clip list and writes 16-bit PCM into a streaming AudioTrack that is rebuilt on
	 * every format change. Volume, mute, speed and a linear fade-out are applied as track gain,
	 * buffer by buffer.
	 */
	private class AudioPlayThread extends PlayThread {
		private AudioTrack audioTrack;
		private byte[] rawData;
		/**
		 * When true, the thread always moves on to the next clip at a clip end, and seek wraps
		 * into the list's total length.
		 */
		private boolean bgmMode = false;
		/**
		 * Starts true so the first buffer after a track is created sets its volume; it is cleared
		 * each time the volume is applied.
		 */
		private boolean volumeChanged = true;
		private boolean fadeout = false;
		/**
		 * fadeOutDuration is the fade time still remaining, in microseconds, and pause shrinks it;
		 * startFadeoutTime is the nanoTime/1000 at which the current uninterrupted stretch of
		 * fading began.
		 */
		private long fadeOutDuration, startFadeoutTime;

	    public AudioPlayThread(List<ClipMetaInfo> clipInfoList) {
			super(clipInfoList, PlayThread.MEDIA_TYPE_AUDIO);
			// At any speed other than 1, nextClip opens no decoder for these clips; their sound
			// would be set to zero volume anyway unless bgm mode is on, which setBGMMode handles.
			if (speed != 1f) {
				skipClip(true);
			}
		}
	    
	    /**
	     * Exceptions from release are swallowed, and the field is nulled so
	     * onDecodedBufferReceived stops writing until onMediaFormatChanged creates a new track.
	     */
	    private void releaseAudioTrack() {
	    	if(this.audioTrack != null){
    			try {
					audioTrack.release();
				} catch (Exception e) {
				}

	    		this.audioTrack = null;
    		}
	    }

		@Override
		protected void onThreadStart() {

		}

		@Override
		protected void onThreadStop() {
			releaseAudioTrack();

		}

		@Override
		protected void onDecodedBufferReceived(ByteBuffer buffer, IDecoder.DecoderBufferInfo info, long pts, boolean temp) {
			IDecoder.DecoderMediaFormat mediaFormat = getDecoder().getMediaFormat();
		
			int len = info.size;
						
			if(mediaFormat.pcmFormat == Integer.MIN_VALUE){
				// This branch measures the data by position and limit, while the other branch uses
				// info.offset and info.size; for example, 9 bytes give len = 9 / 3 * 2 = 6.
				int s = buffer.position();
				int e = buffer.limit();
							
				// 	원본 포맷 : 24bit packed, 재생을 위한 포맷 : ENCODING_PCM_16BIT
				len = ((e - s) / 3 * 2); // 3(Bytes in 24bit) / 2 (Bytes in 16bit)
				
				// resampleBuffer grows only when it is too small and is otherwise cleared and
				// reused; because it starts as a zero-capacity buffer, the first 24-bit buffer
				// always allocates.
				if(resampleBuffer.capacity() < len)
					resampleBuffer = ByteBuffer.allocateDirect(len).order(ByteOrder.nativeOrder());
				else
					resampleBuffer.clear();
				
				// 24 bit -> 16 bit 데이터로 변환
				// !!! Little Endian 기준으로 변환된다.
				for(int i = s; i < e; i += 3){					
					// Keeps bytes 1 and 2 of each little-endian 3-byte sample, which are its upper
					// 16 bits, and drops byte 0, the least significant.
					resampleBuffer.put(buffer.get(i + 1));
					resampleBuffer.put(buffer.get(i + 2));					
				}
						
				resampleBuffer.flip();
				
				// rawData is reallocated whenever the length differs, so it always holds exactly
				// len bytes for the write below.
				if(rawData == null || rawData.length != len)
					rawData = new byte[len];
				
				resampleBuffer.position(0);
				resampleBuffer.get(rawData, 0, len);
				
			} else {
				if(rawData == null || rawData.length != len)
					rawData = new byte[len];
					
				buffer.position(info.offset);
				buffer.get(rawData, 0, len);
			}
			
			SmartLog.i(TAG, "Audio Sync : " + pts + ", size : " + len);
			
			float gain = 1f;
			
			// pastTime is the fade time used before the last pause (full length minus remaining)
			// plus the time since the last start. Example with a 3 s fade started by sendProgress
			// with 2 s left: pastTime begins at 1 s, so gain starts at 2/3 and reaches 0 as the
			// clip ends. Gain is clamped at 0.
			if (fadeout) {
				long now = System.nanoTime() / 1000;
				long pastTime = (getAudioFadeOutDuration() - fadeOutDuration) + (now - startFadeoutTime);
				
				gain = 1f - (float) pastTime / getAudioFadeOutDuration();
				if (gain < 0f) gain = 0f;
			}
			
			if(this.audioTrack != null){
				// During a fade the volume is reapplied on every buffer. It is forced to zero when
				// muted, or when the thread plays clip audio at a speed other than 1; bgm plays at
				// any speed.
				if(volumeChanged || gain != 1f){
					if(!isMute() && (bgmMode || speed == 1f))
						audioTrack.setStereoVolume(AudioTrack.getMaxVolume() * gain * volume, AudioTrack.getMaxVolume() * gain * volume);
					else
						audioTrack.setStereoVolume(0f, 0f);
					
					volumeChanged = false;
				}
			
				// A streaming AudioTrack write blocks until the data is queued, and that is what
				// paces this thread.
				audioTrack.write(rawData, 0, len);
			}

		}

		@Override
		public void pause() {
			boolean wasPlaying = isPlaying();
			super.pause();

			if (fadeout && wasPlaying) {
				long pastTime = System.nanoTime() / 1000 - startFadeoutTime;
				fadeOutDuration -= pastTime;
			}
		}
		
		@Override
		protected void onPlayOutro() {

		}

		@Override
		protected void onThreadPause() {
	
		}

		@Override
		protected void onThreadResume() {

		}

		@Override
		protected void onNextClipPlaying(int clipIndex, long pts) {
			
		}

		@Override
		protected void onMediaFormatChanged() {
			// The track is always created for 16-bit PCM, because the 24-bit branch of
			// onDecodedBufferReceived converts to that format. Channel counts 1 to 8 map to output
			// masks, and any other count falls back to mono.
			releaseAudioTrack();
			
			IDecoder.DecoderMediaFormat mediaFormat = getDecoder().getMediaFormat();
			
			int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
			if (mediaFormat.channelCount == 2)
				channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
			else if (mediaFormat.channelCount == 3)
				channelConfig = AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
			else if (mediaFormat.channelCount == 4)
				channelConfig = AudioFormat.CHANNEL_OUT_QUAD;
			else if (mediaFormat.channelCount == 5)
				channelConfig = AudioFormat.CHANNEL_OUT_QUAD | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
			else if (mediaFormat.channelCount == 6)
				channelConfig = AudioFormat.CHANNEL_OUT_5POINT1;
			else if (mediaFormat.channelCount == 7)
				channelConfig = AudioFormat.CHANNEL_OUT_5POINT1 | AudioFormat.CHANNEL_OUT_BACK_CENTER;
			else if (mediaFormat.channelCount == 8)
				channelConfig = AudioFormat.CHANNEL_OUT_5POINT1 | AudioFormat.CHANNEL_OUT_FRONT_LEFT_OF_CENTER | AudioFormat.CHANNEL_OUT_FRONT_RIGHT_OF_CENTER;
			
			// The minimum buffer size is used as the track buffer, so each blocking write keeps
			// the output only a little ahead.
			int minsize = AudioTrack.getMinBufferSize(mediaFormat.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);

			volumeChanged = true;
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mediaFormat.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, minsize, AudioTrack.MODE_STREAM);
			
			// If play fails, the track is released, so buffers of this format are dropped until
			// the next format change.
			try {
				audioTrack.play();
			} catch (Exception e) {
				e.printStackTrace();
				
				StringBuilder msg = new StringBuilder();
				msg.append(e.getLocalizedMessage()).append(",");
				msg.append("sampleRate : ").append(mediaFormat.sampleRate).append(", channel count : ").append(mediaFormat.channelCount).append(", min buffer size : ").append(minsize);
				
				releaseAudioTrack();
			}
		}

		/**
		 * A zero-capacity placeholder, so the capacity check in onDecodedBufferReceived allocates
		 * on first use.
		 */
		ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
		private ByteBuffer resampleBuffer = EMPTY_BUFFER;
		
		/**
		 * In bgm mode the position wraps modulo the list length; for example, 75,000,000 with a
		 * 60,000,000 total becomes 15,000,000. A zero total skips the modulo to avoid dividing by
		 * zero.
		 */
		public void seek(long position){
			if(!bgmMode) {
				super.seek(position);
			} else {
				long bgmTotalPlayTime = getTotalPlayTime();
				if (bgmTotalPlayTime != 0)
					position = position % bgmTotalPlayTime;
				
				super.seek(position);
			}
		}

		@Override
		protected boolean doesPlayNextClip() {
			if(bgmMode)
				return true;
			else
				return playNext;
		}

		@Override
		public void play() {
			if (fadeout && !isPlaying())
				startFadeoutTime = System.nanoTime() / 1000;
			super.play();
		}
		
		public void setVolumeChanged(){
			this.volumeChanged = true;
		}
		
		/**
		 * At a speed other than 1, bgm clips are decoded (skip off) while clip audio is skipped,
		 * matching the gain rule in onDecodedBufferReceived.
		 */
		public void setBGMMode(boolean bgmMode){
			this.bgmMode = bgmMode;
			
			if (speed != 1f)
				if(bgmMode)
					skipClip(false);
				else
					skipClip(true);
		}

		public void onResume() {
			super.onResume();
			
			if (fadeout)
				startFadeoutTime = System.nanoTime() / 1000;
		}
		
		/**
		 * Called from VideoPlayThread.sendProgress on the video thread; the fade then runs on this
		 * thread's buffers.
		 */
		void startFadeOut(long duration) {
			fadeout = true;
			startFadeoutTime = System.nanoTime() / 1000;
			fadeOutDuration = duration;
		}
		
		/**
		 * Setting volumeChanged makes the next buffer restore the full volume.
		 */
		void stopFadeOut() {
			fadeout = false;
			startFadeoutTime = 0;
			fadeOutDuration = 0;
			volumeChanged = true;
		}
	}
	
	/**
	 * Runs on the main GL surface's thread. Filter and outro changes requested from other threads
	 * are applied here, the frame is pulled from the output surface, and then sub displays are
	 * asked to redraw. renderLock guards this state against the play thread. drawingLock stops sub
	 * displays from drawing while the texture updates.
	 */
	private class VideoRenderer implements GLSurface.Renderer {
		private OutputSurface outputSurface;
		private Bitmap lastFrame;
		private boolean isStarted = false;
		private boolean isInitialized = false, changeToCurrentFilter = false;
		private boolean newFrameAvailable = false;
		private boolean playOutro = false, outroChanged = false;
		
		/**
		 * Counted down once the next drawn frame has been copied into lastFrame, which releases
		 * VideoPlayThread.getLastFrame from its wait.
		 */
		private CountDownLatch cacheLatch;
		private boolean cacheLastFrame = false;
		private Object renderLock, drawingLock;

		public VideoRenderer(Object renderLock, Object drawingLock){
			this.renderLock = renderLock;
			this.drawingLock = drawingLock;
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			// Draw requests do nothing until VideoPlayThread.onDecodedBufferReceived calls start
			// on its first frame.
			if(!isStarted) return;
			
			synchronized(renderLock){
				if(outputSurface != null){					
					// setPlayOutro and changeToCurrentFilter only raise flags; the changes
					// themselves are made here, inside renderLock and on the GL thread.
					if(outroChanged){
						outroChanged = false;
						if(playOutro)
							outputSurface.setFrameGenerator(getOutroGenerator());
						else
							outputSurface.setFrameGenerator(null);
					}
					
					if(changeToCurrentFilter) {
						outputSurface.setFilter(getVideoFilterID(), getVideoFilterExtras());
						changeToCurrentFilter = false;
					}

					try {
						// awaitNewImage runs only when the play thread has flagged a new decoded
						// frame. Redraws for filter or outro changes reuse the current texture.
						if(newFrameAvailable){
							synchronized (drawingLock) {
								outputSurface.awaitNewImage();
							}
							newFrameAvailable = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if(videoPlayThread != null) {
						// Receives the overall position; during the outro this is the outro's
						// elapsed time as set by onPlayOutro.
						outputSurface.drawImage(videoPlayThread.positionAtWhole, true);
											
						requestRenderSubDisplay();

						// The snapshot is taken after drawing, and the latch is released once and
						// cleared so a later draw cannot count it down again.
						if(cacheLastFrame){
							lastFrame = outputSurface.getBitmap();
							cacheLastFrame = false;
							if(cacheLatch != null){
								cacheLatch.countDown();
								cacheLatch = null;
							}
						}
					}
				}
			}
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			SmartLog.logI(TAG, "GLFilter Surface created.");
		}
		
		/**
		 * Each sub display redraws after the main draw, so all displays show the same decoded
		 * frame.
		 */
		private void requestRenderSubDisplay() {
			List<GLSurface> glSurfaces = getSubDisplays();
			synchronized(glSurfaces) {
				if(glSurfaces != null && !glSurfaces.isEmpty()){
					for(GLSurface glSurface : glSurfaces) {
						glSurface.requestRender();
					}
				}
			}
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			SmartLog.logI(TAG, "GLFilter Surface changed.");
			gl.glViewport(0, 0, width, height);
			
			if(outputSurface == null){
				outputSurface = new OutputSurface(width, height, false);
				outputSurface.setFilterEngine(getFilterEngine());
			} else
				outputSurface.changeSize(width, height);

			// Wakes VideoPlayThread.run, which waits up to 1 s on renderLock for this before
			// entering its decode loop.
			synchronized (renderLock) {
				renderLock.notify();
			}

			// When no clip change is already pending, clip 0 is selected at position 0 so a frame
			// is decoded for the new surface.
			if(videoPlayThread != null && videoPlayThread.getNextClipIndex() == -1)
				videoPlayThread.selectClip(0, 0);

			isInitialized = true;
		}

		@Override
		public void onSurfaceDestroyed(GL10 gl) {
			
		}
				
		public void start(){
			this.isStarted = true;
		}
		
		public boolean isStarted(){
			return this.isStarted;
		}

		public OutputSurface getOutputSurface() {
			return outputSurface;
		}

		public void cacheLastFrame(CountDownLatch cacheLatch){
			cacheLastFrame = true;
			this.cacheLatch = cacheLatch;
		}

		/**
		 * While paused, no decoded frames trigger draws, so a render is requested here so the new
		 * filter shows.
		 */
		public void changeToCurrentFilter() {
			changeToCurrentFilter = true;
			
			if(!isPlaying())
				getGLSurface().requestRender();
		}


		/**
		 * Called by the main window surface factory while the context is current, so the output
		 * surface releases its GL objects; the next onSurfaceChanged builds a new one, and drawing
		 * waits for the next decoded frame.
		 */
		public void reset() {
			this.isStarted = false;
			this.isInitialized = false;
			if(outputSurface != null){
				outputSurface.release();
				outputSurface = null;
			}
		}

		public void setNewFrameAvailable(){
			newFrameAvailable = true;
		}
		
		public Bitmap getLastFrame(){
			return lastFrame;
		}

		/**
		 * Only actual changes are flagged; renderLock makes onDrawFrame see playOutro and
		 * outroChanged together.
		 */
		public void setPlayOutro(boolean playOutro) {
			if(this.playOutro != playOutro){
				synchronized(renderLock){
					this.playOutro = playOutro;
					outroChanged = true;
				}
			}
		}

		public boolean isInitialized() {
			return isInitialized;
		}
	}

	/**
	 * Draws the main renderer's texture into a secondary surface whose context is shared with the
	 * main one. It uses its own TextureRender with a clone of the filter engine and a centred crop
	 * that fits the sub display's aspect ratio.
	 */
	private class SubDisplayVideoRenderer implements GLSurface.Renderer {
		int width, height;
		TextureRender textureRender;
		boolean filterChanged = true;
		VideoRenderer mainRenderer;
		Object drawingLock;

		public SubDisplayVideoRenderer(VideoRenderer mainRenderer, Object drawingLock){
			this.mainRenderer = mainRenderer;
			this.drawingLock = drawingLock;
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			// Nothing is drawn before the main renderer has started or before onSurfaceChanged has
			// built the texture render.
			if(textureRender == null || !mainRenderer.isStarted())
				return;
			
			if(filterChanged){
				textureRender.setFilter(getVideoFilterID(), getVideoFilterExtras());
				filterChanged = false;
			}
			
			// Holding drawingLock keeps this draw from overlapping the main renderer's
			// awaitNewImage.
			synchronized (drawingLock) {
				textureRender.drawFrame(mainRenderer.getOutputSurface().getSurfaceTexture(), 0, false);
			}
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			if(mainRenderer == null)
				return;
			
			this.width = width;
			this.height = height;
			
			// Wait up to 1 sec for the main renderer's output surface.
			long t = System.currentTimeMillis();
			// Busy-waits up to 1000 ms for the main output surface. On timeout, textureRender
			// stays null and draws are skipped until the next onSurfaceChanged.
			while(mainRenderer.getOutputSurface() == null){
				if(System.currentTimeMillis() - t > 1000)
					return;
			}
			
			textureRender = new TextureRender(width, height, mainRenderer.getOutputSurface().getTextureID());
			if(getFilterEngine() != null)
				textureRender.setFilterEngine(getFilterEngine().clone());
			textureRender.surfaceCreated();
			
			// A non-zero clipWidth means the video format is already known, so the crop is applied
			// now; otherwise VideoPlayThread.onMediaFormatChanged remaps later through
			// remapSubDisplays.
			if(videoPlayThread != null && videoPlayThread.clipWidth != 0)
				remap(videoPlayThread.clipRotation, new RectF(0, 0, videoPlayThread.clipWidth, videoPlayThread.clipHeight));
		}

		@Override
		public void onSurfaceDestroyed(GL10 gl) {
			reset();
		}
		
		/**
		 * Computes a centred crop of the clip with the surface's aspect ratio and passes the
		 * negated rotation to remapTexture. It returns early until the texture render exists and a
		 * size is known. The height 1088 gets the same 1080 adjustment as onMediaFormatChanged.
		 */
		public void remap(int clipRotation, RectF originTextureMap) {
			if(textureRender == null || width == 0 || height == 0)
				return;
			
			int clipWidth = (int) originTextureMap.right;
			int clipHeight = (int) originTextureMap.bottom;
			
			if(clipHeight == 1088)
				clipHeight = 1080;
			
			float surfaceRatio = (float)width / (float)height;
			int cropWidth, cropHeight;
			
			// Unrotated example: a 1000x1000 surface (ratio 1.0) and a 1920x1080 clip, where 1.78
			// >= 1.0, give a 1080x1080 crop. For 90 and 270 degrees, width and height swap roles
			// in the comparisons.
			if(clipRotation != 90 && clipRotation != 270) {
				if((float)clipWidth / (float)clipHeight >= surfaceRatio) {
					cropWidth = (int)((float)clipHeight * surfaceRatio);
					cropHeight = clipHeight;
				}
				else {
					cropWidth = clipWidth;
					cropHeight = (int)((float)clipWidth * ((float)height / (float)width));
				}
			}
			else {
				if((float)clipHeight / (float)clipWidth >= surfaceRatio) {
					cropWidth = clipWidth;
					cropHeight = (int)((float)clipWidth * surfaceRatio);
				}
				else {
					cropWidth = (int)((float)clipHeight * ((float)height / (float)width));
					cropHeight = clipHeight;
				}
			}
			
			// Centres the crop; in the example above, cropX = (1920 - 1080) / 2 = 420 and cropY =
			// 0.
			int cropX = (clipWidth - cropWidth) / 2;
			int cropY = (clipHeight - cropHeight) / 2;
			
			textureRender.remapTexture(-clipRotation, mainRenderer.getOutputSurface().getTextureMappingMatrix(originTextureMap,
					new RectF(cropX, cropY, cropX + cropWidth, cropY + cropHeight), false));
		}
		
		/**
		 * Called from onSurfaceDestroyed and from SubDisplayWindowSurfaceFactory.destroySurface;
		 * onSurfaceChanged builds a new texture render.
		 */
		public void reset() {
			if(textureRender != null){
				textureRender.surfaceDestroyed();
				textureRender = null;
			}
		}
		
		public void setFilterChanged() {
			filterChanged = true;
		}
	}

	
	/**
	 * Decodes video frames straight into the renderer's output surface. Each frame waits until its
	 * speed-scaled pts comes due on a wall-clock timeline, and then a GL render is triggered. The
	 * thread also owns the audio thread and forwards clip edits, play, pause, seek and lifecycle
	 * calls to it.
	 */
	private class VideoPlayThread extends PlayThread {
		private VideoRenderer renderer;
		private EGLContext glContext;
		/**
		 * With bgm false, this holds its own copy of the video clip list and is driven clip by
		 * clip from onNextClipPlaying. With bgm true, it holds the bgm list in repeat.
		 */
		private VideoPlayer<T>.AudioPlayThread audioPlayThread;
		private boolean changeCurrentFilter = false;
		private int fps, clipWidth, clipHeight, clipCropX, clipCropY, clipCropWidth, clipCropHeight;
		private long frames, lastTime;
		private boolean bgm = false;
		private long skipFrameCount = 0;
		/**
		 * The in-clip pts, in microseconds, of the last shown frame; it is reset to 0 on each clip
		 * change.
		 */
		private long timeOffset = 0; 
		/**
		 * Subtracted from video time when seek positions the bgm.
		 */
		private long bgmStartTime = 0;
		private final long fpsSkipTime = 1000;
		/**
		 * The wall-clock time in microseconds at which scaled pts 0 of the current clip would be
		 * shown. Zero means no anchor is set; it is cleared on play, seek, clip change and frames
		 * that come too early.
		 */
		private long nextFramePTS;
		/**
		 * When set, play leaves the audio stopped, and onNextClipPlaying starts it as the video
		 * reaches its first clip.
		 */
		private boolean playBgmOnVideoClipStart = false;
		
		private ConcurrentHashMap<GLSurface, SubDisplayVideoRenderer> subDisplayRenderers = new ConcurrentHashMap<GLSurface, SubDisplayVideoRenderer>();
		private Paint paint;
		private Object renderLock = new Object(), drawingLock = new Object();

		/**
		 * The position across all clips in microseconds; it is read by VideoRenderer.onDrawFrame
		 * on the GL thread.
		 */
		protected long positionAtWhole = 0l;

		public VideoPlayThread(List<ClipMetaInfo> clipInfoList){
			super(clipInfoList, PlayThread.MEDIA_TYPE_VIDEO);
			init(clipInfoList);
		}
		
		/**
		 * bgm is set before init, because init switches the audio thread into bgm mode and repeat.
		 */
		public VideoPlayThread(List<ClipMetaInfo> clips, List<ClipMetaInfo> bgmClips){
			super(clips, PlayThread.MEDIA_TYPE_VIDEO);
			
			bgm = true;
			
			init(bgmClips);
		}
		
		/**
		 * The reported position is clamped to the clip duration. The fade starts once the
		 * remaining time divided by speed falls within the fade length. Example: total 30 s,
		 * position 28 s, speed 1 and a 3 s fade give startFadeOut(2,000,000). Moving back out of
		 * that window, for example by seeking, stops the fade.
		 */
		private void sendProgress(){

			final int index = getCurrentClipIndex();
			final long position = timeOffset > clipDuration ? clipDuration : timeOffset;
			long afterTotalPlayTime = getTotalPlayTime() - positionAtWhole;
			
			boolean isWithinFadeOutDuration = false;
			// This dereferences audioPlayThread without a check; init always creates it in the
			// constructor.
			if (getAudioFadeOutDuration() != 0 && afterTotalPlayTime / speed <= getAudioFadeOutDuration()) {
				if (!audioPlayThread.fadeout) {
					audioPlayThread.startFadeOut((long)((getTotalPlayTime() - positionAtWhole) / speed));
				}

				isWithinFadeOutDuration = true;
			}

			if (!isWithinFadeOutDuration && audioPlayThread.fadeout)
				audioPlayThread.stopFadeOut();
			
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					if(playerListener != null)
						playerListener.onProgress(VideoPlayer.this, index, position, VideoPlayThread.this.positionAtWhole);
				}
			});
		}

		/**
		 * Builds the renderer and the EGL factories for the main surface, then attaches any sub
		 * displays already registered.
		 */
		private void initGLRender(){
			GLSurface glSurface = getGLSurface();
			glSurface.setEGLContextClientVersion(2);
			renderer = new VideoRenderer(renderLock, drawingLock);
			
			glSurface.setWindowSurfaceFactory(new GLSurface.WindowSurfaceFactory() {
				public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
					SmartLog.logI(TAG, "GLFilter Surface createWindowSurface.");
					EGLSurface result = null;
					try {
						result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					return result;
				}

				public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
					SmartLog.logI(TAG, "GLFilter Surface destroySurface.");
					// The main context is made current on the dying surface so renderer.reset can
					// release GL objects, and then unbound. The reset is skipped once the thread
					// is exiting.
					if (glContext != null) {
						egl.eglMakeCurrent(display, surface, surface, glContext);

						if (!isExit()) {
							synchronized (renderLock) {
								SmartLog.logD(TAG, "Destory GLFilter on destroySurface");
								renderer.reset();
							}
						}

						egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
					}
					egl.eglDestroySurface(display, surface);
				}

			});
						
			glSurface.setContextFactory(new GLSurface.ContextFactory() {
				@Override
				public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
					SmartLog.logI(TAG, "GLFilter Surface createContext.");
					int[] attrib_list = {
							EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
							EGL14.EGL_NONE
					};
					EGLContext glContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
					// Stored because SubDisplayContextFactory creates each sub display context as
					// shared with this one. The helper thread waits 20 ms and then resumes the sub
					// displays, so their context creation finds it.
					VideoPlayThread.this.glContext = glContext;
					
					// Resume sub display.
					Thread t = new Thread() {
						public void run() {
							
							if (VideoPlayThread.this.glContext != null) {
								try {
									Thread.sleep(20);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								
								List<GLSurface> glSurfaces = getSubDisplays();
								synchronized(glSurfaces) {
									for(GLSurface glSurface : glSurfaces) {
										glSurface.onResume();
									}
								}
							}
						};
					};
										
					t.start();
					
					return glContext;
				}

				@Override
				public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
					SmartLog.logI(TAG, "GLFilter Surface destroyContext.");
					egl.eglDestroyContext(display, context);
					VideoPlayThread.this.glContext = null;
				}
			});
			
			glSurface.setRenderer(renderer);
			// With RENDERMODE_WHEN_DIRTY, drawing happens only on requestRender, from the decode
			// loop, filter changes, the outro loop or getLastFrame.
			glSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			
			List<GLSurface> surfaceList = getSubDisplays();
			
			try {
				for(GLSurface surface : surfaceList)onSubDisplayAdded(surface);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		/**
		 * The audio thread gets the video clips, or the bgm clips when using the second
		 * constructor; the bgm list plays in bgm mode and repeats.
		 */
		private void init(List<ClipMetaInfo> audioClipInfos) {
			if(getGLSurface() != null)
				initGLRender();
			
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			audioPlayThread = new AudioPlayThread(audioClipInfos);
			
			if(bgm) {
				audioPlayThread.setBGMMode(true);
				audioPlayThread.setRepeat(true);
			}
		}
		
		@Override
		protected void onThreadStart() {

				
		}
		
		@Override
		public void play(){
			if(isPlaying())
				return;
			
			// Clearing the anchor makes the first frame after play set a new one; an old anchor
			// would count the paused interval as lateness.
			nextFramePTS = 0;
			
			super.play();
			
			if (!playBgmOnVideoClipStart)
				audioPlayThread.play();
		}

		/**
		 * With clip audio, the audio list is edited first with the same index, so both lists stay
		 * aligned index for index.
		 */
		@Override
		public void removeClip(int index) {
			if(!bgm)
				audioPlayThread.removeClip(index);

			super.removeClip(index);
		}
		
		@Override
		public void addClip(ClipMetaInfo clipInfo, int index) {
			if(!bgm)
				audioPlayThread.addClip(clipInfo, index);

			super.addClip(clipInfo, index);
		}
		
		public void moveClip(int fromIndex, int toIndex) {
			if(!bgm)
				audioPlayThread.moveClip(fromIndex, toIndex);
				
			super.moveClip(fromIndex, toIndex);
		}
		
		/**
		 * The first bgm clip clears the clip-audio list, after which the audio thread only holds
		 * bgm. Playback restarts from clip 0, and the bgm waits for onNextClipPlaying.
		 */
		public void addAudioClip(ClipMetaInfo clipInfo, int index){
			pause();
			
			if(!bgm)
				audioPlayThread.clearClip();

			bgm = true;
			audioPlayThread.addClip(clipInfo, index);
			audioPlayThread.setBGMMode(true);
			audioPlayThread.setRepeat(true);
			
			playBgmOnVideoClipStart = true;
			
			selectClip(0, 0);
		}
			
		/**
		 * Removing the last bgm clip reverts to clip audio by refilling the audio thread with the
		 * video clips in order, then restarts from clip 0.
		 */
		public void removeAudioClip(int index){
			if(bgm) {
				pause();
				audioPlayThread.removeClip(index);
				
				if(audioPlayThread.clips.size() == 0){
					bgm = false;
					audioPlayThread.setBGMMode(false);
					audioPlayThread.setRepeat(false);
					
					int i = 0;
					for(ClipMetaInfo clipInfo : clips){
						audioPlayThread.addClip(clipInfo, i++);
					}
				}
				
				playBgmOnVideoClipStart = false;

				selectClip(0, 0);
			}
		}
		
		public void setVolumeChanged(){
			if(audioPlayThread != null)
				audioPlayThread.setVolumeChanged();
		}
		
		public void setBGMStartTime(long bgmStartTime){
			this.bgmStartTime = bgmStartTime;
		}
		
		@Override
		public void selectClip(int index, long pts){
			super.selectClip(index, pts);
			
			if((index != 0 || pts != 0) && bgm){
				// Apply audio position to bgm.
				
				long ptss = 0;
				// The bgm position is the sum of earlier clip durations plus pts. For example,
				// clips of 5 s and 8 s with selectClip(1, 2,000,000) seek the bgm to 7,000,000. At
				// (0, 0) onNextClipPlaying seeks it to 0 instead.
				for(int i = 0; i < index; i++){
					ptss += clips.get(i).durationUS;
				}

				audioPlayThread.seek(ptss + pts);
			}
		}
		
		public void setRepeat(boolean repeat){
			super.setRepeat(repeat);
			if(!bgm)
				audioPlayThread.setRepeat(repeat);
		}

		@Override
		public void seek(long time) {
			SmartLog.i(TAG, "Video Seek : " + time);
			nextFramePTS = 0;

			if(bgm){
				audioPlayThread.seek(time - bgmStartTime);
			}

			super.seek(time);
		}
		
		@Override
		public void pause(){
			super.pause();
			
			audioPlayThread.pause();
			audioPlayThread.setVolumeChanged();
		}
		
		@Override
		public synchronized void start(){
			super.start();
			audioPlayThread.start();
		}

		/**
		 * Before the renderer exists, the request is remembered and applied on the first decoded
		 * frame.
		 */
		public void changeToCurrentFilter() {
			if(renderer != null){
				renderer.changeToCurrentFilter();
				changeSubDisplayFilter();
			} else{
				changeCurrentFilter = true;
			}
		}

		@Override
		protected void exit() {
			if(isExit())
				return;
			
			pause();
			
			try {
				Thread.sleep(50);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			super.exit();
			audioPlayThread.exit();
		}

		@Override
		protected void onThreadStop() {

		}
		
		public int getFPS(){
			return fps;
		}

		/**
		 * Blocks the caller up to 1 s while the GL thread draws and copies a frame; it returns
		 * null on timeout or interruption.
		 */
		public Bitmap getLastFrame(){
			CountDownLatch latch = new CountDownLatch(1);
			renderer.cacheLastFrame(latch);
			getGLSurface().requestRender();
			
			try {
				if(latch.await(1000, TimeUnit.MILLISECONDS))
					return renderer.getLastFrame();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected Surface getOutputSurface() {
			if(renderer != null && renderer.getOutputSurface() != null)
				return renderer.getOutputSurface().getSurface();
			else
				return null;
		}
		
		private void remapSubDisplays(int clipRotation, RectF originTextureMap) {
			synchronized (subDisplayRenderers) {
				if(!subDisplayRenderers.isEmpty()){
					for(SubDisplayVideoRenderer renderer : subDisplayRenderers.values())
						renderer.remap(clipRotation, originTextureMap);
				}
			}
		}
		
		@Override
		protected void onDecodedBufferReceived(ByteBuffer buffer, IDecoder.DecoderBufferInfo info, long pts, boolean isTemp) {		

			// fCount counts frames per whole pts second and is only logged.
			if(prevT != pts / (1000 * 1000)){
				SmartLog.i(TAG, "FPS : " + fCount);
				fCount = 1;
				prevT = pts / (1000 * 1000);
			} else fCount++;
			
			SmartLog.i(TAG, "On Video Pts : " + pts);
			
			// Playback speed divides the timeline; pts 2,000,000 at speed 2 is due 1,000,000 after
			// the anchor.
			long scaledPts = (long)(pts / speed);
			
			SmartLog.i(TAG, "On Video Pts2 : " + scaledPts);
			// A frame due more than 1 s ahead drops the anchor and is not shown, so the next frame
			// sets a new anchor.
			long diff = nextFramePTS + scaledPts - System.currentTimeMillis() * 1000;
									
			if(diff > 1000 * 1000){
				nextFramePTS = 0;
				return;
			}
			
			this.timeOffset = pts;
			calcPositionAtWhole();
			
			long ctime = System.currentTimeMillis() * 1000;

			if(!renderer.isStarted())
				renderer.start();
			
			if(changeCurrentFilter) {
				renderer.changeToCurrentFilter();
				changeSubDisplayFilter();
				changeCurrentFilter = false;
			}
			
			long startTime = System.currentTimeMillis();
			if(nextFramePTS != 0){
				SmartLog.i(TAG, "Wait Time : " + ((nextFramePTS + scaledPts - System.currentTimeMillis() * 1000) / 1000));
				// Sleeps in 1 ms steps until the frame is due; an interruption ends the thread.
				while (nextFramePTS + scaledPts > System.currentTimeMillis() * 1000) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
						exit();
						break;
					}						
				}
			}


			getDecoder().releaseOutputBuffer(true);

			// The order is: release the decoder buffer, flag the new frame, then request a render,
			// so onDrawFrame calls awaitNewImage only for a flagged frame.
			renderer.setNewFrameAvailable();
			getGLSurface().requestRender();

			SmartLog.i(TAG, "Filtering Time : " + (System.currentTimeMillis() - startTime));

			calculateFPS();
			SmartLog.i(TAG, "Drawing Time : " + (System.currentTimeMillis() * 1000 - ctime) / 1000);
	
			// Real frames set the anchor so later frames keep their spacing. Example: the first
			// frame, with scaledPts 500,000 at ctime T, anchors at T - 500,000, so the frame at
			// 533,333 is due at T + 33,333. Temporary seek frames never set the anchor.
			if(!isTemp && nextFramePTS == 0){
				nextFramePTS = ctime - scaledPts;
				Log.i(TAG, "Start Time(Video) : " + ctime);
			}

			// Progress, and with it the fade check, is sent only for real frames and only when no
			// clip change is pending.
			if(!isTemp && !playNext){
				sendProgress();
			}
		}

		@Override
		protected void onPlayOutro() {
			
			if(getOutroGenerator() != null){
				long startTime = System.nanoTime() / 1000;
				long duration = getOutroGenerator().getDuration();
				long time = 0;
				
				renderer.setPlayOutro(true);

				// Pause by onPause, a clip change or a seek ends the outro early; run then handles
				// the pending request.
				while(time < duration && !onPaused && !playNext && !positionChanged){
					time = (System.nanoTime() / 1000) - startTime;

					setPostionAtWhole(time);
					
					getGLSurface().requestRender();
					
					try {
						Thread.sleep(10);
					} catch (Exception e) {
					}
				}
				
				renderer.setPlayOutro(false);
			}
		}

		@Override
		protected void onThreadPause() {
			
		}

		@Override
		protected void onThreadResume() {
			if(getGLSurface() != null) {

				try {
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 			
				
		}

		@Override
		protected void onNextClipPlaying(int clipIndex, long tick) {
			this.timeOffset = 0;
			skipFrameCount = 0;
			nextFramePTS = 0;
			
			if(audioPlayThread != null) {
				if(!bgm){
					audioPlayThread.selectClip(clipIndex, tick);
					if(this.isPlaying())
						audioPlayThread.play();
				}else{
					// The bgm is rewound only when playback restarts at the very start; otherwise
					// it keeps running across clip changes.
					if(clipIndex == 0 && tick == 0) {
						// bgm이 최초에만 재생되도록 처리한다.
						audioPlayThread.seek(0);
					}

					if(playBgmOnVideoClipStart && this.isPlaying())
						audioPlayThread.play();
				}
				
				playBgmOnVideoClipStart = false;
			}
		}

		@Override
		protected void onMediaFormatChanged() {
			IDecoder.DecoderMediaFormat mediaFormat = getDecoder().getMediaFormat();
			
			this.clipWidth = mediaFormat.width;
			this.clipHeight = mediaFormat.height;
			
			// A coded height of 1088 is cropped as 1080.
			int height = clipHeight;
			if(height == 1088)
				height = 1080;

			// Example: a 1080x1920 surface (ratio 0.5625) and an unrotated 1920x1088 clip use
			// height 1080. Since 1.78 >= 0.5625, the crop is 607x1080, with cropX = (1920 - 607) /
			// 2 = 656 and cropY = 0.
			if(getCropRect() == null){
				int surfaceWidth = VideoPlayer.this.getWidth();
				int surfaceHeight= VideoPlayer.this.getHeight();
				float surfaceRatio = (float)surfaceWidth / (float)surfaceHeight;

				if(clipRotation == 90 || clipRotation == 270) {
					if((float)height / clipWidth >= surfaceRatio) {
						clipCropWidth = clipWidth;
						clipCropHeight = (int)(clipWidth * surfaceRatio);
					}
					else {
						clipCropWidth = (int)((float)height * ((float)surfaceHeight / (float)surfaceWidth));
						clipCropHeight = height;
					}	
				}
				else {
					if(clipWidth / (float)height >= surfaceRatio) {
						clipCropWidth = (int)((float)height * surfaceRatio);
						clipCropHeight = height;
					}
					else {
						clipCropWidth = clipWidth;
						clipCropHeight = (int)(clipWidth * ((float)surfaceHeight / (float)surfaceWidth));
					}
				}
				
				clipCropX = (clipWidth - clipCropWidth) / 2;
				clipCropY = (height - clipCropHeight) / 2;
			}
			else{
				Rect cropRect = getCropRect();
				clipCropX = cropRect.left;
				clipCropY = cropRect.top;
				// The crop rectangle is read with inclusive right and bottom edges, hence the +1;
				// for example, 0..1079 gives 1080.
				clipCropWidth = cropRect.right - cropRect.left + 1;
				clipCropHeight = cropRect.bottom - cropRect.top + 1;
			}

			if(renderer != null && renderer.getOutputSurface() != null) {
				RectF originTextureMap = new RectF(0, 0, clipWidth, clipHeight);
				renderer.getOutputSurface().crop(clipRotation, originTextureMap, new RectF(clipCropX, clipCropY, clipCropX + clipCropWidth, clipCropY + clipCropHeight));
				remapSubDisplays(clipRotation, originTextureMap);
			}
			
			// Clearing the lowest bit rounds each value down to an even number (607 becomes 606).
			// This happens after the crop was applied, so only later readers of these fields see
			// the rounded values.
			clipCropX = clipCropX & ~1;
			clipCropY = clipCropY & ~1;
			clipCropWidth = clipCropWidth & ~1;
			clipCropHeight = clipCropHeight & ~1;
		}
		
		public long getPositionAtWhole(){
			return positionAtWhole;
		}

		/**
		 * fps is frames divided by the whole seconds elapsed, using integer division; for example,
		 * 31 frames over 1,400 ms gives 1400 / 1000 = 1 and fps 31.
		 */
		private void calculateFPS() {
			long now = System.currentTimeMillis();

			if((now - lastTime) < 1000)
				frames++;
			else {
				frames++;
				fps = (int)(frames / ((now - lastTime) / 1000));
				frames = 0;
				lastTime = now;
			}
		}
		
		/**
		 * The sum of the durations of all earlier clips plus the clamped in-clip offset; for
		 * example, clips of 5 s and 8 s at index 1 with an offset of 3 s give 8,000,000.
		 */
		private void calcPositionAtWhole(){
			int index = getCurrentClipIndex();
			long positionAtWhole = 0;
			
			for(int i = 0; i <= index - 1; i++)
				positionAtWhole += clips.get(i).durationUS;

			positionAtWhole += timeOffset > clipDuration ? clipDuration : timeOffset;
			 
			this.positionAtWhole = positionAtWhole;
		}
		
		private void setPostionAtWhole(long positionAtWhole){
			this.positionAtWhole = positionAtWhole;
		}
		
		private void changeSubDisplayFilter(){
			synchronized (subDisplayRenderers) {
				if(!subDisplayRenderers.isEmpty()){
					for(SubDisplayVideoRenderer renderer : subDisplayRenderers.values())
						renderer.setFilterChanged();
				}
			}
		}

		/**
		 * Sub displays are wired only once the main renderer exists. Their factories create
		 * contexts shared with glContext, and their renderers share drawingLock with the main one.
		 */
		public void onSubDisplayAdded(GLSurface surface) {
			if(renderer != null){

				surface.setEGLContextClientVersion(2);
				surface.setWindowSurfaceFactory(new SubDisplayWindowSurfaceFactory(surface));
				surface.setContextFactory(new SubDisplayContextFactory());
						
				SubDisplayVideoRenderer subDisplayRenderer = new SubDisplayVideoRenderer(renderer, drawingLock);
				surface.setRenderer(subDisplayRenderer);
				surface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				
				synchronized (subDisplayRenderers) {
					subDisplayRenderers.put(surface, subDisplayRenderer);
				}
			}
		}
		
		@Override
		public void run() {
			// Waits up to 1 s for onSurfaceChanged's notify and then starts the loop anyway.
			if(getGLSurface() != null && !renderer.isInitialized()) {
				synchronized(renderLock){
					try {
						// wait for gl surface initialized.
						renderLock.wait(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			super.run();
		}
		
		private class SubDisplayWindowSurfaceFactory implements GLSurface.WindowSurfaceFactory {
			GLSurface surface;
			
			public SubDisplayWindowSurfaceFactory(GLSurface surface){
				this.surface = surface;
			}

			@Override
			public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
				SmartLog.logI(TAG, "Subdisplay createWindowSurface.");
				EGLSurface result = null;
				try {
					result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
				SmartLog.logI(TAG, "Subdisplay destroySurface.");
				synchronized (subDisplayRenderers) {
					// The factory's own surface field is the GLSurface key in subDisplayRenderers,
					// not the EGLSurface parameter of the same name.
					SubDisplayVideoRenderer renderer = subDisplayRenderers.get(SubDisplayWindowSurfaceFactory.this.surface);
					if(renderer != null)
						renderer.reset();
				}
				
				egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				egl.eglDestroySurface(display, surface);
			}

		}
		
		private class SubDisplayContextFactory implements GLSurface.ContextFactory {

			@Override
			public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
				int[] attrib_list = {
						EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
						EGL14.EGL_NONE
				};
				SmartLog.logI(TAG, "SubDisplay createContext.");
				long t = System.currentTimeMillis();
				// Busy-waits up to 1 s for the main context; without one it returns null, since a
				// sub context must be created shared with it.
				while (glContext == null) {
					if (System.currentTimeMillis() - t > 1000)
						break;
				}
				
				if (glContext != null)
					return egl.eglCreateContext(display, config, glContext, attrib_list);
				else
					return null;
			}

			@Override
			public void destroyContext(EGL10 egl, EGLDisplay display,EGLContext context) {
				SmartLog.logI(TAG, "SubDisplay destroyContext.");
				egl.eglDestroyContext(display, context);
			}
		}
		
		@Override
		public void onPause() {

			audioPlayThread.onPause();
			
			super.onPause();
		}

		@Override
		public void onResume() {
			// Flags the current filter to be applied again, since an output surface recreated
			// after a pause gets only the filter engine when it is constructed.
			changeToCurrentFilter();
			
			audioPlayThread.onResume();
			
			super.onResume();
		}
	}

	/**
	 * A decode loop shared by audio and video. Other threads set flags under locker and notify it.
	 * Each pass of run handles, in order: pause work, resume work, the idle wait, a clip change,
	 * an in-clip seek, decoding one buffer, and the end of a clip.
	 */
	private abstract class PlayThread extends Thread {
		public static final int MEDIA_TYPE_VIDEO = 1;
		public static final int MEDIA_TYPE_AUDIO = 2;

		private boolean isPlaying = false;
		/**
		 * currentClipIndex is -1 while no clip has been opened. nextClipIndex is -1 when there is
		 * no explicit target, in which case nextClip advances by one.
		 */
		private int currentClipIndex = -1, nextClipIndex = -1;
		private boolean exit = false;
		private boolean repeat = false;
		private boolean skip = false;

		/**
		 * playNext asks run to open the target or next clip. drawFirstFrame lets video decode
		 * while not playing, so a still frame shows after a select or seek.
		 */
		protected boolean playNext = false, drawFirstFrame = true;
		/**
		 * nextStartPosition is the requested in-clip pts, or -1 for none. startPosition is handed
		 * to the next decoder.read and reset to -1 after every read.
		 */
		protected long nextStartPosition = -1, startPosition = -1;
		/**
		 * Frames before this pts are skipped after a seek; it is cleared once a frame is
		 * delivered.
		 */
		protected long targetPosition = -1;
		protected boolean positionChanged = false;
		protected int skipCount = 0;
		protected long lastPTS = -1;
		protected long lastDrawingPTS = -1;
		protected long clipDuration;
		protected int clipRotation;
		protected final Object locker = new Object();

		private IDecoder decoder;
		private IDecoder.DecoderBufferInfo bufferInfo;
		
		protected ArrayList<ClipMetaInfo> clips;
		
		private boolean mediaFormatSet = false;
		
		/**
		 * Saved by onPause from the last drawn pts and restored by onResume through selectClip.
		 */
		protected int pausedClipIndex = -1;
		protected long pausedPosition = 0;
		protected boolean onPaused = false;
		protected boolean runOnPauseProcess = false, runOnResumeProcess = false;
		
		private int mediaType;
		
		protected long prevT = 0;
		protected int fCount = 0;
		
		public PlayThread(List<ClipMetaInfo> clipInfoList, int mediaType){
	        clips = new ArrayList<ClipMetaInfo>(clipInfoList);
			this.mediaType = mediaType;
		}
		
		/**
		 * Only flags are set here. The loop releases the decoder on its own thread when it sees
		 * runOnPauseProcess, and the notify wakes it from the idle wait.
		 */
		public void onPause(){

			if(this.onPaused)
				return;
			
			drawFirstFrame = false;			
			pause();
			
			// wait for playthread pause.
			try {
				Thread.sleep(50);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			this.pausedClipIndex = currentClipIndex;
			this.pausedPosition = lastDrawingPTS;
			this.runOnPauseProcess = true;
			
			onPaused = true;
			
			synchronized(locker) {
				locker.notify();				
			}						
		}

		/**
		 * onPaused is cleared before selectClip, so the saved position becomes a pending clip
		 * change instead of being stored again.
		 */
		public void onResume(){
			if(!this.onPaused)
				return;

			this.runOnResumeProcess = true;
			this.onPaused = false;
			
			if(this.pausedClipIndex != -1)
				selectClip(this.pausedClipIndex, this.pausedPosition);			
		
			synchronized(locker) {
				locker.notify();
			}						

		}
		
		@Override
		public void run(){
			if(clips == null)
				return;
			
			onThreadStart();
			
			boolean eof = false;
			
			while(!exit){
				
				// The pause work drops the decoder; it is reopened later because the resume work
				// sets playNext.
				if(this.runOnPauseProcess){
					SmartLog.logI(TAG, "onPause");
					releaseDecoder();
					onThreadPause();
					this.runOnPauseProcess = false;
				}
				
				if(this.runOnResumeProcess){
					SmartLog.logI(TAG, "onResume");
					// 지정된 position에서 decoding 재생을 위해 playNext = true 설정해줌
					playNext = true;
					onThreadResume();
					this.runOnResumeProcess = false;
				}
				

				// The loop idles when there are no clips, or when not playing, except for video
				// that still owes a first frame.
				if(clips.size() <= 0 || (!isPlaying && !(drawFirstFrame && this.mediaType == MEDIA_TYPE_VIDEO))){

					synchronized(locker){
						try{
							SmartLog.i(TAG, "Waiting : " + this.mediaType);
							// A pending clip change skips the wait, so it is handled even while
							// paused.
							if(!playNext)
								locker.wait();
						}catch(InterruptedException e){
							e.printStackTrace();
							exit = true;							
						}	
					}
					continue;
				}
				
				if(playNext){
					nextClip();
					eof = false;
				}
				
				if(positionChanged){
					synchronized(locker) {
						if(!eof){
							SmartLog.i(TAG, String.format("Positions : %d, %d", nextStartPosition, lastPTS));
							// For video, the decoder is repositioned only when the target lies
							// behind the last decoded pts or 1 s or more ahead. Example: with
							// lastPTS 2,000,000, a target of 2,400,000 just keeps decoding and
							// skips to it, while 3,500,000 seeks.
							if(this.mediaType == MEDIA_TYPE_VIDEO){
								// 다음 위치가 현재위치보다 전이거나, 다음위치와 현재위치가 1sec 이상인 경우 seek 한다.
								if(nextStartPosition < lastPTS || nextStartPosition - lastPTS >= 1000*1000L) {
									lastPTS = -1;
									startPosition = nextStartPosition;
								}
							}
							else {
								lastPTS = -1;
								startPosition = nextStartPosition;
							}
							
							targetPosition = nextStartPosition;
							nextStartPosition = -1;
							skipCount = 0;
						} 
						else {
							// At end of stream the current clip is reopened; nextStartPosition is
							// kept, so nextClip seeks to it.
							nextClipIndex = currentClipIndex;
							nextClip();
							eof = false;
						}
						positionChanged = false;
					}
				}
				
				if(decoder != null && !eof) {
										
					int r = -1;
					
					synchronized (this.locker) {
						long t = System.currentTimeMillis();
	
						// read mode: 2 near the clip start or for audio, 0 otherwise
						if(this.mediaType == MEDIA_TYPE_VIDEO){
							try {
								if(startPosition != -1 && startPosition < 50000)
									r = decoder.read(bufferInfo, startPosition, 2);
								else
									r = decoder.read(bufferInfo, startPosition, 0);										
							} catch (Exception e) {
								e.printStackTrace();
								// A read exception posts a pause and the listener error, and the
								// clip is then treated as ended.
								sendError(1001);
								r = -1;
							}
						} else {
							if(startPosition != -1){
								SmartLog.i(TAG, "Audio Seek Time : " + startPosition);
							}
							
							try {
								r = decoder.read(bufferInfo, startPosition, 2);
							} catch (Exception e) {
								sendError(1000);
								r = -1;
							}
							
						}
						
						long t2 = System.currentTimeMillis();
						
						if(this.mediaType == MEDIA_TYPE_VIDEO){
							SmartLog.i(TAG, "Video Read Time : " + (t2 - t));
						} else {
							SmartLog.i(TAG, "Audio Read Time : " + (t2 - t) );
						}
						
						startPosition = -1;	
					}
												
					if(r == -1){
						// error or end of stream
						eof = true;
					}else if(r == -2){
						// Media format changed
						onMediaFormatChanged();
						mediaFormatSet = true;
					}else{
						
						// Ensures the format callback runs before the first buffer of each clip,
						// since nextClip clears mediaFormatSet.
						if(!mediaFormatSet){
							onMediaFormatChanged();
							mediaFormatSet = true;
						}
						
						boolean isTemp = false;
						
						if(this.mediaType == MEDIA_TYPE_VIDEO){
							
							// A frame is shown once the previous pts was at or before the target
							// and this one is at or past it. Example: for a target of 3,000,000,
							// the frame at 2,966,666 is skipped and the one at 3,000,000 is shown.
							// The first frame after repositioning is always skipped, and if
							// decoding lands past the target, frames are dropped until skipCount
							// exceeds 15.
							if(targetPosition != -1){
								// Skip unneccesary frames.								
								boolean skip = true;
								
								if(lastPTS != -1){
									if(bufferInfo.presentationTimeUS < targetPosition){
										skipCount = 0;
									}else if(lastPTS <= targetPosition)
										skip = false;
								}
								
								if(bufferInfo.presentationTimeUS > targetPosition){
									if(skipCount > 15){
										skip = false;
										SmartLog.i(TAG, "Skip Count is over.");
									}
								}
								
								lastPTS = bufferInfo.presentationTimeUS;
								
								try {
									Thread.sleep(1);
								} catch (Exception e) {
									e.printStackTrace();
								}							
								
								if(skip){
									skipCount++;

									// While skipping, if another seek arrives, frames lying
									// between the last drawn pts and the new target are shown as
									// temporary frames; these neither set timing nor send
									// progress.
									if(!positionChanged){
										SmartLog.i(TAG, "Skip PTS : " + bufferInfo.presentationTimeUS);
										continue;
									}
									
									if(nextStartPosition < lastDrawingPTS){
										if(bufferInfo.presentationTimeUS <= nextStartPosition || bufferInfo.presentationTimeUS >= lastDrawingPTS)
											continue;

										SmartLog.i(TAG, String.format("Drawing temp frame - pts : %d, lpts : %d, next : %d",
												bufferInfo.presentationTimeUS, lastDrawingPTS, nextStartPosition));
										isTemp = true;
									} else {
										if(bufferInfo.presentationTimeUS >= nextStartPosition || bufferInfo.presentationTimeUS <= lastDrawingPTS)
											continue;
										
										SmartLog.i(TAG, String.format("Drawing temp frame - pts : %d, lpts : %d, next : %d",
												bufferInfo.presentationTimeUS, lastDrawingPTS, nextStartPosition));
										isTemp = true;
									}
								}
							}
							
							// The first real frame after a seek calls onNextClipPlaying, which
							// resets video timing and resyncs clip audio to this pts.
							if(targetPosition != -1 && !isTemp){
								SmartLog.i(TAG, String.format("TP : %d, LPTS : %d, PTS : %d",
										targetPosition, lastPTS, bufferInfo.presentationTimeUS));
								onNextClipPlaying(currentClipIndex, bufferInfo.presentationTimeUS);
							}
						}
					
						lastPTS = bufferInfo.presentationTimeUS;
						lastDrawingPTS = bufferInfo.presentationTimeUS;
						targetPosition = -1;
						
						onDecodedBufferReceived(getDecoder().getOutputBuffer(), bufferInfo, bufferInfo.presentationTimeUS, isTemp);
						
						// After its first real frame, a paused video stops decoding, unless a clip
						// change is pending.
						if(drawFirstFrame && !playNext && !isTemp){
							drawFirstFrame = false;
						}
					}
					
					// At the end of the last video clip the outro plays first; a seek or clip
					// change during it skips the end-of-list handling.
					if(!exit && r == -1){
						if(this.mediaType == MEDIA_TYPE_VIDEO && currentClipIndex == clips.size() - 1 && getOutroGenerator() != null){
							onPlayOutro();
							if(playNext || positionChanged)
								continue;
						} 
						
						synchronized(locker){
							// With repeat set or clips remaining, doesPlayNextClip decides whether
							// to continue; otherwise play stops and, for video only, onCompletion
							// is posted.
							if(repeat || currentClipIndex < clips.size() - 1){
								playNext = doesPlayNextClip();
								if(!playNext)
									isPlaying = false;
							} else {
								isPlaying = false;
								onPlayComplete();
								
								getHandler().post(new Runnable() {
									@Override
									public void run() {
										if(playerListener != null && mediaType == MEDIA_TYPE_VIDEO)
											playerListener.onCompletion(VideoPlayer.this);
									}
								});
							}
						}
					}
				}
			}
			
			// Subclass cleanup, such as releasing the audio track, runs before the last decoder is
			// released.
			onThreadStop();
			
			releaseDecoder();
		}
		
		/**
		 * Releases the old decoder outside locker, picks the clip, opens a decoder on it, and
		 * resets the seek and skip state. It returns false when skipped or when init fails,
		 * leaving no decoder, so run decodes nothing for that clip.
		 */
		private boolean nextClip(){
			releaseDecoder();

			synchronized(locker){
				if(clips.size() == 0)
					return true;

				// An explicit target wins; otherwise the index advances and wraps, so with 3
				// clips, clip 2 is followed by clip 0.
				if(nextClipIndex != -1){
					currentClipIndex = nextClipIndex;
					nextClipIndex = -1;
				}else
					currentClipIndex++;
				
				if(currentClipIndex > clips.size() - 1)
					currentClipIndex = 0;
				
				int clipIndex = currentClipIndex;

				playNext = false;
				positionChanged = false;
				mediaFormatSet = false;

				// With skip set, the index still advances but no decoder is opened.
				if(skip)
					return false;
								
				decoder = CodecBuilder.createDecoder(clips.get(currentClipIndex));
			
				// decoder mode: 1 = video, 2 = audio; 0 means success
				int mode = this.mediaType == MEDIA_TYPE_VIDEO
						? decoder.init(clips.get(currentClipIndex).filename, 1, swDec, getOutputSurface())
						: decoder.init(clips.get(currentClipIndex).filename, 2, false, null);
				
				if(mode != 0){
					SmartLog.logE(TAG, "Failure to initialize decoder.");
					releaseDecoder();
					return false;
				}
				
				if(this.mediaType == MEDIA_TYPE_VIDEO){
					clipRotation = clips.get(currentClipIndex).rotation;
					clipDuration = clips.get(currentClipIndex).durationUS;
				}
				
				bufferInfo = new IDecoder.DecoderBufferInfo();

				// A start of 0 is treated as no seek, so the clip decodes from its beginning
				// without a skip target.
				if(nextStartPosition == 0)
					nextStartPosition = -1;
								
				startPosition = nextStartPosition;
				targetPosition = nextStartPosition;
				
				skipCount = 0;
				nextStartPosition = -1;		
				lastPTS = -1;
				lastDrawingPTS = -1;

				this.onNextClipPlaying(clipIndex, startPosition >= 0 ? startPosition : 0);
			}
			return true;
		}

		protected boolean doesPlayNextClip() {
			return true;
		}

		protected abstract void onThreadStart();
		protected abstract void onThreadStop();
		protected abstract void onNextClipPlaying(int clipIndex, long tick);
		protected abstract void onThreadPause();
		protected abstract void onThreadResume();
		protected abstract void onPlayOutro();
		protected abstract void onDecodedBufferReceived(ByteBuffer buffer, IDecoder.DecoderBufferInfo info, long pts, boolean isTemp);
		protected abstract void onMediaFormatChanged();
		
		protected void onPlayComplete() { }

		protected Surface getOutputSurface() { return null; }

		protected IDecoder getDecoder() {
			return decoder;
		}
		
		public long getLastPTS(){
			return this.lastPTS;
		}
		
		protected boolean isExit(){
			return exit;
		}
		
		protected void exit(){
			synchronized (locker) {
				exit = true;
				locker.notify();
			}
		}
		
		public int getCurrentClipIndex(){
			return this.currentClipIndex;
		}
		
		public int getNextClipIndex(){
			return this.nextClipIndex;
		}
		
		/**
		 * If no clip was ever opened, this also requests opening one, which nextClip turns into
		 * clip 0.
		 */
		public void play(){
			if(!this.isPlaying){
				synchronized (locker) {
					if(currentClipIndex == -1)
						playNext = true;
					isPlaying = true;
					locker.notify();
				}
			}
		}
		
		/**
		 * Indexes past the end are ignored. While paused by onPause, the request is only stored
		 * for onResume.
		 */
		public void selectClip(int index, long position){
			if(index > clips.size() - 1)
				return;
			
			synchronized (locker) {
				// The flags are set under locker before notify, so run sees the index, position
				// and playNext together.
				if(!this.onPaused){
					nextClipIndex = index;
					playNext = true;
					drawFirstFrame = true;
					
					nextStartPosition = position;
					
					locker.notify();
				} else {
					pausedClipIndex = index;
					pausedPosition = position;
				}
			}
		}

		protected long getTotalPlayTime() {
			long totalTime = 0;
			
			for(ClipMetaInfo clip : clips) {
				totalTime += clip.durationUS;	
			}
			
			return totalTime;
		}	
		
		/**
		 * Times past the total are ignored, and times within the last 100 ms are pulled back to
		 * 100 ms before the end.
		 */
		public void seek(long time){
			if(time > getTotalPlayTime())
				return;
			
			if(time > getTotalPlayTime() - (100 * 1000))
				time = getTotalPlayTime() - (100 * 1000); // 최대 재생시간의 100ms 이내로 제한
			
			long totalTime = 0;
			long position = 0;
			int index = 0;
			
			// index 클립을 찾는다. 
			for(int i = 0; i < clips.size(); i++){
				// Maps the overall time to a clip; for example, clips of 5 s and 8 s with time
				// 7,000,000 give index 1 and position 2,000,000.
				if(time < totalTime + clips.get(i).durationUS){
					position = time - totalTime;
					index = i;
					break;
				}
				
				totalTime += clips.get(i).durationUS; 
			}
			

			synchronized (locker){
				// Another clip means reopening it; the same clip means positionChanged, which run
				// handles without reopening.
				if(currentClipIndex != index){
					nextClipIndex = index;
					playNext = true;
				}else
					positionChanged = true;
				
				nextStartPosition = position;
				
				drawFirstFrame = true;

				locker.notify();
			}
		}
				
		public void setRepeat(boolean repeat){
			this.repeat = repeat;
		}
		
		/**
		 * Only clears isPlaying; the loop idles on its next pass, after video has drawn any first
		 * frame it owes.
		 */
		public void pause(){
			if(isPlaying)
				this.isPlaying = false;            
		}
				
		public void setLastPTS(long lastPTS){
			this.lastPTS = lastPTS;
		}
		
		public boolean isPlaying(){
			return isPlaying;
		}
		
		/**
		 * True only while not playing with a decoder open; VideoPlayer.pause uses it to skip a
		 * repeated pause.
		 */
		public boolean isPaused(){
			return !this.isPlaying && this.decoder != null;
		}

		/**
		 * After removal, play pauses and the clip now at the playing position is selected at 0;
		 * for example, removing clip 0 while on clip 2 selects index 1, the same clip.
		 */
		public void removeClip(int index) {
			synchronized (locker) {
				if(index < clips.size()){
					clips.remove(index);
					
					pause();
					
					// selectClip re-enters locker from the same thread, which Java monitors allow.
					if(index == currentClipIndex){
						// 삭제하려는 클립이 현재 재생하려는 클립인 경우
						if(index < clips.size())
							// index가 clips.size 내에 있는 클립이면 index에 해당하는 클립을 재생
							selectClip(index, 0);
						else 
							// index가 clips.size 보다 크면 0번째 클립을 재생
							selectClip(0, 0);
					}
					else if(index < currentClipIndex){
						// 삭제하려는 클립이 현재 클립보다 작은 경우 currentIndex - 1을 재생
						selectClip(currentClipIndex - 1, 0);						
					} else {
						// 삭제하려는 클립이 현재 클립보다 큰 경우 currentIndex를 재생
						selectClip(currentClipIndex, 0);
					}
				}
			}
		}
		
		/**
		 * Whatever the insertion index, playback pauses and restarts at clip 0.
		 */
		public void addClip(ClipMetaInfo clipInfo, int index) {
			synchronized (locker) {
				pause();
					
				clips.add(index, clipInfo);
					
				currentClipIndex = -1;
				selectClip(0, 0);
			}
		}

		/**
		 * Both indexes must be in range; the moved clip is then selected at its new index.
		 */
		public void moveClip(int fromIndex, int toIndex) {
			synchronized (locker) {
				if(fromIndex < clips.size() && toIndex < clips.size()){
					pause();
					ClipMetaInfo clipInfo = clips.remove(fromIndex);
					clips.add(toIndex, clipInfo);
					
					currentClipIndex = -1;
					selectClip(toIndex, 0);
				}
			}
		}
		
		/**
		 * Leaves no selection; a later addClip or selectClip sets one.
		 */
		public void clearClip(){
			synchronized (locker) {					
				pause();
				clips.clear();
				currentClipIndex = -1;
			}
		}
		
		protected void skipClip(boolean skip) {
			this.skip = skip;
		}
		
		private void releaseDecoder(){			
			if(decoder != null){
					try {
						decoder.release();
					} catch (Exception e) {
						e.printStackTrace();						
					}
				
				this.decoder = null;
			}
						
		}

		/**
		 * Posted to the handler, so the player pause and the listener run on the handler's thread.
		 */
		public void sendError(final int error) {
			getHandler().post(new Runnable(){
				@Override
				public void run() {
					VideoPlayer.this.pause();
					if(playerListener != null)
						playerListener.onError(VideoPlayer.this, error);					
				}
			});
		}
	}

	public Bitmap getSnapshot() {
		return videoPlayThread != null ? videoPlayThread.getLastFrame() : null;
	}
	
	/**
	 * A new display rebuilds the play thread through resetDisplay.
	 */
	public void setDisplay(GLSurfaceView glSurface){
		super.setDisplay(glSurface);
		resetDisplay();
	}


	public void setDisplay(GLTextureView glSurface){
		super.setDisplay(glSurface);
		resetDisplay();
	}
	
	@Override
	public void play() {
		if(getGLSurface() == null)
			return;
				
		if(videoPlayThread == null)
			createPlayer();
		
		videoPlayThread.play();
	}

	@Override
	public void release() {
		if(videoPlayThread != null)
			videoPlayThread.exit();
	}

	@Override
	public ClipMetaInfo generateMetaInfo(T filename, boolean isVideo) {
		ClipMetaInfo metaInfo = new ClipMetaInfo<T>();
		metaInfo.filename = filename;

		if(isVideo){
			MediaInfo info = MediaInfoRetriever.getVideoBasicInfo(filename);

			if(info == null)
				return null;
			
			metaInfo.durationUS = info.durationUS;
			metaInfo.width = info.width;
			metaInfo.height = info.height;
			metaInfo.rotation = info.rotation;
		}else
			metaInfo.durationUS = MediaInfoRetriever.getDurationUS(filename);
			
		return metaInfo;
	}

	@Override
	public void pause() {
		if(videoPlayThread != null){
			if(videoPlayThread.isPaused()){
				return;
			}
			videoPlayThread.pause();
			try {
				Thread.sleep(50);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean isPlaying(){
		if(videoPlayThread != null)
			return videoPlayThread.isPlaying();
		else
			return false;
	}
	
	@Override
	public void selectClip(int clipIndex) {
		if(videoPlayThread != null){
			videoPlayThread.selectClip(clipIndex, 0);
		}			
	}
	
	@Override
	public void seek(long time) {
		if(videoPlayThread != null)
			videoPlayThread.seek(time);
	}
	
	@Override
	public void setRepeatMode(boolean repeatMode){
		this.repeatMode = repeatMode;
		
		if(videoPlayThread != null)
			videoPlayThread.setRepeat(repeatMode);
	}
	
	/**
	 * The decode threads pause before the main surface and the sub displays.
	 */
	public void onPause(){
		if(videoPlayThread != null)
			videoPlayThread.onPause();
		
		if(getGLSurface() != null)
			getGLSurface().onPause();
		
		List<GLSurface> glSurfaces = getSubDisplays();
		synchronized(glSurfaces){
			for(GLSurface glSurface : glSurfaces) {
				glSurface.onPause();
			}
		}
	}

	public void onResume(){
		// The main surface resumes before the thread, so its context and renderer are being
		// rebuilt as decoding restarts.
		if(getGLSurface() != null)
			getGLSurface().onResume();
		
        if(videoPlayThread != null)
            videoPlayThread.onResume();        
        
	}
	
	@Override
	public void setVideoFilter(int filterID, HashMap<String, String> extras) {
		super.setVideoFilter(filterID, extras);
		
		if(videoPlayThread != null)
			videoPlayThread.changeToCurrentFilter();
	}

	@Override
	public int getFPS() {
		return videoPlayThread != null ? videoPlayThread.getFPS() : 0;
	}
	
	@Override
	public void setMute(boolean mute) {
		super.setMute(mute);

		if(videoPlayThread != null)
			videoPlayThread.setVolumeChanged();
	}

	public void setVolumeChanged(){
		if(this.videoPlayThread != null)
			this.videoPlayThread.setVolumeChanged();
	}
	
	@Override
	public void setBGMStartTime(long bgmStartTime){
		if(videoPlayThread != null)
			videoPlayThread.setBGMStartTime(bgmStartTime);
	}
	
	/**
	 * Takes effect at the next video decoder init in nextClip, not on the clip already open.
	 */
	public void useSwH264Decoder(boolean swDec) {
		this.swDec = swDec;
	}
}
