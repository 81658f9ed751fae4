package com.kakao.channel.posting;

import android.app.Activity;

import com.bumptech.glide.RequestManager;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.posting.model.Type;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The layout of the screen that edits a posted or scheduled article. Attachments can be changed
 * only where the screen allows editing media.
 */
public class UpdateArticleLayout extends BaseWriteArticleLayout {
    private boolean editMedia;

    public UpdateArticleLayout(Activity activity) {
        super(activity);
    }

    /**
     * Asks before leaving; confirming posts FinishActionEvent and the edit is dropped.
     */
    @Override
    public void showWarningDialog() {
        showDialog(cancelWarningMessegeRes, new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new FinishActionEvent());
            }
        }, null, true);
    }

    /**
     * Thumbnails can be deleted only while media is editable.
     */
    @Override
    protected WriteArticleThumbnailAdapter createAdapter(List<MediaItem> items, RequestManager requestManager) {
        return new WriteArticleThumbnailAdapter(getActivity(), items, editMedia, requestManager);
    }

    /**
     * Without media editing, the attach buttons are off.
     */
    public void setEditMedia(boolean editMedia) {
        this.editMedia = editMedia;
        btnAddPhoto.setEnabled(editMedia);
        btnAddMovie.setEnabled(editMedia);
        btnAddLink.setEnabled(editMedia);
    }

    /**
     * Marks the attach button of the post's media type.
     */
    public void setType(Type type) {
        updateMediaButtonStatus(type);
    }
}
