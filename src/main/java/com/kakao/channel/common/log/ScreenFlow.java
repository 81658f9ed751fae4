/*
 * Gives a caller screen its own log queue, separate from ScreenLogger's shared one; log sends
 * whatever that queue holds.
 */
package com.kakao.channel.common.log;

public class ScreenFlow {
    ScreenFlowLogger.Builder screenFlowLoggerBuilder;
    HierarchicalScreen caller;

    private ScreenFlow(HierarchicalScreen caller) {
        this.screenFlowLoggerBuilder = ScreenFlowLogger.Builder.createInstance();
        this.caller = caller;
    }

    public static ScreenFlow createInstance(HierarchicalScreen caller) {
        return new ScreenFlow(caller);
    }

    public void log() {
        screenFlowLoggerBuilder.log();
    }

}
