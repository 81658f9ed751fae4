/*
 * Sets the contract for a pull-style decoder that is generic over its source type: status codes
 * for init and read, seek modes taken from MediaExtractor, track-type selectors, and two holder
 * classes for stream format and per-buffer info.
 */
package com.kakao.story.video.internal.codec.decoder;

import android.media.AudioFormat;
import android.media.MediaExtractor;
import android.view.Surface;

import java.nio.ByteBuffer;

public interface IDecoder<T> {
	/**
	 * SUCCESS is zero, and every other status is negative.
	 */
	final int SUCCESS = 0;
	final int END_OF_STREAM = -1;
	final int MEDIA_FORMAT_CHANGED = -2;
	final int NOT_EXIST_MEDIA_TRACK = -3;
	final int DECODER_IS_NOT_INITAILIZED = -4;
	final int UNKNOWN_ERROR = -5;	
	/**
	 * These values are passed to MediaExtractor.seekTo as read's seekSyncFlag.
	 */
	final int SEEK_PREVIOUS_SYNC = MediaExtractor.SEEK_TO_PREVIOUS_SYNC;
	final int SEEK_NEXT_SYNC = MediaExtractor.SEEK_TO_NEXT_SYNC;
	final int SEEK_CLOSEST_SYNC = MediaExtractor.SEEK_TO_CLOSEST_SYNC;
	final int DECODER_TYPE_VIDEO = 1;
	final int DECODER_TYPE_AUDIO = 2;
	
	int init(T path, int mediaType, boolean softwareDec, Surface outSurface);
	void release();	
	int read(DecoderBufferInfo decoderBufferInfo, long seekTimeUS, int seekSyncFlag);
	void releaseOutputBuffer(boolean render);
	DecoderMediaFormat getMediaFormat();
	ByteBuffer getOutputBuffer();	

	public class DecoderMediaFormat {

		public static final int PCM_INVALID = 0;
		public static final int PCM_16 = AudioFormat.ENCODING_PCM_16BIT;
		/**
		 * 1 << 31 equals Integer.MIN_VALUE.
		 */
		public static final int PCM_24BIT = 1 << 31;
		public static final int PCM_8 = AudioFormat.ENCODING_PCM_8BIT;
		public static final int PCM_FLOAT = AudioFormat.ENCODING_PCM_FLOAT;

		public int width;
		
		public int height;
		
		/**
		 * In microseconds.
		 */
		public long duration;
		
		public int sampleRate; // in Hz, e.g. 44100 means 44.1kHz

		public int channelCount;

		public int pcmFormat;

		@Override
		public String toString() {
			return String.format("width : %d\n" +
					"height : %d\n" +
					"duration : %d\n" +
					"sampleRate : %d\n" +
					"channelCount : %d", width, height, duration, sampleRate, channelCount);
		}
	}	
	
	/**
	 * offset and size mark the valid bytes in the buffer from getOutputBuffer; presentationTimeUS
	 * is in microseconds.
	 */
	public class DecoderBufferInfo {
		
		public int offset;
		
		public int size;
		
		public long presentationTimeUS;
	}	
}
