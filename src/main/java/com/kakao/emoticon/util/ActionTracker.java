package com.kakao.emoticon.util;

import android.app.Application;

import com.kakao.emoticon.KakaoEmoticon;
import com.kakao.util.helper.log.Logger;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Records the user's actions in the library, one "code value" line each, in a file that
 * EmoticonLogRequest sends.
 */
public class ActionTracker {
    public static synchronized void pushLog(String code, String value) {
        Application application = KakaoEmoticon.getApplication();
        if (application == null) {
            return;
        }
        try {
            FileUtils.writeStringToFile(new File(application.getFilesDir(), "emoticon_action.log"), code + " " + value + "\n", "UTF-8", true);
        } catch (IOException e) {
            Logger.e(e);
        }
    }
}
