/*
 * Answers device capability questions: two checks match Build.MODEL against hard-coded model
 * substrings, and getTouchSlope returns the squared scaled touch slop of the application context.
 */
package com.kakao.channel.util;

import android.os.Build;
import android.view.ViewConfiguration;

import com.kakao.channel.common.application.GlobalApplication;

public class DeviceUtils {

    public static boolean doesNotSupportMonoAudio() {
        return (Build.MODEL.contains("Nexus 6"));
    }

    public static boolean doesNotSupportVideoRecording() {
        return Build.MODEL.contains("SM-T670") || Build.MODEL.contains("SM-T677");
    }

    /**
     * For example, a slop of 16 px yields 256, so compare the result with dx*dx + dy*dy rather
     * than a plain distance.
     */
    public static int getTouchSlope() {
        // squared touch slop
        return (int) Math.pow((ViewConfiguration.get(GlobalApplication.getGlobalApplicationContext())).getScaledTouchSlop(), 2);
    }
}
