/*
 * Process-wide logger that turns screen changes and user actions into records, queued in one
 * shared ScreenFlowLogger.Builder until sendlog sends them. It keeps the current screen and an
 * optional type code. setCurrentScreen queues an expose record and resets the type, setType sets
 * the code, and the screen-free actionlog calls stamp click records with both. Each record gets a
 * session id, reused while logs arrive within three minutes of each other and replaced by a new
 * random UUID after a longer gap.
 */
package com.kakao.channel.common.log;

import android.text.TextUtils;

import com.kakao.base.activity.ActionLoggable;
import com.kakao.base.log.Logger;
import com.kakao.channel.common.constant.IulogConsts;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ScreenLogger implements ActionLoggable {

    /**
     * 3 * 60 * 1000 = 180000 ms, the idle gap after which a new session starts.
     */
    private static final long CHECK_SESSION_TIME = 3 * 60 * 1000;
    private static final ScreenLogger screenLogger = new ScreenLogger();

    private String currentSessionId;
    private long logTime;

    private TrackableScreen currentScreen;
    private String currentTypeId;
    private final ScreenFlowLogger.Builder screenFlowLoggerBuilder;

    /**
     * Builds a click record stamped with the current time.
     */
    private IULog makeIuLog(IulogConsts.Screen screenInfo, IulogConsts.Action actionInfo, String type, Map<String, String> metaMap) {
        long timestamp = System.currentTimeMillis();
        IULog iuLog = new IULog.Builder()
                        .setLogLabel(IULog.LogLabel.CLICK)
                        .setScreenInfo(screenInfo)
                        .setActionInfo(actionInfo)
                        .setTypeCode(type)
                        .setTimestamp(timestamp)
                        .setSessionId(getSessionId(timestamp))
                        .setMetaData(metaMap)
                    .build();
        // logTime is updated only after getSessionId has compared against it, so the gap is
        // measured from the previous record.
        setLogTime(timestamp);
        return iuLog;
    }

    /**
     * Reuses the click builder with no action, type or meta, then overwrites the label to expose.
     */
    private IULog makeIuLog(IulogConsts.Screen screenInfo) {
        IULog iuLog = makeIuLog(screenInfo, null, null, null);
        iuLog.setLable(IULog.LogLabel.EXPOSE);
        return iuLog;
    }

    private String createSession() {
        return UUID.randomUUID().toString();
    }

    public static ScreenLogger getInstance() {
        return screenLogger;
    }

    /**
     * With the last log at 1000000 ms, a log at 1180001 has a gap of 180001, which exceeds 180000
     * and creates a new UUID. A gap of exactly 180000 keeps the id, and an empty id is always
     * replaced.
     */
    private String getSessionId(long currentTime) {
        if (TextUtils.isEmpty(currentSessionId) || currentTime - logTime > CHECK_SESSION_TIME) {
            currentSessionId = createSession();
        }
        return currentSessionId;
    }

    private void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    @Override
    public void actionlog(IulogConsts.Action actionInfo) {
        actionlog(actionInfo, null);
    }

    public void actionlog(TrackableScreen screen, IulogConsts.Action actionInfo) {
        actionlog(screen, actionInfo, null);
    }

    /**
     * Uses the given screen with no type code and without checking the current screen, so screen
     * must be non-null.
     */
    public void actionlog(TrackableScreen screen, IulogConsts.Action actionInfo, Map<String, String> metaMap) {
        screenFlowLoggerBuilder.add(makeIuLog(screen.getScreen(), actionInfo, null, metaMap));
    }

    @Override
    public void actionlog(IulogConsts.Action actionInfo, Map<String, String> metaMap) {
        // Drops the call when there is no action or no current screen, and applies whatever type
        // setType last stored.
        if (actionInfo != null && currentScreen != null) {
            screenFlowLoggerBuilder.add(makeIuLog(currentScreen.getScreen(), actionInfo, currentTypeId, metaMap));
        }
    }


    public TrackableScreen getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Queues an expose record without changing currentScreen, so later actions still use the
     * previous screen.
     */
    public void sendCurrentScreenNotSave(TrackableScreen screen) {
        screenFlowLoggerBuilder.add(makeIuLog(screen.getScreen()));
    }

    public void sendCurrentScreenNotSave(IulogConsts.Screen screen) {
        sendCurrentScreenNotSave(new TrackableScreenImpl(screen));
    }

    public void sendlog() {
        screenFlowLoggerBuilder.log();
    }

    /**
     * The type resets even when the same screen is set again. An equal screen returns early with
     * no new expose record and keeps the old object. A null argument becomes an empty
     * TrackableScreenImpl with no expose record and no type reset.
     */
    public void setCurrentScreen(TrackableScreen trackableScreen) {
        if (trackableScreen != null) {
            currentTypeId = null;

            if (this.currentScreen != null && trackableScreen.getScreen()
                    .equals(this.currentScreen.getScreen())) return;

            screenFlowLoggerBuilder.add(makeIuLog(trackableScreen.getScreen()));
        } else {
            trackableScreen = new TrackableScreenImpl();
        }

        this.currentScreen = trackableScreen;
    }

    public void setCurrentScreen(IulogConsts.Screen screen) {
        setCurrentScreen(new TrackableScreenImpl(screen));
    }

    /**
     * The stored name applies to later screen-free actionlog calls until the next non-null
     * setCurrentScreen clears it.
     */
    public void setType(IulogConsts.TypeConsts typeConsts) {
        Logger.d("iulog type =%s", typeConsts);
        if (typeConsts != null) {
            Logger.d("iulog type =%s", typeConsts);
            currentTypeId = typeConsts.name();
        } else {
            currentTypeId = null;
        }
    }

    private ScreenLogger() {
        screenFlowLoggerBuilder = ScreenFlowLogger.Builder.createInstance();
    }

    /**
     * Each create starts a fresh HashMap. build returns that same map rather than a copy, a
     * repeated key overwrites the earlier value, and later add calls still change it.
     */
    public static class MetaBuilder {

        public static MetaBuilder create() {
            return new MetaBuilder();
        }

        private final Map<String, String> meta;
        {
            meta = new HashMap<>();
        }

        public MetaBuilder add(String key, String value) {
            meta.put(key, value);
            return this;
        }

        public Map<String, String> build() {
            return meta;
        }
    }

}
