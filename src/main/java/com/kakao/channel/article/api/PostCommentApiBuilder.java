/*
 * Posts a comment on an article from the text and sticker held by the layout. run hides the
 * keyboard, shows progress, builds the description and a decorator list from the input text,
 * clears the sticker dialog and media, then sends postComment with the decorators as JSON. On
 * success it asks the listener to refetch and posts a sticky comment event; afterApiResult has the
 * layout finish fetching.
 */
package com.kakao.channel.article.api;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.kakao.channel.article.event.CommentActionEvent;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.sticker.StickerModel;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

public class PostCommentApiBuilder extends AbstArticleApiStrategy {
    /**
     * Put in front of the trimmed text when a sticker is selected, so " hi " with a sticker
     * becomes "(Sticker) hi".
     */
    private static final String STICKER_TEXT = "(Sticker) ";

    /**
     * Keeps the sticker that was selected for the most recent post.
     */
    StickerModel lastSelectedSticker = null;

    InputMethodManager imm;
    Gson gson;

    @Inject
    public PostCommentApiBuilder(Api.ChannelService channelService, InputMethodManager imm, Gson gson) {
        super(channelService);
        this.imm = imm;
        this.gson = gson;
    }

    @Override
    public void run() {
        if (isInvalidParam()) {
            return;
        }
        imm.hideSoftInputFromWindow(layout.commentAutoCompleteTextView.getWindowToken(), 0);

        layout.progress();
        String text = layout.commentAutoCompleteTextView.getText()
                .toString();
        // With an empty field and no sticker, progress is cancelled and nothing is sent.
        if (TextUtils.isEmpty(text) && layout.selectedSticker == null) {
            layout.cancelProgress();
            return;
        }
        String trimmedText = text.trim();
        String description;
        if (layout.selectedSticker == null) {
            description = trimmedText;
        } else {
            description = STICKER_TEXT + trimmedText;
        }

        lastSelectedSticker = layout.selectedSticker;

        // Decorators come from the raw field text, not from the trimmed description.
        List<DecoratorModel> decoratorList = DecoratorModel.makeDecorators(layout.commentAutoCompleteTextView.getText());

        layout.addStickerOrImage(decoratorList);

        // An empty list becomes null, so Gson sends the string "null" rather than an empty array.
        DecoratorModel[] decoratorArray;
        if (decoratorList.size() > 0) {
            decoratorArray = decoratorList
                    .toArray(new DecoratorModel[decoratorList.size()]);
        } else {
            decoratorArray = null;
        }

        // Dialog and media are cleared after the request data is built and before it is sent.
        layout.showStickerDialog(false);
        layout.removeMedia();

        channelService.postComment(channelId, articleId, description,
                gson.toJson(decoratorArray)).enqueue(new ApiListener<ActivityModel>() {

            @Override
            public void afterApiResult() {
                super.afterApiResult();
                // Uses landing position -1 and no focus, the same values the success handler
                // passes to the refetch.
                layout.finishFetching(-1, false);
            }

            @Override
            public void onApiSuccess(ActivityModel comment) {
                listener.fetch(-1, false);
                EventBus.getDefault().postSticky(
                        new CommentActionEvent(CommentActionEvent.Action.ADD_OR_DELETE_COMMENT, comment));
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                layout.errorProcessOnApiNotSuccess(errorModel);
            }
        });
    }
}
