/*
 * Uploads one image or video from a post to the media server and records the outcome on the
 * MediaPostingModel it was given. upload() queues the work on a single worker thread, picks the
 * image or video path from the item's MIME type, and returns a Future of the final state. Both
 * paths mark the item POSTING, forward percent progress to the caller's ProgressListener, and
 * write the uploaded URI, state and failure reason back onto the item. The image path blocks its
 * worker until the asynchronous API call has finished.
 */
package com.kakao.channel.posting;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.kakao.base.log.Logger;
import com.kakao.base.util.KakaoThreadFactory;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.api.KageApi;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.util.ImageTools;
import com.kakao.channel.posting.model.BasePostingModel;
import com.kakao.channel.posting.model.MediaPostingModel;
import com.kakao.channel.posting.model.TypedProgressiveFile;
import com.kakao.channel.posting.model.kage.KageUploadResponse;

import java.io.File;
import java.net.URI;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.MultipartBody;

public class MediaPostingService {
	public static final int VIDEO_UPLOAD_DURATION_MARGIN = 20000;
	private static final String IMAGE_WILDCARD_MIMETYPE = "image/.*";
	private static final String VIDEO_WILDCARD_MIMETYPE = "video/.*";

	/**
	 * Callbacks for one item's upload. The image path calls beforeUpload, then onProgress as
	 * percentages out of 100, then onSuccess or onFail, then afterUpload. A call with current and
	 * total both 0 and isEstimate true carries no real progress.
	 */
	public interface ProgressListener {
		void beforeUpload(MediaPostingModel item);
		void onProgress(MediaPostingModel item, long current, long total, boolean isEstimate);
		void onSuccess(MediaPostingModel item);
		void onFail(MediaPostingModel item);
		void afterUpload(MediaPostingModel item);
	}

	/**
	 * One worker thread, so queued uploads run one after another in submission order, and a
	 * blocked image upload holds back every later one.
	 */
	private final ExecutorService kageUploadExec = Executors.newSingleThreadExecutor(new KakaoThreadFactory("media"));
	private final ExecutorService videoStatusCheckExec = Executors.newSingleThreadExecutor(new KakaoThreadFactory("status"));
	private long sleepMillis;

	/**
	 * Resolves a media path to a File, or returns null. A string that URLUtil accepts as a URL
	 * goes through java.net.URI, and File only accepts a file: URI. Any other non-empty string is
	 * used as a plain path and kept only if it exists and is readable.
	 */
	private File createFile(String filePath) {
		File file = null;
		if (URLUtil.isValidUrl(filePath)) {
			file = new File(URI.create(filePath));
		} else {
			if (!TextUtils.isEmpty(filePath)) {
				File f = new File(filePath);
				if (f.exists() && f.canRead()) {
					file = f;
				}
			}
		}
		return file;
	}

	public static MediaPostingService getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Builds the video upload body from the local file (null when createFile finds none) and the
	 * item's Uri together, forwarding each percent of progress to the caller out of 100.
	 */
	private TypedProgressiveFile makeVideoProgressiveFile(final MediaPostingModel item, final ProgressListener progressListener) throws VideoUploadException {
		TypedProgressiveFile.ProgressListener pListener = new TypedProgressiveFile.ProgressListener() {
			@Override public void onStart() {}
			@Override
			public void onProgressChanged(int progress) {
				progressListener.onProgress(item, progress, 100, false);
			}
			@Override public void onEnd() {}
		};

		String filePath = item.getMediaFilePath();
		Uri uri = item.getMediaFileUri();
		File uploadFile = createFile(filePath);

		TypedProgressiveFile typedFile =
				new TypedProgressiveFile.ProgressiveFileBuilder(item.getMimeType()).setFile(uploadFile).setUri(uri).setListener(pListener).build();
		// May throw VideoUploadException; uploadVideo copies its code and reason onto the item.
		typedFile.checkValidation();
		return typedFile;
	}

	/**
	 * Uploads an image and waits for the result on the calling thread. The API call is
	 * asynchronous, and the latch is released only from afterApiResult, so the returned state is
	 * whatever onApiSuccess or onApiNotSuccess set.
	 */
	private BasePostingModel.State uploadImage(final MediaPostingModel item, final ProgressListener progressListener) {
		String filePath = item.getMediaFilePath();
		Logger.d("upload image:::" + filePath);
		item.setState(BasePostingModel.State.POSTING);
		if (progressListener != null) {
			progressListener.beforeUpload(item);
		}

		final File uploadFile = createFile(filePath);
		TypedProgressiveFile.ProgressListener prgsListener = new TypedProgressiveFile.ProgressListener() {
			@Override public void onStart() {}
			@Override
			public void onProgressChanged(int progress) {
				if (progressListener != null) {
					progressListener.onProgress(item, progress, 100, false);
				}
			}
			@Override public void onEnd() {}
		};

		TypedProgressiveFile.ProgressiveFileBuilder builder = new TypedProgressiveFile.ProgressiveFileBuilder(item.getMimeType());
		builder.setListener(prgsListener);
		// GIFs, and images with no readable local file, are sent from their Uri. All others are
		// sent from the File, which also lets the success handler read the pixel size.
		if (item.getMimeType().contentEquals("image/gif") || uploadFile == null) {
			builder.setUri(item.getMediaFileUri());
		} else {
			builder.setFile(uploadFile);
		}
		final TypedProgressiveFile progressiveFile = builder.build();

		final CountDownLatch latch = new CountDownLatch(1);

		MultipartBody.Part requestBody = progressiveFile.getReqeustBody();
		KageApi.IMAGE_SERVICE.upload(requestBody).enqueue(new ApiListener<KageUploadResponse>() {
			@Override
			public void onApiSuccess(KageUploadResponse result) {
				String uploadedMediaUri = result.getRevisedAccessKey();
				// True unless the key already carries two width/height query parameters.
				// "a?width=640&height=480" matches and is kept as is; "a?width=640" alone gets the
				// missing height appended.
				boolean needToUpdateWidthAndHeight = !uploadedMediaUri.matches(".+([\\?&](height=\\d+)|[\\?&](width=\\d+)){2}.*");
				// the size can only be read from a local file
				if (needToUpdateWidthAndHeight && uploadFile != null) {
					// Reads the local image's width and height; a zero in either leaves the key
					// unchanged.
					BitmapFactory.Options option = ImageTools.getBitmapFactoryOption(uploadFile.getAbsolutePath());
					if (option != null) {
						int w = option.outWidth;
						int h = option.outHeight;
						if (w != 0 && h != 0) {
							// Example: key "k" for a 640x480 image has no '?', so "?width=640" is
							// added, sep becomes "&", and height follows, giving
							// "k?width=640&height=480".
							String sep = uploadedMediaUri.contains("?") ? "&" : "?";
							if (!uploadedMediaUri.matches(".+[\\?&]width=\\d+.*")) {
								uploadedMediaUri += sep + "width=" + w;
								sep = "&";
							}
							if (!uploadedMediaUri.matches(".+[\\?&]height=\\d+.*")) uploadedMediaUri += sep + "height=" + h;
						}
					}
				}

				item.setUploadedMediaUri(uploadedMediaUri);
				item.setState(BasePostingModel.State.COMPLETED);
				if (progressListener != null) {
					progressListener.onSuccess(item);
				}
				Logger.d("image has been uploaded: " + uploadedMediaUri);
			}
			@Override
			public void afterApiResult() {
				super.afterApiResult();
				if (progressListener != null) {
					progressListener.afterUpload(item);
				}
				// Releasing the latch here, after the outcome callbacks and afterUpload, lets
				// uploadImage return.
				latch.countDown();
			}
			@Override
			public void onApiNotSuccess(ErrorModel errorModel, int responseCode) {
				item.setState(BasePostingModel.State.FAILED_POSTING);
				Logger.d("image uploading fail");
				// Network errors map to IO, any other error to ETC.
				if (errorModel.isNetworkError()) {
					item.setFailureReason(BasePostingModel.FailureReason.IO);
				} else {
					item.setFailureReason(BasePostingModel.FailureReason.ETC);
				}
				if (progressListener != null) {
					progressListener.onFail(item);
				}
			}
		});
		try {
			latch.await();
		} catch (InterruptedException e) {
			Logger.e(e);
			item.setFailureReason(BasePostingModel.FailureReason.ETC);
		}

		return item.getState();
	}

	/**
	 * Uploads a video unless the item already holds an uploaded URI, then reports onSuccess or
	 * onFail from the state the item ends up in.
	 */
	private BasePostingModel.State uploadVideo(final MediaPostingModel item, final ProgressListener progressListener) {
		Logger.d("upload video");
		item.setState(BasePostingModel.State.POSTING);
		if (progressListener != null) {
			progressListener.beforeUpload(item);
		}
		if (TextUtils.isEmpty(item.getUploadedMediaUri())) {
			TypedProgressiveFile progressiveFile;
			try {
				progressiveFile = makeVideoProgressiveFile(item, progressListener);
			} catch (VideoUploadException e) {
				// A body that fails validation ends the upload at once, keeping the exception's
				// code and reason, with no onSuccess, onFail or afterUpload call.
				item.setState(BasePostingModel.State.FAILED_POSTING, e.code);
				item.setFailureReason(e.reason);
				return BasePostingModel.State.FAILED_POSTING;
			}
			if (progressListener != null) {
				// Zero totals flagged as an estimate signal progress with no known size, before
				// the transfer and again after a successful one.
				progressListener.onProgress(item, 0, 0, true);
			}
			KageApi.uploadVideo(progressiveFile, new KageApi.Listener() {
				@Override
				public void onSuccess(String uploadedMediaUri) {
					if (progressListener != null) {
						progressListener.onProgress(item, 0, 0, true);
					}
					item.setUploadedMediaUri(uploadedMediaUri);
					item.setState(BasePostingModel.State.COMPLETED);
				}
				@Override
				public void onFailure(KageApi.KageResponse response) {
					item.setState(BasePostingModel.State.FAILED_POSTING);
					// Each transcoding response maps to its own failure reason; any other response
					// becomes ETC.
					switch (response) {
						case UNAVAILABLE_TRANSCODING:
							item.setFailureReason(BasePostingModel.FailureReason.TRANSCODING);
							break;
						case UNAVAILABLE_TRANSCODING_IO:
							item.setFailureReason(BasePostingModel.FailureReason.IO);
							break;
						case UNAVAILABLE_TRANSCODING_UNSUPPORTED_MEDIA_TYPE:
							item.setFailureReason(BasePostingModel.FailureReason.UNSUPPORTED_MEDIA_TYPE);
							break;
						default:
							item.setFailureReason(BasePostingModel.FailureReason.ETC);
							break;
					}
					if (progressListener != null) {
						progressListener.onFail(item);
					}
				}
				@Override public void onFailure(Throwable t) {
					item.setState(BasePostingModel.State.FAILED_POSTING, t.getMessage());
					item.setFailureReason(BasePostingModel.FailureReason.ETC);
					if (progressListener != null) {
						progressListener.onFail(item);
					}
				}
				@Override public void onComplete() {
					if (progressListener != null) {
						progressListener.afterUpload(item);
					}
				}
			});
		}

		// The outcome is taken from the item's state as it stands once KageApi.uploadVideo has
		// returned.
		if (item.getState() == BasePostingModel.State.COMPLETED) {
			if (progressListener != null) {
				progressListener.onSuccess(item);
			}
		} else {
			if (progressListener != null) {
				progressListener.onFail(item);
			}
		}

		return item.getState();
	}

	/**
	 * Queues an upload of one item. The Future yields FAILED_POSTING, the state from the chosen
	 * path, or null for a MIME type that fully matches neither image/ nor video/.
	 */
	public Future<BasePostingModel.State> upload(final MediaPostingModel item, final ProgressListener progressListener) {
		return kageUploadExec.submit(new Callable<BasePostingModel.State>() {
			@Override public BasePostingModel.State call() {
				BasePostingModel.State ret = null;
				final String mimeType = item.getMimeType();
				// An item whose background step fails gets reason BACKGROUND and is never
				// uploaded.
				if (!item.doBackgroundTask()) {
					ret = BasePostingModel.State.FAILED_POSTING;
					item.setFailureReason(BasePostingModel.FailureReason.BACKGROUND);
				} else if (mimeType.matches(IMAGE_WILDCARD_MIMETYPE)) {
					ret = uploadImage(item, progressListener);
				} else if (mimeType.matches(VIDEO_WILDCARD_MIMETYPE)) {
					ret = uploadVideo(item, progressListener);
				}
				return ret;
			}
		});
	}

	/**
	 * Carries an error code and a failure reason out of file validation, for uploadVideo to store
	 * on the item.
	 */
	public static class VideoUploadException extends Exception {
		private static final long serialVersionUID = 1L;
		public int code;
		public BasePostingModel.FailureReason reason;
		public VideoUploadException(int code, BasePostingModel.FailureReason r) {
			this.code = code;
			this.reason = r;
		}
	}

	private MediaPostingService() {}

	/**
	 * The instance is created when getInstance first touches this class, and class initialization
	 * makes that happen once.
	 */
	private static final class InstanceHolder {
		public static MediaPostingService instance = new MediaPostingService();
	}


}
