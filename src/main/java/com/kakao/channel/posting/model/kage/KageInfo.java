/*
 * Groups the face data and the original file info from an upload response.
 */
package com.kakao.channel.posting.model.kage;

import com.kakao.base.model.BaseModel;

public class KageInfo extends BaseModel {
    public FaceInfo face;
    public OriginalInfo original;
}
