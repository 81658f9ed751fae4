/*
 * Holds the views of one comment row in a RecyclerView and turns taps on that row into action logs
 * and EventBus posts. The constructor binds every @BindView field through ButterKnife. click
 * handles the hide, show, delete, block, report and copy ids whatever the comment's hidden state.
 * clickIfShown handles profile, like, unlike and like-list taps, but only for comments that are
 * not hidden. Both return true when they consume the id. displayMoreDescription sets the like
 * icon, count, buttons and dot from the liked flag and the count.
 */
package com.kakao.channel.article.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kakao.channel.R;
import com.kakao.channel.article.event.BlockCommentEvent;
import com.kakao.channel.article.event.ClipboardEvent;
import com.kakao.channel.article.event.CommentActionEvent;
import com.kakao.channel.article.event.DeleteCommentEvent;
import com.kakao.channel.article.event.HideCommentEvent;
import com.kakao.channel.article.event.ReportAbusingEvent;
import com.kakao.channel.article.event.ShowCommentEvent;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.home.CommentModel;
import com.kakao.emoticon.ui.widget.EmoticonView;

import de.greenrobot.event.EventBus;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_profile)
    public ImageView ivProfile;

    @BindView(R.id.dormant) public TextView dormant;

    @BindView(R.id.tv_name)
	public TextView tvName;

	@BindView(R.id.iv_sticker)
	public ImageView ivSticker;

	@BindView(R.id.ev_emoticon)
	public EmoticonView evEmoticon;

	@BindView(R.id.tv_content)
	public TextView tvContent;

    @BindView(R.id.tv_date)
	public TextView tvDate;

    @BindView(R.id.tv_extra_info)
	public TextView tvExtraInfo;

	@BindView(R.id.overlay_layer)
	public View overlay;

	@BindView(R.id.tv_like_btn)
	public TextView tvLikeBtn;

	@BindView(R.id.tv_delete_like_btn)
	public TextView tvDeleteLikeBtn;

	@BindView(R.id.iv_like)
	public ImageView ivLike;

	@BindView(R.id.tv_like_count)
	public TextView tvLikeCount;

	@BindView(R.id.iv_dot)
	public ImageView ivDot;

	@BindView(R.id.ll_btn_like_list)
	public LinearLayout llBtnLikeList;

	@BindView(R.id.item_separator)
	public View itemSeparator;

	@BindView(R.id.item_last_separator)
	public View itemLastSeparator;

    public CommentViewHolder(View itemView) {
        super(itemView);
        // Every @BindView field is null until this runs. Binding throws if the row layout lacks
        // any of the required ids.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Each case except copy logs its action code, then posts an event carrying the model and
     * getAdapterPosition() as it is at tap time. That position can be RecyclerView.NO_POSITION
     * (-1) if the holder is not currently laid out. Unknown ids return false so the caller can try
     * other handlers.
     */
    public boolean click(int id, CommentModel model) {
        switch (id) {
        case R.id.hide_comment:
            ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_73);
            EventBus.getDefault().post(new HideCommentEvent(model, getAdapterPosition()));
            return true;
        case R.id.show_comment:
            ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_421);
            EventBus.getDefault().post(new ShowCommentEvent(model, getAdapterPosition()));
            return true;
        case R.id.delete:
            ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_420);
            EventBus.getDefault().post(new DeleteCommentEvent(model, getAdapterPosition()));
            return true;
        case R.id.block_comment:
	        ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_79);
            EventBus.getDefault().post(new BlockCommentEvent(model, getAdapterPosition()));
            return true;
        case R.id.abuse_report:
            ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_74);
            EventBus.getDefault().post(new ReportAbusingEvent(model, getAdapterPosition()));
            return true;
        case R.id.copy:
            // Copies the text currently shown in tvContent, not a model field. The null check
            // covers a holder whose bindings were cleared; the case still returns true then.
            if(tvContent != null) EventBus.getDefault().post(new ClipboardEvent(tvContent.getText().toString()));
            return true;
        }
        return false;
    }

    /**
     * The profile, like and unlike cases only log here and return true; this method posts nothing
     * for them.
     */
    public boolean clickIfShown(int id, CommentModel model) {
        //these actions are only handled for comments that are not hidden
        if (model.isHidden()) return false;

        switch (id) {
        case R.id.iv_profile:
            ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_69);
            return true;
        case R.id.tv_like_btn:
            ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_77);
            return true;
        case R.id.tv_delete_like_btn:
            ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_78);
            return true;
	    case R.id.ll_btn_like_list:
		    ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_422);
            // The log is written before this check, so a tap on a comment with 0 likes is still
            // logged as A_422 but posts no event and returns false.
            if(model.getLikeCount() <= 0) return false;
		    EventBus.getDefault().post(new CommentActionEvent(CommentActionEvent.Action.LIKE_LIST, model));
		    return true;
        }
        return false;
    }

    public void displayMoreDescription(boolean isLiked, int likeCount){
        // A count of 0 wins even when isLiked is true: the plain icon and like button show, and
        // the count, unlike button and dot hide.
        if (likeCount == 0) {
            ivLike.setImageResource(R.drawable.ico_reply_like);
            tvLikeCount.setVisibility(View.GONE);
            tvLikeBtn.setVisibility(View.VISIBLE);
            tvDeleteLikeBtn.setVisibility(View.GONE);
            ivDot.setVisibility(View.GONE);
        } else if (isLiked) {
            ivLike.setImageResource(R.drawable.ico_reply_like_on);
            tvLikeCount.setVisibility(View.VISIBLE);
            tvLikeBtn.setVisibility(View.GONE);
            tvDeleteLikeBtn.setVisibility(View.VISIBLE);
            ivDot.setVisibility(View.VISIBLE);
	        // The int is turned into a String first, because TextView.setText(int) would treat the
	        // number as a string resource id.
	        tvLikeCount.setText(likeCount + "");
	        tvLikeCount.setTextColor(tvLikeCount.getContext().getResources().getColor(R.color.text_orange));
        } else if (!isLiked && likeCount > 0) {
            ivLike.setImageResource(R.drawable.ico_reply_like);
            tvLikeCount.setVisibility(View.VISIBLE);
            tvLikeBtn.setVisibility(View.VISIBLE);
            ivDot.setVisibility(View.VISIBLE);
            tvDeleteLikeBtn.setVisibility(View.GONE);
	        tvLikeCount.setText(likeCount + "");
	        tvLikeCount.setTextColor(tvLikeCount.getContext().getResources().getColor(R.color.text_sub_type3));
        } else if (!isLiked) {
            ivLike.setImageResource(R.drawable.ico_reply_like);
            tvLikeCount.setVisibility(View.GONE);
            tvLikeBtn.setVisibility(View.VISIBLE);
            tvDeleteLikeBtn.setVisibility(View.GONE);
            ivDot.setVisibility(View.GONE);
        }
    }
}
