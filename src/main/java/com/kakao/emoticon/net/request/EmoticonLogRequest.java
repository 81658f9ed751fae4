package com.kakao.emoticon.net.request;

import com.kakao.emoticon.StringSet;
import com.kakao.emoticon.constant.Config;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * Sends the action log that ActionTracker wrote to the file at path, one "code value" entry a
 * line.
 */
public class EmoticonLogRequest extends EmoticonRequest {
    private final String path;

    public EmoticonLogRequest(String path) {
        this.path = path;
    }

    @Override
    public Map<String, String> getParams() {
        try {
            return Collections.singletonMap(StringSet.logs, FileUtils.readFileToString(new File(path), "UTF-8"));
        } catch (IOException e) {
            return Collections.emptyMap();
        }
    }

    @Override
    public String getUrl() {
        return Config.EMOTICON_LOG_API;
    }

    @Override
    public String getMethod() {
        return POST;
    }
}
