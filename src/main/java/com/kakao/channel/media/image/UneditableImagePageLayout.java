/*
 * Shows an image that cannot be edited as a pager page, loading its URI into a single bound
 * ImageView through Glide with the shared article image options; bind only keeps the EditInfo and
 * starts the load.
 */
package com.kakao.channel.media.image;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.glide.GlideApp;

@LayoutId(R.layout.image_editor_uneditable_page)
public class UneditableImagePageLayout extends ImageEditorPage {
    private EditInfo editInfo;

    @BindView(R.id.iv_preview)
    ImageView imageView;

    public UneditableImagePageLayout(Activity activity) {
        super(activity);
    }

    /**
     * The load is tied to the hosting activity, so Glide manages the request along with that
     * activity.
     */
    private void loadUneditableImage(String filePath) {
        GlideApp.with(getActivity())
            .load(filePath)
            .apply(Consts.ARTICLE_IMAGE_OPTIONS)
            .into(imageView);
    }

    @Override
    public void bind(int position, EditInfo editInfo, ImageEditorPagerAdapter.LayoutListener layoutListener) {
        this.editInfo = editInfo;
        // The URI string, with its percent-escapes kept, is passed to Glide as the load
        // path.
        loadUneditableImage(editInfo.getUri().toString());
    }

    @Override
    void unbind() {
        // do nothing
    }
}
