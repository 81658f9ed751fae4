/*
 * Holds one photo or video attached to a post: the source path and content URI, a thumbnail path
 * and a media type taken from the MIME type. Before upload, the background task applies any stored
 * image edits, then copies the file into the external temp area or re-encodes it from the content
 * URI, and rewrites mediaFilePath. post() hands the model to MediaPostingService, and
 * setUploadedMediaUri with a non-empty URI marks it COMPLETED. Afterwards onComplete either saves
 * the cached file to the gallery or deletes it, depending on a user setting. The model crosses
 * process boundaries as a single Bundle inside the Parcel.
 */
package com.kakao.channel.posting.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.kakao.base.application.ApplicationHelper;
import com.kakao.base.log.Logger;
import com.kakao.base.util.IOTaskQueue;
import com.kakao.base.util.StringUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.glide.GlideRequest;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.common.util.ImageTools;
import com.kakao.channel.common.util.MediaUtils;
import com.kakao.channel.media.ImageEditInfo;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.media.image.EditedImageUtil;
import com.kakao.channel.media.image.ImageProcessor;
import com.kakao.channel.posting.MediaPostingService;
import com.kakao.channel.ui.widget.StickerBox;
import com.kakao.channel.ui.widget.StickerBoxParcel;
import com.kakao.channel.ui.widget.TextBoxParcel;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.commons.io.FileUtils;

public class MediaPostingModel extends BasePostingModel implements PostingAttachment, Parcelable {

    /**
     * toString gives the string key for IMAGE or VIDEO, and the literal "unknown" otherwise.
     */
    public enum MediaType {
        IMAGE(StringKeySet.image),
        VIDEO(StringKeySet.video),
        UNKNOWN("unknown");

        private final String typeString;

        MediaType(final String typeString) {
            this.typeString = typeString;
        }

        @Override
        public String toString() {
            return typeString;
        }
    }

    /**
     * Bundle keys shared by writeToParcel and CREATOR; a field only survives the round trip if
     * both sides use the same key.
     */
    private final static String KEY_MEDIA_FILE_PATH        = "filePath";
    private final static String KEY_MEDIA_FILE_URI         = "fileUri";
    private final static String KEY_MEDIA_THUMBNAIL_FILE_PATH = "thumbnailPath";
    private final static String KEY_MIME_TYPE              = "mimeType";
    private final static String KEY_UPLOADED_MEDIA_URI     = "uploadedMediaUri";
    private final static String KEY_REMOTE_EDIT_INFO       = "imageEditInfo";
    private final static String KEY_CAPTION                = "caption";

    /**
     * Used with String.matches, so the whole MIME type must match: "image/png" becomes IMAGE and
     * "video/mp4" becomes VIDEO, while "application/pdf" becomes UNKNOWN.
     */
    private final static String IMAGE_WILDCARD_MIMETYPE    = "image/.*";
    private final static String VIDEO_WILDCARD_MIMETYPE    = "video/.*";

    private final String thumbnailPath;
    private final String mimeType;
    private final MediaType mediaType;

    private String mediaFilePath; // mediaFilePath 는 서버로 전송되어야 하는 데이터이다.
                                  // 반드시 파일 경로, 또는 파일 경로를 담고 있는 URI 이어야 하고, round up 용량 제한에 맞춰져야 한다.
    private Uri mediaFileUri;
    /**
     * Set only by setUploadedMediaUri with a non-empty value, or restored directly by CREATOR.
     */
    private String uploadedMediaUri;
    /**
     * When non-null for a non-GIF image, the background task renders these edits before the file
     * is copied.
     */
    private ImageEditInfo imageEditInfo;
    private String caption;

    /**
     * Built lazily by getIcon and not parcelled, so it is null again after the model is restored.
     */
    private transient Bitmap icon;
    /**
     * Holds the handle returned by MediaPostingService.upload; it stays null until post() is
     * called.
     */
    private transient Future<State> future;

    /**
     * Volatile so that a listener set on one thread is seen by the forwarding callbacks created in
     * post().
     */
    private volatile MediaPostingService.ProgressListener progressListener;

    public MediaPostingModel(long id, String mediaFilePath, Uri mediaFileUri, String thumbnailPath, String mimeType, String caption) {
        super(id);
        this.mediaFilePath = mediaFilePath;
        this.mediaFileUri = mediaFileUri;
        Logger.d("---------MEDIA_FILE_PATH:"+ mediaFilePath);
        if(StringUtils.isBlank(mediaFilePath) || URLUtil.isFileUrl(mediaFilePath)){
            this.thumbnailPath = thumbnailPath == null ? mediaFilePath : thumbnailPath;
        }else {
            this.thumbnailPath = thumbnailPath == null ? Uri.fromFile(new File(mediaFilePath)).toString() : thumbnailPath;
        }
        this.mimeType = mimeType;

        // Every new model starts NORMAL and not failed; CREATOR applies the parcelled state after
        // construction.
        setState(State.NORMAL);
        this.caption = caption;
        this.failureReason = FailureReason.NOT_FAILED;
        // mimeType is dereferenced here, so it must not be null.
        if(mimeType.matches(IMAGE_WILDCARD_MIMETYPE)){
            this.mediaType = MediaType.IMAGE;
        }else if(mimeType.matches(VIDEO_WILDCARD_MIMETYPE)){
            this.mediaType = MediaType.VIDEO;
        }else {
            this.mediaType = MediaType.UNKNOWN;
        }
        icon = null;
    }

    public static final MediaPostingModel create(final long id, final MediaItem mediaItem) {
        return new MediaPostingModel(id, mediaItem.mediaPath, mediaItem.uri, mediaItem.thumbnailPath, mediaItem.mimeType, mediaItem.caption);
    }

    /**
     * Returns null for any string URLUtil accepts as a valid URL, or when the image dimensions
     * read back as zero; otherwise it returns a bitmap whose shorter side is scaled to the
     * thumbnail dimension.
     */
    private Bitmap createThumbnail(final String thumbnailPath) {
        final int MAX_SIZE = GlobalApplication.getGlobalApplicationContext().getResources().getDimensionPixelSize(R.dimen.write_article_thumbnail_image_max_size);

        if(URLUtil.isValidUrl(thumbnailPath)){
            return null;
        }

        final BitmapFactory.Options opti = ImageTools.getBitmapFactoryOption(this.thumbnailPath);

        final int originWidth = opti.outWidth;
        final int originHeight = opti.outHeight;

        if (originWidth == 0 || originHeight == 0) {
            return null;
        }

        // 짧은 변을 MAX_SIZE 에 맞추고 긴 변은 비율대로 늘린다.
        int width;
        int height;
        // Example with MAX_SIZE 200: a 1000x2000 image gives 200x400, and a 3000x1500 image gives
        // 400x200; a square image takes the else branch and becomes 200x200.
        if (originWidth < originHeight) {
            width = MAX_SIZE;
            height = originHeight * MAX_SIZE / originWidth;
        } else {
            width = originWidth * MAX_SIZE / originHeight;
            height = MAX_SIZE;
        }

        return ImageTools.createFitThumbnail(thumbnailPath, width, height);
    }

    /**
     * Called synchronously from backgroundTask and reads imageEditInfo at the time of the call.
     */
    private transient Callable<String> imageFilteringTask = new Callable<String>() {
        @Override
        public String call() {
            return makeOutputPath(imageEditInfo);
        }
    };

    public static String makeOutputPath(final ImageEditInfo imageEditInfo) {
        String editedImagePath;
        if(imageEditInfo != null && imageEditInfo.isCrop()){
            Logger.d("image filtering task start crop path ::: "+imageEditInfo.getPreprocessed());
            return imageEditInfo.getPreprocessed();
        }else{
            Logger.d("image filtering task start::: "+imageEditInfo.getUri().toString());
        }
        GlideRequest<Bitmap> imageRequest = GlideApp.with(GlobalApplication.getGlobalApplicationContext())
                .asBitmap()
                .load(imageEditInfo.getUri())
                .apply(Consts.EDITOR_IMAGE_OPTIONS);
        Bitmap sourceBitmap;
        try {
            // submit().get() blocks the calling thread until the transformed bitmap is ready.
            sourceBitmap = imageRequest.transform(
                    EditedImageUtil.getBitmapTransformations(
                            EditedImageUtil.createImageTransformation(imageEditInfo.getCropRect(), imageEditInfo.getOrientation()),// 자르고,
                            EditedImageUtil.createImageScaleTransformation(Consts.DISPLAY_WIDTH, Consts.DISPLAY_HEIGHT),            // 크기를 줄여 메모리를 줄이고,
                            EditedImageUtil.createImageFilterTransformation(imageEditInfo.getFilterId(), imageEditInfo.getFilterIntensity())    // 필터를 입힌다.
                    )
            ).submit().get();
        } catch (InterruptedException e) {
            // Interruption and load failure both become a null bitmap, which makes the method
            // return null instead of throwing.
            Logger.e(e);
            sourceBitmap = null;
        } catch (ExecutionException e) {
            Logger.e(e);
            sourceBitmap = null;
        }
        if (sourceBitmap == null) {
            Logger.w("Failed to load image.");
            return null;
        }
        // Sticker images are added first, then text boxes, into one list of StickerBox.
        ArrayList<StickerBox> editImageList = new ArrayList<StickerBox>();
        List<StickerBoxParcel> imageList = imageEditInfo.getStickerImageList();
        for (int i = 0; i < imageList.size(); i++)  {
            editImageList.add(new StickerBox(imageList.get(i)));
        }
        List<TextBoxParcel> textImageList = imageEditInfo.getTextImageList();
        for(TextBoxParcel textBox : textImageList){
            editImageList.add(new StickerBox(textBox));
        }

        ImageProcessor.getStickerAttachedImage(sourceBitmap, editImageList, imageEditInfo.getStickerViewEditorWidth(), imageEditInfo.getStickerViewEditorHeight()); // sticker 붙이고

        editedImagePath = ImageProcessor.getEditedImagePath(sourceBitmap);

        Logger.d("image filtering task finish ::: "+editedImagePath);

        return Uri.fromFile(new File(editedImagePath)).toString();
    }

    /**
     * Non-images and GIFs skip all processing and report true. For other images, a failed or
     * out-of-memory edit is logged and the unedited file is used.
     */
    private final transient Callable<Boolean> backgroundTask = new Callable<Boolean>() {
        @Override
        public Boolean call() throws IOException {
            if (MediaType.IMAGE != mediaType || mimeType.contentEquals("image/gif")) {
                return true;
            }

            try {
                if (imageEditInfo != null) {
                    String outputPath = imageFilteringTask.call();
                    // A null or empty result keeps the previous mediaFilePath.
                    if(!TextUtils.isEmpty(outputPath)) {
                        mediaFilePath = outputPath;
                        Logger.d("---------MEDIA_FILE_PATH:"+ mediaFilePath);
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            } catch (OutOfMemoryError /* intentional */ e) {
                Logger.i(e);
                // 메모리가 부족하면 편집을 건너뛰고 기존 파일로 계속 진행한다.
            }

            File sourceMediaFile;
            if(URLUtil.isFileUrl(mediaFilePath)) {
                sourceMediaFile = new File(URI.create(mediaFilePath));
            } else {
                sourceMediaFile = new File(mediaFilePath);
            }
            // A readable non-HEIC source is copied into a temp file from
            // getExternalStorageTempFile, which is the area deleteMediaCache checks before it
            // deletes anything.
            if (sourceMediaFile.canRead() && !mediaFilePath.endsWith(".heic")) {
                File cacheFile = ApplicationHelper.getInstance().getExternalStorageTempFile();
                FileUtils.copyFile(sourceMediaFile, cacheFile);
                mediaFilePath = Uri.fromFile(cacheFile).toString();
            }else{
                Bitmap bitmap;

                // 파일로 읽을 수 없으면 content uri 에서 디코딩해 새 파일로 저장한다.
                ParcelFileDescriptor parcelFileDescriptor =
                        GlobalApplication.getGlobalApplicationContext().getContentResolver().openFileDescriptor(mediaFileUri, "r");
                try {
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                } finally {
                    // The descriptor is closed in finally even when decoding throws.
                    parcelFileDescriptor.close();
                }
                // Stored as returned by getEditedImagePath, not as a file URL; toLocalPath copes
                // with both forms.
                mediaFilePath = ImageProcessor.getEditedImagePath(bitmap);
            }
            Logger.d("---------MEDIA_FILE_PATH:"+ mediaFilePath);
            return true;
        }
    };

    @Override
    public void cancel() {
        destroy();
    }

    /**
     * True only after setUploadedMediaUri has received a non-empty URI.
     */
    @Override
    public boolean checkReadiness() {
        return getState() == State.COMPLETED;
    }

    /**
     * Deletes only files under the external temp directory, so a path outside it, such as the
     * user's original, is left alone. Both forms are normalised by toLocalPath before the prefix
     * check, and the delete runs later on IOTaskQueue.
     */
    public void deleteMediaCache() {

        if(TextUtils.isEmpty(mediaFilePath)) {
            return;
        }

        File cacheDir = ApplicationHelper.getInstance().getExternalStorageTempDir();

        if(!toLocalPath(mediaFilePath).startsWith(cacheDir.getPath())) {
            Logger.d("don't delete cache at " + mediaFilePath);
            return;
        }

        IOTaskQueue.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Reads mediaFilePath again when the task runs, so it deletes whatever path the
                // field holds at that moment.
                if(!TextUtils.isEmpty(mediaFilePath)) {
                    Logger.d("delete cache at " + mediaFilePath);
                    com.kakao.base.util.FileUtils.removeFile(toLocalPath(mediaFilePath));
                }
            }
        });
    }

    private static String toLocalPath(String path) {
        return URLUtil.isFileUrl(path) ? new File(URI.create(path)).getPath() : path;
    }

    public void destroy() {
        deleteMediaCache();
    }

    /**
     * An exception from the copy or decode is logged and leaves result at its initial value.
     */
    public boolean doBackgroundTask() {
        boolean result = true;  // 파일변환에 실패하더라도 게시글의 업로드는 성공해야 한다.
        try {
            result = backgroundTask.call();
        } catch (Exception e) {
            Logger.e(e);
        }
        return result;
    }

    /**
     * Treats mediaFilePath as a plain path, loads it as a file URL, resizes it, saves it again and
     * stores the new file URL; returns false only when the bitmap cannot be loaded.
     */
    public boolean doImageResizeTask() {
        Bitmap bitmap = ImageProcessor.loadBitmap(Uri.fromFile(new File(mediaFilePath)).toString());

        if (bitmap == null) {
            Logger.w("Failed to load image.");
            return false;
        }
        // Limits the total pixel count, not each side, to Consts.MAX_LIMIT_PIXELS.
        Bitmap resizedBitmap = ImageTools.getResizedBitmapWithArea(bitmap, Consts.MAX_LIMIT_PIXELS);

        String editedImagePath;
        editedImagePath = ImageProcessor.getEditedImagePath(resizedBitmap);
        mediaFilePath = Uri.fromFile(new File(editedImagePath)).toString();
        Logger.d("---------MEDIA_FILE_PATH:"+ mediaFilePath);
        return true;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * Returns a single TEXT decorator holding the caption, or an empty list when the caption is
     * null or empty.
     */
    public List<DecoratorModel> getCaptionDecorators() {
        List<DecoratorModel> tmp = new ArrayList<DecoratorModel>();
        if(!StringUtils.isEmpty(caption)) {
            tmp.add(new DecoratorModel(DecoratorModel.Type.TEXT, caption));
        }
        return tmp;
    }

    public Future<State> getFuture() {
        return future;
    }

    /**
     * A failure is logged and leaves icon null, so the next call tries again.
     */
    public Bitmap getIcon() {
        if (this.icon == null) {
            try {
                this.icon = createThumbnail(thumbnailPath);
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        return this.icon;
    }

    public String getMediaFilePath() {
        return mediaFilePath;
    }

    public Uri getMediaFileUri() {
        return mediaFileUri;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getUploadedMediaUri() {
        return uploadedMediaUri;
    }

    /**
     * Both the success and the error callback delete the cache afterwards; for UNKNOWN no insert
     * happens and the cache is kept.
     */
    public void insertMedia() {
        if (TextUtils.isEmpty(getMediaFilePath())) {
            return;
        }

        MediaUtils.MediaUtilsHandler handler = new MediaUtils.MediaUtilsHandler() {
            @Override
            public void onDidError(String reason) {
                deleteMediaCache();
            }

            @Override
            public void onDidSuccess(Uri uri) {
                deleteMediaCache();
            }
        };

        // IMAGE passes the path string as it stands, which may be a file URL, while VIDEO wraps it
        // in a File.
        switch (mediaType) {
            case IMAGE:
                MediaUtils.insertImage(getMediaFilePath(), handler, mimeType);
                break;
            case VIDEO:
                MediaUtils.insertVideo(new File(getMediaFilePath()), handler);
                break;
            case UNKNOWN:
                break;
        }
    }

    @Override
    public void onComplete() {
        saveMediaIfNeedOrDelete();
    }

    /**
     * The wrapper reads progressListener at each event, so a listener set or replaced after post()
     * still receives later events; while it is null, events are dropped.
     */
    @Override
    public void post() {
        future = MediaPostingService.getInstance().upload(this, new MediaPostingService.ProgressListener() {
            @Override
            public void beforeUpload(MediaPostingModel mediaPostingModel) {
                if(progressListener != null){
                    progressListener.beforeUpload(mediaPostingModel);
                }
            }

            @Override
            public void afterUpload(MediaPostingModel mediaPostingModel) {
                if(progressListener != null){
                    progressListener.afterUpload(mediaPostingModel);
                }
            }

            @Override
            public void onProgress(MediaPostingModel postingModel, long count, long total, boolean done) {
                if(progressListener != null){
                    progressListener.onProgress(postingModel, count, total, done);
                }
            }

            @Override
            public void onSuccess(MediaPostingModel postingModel) {
                if(progressListener != null){
                    progressListener.onSuccess(postingModel);
                }
            }

            @Override
            public void onFail(MediaPostingModel postingModel) {
                if(progressListener != null){
                    progressListener.onFail(postingModel);
                }
            }
        });
    }

    /**
     * When saving is off, the cache is deleted at once; otherwise insertMedia saves the file and
     * then deletes the cache from its callbacks.
     */
    public void saveMediaIfNeedOrDelete() {
        if(!UserSettingPreference.getInstance().shouldSavePicture()) {
            deleteMediaCache();
            return;
        }

        insertMedia();
    }

    public void setImageEditInfo(ImageEditInfo imageEditInfo) {
        this.imageEditInfo = imageEditInfo;
    }

    public void setProgressListener(MediaPostingService.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * An empty or null URI resets the state to NORMAL but leaves any earlier uploadedMediaUri in
     * place.
     */
    public void setUploadedMediaUri(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            this.uploadedMediaUri = uri;
            setState(State.COMPLETED);
        } else {
            setState(State.NORMAL);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * icon, future and progressListener are not written; mediaType is rebuilt from mimeType by the
     * constructor on restore.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putLong("base_posting_model.key.id", getId());
        bundle.putSerializable("base_posting_model.key.state", getState());
        bundle.putString("base_posting_model.key.state_message", stateMessage);
        bundle.putString(KEY_MEDIA_FILE_PATH, mediaFilePath);
        bundle.putString(KEY_MEDIA_THUMBNAIL_FILE_PATH, thumbnailPath);
        bundle.putString(KEY_MIME_TYPE, mimeType);
        bundle.putString(KEY_UPLOADED_MEDIA_URI, uploadedMediaUri);
        bundle.putParcelable(KEY_REMOTE_EDIT_INFO, imageEditInfo);
        bundle.putString(KEY_CAPTION, caption);
        bundle.putParcelable(KEY_MEDIA_FILE_URI, mediaFileUri);
        dest.writeBundle(bundle);
    }

    public static final Parcelable.Creator<MediaPostingModel> CREATOR = new Parcelable.Creator<MediaPostingModel>() {
        @Override
        public MediaPostingModel createFromParcel(Parcel source) {
            Bundle bundle = source.readBundle();
            // The class loader must be set before getParcelable so that ImageEditInfo can be
            // instantiated.
            bundle.setClassLoader(ImageEditInfo.class.getClassLoader());

            long id = bundle.getLong("base_posting_model.key.id");
            State state = (State) bundle.getSerializable("base_posting_model.key.state");
            String stateMessage = bundle.getString("base_posting_model.key.state_message");
            String filePath = bundle.getString(KEY_MEDIA_FILE_PATH);
            String thumbnailPath = bundle.getString(KEY_MEDIA_THUMBNAIL_FILE_PATH);
            String mimeType = bundle.getString(KEY_MIME_TYPE);
            String uploadedMediaUri = bundle.getString(KEY_UPLOADED_MEDIA_URI);
            ImageEditInfo editInfo = bundle.getParcelable(KEY_REMOTE_EDIT_INFO);
            String caption = bundle.getString(KEY_CAPTION);
            Uri uri = bundle.getParcelable(KEY_MEDIA_FILE_URI);

            // The constructor resets the state to NORMAL, so the parcelled state is applied
            // afterwards; a non-null thumbnailPath is kept as it was.
            MediaPostingModel postingModel = new MediaPostingModel(id, filePath, uri, thumbnailPath, mimeType, caption);
            postingModel.setImageEditInfo(editInfo);
            // Assigned directly rather than through setUploadedMediaUri, so restoring it does not
            // change the state.
            postingModel.uploadedMediaUri = uploadedMediaUri;
            postingModel.setState(state, stateMessage);
            return postingModel;
        }

        @Override
        public MediaPostingModel[] newArray(int size) {
            return new MediaPostingModel[size];
        }
    };
}
