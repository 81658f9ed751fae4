package com.kakao.channel.media;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 미디어(사진, 동영상)에 대한 검증을 한다. mimeType을 활용한다.
 */
public class MediaHelper {

    public static final String GIF = "image/gif";
    public static final String VIDEO = "video/*";
    public static final String IMAGE_ALL = "image/*";
    public static final String IMAGE_ONLY = "image/png,image/jpeg,image/webp";
    private static final String IMAGE_WILDCARD_MIMETYPE = "image/.*";

    /**
     * Three entries, from splitting IMAGE_ONLY on commas.
     */
    private static final List<String> IMAGE_ONLY_LIST = Collections.unmodifiableList(Arrays.asList(IMAGE_ONLY.split(",")));

    private static final List<String> GIF_LIST = Collections.unmodifiableList(Arrays.asList(GIF));
    private static final List<String> VIDEO_LIST = Collections.unmodifiableList(Arrays.asList(VIDEO));


    public static boolean isVideoMedia(String mimeType) {
        return isVideoMedia(splitType(mimeType));
    }


    public static boolean isImageOnlyMedia(String mimeType) {
        return isImageOnlyMedia(splitType(mimeType));
    }


    public static boolean isImageAllMedia(String mimeType) {
        return isImageAllMedia(splitType(mimeType));
    }


    public static boolean isGifVideoMedia(String mimeType) {
        return isGifVideoMedia(splitType(mimeType));
    }


    // Checks that every entry of the smaller list is contained in the other one
    private static boolean isMatch(List<String> type1, List<String> type2) {
        if (type1.size() >= type2.size()) {
            List<String> temp = type1;
            type1 = type2;
            type2 = temp;
        }

        boolean isSameMedia = true;
        // If the smaller list is empty, the loop never runs and the result is true.
        for (String mimeType : type1) {
            if (!type2.contains(mimeType)) {
                isSameMedia = false;
                break;
            }
        }
        return isSameMedia;
    }


    public static List<String> splitType(String mimeType) {
        // A null string throws. Spaces around commas are kept, so "image/png, image/jpeg" yields "
        // image/jpeg", which matches no reference entry.
        return Arrays.asList(mimeType.split(","));
    }


    public static String appendType(String... mimeTypes) {
        StringBuilder sb = new StringBuilder(mimeTypes[0]);
        for (int i = 1; i < mimeTypes.length; i++) {
            sb.append(",").append(mimeTypes[i]);
        }
        return sb.toString();
    }


    public static boolean isGifVideoMedia(List<String> mimeType) {
        return isMatch(GIF_LIST, mimeType) && isMatch(VIDEO_LIST, mimeType);
    }


    private static boolean isVideoMedia(List<String> mimeType) {
        return isMatch(VIDEO_LIST, mimeType) && !isMatch(GIF_LIST, mimeType);
    }


    private static boolean isImageOnlyMedia(List<String> mimeType) {
        // A single supported type such as "image/jpeg" matches, because it is the shorter list and
        // is found among the three.
        return isMatch(IMAGE_ONLY_LIST, mimeType);
    }


    private static boolean isImageAllMedia(List<String> mimeType) {
        boolean isImageAll = true;
        for (String type : mimeType) {
            isImageAll = type.matches(IMAGE_WILDCARD_MIMETYPE);
            if (!isImageAll) {
                break;
            }
        }
        return isImageAll;
    }

}
