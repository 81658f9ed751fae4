/*
 * Decodes one audio or video track, read from an Android Uri or a path string, using
 * MediaExtractor and MediaCodec, and hands out one decoded output buffer per read call. init opens
 * the source, selects the first track whose MIME type matches the requested kind, then creates,
 * configures and starts a codec and caches its buffer arrays. read feeds compressed samples and
 * polls for output, reporting one format change before it delivers any buffers. The held output
 * index is shared by read, getOutputBuffer and releaseOutputBuffer, and release tears down both
 * the extractor and the codec.
 */
package com.kakao.story.video.internal.codec.decoder;

import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import com.kakao.story.video.AndroidContext;
import com.kakao.story.video.internal.util.SmartLog;

import java.io.IOException;
import java.nio.ByteBuffer;

public class DecoderImplJB<T> implements IDecoder<T> {
	
	/**
	 * Track-format key checked by getPcmFormat to detect 24-bit audio.
	 */
	private static final String KEY_BIT_PER_SAMPLE = "bit-per-sample";
	private final static String TAG = "DecoderImplJB";
	private MediaExtractor extractor;
	private MediaCodec decoder;
	private MediaCodec.BufferInfo decoderBufferInfo;
	private ByteBuffer[] inputBuffers;
	private ByteBuffer[] outputBuffers;	
	private boolean softwareDec = false; // 디코더를 소프트웨어 모드로 동작시킬지 설정(true:사용, false:사용안함)
	/**
	 * Set by setMediaFormat; until it is true, read discards output buffers instead of delivering
	 * them.
	 */
	private boolean mediaFormatChanged = false;
	private Surface outputSurface;
	private int mediaType;
	/**
	 * True once the decoder has emitted its end-of-stream buffer; after that, read returns
	 * END_OF_STREAM at once.
	 */
	private boolean endOfStream = false;
	/**
	 * True once the end-of-stream flag has been queued on the input side, which stops further
	 * sample feeding.
	 */
	private boolean endOfStreamExtrator = false;
	/**
	 * Index of the output buffer currently held for the caller, or -1 when none is held; read
	 * returns it to the codec at the start of every loop pass.
	 */
	private int bufferIndex = -1;
	private long expectedBufferSize;
	private DecoderMediaFormat mediaFormat = new DecoderMediaFormat();	
	/**
	 * Stays true until the first input buffer is queued, so a seek on the very first read skips
	 * the flush.
	 */
	private boolean firstRead = true;
	/**
	 * Set in init from the input track format; a 24-bit value here overrides whatever the output
	 * format reports.
	 */
	private int currentAudioPcmFormat = DecoderMediaFormat.PCM_16;

	/**
	 * Returns PCM_24BIT only when the key is present and equals 24; a missing key or any other
	 * depth gives PCM_16.
	 */
	private int getPcmFormat(final MediaFormat format) {
		if (format.containsKey(KEY_BIT_PER_SAMPLE)){
			if(format.getInteger(KEY_BIT_PER_SAMPLE) == 24) {
				return DecoderMediaFormat.PCM_24BIT;
			}
		}
		return DecoderMediaFormat.PCM_16;
	}

	private void setMediaFormat(MediaFormat outputFormat) {
		if (mediaType == DECODER_TYPE_VIDEO) {
			try {
				// Crop bounds are inclusive, so crop-left 0 and crop-right 1919 give a width of
				// 1920; a missing crop key throws, and the plain width and height are used
				// instead.
				mediaFormat.width = outputFormat.getInteger(MediaFormat.KEY_CROP_RIGHT) - outputFormat.getInteger(MediaFormat.KEY_CROP_LEFT) + 1;
				mediaFormat.height = outputFormat.getInteger(MediaFormat.KEY_CROP_BOTTOM) - outputFormat.getInteger(MediaFormat.KEY_CROP_TOP) + 1;
			} catch (Exception e) {
				mediaFormat.width = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
				mediaFormat.height = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);
			}
		} else {
			mediaFormat.channelCount = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
			mediaFormat.sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			if (currentAudioPcmFormat == DecoderMediaFormat.PCM_24BIT) {
				mediaFormat.pcmFormat = DecoderMediaFormat.PCM_24BIT;
			} else {
				mediaFormat.pcmFormat = DecoderMediaFormat.PCM_16;
				// On Android N and later, an explicit pcm-encoding in the output format replaces
				// the PCM_16 default.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
					try {
						if (outputFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
							mediaFormat.pcmFormat = outputFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Unblocks buffer delivery in read.
		mediaFormatChanged = true;
	}
	
	/**
	 * Returns the same mutable instance each time; init updates its duration and setMediaFormat
	 * its other fields in place.
	 */
	@Override
	public DecoderMediaFormat getMediaFormat() {
		return mediaFormat;
	}
	
	/**
	 * Rewinds the held buffer to position 0 and returns it, or returns null when no buffer is held
	 * or the index is outside the cached array; the buffer stays valid only until the next read or
	 * releaseOutputBuffer.
	 */
	@Override
	public ByteBuffer getOutputBuffer() {
		if (outputBuffers == null) {
			return null;
		}
		if (bufferIndex >= 0 && bufferIndex < outputBuffers.length) {
			if (outputBuffers[bufferIndex] != null) {
				outputBuffers[bufferIndex].position(0);
			}
			return outputBuffers[bufferIndex];
		}
		return null;
	}	
	
	/**
	 * Dispatches on the runtime type, so any source that is not a Uri is cast to String and fails
	 * with ClassCastException if it is neither.
	 */
	@Override
	public int init(T path, int mediaType, boolean softwareDec, Surface outputSurface) {
		if (path instanceof Uri) {
			return init((Uri)path, mediaType, softwareDec, outputSurface);
		} else {
			return init((String)path, mediaType, softwareDec, outputSurface);
		}
	}	
	
	/**
	 * Returns SUCCESS, NOT_EXIST_MEDIA_TRACK when opening, track selection, codec creation or
	 * configuration fails (after calling release), or UNKNOWN_ERROR when starting the codec fails.
	 */
	public int init(Uri path, int mediaType, boolean softwareDec, Surface outputSurface) {
		this.mediaType = mediaType;
		this.softwareDec = softwareDec;
		extractor = new MediaExtractor();
		try {
			if (path.getPath().contains("android.resource://")) {
				extractor.setDataSource(AndroidContext.getContext(), path, null);
			} else if (path.getPath().contains("/android_asset/")) {
				AssetManager am = AndroidContext.getContext().getAssets();
				AssetFileDescriptor afd;
				try {
					// Assets are opened relative to the asset root, so the directory prefix is
					// removed; the descriptor's offset and length bound the entry inside the
					// package file.
					afd = am.openFd(path.getPath().replace("/android_asset/", ""));
				} catch (IOException e) {
					e.printStackTrace();
					release();
					return NOT_EXIST_MEDIA_TRACK;
				}
				try {
					extractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				} finally {
					// The descriptor is closed whether or not setDataSource throws.
					afd.close();
				}
			} else {
				extractor.setDataSource(AndroidContext.getContext(), path, null);
			}
		} catch (Exception e) {
			release();
			e.printStackTrace();
			return NOT_EXIST_MEDIA_TRACK;
		}
		boolean foundTrack = false;
		
		String mineType = mediaType == DECODER_TYPE_VIDEO? "video/" : "audio/";
		int trackCount = extractor.getTrackCount();
		for (int i = 0; i < trackCount; i++) {
			MediaFormat inputFormat = extractor.getTrackFormat(i);
			String mime = inputFormat.getString(MediaFormat.KEY_MIME);	
			// The rotation hint is zeroed on the format that is later passed to configure.
			if (inputFormat.containsKey("rotation-degrees")) {
				inputFormat.setInteger("rotation-degrees", 0);
			}
			// MIME types containing "unknown" are skipped, and the break after configuration makes
			// the first matching track the only one selected.
			if (mime.startsWith(mineType) && !mime.contains("unknown")) {
				extractor.selectTrack(i);
				foundTrack = true;
				try {
					// With softwareDec set, an AVC track uses the codec with exactly this name
					// when the device lists it, and otherwise falls back to the default decoder
					// for the type.
					if (mime.equals("video/avc")) { 
						if(softwareDec == true) {
							boolean foundDecoder = false;
							String decoderType = null;
							int codecCount = MediaCodecList.getCodecCount();
							for(int n = 0; n < codecCount; n++) {
								MediaCodecInfo cinfo = MediaCodecList.getCodecInfoAt(n);
								if(cinfo.getName().equals("OMX.SEC.avc.sw.dec")) {
									foundDecoder = true;
									decoderType = cinfo.getName();
									break;
								}
							}
							if(foundDecoder == true) {
								decoder = MediaCodec.createByCodecName(decoderType);
							} else {
								decoder = MediaCodec.createDecoderByType(mime);
							}
						} else {
							decoder = MediaCodec.createDecoderByType(mime);
						}
					} else {
						decoder = MediaCodec.createDecoderByType(mime);
						// Runs for every non-AVC track, audio included, so the PCM depth is known
						// before the output format arrives.
						currentAudioPcmFormat = getPcmFormat(inputFormat);
					}
				} catch (Exception e) {
					e.printStackTrace();
					release();
					return NOT_EXIST_MEDIA_TRACK;
				}
				
				if (outputSurface != null) {
					this.outputSurface = outputSurface;
				} else {
					this.outputSurface = null;
				}

				try {			
					inputFormat.setInteger("wma-encode-opt", 0);
					// With a non-null surface, decoded video goes to that surface and read then
					// reports a size of 0 for each buffer.
					decoder.configure(inputFormat, outputSurface, null, 0);
				} catch (Exception e) {
					e.printStackTrace();
					release();
					return NOT_EXIST_MEDIA_TRACK;
				}
				// Duration from the track format, in microseconds.
				mediaFormat.duration = inputFormat.getLong(MediaFormat.KEY_DURATION);
				break;
			}
		}
		if (!foundTrack) {
			release();
			return NOT_EXIST_MEDIA_TRACK;
		}
		
		// The buffer arrays are cached once after start; read indexes into them and replaces the
		// output array when the codec reports new buffers.
		try { 
			decoder.start(); 
			inputBuffers = decoder.getInputBuffers(); 
			outputBuffers = decoder.getOutputBuffers(); 
		} catch (Exception e) { 
			return UNKNOWN_ERROR; 
		}
		decoderBufferInfo = new MediaCodec.BufferInfo(); 
		return SUCCESS;
	}
	
	/**
	 * Same flow as the Uri overload, except that the whole string is matched against the asset URL
	 * prefix and any other path goes directly to the extractor.
	 */
	public int init(String path, int mediaType, boolean softwareDec, Surface outputSurface) {
		this.mediaType = mediaType;
		this.softwareDec = softwareDec;
		extractor = new MediaExtractor();
		try {
			if (path.contains("android.resource://")) {
				Uri uri = Uri.parse(path);				
				extractor.setDataSource(AndroidContext.getContext(), uri, null);
			} else if (path.contains("file:///android_asset/")) {
				AssetManager am = AndroidContext.getContext().getAssets();
				AssetFileDescriptor afd;
				try {
					afd = am.openFd(path.replace("file:///android_asset/", ""));
				} catch (IOException e) {
					e.printStackTrace();
					release();
					return NOT_EXIST_MEDIA_TRACK;
				}
				try {
					extractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				} finally {
					afd.close();
				}
			} else {
				extractor.setDataSource(path);
			}
		} catch (Exception e) {
			release();
			e.printStackTrace();
			return NOT_EXIST_MEDIA_TRACK;
		}
		boolean foundTrack = false;

		String mineType = mediaType == DECODER_TYPE_VIDEO? "video/" : "audio/";
		int trackCount = extractor.getTrackCount();
		for (int i = 0; i < trackCount; i++) {
			MediaFormat inputFormat = extractor.getTrackFormat(i);
			String mime = inputFormat.getString(MediaFormat.KEY_MIME);
			if (inputFormat.containsKey("rotation-degrees")) { 
				inputFormat.setInteger("rotation-degrees", 0);
			}
			if (mime.startsWith(mineType) && !mime.contains("unknown")) {
				extractor.selectTrack(i);
				foundTrack = true;
				try {
					if (mime.equals("video/avc")) {
						if(softwareDec == true) {
							boolean foundDecoder = false;
							String decoderType = null;
							int codecCount = MediaCodecList.getCodecCount();
							for(int n = 0; n < codecCount; n++) {
								MediaCodecInfo cinfo = MediaCodecList.getCodecInfoAt(n);
								if(cinfo.getName().equals("OMX.SEC.avc.sw.dec")) {
									foundDecoder = true;
									decoderType = cinfo.getName();
									break;
								}
							}
							if(foundDecoder == true) {
								decoder = MediaCodec.createByCodecName(decoderType);
							} else {
								decoder = MediaCodec.createDecoderByType(mime);
							}
						} else {
							decoder = MediaCodec.createDecoderByType(mime);
						}
					} else {
						decoder = MediaCodec.createDecoderByType(mime);
						currentAudioPcmFormat = getPcmFormat(inputFormat);
					}
				} catch (Exception e) {
					e.printStackTrace();
					release();
					return NOT_EXIST_MEDIA_TRACK;
				}

				if (outputSurface != null) {
					this.outputSurface = outputSurface;
				} else {
					this.outputSurface = null;
				}
				
				try {	
					inputFormat.setInteger("wma-encode-opt", 0);
					decoder.configure(inputFormat, outputSurface, null, 0);
				} catch (Exception e) {
					e.printStackTrace();
					release();
					return NOT_EXIST_MEDIA_TRACK;
				}
				mediaFormat.duration = inputFormat.getLong(MediaFormat.KEY_DURATION);
				break;
			}
		}
		if (!foundTrack) {
			release();
			return NOT_EXIST_MEDIA_TRACK;
		}
		
		try {
			decoder.start();
			inputBuffers = decoder.getInputBuffers();
			outputBuffers = decoder.getOutputBuffers();			
		} catch (Exception e) {
			return UNKNOWN_ERROR;
		}
		decoderBufferInfo = new MediaCodec.BufferInfo();
		return SUCCESS;
	}
	
	/**
	 * Returns SUCCESS with a buffer held and decoderBufferInfo_ filled, MEDIA_FORMAT_CHANGED with
	 * no buffer held, END_OF_STREAM, or DECODER_IS_NOT_INITAILIZED; a seekTime of 0 or more seeks
	 * with seekOption as the MediaExtractor seek mode, and a negative value means no seek.
	 */
	@SuppressLint("WrongConstant")
	@Override
	public int read(DecoderBufferInfo decoderBufferInfo_, long seekTime, int seekOption) {
		if (extractor == null) {
			SmartLog.logE(TAG, "Decoder is not initialized.");
			return DECODER_IS_NOT_INITAILIZED;
		}
		if (endOfStream) {
			if (bufferIndex >= 0) {
				releaseOutputBuffer(false);
			}
			return END_OF_STREAM;
		}		
		boolean queuedInputBuffer = false;
		while(true) {
			// The buffer from the previous call or the previous loop pass is returned to the codec
			// here.
			if (bufferIndex >= 0) {
				decoder.releaseOutputBuffer(bufferIndex, false);
			}
			if (endOfStreamExtrator == false) {
				// A seek after the first read flushes the codec once per call so that no stale
				// frames come out; queuedInputBuffer only records that the flush was done.
				if (seekTime >= 0 && firstRead == false && queuedInputBuffer == false) {
					SmartLog.i(TAG, "Flush!!!");
					decoder.flush();
					queuedInputBuffer = true;
				}
				// Waits up to 1000 microseconds; when no input buffer is free, feeding is skipped
				// and output is still polled.
				int inputBufferIdx = decoder.dequeueInputBuffer(1000);
				if (inputBufferIdx >= 0) {
					ByteBuffer inputBuffer = inputBuffers[inputBufferIdx];					
					// The seek waits until an input buffer is free, then seekTime is cleared so
					// later loop passes do not seek again.
					if (seekTime >= 0) {
						extractor.seekTo(seekTime, seekOption);
						seekTime = -1;
					}					
					inputBuffer.clear();	
					
					int sampleSize = extractor.readSampleData(inputBuffer, 0);

					// A negative size means the extractor has run out of samples; one empty buffer
					// carrying the end-of-stream flag is queued, and feeding stops.
					if (sampleSize < 0) {
						decoder.queueInputBuffer(inputBufferIdx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
						endOfStreamExtrator = true;
					} else {
						decoder.queueInputBuffer(inputBufferIdx, 0, sampleSize, extractor.getSampleTime(), 0);
						extractor.advance();
					}
					firstRead = false;
				}
			}		
			bufferIndex = decoder.dequeueOutputBuffer(decoderBufferInfo, 1000);
			// End of stream is returned at once when no buffer came with the flag, the buffer is
			// empty, or no format was reported yet; a last non-empty buffer is delivered first,
			// and the following call returns END_OF_STREAM.
			if ((decoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM
					&& (bufferIndex < 0 || decoderBufferInfo.size <= 0 || !mediaFormatChanged)) {
				if (bufferIndex >= 0) {
					decoder.releaseOutputBuffer(bufferIndex, false);
					bufferIndex = -1;
				}
				endOfStream = true;
				return END_OF_STREAM;
			} else if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				SmartLog.logI(TAG, "New format " + decoder.getOutputFormat());					
				// Control returns with no buffer held, and the caller picks up the new values from
				// getMediaFormat.
				setMediaFormat(decoder.getOutputFormat());
				return MEDIA_FORMAT_CHANGED;
			} else if (bufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				SmartLog.logI(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");	
				// Held indices refer to the new array from here on.
				outputBuffers = decoder.getOutputBuffers();				
			} else if (bufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
				// no output available yet, keep polling
			} else if (mediaFormatChanged) {
				if (mediaType == DECODER_TYPE_VIDEO) {	
					decoderBufferInfo_.offset = 0;
					// Example: with a reported size of 3110400 and a capacity of 3200000, a limit
					// below capacity gives 3110400, and a limit equal to capacity gives 3200000.
					if (decoderBufferInfo.size != 0 && outputSurface == null) { 
						if (outputBuffers[bufferIndex].limit() < outputBuffers[bufferIndex].capacity()) {
							decoderBufferInfo_.size = decoderBufferInfo.size;
						} else {
							decoderBufferInfo_.size = outputBuffers[bufferIndex].capacity();
						}
					} else {
						decoderBufferInfo_.size = 0;
					}
				} else {
					decoderBufferInfo_.offset = decoderBufferInfo.offset;
					decoderBufferInfo_.size = decoderBufferInfo.size;
				}		
				decoderBufferInfo_.presentationTimeUS = decoderBufferInfo.presentationTimeUs;
				// This last buffer is still delivered; endOfStream makes the next call return
				// END_OF_STREAM.
				if ((decoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
					endOfStream = true;
				}
				break;
			} else {
				// The buffer is left at bufferIndex and returned to the codec at the top of the
				// next pass.
				SmartLog.e(TAG, "Media format is not set");
			}
		}
		return SUCCESS;
	}
	
	/**
	 * Extractor and codec are torn down separately, each failure only logged, and the codec is
	 * stopped before release; nulling the extractor makes later reads return
	 * DECODER_IS_NOT_INITAILIZED.
	 */
	@Override
	public void release() {
		SmartLog.logI(TAG, "Release DecoderJB!!");
		if (extractor != null) {
			try {
				extractor.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			extractor = null;
		}
		if (decoder != null) {
			try {
				decoder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				decoder.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			decoder = null;
		}		
		inputBuffers = null;
		outputBuffers = null;
	}

	/**
	 * With render true, MediaCodec sends the buffer to the configured surface; resetting the index
	 * makes getOutputBuffer return null and stops read from releasing the buffer a second time.
	 */
	@Override
	public void releaseOutputBuffer(boolean render) {
		if (bufferIndex >= 0) {
			try {
				decoder.releaseOutputBuffer(this.bufferIndex, render);
			} catch (Exception e) {
				e.printStackTrace();
			}
			bufferIndex = -1;

		} else {
			SmartLog.logI(TAG, "OutputBuffer does not exist");
		}
	}
}
