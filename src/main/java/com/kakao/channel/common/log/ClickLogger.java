/*
 * Callback contract that receives a screen together with its tracking logs.
 */
package com.kakao.channel.common.log;

import java.util.List;

public interface ClickLogger<S> {
    void log(S screen, List<TrackingLog> logs);
}
