/*
 * A FrameLayout that reports its layout passes and width changes to a section controller's
 * ViewEventListener. Events are posted through a Handler with a 10 ms delay, so the listener runs
 * after the current pass rather than inside it. Nothing is sent until setViewEventListener has
 * installed the handler.
 */
package com.kakao.emoticon.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kakao.emoticon.controller.EmoticonSectionViewController;

public class ContentFrameView extends FrameLayout {

    /**
     * Message codes the handler switches on; a size message reports both a size change and a
     * layout.
     */
    private static final int MSG_VIEW_SIZE_CHANGED = 201;
    private static final int MSG_ONLAYOUT = 202;

    private Handler sectionViewHandler;

    public ContentFrameView(@NonNull Context context) {
        super(context);
    }

    public ContentFrameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentFrameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (sectionViewHandler != null) {
            // Layout messages are not cleared first, so each layout pass queues its own callback.
            sectionViewHandler.sendEmptyMessageDelayed(MSG_ONLAYOUT, 10);
        }

    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Only width changes count; clearing pending size messages first collapses resizes within
        // 10 ms into one callback.
        if (width != oldWidth) {
            if (sectionViewHandler != null) {
                sectionViewHandler.removeMessages(MSG_VIEW_SIZE_CHANGED);
                sectionViewHandler.sendEmptyMessageDelayed(MSG_VIEW_SIZE_CHANGED, 10);
            }
        }
    }

    protected void setViewEventListener(EmoticonSectionViewController.ViewEventListener viewEventListener) {
        // Only the first listener is kept; later calls with another listener are ignored.
        if (sectionViewHandler == null) {
            sectionViewHandler = new SectionViewHandler(viewEventListener);
        }
    }

    /**
     * Static, so it holds no reference to the view, only the listener.
     */
    private static class SectionViewHandler extends Handler {
        private final EmoticonSectionViewController.ViewEventListener viewEventListener;

        SectionViewHandler(EmoticonSectionViewController.ViewEventListener viewEventListener) {
            this.viewEventListener = viewEventListener;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_VIEW_SIZE_CHANGED:
                    if (viewEventListener != null) {
                        viewEventListener.onSizeChanged();
                    }
                    // falls through: a size change also notifies a layout
                case MSG_ONLAYOUT:
                    if (viewEventListener != null) {
                        viewEventListener.onLayout();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
