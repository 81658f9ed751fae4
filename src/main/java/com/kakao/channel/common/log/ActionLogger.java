/*
 * Holds the view-tag key under which LogAspect finds click actions.
 */
package com.kakao.channel.common.log;

public class ActionLogger {

    public static final int TAGKEY = 2018011717;

    public static void injectAction(Object tag) {
    }


}
