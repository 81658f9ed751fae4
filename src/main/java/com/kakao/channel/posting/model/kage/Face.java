/*
 * Integer box with position x, y and extent wd, ht.
 */
package com.kakao.channel.posting.model.kage;

import com.kakao.base.model.BaseModel;

public class Face extends BaseModel {
    public int x;
    public int y;
    public int wd;
    public int ht;
}
