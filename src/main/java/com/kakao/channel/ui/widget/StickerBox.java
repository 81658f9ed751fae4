/*
 * Holds one image placed on a canvas with its own transform (scale, rotation in degrees,
 * translation), draws it with selection handles, and turns touch events into changes of that
 * transform. loadImage must run first: it loads the handle bitmaps shared by every box, builds
 * rawRect centred on the origin and fills the corner array. draw rebuilds matrix from the fields
 * each frame and maps the corners into curRectPoints, which the hit tests in onDown and onUp read.
 * A gesture runs onDown, then onMove (drag, rotate, edge scale or pinch), then onUp. getParcel and
 * the parcel constructors save and restore the transform together with the image source.
 */
package com.kakao.channel.ui.widget;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.util.DeviceUtils;

public class StickerBox {

    private static final String TAG = "StickerBox";

    /**
     * Region codes from onDown; TOUCH_NONE is Integer.MIN_VALUE so it cannot collide with the
     * small codes.
     */
    public static final int TOUCH_INNER = 0;
    public static final int TOUCH_ROTATE = 1;
    public static final int TOUCH_DELETE = 2;
    public static final int TOUCH_EDGE_BOTTOM = 3;
    public static final int TOUCH_EDGE_LEFT = 4;
    public static final int TOUCH_NONE = Integer.MIN_VALUE;

    /**
     * Results of onUp; UP_ACTION_NONE means neither delete nor click.
     */
    public static final int UP_ACTION_NONE = Integer.MIN_VALUE;
    public static final int UP_ACTION_DELETE = 0;
    public static final int UP_ACTION_CLICK = 1;

    /**
     * onMove compares this against the squared drag distance, not the distance.
     */
    public static final int TOUCH_SLOPE = DeviceUtils.getTouchSlope();

    /**
     * Static, so the first loadImage fills these for every box. rotateBmpRadiusSrt is the square
     * of half the rotate bitmap width, and all handle hit tests compare squared distances against
     * it. It stays 1 until then.
     */
    static Bitmap rotateBmp;
    static float rotateBmpRadiusSrt = 1;
    static Bitmap deleteBmp;

    /**
     * Set when a touch starts inside the image; while true, drags under the slope are ignored and
     * an up may count as a click.
     */
    private boolean preMove = false;
    private boolean useVerticalScaleBtn = false;
    private boolean useHorizontalScaleBtn = false;

    /**
     * isPinchMode is true between onPointerDown and onPointerUp. prevPinchMode records that a
     * pinch step was applied in this gesture; onDown and onUp clear it.
     */
    private boolean isPinchMode = false;
    private boolean prevPinchMode = false;

    /**
     * Applied as scale, then rotation about the origin, then translation; animationScale scales
     * only in draw.
     */
    float rotate = 0.0f;
    float scaleX = 1.0f;
    float scaleY = 1.0f;
    float dx = 0.0f;
    float dy = 0.0f;
    float sizeBtnRectWidth;
    float sizeBtnRectHeight;
    float animationScale = 1.0f;



    ObjectAnimator addAnimation;


    /**
     * rawRect is the image in its own space, centred on the origin so scaling and rotation pivot
     * on the image centre; currentRect is its mapped bounds from the last draw.
     */
    RectF rawRect = new RectF();
    RectF currentRect = new RectF();

    /**
     * Edge scale bar, centred on the origin so drawScaleBtn can move and turn it.
     */
    RectF sizeBtnRect = new RectF();

    Matrix matrix = new Matrix();
    Matrix invertM = new Matrix();

    Paint paint = new Paint();
    Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint scaleBtnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    AttachingImageProvider imageProvider;


    /**
     * Corners as x,y pairs in the order top-left, top-right, bottom-right, bottom-left; indices
     * 0/1 anchor the delete handle and 4/5 the rotate handle.
     */
    private float[] convertP = new float[2];
    private float[] tmpP = new float[2];
    private float[] rawRectPoints = new float[8];
    private float[] curRectPoints = new float[8];

    float preX = 0.0f;
    float preY = 0.0f;
    int touchRegion = TOUCH_NONE;

    private boolean isCovered = false;
    private boolean isPreSelected = false;

    /**
     * prevMX1 equal to this means no pinch baseline is stored yet, which is also the starting
     * value.
     */
    final float INVALID_COORD = -1;
    float prevMX1 = -1;
    float prevMY1 = -1;
    float prevMX2 = -1;
    float prevMY2 = -1;

    float prevCX = -1;
    float prevCY = -1;



    /**
     * x,y are screen coordinates tested against the mapped handle centres; cx,cy are the same
     * point in image space tested against rawRect. Earlier branches win where handles overlap.
     * Example: a rotate bitmap 48 wide gives radius squared 576; a touch 20 right and 10 below the
     * rotate corner gives 400+100=500, so TOUCH_ROTATE.
     */
    private int checkTouchRegion(float x, float y, float cx, float cy){
        int touchFlag;
        if (getDiffSqr(curRectPoints[4], curRectPoints[5], x, y) < rotateBmpRadiusSrt) {
            touchFlag = TOUCH_ROTATE;
        } else if (getDiffSqr(curRectPoints[0], curRectPoints[1], x, y) < rotateBmpRadiusSrt){
            touchFlag = TOUCH_DELETE;
        } else if (useVerticalScaleBtn &&
                getDiffSqr((curRectPoints[4] + curRectPoints[6]) / 2.0f,
                        (curRectPoints[5] + curRectPoints[7]) / 2.0f, x, y) < rotateBmpRadiusSrt) {
            touchFlag = TOUCH_EDGE_BOTTOM;
        } else if (useHorizontalScaleBtn &&
                getDiffSqr((curRectPoints[2] + curRectPoints[4]) / 2.0f,
                        (curRectPoints[3] + curRectPoints[5]) / 2.0f, x, y) < rotateBmpRadiusSrt) {
            touchFlag = TOUCH_EDGE_LEFT;
        } else if (rawRect.contains((int) (cx), (int) (cy))) {
            touchFlag = TOUCH_INNER;
        } else {
            touchFlag = TOUCH_NONE;
        }
        return touchFlag;
    }



    /**
     * Uses corners from the last mapping, so it must follow the mapPoints in draw.
     */
    private void drawBound(Canvas canvas) {
        canvas.drawLine(
                curRectPoints[0],
                curRectPoints[1],
                curRectPoints[2],
                curRectPoints[3],
                borderPaint);


        canvas.drawLine(
                curRectPoints[2],
                curRectPoints[3],
                curRectPoints[4],
                curRectPoints[5],
                borderPaint);


        canvas.drawLine(
                curRectPoints[4],
                curRectPoints[5],
                curRectPoints[6],
                curRectPoints[7],
                borderPaint);

        canvas.drawLine(
                curRectPoints[6],
                curRectPoints[7],
                curRectPoints[0],
                curRectPoints[1],
                borderPaint);
    }

    /**
     * Handles appear only while the box is selected; the outline is drawn first so the handles sit
     * on top.
     */
    private void drawCover(Canvas canvas) {
        if (isCovered) {
            drawBound(canvas);
            drawScaleBtn(canvas);
            drawDeleteBtn(canvas);
            drawRotateBtn(canvas);
        }
    }

    private void drawDeleteBtn(Canvas canvas) {
        // The offset is taken from rotateBmp's size even though deleteBmp is drawn.
        float leftX = curRectPoints[0] - rotateBmp.getWidth() / 2;
        float topY = curRectPoints[1] - rotateBmp.getHeight() / 2;
        canvas.drawBitmap(deleteBmp, leftX, topY, paint);
    }

    private void drawRotateBtn(Canvas canvas) {
        float leftX = curRectPoints[4] - rotateBmp.getWidth() / 2;
        float topY = curRectPoints[5] - rotateBmp.getHeight() / 2;
        canvas.drawBitmap(rotateBmp, leftX, topY, paint);
    }

    /**
     * The horizontal bar sits between the mapped top-right and bottom-right corners, turned 90
     * degrees further so it lies along that edge; the vertical bar lies along the bottom edge.
     */
    private void drawScaleBtn(Canvas canvas) {
        if (useHorizontalScaleBtn) {
            drawScaleBtn(canvas,curRectPoints[2], curRectPoints[3],
                    curRectPoints[4], curRectPoints[5], rotate + 90.0f);
        }
        if (useVerticalScaleBtn) {
            drawScaleBtn(canvas, curRectPoints[4], curRectPoints[5],
                    curRectPoints[6], curRectPoints[7], rotate);
        }
    }

    /**
     * Squared distance, matched against rotateBmpRadiusSrt without a square root.
     */
    private double getDiffSqr(float x1, float y1, float x2, float y2) {
        return (Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }

    /**
     * Angle of base-to-a minus angle of base-to-b, with atan2 taking x first. Example: base (0,0),
     * a (1,0), b (0,1) gives 90 - 0 = 90. The result is not normalised and can lie anywhere in
     * (-360, 360).
     */
    public static double getTwoLineDegrees(float baseX, float baseY,
                                           float aX, float aY, float bX, float bY) {
        return Math.toDegrees(Math.atan2(aX - baseX, aY - baseY) -
                Math.atan2(bX - baseX, bY - baseY));
    }

    /**
     * Same measure for the line from point 2 to 1 against the line from 4 to 3.
     */
    public static double getTwoLineDegrees(float x1, float y1,
                                           float x2, float y2, float x3, float y3, float x4, float y4) {
        return Math.toDegrees(
                Math.atan2(x1 - x2, y1 - y2) -
                        Math.atan2(x3 - x4, y3 - y4));
    }

    /**
     * Length of b over length of a; a zero-length a yields Infinity or NaN.
     */
    public static double getTwoVectorRatio(float ax, float ay, float bx, float by) {
        return Math.sqrt(bx * bx + by * by) / Math.sqrt(ax * ax + ay * ay);
    }

    private void initRectPoints() {
        rawRectPoints[0] = rawRect.left;
        rawRectPoints[1] = rawRect.top;

        rawRectPoints[2] = rawRect.right;
        rawRectPoints[3] = rawRect.top;

        rawRectPoints[4] = rawRect.right;
        rawRectPoints[5] = rawRect.bottom;

        rawRectPoints[6] = rawRect.left;
        rawRectPoints[7] = rawRect.bottom;
    }

    /**
     * Uses the first two pointers: the midpoint's movement translates, the ratio of finger spans
     * scales both axes, and the turn of the line between fingers rotates. Example: fingers moving
     * from (0,0),(100,0) to (0,0),(200,0) give ratio 2, dx += 50 and 0 degrees.
     */
    private void onPinchMove(MotionEvent event) {

        if (event.getPointerCount() < 2) {
            return;
        }

        int pointerIndex = event.findPointerIndex(event.getPointerId(0));
        float curMX1 = event.getX(pointerIndex);
        float curMY1 = event.getY(pointerIndex);


        pointerIndex = event.findPointerIndex(event.getPointerId(1));
        float curMX2 = event.getX(pointerIndex);
        float curMY2 = event.getY(pointerIndex);


        float cX = (curMX1 + curMX2) / 2;
        float cY = (curMY1 + curMY2) / 2;

        Logger.dt(TAG, String.format(
                "onPinchMove 1st[%.1f,%.1f] 2nd[%.1f, %.1f] ",
                curMX1,
                curMY1,
                curMX2,
                curMY2));


        // The first sample after a reset only sets the baseline, so nothing is measured against
        // the -1 markers.
        if (prevMX1 == INVALID_COORD) {
            prevMX1 = curMX1;
            prevMY1 = curMY1;

            prevMX2 = curMX2;
            prevMY2 = curMY2;
            prevCX = cX;
            prevCY = cY;
            return;
        }

        float ratio = (float)getTwoVectorRatio(
                prevMX2 - prevMX1,
                prevMY2 - prevMY1,
                curMX2 - curMX1,
                curMY2 - curMY1);

        float d_dx = cX - prevCX;
        float d_dy = cY - prevCY;

        dx += d_dx;
        dy += d_dy;

        scaleX *= ratio;
        scaleY *= ratio;

        double degrees = getTwoLineDegrees(
                prevMX1,
                prevMY1,
                prevMX2,
                prevMY2,

                curMX1,
                curMY1,
                curMX2,
                curMY2);
        rotate += degrees;
        // Float % keeps the sign, so rotate stays within (-360, 360).
        rotate %= 360;
        // Makes onMove and onUp skip single-finger handling for the rest of the gesture.
        prevPinchMode = true;

        prevMX1 = curMX1;
        prevMY1 = curMY1;

        prevMX2 = curMX2;
        prevMY2 = curMY2;

        prevCX = cX;
        prevCY = cY;
    }

    /**
     * If the matrix cannot be inverted (a zero scale), Matrix.invert returns false and leaves
     * invertM as it was.
     */
    private void updateConvertPoints(final float x, final float y) {
        convertP[0] = x;
        convertP[1] = y;
        matrix.invert(invertM);
        invertM.mapPoints(convertP);
    }

    /**
     * Only the translation counts, since draw rebuilds matrix from the fields; integer halving
     * makes width 1081 give dx 540.
     */
    public void arrangeNew(int panelWidth, int panelHeight){
        matrix.reset();
        dx = panelWidth / 2;
        dy = panelHeight / 2;
    }

    public void draw(Canvas canvas) {
        Bitmap life = imageProvider.getImage();
        if (life == null) {
            return;
        }

        // Includes animationScale, so during the add animation touch mapping uses the animated
        // size.
        matrix.setScale(scaleX * animationScale, scaleY * animationScale);
        matrix.postRotate(rotate);
        matrix.postTranslate(dx, dy);

        canvas.save();
        canvas.concat(matrix);
        // A null source draws the whole bitmap into rawRect; odd sizes lose a pixel to integer
        // halving (width 101 gives -50..50).
        canvas.drawBitmap(life, null, rawRect, null);
        canvas.restore();

        // Mapped after restore, so the cover is drawn in screen space and the hit tests see this
        // frame's corners.
        matrix.mapRect(currentRect, rawRect);
        matrix.mapPoints(curRectPoints,rawRectPoints);
        drawCover(canvas);
    }

    /**
     * Same transform without animationScale or handles, using the caller's paint. It also
     * overwrites matrix, so touch mapping uses the unanimated transform until the next draw.
     */
    public void drawToImageBitmap(Canvas canvas, Paint paint) {
        Bitmap life = imageProvider.getImage();
        if (life == null) {
            return;
        }
        matrix.setScale(scaleX, scaleY);
        matrix.postRotate(rotate);
        matrix.postTranslate(dx, dy);

        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(life, null, rawRect, paint);
        canvas.restore();
    }

    public int getColor(){
        int color = 0;
        if(imageProvider instanceof TextImageProvider){
            color = ((TextImageProvider)imageProvider).getColor();
        }
        return color;
    }

    public AttachingImageProvider getImageProvider(){
        return imageProvider;
    }

    /**
     * Sticker providers save their id, text providers save text, colour and file path; any other
     * provider, or none, gives null. animationScale is not saved.
     */
    public Parcelable getParcel(){
        if(imageProvider instanceof  StickerImageProvider){
            StickerImageProvider stickerImageProvider = (StickerImageProvider)imageProvider;
            return new StickerBoxParcel(stickerImageProvider.getId(),
                    rotate, scaleX, scaleY, dx, dy);
        }else if(imageProvider instanceof TextImageProvider){
            TextImageProvider textImageProvider = (TextImageProvider)imageProvider;
            return new TextBoxParcel(rotate, scaleX, scaleY, dx, dy, textImageProvider.getText(),
                    textImageProvider.getColor(), ((TextImageProvider)imageProvider).getFilePath());
        }
        return null;
    }

    /**
     * Snaps cur to prev's magnitude when their absolute ratio is within 10%, keeping cur's sign.
     * Example: cur 1.05, prev 1.0 gives 1.0; cur -0.95 gives -1.0; cur 1.2 stays. A zero prev
     * fails the range test, so cur is returned.
     */
    float getScaleValue(float cur, float prev) {
        float ratio = Math.abs(cur) / Math.abs(prev);
        if (ratio < 1.1f && ratio > 0.9f) {
            if (cur > 0) {
                return Math.abs(prev);
            } else {
                return -Math.abs(prev);
            }
        }
        return cur;
    }

    public String getText(){
        String text = "";
        if(imageProvider instanceof TextImageProvider){
            text = ((TextImageProvider)imageProvider).getText();
        }
        return text;
    }

    public Type getType() {
        if (imageProvider != null) {
            return imageProvider.getType();
        }
        return Type.STICKER;
    }

    public boolean isInAnimation() {
        return addAnimation != null && addAnimation.isRunning();
    }

    /**
     * Transform fields must match exactly as floats, with no tolerance; animationScale is ignored.
     */
    public boolean isSameSticker(StickerBox stickerBox){
        if (imageProvider == null || stickerBox.getImageProvider() == null) {
            return false;
        } else if (!imageProvider.equals(stickerBox.getImageProvider())) {
            return false;
        } else if (rotate != stickerBox.rotate) {
            return false;
        } else if (scaleX != stickerBox.scaleX) {
            return false;
        } else if (scaleY != stickerBox.scaleY) {
            return false;
        } else if (dx != stickerBox.dx) {
            return false;
        } else if (dy != stickerBox.dy) {
            return false;
        }
        return true;
    }

    public boolean loadImage(Resources resources) {
        if (imageProvider == null) {
            return false;
        }
        // Loaded only once for all boxes.
        if (rotateBmp == null) {
            rotateBmp = BitmapFactory.decodeResource(resources, R.drawable.emo_trans);
            // Integer halving: width 49 gives 24, so the radius squared is 576.
            rotateBmpRadiusSrt = (float) Math.pow(rotateBmp.getWidth() / 2, 2);
        }

        if (deleteBmp == null) {
            deleteBmp = BitmapFactory.decodeResource(resources, R.drawable.emo_delete);
        }

        // Sized once per box from the rotate bitmap: width 48 gives half-width 16 and half-height
        // 3.2.
        if (sizeBtnRect.width() < 1) {
            sizeBtnRectWidth = rotateBmp.getWidth() / 3;
            sizeBtnRectHeight = sizeBtnRectWidth / 5.0f;
            sizeBtnRect.set(-sizeBtnRectWidth, -sizeBtnRectHeight,
                    sizeBtnRectWidth, sizeBtnRectHeight);
        }

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(4.0f);

        scaleBtnPaint.setStyle(Paint.Style.FILL);
        scaleBtnPaint.setColor(Color.WHITE);

        Bitmap life = imageProvider.getImage();
        if (life == null) {
            return false;
        }
        int lifeW = life.getWidth();
        int lifeH = life.getHeight();
        int centerX = 0;
        int centerY = 0;
        // initRectPoints must run after this because it reads the new rawRect.
        rawRect = new RectF(centerX - lifeW / 2, centerY - lifeH / 2,
                centerX + lifeW / 2, centerY + lifeH / 2);
        // Drops any earlier matrix; draw rebuilds it from the fields.
        matrix = new Matrix();
        initRectPoints();
        return true;
    }

    /**
     * Hit tests against the corners of the last draw and the inverse of the current matrix. A
     * touch inside an already selected box sets isPreSelected, which onUp needs to report a click.
     */
    public int onDown(float x, float y) {
        touchRegion = TOUCH_NONE;
        prevPinchMode = false;
        updateConvertPoints(x, y);
        preX = x;
        preY = y;
        if((touchRegion =checkTouchRegion(x, y, convertP[0], convertP[1]))==TOUCH_INNER){
            preMove = true;
            if(isCovered){
                isPreSelected = true;
            }
        }
        return touchRegion;
    }

    public void onMove(MotionEvent event){
        if(isPinchMode){
            onPinchMove(event);
        }else if(!prevPinchMode){
            float tX, tY;
            tX = event.getX();
            tY = event.getY();
            updateConvertPoints(tX, tY);

            if (touchRegion == TOUCH_INNER) {
                float move_dx = tX - preX;
                float move_dy = tY - preY;

                if (preMove) {
                    // The move that crosses the slope is still skipped, and preX/preY keep the
                    // down point, so the next move applies the full offset from there.
                    if (Math.pow(move_dx, 2.0) + Math.pow(move_dy, 2.0) > TOUCH_SLOPE) {
                        preMove = false;
                    }
                    return;
                }
                dx += move_dx;
                dy += move_dy;
            } else if (touchRegion == TOUCH_ROTATE) {

                Log.d("sticker",
                        String.format( "[Raw] [%.1f, %.1f ] ",
                                convertP[0],
                                convertP[1]));

                // The image-space origin is rawRect's centre, mapped here to the screen pivot.
                tmpP[0] = 0.0f;
                tmpP[1] = 0.0f;
                matrix.mapPoints(tmpP);

                // Refreshes the corners from the current matrix, so the rotate handle position is
                // current.
                matrix.mapPoints(curRectPoints, rawRectPoints);
                float centerX = tmpP[0];
                float centerY = tmpP[1];
                float rotateBtnX = curRectPoints[4];
                float rotateBtnY = curRectPoints[5];

                // The handle's angle and distance around the centre are matched to the finger's.
                // Example: handle 100 from the centre, finger 150 away, scales by 1.5.
                double rotateDegree = StickerBox.getTwoLineDegrees(
                        centerX,
                        centerY,
                        rotateBtnX,
                        rotateBtnY,
                        tX,
                        tY);
                double scaleValue = StickerBox.getTwoVectorRatio(
                        rotateBtnX - centerX,
                        rotateBtnY - centerY,
                        tX - centerX,
                        tY - centerY);
                rotate += rotateDegree;
                rotate %= 360;
                scaleX *= scaleValue;
                scaleY *= scaleValue;
            } else if (touchRegion == TOUCH_EDGE_BOTTOM) {
                // The finger's image-space y divided by half the image height: finger at 60 with
                // bottom 50 scales by 1.2. A finger above the centre gives a negative factor and
                // mirrors the image. Values within 10% of scaleX snap to it.
                scaleY *= convertP[1] / rawRect.bottom;
                scaleY = getScaleValue(scaleY, scaleX);
                if (scaleY / scaleX < 1.1f && scaleY / scaleX > 0.9f) {
                    scaleY = scaleX;
                }
            } else if (touchRegion == TOUCH_EDGE_LEFT) {
                // Same as the bottom edge, using rawRect.right and snapping to scaleY.
                scaleX *= convertP[0] / rawRect.right;
                scaleX = getScaleValue(scaleX, scaleY);
            }

            // Baseline for the next drag delta.
            preX = tX;
            preY = tY;
        }

    }

    /**
     * The pinch baseline is taken on the next move.
     */
    public void onPointerDown(MotionEvent event){
        isPinchMode = true;
    }

    /**
     * Clears the stored finger positions so the next pinch starts a fresh baseline; prevPinchMode
     * stays set, so one-finger moves stay ignored until onUp.
     */
    public void onPointerUp(MotionEvent event){
        isPinchMode = false;
        prevMX1 = INVALID_COORD;
        prevMY1 = INVALID_COORD;
        prevMX2 = INVALID_COORD;
        prevMY2 = INVALID_COORD;
    }

    /**
     * Delete is reported only if the finger lifts still over the delete handle. A click needs a
     * touch that began inside an already selected box and never passed the slope. Nothing is
     * reported after a pinch.
     */
    public int onUp(MotionEvent event){
        int upAction = UP_ACTION_NONE;
        if(!prevPinchMode){
            if (touchRegion == TOUCH_DELETE) {
                preX = convertP[0] = event.getX();
                preY = convertP[1] = event.getY();
                matrix.invert(invertM);
                invertM.mapPoints(convertP);
                touchRegion = checkTouchRegion(event.getX(), event.getY(),  convertP[0], convertP[1]);
                if(touchRegion == TOUCH_DELETE){
                    upAction = UP_ACTION_DELETE;
                }

            } else if(touchRegion == TOUCH_INNER) {
                if (preMove) {
                    if(isPreSelected){
                        preMove = false;
                        upAction =  UP_ACTION_CLICK;
                    }
                }
            }
        }
        prevPinchMode = false;
        return upAction;
    }

    /**
     * ObjectAnimator reaches this setter through the property name "animationScale".
     */
    public void setAnimationScale(float animationScale) {
        this.animationScale = animationScale;
    }

    /**
     * Deselecting also drops isPreSelected, so the next tap inside cannot report a click.
     */
    public void setCovered(boolean covered) {
        isCovered = covered;
        if(!isCovered) {
            isPreSelected = false;
        }
    }

    /**
     * Takes effect at the next draw, which rebuilds the matrix.
     */
    public void setSizePositionInfo(float rotate, float scaleX, float scaleY, float dx, float dy){
        this.rotate = rotate;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.dx = dx;
        this.dy = dy;
    }

    public void setUseHorizontalScaleBtn(boolean useHorizontalScaleBtn) {
        this.useHorizontalScaleBtn = useHorizontalScaleBtn;
    }

    public void setUseVerticalScaleBtn(boolean useVerticalScaleBtn) {
        this.useVerticalScaleBtn = useVerticalScaleBtn;
    }

    /**
     * Runs animationScale from 0.9 to 1.0 over 150 ms; isInAnimation reports it running.
     */
    public void startAddAnimation(){
        addAnimation = ObjectAnimator.ofFloat(this, "animationScale", 0.9f, 1.0f).setDuration(150);
        addAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        addAnimation.start();
    }

    /**
     * onMove then changes nothing and onUp reports nothing; a pinch in progress still applies.
     */
    public void touchCancel(){
        touchRegion = TOUCH_NONE;
    }

    /**
     * Moves the canvas origin to the edge midpoint and turns it so the bar lies along that edge.
     */
    private void drawScaleBtn(Canvas canvas, float x1, float y1, float x2, float y2, float degrees) {
        canvas.save();
        canvas.translate((x1 + x2) / 2.0f, (y1 + y2) / 2.0f);
        canvas.rotate(degrees);
        canvas.drawRect(sizeBtnRect, scaleBtnPaint);
        canvas.restore();
    }

    public StickerBox(){
    }

    public StickerBox(AttachingImageProvider imageProvider) {
        this.imageProvider = imageProvider;
    }

    /**
     * Copies the transform and shares the same provider instance; rawRect and the corners are not
     * copied, so loadImage is needed before drawing.
     */
    public StickerBox(StickerBox stickerLife){
        this.rotate = stickerLife.rotate;
        this.scaleX = stickerLife.scaleX;
        this.scaleY = stickerLife.scaleY;
        this.dx = stickerLife.dx;
        this.dy = stickerLife.dy;
        this.imageProvider = stickerLife.getImageProvider();
    }

    /**
     * Rebuilds the provider from the saved id; loadImage is still needed.
     */
    public StickerBox(StickerBoxParcel stickerBoxParcel){
        this.rotate = stickerBoxParcel.rotate;
        this.scaleX = stickerBoxParcel.scaleX;
        this.scaleY = stickerBoxParcel.scaleY;
        this.dx = stickerBoxParcel.dx;
        this.dy = stickerBoxParcel.dy;
        this.imageProvider = new StickerImageProvider(stickerBoxParcel.id);
    }

    public StickerBox(TextBoxParcel textBoxParcel){
        this.rotate = textBoxParcel.rotate;
        this.scaleX = textBoxParcel.scaleX;
        this.scaleY = textBoxParcel.scaleY;
        this.dx = textBoxParcel.dx;
        this.dy = textBoxParcel.dy;
        this.imageProvider = new TextImageProvider(textBoxParcel.filePath, textBoxParcel.text, textBoxParcel.color);
    }

    public enum Type{
        STICKER,
        TEXT;
    }
}
