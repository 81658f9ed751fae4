/*
 * Edit field that picks the largest text size at which its text stays within the line limit,
 * searching between a 12sp floor and the size from construction or the last setTextSize call, and
 * that refuses edits which cannot fit. Text changes, size changes, padding, typeface and
 * line-limit setters all lead into reAdjust or adjustTextSize. Those measure the content box,
 * store its width in _widthLimit and run a binary search whose probe lays the text out with a
 * private TextPaint copy. The chosen size goes straight to the superclass so the stored maximum is
 * kept. A size below the floor raises CantSmallerMinFont, and onTextChanged then restores preText,
 * the last accepted text.
 */
package com.kakao.channel.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.kakao.base.log.Logger;

public class AutoResizeEditText2 extends AppCompatEditText {

    private final static int NO_LINE_LIMIT = -1;
    private static final String TAG = AutoResizeEditText2.class.getSimpleName();
    /**
     * Receives the content width and height in adjustTextSize and is handed to every size probe.
     */
    private final RectF _availableSpaceRect = new RectF();
    /**
     * When true, efficientTextSizeSearch reuses results keyed by text length; the cache is cleared
     * on size changes, text-size changes and each toggle.
     */
    private boolean _enableSizeCache = false;
    /**
     * Stays false while the superclass constructor runs, so adjustTextSize ignores setter calls
     * made before _sizeTester exists.
     */
    private boolean _initiallized = false;
    /**
     * Upper bound of the size search, in pixels; setTextSize updates this instead of the drawn
     * size.
     */
    private float _maxTextSize;
    private int _maxLines;
    private float _spacingMult = 1.0f;
    private float _spacingAdd = 0.0f;
    private float _minTextSize;
    private SelectionChangedListener selectionChangedListener;
    private final SizeTester _sizeTester;
    /**
     * Private copy of the view's paint, so probing sizes never changes the size actually drawn.
     */
    private TextPaint paint;
    /**
     * Maps text length to the size found for it; 0 is read as a miss because SparseIntArray
     * returns 0 for absent keys.
     */
    private final SparseIntArray _textCachedSizes = new SparseIntArray();
    /**
     * Set by adjustTextSize before each search; the probe wraps its StaticLayout at this width, so
     * it must be current before the search starts.
     */
    private int _widthLimit;
    /**
     * Last text accepted by onTextChanged, put back when an edit is refused.
     */
    String preText;

    public AutoResizeEditText2(final Context context) {
        this(context, null, 0);
    }

    public AutoResizeEditText2(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeEditText2(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new TextPaint(getPaint());

        _minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        // The size from XML or the theme becomes the upper bound of every later search.
        _maxTextSize = getTextSize();

        // _maxLines has no field initializer, so a value stored by setLines or setMaxLines during
        // the superclass constructor survives; 0 means none was stored.
        if (_maxLines == 0) {
            _maxLines = NO_LINE_LIMIT;
        }

        _sizeTester = new SizeTester() {
            final RectF textRect = new RectF();

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @SuppressWarnings("deprecation")
            @Override
            public int onTestSize(int suggestedSize, RectF availableSpace) {
                // With one line allowed, targetLine is 1, so every size counts as fitting in that
                // mode.
                paint.setTextSize(suggestedSize);
                int targetLine = 0;
                CharSequence text = getText();
                boolean singleline = getMaxLines() == 1;
                if (singleline) {
                    textRect.bottom = paint.getFontSpacing();
                    textRect.right = paint.measureText(text.toString());
                    targetLine = 1;
                } else {
                    // Wraps at _widthLimit with the current spacing; the resulting line count
                    // decides the fit.
                    StaticLayout layout = new StaticLayout(text, paint, _widthLimit, Layout.Alignment.ALIGN_CENTER, _spacingMult, _spacingAdd, true);
                    targetLine = layout.getLineCount();

                    // Return early if we have more lines
                    if (getMaxLines() != NO_LINE_LIMIT && layout.getLineCount() > getMaxLines()) {
                        return 1;
                    }
                    textRect.bottom = layout.getHeight();

                    // Widest laid-out line, kept in textRect together with the layout height.
                    int textWidth = -1;
                    for (int i = 0; i < layout.getLineCount(); i++) {
                        if (textWidth < (layout.getLineRight(i) - layout.getLineLeft(i))) {
                            textWidth = ((int) layout.getLineRight(i) - (int) layout.getLineLeft(i));
                        }
                    }
                    textRect.right = textWidth;
                }

                textRect.offsetTo(0, 0);

                // Fit is judged by line count: a size fits when there is no line limit or its
                // line count is within getMaxLines().
                if (getMaxLines() == NO_LINE_LIMIT || getMaxLines() >= targetLine) {
                    return -1;
                } else {
                    return 1;
                }
            }
        };

        _initiallized = true;
    }

    @Override
    public void setSingleLine() {
        // Keeps _maxLines in step with the superclass so probes treat the view as one line, then
        // refits; a failed fit is only printed.
        super.setSingleLine();
        _maxLines = 1;
        try {
            reAdjust(0);
        } catch (CantSmallerMinFont cantSmallerMinFont) {
            cantSmallerMinFont.printStackTrace();
        }
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        // false lifts the limit entirely rather than restoring an earlier line count.
        if (singleLine)
            _maxLines = 1;
        else
            _maxLines = NO_LINE_LIMIT;
        try {
            reAdjust(0);
        } catch (CantSmallerMinFont cantSmallerMinFont) {
            cantSmallerMinFont.printStackTrace();
        }
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        _maxLines = lines;
        try {
            reAdjust(0);
        } catch (CantSmallerMinFont cantSmallerMinFont) {
            cantSmallerMinFont.printStackTrace();
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        _maxLines = maxlines;
        try {
            reAdjust(0);
        } catch (CantSmallerMinFont cantSmallerMinFont) {
            cantSmallerMinFont.printStackTrace();
        }
    }

    /**
     * Returns the locally tracked limit, which may be NO_LINE_LIMIT (-1), instead of the
     * superclass value.
     */
    public int getMaxLines() {
        return _maxLines;
    }

    /**
     * Unlike the other setters, this lets CantSmallerMinFont reach the caller.
     */
    public void setEnableSizeCache(boolean enable) throws CantSmallerMinFont {
        _enableSizeCache = enable;
        _textCachedSizes.clear();
        adjustTextSize();
    }

    /**
     * A failed refit after moving the floor is ignored, leaving the previous size.
     */
    public void setMinTextSize(float minTextSize) {
        _minTextSize = minTextSize;
        try {
            reAdjust(0);
        } catch (CantSmallerMinFont e) {

        }
    }

    /**
     * The argument is the lower bound of the search (adjustTextSize passes the minimum size);
     * sizes from it up to _maxTextSize minus one are tried. The result goes to super.setTextSize
     * in pixels, bypassing this class's overrides, which would overwrite _maxTextSize and clear
     * the cache.
     */
    private void superSetTextSize(int heightLimit) throws CantSmallerMinFont {
        float size = efficientTextSizeSearch(heightLimit, (int) _maxTextSize, _sizeTester, _availableSpaceRect);
        // The size must be at least _minTextSize; a smaller result throws.
        if (size >= _minTextSize) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        } else {
            throw new CantSmallerMinFont();
        }
    }

    /**
     * Returns early before construction finishes or while the view has no content width yet, for
     * example before the first layout.
     */
    private void adjustTextSize() throws CantSmallerMinFont {
        if (!_initiallized) {
            return;
        }
        int startSize = (int) _minTextSize;
        int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        _widthLimit = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (_widthLimit <= 0)
            return;
        _availableSpaceRect.right = _widthLimit;
        _availableSpaceRect.bottom = heightLimit;
        superSetTextSize(startSize);
    }

    /**
     * String.split drops trailing empty pieces, so a final line break adds no line. Both this
     * count and getLineCount go to Logger.dt.
     */
    private int countLines(String text, String tag) {
        String[] lines = text.split("\r\n|\r|\n");
        int textLines = getLineCount();
        Logger.dt(TAG, tag + ", new line count : " + lines.length + ", getLineCount() " + textLines);
        return lines.length;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // Reject a newline typed beyond the line limit by restoring the previous text
        if (getMaxLines() != NO_LINE_LIMIT && countLines(text.toString(), "") > getMaxLines()-1 && !TextUtils.isEmpty(text) && before == 0 && after == 1 && text.charAt(start) == '\n') {
            // With a 3-line limit, Enter typed at the end of text already on three lines splits
            // into 3 pieces, and 3 > 2, so the previous text is put back and the cursor goes to
            // where the newline was typed.
            if(preText != null && !preText.equals(text.toString())){
                setText(preText);
                setSelection(start);
            }
            return;
        }

        // after - before is the net number of characters added; preText is updated only after a
        // successful fit, and a refused fit reverts to it with the cursor at its end.
        try {
            reAdjust(after - before);
        } catch (CantSmallerMinFont e) {
            setText(preText);
            setSelection(preText.length());
            return;
        }
        preText = text.toString();
    }

    @Override
    protected void onSelectionChanged(final int selStart, final int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Only selections starting at offset 0 reach the listener.
        if (selStart == 0) {
            if (selectionChangedListener != null) {
                selectionChangedListener.onSelectionChanged(selStart, selEnd);
            }
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private String getMeasureModeString(int mode) {
        return (mode == MeasureSpec.AT_MOST ? "AT_MOST" : mode == MeasureSpec.EXACTLY ? "EXACTLY" : "UNSPECIFIED");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached sizes were found for the old width, so they are dropped on every size change.
        _textCachedSizes.clear();
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            try {
                reAdjust(0);
            } catch (CantSmallerMinFont cantSmallerMinFont) {
                cantSmallerMinFont.printStackTrace();
            }
        }
    }

    public void reAdjust(int add) throws CantSmallerMinFont {
        if (!(add > 0 && getMaxLines() > getLineCount() - 1)) {
            adjustTextSize();
        }
    }

    public void setSelectionChangedListener(SelectionChangedListener selectionChangedListener) {
        this.selectionChangedListener = selectionChangedListener;
    }

    public interface SelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

    @Override
    public void setTextSize(float size) {
        // The value in sp sets the search's upper bound; the drawn size comes from the refit that
        // follows.
        _maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        _textCachedSizes.clear();
        try {
            adjustTextSize();
        } catch (CantSmallerMinFont cantSmallerMinFont) {
            cantSmallerMinFont.printStackTrace();
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        Context c = getContext();
        Resources r;

        // Falls back to system display metrics when there is no context.
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();
        _maxTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        _textCachedSizes.clear();
        try {
            adjustTextSize();
        } catch (CantSmallerMinFont cantSmallerMinFont) {
            cantSmallerMinFont.printStackTrace();
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Stored for the probe's StaticLayout; no refit starts here, so the new spacing applies at
        // the next adjustment.
        _spacingMult = mult;
        _spacingAdd = add;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Padding changes the content box that adjustTextSize measures.
        try {
            reAdjust(0);
        } catch (CantSmallerMinFont cantSmallerMinFont) {
            cantSmallerMinFont.printStackTrace();
        }

    }

    @Override
    public void setTypeface(Typeface tf) {
        // paint can still be null if this runs from the superclass constructor before the
        // constructor body assigns it; the probe paint gets the typeface before the refit so
        // widths are measured with it.
        if (paint != null) {
            paint.setTypeface(tf);
        } else {
            paint = new TextPaint(getPaint());
            paint.setTypeface(tf);
        }
        try {
            adjustTextSize();
        } catch (CantSmallerMinFont cantSmallerMinFont) {
            cantSmallerMinFont.printStackTrace();
        }
        super.setTypeface(tf);
    }

    /**
     * Tries start to end-1 and returns the largest fitting size. For 12 to 20 with all fitting,
     * probes 15, 17, 18 and 19 fit and 19 is returned. If only sizes up to 16 fit, 15 fits, 17
     * fails (best 16) and 16 fits, giving 16. If none fit, the result falls to 11, one below
     * start, which superSetTextSize rejects.
     */
    private int binarySearch(int start, int end, SizeTester sizeTester, RectF availableSpace) {
        int lastBest = start;
        int lo = start;
        int hi = end - 1;
        int mid = 0;
        while (lo <= hi) {
            mid = (lo + hi) >>> 1;
            int midValCmp = sizeTester.onTestSize(mid, availableSpace);
            if (midValCmp < 0) {
                lastBest = lo;
                lo = mid + 1;
            } else if (midValCmp > 0) {
                hi = mid - 1;
                lastBest = mid - 1;
            } else {
                return mid;
            }
        }
        return lastBest;
    }

    /**
     * Without the cache, every call searches. With it, texts of equal length share one result, so
     * a text whose length was seen before reuses that size without measuring.
     */
    private int efficientTextSizeSearch(int start, int end, SizeTester sizeTester, RectF availableSpace) {
        if (!_enableSizeCache)
            return binarySearch(start, end, sizeTester, availableSpace);
        String text = getText().toString();
        int key = (text == null) ? 0 : text.length();
        int textSize = _textCachedSizes.get(key);
        if (textSize == 0) {
            textSize = binarySearch(start, end, sizeTester, availableSpace);
            _textCachedSizes.put(key, textSize);
        }
        return textSize;
    }

    /**
     * Thrown when even the minimum size would be needed to go lower; callers print it, ignore it,
     * rethrow it or revert the text.
     */
    class CantSmallerMinFont extends Exception {
    }

    private interface SizeTester {
        /**
         * @param suggestedSize  Size of text to be tested
         * @param availableSpace available space in which text must fit
         * @return an integer < 0 if at {@code suggestedSize} the text fits
         * within the line limit, > 0 otherwise
         */
        public int onTestSize(int suggestedSize, RectF availableSpace);
    }

}
