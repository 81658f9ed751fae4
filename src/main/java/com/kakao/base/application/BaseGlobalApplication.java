/*
 * Abstract application base that publishes itself as a static global context, keeps a FIFO list of
 * Disposable singletons, and caches package version data. onCreate first asks the subclass for a
 * logger config, then publishes the instance, then disposes leftover resources, and finally calls
 * the subclass init hook. Because of this order, onInitGlobalApplication can use
 * getGlobalApplicationContext, but onCreateLoggerConfig runs before the instance is set.
 * onTerminate disposes everything registered and clears the global instance.
 */
package com.kakao.base.application;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.kakao.base.Disposable;
import com.kakao.base.log.Logger;
import com.kakao.base.log.LoggerConfig;

import java.util.LinkedList;

public abstract class BaseGlobalApplication extends MultiDexSelectionApplication {

    public abstract LoggerConfig onCreateLoggerConfig();

    public abstract void onInitGlobalApplication();

    private static volatile BaseGlobalApplication instance;

    public static BaseGlobalApplication getGlobalApplicationContext() {
        return instance;
    }

    private long idleTime;
    private Logger logger;
    private LoggerConfig loggerConfig;
    private String versionName;
    private Integer versionCode;
    /**
     * Singletons such as ApplicationHelper append themselves here, and they are disposed in
     * registration order.
     */
    private LinkedList<Disposable> sharedResources = new LinkedList<Disposable>();
    private Boolean isPackageDebuggable = null;
    private Handler handler = new Handler(Looper.getMainLooper());

    public BaseGlobalApplication() {
        super();
    }

    public void addDisposableResource(Disposable resource) {
        sharedResources.add(resource);
    }

    public synchronized void disposeSharedResources() {
        try {
            while (!sharedResources.isEmpty()) {
                // poll removes each entry as it is taken, so the list ends up empty. An exception
                // from one resource is ignored, so it never stops the rest from being disposed.
                Disposable dispose = sharedResources.poll();
                try {
                    if (dispose != null) {
                        Logger.d("dispose %s", dispose);
                        dispose.dispose();
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public Logger getApplicationLogger() {
        return logger;
    }

    public Handler getHandler() {
        return handler;
    }

    public LoggerConfig getLoggerConfig() {
        return loggerConfig;
    }

    public int getVersionCode() {
        if (versionCode == null) {
            try {
                // Cached only after a successful lookup, so a failed lookup is retried on the next
                // call.
                versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e(e);
            }
        }
        return versionCode;
    }

    public String getVersionName() {
        if (versionName == null) {
            try {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.w(e);
                // An empty name is cached on failure, so the lookup is not retried.
                versionName = "";
            }
        }
        return versionName;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.loggerConfig = onCreateLoggerConfig();
        instance = this;

        try {
            // Clears anything registered before this point, so the subclass init starts with no
            // shared resources.
            disposeSharedResources();
        } catch (Exception e) {
            Logger.w(e);
        }

        onInitGlobalApplication();
    }

    @Override
    public void onLowMemory() {
        Logger.d(false, "-- onLowMemory(%s)", getClass().getSimpleName());
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        Logger.d(false, "-- onTerminate(%s)", getClass().getSimpleName());
        disposeSharedResources();
        super.onTerminate();

        instance = null;
    }
}
