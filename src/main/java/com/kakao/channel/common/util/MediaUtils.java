/*
 * Static helpers that save images and videos into the shared MediaStore, look up file paths,
 * thumbnails and EXIF rotation, and trigger media scans. Both inserts follow one pattern: a
 * request object captures its inputs, an insert Runnable runs through IOTaskQueue and writes its
 * outcome into the request's fields, and a second Runnable passed to addTaskForResult reads
 * isSuccess, mediaUri and failReason to call the MediaUtilsHandler. When Hardware.isOverQ() is
 * true, rows are inserted with IS_PENDING set to 1 and a later update sets it to 0 once the bytes
 * are written; otherwise the image row gets an explicit DATA path and its size may be patched
 * afterwards. The path lookup helpers share the projection arrays declared as fields.
 */
package com.kakao.channel.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.webkit.MimeTypeMap;

import com.kakao.base.application.ApplicationHelper;
import com.kakao.base.compatibility.APICompatibility;
import com.kakao.base.log.Logger;
import com.kakao.base.util.FileUtils;
import com.kakao.base.util.IOTaskQueue;
import com.kakao.base.util.ImageUtils;
import com.kakao.base.util.StringUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.model.Hardware;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

/**
 * 미디어 유틸
 */
public class MediaUtils {
    /**
     * The extension constants include the leading dot, so isGifUrl matches ".gif" anywhere in a
     * string.
     */
    public static final String JPG_EXTANSION = ".jpg";
    public static final String GIF_EXTANSION = ".gif";
    public static final String JPEG_EXTANSION = ".jpeg";
    public static final int MAX_GIF_SIZE = 20971520;
    public static final String MIME_TYPE_JPEG = "image/jpeg";
    public static final String MIME_TYPE_PNG = "image/png";
    public static final String MIME_TYPE_GIF = "image/gif";
    /**
     * Bare token without a dot; isGif matches it as a substring of a MIME type or an extension,
     * e.g. "image/gif" or "gif".
     */
    public static final String GIF = "gif";

    /**
     * Private constructor blocks instantiation; every helper here is static.
     */
    private MediaUtils() {
    }

    /**
     * 미디어가 저장되었음을 브로드캐스트한다.
     *
     * @param context 브로드캐스트가 일어나는 Context
     * @param uri     브로드캐스트 할 URI
     */
    public static void broadcastMediaScanning(Context context, Uri uri) {
        // Devices for which hasMediaScanningBug is true get no broadcast at all.
        if (!Hardware.getInstance().hasMediaScanningBug()) {
            try {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } catch (Exception e) {
                // If sending the scan-file intent throws, it broadcasts ACTION_MEDIA_MOUNTED for
                // the external storage root instead of the single URI.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
            }
        }

    }

    /**
     * 이미지를 생성하기 위한 파일 핸들러 생성
     *
     * @param extension - 이미지 확장자
     * @return - File 파일 핸들러
     */
    public static File generateStoryAlbumFile(String extension) {
        // The stamp has second precision and a US locale so its digits stay ASCII; two calls
        // within the same second produce the same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // The dot is added here, so callers pass a bare extension: "jpg" gives
        // "STORYCHANNEL_<stamp>.jpg", while passing JPG_EXTANSION would give "..jpg".
        String fileName = "STORYCHANNEL_" + timeStamp + "." + extension;
        return new File(getAlbumDirectory(), fileName);
    }

    /**
     * StoryChannel 앨범 디렉토리 가져오기
     *
     * @return - File 디렉토리 핸들러
     */
    public static File getAlbumDirectory() {
        File file = null;
        // When isOverQ is true the folder lives under the app-specific external DCIM directory;
        // otherwise under the public DCIM directory.
        if (Hardware.isOverQ()) {
            file = new File(GlobalApplication.getGlobalApplicationContext()
                    .getExternalFilesDir(Environment.DIRECTORY_DCIM), "StoryChannel");
        } else {
            file = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    "StoryChannel");
        }

        Logger.e("aaaa file=%s", file.getAbsolutePath());

        // Creates the folder on first use; the mkdirs result is not checked, so the File is
        // returned whether or not creation succeeded.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Chooses only between GIF and JPEG: any path without ".gif" (case-insensitive), including a
     * PNG path, yields image/jpeg.
     */
    public static String getGifOrJpegMimeByPath(String localPath) {
        if (isGifUrl(localPath)) {
            return MIME_TYPE_GIF;
        }
        return MIME_TYPE_JPEG;
    }

    @Deprecated
    public static String getImageFilePathFromUri(Uri uri) throws FileNotFoundException {
        if (uri == null) {
            throw new FileNotFoundException("uri is null");
        }

        if ("file".equals(uri.getScheme())) {
            Logger.d(">>> uri.getPath() : " + uri.getPath());
            return uri.getPath();
        }

        ContentResolver resolver = GlobalApplication.getGlobalApplicationContext().getContentResolver();
        Cursor cursor = null;
        String filePath = null;
        try {
            cursor = resolver.query(uri, IMAGE_FILE_COLUMNS, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                // Only the first projected column, DATA, is read here.
                filePath = cursor.getString(cursor.getColumnIndex(IMAGE_FILE_COLUMNS[0]));
            }
        } finally {
            // The finally block closes the cursor even when the query or the read throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        if (filePath == null) {
            filePath = uri.getPath();
        }

        if (filePath == null) {
            throw new FileNotFoundException("filePath is null");
        }
        Logger.d(">>> getImageFilePathFromUri - filePath : " + filePath);

        return filePath;
    }

    /**
     * 이미지 타입으로 gif 인지 확인 작업
     *
     * @param type - 검사할 타입
     * @return : boolean
     */
    public static boolean isGif(String type) {
        // Null or empty input returns false before lowercasing.
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        // Lowercasing makes the check case-insensitive, so "GIF" and "image/gif" both return true.
        String lowercaseType = type.toLowerCase(Locale.getDefault());
        return lowercaseType.contains(GIF);
    }

    /**
     * URL로 gif 인지 확인 작업
     *
     * @param url - 검사할 URL
     * @return : boolean
     */
    public static boolean isGifUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A substring test, so query strings do not hide the extension: "photo.GIF?w=100" returns
        // true.
        String lowercaseUrl = url.toLowerCase(Locale.getDefault());
        return lowercaseUrl.contains(GIF_EXTANSION);
    }

    /**
     * 이미지 이름으로 썸네일 이미지 검색하여 경로 얻기
     *
     * @param context   - 컨텍스트
     * @param imagePath - 해당 이미지의 절대경로
     * @return 이미지의 썸네일 절대 경로
     */
    @Deprecated
    public static String getThumbnailPathFromFilePath(Context context, String imagePath) {
        // Returns null when either argument is null or when no MediaStore row has exactly this
        // path.
        if (context == null || imagePath == null) {
            return null;
        }
        // getImageID signals "not found" with -1.
        int imageID = getImageID(context, imagePath);
        if (imageID != -1) {
            return getThumbnailPath(context, imageID);
        }
        return null;
    }

    /**
     * 외부 스토리지의 기본 이미지 저장 디렉토리 아래의 특정 이미지 ID를 이용하여 썸네일의 절대경로를 가져온다
     *
     * @param context - 컨텍스템
     * @param imageID - 이미지 ID
     * @return - String 절대주소, 에러 시 NULL 반환
     */
    @Deprecated
    public static String getThumbnailPath(Context context, long imageID) {
        // Looks up the mini thumbnail for the image ID; if none exists, it requests one through
        // getThumbnail and queries again, returning the thumbnail's DATA path or null.
        ContentResolver cr = context.getContentResolver();
        Cursor cursor;
        String thumbPath = null;

        //썸네일 가져오기
        cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(cr, imageID,
                MediaStore.Images.Thumbnails.MINI_KIND, THUMB_PROJ);

        boolean hasNoThumb = cursor.moveToFirst() == false;
        if (hasNoThumb) {
            // Called only for its side effect of having a mini thumbnail created; the bitmap is
            // discarded.
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, imageID, MediaStore.Images.Thumbnails.MINI_KIND, null);
            if (bitmap != null) {
                // Recycling frees the bitmap's pixel memory at once, since nothing uses it.
                bitmap.recycle();
            }
            // The first cursor must be closed before the variable is reassigned, or it would never
            // be closed.
            cursor.close();
            cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(cr, imageID, MediaStore.Images.Thumbnails.MINI_KIND, THUMB_PROJ);
        }

        if (cursor.moveToFirst()) {
            int col = cursor.getColumnIndex(THUMB_PROJ[0]);
            thumbPath = cursor.getString(col);
            // A row whose DATA value is null falls through to the shared close and a null result.
            if (thumbPath != null) {
                cursor.close();
                return thumbPath;
            }
        }
        cursor.close();
        return null;
    }

    /**
     * 이미지 이름으로 미디어스토리지에서 MediaStore 의 ID를 찾는다
     *
     * @param context  - 컨텍스트
     * @param filePath - 현재 이미지 절대 경로
     * @return - int 이미지 ID, 에러 시return -1
     */
    @Deprecated
    public static int getImageID(Context context, String filePath) {

        // Finds the MediaStore _ID of the external image whose DATA column equals filePath
        // exactly; returns -1 when nothing matches.
        ContentResolver cr = context.getContentResolver();
        Cursor cursor;
        // The path is passed as a selection argument bound to "?", so quotes or other special
        // characters in it need no escaping.
        String selection = getPathSelectionQueryString();

        //이미지 리스트 구성
        cursor = MediaStore.Images.Media.query(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJ, selection, new String[]{filePath}, null);

        //이미지 정보 얻음
        if (cursor.moveToFirst()) {    //있다면
            // Column 0 is _ID because IMAGE_PROJ lists it first; the ID is read as an int.
            int imageID = cursor.getInt(0);
            cursor.close();
            return imageID;
        }
        cursor.close();
        return -1;
    }

    /**
     * 이미지의 EXIF ORIENTATION 정보만 추출하여 회전 각도로 변환
     *
     * @param imagePath - 이미지 경로
     * @return 0 or 90 or 180 or 270
     */
    public static int getOrientationFromExif(String imagePath) {
        // Maps the EXIF orientation tag to clockwise degrees. A missing tag reads as
        // ORIENTATION_NORMAL, and flipped or transposed values also fall to the default, giving 0.
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // Any failure while reading the file, such as a missing or unreadable image, is
            // treated as no rotation.
            return 0;
        }

    }

    /**
     * Queues a save of an in-memory bitmap. A blank mimeType becomes image/jpeg; the method
     * returns before the save runs, and the outcome reaches mediaHandler later through the queued
     * callback.
     */
    public static void insertImage(Bitmap bitmap, MediaUtilsHandler mediaHandler, String mimeType) {
        if (StringUtils.isBlank(mimeType)) {
            mimeType = MIME_TYPE_JPEG;
        }

        ImageInsertRequest imageInsertRequest = new ImageInsertRequest(bitmap, mediaHandler, mimeType);
        imageInsertRequest.sendRequest();
    }

    /**
     * Queues a save of an existing image file. The file's detected format decides whether it is
     * copied byte for byte or decoded and re-encoded.
     */
    public static void insertImage(String path, MediaUtilsHandler mediaHandler, String mimeType) {
        if (StringUtils.isBlank(mimeType)) {
            mimeType = MIME_TYPE_JPEG;
        }

        ImageInsertRequest imageInsertRequest = new ImageInsertRequest(path, mediaHandler, mimeType);
        imageInsertRequest.sendRequest();
    }

    /**
     * Queues a copy of the video file into the MediaStore; the outcome reaches mediaHandler
     * through the queued callback.
     */
    public static void insertVideo(File file, MediaUtilsHandler mediaHandler) {
        VideoInsertRequest request = new VideoInsertRequest(file, mediaHandler);
        request.sendRequest();
    }

    /**
     * MediaStore 이미지 테이블을 이미지 경로로 조회하기 위한 셀렉션 쿼리문 (경로는 셀렉션 인자로 전달)
     *
     * @return - 셀력션 쿼리문
     */
    private static String getPathSelectionQueryString() {
        // Builds "<DATA column> = ?", with the path supplied as the selection argument.
        return String.format("%s = ?", MediaStore.Images.Media.DATA);
    }

    /**
     * 사진 외부 데이터에서 사용하기 위한 테이블 프로젝션
     */
    private static final String[] IMAGE_FILE_COLUMNS = new String[]{
            MediaStore.MediaColumns.DATA,
            MediaStore.Images.ImageColumns.ORIENTATION
    };

    /**
     * _ID must stay first because getImageID reads column 0 by position.
     */
    protected static final String[] IMAGE_PROJ = new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA
    };

    /**
     * getThumbnailPath reads the first entry of this projection.
     */
    protected static final String[] THUMB_PROJ = new String[]{
            MediaStore.Images.Thumbnails.DATA
    };

    /**
     * One-shot request holding either a bitmap or a source path plus the handler. The insert task
     * writes isSuccess, mediaUri and failReason into this instance and the callback reads them, so
     * each instance serves a single save.
     */
    private static class ImageInsertRequest {

        private Bitmap bitmap;
        /**
         * Stays false unless a MediaStore row survives the insert.
         */
        private boolean isSuccess = false;
        private Uri mediaUri;
        private MediaUtilsHandler mediaHandler;
        /**
         * Either "uri is null" or "ExceptionSimpleName:message", passed to onDidError.
         */
        private String failReason;
        private String imagePath;
        private String mimeType;

        public ImageInsertRequest(Bitmap bitmap, MediaUtilsHandler mediaHandler, String mimeType) {
            this.bitmap = bitmap;
            this.mediaHandler = mediaHandler;
            this.mimeType = mimeType;
        }

        public ImageInsertRequest(String imagePath, MediaUtilsHandler mediaHandler, String mimeType) {
            this.imagePath = imagePath;
            this.mediaHandler = mediaHandler;
            this.mimeType = mimeType;
        }

        /**
         * Builds the insert task and the result callback, then hands both to IOTaskQueue.
         */
        public void sendRequest() {
            Runnable successCallback = new Runnable() {
                @Override
                public void run() {
                    // With no handler the result is dropped silently.
                    if (mediaHandler != null) {
                        if (isSuccess) {
                            mediaHandler.onDidSuccess(mediaUri);
                        } else {
                            mediaHandler.onDidError(failReason);
                        }
                    }
                }
            };

            Runnable inserTask = new Runnable() {
                @Override
                public void run() {
                    ContentResolver cr = GlobalApplication.getGlobalApplicationContext().getContentResolver();
                    // Title is "<app name>_yyyy_MM_dd kk:mm:ss", with Android's kk giving hours 1
                    // to 24; it is also used as the display name.
                    String title = String.format("%s_%s",
                            GlobalApplication.getGlobalApplicationContext().getString(R.string.app_name),
                            DateFormat.format("yyyy_MM_dd kk:mm:ss", System.currentTimeMillis()).toString()
                    );
                    // MimeTypeMap turns the MIME type into an extension, e.g. image/png gives
                    // "png".
                    String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

                    // For image/gif the extension "gif" becomes "GIF", so the file name built for
                    // DATA ends in .GIF.
                    if (MediaUtils.isGif(extension)) {
                        extension = extension.toUpperCase(Locale.getDefault());
                    }

                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.Images.Media.TITLE, title);
                    contentValues.put(MediaStore.Images.Media.DESCRIPTION, (String) null);
                    contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
                    // DATE_TAKEN is stored in milliseconds while DATE_MODIFIED is stored in
                    // seconds, hence the division by 1000.
                    contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, new Date().getTime());
                    contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                    if(Hardware.isOverQ()){
                        // IS_PENDING 1 keeps the new item hidden from other apps until it is reset
                        // to 0 after writing; RELATIVE_PATH places it in the app's album folder
                        // under DCIM.
                        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/StoryChannel");
                    } else {
                        // Without isOverQ, the target file is named by the current milliseconds
                        // and the extension, e.g. "<millis>.png", in the external pictures
                        // directory.
                        contentValues.put(MediaStore.Images.ImageColumns.DATA, new File(ApplicationHelper.getInstance().getExternalStoragePicturesDir(), String.format(Locale.US, "%s.%s", System.currentTimeMillis(), extension)).getAbsolutePath());
                    }
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, title);
                    Uri mediaUri = null;
                    ParcelFileDescriptor pfd = null;
                    OutputStream outputStream = null;
                    try {
                        // Creates the row first; a null result is reported as "uri is null" in the
                        // else branch below.
                        mediaUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        if (mediaUri != null) {
                            // Opened in write mode; the FileOutputStream wraps the descriptor for
                            // both copy paths.
                            pfd = cr.openFileDescriptor(mediaUri, "w");
                            outputStream = new FileOutputStream(pfd.getFileDescriptor());

                            if (imagePath != null) {
                                // imagePath may be a file URI or a plain path. getPath strips the
                                // scheme for the streams and for decodeFile.
                                String path = Uri.parse(imagePath).getPath();
                                // This first stream only sniffs the header to detect the format
                                // and is closed right away; the copy below opens the file again
                                // from the start.
                                InputStream is = new FileInputStream(path);
                                FileUtils.ImageFormat imageFormat = ImageUtils.getImageFormat(is);
                                is.close();
                                Logger.i("image format: " + imageFormat.name());
                                // Formats other than JPEG and GIF (PNG, for example) are decoded
                                // into bitmap and re-encoded below; JPEG and GIF bytes are copied
                                // unchanged, keeping GIF animation frames and JPEG metadata.
                                if(imageFormat != FileUtils.ImageFormat.JPEG && imageFormat != FileUtils.ImageFormat.GIF) {
                                    bitmap = BitmapFactory.decodeFile(path);
                                } else {
                                    Logger.i("file channel copy");
                                    FileInputStream inStream = new FileInputStream(path);
                                    FileChannel inChannel = inStream.getChannel();
                                    WritableByteChannel outChannel = Channels.newChannel(outputStream);
                                    try {
                                        // Copies from offset 0 for the file's full size through a
                                        // channel wrapping the descriptor's stream.
                                        inChannel.transferTo(0, inChannel.size(), outChannel);
                                    } catch (Exception e) {
                                        Logger.e(e);
                                        throw e;
                                    } finally {
                                        // The source stream and both channels are closed whether
                                        // or not the transfer threw; the exception is rethrown to
                                        // the outer catch.
                                        inStream.close();
                                        if (inChannel != null) {
                                            inChannel.close();
                                        }
                                        if (outChannel != null) {
                                            outChannel.close();
                                        }
                                    }
                                }
                            }

                            // Runs for the bitmap constructor and for files decoded above.
                            if (bitmap != null) {
                                Logger.i("bitmap compress copy");
                                try {
                                    // PNG is written lossless at quality 100; every other MIME
                                    // type is encoded as JPEG at quality 90.
                                    if (mimeType.equals(MIME_TYPE_PNG) == true) {
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                    } else {
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                                    }
                                } catch (Exception e) {
                                    Logger.e(e);
                                    throw e;
                                }
                            }

                            outputStream.close();

                            // Thumbnails are created only for JPEG and GIF MIME types.
                            if (mimeType.equals(MIME_TYPE_JPEG) || mimeType.equals(MIME_TYPE_GIF)) {
                                APICompatibility.getInstance().createThumbnails(cr, mediaUri);
                            }

                        } else {
                            mediaUri = null;
                            failReason = "uri is null";
                        }
                    } catch (Exception e) {
                        Logger.e(e);
                        failReason = e.getClass().getSimpleName() + ":" + e.getMessage();
                        IOUtils.closeQuietly(outputStream);
                        IOUtils.closeQuietly(pfd);
                        if (mediaUri != null) {
                            cr.delete(mediaUri, null, null);
                            mediaUri = null;
                        }
                    }

                    if (mediaUri != null) {
                        // Success is recorded before the follow-up steps, so the early returns
                        // below still report success to the handler.
                        isSuccess = true;
                        ImageInsertRequest.this.mediaUri = mediaUri;

                        MediaUtils.broadcastMediaScanning(GlobalApplication.getGlobalApplicationContext(), mediaUri);

                        // Re-reads the new row to get its _ID and, without isOverQ, its DATA path
                        // and stored SIZE.
                        Cursor cursor = cr.query(mediaUri, null, null, null, null);


                        if (null == cursor) {
                            return;
                        }
                        // On a fresh cursor, moveToNext moves to the first row.
                        cursor.moveToNext();
                        int columnID = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                        String imageId = cursor.getString(columnID);


                        Uri fileDelUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        if (fileDelUri == null) {
                            cursor.close();
                            return;
                        }

                        // Reuses the full contentValues; with isOverQ, IS_PENDING 0 here publishes
                        // the item, otherwise the same values are written again.
                        if (Hardware.isOverQ()) {
                            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                        }
                        cr.update(mediaUri, contentValues, null, null);

                        // Example: a stored SIZE of 0 with a 48213-byte file on disk is updated to
                        // 48213; a positive stored size is left alone.
                        if (Hardware.isOverQ() == false) {
                            // DB에 기록된 크기가 없으면 실제 파일 크기로 갱신
                            String realFileUrl = null;
                            try {
                                realFileUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            }catch(CursorIndexOutOfBoundsException e){
                                e.printStackTrace();
                            }

                            if(realFileUrl == null){
                                cursor.close();
                                return;
                            }
                            File realFile = new File(realFileUrl);
                            long sizeDB = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                            if(sizeDB <= 0 && realFile.length() > 0 ){
                                contentValues.put(MediaStore.MediaColumns.SIZE, realFile.length());
                                cr.update(mediaUri, contentValues, null, null);
                            }
                        }
                        cursor.close();
                    } else {
                        isSuccess = false;
                    }
                }
            };

            // Both Runnables go to the queue together; the callback is what delivers the result to
            // mediaHandler.
            IOTaskQueue.getInstance().addTaskForResult(inserTask, successCallback);
        }
    }

    /**
     * Video counterpart of ImageInsertRequest using the same field-filling pattern and callback;
     * the source is always copied as a stream and labelled video/mp4.
     */
    private static class VideoInsertRequest {

        private File file;
        private String failReason;
        private boolean isSuccess = false;
        private MediaUtilsHandler mediaHandler;
        private Uri mediaUri;

        public VideoInsertRequest(File file, MediaUtilsHandler mediaHandler) {
            this.file = file;
            this.mediaHandler = mediaHandler;
        }

        public void sendRequest() {
            Runnable successCallback = new Runnable() {
                @Override
                public void run() {
                    if (mediaHandler != null) {
                        if (isSuccess) {
                            mediaHandler.onDidSuccess(mediaUri);
                        } else {
                            mediaHandler.onDidError(failReason);
                        }
                    }
                }
            };

            Runnable inserTask = new Runnable() {
                @Override
                public void run() {


                    try {
                        // 9 is only an initial capacity hint for the values map.
                        ContentValues values = new ContentValues(9);

                        //현재 시간을 msec 으로 구한다.
                        long now = System.currentTimeMillis();
                        // Title and display name have minute precision, so two videos saved within
                        // the same minute get the same name.
                        values.put(MediaStore.Video.Media.TITLE, DateFormat.format("yyyy_MM_dd kk:mm", now).toString());
                        values.put(MediaStore.Video.Media.DISPLAY_NAME, DateFormat.format("yyyy_MM_dd kk:mm", now).toString());
                        // DATE_ADDED is given here in seconds from currentTimeMillis.
                        values.put(MediaStore.Video.Media.DATE_ADDED, now / 1000);
                        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                        values.put(MediaStore.Video.VideoColumns.ARTIST, "Kakao");
                        if (Hardware.isOverQ()) {
                            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                        }
                        Uri uri = null;
                        try {
                            uri = GlobalApplication.getGlobalApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                        } catch (Exception e) {
                            Logger.w(e);
                            // After an insert exception, the four audio flags are added as false
                            // and the insert is tried once more, with a second failure only
                            // logged.
                            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
                            values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
                            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
                            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
                            try {
                                uri = GlobalApplication.getGlobalApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                            } catch (Exception e2) {
                                Logger.w(e2);
                            }
                        }


                        if (uri == null) {
                            // 등록에 실패하면 추가 필드를 넣어 한 번 더 시도한다.
                            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
                            values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
                            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
                            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
                            uri = GlobalApplication.getGlobalApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        }

                        // A FileNotFoundException here, or from opening the output below, ends in
                        // the outer catch as a failure.
                        InputStream inputStream = new FileInputStream(file);
                        OutputStream outputStream;
                        try {
                            // With no row, the bytes go to the file from
                            // getExternalStorageVideoFile; mediaUri then stays null, so a
                            // successful copy reaches the handler as onDidSuccess(null).
                            if (uri != null) {
                                outputStream = GlobalApplication.getGlobalApplicationContext().getContentResolver().openOutputStream(uri);
                            } else {
                                outputStream = new FileOutputStream(ApplicationHelper.getInstance().getExternalStorageVideoFile());
                            }
                        } catch (FileNotFoundException e) {
                            // Closes the already-open input before rethrowing, since the finally
                            // below is not reached.
                            IOUtils.closeQuietly(inputStream);
                            throw e;
                        }

                        try {
                            IOUtils.copy(inputStream, outputStream);
                            mediaUri = uri;
                            MediaUtils.broadcastMediaScanning(GlobalApplication.getGlobalApplicationContext(), mediaUri);
                        } catch (IOException e) {
                            Logger.e(e);
                            failReason = e.getClass().getSimpleName() + ":" + e.getMessage();
                            isSuccess = false;
                            // Returning here still runs the finally, which closes both streams.
                            return;
                        } finally {
                            try {
                                inputStream.close();
                                outputStream.close();
                            } catch (IOException e) {
                                Logger.e(e);
                                failReason = e.getClass().getSimpleName() + ":" + e.getMessage();
                                isSuccess = false;
                            }
                        }

                        if (Hardware.isOverQ()) {
                            // Clearing IS_PENDING is sent together with all other values in one
                            // update, and only when a row exists.
                            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                        }
                        if (uri != null) {
                            GlobalApplication.getGlobalApplicationContext().getContentResolver().update(uri, values, null, null);
                        }
                        isSuccess = true;
                    } catch (FileNotFoundException e) {
                        Logger.e(e);
                        failReason = e.getClass().getSimpleName() + ":" + e.getMessage();
                        isSuccess = false;
                    }
                }
            };

            IOTaskQueue.getInstance().addTaskForResult(inserTask, successCallback);
        }
    }

    /**
     * Result callback for the inserts: onDidSuccess gets the MediaStore URI, onDidError the
     * failReason string.
     */
    public interface MediaUtilsHandler {
        void onDidSuccess(Uri uri);

        void onDidError(String reason);
    }

    /**
     * Sends a scan-file broadcast for the file's URI directly, without the hasMediaScanningBug
     * check or the fallback used by broadcastMediaScanning.
     */
    public static void requestMediaScan(File target) {
        Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScan.setData(Uri.fromFile(target));
        GlobalApplication.getGlobalApplicationContext().sendBroadcast(mediaScan);
    }

    /**
     * Passing null MIME types lets the scanner infer the type from the extension; the completion
     * listener is empty, so the result is ignored.
     */
    public static void registerToMediaScanner(String path) {
        MediaScannerConnection.scanFile(GlobalApplication.getGlobalApplicationContext(),
                new String[]{path}, null
                , new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Returns the video length in milliseconds as reported by MediaPlayer, or 0 for a null or
     * missing file.
     */
    public static int getVideoDurationFromFile(File file) {
        if (file == null || file.exists() == false) {
            return 0;
        }

        GlobalApplication appContext = GlobalApplication.getGlobalApplicationContext();
        MediaPlayer mp = null;
        int duration;

        try {
            mp = MediaPlayer.create(appContext, Uri.fromFile(file));

            duration = mp.getDuration();
        } catch (Throwable t) {
            duration = 0;
        } finally {
            // The player is released in finally on every path, with release errors ignored so the
            // duration is still returned.
            try {
                if (mp != null) {
                    mp.release();
                }
            } catch (Throwable e) {
            }

        }

        return duration;
    }
}
