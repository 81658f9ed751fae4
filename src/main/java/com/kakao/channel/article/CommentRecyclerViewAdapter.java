/*
 * Feeds a RecyclerView for an article detail screen: one profile row, a run of content rows whose
 * count and view type depend on the article's feed type, one reaction row, and then one row per
 * loaded comment. Row positions are derived from the article, so getTypeNormal, getPositionByType,
 * getArticleContentSize and bindReply must all agree on the same offsets. Comment rows are rebuilt
 * in full on every bind from a CommentModel: overlay, menu, profile, sticker/emoticon, text, likes
 * and separators. The mutators addComments, removeComment, hideComment and showComment change the
 * shared items list and then notify the matching adapter positions. setArticle,
 * setFetchMoreListener and onStart must supply their values before binding, because position math,
 * footer checks and owner checks read them.
 */
package com.kakao.channel.article;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.channel.R;
import com.kakao.channel.article.comment.CommentViewHolder;
import com.kakao.channel.article.event.GoProfileHomeEvent;
import com.kakao.channel.article.event.MentionedCommentEvent;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.list.MoreableRecyclerAdapter;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.model.DecoratorEmoticonModel;
import com.kakao.channel.common.model.DecoratorImageModel;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.DecoratorStickerModel;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.common.ui.BaseMenuAdapter;
import com.kakao.channel.common.util.BuiltinStickerFetcher;
import com.kakao.channel.common.util.IntentUtils;
import com.kakao.channel.common.util.ProfileNameBinder;
import com.kakao.channel.common.util.StoryTextBinder;
import com.kakao.channel.common.widget.MentionSpan;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.CommentModel;
import com.kakao.channel.home.feed.FeedItemType;
import com.kakao.channel.home.feed.FeedTypeResolver;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Positions are laid out as 0 = profile, 1..n = content, n+1 = reaction, n+2 onward = comments,
 * where n is getContentItemCount(); for an image article with 3 media that is 0, 1-3, 4, and
 * comments from 5.
 */
public class CommentRecyclerViewAdapter extends MoreableRecyclerAdapter<CommentModel> {

    ArticleDetailActivity activity;
    /**
     * Taken from the activity once at construction; it supplies the contexts, the activity for the
     * menu dialog, and the like/unlike API calls.
     */
    ArticleDetailLayout layout;
    /**
     * While null the adapter reports zero rows, and getCommentSize also reports zero.
     */
    ActivityModel article;
    CommentFetchMoreListener fetchMoreListener;
    /**
     * Compared with each comment writer's id to decide the owner styling and menu; stays -1 until
     * onStart is called.
     */
    long channelId = -1;

    @Inject
    public CommentRecyclerViewAdapter(ArticleDetailActivity activity) {
        this.activity = activity;
        this.layout = activity.getLayout();
    }

    @Override
    protected int getTypeNormal(int realPosition) {
        int contentSize = getContentItemCount();
        if (realPosition == 0) {
            return Type.PROFILE.ordinal();
        } else if (realPosition > 0 && realPosition <= contentSize) {
            return getContentItemType().ordinal();
        } else if (realPosition - contentSize == 1) {
            return Type.REACTION.ordinal();
        } else {
            return Type.REPLY.ordinal();
        }
    }

    public int getArticleContentSize() {
        // Example: a scrap article has 1 content row, so comments start at adapter position 1 + 2
        // = 3.
        return getContentItemCount() + 2; // profile row + reaction row
    }

    public int getCommentSize() {
        return article == null ? 0 : items.size();
    }

    // 게시물 컨텐츠 생성 개수
    public int getContentItemCount() {
        if (article == null) {
            return 0;
        }
        // Media-based types produce one row per media entry, scrap and unknown types produce a
        // single row, and any other type produces no content rows, leaving only the profile and
        // reaction rows.
        FeedItemType feedItemType = FeedTypeResolver.getFeedItemType(article);
        switch (feedItemType) {
            case IMAGE:
            case VIDEO:
            case GIF:
                return article.getMedia().size();
            case SCRAP:
            case RICH_SCRAP:
            case UNKNOWN:
                return 1;
            default:
                return 0;
        }
    }

    public int getImageContentPosition(Type type, int position) {
        // Every content type begins at row 1, so the result is 1 + position.
        return getPositionByType(Type.CONTENT_IMAGE) + position;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Profile, content and reaction holders are all ArticleContentViewHolder and bind from the
        // whole article; anything else is treated as a comment row.
        if (holder instanceof ArticleContentViewHolder) {
            ((ArticleContentViewHolder) holder).bind(article, position);
            if (holder instanceof ArticleContentReactionViewHolder) {
                ((ArticleContentReactionViewHolder) holder).setFetchMoreListener(fetchMoreListener);
                ((ArticleContentReactionViewHolder) holder).updateFetchMoreCommentHeader(isMoreComments());
            }
        } else {
            bindReply(holder, position);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        // The view type passed in is a Type ordinal produced by getTypeNormal.
        return ArticleContentViewHolderFactory.createViewHolder(parent.getContext(), parent, viewType, article);
    }

    /**
     * 프로필 + 게시물 콘텐츠 개수 + 반응 카드뷰, 헤더 뷰, 푸터 뷰, 로딩뷰를 제외한 댓글 개수
     */
    @Override
    public int getItemCount() {
        // Adds the profile, content and reaction rows to whatever the base adapter counts for the
        // comment list.
        return article == null ? 0 : super.getItemCount() + getArticleContentSize();
    }

    public void setArticle(ActivityModel article) {
        this.article = article;
    }

    public void setFetchMoreListener(CommentFetchMoreListener fetchMoreListener) {
        this.fetchMoreListener = fetchMoreListener;
    }

    /**
     * Ordinals double as RecyclerView view-type ints, so reordering constants changes the ints
     * handed to the view holder factory.
     */
    enum Type {
        PROFILE,
        CONTENT_IMAGE,
        CONTENT_VIDEO,
        CONTENT_GIF,
        CONTENT_SCRAP,
        CONTENT_RICH_SCRAP,
        CONTENT_UNKNOWN,
        REACTION,
        REPLY,
        UNKNOWN;

        /**
         * Built once in the static block; fromInteger returns null for an int that is not an
         * ordinal, because HashMap.get finds no entry.
         */
        private static final Map<Integer, Type> intToTypeMap = new HashMap<Integer, Type>();

        static {
            for (Type type : Type.values()) {
                intToTypeMap.put(type.ordinal(), type);
            }
        }

        public static Type fromInteger(int i) {
            return intToTypeMap.get(i);
        }
    }

    /**
     * Returns the first adapter position of a row kind; UNKNOWN and any unmatched type fall back
     * to 0.
     */
    public int getPositionByType(Type type) {
        switch (type) {
            case PROFILE:
                return 0;
            case CONTENT_IMAGE:
            case CONTENT_VIDEO:
            case CONTENT_GIF:
            case CONTENT_SCRAP:
            case CONTENT_RICH_SCRAP:
            case CONTENT_UNKNOWN:
                return 1;
            case REACTION:
                // Example: with 3 media rows the reaction row sits at 1 + 3 = 4.
                return 1 + getContentItemCount();
            case REPLY:
                return getArticleContentSize(); // 게시물 콘텐츠 개수 + 반응 카드뷰, 헤더 뷰
            default:
                return 0;
        }
    }

    private Type getContentItemType() {
        if (article == null) {
            return Type.UNKNOWN;
        }
        // Mirrors getContentItemCount's switch, so a feed type that yields content rows also
        // yields a matching content view type.
        FeedItemType feedItemType = FeedTypeResolver.getFeedItemType(article);
        switch (feedItemType) {
            case IMAGE:
                return Type.CONTENT_IMAGE;
            case VIDEO:
                return Type.CONTENT_VIDEO;
            case GIF:
                return Type.CONTENT_GIF;
            case SCRAP:
                return Type.CONTENT_SCRAP;
            case RICH_SCRAP:
                return Type.CONTENT_RICH_SCRAP;
            case UNKNOWN:
                return Type.CONTENT_UNKNOWN;
            default:
                return Type.UNKNOWN;
        }
    }

    /**
     * Holder for content the app cannot render; tapping the placeholder starts the activity from
     * IntentUtils.getPackageMarketDetailIntent().
     */
    static class ArticleContentUnknownViewHolder extends ArticleContentViewHolder {
        public ArticleContentUnknownViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.unknow_object).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.getContext().startActivity(IntentUtils.getPackageMarketDetailIntent());
                }
            });
        }

        @Override
        void bind(ActivityModel article, int position) {
            // Don't need to do anything
        }
    }

    /**
     * Turns an adapter position into a comment index and rebinds every part of the comment row,
     * because recycled holders keep the state of whatever comment they showed last.
     */
    private void bindReply(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof CommentViewHolder)) {
            return;
        }

        final CommentViewHolder viewHolder = (CommentViewHolder) holder;
        // Example: with articleContentSize 5, adapter position 7 maps to items[2].
        final int replyPosition = position - getArticleContentSize(); // 실제 position - 게시물 개수 + 2 (헤더뷰 하나, 카드뷰 하나)

        final CommentModel model = items.get(replyPosition);
        if (model == null) {
            return;
        }

        final Profile commentWriter = model.getWriter();
        if (commentWriter == null) {
            return;
        }

        // True when the comment writer's id equals the channelId set by onStart; it drives the
        // gray name background and the menu options.
        final boolean isArticleOwner = commentWriter.getId() == channelId;
        boolean isModelHidden = model.isHidden();

        hideCommentLayoutIfCommentModelHidden(viewHolder, isModelHidden);
        setupCommentItemView(viewHolder, model, isArticleOwner, isModelHidden);
        updateProfile(viewHolder, commentWriter, isArticleOwner, model);
        boolean isDecoratorRendered = false;
        // Uses |= instead of || so updateEmoticion always runs; each update method also hides its
        // view when unused, and short-circuiting would leave a recycled emoticon view visible.
        isDecoratorRendered |= updateSticker(viewHolder, model);
        isDecoratorRendered |= updateEmoticion(viewHolder, model);
        updateReplyText(viewHolder, model, isDecoratorRendered);
        updateReplyContext(viewHolder, position, model);
        // Only the last loaded comment gets the closing separator; for 4 comments that is
        // replyPosition 3.
        hideSeparatorIfLastElement(viewHolder, replyPosition == getCommentSize() - 1);

        // Runs after the text binder so it can remove link spans that ended up on top of mention
        // spans.
        sanitize(viewHolder); // post-sanitize
    }

    /**
     * Builds the comment text from its decorators in order: PROFILE decorators become black
     * MentionSpan text, image/sticon/emoticon decorators add nothing because they are shown by
     * their own views, and other types add their raw text; a plain decorator "hi " followed by a
     * PROFILE decorator "x" yields "hi x" with only "x" spanned.
     */
    private CharSequence getDecoratedText(CommentModel model, boolean isStickerRendered) {
        if (model.getDecorators() == null || model.getDecorators().length == 0) {
            // With no decorators the raw comment text is shown unchanged.
            return model.getText();
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (DecoratorModel d : model.getDecorators()) {
            if (d == null) {
                continue;
            }

            String text = d.getText();
            if (text == null) {
                continue;
            }


            // A decorator with no type ends the loop early and returns only that decorator's text,
            // discarding whatever was already appended.
            if (d.getType() == null) {
                // Decorator 파임 인식 못하면 본문 그대로 출력
                return text;
            }

            switch (d.getType()) {
                case PROFILE:
                    MentionSpan span = new MentionSpan(d, null);
                    SpannableString spannableString = new SpannableString(text);
                    spannableString.setSpan(span, 0, text.length(), 0);
                    // Pins the mention color to opaque black over the whole mention range.
                    spannableString.setSpan(new ForegroundColorSpan(0xFF000000), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(spannableString);
                    break;
                case IMAGE:
                case STICON:
                case EMOTICON:
                    break;
                default:
                    builder.append(text);
                    break;
            }
        }

        // Wraps the result in an immutable copy of the builder.
        return new SpannedString(builder);
    }

    /**
     * Only the first decorator is checked; the result is non-null just when it has EMOTICON type
     * and a non-null emoticon payload, and the cast relies on that type matching the subclass.
     */
    private DecoratorEmoticonModel getEmoticonDecorator(CommentModel model) {
        if (model.getDecorators() == null || model.getDecorators().length == 0) {
            return null;
        }

        DecoratorModel decorator = model.getDecorators()[0];
        if (decorator.getType() != DecoratorModel.Type.EMOTICON) {
            return null;
        }

        DecoratorEmoticonModel emoticonModel = (DecoratorEmoticonModel) decorator;

        if (emoticonModel.getEmoticon() == null) {
            return null;
        }

        return emoticonModel;
    }

    /**
     * Same first-decorator rule as the emoticon lookup, for IMAGE decorators with a non-null
     * image.
     */
    private DecoratorImageModel getImageDecorator(CommentModel model) {
        if (model.getDecorators() == null || model.getDecorators().length == 0) {
            return null;
        }

        DecoratorModel decorator = model.getDecorators()[0];
        if (decorator.getType() != DecoratorModel.Type.IMAGE) {
            return null;
        }

        DecoratorImageModel imageModel = (DecoratorImageModel) decorator;

        if (imageModel.getImage() == null) {
            return null;
        }

        return imageModel;
    }

    /**
     * Same first-decorator rule, for STICON decorators with a non-null sticker.
     */
    private DecoratorStickerModel getStickerDecorator(CommentModel model) {
        if (model.getDecorators() == null || model.getDecorators().length == 0) {
            return null;
        }

        DecoratorModel decorator = model.getDecorators()[0];
        if (decorator.getType() != DecoratorModel.Type.STICON) {
            return null;
        }

        DecoratorStickerModel stickerModel = (DecoratorStickerModel) decorator;

        if (stickerModel.getSticker() == null) {
            return null;
        }

        return stickerModel;
    }

    private void hideCommentLayoutIfCommentModelHidden(CommentViewHolder viewHolder, boolean isModelHidden) {
            // Both branches set the label and overlay, so a recycled holder that last showed a
            // hidden comment is reset.
            if (isModelHidden) {
            viewHolder.tvExtraInfo.setText("숨김");
            viewHolder.overlay.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvExtraInfo.setText("");
            viewHolder.overlay.setVisibility(View.GONE);
        }
    }

    private void hideSeparatorIfLastElement(CommentViewHolder viewHolder, boolean isLastElement) {
            // Swaps between the regular and closing separators; both views are set in each branch
            // so recycling cannot leave both visible.
            if (isLastElement) {
                viewHolder.itemSeparator.setVisibility(View.GONE);
                viewHolder.itemLastSeparator.setVisibility(View.VISIBLE);
        } else {
                viewHolder.itemSeparator.setVisibility(View.VISIBLE);
                viewHolder.itemLastSeparator.setVisibility(View.GONE);
            }
        }

    private boolean isStickerRendered(CommentModel model) {
        DecoratorStickerModel stickerDecorator = getStickerDecorator(model);
        DecoratorEmoticonModel emoticonDecorator = getEmoticonDecorator(model);
        // True when the first decorator is a sticker or an emoticon carrying its payload.
        return (stickerDecorator != null && stickerDecorator.getSticker() != null)
                || (emoticonDecorator != null && emoticonDecorator.getEmoticon() != null);
    }

    /**
     * For each MentionSpan in the bound text, removes every URLSpan that touches the mention's
     * range so the mention text does not also act as a link; it only acts when the TextView holds
     * a Spannable.
     */
    private void sanitize(CommentViewHolder viewHolder) {
        CharSequence text = viewHolder.tvContent.getText();
        if (!TextUtils.isEmpty(text) && text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            MentionSpan[] mentionSpans = spannable.getSpans(0, text.length(), MentionSpan.class);
            for (MentionSpan mentionSpan : mentionSpans) {
                URLSpan[] urlSpans = spannable.getSpans(spannable.getSpanStart(mentionSpan), spannable.getSpanEnd(mentionSpan), URLSpan.class);
                if (urlSpans.length > 0) {
                    for (URLSpan urlSpan : urlSpans) {
                        spannable.removeSpan(urlSpan);
                    }
                }
            }
        }
    }

    private void setupCommentItemView(CommentViewHolder viewHolder, CommentModel model, boolean isArticleOwner, boolean isModelHidden) {
        // A plain tap logs the action and posts a MentionedCommentEvent carrying the writer's
        // profile for listeners on the default EventBus.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_20);
                EventBus.getDefault().post(new MentionedCommentEvent(model.getWriter()));
            }
        });

        // A long press opens a menu built from R.menu.comment_item and trimmed to the comment's
        // state.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_419);

                final BaseMenuAdapter adapter = new BaseMenuAdapter(layout.getActivity(), R.menu.comment_item) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Inflates a row only when the list has none to reuse, then shows the menu
                        // item's title in text1.
                        if (convertView == null) {
                            convertView = layout.getActivity().getLayoutInflater().inflate(R.layout.simple_list_item, null);
                        }
                        TextView textView =  convertView.findViewById(android.R.id.text1);
                        textView.setText(getItem(position).getTitle());
                        return convertView;
                    }
                };
                // Resulting menus: owner-written visible comment keeps delete but loses show,
                // hide, report and block; other writers' visible comments keep hide, report and
                // block; hidden comments keep show, with delete only for the owner.
                if (!isArticleOwner) adapter.removeItem(R.id.delete);
                if (isModelHidden) {
                    adapter.removeItem(R.id.hide_comment);
                    adapter.removeItem(R.id.abuse_report);
                    adapter.removeItem(R.id.block_comment);
                } else {
                    adapter.removeItem(R.id.show_comment);
                    if (isArticleOwner) {
                        adapter.removeItem(R.id.hide_comment);
                        adapter.removeItem(R.id.abuse_report);
                        adapter.removeItem(R.id.block_comment);
                    }
                }

                AlertDialog d =
                        (new AlertDialog.Builder(layout.getActivity()))
                                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Passes the chosen menu item's id and this comment to the
                                        // view holder, which acts on it.
                                        viewHolder.click(adapter.getItem(which).getItemId(), model);
                                        dialog.dismiss();
                                    }
                                })
                                .show();

                d.setCanceledOnTouchOutside(true);
                d.getListView().setBackgroundResource(R.drawable.bg_common_dialog);
                // Returning true consumes the long press so the tap listener does not also fire.
                return true;
            }
        });
    }

    /**
     * Shows the emoticon from the first decorator or hides the view; returns whether it is shown
     * so the caller can combine it with the sticker result.
     */
    private boolean updateEmoticion(CommentViewHolder viewHolder, CommentModel model) {
        final DecoratorEmoticonModel emoticonModel = getEmoticonDecorator(model);
        boolean isEmoticonRendered = emoticonModel != null && emoticonModel.getEmoticon() != null;
        if (isEmoticonRendered) {
            viewHolder.evEmoticon.setVisibility(View.VISIBLE);
            viewHolder.evEmoticon.loadEmoticon(emoticonModel.getEmoticon(), null);
            viewHolder.evEmoticon.setFocusable(true);
        } else {
            viewHolder.evEmoticon.setVisibility(View.GONE);
            // Cleared so a recycled holder does not keep the accessibility description of a former
            // emoticon.
            viewHolder.evEmoticon.setContentDescription("");
        }
        return isEmoticonRendered;
    }

    private void updateProfile(final CommentViewHolder viewHolder, final Profile commentWriter, boolean isArticleOwner, final CommentModel model) {

        // Toggles the dormant-account indicator from the writer's dormant flag.
        viewHolder.dormant.setVisibility(commentWriter.dormant ? View.VISIBLE : View.GONE);
        GlideApp.with(activity).load(commentWriter.getProfileThumbnailUrl()).apply(Consts.PROFILE_THUMBNAIL_OPTIONS).into(viewHolder.ivProfile);
        viewHolder.ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GoProfileHomeEvent is posted only when the view holder's clickIfShown
                // returns true for this comment.
                if(viewHolder.clickIfShown(viewHolder.ivProfile.getId(), model)){
                    EventBus.getDefault().post(new GoProfileHomeEvent(commentWriter.getId()));
                }
            }
        });

        viewHolder.tvName.setText(commentWriter.getDisplayName());
        // Sets the name a second time through ProfileNameBinder after the plain setText.
        ProfileNameBinder.with(layout.getContext())
                .name(commentWriter.getDisplayName())
                .into(viewHolder.tvName);

        // Both branches set a background so a recycled row never keeps the gray owner highlight.
        if (isArticleOwner) {
            viewHolder.tvName.setBackgroundColor(layout.getContext().getResources().getColor(R.color.bg_gray5));
        } else {
            viewHolder.tvName.setBackgroundColor(layout.getContext().getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Binds date and like state and wires the like, unlike and like-list buttons; the API
     * callbacks change the shared model and rebind the row.
     */
    private void updateReplyContext(final CommentViewHolder viewHolder, int position, final CommentModel model) {

        viewHolder.tvDate.setText(model.getPrintableCreatedAt());

        // Shows the like state and count together from the model.
        viewHolder.displayMoreDescription(model.isLiked(), model.getLikeCount());

        viewHolder.tvLikeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.clickIfShown(viewHolder.tvLikeBtn.getId(), model)) {
                    layout.postCommentLike(model.getId(), new ApiListener<CommentModel>() {
                        @Override
                        public void onApiSuccess(CommentModel m) {
                            // Updates the local model instead of using the response, then rebinds
                            // through the holder's current adapter position, since the row may
                            // have moved or been removed while the request ran.
                            model.likeCount++;
                            model.liked = true;
                            // NO_POSITION means the holder no longer belongs to an adapter row, so
                            // there is nothing to refresh.
                            if(viewHolder.getAdapterPosition()!= RecyclerView.NO_POSITION) {
                                UserSettingPreference.getInstance().setDetaillineError("postCommentLike="+ getItemCount() + ", position="+viewHolder.getAdapterPosition());
                                notifyItemChanged(viewHolder.getAdapterPosition());
                            }
                        }
                    });
                }
            }
        });

        viewHolder.tvDeleteLikeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.clickIfShown(viewHolder.tvDeleteLikeBtn.getId(), model)) {
                    layout.deleteCommentLike(model.getId(), new ApiListener<CommentModel>() {
                        @Override
                        public void onApiSuccess(CommentModel m) {
                            // The count is floored at 0 so a stale model cannot go negative.
                            if (model.likeCount > 0) {
                                model.likeCount--;
                            }
                            model.liked = false;
                            if(viewHolder.getAdapterPosition()!= RecyclerView.NO_POSITION) {
                                UserSettingPreference.getInstance().setDetaillineError("deleteCommentLike="+ getItemCount() + ", position="+viewHolder.getAdapterPosition());
                                notifyItemChanged(viewHolder.getAdapterPosition());
                            }
                        }
                    });
                }
            }
        });

        viewHolder.llBtnLikeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates entirely to the view holder; the result is not used here.
                viewHolder.clickIfShown(viewHolder.llBtnLikeList.getId(), model);
            }
        });
    }

    /**
     * Shows the decorated text, or hides the text view when it is empty, as for a sticker-only
     * comment.
     */
    private void updateReplyText(CommentViewHolder viewHolder, CommentModel model, boolean isDecoratorRendered) {
        CharSequence decoratedText = getDecoratedText(model, isDecoratorRendered);
        if (!TextUtils.isEmpty(decoratedText)) {
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            // Applies the text size through StoryTextBinder, after which setText assigns the
            // decorated text again.
            StoryTextBinder.with(viewHolder.itemView.getContext()).sizeDimen(R.dimen.text_3).text(decoratedText)
                    .into(viewHolder.tvContent);
            viewHolder.tvContent.setText(decoratedText);
        } else {
            viewHolder.tvContent.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the built-in sticker from the first decorator or hides the image view; returns whether
     * it is shown.
     */
    private boolean updateSticker(CommentViewHolder viewHolder, CommentModel model) {
        final DecoratorStickerModel stickerModel = getStickerDecorator(model);
        boolean isStickerRendered = stickerModel != null && stickerModel.getSticker() != null;
        if (isStickerRendered) {
            viewHolder.ivSticker.setVisibility(View.VISIBLE);
            BuiltinStickerFetcher.getInstance().loadImage(stickerModel.getSticker(), viewHolder.ivSticker);
        } else {
            viewHolder.ivSticker.setVisibility(View.GONE);
        }
        return isStickerRendered;
    }

    /**
     * Rebinds the reaction row, whose header depends on the comment count, and every loaded
     * comment row starting at the first comment position; setDetaillineError records the counts
     * beforehand.
     */
    public void updateComments() {
        UserSettingPreference.getInstance().setDetaillineError("updateComments="+ getItemCount() + ", reaction="+getPositionByType(Type.REACTION)
                + ", arcticleSize=" + getArticleContentSize() + ", commentSize=" + getCommentSize());
        notifyItemChanged(getPositionByType(Type.REACTION));
        notifyItemRangeChanged(getArticleContentSize(), getCommentSize());
    }

    @Override
    public boolean isFooterPosition(int position) {
        // Only the last row in ascending order counts as the footer; fetchMoreListener is
        // dereferenced without a null check, so it must be set first.
        if (position == getItemCount() - 1 && fetchMoreListener.isAsc()) {
            return true;
        }
        return false;
    }

    public void setShowCommentLoadingProgress(boolean showLoadingProgress) {
    }

    public void setShowCommentMoreDot(boolean showCommentMoreDot) {
    }

    /**
     * Example: 20 loaded out of an article count of 35 gives true; end of stream or an empty list
     * gives false, and the empty check comes before article is read.
     */
    public boolean isMoreComments() {
        if (fetchMoreListener != null && fetchMoreListener.isEOS()) {
            return false;
        }
        return items != null && items.size() > 0 && items.size() < article.getCommentCount();
    }

    /**
     * Ascending order appends the new page, otherwise it is prepended, which shifts every existing
     * comment down.
     */
    public void addComments(List<CommentModel> comments) {
        // Captured before the list changes; the article rows do not depend on comments, so it is
        // the first comment position either way.
        int startPosition = getArticleContentSize();
        if (items != null) {
            if (fetchMoreListener.isAsc()) {
                items.addAll(comments);
            } else {
                items.addAll(0, comments);
            }
        } else {
            // With no list yet, the given list object is stored itself and becomes the adapter's
            // list.
            items = comments;
        }
        UserSettingPreference.getInstance().setDetaillineError("addComments="+ getItemCount() + ", position="+getPositionByType(Type.REACTION)
                + ", startPosition=" + startPosition + ", item.size()=" + items.size());
        notifyItemChanged(getPositionByType(Type.REACTION));
        // Refreshes from the first comment position across the whole list, covering the rows that
        // shifted after a prepend.
        notifyItemRangeChanged(startPosition, items.size());
    }

    public void removeComment(long key, int position) {
        // Positions below 1 can never be comment rows, and without a list there is nothing to
        // search.
        if (position < 1 || items == null) {
            return;
        }
        // Scans downward from the index the position implies until the id matches; example:
        // position 9 with articleContentSize 5 starts at index 4, and a match at index 2 is
        // removed and notified at 2 + 5 = 7.
        int i = position - getArticleContentSize();
        while (i >= 0) {
            // An index past the end is skipped instead of read, so a stale position larger than
            // the list still reaches the matching comment below.
            if (i < items.size() && items.get(i).getId() == key) {
                items.remove(i);
                // Keeps the article's comment count in step with the removal, so isMoreComments
                // and the reaction row stay consistent.
                article.commentCount--;
                UserSettingPreference.getInstance().setDetaillineError("removeComment="+ getItemCount()
                        + ", position="+getPositionByType(Type.REACTION)+ ", pos=" + position);
                // Notifies removal at the matched comment's adapter position. The reaction row is
                // rebound because it shows the comment count.
                notifyItemRemoved(i + getArticleContentSize());
                notifyItemChanged(getPositionByType(Type.REACTION));
                break;
            }
            i--;
        }
    }

    public void hideComment(long key, int position) {
        if (position < 1 || items == null) {
            return;
        }
        // Same downward id search as removeComment; the match is only flagged hidden and its row
        // rebound.
        int i = position - getArticleContentSize();
        while (i >= 0) {
            if (i < items.size()) {
                CommentModel model = items.get(i);
                if (model.getId() == key) {
                    model.setHidden(true);
                    UserSettingPreference.getInstance().setDetaillineError("hideComment="+ getItemCount()+ ", pos=" + position);
                    notifyItemChanged(i + getArticleContentSize());
                    break;
                }
            }
            i--;
        }
    }

    public void showComment(long key, int position) {
        if (position < 1 || items == null) {
            return;
        }
        // Same downward id search; clears the hidden flag and rebinds the matched row.
        int i = position - getArticleContentSize();
        while (i >= 0) {
            if (i < items.size()) {
                CommentModel model = items.get(i);
                if (model.getId() == key) {
                    model.setHidden(false);
                    UserSettingPreference.getInstance().setDetaillineError("showComment="+ getItemCount() + ", pos=" + position);
                    notifyItemChanged(i + getArticleContentSize());
                    break;
                }
            }
            i--;
        }
    }

    public void onStart(long channelId) {
        // Must run before comment rows are bound for owner styling and menus to apply.
        this.channelId = channelId;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof ArticleContentViewHolder) {
            ArticleContentViewHolder viewHolder = (ArticleContentViewHolder) holder;
            // Attached content holders observe the activity lifecycle; the matching removal on
            // detach keeps off-screen holders from receiving callbacks.
            if (activity instanceof LifecycleOwner) {
                activity.getLifecycle().addObserver(viewHolder);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ArticleContentViewHolder) {
            ArticleContentViewHolder viewHolder = (ArticleContentViewHolder) holder;
            // Unbinds before dropping the lifecycle observer, pairing with the registration done
            // on attach.
            viewHolder.unbind();
            if (activity instanceof LifecycleOwner) {
                activity.getLifecycle().removeObserver(viewHolder);
            }
        }
    }

    @Override
    public void setItems(List<CommentModel> items) {
        // A null list becomes an empty one so later size and get calls on items do not fail.
        if (items == null) {
            this.items = new ArrayList<CommentModel>();
        } else {
            this.items = items;
        }
    }

}
