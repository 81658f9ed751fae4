/*
 * Clickable span for a profile mention decorator. It draws its text with fake bold, no underline,
 * and a highlight background while pressed, leaving the text color as the paint has it. On click
 * it reports the decorator's id to an optional ProfileLinkListener.
 */
package com.kakao.channel.common.widget;

import android.text.TextPaint;
import android.view.View;

import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.DecoratorProfileModel;

public class MentionSpan extends ClickableSelectedSpan {
    private DecoratorProfileModel decorator;

    private ProfileLinkListener listener;

    public MentionSpan(DecoratorModel decorator, ProfileLinkListener listener) {
        super();

        // Null and any other decorator type throw here, so the cast below cannot fail.
        if (decorator instanceof DecoratorProfileModel == false) {
            throw new IllegalArgumentException();
        }

        this.decorator = (DecoratorProfileModel) decorator;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onGoToCommentMentionProfile(decorator.getId());
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (isPressed()) {
            ds.bgColor = GlobalApplication.getGlobalApplicationContext().getResources().getColor(R.color.mention_input_background);
        }
        ds.setUnderlineText(false);
        ds.setFakeBoldText(true);
    }

    public interface ProfileLinkListener {
        void onGoToCommentMentionProfile(long profileId);
    }
}
