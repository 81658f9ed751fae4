/*
 * Central helper for locating app storage directories, naming temp files, clearing caches and
 * reading network, keyguard and package state. Most directory getters create their folder with
 * mkdirs before returning it, so callers normally receive an existing path. Storage roots depend
 * on Hardware.isOverQ: on newer builds they use the app-specific external files directory, and on
 * older builds the shared external storage root. The single instance is created lazily and
 * registers itself with BaseGlobalApplication as a Disposable, so getInstance needs
 * BaseGlobalApplication.onCreate to have published the global context first. Disposal clears the
 * instance, and the next getInstance builds and registers a fresh one.
 */
package com.kakao.base.application;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.kakao.base.Disposable;
import com.kakao.base.activity.ActivityStatusManager;
import com.kakao.base.log.Logger;
import com.kakao.base.receiver.ScreenReceiver;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.model.Hardware;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ApplicationHelper implements Disposable {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed helper.
     */
    private static volatile ApplicationHelper instance = null;

    protected ApplicationHelper() {
        // Runs on every construction, including after dispose, and reads the global context, so it
        // needs BaseGlobalApplication to be initialised first.
        initDefaultCacheDir();
    }

    public static final String NOTIFICATION_APPLICATION_WILL_BE_TERMINATED = "ApplicationHelper.NOTIFICATION_APPLICATION_WILL_BE_TERMINATED";

    /**
     * Static but reassigned by each constructor run, so it reflects the storage state at the most
     * recent getInstance creation.
     */
    private static File defaultCacheDir;

    public static ApplicationHelper getInstance() {
        if (instance == null) {
            synchronized (ApplicationHelper.class) {
                if (instance == null) {
                    instance = new ApplicationHelper();
                    // Registration happens only on creation, so disposing the application's shared
                    // resources resets this singleton exactly once per instance.
                    BaseGlobalApplication.getGlobalApplicationContext().addDisposableResource(instance);
                }
            }
        }
        return instance;
    }

    /**
     * Reads a string value from the manifest's meta-data for this package. It returns null when
     * the package lookup fails, when no meta-data bundle exists, or when the key is absent.
     */
    public static String getMetadata(String name) {
        Context ctx = GlobalApplication.getGlobalApplicationContext();
        String value = null;
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA);

            if (ai == null)
                return null;
            if (ai.metaData == null)
                return null;

            value = ai.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            // if we can't find it in the manifest, just return null
        }

        return value;
    }


    /**
     * Checks if the Internet connection is available (present).
     *
     * @return true - Internet connection is present.
     */
    public boolean checkAndAlertNetworkAvailable() {
        // The double negation through isAirplaneMode makes this return exactly isNetworkOnline;
        // nothing is shown to the user here.
        return !isAirplaneMode();
    }

    /**
     * Checks whether the current binder call comes from this process.
     *
     * @return {@link PackageManager#PERMISSION_GRANTED} if the caller is this process,
     * otherwise {@link PackageManager#PERMISSION_DENIED}.
     */
    public int checkInternalProcessCallingPermission() {
        // Outside an incoming binder transaction, getCallingPid returns this process's own pid, so
        // local direct calls are granted as well.
        if (Binder.getCallingPid() == android.os.Process.myPid()) {
            return PackageManager.PERMISSION_GRANTED;
        }

        return PackageManager.PERMISSION_DENIED;
    }

    public void cleanupDeletableTmpDir() {
        // The getter recreates the folder before deleteQuietly removes it with its contents, and
        // the next getter call recreates it again.
        FileUtils.deleteQuietly(getExternalStorageDeletableTempDir());
        Logger.d(" .. clean");
    }

    public void cleanupTmpDir() {
        // Deleting the external tmp folder also removes its nested deletable folder.
        FileUtils.deleteQuietly(getExternalStorageTempDir());
        Logger.d(" .. clean");
    }

    /**
     * Locates a directory named dirName under the external data dir (only when storage is mounted)
     * and in app-private storage, then removes each one by running a separate rm -r process.
     * Context.getDir creates the private directory if it is missing, so that path is always
     * collected when the lookup succeeds.
     */
    public void deleteOldCacheDirectory(String dirName) {
        String oldCacheExternalPath = null;
        String oldCacheInternalPath = null;
        try {
            Context context = GlobalApplication.getGlobalApplicationContext();
            boolean isMounted = isMountedExternalStorage();
            if (isMounted) {
                File externalFile = new File(String.format("%s/%s", getExternalStorageDataDir(), dirName));
                if (externalFile.exists()) {
                    oldCacheExternalPath = externalFile.getAbsolutePath();
                }
            }

            File internalFile = context.getDir(dirName, Context.MODE_PRIVATE);
            if (internalFile.exists()) {
                oldCacheInternalPath = internalFile.getAbsolutePath();
            }
            Logger.dev("old Cache Internal Path %s, External path : %s", oldCacheExternalPath, oldCacheInternalPath);
        } catch (Exception e) {
            Logger.e(e);
        }

        // Each removal has its own try block, so a failure deleting the internal copy does not
        // prevent the external one from being attempted.
        if (!TextUtils.isEmpty(oldCacheInternalPath)) {
            try {
                final File oldCacheInternalDirectory = new File(oldCacheInternalPath);
                if (oldCacheInternalDirectory.exists()) {
                    // exec starts "rm -r" as a separate process and waits for it to finish, then
                    // releases the process.
                    String cmd = "rm -r " + oldCacheInternalPath;
                    Runtime runtime = Runtime.getRuntime();
                    try {
                        Process process = runtime.exec(cmd);
                        try {
                            // waitFor blocks the caller until rm exits. The finally block releases
                            // the process even if the wait is interrupted; the
                            // InterruptedException is then logged by the outer catch.
                            process.waitFor();
                        } finally {
                            process.destroy();
                        }
                    } catch (IOException e) {
                        Log.d("FileDelete", "[oldCacheExternalPath] " + e.toString());
                    }
                } else {
                    Log.d("FileDelete", "[oldCacheExternalPath] not existing");
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }

        if (!TextUtils.isEmpty(oldCacheExternalPath)) {
            try {
                final File oldCacheExternalPathDirectory = new File(oldCacheExternalPath);
                if (oldCacheExternalPathDirectory.exists()) {
                    String cmd = "rm -r " + oldCacheExternalPath;
                    Runtime runtime = Runtime.getRuntime();
                    try {
                        Process process = runtime.exec(cmd);
                        try {
                            process.waitFor();
                        } finally {
                            process.destroy();
                        }
                    } catch (IOException e) {
                        Log.d("FileDelete", "[oldCacheInternalPath] " + e.toString());
                    }
                } else {
                    Log.d("FileDelete", "[oldCacheInternalPath] not existing");
                }

            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    @Override
    public void dispose() {
        instance = null;
    }

    public boolean existsExternalStorageDataDirAvailableBytes() {
        // The threshold is 2 MiB plus 1 MiB, or 3,145,728 bytes. A failed size lookup yields -1,
        // so this returns false.
        return getExternalStorageDataDirAvailableBytes() >= 2 * 1024 * 1024 + 1 * 1024 * 1024;
    }

    public void finishPackage() {
        // The local broadcast goes out before the activities finish, so in-process receivers hear
        // about termination while the task is still alive.
        LocalBroadcastManager.getInstance(BaseGlobalApplication.getGlobalApplicationContext()).sendBroadcast(new Intent(NOTIFICATION_APPLICATION_WILL_BE_TERMINATED));
        ActivityCompat.finishAffinity(ActivityStatusManager.getInstance().getCurrentActivity());
    }

    public CharSequence getApplicationName() {
        final Context context = BaseGlobalApplication.getGlobalApplicationContext();
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        final PackageManager packageManager = context.getPackageManager();
        // loadLabel returns the manifest label, or falls back to the package name when there is no
        // label.
        return applicationInfo.loadLabel(packageManager);
    }

    public File getDefaultCacheDir() {
        return defaultCacheDir;
    }

    public File getDeletableTempDir() {
        // Lives under the private tmp dir, so it shares free space with
        // getInternalStorageDataDirAvailableBytes.
        File dir = new File(getInternalStorageTempDir(), "deletable");

        if (!dir.exists())
            dir.mkdirs();

        return dir;
    }

    public File getDeletableTempFile() {
        // Only names a file with a millisecond timestamp and the tmp extension; the file itself is
        // not created.
        return getDeletableTempFile(true, null);
    }

    public File getExternalStorageCacheDir() {
        String cacheDir = String.format("%s/%s", getExternalStorageDataDir(), "cache");
        final File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getExternalStorageDataDir() {
        if (Hardware.isOverQ()) {
            Context applicationContext = GlobalApplication.getGlobalApplicationContext();
            // getExternalFilesDir can return null when storage is unavailable, and that null is
            // passed on to callers.
            return applicationContext.getExternalFilesDir(null);
        } else {
            return Environment.getExternalStorageDirectory();
        }
    }

    public long getExternalStorageDataDirAvailableBytes() {
        long bytes = -1;
        try {
            String path = ApplicationHelper.getInstance().getExternalStorageDataDir().getPath();
            StatFs stat = new StatFs(path);
            // Free space is the block size times the count of available blocks. For example, 4096
            // × 1000 gives 4,096,000. Any failure, such as a null data dir, leaves the result at
            // -1.
            bytes = getBlockSize(stat) * getAvailableBlocks(stat);
        } catch (Exception e) {
        }
        return bytes;
    }

    /**
     * Lint's API-level check is suppressed. The long-returning StatFs accessors keep the byte
     * product in 64-bit range for large volumes.
     */
    @SuppressLint("NewApi")
    private long getBlockSize(StatFs stat) {
        return stat.getBlockSizeLong();
    }

    @SuppressLint("NewApi")
    private long getAvailableBlocks(StatFs stat) {
        return stat.getAvailableBlocksLong();
    }

    public File getExternalStorageDeletableTempDir() {
        File dir = new File(getExternalStorageTempDir(), "deletable");

        if (!dir.exists())
            dir.mkdirs();

        return dir;
    }

    public File getExternalStorageDeletableTempFile() {
        return getExternalStorageDeletableTempFile(true, null);
    }

    public File getExternalStorageDirectory() {
        // Resolves the same root as getExternalStorageDataDir.
        if (Hardware.isOverQ()) {
            return GlobalApplication.getGlobalApplicationContext().getExternalFilesDir(null);
        } else {
            return Environment.getExternalStorageDirectory();
        }
    }

    public File getExternalStorageKakaoDir() {
        File dir = new File(getExternalStorageDirectory(), "StoryChannel");

        if (!dir.exists())
            dir.mkdirs();

        return dir;
    }

    public File getExternalStoragePicturesDir() {
        File externalPictureDir;
        // On newer builds pictures go straight into the app files dir with no subfolder. On older
        // builds they go into a KakaoChannel folder under the public Pictures directory.
        if (Hardware.isOverQ()) {
            externalPictureDir = GlobalApplication.getGlobalApplicationContext().getExternalFilesDir(null);
        } else {
            externalPictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "KakaoChannel");
        }

        if (externalPictureDir != null && !externalPictureDir.exists()) {
            // mkdir creates only the last level, so on older builds the folder appears only if the
            // public Pictures directory already exists.
            externalPictureDir.mkdir();
        }
        return externalPictureDir;
    }

    public File getExternalStorageSavedTempDir() {
        File dir = new File(getExternalStorageDataDir(), "saved_temp");

        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }

    public File getExternalStorageSavedTempVideoDir() {
        File dir = new File(getExternalStorageSavedTempDir(), "video");

        if (!dir.exists())
            dir.mkdirs();

        return dir;
    }

    /**
     * Names a file in the saved_temp/video folder. For example, (true, null) gives
     * temp_<millis>.tmp, while (false, "mp4") always gives temp.mp4, so repeated calls share one
     * file name.
     */
    public File getExternalStorageSavedTempVideoFile(boolean useTimestamp, String ext) {
        if (TextUtils.isEmpty(ext))
            ext = "tmp";

        if (useTimestamp) {
            return new File(getExternalStorageSavedTempVideoDir(), String.format("temp_%s.%s", System.currentTimeMillis(), ext));
        }

        return new File(getExternalStorageSavedTempVideoDir(), String.format("temp.%s", ext));
    }

    public File getExternalStorageTempDir() {
        File dir = new File(getExternalStorageDataDir(), "tmp");

        if (!dir.exists())
            dir.mkdirs();

        return dir;
    }

    public File getExternalStorageTempFile(String ext) {
        return getExternalStorageTempFile(true, ext);
    }

    public File getExternalStorageVideoDir() {
        File dir = new File(getExternalStorageDirectory(), "video");

        if (!dir.exists())
            dir.mkdirs();

        return dir;
    }

    public File getExternalStorageVideoFile() {
        // Each call builds a fresh StoryChannel_<millis>.3gp name in the video folder; the file
        // itself is not created.
        return new File(getExternalStorageVideoDir(), String.format("StoryChannel_%s.3gp", System.currentTimeMillis()));
    }

    public File getExternalStorageVideoMakerTempDir() {
        File dir = new File(getExternalStorageDataDir(), "video_maker");

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // A .nomedia marker tells media scanners to skip this folder, keeping intermediate
        // video-maker output out of galleries. A failure to create it is printed and otherwise
        // ignored.
        File nomediaFile = new File(dir, ".nomedia");
        if (!nomediaFile.exists()) {
            try {
                nomediaFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dir;
    }

    public long getInternalStorageDataDirAvailableBytes() {
        long bytes = -1;
        try {
            // Measures the filesystem that holds the private tmp dir and returns -1 if the stat
            // fails.
            String path = getInternalStorageTempDir().getPath();
            StatFs stat = new StatFs(path);
            bytes = getBlockSize(stat) * getAvailableBlocks(stat);
        } catch (Exception e) {
        }
        return bytes;
    }

    public File getInternalStorageTempDir() {
        // getDir already creates the folder, so the mkdirs below only covers a directory removed
        // in between.
        File dir = GlobalApplication.getGlobalApplicationContext().getDir("tmp", Context.MODE_PRIVATE);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public String getPackageName() {
        Context context = BaseGlobalApplication.getGlobalApplicationContext();
        return context.getPackageName();
    }

    public void initDefaultCacheDir() {
        Context context = BaseGlobalApplication.getGlobalApplicationContext();
        // With storage mounted, the cache moves to <data dir>/cache and the private cache dir is
        // deleted. getDir recreates that private dir just before deletion, so it ends up gone.
        // Without storage, the private dir is used instead.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            defaultCacheDir = getExternalStorageCacheDir();
            FileUtils.deleteQuietly(context.getDir("cache", Context.MODE_PRIVATE));
        } else {
            defaultCacheDir = context.getDir("cache", Context.MODE_PRIVATE);
        }
        Logger.dev("defaultCacheDir %s", defaultCacheDir.getAbsoluteFile());
    }

    public boolean isAirplaneMode() {
        return !isNetworkOnline();
    }

    public boolean isExternalStorageAvailable() {
        // Same mounted-state test as isMountedExternalStorage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    public boolean isMountedExternalStorage() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    /**
     * In supported platforms, Checks whether the Internet connection is available (present).
     *
     * @return true - Internet connection is present.
     */
    public boolean isNetworkOnline() {
        final BaseGlobalApplication context = BaseGlobalApplication.getGlobalApplicationContext();
        // Returns false before BaseGlobalApplication has published itself.
        if (context == null) {
            return false;
        }

        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                // On API 23 and later, a network counts as online if its active network uses
                // Wi-Fi, cellular, VPN or Ethernet transport. Whether that link has validated
                // internet access is not checked.
                status = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
            } else {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                // On older APIs, a connection that is still being established already counts as
                // online.
                status = ni != null && ni.isConnectedOrConnecting();
            }
        } catch (Exception e) {
            // Any failure during the lookup, such as missing capabilities, is logged and leaves
            // status false.
            Logger.w(e);
        }

        return status;
    }

    public boolean isUserPresent() {
        // The user is treated as present only when ScreenReceiver last saw the screen on and the
        // keyguard is not restricting input.
        return ScreenReceiver.wasScreenOn() && !lockedKeyguard();
    }

    public boolean lockedKeyguard() {
        final KeyguardManager keyguardManager = (KeyguardManager) BaseGlobalApplication.getGlobalApplicationContext()
                .getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    public void resetCache(Context context) throws IOException {
        // Exceptions from cleanDirectory propagate, so if the context cache cannot be cleaned, the
        // default cache is left untouched.
        FileUtils.cleanDirectory(context.getCacheDir());
        resetDefaultCache();
    }

    public void resetDefaultCache() throws IOException {
        // Removes the contents of the default cache but keeps the folder itself.
        FileUtils.cleanDirectory(getDefaultCacheDir());
    }

    public void resetDiskCache(final File directory) {
        try {
            // Unlike resetDefaultCache, any failure here is logged and swallowed.
            FileUtils.cleanDirectory(directory);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void resetWebViewCache(Context context) {
        // deleteDatabase reports a missing database by returning false, so calling this on a fresh
        // install is harmless.
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }

    /**
     * An empty or null extension becomes tmp. With attachTimestamp false, every call returns the
     * same temp.<ext> path in the deletable folder.
     */
    public File getDeletableTempFile(final boolean attachTimestamp, String ext) {
        if (TextUtils.isEmpty(ext))
            ext = "tmp";

        if (attachTimestamp) {
            return new File(getDeletableTempDir(), String.format("temp_%s.%s", System.currentTimeMillis(), ext));
        }

        return new File(getDeletableTempDir(), String.format("temp.%s", ext));
    }

    /**
     * Same naming as getDeletableTempFile, but the files go in the external tmp/deletable folder.
     */
    public File getExternalStorageDeletableTempFile(final boolean addTimeStamp, String fileExt) {
        if (TextUtils.isEmpty(fileExt)) {
            fileExt = "tmp";
        }

        if (addTimeStamp) {
            return new File(getExternalStorageDeletableTempDir(), String.format("temp_%s.%s", System.currentTimeMillis(), fileExt));
        }

        return new File(getExternalStorageDeletableTempDir(), String.format("temp.%s", fileExt));
    }

    public File getExternalStorageTempFile(boolean attachTimestamp) {
        return getExternalStorageTempFile(attachTimestamp, null);
    }

    public File getExternalStorageTempFile() {
        return getExternalStorageTempFile(true, null);
    }

    /**
     * The other getExternalStorageTempFile overloads delegate here, with the timestamp on by
     * default and a null extension meaning tmp.
     */
    public File getExternalStorageTempFile(final boolean attachTimestamp, String ext) {
        if (TextUtils.isEmpty(ext))
            ext = "tmp";

        if (attachTimestamp) {
            return new File(getExternalStorageTempDir(), String.format("temp_%s.%s", System.currentTimeMillis(), ext));
        }

        return new File(getExternalStorageTempDir(), String.format("temp.%s", ext));
    }
}
