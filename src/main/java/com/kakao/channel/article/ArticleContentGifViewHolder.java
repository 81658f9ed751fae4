/*
 * Shows the first media item of an article as an animated GIF with an optional caption, and
 * reports taps on it. With media present, bind casts that item to ImageMedia, passes its width and
 * height to the GifImageView as a size hint, and then displays its full URL with the thumbnail
 * URL. A tap logs A_392 and posts ArticleImageClickedEvent with the model, the tapped view and the
 * adapter position.
 */
package com.kakao.channel.article;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.kakao.base.annotation.ActionCode;
import com.kakao.channel.R;
import com.kakao.channel.article.event.ArticleImageClickedEvent;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.widget.GifImageView;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.ImageMedia;
import com.kakao.channel.home.Media;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ArticleContentGifViewHolder extends ArticleContentViewHolder {

    @BindView(R.id.iv_gif)
    @ActionCode(IulogConsts.Action.A_392)
    GifImageView ivGif;
    @BindView(R.id.tv_caption)
    TextView caption;

    public ArticleContentGifViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final ActivityModel model, final int adapterPosition) {
        final List<Media> media = model.getMedia();

        // With no media both the image and the caption are hidden.
        if (media.isEmpty()) {
            ivGif.setVisibility(View.GONE);
            caption.setVisibility(View.GONE);
        } else {
            // Only index 0 is read; any further media items are ignored, and an item that is not
            // an ImageMedia fails the cast.
            ImageMedia imageMedia = (ImageMedia) media.get(0);
            ivGif.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(imageMedia.getCaptionText())) {
                caption.setVisibility(View.GONE);
            } else {
                caption.setVisibility(View.VISIBLE);
                caption.setText(imageMedia.getCaptionText());
            }
            // The size hint is set before display is called.
            ivGif.setSizeHint(imageMedia.getWidth(), imageMedia.getHeight());
            ivGif.display(imageMedia.getUrl(), imageMedia.getThumbnailUrl());
            ivGif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_392);
                    EventBus.getDefault().post(new ArticleImageClickedEvent(model, v, adapterPosition));
                }
            });
        }
    }
}
