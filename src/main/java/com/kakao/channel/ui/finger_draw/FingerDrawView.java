/*
 * Provides a zoomable, pannable finger-drawing surface backed by three equal-size bitmaps:
 * bgBitmap holds a solid color or a fitted photo, canvasBitmap holds committed strokes, and
 * baseBitmap holds strokes that have aged out of the undo history. Touch coordinates are mapped
 * through the inverse of matrix into bitmap space and fed to a DrawPath while one finger moves. On
 * release the path is rasterized into canvasBitmap and appended to paths. Undo and redo move
 * pathsPeak through paths and rebuild canvasBitmap from baseBitmap. canvasBound is set in
 * onSizeChanged, and the bitmaps are built on the first onDraw after it, so setBgPhoto and
 * setBGColor depend on both having run.
 */
package com.kakao.channel.ui.finger_draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.OnScaleGestureListener;
import android.view.View;
import android.view.ViewConfiguration;

import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;

import java.util.LinkedList;

public class FingerDrawView extends View implements OnScaleGestureListener {

    public static final String TAG = "FingerDrawView";
    /**
     * Inset in pixels between the view edges and canvasBound, read once from the application's
     * resources when the class loads.
     */
    public static final int padding = GlobalApplication.getGlobalApplicationContext().getResources().getDimensionPixelSize(R.dimen.drawing_canvas_padding);
    /**
     * Minimum per-axis movement, in bitmap coordinates, before touch_move records a new point.
     */
    private final static float TOUCH_TOLERANCE = 2;
    private final int INIT_PEN_COLOR = Color.BLACK;
    private final int MAX_SCALE = 3;
    /**
     * Upper bound on undoable strokes; older ones are flattened into baseBitmap by
     * addPathToHistory.
     */
    public final int MAX_UNDO = 50;
    private Bitmap bgBitmap;
    private Canvas bgCanvas;
    private Bitmap canvasBitmap;
    private Canvas drawCanvas;
    private Paint canvasPaint;
    private Paint undoPaint;
    /**
     * Stroke in progress, or null between strokes; its points are in bitmap coordinates.
     */
    DrawPath path;
    private float mX, mY;
    private int bgColor = Color.WHITE;
    /**
     * Entries before pathsPeak are applied to canvasBitmap, entries from pathsPeak on are
     * redoable; the list never grows past MAX_UNDO.
     */
    private LinkedList<DrawPath> paths = new LinkedList<DrawPath>();
    private int pathsPeak = 0;

    private int bitmapW, bitmapH;

    public interface DrawStateChangeListener {
        void onDrawStateChangeListener(boolean canUndo, boolean canRedo, boolean isEmpty);

        void onErrorCreateCanvas();
    }

    DrawStateChangeListener drawStateChangeListener;

    /**
     * Count of strokes flattened into baseBitmap; together with pathsPeak it decides isEmpty.
     */
    int totalBasePath = 0;
    private Bitmap baseBitmap;
    private Canvas baseCanvas;
    boolean notiFirstTouch = false;
    private int strokesCount = 0;
    private int resetCount = 0;

    public enum PenType {
        PEN,
        ERASER
    }

    PenType penType = PenType.PEN;
    private int penColor = INIT_PEN_COLOR;

    private int eraserPenSize = 30;

    private PointerMarker eraserMaker;
    /**
     * matrix maps bitmap to view coordinates, tmpMatrix holds a candidate for adjustMatrix, and
     * reverseM holds the inverse used for touches.
     */
    private Matrix matrix = new Matrix();
    private Matrix tmpMatrix = new Matrix();
    private Matrix reverseM = new Matrix();
    private ScaleGestureDetector scaleDetector;
    /**
     * Scratch point reused for every view-to-bitmap mapping.
     */
    private float[] convertP = new float[2];
    private boolean isPhotoBg = false;

    boolean isMultiMoveMode = false;

    public FingerDrawView(Context context) {
        super(context);
        init();
    }

    public FingerDrawView(Context context,AttributeSet attrs){
        super(context, attrs);
        init();
    }

    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);

        scaleDetector = new ScaleGestureDetector(getContext(), this);
        // setup Paint
        canvasPaint = new Paint();

        undoPaint = new Paint();
        // SRC replaces destination pixels, transparent ones included, so undo fully restores
        // canvasBitmap to baseBitmap before replaying.
        undoPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        eraserMaker = new PointerMarker(this);

        // Threshold is a sixth of the platform touch slop, at least 2 pixels; e.g. a slop of 24
        // gives 4 and squareSlop 16, compared with squared distances in onTouchEvent.
        slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        slop = Math.max(slop/6, 2);
        squareSlop = slop * slop;

    }

    /**
     * Set on every size change so onDraw rebuilds the bitmaps, discarding the drawing and history.
     */
    boolean needCreateCanvas = true;
    RectF canvasBound = new RectF();
    RectF bitmapSrcBound = new RectF();
    /**
     * View-space rectangle of the bitmap at fit-to-view zoom; adjustMatrix uses it as the minimum
     * size and the panning limit.
     */
    RectF bitmapMinBound = new RectF();
    RectF bitmapTmpBound = new RectF();
    int viewWidth, viewHeight;
    private float scale = 1f;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, String.format("onSizeChanged : w[%d], h[%d]", w, h));
        viewWidth = w;
        viewHeight = h;
        canvasBound.set(padding, padding, w - padding, h - padding);
        needCreateCanvas = true;
    }

    /**
     * All three bitmaps are w by h; a given bg is used directly as the background and drawn on, so
     * it must be mutable. reset(false) then clears strokes and history without notifying. Any
     * allocation failure, out-of-memory errors included, goes to the listener instead of being
     * thrown.
     */
    public void createBitmap(int w, int h, Bitmap bg) {
        bitmapW = w;
        bitmapH = h;
        try {
            if (bg == null) {
                bgBitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
            } else {
                bgBitmap = bg;
            }
            baseBitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
            canvasBitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
            bgCanvas = new Canvas(bgBitmap);
            drawCanvas = new Canvas(canvasBitmap);
            baseCanvas = new Canvas(baseBitmap);
            reset(false);
        } catch (Throwable th) {
            drawStateChangeListener.onErrorCreateCanvas();
        }
        // Runs even after a failure, reading whatever matrix currently holds.
        calScale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needCreateCanvas) {
            createCanvasSolidBG();
            needCreateCanvas = false;
        }

        canvas.save();

        // Draws in bitmap coordinates and clips to the bitmap so strokes and the marker stay off
        // the padding.
        canvas.concat(matrix);
        canvas.clipRect(new Rect(0, 0, bitmapW, bitmapH));
        if (drawCanvas != null) {

            canvas.drawBitmap(bgBitmap, 0, 0, canvasPaint);
            canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);

            if (path != null) {
                // An eraser stroke is rasterized straight into canvasBitmap on every frame so its
                // effect shows live, while a pen stroke is only previewed on the view canvas until
                // addCurrentPath commits it.
                if (penType == PenType.ERASER) {
                    path.draw(drawCanvas);
                } else {
                    drawPath(canvas);
                }
            }
            drawEraserPoint(canvas);
        }

        canvas.restore();
    }


    /**
     * Sizes the bitmap to the view minus padding on each side; isPhotoBg is cleared before
     * createBitmap so clearBitmap fills bgBitmap with bgColor.
     */
    private void createCanvasSolidBG() {
        int w = viewWidth - padding * 2;
        int h = viewHeight - padding * 2;
        isPhotoBg = false;
        createBitmap(w, h, null);
        arrangeCanvasCenter();
    }

    /**
     * Fits the bitmap into canvasBound, centered with its aspect ratio kept, and records the
     * fitted rectangle as bitmapMinBound.
     */
    private void arrangeCanvasCenter() {

        bitmapSrcBound.set(0, 0, bitmapW, bitmapH);
        matrix.setRectToRect(bitmapSrcBound, canvasBound, ScaleToFit.CENTER);
        matrix.mapRect(bitmapMinBound, bitmapSrcBound);
        invalidate();
    }

    private void drawPath(Canvas canvas) {
        if (path != null) {
            path.draw(canvas);
        }
    }



    /**
     * An unrecognized pen type falls through to the pen case.
     */
    private DrawPath makeNewPath() {
        switch (penType){
            case ERASER:
                EraserPath eraserPath = new EraserPath(eraserPenSize);
                // The eraser path is handed the view's shared marker.
                eraserPath.addPointerMarker(eraserMaker);
                return eraserPath;
            default:
            case PEN:
                return new VelocityPath(penColor);

        }

    }
    private void touch_start(float x, float y) {
        Log.d(TAG, String.format("touch_start : x[%.1f], y[%.1f]", x, y));
        path = makeNewPath();
        // scale is the zoom last read by calScale, passed with every point.
        path.add(x, y, scale);
        mX = x;
        mY = y;
        if (!notiFirstTouch) {
            notiFirstTouch = true;
        }
        notiStateChange();
    }

    private void addCurrentPath() {
        // Does nothing without an active, non-empty path or before bitmaps exist. The last
        // accepted position is added again before closing; clearing path afterwards stops onDraw
        // from previewing it.
        if (path != null && !path.isEmpty() && drawCanvas != null) {
            path.add(mX, mY, scale);
            path.close();
            path.draw(drawCanvas);
            addPathToHistory(path);
            path = null;
            strokesCount++;
            notiStateChange();
        }
    }

    /**
     * canUndo while any stroke is applied, canRedo while undone strokes remain after pathsPeak,
     * isEmpty when there are neither applied nor flattened strokes.
     */
    private void notiStateChange() {
        if (drawStateChangeListener != null) {
            boolean canUndo = pathsPeak > 0;
            boolean canRedo = pathsPeak < paths.size();
            boolean isEmpty = (totalBasePath + pathsPeak == 0);
            drawStateChangeListener.onDrawStateChangeListener(canUndo, canRedo, isEmpty);
        }
    }

    /**
     * Below the limit, any redo tail is discarded before the new stroke is appended, e.g. with 5
     * paths and pathsPeak 3, paths 3 and 4 are removed and the stroke becomes path 3.
     */
    private void addPathToHistory(DrawPath finishedPath) {
        if (pathsPeak < MAX_UNDO) {
            int totalSize = paths.size();
            if (pathsPeak < totalSize) {
                for (int i = pathsPeak; i < totalSize; i++) {
                    paths.removeLast();
                }
            }
            pathsPeak++;
        } else {
            // At 50 applied strokes the oldest is painted into baseBitmap and dropped, so the list
            // and pathsPeak both stay at 50 and that stroke can no longer be undone.
            paths.remove(0).draw(baseCanvas);
            totalBasePath++;
        }
        paths.add(finishedPath);
    }

    /**
     * A point closer than TOUCH_TOLERANCE on both axes is dropped; e.g. from (10,10), (11,11.5) is
     * ignored while (10,12) is kept.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            Log.d(TAG, String.format("move : x[%.1f], y[%.1f]", x, y));
            path.add(x,y,scale);
            mX = x;
            mY = y;
        }
    }

    private void touch_up() {
        Log.d(TAG, String.format("touch_up : x[%.1f], y[%.1f]", mX, mY));
        // In pan mode the stroke was already committed when the second finger arrived, so nothing
        // is added here.
        if (!isMultiMoveMode && !path.isEmpty()) {
            addCurrentPath();
        }
    }

    /**
     * A photo background is left as it is; only a solid background is refilled with bgColor.
     */
    private void clearBitmap() {
        if (!isPhotoBg) {
            bgBitmap.eraseColor(bgColor);
        }
        baseBitmap.eraseColor(Color.TRANSPARENT);
        canvasBitmap.eraseColor(Color.TRANSPARENT);
    }

    /**
     * Rebuilds canvasBitmap instead of erasing one stroke: e.g. with pathsPeak 3 it drops to 2,
     * copies baseBitmap over canvasBitmap, then redraws paths 0 and 1. Undone paths stay for redo
     * until a new stroke truncates them.
     */
    public void undo() {
        if (pathsPeak > 0) {
            pathsPeak--;
            drawCanvas.drawBitmap(baseBitmap, 0, 0, undoPaint);

            for (int i = 0; i < pathsPeak; i++) {
                paths.get(i).draw(drawCanvas);
            }
            invalidate();
            notiStateChange();
        }
    }

    /**
     * Draws only the next path over canvasBitmap, since every path before it is already applied.
     */
    public void redo() {
        if (pathsPeak < paths.size()) {
            paths.get(pathsPeak).draw(drawCanvas);
            pathsPeak++;
            invalidate();
            notiStateChange();
        }
    }

    /**
     * Clears strokes, history and zoom; doNoti also counts a user-visible reset and informs the
     * listener.
     */
    public void reset(boolean doNoti) {
        clearBitmap();
        arrangeCanvasCenter();
        calScale();

        invalidate();
        paths.clear();
        pathsPeak = 0;
        totalBasePath = 0;
        if (doNoti) {
            resetCount++;
            notiStateChange();
        }
    }

    /**
     * Scales the photo to fit canvasBound (e.g. 2000x1000 into a 1000x1000 bound gives 1000x500),
     * then rebuilds all bitmaps at that size with the photo as background. The passed bitmap is
     * recycled whenever a scaled or mutable copy replaces it. isPhotoBg is set first so the reset
     * inside createBitmap keeps the photo.
     */
    public void setBgPhoto(Bitmap bitmapR) {
        isPhotoBg = true;
        RectF fittedRect = new RectF();
        RectF originalRect = new RectF(0, 0, bitmapR.getWidth(), bitmapR.getHeight());
        tmpMatrix.setRectToRect(originalRect, canvasBound, ScaleToFit.CENTER);
        tmpMatrix.mapRect(fittedRect, originalRect);
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmapR, (int) fittedRect.width(), (int) fittedRect.height(), false);
        if (bitmapR != newBitmap) {
            bitmapR.recycle();
            bitmapR = newBitmap;
        }
        // Canvas needs a mutable bitmap, so an immutable result is copied.
        if (!bitmapR.isMutable()) {
            newBitmap = bitmapR.copy(Config.ARGB_8888, true);
            if (bitmapR != newBitmap) {
                bitmapR.recycle();
                bitmapR = newBitmap;
            }
        }
         createBitmap(bitmapR.getWidth(), bitmapR.getHeight(), bitmapR);
        arrangeCanvasCenter();
    }

    /**
     * bgColor is stored first because both branches read it; with a photo background the photo is
     * replaced by a solid one, which recreates the bitmaps and drops the drawing and history.
     */
    public void setBGColor(int color) {
        bgColor = color;
        if (!isPhotoBg) {
            bgBitmap.eraseColor(bgColor);
        } else {
            createCanvasSolidBG();
        }
    }

    public void setDrawStateChangeListener(DrawStateChangeListener sListener) {
        this.drawStateChangeListener = sListener;
    }

    public void setEraserMode() {
        penType = PenType.ERASER;
    }

    public void setPenMode() {
        penType = PenType.PEN;
    }

    public void setPenColor(int color) {
        penColor = color;
        penType = PenType.PEN;
    }

    /**
     * The marker is drawn inside the matrix transform, so the view center is mapped into bitmap
     * coordinates before placing it.
     */
    public void setEraserSize(int size, boolean isShowMark) {
        eraserPenSize = size;

        if (isShowMark && eraserMaker != null) {
            convertP[0] = viewWidth / 2;
            convertP[1] = viewHeight / 2;
            matrix.invert(reverseM);
            reverseM.mapPoints(convertP);
            eraserMaker.set(convertP[0], convertP[1], size, true);
        }
    }

    public PenType getPenType() {
        return penType;
    }

    public int getStrokesCount() {
        return strokesCount;
    }

    public int getResetCount() {
        return resetCount;
    }

    /**
     * Returns the drawn region plus a drawing_padding margin on every side, clipped to the bitmap;
     * with a photo background it is the whole bitmap.
     */
    public Bitmap getBitmap() {
        int pad = getResources().getDimensionPixelSize(R.dimen.drawing_padding);
        Rect r = calBound();
        Rect cropRect = new Rect(r.left - pad, r.top - pad, r.right + pad, r.bottom + pad);
        cropRect.intersect(0, 0, bitmapW, bitmapH);
        // The background and the strokes are merged into a new bitmap of the crop size.
        Bitmap out = Bitmap.createBitmap(cropRect.width(), cropRect.height(), Config.ARGB_8888);
        Canvas outCanvas = new Canvas(out);
        outCanvas.drawBitmap(bgBitmap, -cropRect.left, -cropRect.top, canvasPaint);
        outCanvas.drawBitmap(canvasBitmap, -cropRect.left, -cropRect.top, canvasPaint);
        return out;
    }

    // Bounding box of the drawn (non-transparent) pixels, scanned in bands of rows
    private Rect calBound() {
        if (!isPhotoBg) {
            int W = canvasBitmap.getWidth();
            int H = canvasBitmap.getHeight();
            int rows = BUF_ROWS;
            int[] pixels = new int[W * rows];
            int start;
            int minX = W, maxX = 0, minY = H, maxY = 0;
            int x, y;
            boolean wasFounded = false;
            // Band count rounded up; e.g. H 25 gives bands of 10, 10 and 5 rows, each read into
            // the one reused buffer.
            int loop = (H + rows - 1) / rows;
            int i, j, n;
            for (i = 0; i < loop; i++) {
                start = i * rows;
                n = Math.min(rows, H - start);
                canvasBitmap.getPixels(pixels, 0, W, 0, start, W, n);
                for (j = 0; j < n; j++) {
                    for (x = 0; x < W; x++) {
                        // Any nonzero ARGB value counts as drawn.
                        if (pixels[j * W + x] != 0) {
                            // maybe 이부분 마지막줄에 대한 예외처리 필요하다.
                            if (x < minX) {
                                minX = x;
                            }
                            if (x > maxX) {
                                maxX = x;
                            }
                            y = start + j;
                            if (y < minY) {
                                minY = y;
                            }
                            if (y > maxY) {
                                maxY = y;
                            }
                            wasFounded = true;
                        }
                    }
                }
            }
            // With nothing drawn, a zero-size rectangle at the center makes getBitmap return only
            // the padding area around it.
            if (!wasFounded) {
                int xc = W / 2;
                int yc = H / 2;
                return new Rect(xc, yc, xc, yc);
            }

            return new Rect(minX, minY, maxX, maxY);
        } else {
            return new Rect(0, 0, bitmapW, bitmapH);
        }

    }

    private void drawEraserPoint(Canvas canvas) {
        if (eraserMaker != null) {
            eraserMaker.draw(canvas);
        }
    }

    /**
     * Accepts tmpMatrix only if the mapped bitmap is at least the fitted width and under three
     * times it; otherwise matrix is unchanged. The candidate is shifted so no gap opens inside
     * bitmapMinBound, e.g. with bitmapMinBound.left 20 and candidate left 40, dx is -20; matrix is
     * then rebuilt onto the shifted rectangle.
     */
    private void adjustMatrix() {

        tmpMatrix.mapRect(bitmapTmpBound, bitmapSrcBound);

        if (bitmapTmpBound.width() < bitmapMinBound.width() || bitmapTmpBound.width() >= bitmapMinBound.width() * 3){
            return;
        }
        float dx = 0;
        float dy = 0;
        if(bitmapTmpBound.left > bitmapMinBound.left){
            dx = bitmapMinBound.left - bitmapTmpBound.left;
        }else if(bitmapTmpBound.right < bitmapMinBound.right){
            dx = bitmapMinBound.right - bitmapTmpBound.right;
        }

        if(bitmapTmpBound.top > bitmapMinBound.top){
            dy = bitmapMinBound.top - bitmapTmpBound.top;
        }else if(bitmapTmpBound.bottom < bitmapMinBound.bottom){
            dy = bitmapMinBound.bottom - bitmapTmpBound.bottom;
        }


        bitmapTmpBound.offset(dx, dy);
        matrix.setRectToRect(bitmapSrcBound, bitmapTmpBound, ScaleToFit.CENTER);

    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();

        Log.d(TAG, "onScale : " + scaleFactor);

        tmpMatrix.set(matrix);
        // Translating by focus*(1-s)/s then scaling by s keeps the focus fixed: with s 2 and focus
        // 100, dx is -50 and 100 maps to (100-50)*2 = 100.
        float postScaleFactor = (1 - scaleFactor )/ scaleFactor;
        float dx = focusX* postScaleFactor;
        float dy = focusY* postScaleFactor;

        tmpMatrix.postTranslate(dx, dy);
        tmpMatrix.postScale(scaleFactor, scaleFactor);

        adjustMatrix();

        invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
       // The zoom passed with stroke points is refreshed only when a pinch ends.
       calScale();
    }

    private void calScale(){
        float[] values = new float[9];
        matrix.getValues(values);
        // matrix only ever gets uniform scales and translations, so MSCALE_X is the zoom factor.
        scale = values[Matrix.MSCALE_X];
        Log.d(TAG, "onScaleEnd : " + scale);
    }

    boolean bMoveSkiped = false;
    int slop;
    int squareSlop;

    /**
     * Maps view coordinates into bitmap coordinates and starts a new stroke; onTouchEvent ignores
     * the return value.
     */
    public boolean onDown(float x, float y) {
        convertP[0] = x;
        convertP[1] = y;
        matrix.invert(reverseM);
        reverseM.mapPoints(convertP);
        touch_start(convertP[0], convertP[1]);

        return false;
    }


    public boolean onScroll(int pointerCount, float x, float y, float dx, float dy) {

        // The first multi-finger move commits the stroke drawn so far and switches to panning
        // until the gesture ends; a VelocityPath is first passed through clearIfPoint and closed.
        if (pointerCount > 1 &&!isMultiMoveMode ) {
            isMultiMoveMode = true;

            if(path != null && path instanceof VelocityPath) {
                ((VelocityPath)path).clearIfPoint();
                path.close();
            }
            addCurrentPath();
        }
        if (isMultiMoveMode) {
            tmpMatrix.set(matrix);
            // dx and dy are previous minus current position, so negating them moves the bitmap
            // with the fingers.
            tmpMatrix.postTranslate(-dx, -dy);
            adjustMatrix();
        }else {
            convertP[0] = x;
            convertP[1] = y;
            matrix.invert(reverseM);
            reverseM.mapPoints(convertP);
            touch_move(convertP[0], convertP[1]);
        }
        return true;
    }

    private void onUp() {
        touch_up();
        isMultiMoveMode = false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        final int action = event.getAction();
        switch (action) {
            // The scale detector gets the down event even though later only multi-finger moves are
            // forwarded.
            case MotionEvent.ACTION_DOWN: {
                scaleDetector.onTouchEvent(event);
                onDown(x, y);
                invalidate();
                bMoveSkiped = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                Log.d(TAG, String.format("onTouch-move : x[%.1f], y[%.1f]", x, y));
                int pointCount = event.getPointerCount();
                // The first move of each gesture only records its position as the reference for
                // the slop test.
                if (!bMoveSkiped) {
                    bMoveSkiped = true;
                    Log.d(TAG,String.format("Skip!!"));
                    preRawX = x;
                    preRawY = y;
                    return true;
                }
                if(prePointCount > 1 &&  pointCount == 1){
                    // 여기서 pointcount가 2개에서 1개로 줄어들었을 때 한프레임 pass를 해서 좌표가 튀는 현상을 막는다.
                    prePointCount = pointCount;
                    preRawX = x;
                    preRawY = y;
                    return true;
                }
                prePointCount = pointCount;
                // Single-finger moves are withheld from the scale detector.
                if (pointCount > 1) {
                    scaleDetector.onTouchEvent(event);
                }

                float dx = preRawX - x;
                float dy = preRawY - y;
                float dis = dx * dx + dy * dy;
                Log.d(TAG,String.format("_ move : dis[%.1f], slop[%d]", dis, squareSlop));
                // Within the squared slop the reference point is kept, so small motions accumulate
                // until they exceed it.
                if (dis > squareSlop) {
                    onScroll(pointCount, x, y, dx, dy);
                    invalidate();
                    preRawX = x;
                    preRawY = y;
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL:
            // Cancel is handled like release, so an interrupted stroke is still committed.
            case MotionEvent.ACTION_UP: {
                scaleDetector.onTouchEvent(event);
                onUp();
                invalidate();
                break;
            }
        }

        return true;
    }

    /**
     * Previous pointer count and view-space position, used by the frame skip and the move-distance
     * test.
     */
    int prePointCount = 0;
    float preRawX,preRawY;
    /**
     * Rows per band in calBound, bounding its buffer at width times 10 ints.
     */
    final int BUF_ROWS = 10;

}
