package com.kakao.story.video.internal.util;

import java.util.HashMap;

/**
 * Traces how long each step of a loop takes: every footprint logs the milliseconds since the
 * previous one of the same tag.
 */
public class DebugUtils {
    private static final HashMap<String, Long> lastTimes = new HashMap<>();

    public static void timeFootprint(String tag, String msg) {
        if (!SmartLog.VERBOSE) {
            return;
        }
        long now = System.currentTimeMillis();
        Long last;
        synchronized (lastTimes) {
            last = lastTimes.put(tag, now);
        }
        SmartLog.i(tag, msg + " : " + (last == null ? 0 : now - last) + " ms");
    }
}
