/*
 * Every public method funnels into print, which looks up the config on each call, so a later
 * setLoggerConfig applies from the next message on. A message is built from the optional caller
 * prefix, the formatted text and the throwable's stack trace, in that order. It is then handed to
 * Log.println under the given or default tag, with the Android priority mapped from the level.
 */
package com.kakao.base.log;

import android.util.Log;

import com.kakao.base.application.BaseGlobalApplication;

/**
 * 앱 공용 로거. 설정은 {@link #setLoggerConfig(LoggerConfig)} 로 지정한 것, 없으면 애플리케이션의
 * {@link BaseGlobalApplication#getLoggerConfig()}, 그것도 없으면 기본값을 쓴다.
 * A message is printed when its level is at least the config's print level, so level 0 prints
 * everything and 5 prints nothing. Messages that ask for it start with the caller's position: the
 * first stack frame under the config's stack prefix whose class is neither Logger nor in the
 * ignore set.
 */
public class Logger {
    static final int DEV = 0, DEBUG = 1, INFO = 2, WARN = 3, ERROR = 4;
    /**
     * Indexed by level, so this order must match the constants above: DEV prints as VERBOSE and
     * ERROR as ERROR.
     */
    private static final int[] PRIORITIES = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR};
    private static final LoggerConfig DEFAULT_CONFIG = new LoggerConfig.Builder<>().build();
    /**
     * Volatile, so a config set on one thread is seen by logging on any other; it stays null until
     * set.
     */
    private static volatile LoggerConfig loggerConfig;

    public enum Tag {
        /**
         * DEFAULT carries an explicit tag, while IOTASK uses its own constant name as its tag.
         */
        DEFAULT("com.kakao.channel"), IOTASK;

        private final String tag;

        Tag() {
            tag = name();
        }

        Tag(String tag) {
            this.tag = tag;
        }

        public String tag() {
            return tag;
        }
    }

    protected Logger() {
    }

    public static void setLoggerConfig(LoggerConfig config) {
        loggerConfig = config;
    }

    static LoggerConfig getLoggerConfig() {
        // Read into a local once, so the null check and the returned value are the same config
        // even if another thread sets it in between.
        LoggerConfig config = loggerConfig;
        if (config == null) {
            BaseGlobalApplication application = BaseGlobalApplication.getGlobalApplicationContext();
            config = application == null ? null : application.getLoggerConfig();
        }
        return config == null ? DEFAULT_CONFIG : config;
    }

    public static void dev(String format, Object... args) {
        print(DEV, null, true, format, args, null);
    }

    public static void d(String format, Object... args) {
        print(DEBUG, null, true, format, args, null);
    }

    /**
     * Passing false leaves out the "[Class.method:line] " prefix and skips the stack walk.
     */
    public static void d(boolean withCaller, String format, Object... args) {
        print(DEBUG, null, withCaller, format, args, null);
    }

    public static void d(Throwable throwable) {
        print(DEBUG, null, true, null, null, throwable);
    }

    /**
     * Args are null, so the message is printed as is, under the given tag instead of the default
     * one.
     */
    public static void dt(String tag, String message) {
        print(DEBUG, tag, true, message, null, null);
    }

    public static void i(String format, Object... args) {
        print(INFO, null, true, format, args, null);
    }

    public static void i(Throwable throwable) {
        print(INFO, null, true, null, null, throwable);
    }

    public static void w(String format, Object... args) {
        print(WARN, null, true, format, args, null);
    }

    public static void w(Throwable throwable) {
        print(WARN, null, true, null, null, throwable);
    }

    public static void w(String message, Throwable throwable) {
        print(WARN, null, true, message, null, throwable);
    }

    public static void e(String format, Object... args) {
        print(ERROR, null, true, format, args, null);
    }

    public static void e(Throwable throwable) {
        print(ERROR, null, true, null, null, throwable);
    }

    public static void e(String message, Throwable throwable) {
        print(ERROR, null, true, message, null, throwable);
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    private static void print(int level, String tag, boolean withCaller, String format, Object[] args, Throwable throwable) {
        LoggerConfig config = getLoggerConfig();
        if (level < config.getPrintLoggerLevel()) {
            return;
        }
        StringBuilder message = new StringBuilder();
        if (withCaller) {
            message.append(caller(config));
        }
        if (format != null) {
            // Text without arguments is printed as is, so a '%' in it needs no escaping.
            message.append(args == null || args.length == 0 ? format : String.format(format, args));
        }
        if (throwable != null) {
            // The newline separates the text from the trace; with no text, the trace follows the
            // caller prefix directly.
            message.append(format == null ? "" : "\n").append(Log.getStackTraceString(throwable));
        }
        // A null tag falls back to the config's default, which is "com.kakao.channel" unless the
        // builder changed it.
        Log.println(PRIORITIES[level], tag == null ? config.getDefaultTag() : tag, message.toString());
    }

    private static String caller(LoggerConfig config) {
        // The first frames are caller, print and the public method, all in Logger, so they are
        // skipped by the class check below.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String className = element.getClassName();
            // A null stack prefix filters nothing. A prefix that no frame matches makes the method
            // return "", so no prefix is printed.
            if (className.equals(Logger.class.getName()) || config.getIgnoreSet().contains(className)
                    || (config.getStackPrefix() != null && !className.startsWith(config.getStackPrefix()))) {
                continue;
            }
            return String.format("[%s.%s:%d] ", className.substring(className.lastIndexOf('.') + 1),
                    element.getMethodName(), element.getLineNumber());
        }
        return "";
    }
}
