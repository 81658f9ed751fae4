/*
 * Hands out a random UUID session id that is renewed after three minutes without use. Each
 * getTimeBasedSessionId call records its time as the last use, so the gap is counted between
 * calls, not from when the id was made. clear resets both the id and the time.
 */
package com.kakao.channel.common.log;

import android.text.TextUtils;

import com.kakao.base.log.Logger;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class TimeBasedSessionManager {

    /**
     * 3 * 60 * 1000 = 180000 ms.
     */
    private static final long refreshBaseMilliTime =  3 * 60 * 1000;

    private AtomicReference<String> sessionId = new AtomicReference<>(null);
    private AtomicLong lastUsedMilliTime = new AtomicLong(0);

    private TimeBasedSessionManager() {

    }

    private static TimeBasedSessionManager instance;
    public static TimeBasedSessionManager getInstance() {
        if(instance == null) {
            instance = new TimeBasedSessionManager();
        }
        return instance;
    }

    private boolean needRefreshId(long currentTime) {
        // A refresh happens when there is no id, or when a recorded last use exists and the gap is
        // at least 180000. Calls at 1000 and 181000 refresh, while a call at 180999 keeps the id.
        // The time is recorded whether or not a refresh happens.
        boolean needRefresh = TextUtils.isEmpty(sessionId.get()) || (lastUsedMilliTime.get() > 0 && (currentTime - lastUsedMilliTime.get()) >= refreshBaseMilliTime);
        lastUsedMilliTime.set(currentTime);
        return needRefresh;
    }

    /**
     * With no id left, the next call always creates a new one.
     */
    public void clear() {
        lastUsedMilliTime.set(0);
        sessionId.set(null);
    }

    public String getTimeBasedSessionId(long baseMilliTime) {
        Logger.d("baseMilliTime : " + baseMilliTime);
        if (needRefreshId(baseMilliTime))
            sessionId.set(UUID.randomUUID().toString());
        return sessionId.get();
    }

    public void saveSessionId () {

    }
}
