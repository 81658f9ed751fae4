package com.kakao.channel.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.Consts;

/**
 * TextView that cuts its text at maxLines and draws "... ", a label and optional extra text on the
 * last visible line itself. The base class ellipsize is never used.
 */
public class MoreTextView extends SpanRespectingTextView {

    private static final String ellipsisCharacter = "... ";

    /**
     * ellipsis를 표시 해야 하는지 여부
     */
    private boolean needEllipsis;

    /**
     * ellipsis 문자열을 그리는 Paint
     */
    private Paint ellipsisTextPaint;

    /**
     * ellipsis 문자열
     */
    private String ellipsisText;

    /**
     * {@link #ellipsisText} 의 리소스 아이디(가변적인 문자열 처리를 위해서(Ellipsis 문자열이 language pack에 의해 변경될 수 있기 때문에))
     */
    private int ellipsisTextResId = 0;

    private String extraAppendText = "";

    /**
     * ellipsis 문자열을 표시 해야 하는지 여부
     */
    private boolean showEllipsisText;

    /**
     * ellipsisCharacter의 length을 미리 계산해서 가지고 있는 변수
     */
    private float ellipsisCharacterWidth;

    /**
     * 현재 설정된 max line count
     */
    private int maxLines = -1;

    /**
     * ellipsisText width값
     */
    private float ellipsisTextWith;

    /**
     * text가 line 넘어가는 value와 상관 없이 ellipsis 를 보여주도록 할 때 true
     */
    private boolean forceEllipsis;

    /**
     * 마지막 라인의 영역을 보관 하는 변수
     */
    private Rect lastLineBounds = new Rect();

    /**
     * ellipsis 가 보여지는 라인 index(click event 처리에 쓰임)
     */
    private int lastLineIndex = 0;

    /**
     * ellipsis 가 보여지는 x 좌표
     */
    private float ellipsisPosX;

    /**
     * ellipsis가 보여지는 영역의 사이즈
     */
    private float ellipsisAreaWidth;

    private Paint debugPaint;
    private Rect debugBounds;

    public MoreTextView(final Context context) {
        this(context, null);
    }

    private void drawDebugInfo(final Canvas canvas) {

    }

    public float getEllipsisAreaWidth() {
        return ellipsisAreaWidth;
    }

    public float getEllipsisPosX() {
        return ellipsisPosX;
    }

    public int getLastLineIndex() {
        return lastLineIndex;
    }

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    /**
     * view의 size가 변경 된 후 호출 되는 메소드<br>
     * 여기서 text의 줄수가 max line(maxLines) 보다 많은지 체크한다.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        checkEllipsisNeeded();
    }

    /**
     * caution: {@link Paint#measureText(String)} 메소드는 해당 text가 한줄로 처리 되는 길이 (그러니까 전체
     * length)를 return 한다.
     */
    private void checkEllipsisNeeded() {
        Layout layout = getLayout();

        // There is no layout before the first layout pass, so needEllipsis keeps its previous
        // value.
        if (layout == null) {
            return;
        }

        int lineCount;
        // Lays out the text plus extraAppendText at the current width to count the lines they
        // would really take.
        Layout checkLayout = new StaticLayout(getText() + extraAppendText, layout.getPaint(), layout.getWidth(), layout.getAlignment(), layout.getSpacingMultiplier(), layout.getSpacingAdd(), true);
        float extraComparePointWidth = getPaint().measureText(extraAppendText);
        lineCount = checkLayout.getLineCount();
        // maxLines stays -1 until setMaxLines is called, and only forceEllipsis turns the ellipsis
        // on before then. When the counts are equal, for example width 500, "... " 20 and extra
        // text 30, a last line reaching past 450 still needs it.
        if ((maxLines != -1 && lineCount > maxLines) || forceEllipsis) {
            needEllipsis = true;
        } else if (lineCount == maxLines) {
            // max line count와 실제 line count가 일치 할 경우에는 마지막 라인의 width와 view의 width를 비교 해서 needEllipsis 의 값을 정한다
            needEllipsis = checkLayout.getLineRight(maxLines - 1) > (checkLayout.getWidth() - ellipsisCharacterWidth - extraComparePointWidth);
        } else {
            needEllipsis = false;
        }
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 언어 변경이나 TextView 내적 변화에 의해 ellipsis 값을 검사한다.
        configureEllipsisText();
        // Must run after configureEllipsisText, because the check reads the freshly measured
        // ellipsisCharacterWidth.
        checkEllipsisNeeded();
    }

    /**
     * {@inheritDoc} view의 <code>ellipsize</code>를 설정 할 수 없도록 변경한다.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // The ellipsis is drawn by this class. init goes around this override with
        // super.setEllipsize(null).
        throw new UnsupportedOperationException("setEllipsize() is not supported");
    }

    @Override
    public void setTextSize(final float size) {
        super.setTextSize(size);
        checkEllipsisNeeded();
    }

    @Override
    public void setTextSize(final int unit, final float size) {
        super.setTextSize(unit, size);
        checkEllipsisNeeded();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        // Kept locally because checkEllipsisNeeded and onDraw both read it.
        maxLines = maxlines;
        checkEllipsisNeeded();
    }

    public void setText(CharSequence text, String extraAppendText) {
        super.setText(text);
        setExtraAppendText(extraAppendText);
    }

    @Override
    protected boolean customReturn(MotionEvent event) {
        return false;
    }

    @Override
    protected boolean getSkipClickEventFromCustom(final int touchPosX, final boolean orgResult, final int touchIndex) {
        final float ellipsisPosX = getEllipsisPosX();
        // A touch on the ellipsis area of the ellipsized line returns true. Everywhere else the
        // original result passes through.
        if (needEllipsis && touchIndex == getLastLineIndex() && touchPosX >= ellipsisPosX && touchPosX <= (ellipsisPosX + getEllipsisAreaWidth())) {
            // invalidate MoreTextView's event
            return true;
        }
        return orgResult;
    }

    public void setExtraAppendText(String extraAppendText) {
        if (extraAppendText == null) {
            extraAppendText = "";
        }
        // Stored as decoded plain text for measuring and drawing. The raw value is still used
        // below.
        this.extraAppendText = String.valueOf(Html.fromHtml(extraAppendText));
        checkEllipsisNeeded();
        if (! needEllipsis) {
            // Without an ellipsis, the extra text is appended to the text itself. The current text
            // keeps its spans and only the raw extra text is parsed as HTML.
            setText(TextUtils.concat(getText(), Html.fromHtml(extraAppendText)));
        }
    }

    /**
     * @param resId   text size를 설정할 resource id
     * @param colorId text color를 설정할 resource id
     */
    public void setEllipsisText(final int resId, final int colorId) {
        // text의 모양에 관련된 resource 값을 설정한다.
        ellipsisTextPaint.setTextSize(getResources().getDimensionPixelSize(resId));
        // resId is a dimension used as the text size. Both values last only until the next
        // configuration change, which resets the paint to the defaults.
        ellipsisTextPaint.setColor(getResources().getColor(colorId));
        ellipsisTextWith = ellipsisTextPaint.measureText(ellipsisText);
        invalidate();
    }

    public void setForceEllipsis(final boolean forceEllipsis) {
        // Takes effect at the next checkEllipsisNeeded call, not immediately.
        this.forceEllipsis = forceEllipsis;
    }

    private void configureEllipsisText() {
        // Ellipsis 값이 resource id에 의해서 설정이 될 경우에는 locale 변경 시, text 값을 재 설정 해 준다.
        if (this.ellipsisTextResId != 0) {
            // Only resource-based labels are re-resolved, so a locale change updates them. A
            // literal string from XML stays fixed.
            ellipsisText = getResources().getString(ellipsisTextResId);
        }
        // text의 모양에 관련된 resource 값을 설정한다.
        ellipsisTextPaint.setColor(getResources().getColor(R.color.text_more));
        ellipsisTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_5));

        // ellipsis에 사용 될 text의 길이를 미리 측정해 두는 것이다.
        ellipsisTextWith = ellipsisTextPaint.measureText(ellipsisText);
        ellipsisCharacterWidth = getPaint().measureText(ellipsisCharacter);
    }

    private void init(AttributeSet attrs) {
        // base class의 ellipsis를 설정할 수 없도록 변경한다. 해당 view에서 담당해서 처리하기 때문이다.
        super.setEllipsize(null);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MoreTextView);
            showEllipsisText = a.getBoolean(R.styleable.MoreTextView_showEllipsis, true);
            if (!showEllipsisText) {
                // ellipsis 문자열이 표시 되지 않는 다면 빈 문자열을 값으로 넣는다.
                ellipsisText = "";
            } else if (a.hasValue(R.styleable.MoreTextView_ellipsisText) == false) {
                ellipsisTextResId = R.string.text_more;
            } else {
                // resource로 설정이 들어 올 경우에는 resource id만 가지고 있는다.
                if (a.peekValue(R.styleable.MoreTextView_ellipsisText).type == TypedValue.TYPE_STRING) {
                    ellipsisText = a.getString(R.styleable.MoreTextView_ellipsisText);
                } else {
                    ellipsisTextResId = a.getResourceId(R.styleable.MoreTextView_ellipsisText, R.string.text_more);
                }
            }
            a.recycle();
        } else {
            ellipsisTextResId = R.string.text_more;
        }
        maxLines = getMaxLines();
        // Copies the view paint so the typeface and flags match before the size and color are
        // overridden.
        ellipsisTextPaint = new Paint(getPaint());

        configureEllipsisText();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first block clips super.onDraw to the lines above the last visible one. That last
        // line is then drawn separately with the ellipsis.
        int checkpoint = canvas.save();

        // ellipsis가 필요하면 마지막 라인의 앞 라인까지만 그려지도록 clip 한다.
        if (needEllipsis) {
            try {
                int line = Math.min(maxLines, getLayout().getLineCount()) - 2;
                if (line < -1) {
                    line = -1;
                }
                // clip영역을 지정한다.
                canvas.translate(getPaddingLeft(), getPaddingTop());
                canvas.clipRect(getLayout().getLineLeft(0), getLayout().getLineTop(0), (getWidth() - getPaddingLeft() - getPaddingRight()), getLayout().getLineBottom(line));
                canvas.translate(-getPaddingLeft(), -getPaddingTop());
            } catch (IndexOutOfBoundsException e) {
                // Layout 오류시 text를 처음부터 draw 할수 있도록
                Logger.w(e);
                super.onDraw(canvas);
                return;
            }
        }

        // clip영역 부분을 처리하기 위해서 다시 super class의 onDraw()를 호출 한다.
        super.onDraw(canvas);

        canvas.restoreToCount(checkpoint);

        canvas.save();

        // From here on, coordinates are relative to the padding, so ellipsisPosX is as well.
        canvas.translate(getPaddingLeft(), getPaddingTop());

        if (needEllipsis) {
            final Layout layout = getLayout();
            int line = Math.min(maxLines, getLayout().getLineCount()) - 1;
            line = (line < 0) ? 0 : line;

            // 마지막 line의 영역을 얻어온다(lastLineBounds의 top 값에 대해서는 약간 조정이 필요 할 수 있다).
            layout.getLineBounds(line, lastLineBounds);

            // lastLineBounds.bottom에서 discent 값을 빼줘야 advance 영역을 제외한 text 만의 bottom을 얻을 수 있다.
            final int descent = layout.getLineDescent(line);
            // text가 그려질 시작 점 parameter값을 정해 준다.
            final int runStart = layout.getLineStart(line);
            final int runEnd = layout.getLineEnd(line);
            final int layoutWidth = (getWidth() - getPaddingLeft() - getPaddingRight());
            final String lineText = getText().toString().subSequence(runStart, runEnd).toString();
            CharSequence lastLineCharSheaqunce = getText().toString().subSequence(runStart, runEnd);
            // Stops at a newline inside the last line so the text after it is not measured.
            int index = TextUtils.lastIndexOf(lastLineCharSheaqunce, '\n');
            if (index == -1) {
                index = runEnd - runStart;
            }

            // ellipsis 문자열이 표시될 x 좌표 값
            float ellipsisPos;
            float[] widths = new float[1];
            // On a line starting with a sticker, the ellipsis goes after the sticker's width.
            // Without a StickerSpan, widths[0] stays 0 and the ellipsis starts at the line's left
            // edge.
            if (lineText.startsWith("(Sticker)")) {
                final SpannableString span = new SpannableString(getText());
                final StickerSpan[] spans = span.getSpans(runStart, runEnd, StickerSpan.class);
                if (spans.length > 0) {
                    widths[0] = Consts.STICKER_HEIGHT;
                }
            } else {
                // widths[0] receives the width of the characters that fit in the room left after
                // the appended strings. For example, a layout of 600 with "... " 20, label 60 and
                // extra 40 leaves 480.
                getPaint().breakText(lastLineCharSheaqunce, 0, index, true, (layoutWidth - (ellipsisCharacterWidth + ellipsisTextWith + ellipsisTextPaint.measureText(extraAppendText))), widths);
            }
            ellipsisPos = widths[0];

            // baseline text 좌표 값(이 baseline에서 text가 그려진다)
            float baseLine = lastLineBounds.bottom - descent;

            canvas.save();
            // Draws the last line only up to ellipsisPos.
            canvas.clipRect(lastLineBounds.left, lastLineBounds.top, ellipsisPos, lastLineBounds.bottom);
            layout.draw(canvas);
            canvas.restore();
            canvas.drawText(ellipsisCharacter, ellipsisPos, baseLine, getPaint());
            // ellipsis text가 표시될 시작 x 좌표
            canvas.drawText(ellipsisText, ellipsisPos + ellipsisCharacterWidth, baseLine, ellipsisTextPaint);
            canvas.drawText(extraAppendText, ellipsisPos + ellipsisCharacterWidth + ellipsisTextWith, baseLine, ellipsisTextPaint);

            lastLineIndex = line;
            ellipsisPosX = ellipsisPos;
            // The click area covers "... " and the label, but not extraAppendText. These three
            // fields are only updated while an ellipsis is drawn.
            ellipsisAreaWidth = ellipsisCharacterWidth + ellipsisTextWith;
        }

        canvas.restoreToCount(checkpoint);
    }
}
