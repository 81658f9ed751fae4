/*
 * Holds one sampled stroke position in integer pixels, its speed and the width to draw there.
 */
package com.kakao.channel.ui.finger_draw;

public class VelocityPoint {
    public int x, y;
    public float velocity;
    public float penSize;

    public VelocityPoint(int x, int y, float velocity, float penSize) {
        this.x = x;
        this.y = y;
        this.velocity = velocity;
        this.penSize = penSize;
    }
}
