/*
 * Renders a shared-link preview inside an article: bind() takes the ScrapModel from the activity,
 * shows or hides the preview image, title, host and description according to which values are
 * present, and loads the image through Glide. Taps on the card or on its image log an action and
 * post an OpenScrapImageEvent on the default EventBus, and a long press opens a context menu whose
 * URL-copy item posts a ClipboardEvent. The constructor must run first because it captures the
 * context that both Glide and the context menu use.
 */
package com.kakao.channel.article;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.request.RequestOptions;
import com.kakao.channel.R;
import com.kakao.channel.article.event.ClipboardEvent;
import com.kakao.channel.article.event.OpenScrapImageEvent;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.ScrapModel;

import de.greenrobot.event.EventBus;

public class ArticleContentScrapViewHolder extends ArticleContentViewHolder {

    @BindView(R.id.rl_scrap_image)
    RelativeLayout rlScrapImage;
    @BindView(R.id.iv_scrap_image)
    ImageView ivScrapImage;
    @BindView(R.id.tv_scrap_title)
    TextView tvScrapTitle;
    @BindView(R.id.tv_scrap_host)
    TextView tvScrapHost;
    @BindView(R.id.tv_scrap_content)
    TextView tvScrapDescription;
    @BindView(R.id.rl_scrap)
    View rlScrap;
    /**
     * Captured from the item view in the constructor; Glide requests and the context menu builder
     * both use it.
     */
    Context context;

    public ArticleContentScrapViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
    }

    /**
     * Every listener is reassigned on each call, so a recycled holder always acts on the scrap
     * bound most recently.
     */
    @Override
    void bind(ActivityModel data, final int positionInSequence) {
        final ScrapModel scrap = data.getScrap();
        ScrapModel.Image.Type imageType = ScrapModel.getImageType(scrap);
        // Only the first image's URL is checked here; it is null when the image list is null or
        // empty.
        String imageUrl = scrap.getImage() != null && scrap.getImage().size() > 0
                          ? scrap.getImage().get(0).getUrl() : null;
        String title = scrap.getTitle();
        String host = scrap.getHost();
        String desc = scrap.getDescription();

        // The image block is hidden when there is no URL, when the URL ends in ".gif", or when the
        // type is None; for example "a.gif" hides it even if the type is Large.
        if (TextUtils.isEmpty(imageUrl) || imageUrl.endsWith(".gif") || imageType == ScrapModel.Image.Type.None) {
            tvScrapDescription.setVisibility(View.VISIBLE);
            rlScrapImage.setVisibility(View.GONE);
        } else {
            rlScrapImage.setVisibility(View.VISIBLE);

            // The default image resource serves as placeholder, as fallback when the model is
            // null, and as the error image.
            int placeHolder = scrap.getDefaultImageResource();
            // The visibility check above uses the first image, but the URL loaded here comes from
            // getSelectedImage().
            String selectedImage = scrap.getSelectedImage().getUrl();
            RequestOptions options =
                    new RequestOptions().placeholder(placeHolder).fallback(placeHolder).error(placeHolder);
            GlideApp.with(context).load(selectedImage).apply(options).into(ivScrapImage);
        }

        // This decides the description's final visibility and overrides what the image branch set;
        // a present description limits the title to one line, and without one the title gets two.
        if (!TextUtils.isEmpty(desc)) {
            tvScrapDescription.setVisibility(View.VISIBLE);
            tvScrapDescription.setText(desc);
            tvScrapTitle.setMaxLines(1);
        } else {
            tvScrapTitle.setMaxLines(2);
            tvScrapDescription.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            tvScrapTitle.setVisibility(View.VISIBLE);
            tvScrapTitle.setText(title);
        } else {
            tvScrapTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(host)) {
            tvScrapHost.setVisibility(View.VISIBLE);
            tvScrapHost.setText(host);
        } else {
            tvScrapHost.setVisibility(View.GONE);
        }

        // The card and its image respond the same way: both log action A_128 and post the same
        // open event.
        rlScrap.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_128);
                EventBus.getDefault().post(new OpenScrapImageEvent(scrap));
            }
        });

        rlScrapImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_128);
                EventBus.getDefault().post(new OpenScrapImageEvent(scrap));
            }
        });

        // The long-press menu is built from the shared article_detail_content menu resource each
        // time it opens.
        rlScrap.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                new ContextMenuBuilder(context, menu, R.menu.article_detail_content)
                        .setHeaderTitle(R.string.edit_comment)
                        .setContextMenuListener(new ContextMenuBuilder.ContextMenuListener() {
                            @Override public boolean onContextItemSelected(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {
                                    // Only URL copy is handled: it posts the scrap's URL and
                                    // returns true to consume the selection; any other item
                                    // returns false.
                                    case R.id.url_copy:
                                        EventBus.getDefault().post(new ClipboardEvent(scrap.getUrl()));
                                        return true;
                                }
                                return false;
                            }

                            // The plain copy entry is removed before the menu is shown, so users
                            // see URL copy rather than a text copy.
                            @Override public void onPrepareContextMenu(Menu menu) {
                                menu.removeItem(R.id.copy);
                            }
                        })
                        .create();
            }
        });
    }

    @Override
    public void unbind() {

    }
}
