package com.kakao.emoticon;

import com.kakao.emoticon.db.model.Emoticon;
import com.kakao.emoticon.db.model.EmoticonConfig;
import com.kakao.emoticon.db.model.EmoticonDAO;
import com.kakao.emoticon.net.Api;
import com.kakao.util.helper.log.Logger;

import java.util.List;

/**
 * Holds the resource config that downloads need, and the local items the keyboard shows.
 */
public enum EmoticonManager {
    INSTANCE;

    private volatile EmoticonConfig emoticonConfig;
    private volatile List<Emoticon> localEmoticons;

    /**
     * Valid while a config is held and its resource grant has not expired.
     */
    public boolean isValidEmoticonConfig() {
        EmoticonConfig config = emoticonConfig;
        return config != null && config.getResourceAuth().getExpires() * 1000L > System.currentTimeMillis();
    }

    /**
     * Fetches the config on the calling thread. A failure keeps the config held before.
     */
    public void requestEmoticonConfig() {
        try {
            emoticonConfig = Api.requestEmoticonConfig().getEmoticonConfig();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public EmoticonConfig getEmoticonConfig() {
        return emoticonConfig;
    }

    public void clearEmoticonConfig() {
        emoticonConfig = null;
    }

    /**
     * Reads the keyboard's items again from the local store, in their order.
     */
    public void reloadLocalEmoticons() {
        localEmoticons = EmoticonDAO.instance().getAll();
    }
}
