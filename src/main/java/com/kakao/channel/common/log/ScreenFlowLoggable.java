/*
 * Marks an object that can supply its own ScreenFlow.
 */
package com.kakao.channel.common.log;

public interface ScreenFlowLoggable {
    ScreenFlow getScreenFlow();
}
