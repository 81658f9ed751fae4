/*
 * Shows a mentioned profile in a StoryMultiAutoCompleteTextView as a pre-rendered chip. The
 * constructor registers the profile with the edit text, then inflates, measures and lays out a
 * template TextView holding the display name. getSize reports that view's width and line metrics
 * around its baseline, and draw paints the view aligned to the text baseline. Decorator users
 * identify the span by profile id and type PROFILE.
 */
package com.kakao.channel.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kakao.channel.R;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.DecoratorProfileModel;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.ui.StoryMultiAutoCompleteTextView;

public class MentionInputSpan extends ImageSpan implements Decorator<Long> {
    public static final String MENTION_SEPARATOR = ", ";

    // text view as an image
    private TextView templateTextView;

    // baseline of the template text view, used to align it with the surrounding text
    private int baseline;

    private Profile profile;

    public MentionInputSpan(Context context, DecoratorProfileModel model, StoryMultiAutoCompleteTextView editText) {
        // Converts the decorator model to a Profile, then delegates to the constructor that
        // registers it with the edit text.
        this(context, Profile.makeUnstableModelForMentionInput(model), editText);
    }

    private void init(Context context, EditText editText) {
        // Reserves 30dp so the chip stays narrower than the content area; at density 2 this is 60
        // px, so an edit text 700 px wide with 20 px padding on each side allows at most 700-40-60
        // = 600 px.
        int minusSeparatorLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());

        templateTextView = (TextView) View.inflate(context, R.layout.comment_mention_span_view, null);
        templateTextView.setText(profile.getDisplayName());

        int width = editText.getWidth() - editText.getPaddingLeft() - editText.getPaddingRight() - minusSeparatorLength;
        int height = editText.getHeight() - editText.getPaddingTop() - editText.getPaddingBottom();

        templateTextView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        templateTextView.layout(0, 0, templateTextView.getMeasuredWidth(), templateTextView.getMeasuredHeight());

        baseline = templateTextView.getBaseline();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        // Shifts the canvas so the template's baseline lands on y, the baseline of the surrounding
        // text.
        canvas.translate(x, y - baseline);
        templateTextView.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint p, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Widens the line metrics by 2 px above and below the chip; e.g. baseline 30 and
            // measured height 40 give ascent -32 and descent 12.
            fm.ascent = -baseline - 2;
            fm.descent = templateTextView.getMeasuredHeight() - baseline + 2;

            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }

        // Adds 2 px of space after the chip before the next character.
        return templateTextView.getMeasuredWidth() + 2;
    }

    @Override
    public Long getId() {
        return profile.getId();
    }

    @Override
    public DecoratorModel.Type getType() {
        return DecoratorModel.Type.PROFILE;
    }

    public MentionInputSpan(Context context, Profile profile, StoryMultiAutoCompleteTextView editText) {
        super(context, 0);
        this.profile = profile;
        // init runs after profile is assigned because it reads the display name from it.
        editText.addProfile(profile);
        init(context, editText);
    }

    public boolean hasProfile(Profile profile) {
        // Matching is by id alone; the display name is not compared.
        return this.profile.getId() == profile.getId();
    }
}
