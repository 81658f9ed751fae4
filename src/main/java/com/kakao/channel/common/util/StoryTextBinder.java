/*
 * Fluent binder that collects text, an optional line limit and an optional pixel text size, then
 * applies them to a TextView in into(view).
 */
package com.kakao.channel.common.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class StoryTextBinder {
    /**
     * Zero, the default, means no limit is applied and the view keeps its current max lines.
     */
    private int maxLines;
    /**
     * Size in pixels; 0, the default, leaves the view's text size unchanged. size() and
     * sizeDimen() write the same field, so the last call wins.
     */
    private float size;
    private CharSequence text;

    private Context context;

    private StoryTextBinder(Context context) {
        this.context = context;
        this.maxLines = 0;
    }

    public static StoryTextBinder with(Context context) {
        return new StoryTextBinder(context);
    }

    public void into(TextView view) {

        if (maxLines > 0)
            view.setMaxLines(maxLines);
        if (size > 0)
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        view.setText(text);
    }

    public StoryTextBinder maxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public StoryTextBinder size(float size) {
        this.size = size;
        return this;
    }

    public StoryTextBinder sizeDimen(int dimen) {
        // getDimension resolves the resource to raw pixels, which matches the COMPLEX_UNIT_PX unit
        // used in into.
        this.size = context.getResources().getDimension(dimen);
        return this;
    }

    public StoryTextBinder text(CharSequence text) {
        this.text = text;
        return this;
    }

}
