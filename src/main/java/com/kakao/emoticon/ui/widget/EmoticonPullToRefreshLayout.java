package com.kakao.emoticon.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull-to-refresh layout that can also show a text header (a title and a line of keywords)
 * while it refreshes, and whose pull gesture can be turned off so only code starts a refresh.
 */
public class EmoticonPullToRefreshLayout extends SwipeRefreshLayout {
    /**
     * startRefreshing's mode that also shows the text header.
     */
    public static final int MODE_TEXT = 1;

    private boolean dragRefresh = true;
    private StaticLayout textLayout;
    private boolean showText;

    public EmoticonPullToRefreshLayout(Context context) {
        this(context, null);
    }

    public EmoticonPullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragRefresh(boolean dragRefresh) {
        this.dragRefresh = dragRefresh;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragRefresh && super.onInterceptTouchEvent(ev);
    }

    /**
     * The header: the title, then the keywords on the next line, in the given size and colour,
     * centred in width pixels.
     */
    public void setTextLoadingDrawble(String title, String keywords, int textSize, int color, int width) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(color);
        textLayout = new StaticLayout(title + "\n" + keywords.trim(), paint, Math.max(width, 1),
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        invalidate();
    }

    /**
     * Shows the spinner and, with MODE_TEXT and a header set, the text header above the content.
     */
    public void startRefreshing(int mode) {
        showText = mode == MODE_TEXT && textLayout != null;
        setRefreshing(true);
        invalidate();
    }

    public void stopRefreshing() {
        showText = false;
        setRefreshing(false);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showText) {
            canvas.save();
            canvas.translate((getWidth() - textLayout.getWidth()) / 2f, getPaddingTop());
            textLayout.draw(canvas);
            canvas.restore();
        }
    }
}
