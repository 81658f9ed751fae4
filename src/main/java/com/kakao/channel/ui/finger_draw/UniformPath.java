/*
 * Builds one fixed-width stroke from touch samples and ignores pressure. The first sample starts
 * the path, each later sample adds a quadratic curve, and close() ends the path with a straight
 * line to the last sample. draw() renders the whole path with one round-capped stroke paint.
 */
package com.kakao.channel.ui.finger_draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class UniformPath extends DrawPath {
    int color;
    int penSize;

    float lastX, lastY;
    Path path;
    protected Paint paint;

    /**
     * True until the first add(); it picks moveTo over quadTo.
     */
    boolean isFirst = true;

    public UniformPath(int color, int penSize) {
        this.color = color;
        this.penSize = penSize;
        init();
    }

    private void init() {
        path = new Path();
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(penSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void add(float x, float y, float pressure) {
        if (isFirst) {
            path.moveTo(x, y);
            isFirst = false;
        } else {
            // The previous sample is the control point and the midpoint is the end, so samples
            // (10,10) then (20,30) curve towards (15,20).
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        }

        lastX = x;
        lastY = y;
    }

    @Override
    public void close() {
        // The curves stop at midpoints, so this line reaches the final sample itself.
        path.lineTo(lastX, lastY);
        isClosed = true;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean isEmpty() {
        return path.isEmpty();
    }
}
