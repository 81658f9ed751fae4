/*
 * Holds one public string key constant shared by reference to this class.
 */
package com.kakao.channel.common.constant;

public class ScreenConsts {
    public static final String EXTRA_CALLER_SCREEN_HIERARCHY_ID = "CALLER_SCREEN_HIERARCHY_ID";
}
