/*
 * Corner coordinates x1, y1, x2, y2, written underscore-joined by KageUploadResponse.
 */
package com.kakao.channel.posting.model.kage;

import com.kakao.base.model.BaseModel;

public class Frame extends BaseModel {
    public int x1;
    public int y1;
    public int x2;
    public int y2;
}
