/*
 * Adds setters for hierarchy flags, the caller id and a virtual flag to a hierarchical screen.
 */
package com.kakao.channel.common.log;

public interface TrackableScreen extends HierarchicalScreen {
    void logHierarchyRoot(boolean b);
    void logHierarchyVolatile(boolean b);
    void callerScreenId(String screenId);
    void logVirtual(boolean b);
    boolean isVirtual();
}
