package com.kakao.channel.posting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.common.ChannelHelper;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.SettingsActivityModel;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.media.picker.MediaPickerActivity;
import com.kakao.channel.posting.model.ScrapComponent;
import com.kakao.channel.posting.model.Type;
import com.kakao.channel.posting.model.WriteArticleModel;

import java.util.List;

/**
 * Writes a new article in a channel, from its saved draft when there is one. Posting hands the
 * article to ActivityPostingService and closes the screen; leaving can keep the text as the draft.
 */
@Layout(WriteArticleLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.WR, isRoot = true))
public class WriteArticleActivity extends BaseWriteArticleActivity<WriteArticleLayout, WriteArticleModel>
        implements WriteArticleLayout.LayoutListener {

    public static final String EXTRA_CHANNEL_ID = "extra.channel_id";

    public static Intent getIntent(Context context, long channelId) {
        return new Intent(context, WriteArticleActivity.class).putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    /**
     * A model kept across recreation stays; otherwise the channel's draft, or a new article.
     */
    @Override
    protected void parseIntent() {
        final long channelId = getIntent().getLongExtra(EXTRA_CHANNEL_ID, 0);
        if (model == null) {
            model = temporaryRepository.loadTemporary(channelId);
        }
        if (model == null) {
            model = new WriteArticleModel(channelId);
        }
        layout.setListener(this);
        layout.etContent.setListener(layout);
        layout.btnAddMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAddMovie();
            }
        });
        layout.btnAddLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(ScrapActivity.getIntent(self), REQUEST_ADD_LINK);
            }
        });

        Api.CHANNEL_SERVICE.getSettingsActivity(channelId).enqueue(new ApiListener<SettingsActivityModel>() {
            @Override
            public void onApiSuccess(SettingsActivityModel data) {
                if (data != null) {
                    layout.setLatestUsedHashTags(channelId, data.getHashtags());
                }
            }
        });

        model.addListener(this);
        model.update();
        updateAddMediaButton();

        final String channelName = ChannelHelper.getInstance().getChannelName(channelId);
        layout.etContent.setHint((TextUtils.isEmpty(channelName) ? "" : (channelName + "의 ")) + getString(R.string.select_note_hint));
        layout.showEventArticleTooltip();
    }

    /**
     * One video replaces whatever else is attached, after the user agrees to drop it.
     */
    private void onClickAddMovie() {
        layout.showStickerDialog(false);
        final Type componentType = model.getComponentType();
        final Runnable pick = new Runnable() {
            @Override
            public void run() {
                if (componentType != null && componentType != Type.Video) {
                    model.removeAllComponents();
                }
                startActivityForResult(MediaPickerActivity.getIntent(self, 1, true, MediaPickerActivity.MIME_TYPE_VIDEO),
                        REQUEST_ADD_MEDIA_FROM_WRITE_ARTICLE);
            }
        };
        if (componentType == null || componentType == Type.Video) {
            pick.run();
        } else {
            layout.showDialog(getChangeMediaAlertMessage(Type.Video), pick, null, true);
        }
    }

    /**
     * Waits for the title check; then the post time is set, the posting service starts and the
     * screen closes.
     */
    @Override
    protected void post() {
        if (!titleValidation) {
            checkTitleValidation();
        } else {
            model.setPostAt(bookPostingTime);
            ActivityPostingService.start(model.getPostingModel());
            finish();
        }
    }

    @Override
    protected void previewImage(MediaItem item) {
        editImage(item, REQUEST_EDIT_MEDIA_FROM_WRITE_ARTICLE);
    }

    /**
     * Plays the attached video in a player app, if there is one.
     */
    @Override
    protected void previewVideo(MediaItem item) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(item.getUri(), item.mimeType)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (ActivityNotFoundException e) {
            Logger.w(e);
        }
    }

    /**
     * Only an image set takes more media.
     */
    @Override
    protected void updateAddMediaButton() {
        layout.updateMediaAddButton(model.getComponentType() == Type.Image);
    }

    @Override
    public void onBackPressed() {
        if (layout.isShownSuggestionView()) {
            layout.dismissSuggestionView();
        } else if (model.isEmpty() && !layout.hasMessage()) {
            super.onBackPressed();
        } else {
            layout.showWarningDialog(false);
        }
    }

    public void onEventMainThread(BaseWriteArticleLayout.HomeUpEvent event) {
        if (layout.isShownSuggestionView()) {
            layout.dismissSuggestionView();
        } else if (model.isEmpty() && !layout.hasMessage()) {
            finish();
        } else {
            layout.showWarningDialog(true);
        }
    }

    /**
     * Opens the post-time picker at the time already booked, or at its default.
     */
    public void onEventMainThread(ShowPostDateTimeSetDialogEvent event) {
        Intent intent = isReservedPosting() ? PostTimeSettingActivity.getIntent(self, bookPostingTime)
                : PostTimeSettingActivity.getIntent(self);
        startActivityForResult(intent, REQUEST_POST_TIME_SETTING);
    }

    public void onEventMainThread(BaseWriteArticleLayout.RemoveScrapObjectEvent event) {
        model.removeAllComponents();
    }

    /**
     * A link typed into the text becomes the attachment when nothing is attached yet.
     */
    public void onEventMainThread(BaseWriteArticleLayout.ScrapRequestedEvent event) {
        if (model.getComponentType() == null) {
            model.addComponent(new ScrapComponent(event.url));
        }
    }

    @Override
    public void onExitWarningDialog(boolean home) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Keeps the text, its stickers and mentions, and the attachments as the channel's draft.
     */
    @Override
    public void onSaveTemporaryWarningDialog(boolean home, List<DecoratorModel> arr) {
        model.setMessage(arr);
        temporaryRepository.saveTemporary(model.getProfileId(), model);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCancelWarningDialog(boolean home) {
    }
}
