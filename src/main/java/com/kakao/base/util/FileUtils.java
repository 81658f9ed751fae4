/*
 * Static helpers for files on local storage: write a Bitmap to a JPEG or PNG file, detect an image
 * format from its first two bytes, save and load objects as JSON text through the same Gson setup,
 * delete single files or the plain files of one directory, derive a cache path from a path
 * containing "kage/", and pull a lowercase extension out of a name or URL. The methods share no
 * state and each call stands alone. Many failures are logged or printed and turned into a null,
 * empty or false result rather than thrown.
 */
package com.kakao.base.util;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.Gson;
import com.kakao.base.application.ApplicationHelper;
import com.kakao.base.log.Logger;
import com.kakao.channel.common.api.GsonModule;
import com.kakao.channel.common.util.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Locale;

public class FileUtils {
    /***
     * Bitmap 을 파일로 바꿔줌.
     * JPEG, 95 품질로 고정.
     *
     * @param bitmap
     * @param path   byte 정보가 저장될 경로
     */
    public static File bitmapToFile(Bitmap bitmap, String path) {
        // PNG is switched off here, so this overload always writes JPEG at quality 95.
        return bitmapToFile(bitmap, path, false);
    }

    public static ImageFormat getImageFormat(String path) throws IOException {
        // Detection reads only the first two bytes; the stream is closed after detection returns.
        InputStream in = new FileInputStream(path);
        ImageFormat imageFormat = getImageFormat(in);
        in.close();
        return imageFormat;
    }

    /**
     * uri에 맞는 이미지 파일 경로를 가져온다.
     *
     * @param contentUri uri
     * @return 파일경로
     */
    @Deprecated
    public static String getRealImagePath(Uri contentUri) {
        Logger.d(">> FileUtils::getRealImagePath() ");

        String imagePath = "";
        try {
            // If the lookup throws, the exception is logged and the empty initial value is
            // returned instead of null.
            imagePath = MediaUtils.getImageFilePathFromUri(contentUri);
        } catch (Exception e) {
            Logger.w(e);
        }
        return imagePath;
    }

    /**
     * JSON을 파일에서 로드한다.
     *
     * @param type 타입
     * @return 로드된 객체
     */
    public static Object loadObjectFromJsonFile(Class<?> type, String filePath) {
        Gson gson = new GsonModule().provideGson();

        File jsonFile = new File(filePath);
        // A missing file returns null before any read is tried. Read and parse failures also end
        // in null, so null does not tell which step failed.
        if (!jsonFile.exists()) {
            return null;
        }

        String json = null;
        try {
            // The platform default charset is used, the same as in saveObjectToJsonFile, so a file
            // written and read on the same device round-trips.
            json = org.apache.commons.io.FileUtils.readFileToString(new File(filePath), Charset.defaultCharset());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Object loadedObject = null;
        if (json != null) {
            try {
                // Gson builds an instance of the given type; the caller must cast the Object
                // result.
                loadedObject = gson.fromJson(json, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return loadedObject;
    }

    /**
     * UIL 처럼 /kage 에 의미있는 값을 두 서버사진과 로컬사진을 구분하기 위한 수단으로 삼는다.
     *
     * @param path 파일의 URI
     * @return the string
     */
    public static String makeCacheFilePath(String path) {
        // Worked case: for "/sdcard/a/kage/p/1.jpg", pos points at "kage/", the substring is
        // "kage/p/1.jpg", and the result is the deletable temp dir plus "/kage/p/1.jpg". Because
        // the check is pos > 0, a path without "kage/" or one that starts with it yields null.
        int pos = path.lastIndexOf("kage/");
        String cacheFilePath = null;
        if (pos > 0) {
            cacheFilePath = path.substring(pos);
            cacheFilePath = ApplicationHelper.getInstance().getExternalStorageDeletableTempDir() + "/" + cacheFilePath;
        }
        Logger.d("++ path : " + cacheFilePath);
        return cacheFilePath;
    }

    public static void removeAllFile(String dirPath) {
        // A null or empty path does nothing. Only the top level is cleared: subdirectories and
        // hidden files are skipped, nested contents are kept, and a failed delete is ignored.
        if (dirPath != null && dirPath.length() != 0) {
            File dir = new File(dirPath);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File f : files) {
                    if (f.isDirectory() || f.isHidden()) {
                        continue;
                    }
                    f.delete();
                }
            }
        }
    }

    /***
     * path 에 해당하는 파일을 지운다.
     *
     * @param path 파일의 URI
     * @return File 지우기 성공 여부
     */
    public static boolean removeFile(String path) {
        Logger.d(">> FileUtils::removeFile() ");
        Logger.d("++ path : " + path);
        // A null or empty path returns false. A path that does not exist returns true, so an
        // absent file counts as already removed.
        if (path == null || path.equals("")) {
            return false;
        }

        File file = new File(path);

        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    public static void saveObjectToJsonFile(Object object, String filePath) {
        Gson gson = new GsonModule().provideGson();
        String json = gson.toJson(object);

        try {
            // The final false makes the write replace any existing content instead of appending. A
            // failure is only printed, so the caller gets no signal.
            org.apache.commons.io.FileUtils.writeStringToFile(new File(filePath), json, Charset.defaultCharset(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Bitmap 을 파일로 바꿔줌. PNG는 화질 100, JPEG는 화질 95로 고정.
     *
     * @param bitmap
     * @param path   bitmap 정보가 저장될 경로
     * @param bIsPng png 파일 생성 여부
     */
    public static File bitmapToFile(Bitmap bitmap, String path, boolean bIsPng) {
        Logger.d(">> FileUtils::bitmapToFile() ");
        Logger.d("++ path : " + path);

        // A null bitmap or empty path returns null before anything on disk is touched.
        if (bitmap == null) {
            return null;
        }
        if (path == null || path.equals("")) {
            return null;
        }
        File outputFile = new File(path);
        // mkdirs creates every directory of the path, including one named like the target. The
        // delete below then removes that last, empty one and leaves only the parent directories,
        // so the stream can create the file. If a file already exists there, it is deleted and
        // rewritten.
        outputFile.mkdirs();

        if (outputFile.exists()) {
            outputFile.delete();
        }

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(outputFile);
            if (bIsPng) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            }
        } catch (FileNotFoundException ex) {
            Logger.w(ex);
        } catch (Exception ex) {
            Logger.w(ex);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // The File is returned even when opening or compressing failed, so callers that need the
        // image must check exists() or length() themselves.
        Logger.i("++ file.exists() : " + outputFile.exists());
        Logger.i("++ file.length() : " + outputFile.length());

        return outputFile;
    }

    public static ImageFormat getImageFormat(InputStream in) {
        int c1 = -1, c2 = -1;
        try {
            // Each read advances the stream, so a caller reusing it must reset or reopen it. At
            // end of stream read gives -1, and the mask turns that into 255. An empty stream
            // therefore gives 255 and 255, which matches no signature and returns UNKNOWN.
            c1 = in.read() & 0xFF;
            c2 = in.read() & 0xFF;
        } catch (IOException e) {
            Logger.e(e);
        }

        // Each test compares the first two bytes with that format's file signature, and the first
        // match wins.
        if (c1 == 'G' && c2 == 'I')
            return ImageFormat.GIF;
        if (c1 == 0x89 && c2 == 'P')
            return ImageFormat.PNG;
        if (c1 == 0xFF && c2 == 0xD8)
            return ImageFormat.JPEG;
        if (c1 == 'B' && c2 == 'M')
            return ImageFormat.BMP;
        if (c1 == 10 && c2 < 6)
            return ImageFormat.PCX;
        if (c1 == 'F' && c2 == 'O')
            return ImageFormat.IFF;
        if (c1 == 'Y' && c2 == 0xA6)
            return ImageFormat.RAS;
        if (c1 == 'P' && c2 >= '1' && c2 <= '6')
            return ImageFormat.PNM;
        if (c1 == '8' && c2 == 'B')
            return ImageFormat.PSD;
        if (c1 == 'F' && c2 == 'W')
            return ImageFormat.SWF;

        return ImageFormat.UNKNOWN;
    }

    /***
     * File 을 지운다.
     *
     * @param uri 파일의 URI
     * @return File 지우기 성공 여부
     */
    public static boolean removeFile(Uri uri) {
        // Only the path part of the URI is used. A URI with a null path is treated like an empty
        // path and returns false.
        return removeFile(uri.getPath());
    }

    /**
     * 확장자를 추출한다.
     *
     * @param friendlyName 파일명
     * @return 추출된 확장자, 없으면 null
     */
    public static String getExtension(String friendlyName) {
        String ext = null;

        // Worked case: "photo.JPG?w=1" has queryPos 9, and the last dot at or before 9 is at 5.
        // substring(6, 9) gives "JPG", which is lowered to "jpg". A dot inside the query part is
        // ignored this way.
        int queryPos = friendlyName.lastIndexOf("?");
        int extensionStartPos = queryPos < 0 ? friendlyName.lastIndexOf('.') : friendlyName.lastIndexOf('.', queryPos);

        // A dot at index 0, as in ".profile", or a trailing dot gives null.
        if (extensionStartPos > 0 && extensionStartPos < friendlyName.length() - 1) {
            Locale locale = Locale.getDefault();
            if (queryPos < 0) {
                ext = friendlyName.substring(extensionStartPos + 1).toLowerCase(locale);
            } else {
                ext = friendlyName.substring(extensionStartPos + 1, queryPos).toLowerCase(locale);
            }
        }

        return ext;
    }

    public enum ImageFormat {
        GIF, PNG, JPEG, WEBP, BMP, PCX, IFF, RAS, PNM, PSD, SWF, UNKNOWN
    }
}
