/*
 * Describes a screen for logging through its screen constant, its hierarchy flags and a hierarchy
 * id, with a fallback id.
 */
package com.kakao.channel.common.log;

import com.kakao.channel.common.constant.IulogConsts;

public interface HierarchicalScreen {
    IulogConsts.Screen getScreen();

    boolean isLogHierarchyRoot();
    boolean isLogHierarchyVolatile();
    String  getScreenHierarchyId();

    String UNDEFINED_SCREEN_ID = "UNDEFINED";
}
