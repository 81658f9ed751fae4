/*
 * Text view that hit-tests touches against its clickable spans itself. A span fires only when
 * ACTION_DOWN and ACTION_UP land on the same span. Touches past a line's right edge go to the
 * plain text view handling instead, and a subclass may widen that rule. A URL span click is first
 * offered to an optional listener along with the bound redirect info, and the span's own onClick
 * runs only if the listener does not handle it. After each touch the event also goes to a link
 * movement method, and every setText swaps URL spans for copies without underlines.
 */
package com.kakao.channel.common.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.kakao.channel.common.util.LinkOpener;

/**
 * this class solves the issue of clicks on blank parts of spanned
 * {@link android.text.Spannable} {@link android.widget.TextView}'s triggering their clickable spans.
 * <br>
 * Span clicks can be handled by setting a
 * {@link com.kakao.channel.common.widget.SpanRespectingTextView.OnClickedUrlListener}.
 */
public class SpanRespectingTextView extends AppCompatTextView {

    /**
     * Receives almost every touch event on spanned text from the finally block in onTouchEvent.
     */
    private LinkTouchMovementMethod linkTouchMovementMethod = new LinkTouchMovementMethod(false);
    private ClickableSpan lastClickedSpan;
    /**
     * Passed unchanged to the URL listener with each URL click.
     */
    private LinkOpener.URLRedirectInfo curUrlRedirectInfo;

    /**
     * Set only when an ACTION_DOWN is skipped, so the finally block keeps that event from the
     * movement method; it is reset after each event.
     */
    private boolean isOutOfRange = false;
    private OnClickedUrlListener onClickedUrlListener;

    public SpanRespectingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanRespectingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Keeps URLSpan's URL, click behaviour and link colour but turns off the underline.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    public void bind(LinkOpener.URLRedirectInfo info) {
        this.curUrlRedirectInfo = info;
    }

    /**
     * Each URLSpan is removed and a non-underlined copy is set over the same start and end. Text
     * that is not Spannable is left untouched.
     */
    private void stripUnderlines() {
        if (getText() instanceof Spannable) {
            Spannable s = (Spannable) getText();
            URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
            for (URLSpan span : spans) {
                int start = s.getSpanStart(span);
                int end = s.getSpanEnd(span);
                s.removeSpan(span);
                span = new URLSpanNoUnderline(span.getURL());
                s.setSpan(span, start, end, 0);
            }
        }
    }

    /**
     * Hook for subclasses; by default the plain text view handling decides the return value.
     */
    protected boolean customReturn(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Hook for subclasses; by default a touch is skipped only when it lies right of the line's
     * last character.
     */
    protected boolean getSkipClickEventFromCustom(int x, final boolean isTouchOutRight, int line) {
        return isTouchOutRight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();

        if (text instanceof Spanned) {
            Spanned buffer = (Spanned) text;

            try {
                int action = event.getAction();

                // Clears any span left over from an earlier gesture.
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {
                    lastClickedSpan = null;
                }

                // Only DOWN and UP are hit-tested. Other actions go straight through the finally
                // block to customReturn.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int)event.getX();
                    int y = (int)event.getY();

                    // Converts view coordinates into layout coordinates. Example: a touch at x=120
                    // with 16px total left padding and no scroll gives x=104.
                    x -= getTotalPaddingLeft();
                    y -= getTotalPaddingTop();

                    x += getScrollX();
                    y += getScrollY();

                    Layout layout = getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    if (getSkipClickEventFromCustom(x, ((float) x > layout.getLineRight(line)), line)) {
                        // Only a skipped DOWN keeps the movement method out; a skipped UP still
                        // reaches it.
                        isOutOfRange = action == MotionEvent.ACTION_DOWN;
                        return customReturn(event);
                    }

                    // getSpans(off, off) returns the spans covering that character offset, and the
                    // first one is used.
                    ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

                    if (links.length > 0) {
                        ClickableSpan link = links[0];
                        if (action == MotionEvent.ACTION_UP) {
                            // A click needs the DOWN and UP on the same span; an UP on a different
                            // span only clears the remembered one.
                            if (link == lastClickedSpan) {
                                boolean isHandled = false;

                                // For URLSpans, check if onClickedUrlListener is set
                                if (link instanceof URLSpan) {
                                    if (onClickedUrlListener != null) {
                                        isHandled = onClickedUrlListener
                                                .onClickedURL(((URLSpan) link)
                                                        .getURL(), curUrlRedirectInfo);
                                    }
                                }

                                // Only run link.onClick if our onClickedUrlListener didn't handle it
                                if (!isHandled) {
                                    link.onClick(this);
                                }
                            } else {
                                lastClickedSpan = null;
                            }
                        } else if (action == MotionEvent.ACTION_DOWN) {
                            lastClickedSpan = link;
                        } else if (action == MotionEvent.ACTION_CANCEL) {
                            // A cancelled gesture clears the last clicked span
                            lastClickedSpan = null;
                        }

                        // The span consumes the event; the finally block still runs before the
                        // return.
                        return true;
                    }
                }
            } finally {
                // Runs on every exit from the try block, including the early returns above.
                if (buffer instanceof Spannable && !isOutOfRange) {
                    linkTouchMovementMethod.onTouchEvent(this, (Spannable) buffer, event);
                }
                isOutOfRange = false;
            }
        }

        // Reached for text that is not spanned, for actions other than DOWN and UP, and when no
        // span is under the touch.
        return customReturn(event);
    }

    public void setOnClickedUrlListener(
            OnClickedUrlListener onClickedUrlListener) {
        this.onClickedUrlListener = onClickedUrlListener;
    }

    public interface OnClickedUrlListener {
        /**
         * Called when a URLSpan is clicked before falling back to default behavior
         *
         * @param url    url associated with URLSpan
         * @return true if this click was handled, false if the default onClick should be called
         */
        boolean onClickedURL(String url, LinkOpener.URLRedirectInfo info);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // TextView's other setText overloads reach this one, so every new text has its underlines
        // stripped.
        super.setText(text, type);
        stripUnderlines();
    }
}
