/*
 * Downloads an image by GET, sending no headers and appending the cached config's resource
 * credentials to the given URL as query parameters.
 */
package com.kakao.emoticon.net.request;

import com.kakao.emoticon.EmoticonManager;
import com.kakao.emoticon.db.model.EmoticonConfig;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public class ImageGetRequest extends EmoticonRequest {
    private final String url;

    public ImageGetRequest(String url) {
        this.url = url;
    }

    @Override
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    @Override
    public String getUrl() {
        // The config is read on each call, so a cleared or refreshed config changes the URL.
        // String.format inserts each value as is, giving
        // url?credential=c&signature=s&expires=e&path=p.
        EmoticonConfig.ResourceAuth auth = EmoticonManager.INSTANCE.getEmoticonConfig().getResourceAuth();
        return String.format(Locale.US, "%s?credential=%s&signature=%s&expires=%s&path=%s",
            url, auth.getCredential(), auth.getSignature(), auth.getExpires(), auth.getPath());
    }

    @Override
    public String getMethod() {
        return GET;
    }
}
