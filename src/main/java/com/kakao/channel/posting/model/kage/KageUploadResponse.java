/*
 * Holds an upload response's access key and info, and builds a revised key string from them. The
 * builder appends the original filename, then width, height and avg query parameters when both
 * sizes are non-zero, then a face parameter from the frame corners when faces exist.
 */
package com.kakao.channel.posting.model.kage;

import com.google.gson.annotations.SerializedName;
import com.kakao.base.model.BaseModel;
import com.kakao.channel.common.constant.StringKeySet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class KageUploadResponse extends BaseModel {

    @SerializedName("access_key")
    private String accessKey;
    @SerializedName("info")
    public KageInfo info;

    public String getAccessKey() {
        return accessKey;
    }

    /**
     * E.g. key K, file a.jpg, width 100, height 50, avg v and frame 1,2,3,4 with one face gives
     * K/a.jpg?<width>=100&<height>=50&avg=v&<face>=1_2_3_4, where the bracketed names come from
     * StringKeySet.
     */
    public String getRevisedAccessKey() {
        String filename = info.original.getFilename();
        int width = info.original.getWidth();
        int height = info.original.getHeight();
        String avg = info.original.getAvg();

        String essentialKey = null;
        // avg is URL-encoded as UTF-8 so characters such as & or # cannot break the query; if
        // encoding throws, essentialKey stays null.
        try {
            essentialKey = URLEncoder.encode(avg, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StringBuilder builder = new StringBuilder(accessKey);

        builder.append('/');
        builder.append(filename);

        // Records whether '?' was already written, so the face parameter starts with '&'; with
        // zero width or height the face parameter opens the query instead.
        boolean hasFirstParam = false;

        if (width != 0 && height != 0) {
            builder.append('?');
            builder.append(StringKeySet.width);
            builder.append('=');
            builder.append(width);
            builder.append('&');
            builder.append(StringKeySet.height);
            builder.append('=');
            builder.append(height);
            builder.append('&');
            builder.append("avg");
            builder.append('=');
            builder.append(essentialKey);

            hasFirstParam = true;
        }

        // The face parameter needs both a non-empty faces list and a frame, and only the frame
        // corners are written, not the individual faces.
        List<Face> faceList = info.face.faces;
        if (faceList != null && faceList.size() > 0) {
            Frame frame = info.face.frame;
            if (frame != null) {
                if (hasFirstParam) {
                    builder.append("&");
                } else {
                    builder.append("?");
                }

                builder.append(StringKeySet.face);
                builder.append("=");
                builder.append(frame.x1);
                builder.append("_");
                builder.append(frame.y1);
                builder.append("_");
                builder.append(frame.x2);
                builder.append("_");
                builder.append(frame.y2);
            }
        }

        return builder.toString();
    }
}
