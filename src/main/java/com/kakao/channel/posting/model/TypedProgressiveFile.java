/*
 * Streams a local file or a content URI as an OkHttp request body and reports upload progress as a
 * whole percentage. The builder or create() sets the MIME type, the file name and an UploadMedia,
 * which hides whether bytes come from a File or from a ParcelFileDescriptor. checkValidation can
 * be run first to reject a missing file, a file over the size limit, or an out-of-range duration.
 * getReqeustBody wraps the body in a multipart part, and OkHttp then calls contentLength and
 * writeTo. Listener callbacks are posted to a main-looper Handler, so they run on the main thread
 * after the writing thread has moved on.
 */
package com.kakao.channel.posting.model;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.util.VideoTools;
import com.kakao.channel.posting.MediaPostingService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import lombok.SneakyThrows;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class TypedProgressiveFile extends RequestBody {

	private static final int BUFFER_SIZE = 4096;

	private ProgressListener listener;

	/**
	 * Last percentage posted to the listener. It is a field, so a second writeTo call posts only
	 * values that differ from where the previous write stopped.
	 */
	private int lastProgress = 0;

	private String mimeType;

	private String fileName;

	private UploadMedia uploadMedia;

	private Uri fileUri;

	private final Handler handler;

	public interface ProgressListener {
		void onStart();

		void onProgressChanged(int progress);

		void onEnd();
	}

	public static class ProgressiveFileBuilder {
		private TypedProgressiveFile typedProgressiveFile = null;

		/**
		 * The instance is created here and every setter changes that same object, so calling
		 * build() twice returns the same body.
		 */
		public ProgressiveFileBuilder(String mimeType) {
			typedProgressiveFile = new TypedProgressiveFile(mimeType);
		}

		public TypedProgressiveFile build() {
			return typedProgressiveFile;
		}

		/**
		 * A null file changes nothing: fileName and uploadMedia keep their previous values.
		 */
		public ProgressiveFileBuilder setFile(File file) {
			if (file != null) {
				typedProgressiveFile.fileName = file.getName();
				typedProgressiveFile.uploadMedia = new UploadFile(file);
			}
			return this;
		}

		public ProgressiveFileBuilder setListener(ProgressListener listener) {
			typedProgressiveFile.listener = listener;
			return this;
		}

		@SneakyThrows
		public ProgressiveFileBuilder setUri(Uri uri) {
			// The name comes from the URI's last path segment, and the descriptor is opened
			// read-only. Any failure to open it is rethrown as a VideoUploadException with
			// NOT_EXIST_MEDIA_FILE.
			if (uri != null) {
				typedProgressiveFile.fileUri = uri;
				typedProgressiveFile.fileName = uri.getLastPathSegment();
				try {
					typedProgressiveFile.uploadMedia = new UploadFileDescriptor(GlobalApplication.getGlobalApplicationContext().getContentResolver()
						.openFileDescriptor(uri, "r"));
				} catch (Exception e) {
					e.printStackTrace();
					throw new MediaPostingService.VideoUploadException(108, BasePostingModel.FailureReason.NOT_EXIST_MEDIA_FILE);
				}
			}
			return this;
		}
	}

	public interface UploadMedia {
		FileInputStream getFileInputStream() throws FileNotFoundException;

		long getFileLength();
	}

	/**
	 * Each call opens a new stream on the file, so every read starts at byte 0.
	 */
	private static class UploadFile implements UploadMedia {

		private File file;

		public UploadFile(File file) {
			this.file = file;
		}

		@Override
		public FileInputStream getFileInputStream() throws FileNotFoundException {
			return new FileInputStream(file);
		}

		@Override
		public long getFileLength() {
			return file.length();
		}
	}

	/**
	 * Every stream wraps the same descriptor and so shares its file position, which is why writeTo
	 * rewinds before reading.
	 */
	private static class UploadFileDescriptor implements UploadMedia {

		private ParcelFileDescriptor fileDescriptor;

		public UploadFileDescriptor(ParcelFileDescriptor fileDescriptor) {
			this.fileDescriptor = fileDescriptor;
		}

		@Override public FileInputStream getFileInputStream() {
			return new FileInputStream(fileDescriptor.getFileDescriptor());
		}

		@Override public long getFileLength() {
			return fileDescriptor.getStatSize();
		}
	}

	/**
	 * Same result as the builder with setFile and setListener, except that file is dereferenced
	 * here and must not be null.
	 */
	public static TypedProgressiveFile create(String mimeType, File file, ProgressListener listener) {
		final TypedProgressiveFile progressiveFile = new TypedProgressiveFile(mimeType);
		progressiveFile.fileName = file.getName();
		progressiveFile.uploadMedia = new UploadFile(file);
		progressiveFile.listener = listener;

		return progressiveFile;
	}

	/**
	 * Returns true or throws; it never returns false. A File source must exist and be no larger
	 * than the limit. A URI source is only checked for duration. A duration above 320000 or below
	 * 0 throws UNSUPPORTED_MEDIA_TYPE, so 320000 passes and 320001 fails.
	 */
	public boolean checkValidation() throws MediaPostingService.VideoUploadException {
		long duration = 0;
		if (uploadMedia instanceof UploadFile) {
			File file = ((UploadFile)uploadMedia).file;
			if (!file.exists() || !(file.length() <= 838860800L)) {
				throw new MediaPostingService.VideoUploadException(108,
					BasePostingModel.FailureReason.NOT_EXIST_MEDIA_FILE);
			}

			duration = VideoTools.getPlayTime(file);
		} else {
			duration = VideoTools.getPlayTime(fileUri);
		}

		if (duration > 320000L || duration < 0) {
			throw new MediaPostingService.VideoUploadException(108, BasePostingModel.FailureReason.UNSUPPORTED_MEDIA_TYPE);
		}
		return true;
	}

	@Override
	public long contentLength() {
		return uploadMedia.getFileLength();
	}

	@Override
	public MediaType contentType() {
		return MediaType.parse(mimeType);
	}

	public MultipartBody.Part getReqeustBody() {
		// The form field is always "file_1", and the filename is whatever the builder or create()
		// set.
		return MultipartBody.Part.createFormData("file_1", fileName, this);
	}

	public void setProgressListener(ProgressListener listener) {
		this.listener = listener;
	}

	@SneakyThrows
	@Override
	public void writeTo(BufferedSink sink) {
		// onStart is posted before any byte is read, so it reaches the main thread ahead of the
		// progress updates.
		if(listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onStart();
				}
			});
		}

		byte[] buffer = new byte[BUFFER_SIZE];
		final FileInputStream fileInputStream = uploadMedia.getFileInputStream();
		long fileSize = 0;
		long totalBytesRead = 0;
		try {
			// The percentage is based on the channel size, not on contentLength.
			fileSize = fileInputStream.getChannel().size();
			// A shared descriptor is rewound for a repeated write; a pipe (size 0) cannot seek.
			if (fileSize > 0) fileInputStream.getChannel().position(0);
			int bytesRead;
			while ((bytesRead = fileInputStream.read(buffer)) != -1) {
				sink.write(buffer, 0, bytesRead);
				totalBytesRead += bytesRead;
				if(listener != null) {
					// Worked example: after 2048 of 8192 bytes, 0.25 × 100 gives 25. Float
					// division truncated to int means 99.9 is reported as 99.
					int progress = (int) ((float) totalBytesRead / (float) fileSize * 100.0f);
					if (progress != lastProgress) {
						lastProgress = progress;
						// Clears any pending progress post, and also a pending onStart that has
						// not run yet, so the main thread sees only the newest value. The runnable
						// reads lastProgress when it runs, not when it was posted.
						handler.removeCallbacksAndMessages(null);
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onProgressChanged(lastProgress);
							}
						});
					}
				}
			}
		} finally {
			fileInputStream.close();
		}

		// onEnd is posted only when the copy loop finished without throwing.
		if(listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onEnd();
				}
			});
		}
	}

	/**
	 * Private, so instances come only from the builder or create(). The Handler is tied to the
	 * main looper no matter which thread builds the body.
	 */
	private TypedProgressiveFile(String mimeType) {
		this.mimeType = mimeType;
		handler = new Handler(Looper.getMainLooper());
	}
}
