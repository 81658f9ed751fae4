/*
 * Shows three choices, photo, video and link, for attaching media to a post. setType highlights
 * the choice that matches the current attachment type by setting each row's selected state.
 */
package com.kakao.channel.posting;

import android.app.Activity;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;
import com.kakao.channel.posting.model.Type;

@LayoutId(R.layout.write_media_dialog)
public class MediaDialogLayout extends BaseLayout {
    @BindView(R.id.ll_addphoto) LinearLayout llAddPhoto;
    @BindView(R.id.ll_addvideo) LinearLayout llAddVideo;
    @BindView(R.id.ll_addlink) LinearLayout llAddLink;

    public MediaDialogLayout(Activity act) {
        super(act);
    }

    /**
     * Null deselects every row. Gif and Image both select the photo row, Video the video row and
     * Scrap the link row; any other Type value leaves the rows as they were.
     */
    public void setType(Type type) {
        if (type == null) {
            llAddPhoto.setSelected(false);
            llAddVideo.setSelected(false);
            llAddLink.setSelected(false);
            return;
        }

        switch (type) {
            case Video:
                llAddPhoto.setSelected(false);
                llAddVideo.setSelected(true);
                llAddLink.setSelected(false);
                break;
            case Gif:
            case Image:
                llAddPhoto.setSelected(true);
                llAddVideo.setSelected(false);
                llAddLink.setSelected(false);
                break;
            case Scrap:
                llAddPhoto.setSelected(false);
                llAddVideo.setSelected(false);
                llAddLink.setSelected(true);
                break;
        }
    }
}
