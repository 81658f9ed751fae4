/*
 * Clickable span for a hyperlink decorator. It paints its text french_blue with no underline or
 * fake bold, and adds a highlight background while pressed. On click it passes the decorator's URL
 * to an optional listener.
 */
package com.kakao.channel.common.widget;

import android.text.TextPaint;
import android.view.View;

import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.model.DecoratorHyperlinkModel;
import com.kakao.channel.common.model.DecoratorModel;

public class LinkTextSpan extends ClickableSelectedSpan {
    private DecoratorHyperlinkModel decorator;

    private LinkClickListener listener;

    public LinkTextSpan(DecoratorModel decorator, LinkClickListener listener) {
        super();
        // Any other decorator type is rejected here, and so is null because instanceof is false
        // for null, so the cast below cannot fail.
        if (decorator instanceof DecoratorHyperlinkModel == false) {
            throw new IllegalArgumentException();
        }

        this.decorator = (DecoratorHyperlinkModel) decorator;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onGoToWebView(decorator.getUrl());
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The pressed flag is toggled by the touch handler; when the span is not pressed, bgColor
        // is left as the paint already had it.
        if (isPressed()) {
            ds.bgColor = GlobalApplication.getGlobalApplicationContext().getResources().getColor(R.color.mention_input_background);
        }
        ds.setColor(GlobalApplication.getGlobalApplicationContext().getResources().getColor(R.color.french_blue));
        ds.setUnderlineText(false);
        ds.setFakeBoldText(false);
    }

    public interface LinkClickListener {
        void onGoToWebView(String url);
    }
}
