/*
 * Screen holder whose hierarchy id is built from its own id and its caller's id according to two
 * flags. Both ids start as UNDEFINED_SCREEN_ID, and only callerScreenId changes one of them here.
 */
package com.kakao.channel.common.log;

import com.kakao.channel.common.constant.IulogConsts;

public class TrackableScreenImpl implements TrackableScreen {
    private IulogConsts.Screen screen;
    private String screenId = UNDEFINED_SCREEN_ID;
    private String callerScreenHierarchyId = UNDEFINED_SCREEN_ID;

    boolean logHierarchyVolatile = false;
    boolean logHierarchyRoot = false;
    private boolean virtual;

    public TrackableScreenImpl() {
    }

    public TrackableScreenImpl(IulogConsts.Screen screen) {
        this.screen = screen;
    }

    @Override
    public void callerScreenId(String screenId) {
        callerScreenHierarchyId = screenId;
    }

    @Override
    public IulogConsts.Screen getScreen() {
        return screen;
    }

    /**
     * The root flag is checked before the volatile flag. With caller "A", a root screen returns
     * its own id, a volatile screen returns "A", and any other screen returns "A> UNDEFINED".
     */
    @Override
    public String getScreenHierarchyId() {
        if (isLogHierarchyRoot()) {
            return screenId;
        } else {
            return isLogHierarchyVolatile() ? callerScreenHierarchyId : callerScreenHierarchyId + "> " + screenId;
        }
    }

    @Override
    public boolean isLogHierarchyRoot() {
        return logHierarchyRoot;
    }

    @Override
    public boolean isLogHierarchyVolatile() {
        return logHierarchyVolatile;
    }

    @Override
    public boolean isVirtual() {
        return virtual;
    }

    @Override
    public void logHierarchyRoot(boolean b) {
        logHierarchyRoot = b;
    }

    @Override
    public void logHierarchyVolatile(boolean b) {
        logHierarchyVolatile = b;
    }

    @Override
    public void logVirtual(boolean b) {
        virtual = b;
    }
}
