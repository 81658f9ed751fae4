/*
 * Pairs one bounding Frame with a list of Face boxes.
 */
package com.kakao.channel.posting.model.kage;

import com.kakao.base.model.BaseModel;

import java.util.List;

public class FaceInfo extends BaseModel {
    public Frame frame;
    public List<Face> faces;
}
