/*
 * Builds the download URLs for an item's resources from the host and base path in a server
 * response, and keeps the signed grant parsed from the same response. The constructor reads every
 * field at once and throws ResponseBodyException when a key is missing or has the wrong type, so
 * no half-built config is made. Every URL getter goes through url. Numbered resources first have
 * the pattern token in their StringSet format replaced by the padded resource id, and emoticon
 * images then get a file extension chosen by type.
 */
package com.kakao.emoticon.db.model;

import com.kakao.emoticon.StringSet;
import com.kakao.emoticon.constant.EmoticonType;
import com.kakao.network.response.ResponseBody;

import java.util.Locale;

/**
 * Where the item resources are served from and the signed grant that allows reading them. A
 * resource URL is host + base + "/" + item id + "/" + file, the file named by StringSet's formats.
 */
public class EmoticonConfig {
    private final String host;
    private final String base;
    private final ResourceAuth resourceAuth;

    public EmoticonConfig(ResponseBody body) throws ResponseBody.ResponseBodyException {
        host = body.getString(StringSet.resource_host);
        base = body.getString(StringSet.resource_base);
        // The grant is a nested object, so a missing or malformed one makes the whole config fail
        // to build.
        resourceAuth = new ResourceAuth(body.getBody(StringSet.resource_auth));
    }

    public ResourceAuth getResourceAuth() {
        return resourceAuth;
    }

    private String url(String itemId, String file) {
        // Host and base are joined as they are, with nothing between them, and a slash goes before
        // each of item id and file; host "h", base "/b", item "4" and file "x" give "h/b/4/x".
        return host + base + "/" + itemId + "/" + file;
    }

    private static String numbered(String format, int resourceId) {
        // Locale.US keeps the digits ASCII under any device locale, and %03d pads resource 7 to
        // "007" while 1234 stays "1234"; every occurrence of the pattern in the format is
        // replaced.
        return format.replace(StringSet.resource_format_pattern, String.format(Locale.US, "%03d", resourceId));
    }

    public String getThumUrl(String itemId, int resourceId) {
        return url(itemId, numbered(StringSet.resource_format_thum, resourceId));
    }

    /**
     * GIF for emoticons, WebP for animated stickers, PNG for the rest.
     */
    public String getEmotUrl(EmoticonType type, String itemId, int resourceId) {
        String extension;
        switch (type) {
            case EMOTICON:
            case EMOTICON_SOUND:
                extension = ".gif";
                break;
            case STICKER_ANI:
            case STICKER_ANI_SOUND:
                extension = ".webp";
                break;
            default:
                extension = ".png";
        }
        return url(itemId, numbered(StringSet.resource_format_emot, resourceId) + extension);
    }

    public String getSoundUrl(String itemId, int resourceId) {
        return url(itemId, numbered(StringSet.resource_format_sound, resourceId));
    }

    public String getOnUrl(String itemId) {
        // On, off and title images are one file per item, so their formats are used as they are,
        // with no number put in.
        return url(itemId, StringSet.resource_format_on);
    }

    public String getOffUrl(String itemId) {
        return url(itemId, StringSet.resource_format_off);
    }

    public String getTitleUrl(String itemId) {
        return url(itemId, StringSet.resource_format_title);
    }

    /**
     * The signed grant sent with every resource download; it holds until its expiry time.
     */
    public static class ResourceAuth {
        private final String path;
        private final long expires;
        private final String signature;
        private final String credential;

        ResourceAuth(ResponseBody body) throws ResponseBody.ResponseBodyException {
            path = body.getString(StringSet.resource_auth_path);
            expires = body.getLong(StringSet.resource_auth_expires);
            signature = body.getString(StringSet.resource_auth_signature);
            credential = body.getString(StringSet.resource_auth_credential);
        }

        public String getPath() {
            return path;
        }

        /**
         * Seconds since the epoch.
         */
        public long getExpires() {
            return expires;
        }

        public String getSignature() {
            return signature;
        }

        public String getCredential() {
            return credential;
        }
    }
}
