/*
 * Maps a RecyclerView view-type integer to a new ViewHolder for an article screen: the integer is
 * converted to a CommentRecyclerViewAdapter.Type, and each type inflates its own layout into the
 * given parent without attaching it. Only the scrap case reads the ActivityModel, to pick between
 * the small-image and regular scrap layouts. The video case inflates an empty container that its
 * holder fills with a player.
 */
package com.kakao.channel.article;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.channel.R;
import com.kakao.channel.article.comment.CommentViewHolder;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.ScrapModel;

public class ArticleContentViewHolderFactory {

    /**
     * Returns a RecyclerView.ViewHolder object that matches the given view type,
     * or null if the view type is not known.
     */
    public static RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType,
            ActivityModel item) {
        // Integers that do not match a known Type return null, so the caller must handle a missing
        // holder.
        CommentRecyclerViewAdapter.Type t = CommentRecyclerViewAdapter.Type.fromInteger(viewType);
        if (t == null) {
            return null;
        }

        LayoutInflater factory = LayoutInflater.from(context);

        switch (t) {
            case PROFILE:
                return new ArticleContentDefaultViewHolder(
                        factory.inflate(R.layout.article_default_content_layout, parent, false));

            case CONTENT_IMAGE:
                return new ArticleContentImageViewHolder(
                        factory.inflate(R.layout.article_content_image_layout, parent, false));

            case CONTENT_GIF:
                return new ArticleContentGifViewHolder(
                        factory.inflate(R.layout.article_content_gif_view, parent, false));

            case CONTENT_SCRAP:
                // This is the only case that reads item, so a non-null item is required when the
                // view type is CONTENT_SCRAP.
                ScrapModel scrap = item.getScrap();
                // Type Small selects the compact scrap layout; any other type, including None,
                // uses the regular one.
                int resId = ScrapModel.getImageType(scrap) == ScrapModel.Image.Type.Small ?
                            R.layout.article_content_small_image_scrap_view : R.layout.article_content_scrap_view;
                return new ArticleContentScrapViewHolder(
                        factory.inflate(resId, parent, false));

            case CONTENT_RICH_SCRAP:
                return new ArticleContentRichScrapViewHolder(
                        factory.inflate(R.layout.article_content_rich_scrap_view, parent, false));

            // The empty layout is only a container; ArticleContentVideoViewHolder adds the player
            // into it.
            case CONTENT_VIDEO:
                return new ArticleContentVideoViewHolder(
                        factory.inflate(R.layout.article_content_empty, parent, false));

            case CONTENT_UNKNOWN:
                return new CommentRecyclerViewAdapter.ArticleContentUnknownViewHolder(
                        factory.inflate(R.layout.article_content_unknown_object_layout, parent, false));

            case REACTION:
                return new ArticleContentReactionViewHolder(
                        factory.inflate(R.layout.article_content_reaction_layout, parent, false));

            case REPLY:
                return new CommentViewHolder(
                        factory.inflate(R.layout.comment_item, parent, false));

            // A known Type with no case of its own gets an unknown-content holder with the empty
            // layout, not the unknown-object layout used by CONTENT_UNKNOWN.
            default:
                return new CommentRecyclerViewAdapter.ArticleContentUnknownViewHolder(
                        factory.inflate(R.layout.article_content_empty, parent, false));
        }
    }
}
