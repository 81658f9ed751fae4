/*
 * Editing surface for sticker boxes. Boxes are drawn in list order, so later ones appear on top,
 * and redrawing continues while any box animates. When editable, a press selects one "touch box":
 * the topmost box under the point, which is moved to the end of the list and marked as the only
 * covered box. Later move, second-pointer and up events go to that box. An up result of 0 deletes
 * the box, 1 reports a box click, and an up with nothing selected reports an outer click. The view
 * size is copied to static fields that static getters expose.
 */
package com.kakao.channel.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.kakao.base.log.Logger;
import com.kakao.channel.ui.widget.StickerBox;

import java.util.ArrayList;

public class StickerView extends View {

    private static final String TAG = StickerView.class.getSimpleName();

    /**
     * Draw order and reverse hit-test order. bindStickerImageList makes this the caller's own list
     * object.
     */
    ArrayList<StickerBox> boxes = new ArrayList<>();

    OnStickerViewListener listener;
    /**
     * Never added to the list; touchBox == dummy means nothing is selected, and it spares null
     * checks.
     */
    final StickerBox dummy = new StickerBox();
    StickerBox touchBox = dummy;
    private boolean editable = false;
    /**
     * Static, so they hold the size of whichever instance was resized last.
     */
    static int viewHeight;
    static int viewWidth;

    public interface OnStickerViewListener {
        void onClickBox(StickerBox box);

        void onClickOuter();
    }

    /**
     * Walks from the end and asks every box, even after a hit; Integer.MIN_VALUE means a miss. The
     * first hit wins and every other box is uncovered. Example: with [A, B, C] and a point inside
     * A and C, C is selected and A and B are uncovered.
     */
    private void findTouchBox(float x, float y) {
        boolean isTouched = false;
        for (int i = boxes.size() - 1; i > -1; i--) {
            StickerBox b = boxes.get(i);
            int result = b.onDown(x, y);
            if (!isTouched && result != Integer.MIN_VALUE) {
                if (b != touchBox) {
                    // The previous selection is cancelled only when a different box takes over.
                    touchBox.touchCancel();
                    touchBox = b;
                }
                b.setCovered(true);
                isTouched = true;
            } else {
                b.setCovered(false);
            }
        }

        if (!isTouched) {
            // A miss cancels the current selection, which may be the dummy, and clears it.
            touchBox.touchCancel();
            touchBox = dummy;
        } else {
            // Moving the hit box to the end keeps it drawn on top and hit-tested first next time.
            if (boxes.remove(touchBox)) {
                boxes.add(touchBox);
            }
        }
    }

    public static int getEditorHeight() {
        return viewHeight;
    }

    public static int getEditorWidth() {
        return viewWidth;
    }

    private void onDown(MotionEvent event) {
        findTouchBox(event.getX(), event.getY());
    }

    private void onMove(MotionEvent event) {
        touchBox.onMove(event);
        invalidate();
    }

    /**
     * With two or more pointers, the midpoint of the first two is hit-tested, so a pinch selects
     * the box between the fingers. Example: (100,100) and (200,300) test (150,200).
     */
    private void onPointerDown(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return;
        }
        int beforeIndex = event.findPointerIndex(event.getPointerId(0));

        float beforeX = event.getX(beforeIndex);
        float beforeY = event.getY(beforeIndex);

        int afterIndex = event.findPointerIndex(event.getPointerId(1));
        float afterX = event.getX(afterIndex);
        float afterY = event.getY(afterIndex);
        findTouchBox((beforeX + afterX) / 2, (beforeY + afterY) / 2);
        touchBox.onPointerDown(event);
        invalidate();
    }

    private void onPointerUp(MotionEvent event) {
        // Ignored when nothing is selected.
        if (touchBox == dummy) {
            return;
        }
        touchBox.onPointerUp(event);
        invalidate();
    }

    private void onUp(MotionEvent event) {
        if (touchBox == dummy) {
            if (listener != null) {
                listener.onClickOuter();
            }
            return;
        }

        int result = touchBox.onUp(event);
        // Any other result keeps the box without a callback.
        switch (result) {
            case 0: //delete
                boxes.remove(touchBox);
                break;
            case 1: //touch
                if (listener != null) {
                    listener.onClickBox(touchBox);
                }
        }
        // Cleared after every up, so each gesture starts with no selection.
        touchBox = dummy;
        invalidate();
    }

    private void printTouchLog(MotionEvent event) {
        int action = event.getAction();

        int pointCount = event.getPointerCount();

        String actionName;

        // Masking drops the pointer index bits, so POINTER_DOWN and POINTER_UP are recognised for
        // any pointer.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                actionName = "MOVE";
                break;
            case MotionEvent.ACTION_CANCEL:
                actionName = "CANCEL";
                break;
            case MotionEvent.ACTION_UP:
                actionName = "UP";
                break;
            case MotionEvent.ACTION_DOWN:
                actionName = "DOWN";
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                actionName = "POINTER_DOWN";
                break;
            case MotionEvent.ACTION_POINTER_UP:
                actionName = "POINTER_UP";
                break;
            default:
                // Actions not listed are logged as their raw number.
                actionName = "" + action;
        }

        Logger.dt(TAG, String.format("Action [%s], pointCount [%d]", actionName, pointCount));

    }

    /*
    Constructors
     */
    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerView(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    public void setListener(OnStickerViewListener listener) {
        this.listener = listener;
    }

    public void addBox(StickerBox b) {
        boxes.add(b);
        invalidate();
    }

    /**
     * Does not invalidate, so the new boxes show on the next redraw.
     */
    public void bindStickerImageList(ArrayList<StickerBox> boxes) {
        this.boxes = boxes;
    }

    public void loadImages() {
        for (StickerBox b : boxes) {
            b.loadImage(getResources());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean isInAnimation = false;
        for (StickerBox b : boxes) {
            b.draw(canvas);
            // Calling invalidate from onDraw schedules another frame for as long as any box
            // reports it is animating.
            isInAnimation |= b.isInAnimation();
        }
        if (isInAnimation) {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Returning false on ACTION_DOWN stops the rest of the gesture from being delivered here,
        // so performClick runs once per touch, at its start.
        if (editable) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    onDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onMove(event);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    onPointerDown(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    onPointerUp(event);
                    break;
                case MotionEvent.ACTION_UP:
                    onUp(event);
                    break;
            }
            // Every event handled in edit mode is logged and consumed.
            printTouchLog(event);
            return true;
        } else {
            performClick();
            return false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Leaving edit mode uncovers all boxes, but the current touch box is kept.
        if (!editable) {
            if (boxes != null) {
                for (StickerBox box : boxes) {
                    box.setCovered(false);
                }
            }
        }
    }

    /**
     * Appends the box to the top of the drawing and makes it the only covered one. It does not
     * become the touch box.
     */
    public void setCurrentSelectedSticker(StickerBox lastBox) {
        for (StickerBox box : boxes) {
            box.setCovered(false);
        }
        boxes.add(lastBox);
        lastBox.setCovered(true);
        invalidate();
    }

    public void removeBox(StickerBox box) {
        boxes.remove(box);
        invalidate();
    }
}
