/*
 * Arranges adapter-supplied views as a photo collage of up to five blocks, with a grid chosen from
 * the item count and the first item's width-to-height ratio. When the adapter reports a change,
 * the observer picks a frame type code, rebuilds the children and requests layout. Measuring reads
 * the padding and width, derives the content height from the frame type, and then builds a
 * FrameItemSizeSetter whose blocks give each child an exact size. Layout then places child i in
 * block i. While children are present, the height spec is ignored and the height follows from the
 * width and the frame type.
 */
package com.kakao.channel.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.kakao.base.log.Logger;
import com.kakao.channel.R;

import java.util.ArrayList;
import java.util.Random;

public class CollageLayout extends ViewGroup {

    /**
     * Hard cap on children: createChild never adds more than this, even when MAX_CHILD is set
     * higher.
     */
    public static final int MAX_CHILD_DEFAULT = 5;
    /**
     * Limit set through setMaxChild; setFrameType and createChild read it only on the next data
     * change.
     */
    int MAX_CHILD = MAX_CHILD_DEFAULT;
    /**
     * Gap in pixels between neighbouring blocks, read from the styled attributes in init; defaults
     * to 0.
     */
    int childDividerLength = 0;

    BaseAdapter adapter;
    AdapterDataSetObserver mDataSetObserver;

    int layoutWidth = 0;
    int layoutHeight = 0;

    /**
     * Padding cached by genSizeInfo so that ItemBlock can offset block edges by it.
     */
    int pL = 0;
    int pR = 0;
    int pT = 0;
    int pB = 0;

    /**
     * Area inside the padding; contentsHeight is derived from contentsWidth and frameType, never
     * from the height spec.
     */
    int contentsWidth = 0;
    int contentsHeight = 0;

    /**
     * Ratios strictly between these bounds count as square; a ratio at or below MIN counts as
     * narrow, and one at or above MAX as wide.
     */
    final static float SQUARE_RATIO_MIN = 0.9f;
    final static float SQUARE_RATIO_MAX = 1.1f;

    public static class SizeRatio {
        float ratio = 0;

        public SizeRatio(int width, int height) {
            // A zero height does not throw: float division yields Infinity, or NaN when width is also
            // zero.
            this.ratio = (float) width / (float) height;
        }

        public float getRatio() {
            return ratio;
        }
    }

    /**
     * Optional contract for a child's tag: createChild calls clearImage on it just before the
     * child is removed.
     */
    public interface CollageChildView {
        public void clearImage();
    }

    /**
     * Optional adapter contract: the first item's ratio steers the frame choice and the
     * single-image height, and the real image count can switch a five-child frame to type 54.
     */
    public interface HasSizeRatio {
        public int getRealImageCount();
        public SizeRatio getFirstItemSizeRatio();
    }

    public CollageLayout(Context context ) {
        super(context);
        init(context, null);
    }

    public CollageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CollageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs ) {
        // Reads index 0 of the CollageLayout styleable as a pixel dimension, defaulting to 0 when
        // unset; the TypedArray is recycled once read.
        TypedArray a = context.obtainStyledAttributes(attrs,
                                                      R.styleable.CollageLayout);
        childDividerLength = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    /**
     * Rebuilds every child from the adapter. Old children get clearImage through their tag first,
     * and views are removed even when no adapter is set, which leaves the layout empty.
     */
    private void createChild() {
        int childCount = getChildCount();
        for( int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            Object tag = child.getTag();
            if (tag != null &&  tag instanceof CollageChildView ) {
                ((CollageChildView)tag).clearImage();
            }
        }
        removeAllViews();
        if ( adapter == null ) {
            return;
        }
        // At most MAX_CHILD views, and no more than the frames hold, are added, each created fresh
        // with no convert view.
        int count = Math.min(adapter.getCount(), Math.min(MAX_CHILD, MAX_CHILD_DEFAULT));
        for( int i = 0 ; i < count; i++ ) {
            View view = adapter.getView(i , null, this);
            addView(view);
        }

    }

    /**
     * Must run before a frame is built, because FrameItemSizeSetter and ItemBlock read the
     * paddings and content sizes stored here. Only the size of the width spec is used.
     */
    private void genSizeInfo(int widthMeasureSpec, int heightMeasureSpec) {
        pL = getPaddingLeft();
        pR = getPaddingRight();
        pT = getPaddingTop();
        pB = getPaddingBottom();

        layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
        contentsWidth = layoutWidth - pL - pR;
        // The height is computed from contentsWidth, so contentsWidth has to be set first.
        contentsHeight = getContentsHeight();
        layoutHeight = contentsHeight + pT + pB;
    }

    /**
     * Picks a content height for the current contentsWidth by frame type; any unlisted type gets a
     * square area.
     */
    private int getContentsHeight() {
        switch (frameType) {
            case 1:// single image.
                float ratio = 1;
                if ( adapter instanceof HasSizeRatio) {
                    ratio = ((HasSizeRatio)adapter).getFirstItemSizeRatio().getRatio();
                }
                // The ratio is width over height, clamped to [0.77, 2]. On 600 px, a 3.0 ratio
                // gives 600 / 2 = 300 px and a 0.5 ratio gives 600 / 0.77 = 779 px.
                ratio = Math.min(ratio, 2);
                ratio = Math.max(ratio, 0.77f);

                return (int) (contentsWidth  /  ratio);
            case 21:
                return contentsWidth * 1 / 2;
            case 31:
                // Example: width 600 and divider 6 give 594 * 2 / 3 = 396, so the large left block
                // of the 3 by 2 grid is 398 by 396, nearly square.
                return  (contentsWidth - childDividerLength) * 2 /3;
            case 51:
                // With 6 columns by 5 rows this keeps the cells square: width 600 and no divider
                // give height 500 and 100 by 100 cells.
                return contentsWidth * 5 / 6;
        }
        return contentsWidth;
    }

    private int getContentsWidth() {
        switch (frameType) {
            case 1:// single image.
                float ratio = 1;
                if ( adapter instanceof HasSizeRatio) {
                    ratio = ((HasSizeRatio)adapter).getFirstItemSizeRatio().getRatio();
                }
                ratio = Math.max(ratio, 1.5f);
                ratio = Math.min(ratio, 1.5f);
                return (int) (contentsHeight * ratio);
            case 21:
                return (int) (contentsHeight * 1.5);
            case 31:
                return contentsHeight * 3 / 2;
        }
        return contentsHeight;
    }

    /**
     * Places child i in block i, using coordinates that already include the padding. Children and
     * blocks pair by index, so the measure pass must have built at least as many blocks as there
     * are children; the checks above log and continue.
     */
    protected void layoutChildFrame() {
        if (frameItemSizeSetter != null) {
            if (frameItemSizeSetter.items == null) {
                Logger.e("items is null");
            }
            if (frameItemSizeSetter.items.size() != getChildCount()) {
                Logger.e("Child count is not match item size");
            }
        }

        int childCount = getChildCount();
        for( int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            FrameItemSizeSetter.ItemBlock ib = frameItemSizeSetter.items.get(i);
            child.layout(ib.left, ib.top, ib.right, ib.bottom);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The l, t, r and b bounds are not read, because block edges are already relative to this
        // view.
        layoutChildFrame();
    }

    FrameItemSizeSetter frameItemSizeSetter;

    /**
     * Divides the content area into a colN by rowN grid of equal cells separated by
     * childDividerLength, and collects child rectangles as cell spans. Cell sizes are fixed when
     * init runs, so the content sizes and paddings must be current before construction.
     */
    class FrameItemSizeSetter {
        int colN;
        int rowN;

        public FrameItemSizeSetter( int colN, int rowN) {
            init( colN, rowN );
        }

        /**
         * x and y name the first cell (inclusive) and xe and ye the end cell (exclusive). Blocks
         * are kept in child order, and the method returns this for chaining.
         */
        public FrameItemSizeSetter addItemSizeInfo(int x, int y, int xe, int ye ) {
            items.add(new ItemBlock( x, y, xe, ye ));
            return this;
        }

        int blockW = 0;
        int blockH = 0;

        public void init( int colN, int rowN) {
            this.colN = colN;
            this.rowN = rowN;
            // Integer division drops the remainder, which ItemBlock later snaps onto the last
            // edge. Example: width 601, 3 columns and divider 6 give (601 - 12) / 3 = 196.
            blockW = (contentsWidth - (colN - 1 ) * childDividerLength) / colN;
            blockH = (contentsHeight -  (rowN - 1 ) * childDividerLength) / rowN;
            // items already exists here, because field initializers run before the constructor
            // body.
            items.clear();
        }

        /**
         * Turns a cell span into pixel edges: each spanned cell adds its size, and each inner gap
         * adds one divider.
         */
        protected class ItemBlock {
            int left, top, right, bottom;
            int x, y, endX, endY;

            public ItemBlock( int x, int y, int endX, int endY) {
                this.x = x;
                this.y = y;
                this.endX = endX;
                this.endY = endY;

                // Example with blockW 196, divider 6 and no padding: span 0..2 gives left 0 and
                // right 6 + 392 = 398, and span 2..3 gives left 12 + 392 = 404, which leaves the 6
                // px divider between them.
                this.left = childDividerLength * (x) + blockW * (x) + pL;
                this.right = childDividerLength * (endX - 1) + blockW * (endX) + pL;
                this.top = childDividerLength * (y) + blockH * (y) + pT;
                this.bottom = childDividerLength * (endY - 1) + blockH * (endY) + pT;

                // snap edges that are off by rounding
                if ( right > 0 && Math.abs( right-(contentsWidth + pL)) < 3) {
                    // Continuing the 601 px example, the last column ends at 12 + 588 = 600, which
                    // is within 3 px of 601, so it moves to 601.
                    right = contentsWidth + pL;
                }
                if ( bottom >0  && Math.abs( bottom-(contentsHeight + pT)) < 3) {
                    bottom = contentsHeight + pT;
                }
            }

            public int getHeight() {
                return Math.abs(bottom - top);
            }

            public int getWidth() {
                return Math.abs(right - left);
            }

        }
        ArrayList<ItemBlock> items = new ArrayList<ItemBlock>();
    }

    /**
     * One ratio per frame variant, in order, so index i selects variant i + 1. Only whether each
     * entry is narrow, square or wide matters to getFitFrameByHeuristics.
     */
    private static final float[] ratioArray2X = { 1, 0.5f, 2 };
    private static final float[] ratioArray3X = { 1, 0.67f, 2 };
    private static final float[] ratioArray4X = { 1, 0.67f, 2 };
    /**
     * For five or more items, a square ratio maps to index 0 (type 51), a wide one to 52 and a
     * narrow one to 53.
     */
    private static final float[] ratioArray5X = { 1, 1.5f, 0.67f, 1 };

    /**
     * Returns the first index whose entry falls in the same class as ratio (narrow, square or
     * wide), or 0 if none does. Example: ratio 0.6 with {1, 0.5, 2} skips the square 1 and returns
     * 1. A NaN ratio fails every comparison and gets 0.
     */
    private static int getFitFrameByHeuristics(float ratio, float[] fitableAry) {
        for( int i = 0, size = fitableAry.length;  i < size; i++ ) {
            float destRatio = fitableAry[i];

            if ( destRatio <= SQUARE_RATIO_MIN) {
                if ( ratio <= SQUARE_RATIO_MIN ) {
                    return i;
                }
            } else if ( destRatio >= SQUARE_RATIO_MAX) {
                if ( ratio >= SQUARE_RATIO_MAX) {
                    return i;
                }
            } else {
                if ( ratio > SQUARE_RATIO_MIN && ratio < SQUARE_RATIO_MAX) {
                    return i;
                }
            }
        }
        return 0;
    }

    private static int getFitFrameByNear(float ratio, float[] fitableAry) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        float minRatioInAry = Float.MAX_VALUE;
        for( int i = 0, size = fitableAry.length;  i < size; i++ ) {
            float ratioInAry = fitableAry[i];
            float diff = Math.abs(ratio - ratioInAry);
            if (  diff < minRatioInAry ) {
                minRatioInAry = diff;
                result.clear();
                result.add(i);
            }else if ( diff == minRatioInAry) {
                result.add(i);
            }
        }

        if ( result.size() == 1) {
            return result.get(0);
        } else if ( result.size() > 1) {
            Random rand = new Random();
            int index = rand.nextInt(result.size());
            return result.get(index);
        }
        return 0;
    }

    // child count * 10 + variant; 1 is the single image frame.
    int frameType = 21;

    /**
     * Chooses frameType from the adapter's count and the first item's ratio; it is called from the
     * observer, so the adapter is set there. A count of exactly 1 goes straight to the single
     * frame before any ratio is read.
     */
    private void setFrameType(  ) {
        int actualImageCount = adapter.getCount();
        if ( adapter.getCount() == 1 ) {
            frameType = 1;
            return;
        }
        float ratio = 1;
        if ( adapter instanceof HasSizeRatio) {
            // The real image count may differ from getCount(), and only the five-child check below
            // uses it.
            actualImageCount = ((HasSizeRatio) adapter).getRealImageCount();
            ratio = ((HasSizeRatio)adapter).getFirstItemSizeRatio().getRatio();
        }

        float[] ratioArray;
        // Counts above 5 use the five-child ratios and tens digit. Example: 2 items with ratio 1.5
        // match the wide entry at index 2, which gives 20 + 2 + 1 = 23, the vertical stack.
        int count = Math.min(MAX_CHILD, adapter.getCount());
        if ( count == 2 ) {
            ratioArray = ratioArray2X;
        } else if ( count == 3 ) {
            ratioArray = ratioArray3X;
        } else if ( count == 4 ){
            ratioArray = ratioArray4X;
        } else {
            ratioArray = ratioArray5X;
        }
        frameType = Math.min(5, count)*10 + getFitFrameByHeuristics(ratio, ratioArray) + 1;

        // Five real images swap the 6 by 5 grid of 51 for the 3 by 3 grid of 54; the wide and
        // narrow picks (52, 53) stay as they are.
        if ( frameType == 51 && actualImageCount == 5 ) {
            frameType = 54;
        }

        if ( frameType == 54 && actualImageCount > 5 ) {
            frameType = 51;
        }
    }

    private void setFrameTypeForTimehopLayout( ) {
        int count = adapter.getCount();
        if ( count == 1 ) {
            frameType = 1;
        } else if ( count == 2 ) {
            frameType = 21;
        } else {
            frameType = 31;
        }
    }

    /**
     * Builds the setter for the current frameType; any code without a case leaves
     * frameItemSizeSetter as it was.
     */
    private void makeFrameItemSizeSetter( ) {
        switch (frameType) {
            case 1:
                makeFrameItemSizeSetter1();
                break;
            case 21:
                makeFrameItemSizeSetter21();
                break;
            case 22:
                makeFrameItemSizeSetter22();
                break;
            case 23:
                makeFrameItemSizeSetter23();
                break;
            case 31:
                makeFrameItemSizeSetter31();
                break;
            case 32:
                makeFrameItemSizeSetter32();
                break;
            case 33:
                makeFrameItemSizeSetter33();
                break;
            case 41:
                makeFrameItemSizeSetter41();
                break;
            case 42:
                makeFrameItemSizeSetter42();
                break;
            case 43:
                makeFrameItemSizeSetter43();
                break;
            case 51:
                makeFrameItemSizeSetter51();
                break;
            case 52:
                makeFrameItemSizeSetter52();
                break;
            case 53:
                makeFrameItemSizeSetter53();
                break;
            case 54:
                makeFrameItemSizeSetter54();
                break;
        }
    }

    // Single.
    private void makeFrameItemSizeSetter1(  ) {
        frameItemSizeSetter = new FrameItemSizeSetter(1, 1);
        frameItemSizeSetter.addItemSizeInfo( 0, 0, 1, 1);
    }

    // col = 2. row = 1.
    private void makeFrameItemSizeSetter21() {
        frameItemSizeSetter = new FrameItemSizeSetter(2, 1);
        // horizontal.
        frameItemSizeSetter.addItemSizeInfo( 0, 0, 1, 1);
        // Each block spans one of two equal columns. With the half-width height, width 600 and
        // divider 6 give two blocks of 297 by 300.
        frameItemSizeSetter.addItemSizeInfo( 1, 0, 2, 1);
    }

    // col = 2. row = 1.
    private void makeFrameItemSizeSetter22() {
        // duplicate 2 horizontal case
        frameItemSizeSetter = new FrameItemSizeSetter(2, 1);
        frameItemSizeSetter.addItemSizeInfo( 0, 0, 1, 1 );
        frameItemSizeSetter.addItemSizeInfo( 1, 0, 2, 1 );
    }

    // col = 1. row = 2.
    private void makeFrameItemSizeSetter23() {
        // Vertical.
        //  ___
        // |_0_|
        // |_1_|
        frameItemSizeSetter = new FrameItemSizeSetter(1, 2);
        frameItemSizeSetter.addItemSizeInfo(0, 0, 1, 1);
        frameItemSizeSetter.addItemSizeInfo(0, 1, 1, 2);
    }

    // col = 3, row = 2.
    private void makeFrameItemSizeSetter31() {
        frameItemSizeSetter = new FrameItemSizeSetter(3, 2);
        // A 2 by 2 cell block on the left, and two single cells stacked in the right column.
        frameItemSizeSetter.addItemSizeInfo(0, 0, 2, 2);
        frameItemSizeSetter.addItemSizeInfo(2, 0, 3, 1);
        frameItemSizeSetter.addItemSizeInfo(2, 1, 3, 2);
    }

    // col = 3, row = 2.
    private void makeFrameItemSizeSetter32() {
        // duplicate makeFrameItemSizeSetter31.
        frameItemSizeSetter = new FrameItemSizeSetter(3, 2);
        frameItemSizeSetter.addItemSizeInfo(0, 0, 2, 2);
        frameItemSizeSetter.addItemSizeInfo(2, 0, 3, 1);
        frameItemSizeSetter.addItemSizeInfo(2, 1, 3, 2);
    }

    // col = 2. row = 2.
    private void makeFrameItemSizeSetter33() {
        frameItemSizeSetter = new FrameItemSizeSetter(2, 2);
        // One full-width block on top and two half-width cells below; the height follows the
        // square default.
        frameItemSizeSetter.addItemSizeInfo(0, 0, 2, 1);
        frameItemSizeSetter.addItemSizeInfo(0, 1, 1, 2);
        frameItemSizeSetter.addItemSizeInfo(1, 1, 2, 2);
    }

    // col = 2. row = 2.
    private void makeFrameItemSizeSetter41() {
        frameItemSizeSetter = new FrameItemSizeSetter(2, 2);
        // square.
        frameItemSizeSetter.addItemSizeInfo(0, 0, 1, 1);
        frameItemSizeSetter.addItemSizeInfo(1, 0, 2, 1);
        frameItemSizeSetter.addItemSizeInfo(0, 1, 1, 2);
        frameItemSizeSetter.addItemSizeInfo(1, 1, 2, 2);
    }

    // col = 3, row = 3.
    private void makeFrameItemSizeSetter42() {
        frameItemSizeSetter = new FrameItemSizeSetter(3, 3);
        // The left block is two columns wide and full height, with three single cells stacked on
        // the right.
        frameItemSizeSetter.addItemSizeInfo(0, 0, 2, 3);
        frameItemSizeSetter.addItemSizeInfo(2, 0, 3, 1);
        frameItemSizeSetter.addItemSizeInfo(2, 1, 3, 2);
        frameItemSizeSetter.addItemSizeInfo(2, 2, 3, 3);
    }

    // col = 3, row = 3.
    private void makeFrameItemSizeSetter43() {
        frameItemSizeSetter = new FrameItemSizeSetter(3, 3);
        // A full-width block over the top two rows, and three single cells across the bottom row.
        frameItemSizeSetter.addItemSizeInfo(0, 0, 3, 2);
        frameItemSizeSetter.addItemSizeInfo(0, 2, 1, 3);
        frameItemSizeSetter.addItemSizeInfo(1, 2, 2, 3);
        frameItemSizeSetter.addItemSizeInfo(2, 2, 3, 3);
    }

    // col = 6, row = 5.
    private void makeFrameItemSizeSetter51() {
        frameItemSizeSetter = new FrameItemSizeSetter(6, 5);
        // Two 3 by 3 cell blocks side by side on top, and three 2 by 2 cell blocks below them.
        frameItemSizeSetter.addItemSizeInfo(0, 0, 3, 3);
        frameItemSizeSetter.addItemSizeInfo(3, 0, 6, 3);
        frameItemSizeSetter.addItemSizeInfo(0, 3, 2, 5);
        frameItemSizeSetter.addItemSizeInfo(2, 3, 4, 5);
        frameItemSizeSetter.addItemSizeInfo(4, 3, 6, 5);
    }

    // col = 3, row = 6.
    private void makeFrameItemSizeSetter52() {
        frameItemSizeSetter = new FrameItemSizeSetter(3, 6);
        // Two 2 by 3 cell blocks stacked on the left and three 1 by 2 cell blocks stacked on the
        // right, in a square content area.
        frameItemSizeSetter.addItemSizeInfo(0, 0, 2, 3);
        frameItemSizeSetter.addItemSizeInfo(0, 3, 2, 6);
        frameItemSizeSetter.addItemSizeInfo(2, 0, 3, 2);
        frameItemSizeSetter.addItemSizeInfo(2, 2, 3, 4);
        frameItemSizeSetter.addItemSizeInfo(2, 4, 3, 6);
    }

    // col = 6, row = 3.
    private void makeFrameItemSizeSetter53() {
        frameItemSizeSetter = new FrameItemSizeSetter(6, 3);
        // Two 3 by 2 cell blocks on top and three 2 by 1 cell blocks across the bottom, in a
        // square content area.
        frameItemSizeSetter.addItemSizeInfo(0, 0, 3, 2);
        frameItemSizeSetter.addItemSizeInfo(3, 0, 6, 2);
        frameItemSizeSetter.addItemSizeInfo(0, 2, 2, 3);
        frameItemSizeSetter.addItemSizeInfo(2, 2, 4, 3);
        frameItemSizeSetter.addItemSizeInfo(4, 2, 6, 3);
    }

    // col = 3, row = 3.
    private void makeFrameItemSizeSetter54() {
        frameItemSizeSetter = new FrameItemSizeSetter(3, 3);
        // A 2 by 2 cell block at the top left and two single cells down the right column, then a
        // single cell and a block two cells wide along the bottom.
        frameItemSizeSetter.addItemSizeInfo(0, 0, 2, 2);
        frameItemSizeSetter.addItemSizeInfo(2, 0, 3, 1);
        frameItemSizeSetter.addItemSizeInfo(2, 1, 3, 2);
        frameItemSizeSetter.addItemSizeInfo(0, 2, 1, 3);
        frameItemSizeSetter.addItemSizeInfo(1, 2, 3, 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a default size, which is kept only while there are no children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if( getChildCount() > 0 ) {
            genSizeInfo(widthMeasureSpec, heightMeasureSpec );
            // Order matters: the block sizes are computed from the values genSizeInfo has just
            // stored.
            makeFrameItemSizeSetter( );
            int childCount = getChildCount();
            for( int i = 0; i < childCount; ++i ) {
                View child = getChildAt(i);

                // Child i is measured to exactly the size of block i.
                FrameItemSizeSetter.ItemBlock ib = frameItemSizeSetter.items.get(i);
                child.measure(MeasureSpec.makeMeasureSpec(ib.getWidth(), MeasureSpec.EXACTLY), MeasureSpec
                        .makeMeasureSpec(ib.getHeight(), MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(layoutWidth, layoutHeight);
        }
    }

    /**
     * Swaps the observed adapter and reuses one observer. Setting an adapter builds no children;
     * they appear only once the adapter reports a change. Passing the current adapter again does
     * nothing.
     */
    public void setAdapter(BaseAdapter adapter) {
        if ( this.adapter != adapter ) {
            if ( this.adapter != null && mDataSetObserver != null ) {
                this.adapter.unregisterDataSetObserver(mDataSetObserver);
            }
            this.adapter = adapter;
            if ( mDataSetObserver == null ) {
                mDataSetObserver = new AdapterDataSetObserver();
            }
            if ( adapter != null ) {
                adapter.registerDataSetObserver(mDataSetObserver);
            }
        }
    }

    /**
     * Takes effect on the next data change; a value above MAX_CHILD_DEFAULT still yields at most
     * that many children.
     */
    public void setMaxChild(int maxChild) {
        this.MAX_CHILD = maxChild;
    }

    class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            // The frame type is chosen before the children are made and before measuring, which
            // builds the blocks from it.
            setFrameType();
            createChild();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            // Invalidation keeps the current children and frame type and only remeasures.
            requestLayout();
        }
    }
}
