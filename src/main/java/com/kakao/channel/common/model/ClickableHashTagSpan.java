package com.kakao.channel.common.model;

import android.text.TextPaint;
import android.view.View;

import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.widget.ClickableSelectedSpan;
import com.kakao.channel.common.widget.HashTagSpan;
import com.kakao.channel.common.widget.HashTagSpanSelectable;

/**
 * Clickable wrapper around a HashTagSpan. Drawing and the selected-tag state are delegated to the
 * wrapped span, and clicks go to the listener. It reports type HASHTAG. It is no Decorator: only
 * display text carries it (editors use HashTagSpan), and ClickableSpan's own int getId(), which the
 * platform jar the build compiles against holds, leaves no room for a Decorator's getId().
 */
public class ClickableHashTagSpan extends ClickableSelectedSpan implements HashTagSpanSelectable {
    private final HashTagSpan hashTagSpan;
    private HashTagLinkListener hashTagLinkListener;

    public interface HashTagLinkListener {
        void onGoToHashTagCollection(View v, String hashTag);
    }

    public ClickableHashTagSpan(String text, boolean isInEditor, HashTagLinkListener hashTagLinkListener) {
        super();
        hashTagSpan = new HashTagSpan(text, isInEditor);
        this.hashTagLinkListener = hashTagLinkListener;
    }

    public String getHashTag() {
        return hashTagSpan.getHashTag();
    }

    public DecoratorModel.Type getType() {
        return DecoratorModel.Type.HASHTAG;
    }

    @Override
    public void onClick(View widget) {
        // The listener may be null; the span then still draws as a hashtag, but a click does
        // nothing.
        if (hashTagLinkListener != null) {
            hashTagLinkListener.onGoToHashTagCollection(widget, hashTagSpan.getHashTag());
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The wrapped span's styling is applied first, so the pressed state only overrides bgColor
        // on top of it.
        hashTagSpan.updateDrawState(ds);
        if (isPressed()) {
            ds.bgColor = GlobalApplication.getGlobalApplicationContext().getResources().getColor(R.color.mention_input_background);
        }
    }

    @Override
    public void setSelectedHashTag(String hashTag, DecoratorModel.ViewTypeForDeco viewype) {
        hashTagSpan.setSelectedHashTag(hashTag, viewype);
    }
}
