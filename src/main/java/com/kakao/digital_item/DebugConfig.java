/*
 * Holds a process-wide debug flag, which starts as true, and turns it into a LoggerConfig.
 * Changing the flag through setDebugMode rebuilds the config and installs it in Logger right away.
 */
package com.kakao.digital_item;

import android.database.CursorWrapper;

import com.kakao.digital_item.utils.log.Logger;
import com.kakao.digital_item.utils.log.LoggerConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * {@link DebugConfig} debug config for log and etc.
 */
public final class DebugConfig {
    private static boolean DEBUG_MODE = true;

    /**
     * get logger config.
     *
     * @return {@link LoggerConfig}
     */
    public static LoggerConfig newLoggerConfig() {
        LoggerConfig.Builder builder = new LoggerConfig.Builder()
            .setDefaultTag(Logger.Tag.DEFAULT)
            .setStackPrefix("com.kakao.digital_item");
        // The print level depends only on DEBUG_MODE, so a config built before setDebugMode keeps
        // the old level.
        if(DEBUG_MODE) {
            builder.setPrintLoggerLevel(0);
        } else {
            // 아무것도 로깅되지 않도록.
            builder.setPrintLoggerLevel(5);
        }
        // The class names of CursorWrapper and Logger itself are passed to the builder as its
        // ignore set.
        Set<String> ignoreStrackTrace = new HashSet<>();
        ignoreStrackTrace.add(CursorWrapper.class.getName());
        ignoreStrackTrace.add(Logger.class.getName());
        builder.setIgnoreSet(ignoreStrackTrace);
        return builder.build();
    }

    /**
     * set debugMode.
     */
    public static void setDebugMode(boolean isDebug) {
        // Returns early when the flag is unchanged, so repeated calls don't rebuild or reinstall
        // the logger config.
        if(DEBUG_MODE == isDebug) return;

        DEBUG_MODE = isDebug;
        // update debug mode.
        Logger.setLoggerConfig(newLoggerConfig());
    }
}
