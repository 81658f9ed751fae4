/*
 * Grid cell for text posts. update hides the thumbnail and selection views, draws decorated text
 * and tints the background by index. drawText puts a post whose decorated text is exactly
 * "(Sticker) " into the separate sticker view with no date; all other text gets the normal view
 * plus the creation date. This object is passed to the decorator as OnEmoticonImageUpdateListener,
 * and both callbacks redraw whichever text view is visible, so emoticon images that arrive later
 * are shown.
 */
package com.kakao.channel.home.feed;

import android.app.Activity;
import android.view.View;

import com.kakao.base.util.DateUtil;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.ui.widget.OnEmoticonImageUpdateListener;

public class FeedTextActivityGridItemLayout extends FeedActivityGridItemLayout implements OnEmoticonImageUpdateListener {
    public FeedTextActivityGridItemLayout(Activity activity) {
        super(activity);
    }

    private void drawText(ActivityModel model) {
        thumbnail.setVisibility(View.GONE);
        // This object is passed as the emoticon listener along with the text view the decoration
        // targets; both trailing arguments are null.
        CharSequence decoText = DecoratorModel.getDecoratedTextForTextView(model, this, DecoratorModel.ViewTypeForDeco.GRID_VIEW, text, null, null);
        // The match is exact, so a sticker followed by any other text goes to the normal branch.
        if (decoText != null && decoText.toString().equals("(Sticker) ")) {
            stickerText.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
            stickerText.setText(decoText);
            date.setVisibility(View.GONE);
        } else {
            stickerText.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            text.setText(decoText);
            date.setVisibility(View.VISIBLE);
            date.setText(DateUtil.getPrintableDateForFeedGridItem(model.getCreatedAt()));
        }
    }

    @Override
    public void onPrepared() {
        if (stickerText.getVisibility() == View.VISIBLE)
            stickerText.invalidate();
        if (text.getVisibility() == View.VISIBLE)
            text.invalidate();
    }

    @Override
    public void onUpdate() {
        if (stickerText.getVisibility() == View.VISIBLE)
            stickerText.invalidate();
        if (text.getVisibility() == View.VISIBLE)
            text.invalidate();
    }

    @Override
    protected void update() {
        metaIcon.setVisibility(View.GONE);

        thumbnail.setVisibility(View.GONE);
        multiDeleteSelect.setVisibility(View.GONE);
        text.setVisibility(View.VISIBLE);
        drawText(model);

        // Like the scrap cell, the color index wraps with modulo over colorID.length.
        lActivityContent.setBackgroundColor(getActivity().getResources().getColor(colorID[model.getBackgroundIndex() % colorID.length]));
    }

    @Override
    protected String getMeta() {
        return "image";
    }
}
