/*
 * Records a touch stroke as VelocityPoints whose width grows with finger speed and with lower
 * pressure, then redraws it segment by segment at each point's own width. add() carries the
 * previous integer position, timestamp and pen size from one call to the next. The first point
 * gets a provisional width that the second call replaces. After close(), add() does nothing.
 */
package com.kakao.channel.ui.finger_draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;

import java.util.ArrayList;

public class VelocityPath extends DrawPath {
    /**
     * Both limits are read from dimension resources through the application context when the class
     * loads.
     */
    static final int MIN_PEN_SIZE = GlobalApplication.getGlobalApplicationContext().getResources().getDimensionPixelSize(R.dimen.drawing_pensize_min);
    static final int MAX_PEN_SIZE = GlobalApplication.getGlobalApplicationContext().getResources().getDimensionPixelSize(R.dimen.drawing_pensize_max);
    static int INIT_PEN_SIZE = MIN_PEN_SIZE;

    /**
     * Public list that draw(), close() and clearIfPoint() all read or shrink.
     */
    public ArrayList<VelocityPoint> path = new ArrayList();
    int count, preX, preY;

    Paint paint, pointPaint;

    long curTime = 0;
    long prevTime;

    float prePenSize = INIT_PEN_SIZE;
    float curPenSize = INIT_PEN_SIZE;

    boolean needFirstVelocity = false;

    public VelocityPath(int color) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6);

        pointPaint = new Paint();
        pointPaint.setColor(color);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setStrokeWidth(MIN_PEN_SIZE / 2);
    }

    private void drawPoint(Canvas canvas) {
        VelocityPoint point = path.get(0);
        if(canvas != null && point != null) {
            canvas.drawCircle(point.x, point.y, point.penSize, pointPaint);
        }
    }

    @Override
    public void add(float x, float y, float pressure) {
        if(isClosed) {
            return;
        }

        curTime = System.currentTimeMillis();
        if (count == 0) {
            // Lower pressure gives a wider pen, never below 1: with MIN_PEN_SIZE 4 and pressure
            // 0.5 the size is 8.
            float penSize = Math.max(1, MIN_PEN_SIZE / pressure);
            path.add(new VelocityPoint((int) x, (int) y, 0, penSize));
            needFirstVelocity = true;
        } else {
            int dx, dy;
            dx = (int) x - preX;
            dy = (int) y - preY;

            // Speed in pixels per millisecond between this sample and the previous one.
            float velocity = (float) (Math.sqrt(dx * dx + dy * dy) / Math.abs(curTime - prevTime));
            float penSize = Math.max(1, MIN_PEN_SIZE / pressure);
            // Speed is truncated before scaling, so 2.7 px/ms adds 2 * 3 = 6.
            penSize += (int) velocity * 3;
            Log.d("velocityPath", String.format("velocity[%.1f]", velocity));
            penSize = Math.min(penSize, MAX_PEN_SIZE);

            // Only on the second sample: the first point takes this speed-based size, and the ±1
            // clamp below then starts from it.
            if (needFirstVelocity) {
                path.get(0).penSize = penSize;
                prePenSize = penSize;
                needFirstVelocity = false;
            }
//           이전 펜  사이즈 + (-1, 1) 제한
            penSize = curPenSize = Math.max(prePenSize - 1, Math.min(penSize, prePenSize + 1));
            path.add(new VelocityPoint((int) x, (int) y, velocity, penSize));
        }

        preX = (int) x;
        preY = (int) y;
        prevTime = curTime;
        // Carried into the next call as the base of the ±1 clamp.
        prePenSize = curPenSize;
        count++;
    }

//    터치 up 후 캔버스에 그릴 수 있는 펜 타이어 포인트가 2개 이하면 그리지 않고 초기화한다.
    public boolean clearIfPoint() {
        // Returns true exactly when the points were discarded.
        if(path.size() <= 2) {
            path.clear();
            return true;
        }

        return false;
    }

    @Override
    public void close() {
        isClosed = true;
        // A two-point stroke keeps only its first point, which draw() renders as a dot.
        if(path.size() == 2) {
            path.remove(1);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int pathSize = path.size();
        if(pathSize == 0) {
            return;
        } else if(pathSize < 2) {
            drawPoint(canvas);
        }

        Path p=  new Path();
        VelocityPoint prevPoint = path.get(0);

        int prevMiddleX = prevPoint.x;
        int prevMiddleY = prevPoint.y;

        int middleX = 0, middleY = 0;
        VelocityPoint next;

        // Each segment runs from the previous midpoint to the midpoint of the current and next
        // points, curving through the current point at its width. For A(0,0), B(10,0), C(20,10)
        // that gives A to (5,0), then (5,0) to (15,5) via B, and finally a straight line to C at
        // C's width.
        for (int i = 0; i < pathSize; i++) {
            if (i < pathSize - 1) {
                p.reset();
                next = path.get(i + 1);
                middleX = (prevPoint.x + next.x) / 2;
                middleY = (prevPoint.y + next.y) / 2;
                p.moveTo(prevMiddleX, prevMiddleY);
                p.quadTo(prevPoint.x, prevPoint.y, middleX, middleY);

                paint.setStrokeWidth(prevPoint.penSize);
                canvas.drawPath(p, paint);

                prevMiddleX = middleX;
                prevMiddleY = middleY;
                prevPoint = next;
            } else {
                next = path.get(i);
                paint.setStrokeWidth(next.penSize);
                if(canvas != null && paint != null) {
                    canvas.drawLine(prevMiddleX, prevMiddleY, next.x, next.y, paint);
                }
            }
        }
    }

    @Override
    public boolean isClosed() {
        return isClosed;
    }

    @Override
    public boolean isEmpty() {
        return path == null || path.size() == 0;
    }
}
