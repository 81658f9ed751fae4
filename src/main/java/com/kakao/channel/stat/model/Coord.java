/*
 * Holds one x/y point of a chart series; copy returns a separate instance holding the same two
 * values.
 */
package com.kakao.channel.stat.model;

import com.kakao.base.model.BaseModel;

public class Coord extends BaseModel {
    public long x;
    public long y;

    public Coord copy() {
        Coord coord = new Coord();
        coord.x = this.x;
        coord.y = this.y;
        return coord;
    }
}
