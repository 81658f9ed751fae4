/*
 * Shows the users who liked an article, one row per like with profile image, name and emotion. A
 * tap posts a GoProfileHomeEvent for the liker, and a long press opens a context menu whose
 * choices the ViewHolder turns into delete, block or abuse report events carrying the like and its
 * adapter position. removeItem deletes a like after such an action and tells the RecyclerView
 * which row went away.
 */
package com.kakao.channel.article;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kakao.channel.R;
import com.kakao.channel.article.event.DeleteLikeEvent;
import com.kakao.channel.article.event.GoProfileHomeEvent;
import com.kakao.channel.article.event.ReportAbusingForLikesEvent;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.list.MoreableRecyclerAdapter;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.util.ProfileNameBinder;
import com.kakao.channel.home.LikeModel;

import de.greenrobot.event.EventBus;

public class LikesAdapter extends MoreableRecyclerAdapter<LikeModel> {

	@Override
	protected RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	protected void onBindNormalViewHolder(RecyclerView.ViewHolder h, int position) {
		// Model, holder and actor are final so the listeners below can use them after binding.
		final LikeModel model = items.get(position);
		final ViewHolder viewHolder = (ViewHolder) h;
		final Profile actor = model.getActor();
		final View likeView = viewHolder.itemView;
		// Listeners are set on every bind, so a recycled row always acts for its current like.
		likeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_124);
				GoProfileHomeEvent event = new GoProfileHomeEvent(actor.getId());
				EventBus.getDefault().post(event);
			}
		});

		// Delete, block and abuse report are always made visible; the chosen item goes to
		// ViewHolder.click.
		likeView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
				new ContextMenuBuilder(likeView.getContext(), contextMenu, R.menu.like_item)
						.setHeaderTitle(R.string.edit_comment)
						.setContextMenuListener(new ContextMenuBuilder.ContextMenuListener() {
							@Override
							public boolean onContextItemSelected(MenuItem menuItem) {
								if (menuItem == null) return false;
								return viewHolder.click(menuItem, model);
							}

							@Override
							public void onPrepareContextMenu(Menu menu) {
								if (menu == null) return;

								MenuItem deleteItem = menu.findItem(R.id.delete);
								deleteItem.setVisible(true);
								MenuItem blockItem = menu.findItem(R.id.block);
								blockItem.setVisible(true);
								MenuItem reportAbusingItem = menu.findItem(R.id.abuse_report);
								reportAbusingItem.setVisible(true);
							}
						}).create();
			}
		});

		GlideApp.with(viewHolder.ivProfile.getContext())
				.load(actor.getProfileThumbnailUrl())
				.apply(Consts.PROFILE_THUMBNAIL_OPTIONS)
				.into(viewHolder.ivProfile);

		ProfileNameBinder.with(likeView.getContext()).name(actor.getDisplayName()).into(viewHolder.tvName);

		LikeModel.Type type = model.getType();
		Context context = likeView.getContext();
		Resources res = context.getResources();
		// The like type's index picks the entry in both the icon array and the name array, so both
		// arrays must hold the same order and cover every index.
		TypedArray emotionIcons = res.obtainTypedArray(R.array.emotion_icons);
		String emotionName = res.getStringArray(R.array.emotion_names2)[type.index()];

		// Falls back to the default like icon when the icon array has no resource at that index;
		// the TypedArray is recycled once the id is read.
		int resourceId = emotionIcons.getResourceId(type.index(), R.drawable.ico_like);
		emotionIcons.recycle();

		viewHolder.ivEmotion.setContentDescription(emotionName);
		viewHolder.ivEmotion.setImageResource(resourceId);
		viewHolder.tvEmotion.setText(emotionName);
		viewHolder.tvEmotion.setVisibility(View.VISIBLE);

		// Read aloud as the actor's name followed by the emotion name.
		likeView.setContentDescription(actor.getDisplayName() + " " + emotionName);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.iv_profile) ImageView ivProfile;
		@BindView(R.id.tv_name) TextView tvName;

		@BindView(R.id.stub_emotion) ViewStub stubEmotion;
		@BindView(R.id.tv_emotion) TextView tvEmotion;

		ImageView ivEmotion;

		public ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
			// The stub can be inflated only once, which holds here because the constructor runs
			// once per holder; the result is kept for all later binds.
			ivEmotion = (ImageView)stubEmotion.inflate();
		}

        /**
         * Returns true for the three known menu ids after logging and posting their event, and
         * false for any other id.
         */
        public boolean click(MenuItem menuItem, LikeModel model) {
            int id = menuItem.getItemId();

            if (id == R.id.delete) {
                ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_57);
                // The adapter position lets the receiver find the row; removeItem looks around it
                // when it has shifted.
                DeleteLikeEvent event = new DeleteLikeEvent(model, getAdapterPosition());
                EventBus.getDefault().post(event);
            } else if (id == R.id.block) {
                ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_62);
                BlockUserByLikeEvent event = new BlockUserByLikeEvent(model, getAdapterPosition());
                EventBus.getDefault().post(event);
            } else if (id == R.id.abuse_report) {
                ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_61);
                ReportAbusingForLikesEvent event = new ReportAbusingForLikesEvent(model, getAdapterPosition());
                EventBus.getDefault().post(event);
            } else {
                return false;
            }

            return true;
        }
	}

	/**
	 * Removes the like with this id, starting at the given position and scanning back toward zero,
	 * and returns whether one was removed.
	 */
	public boolean removeItem(long likeId, int position) {
		if( position >= 0 && items != null ) {
			int index = position;
			// Positions at or past the list end are skipped, e.g. position 5 in a 3-item list with
			// the id at index 1 checks 2, then finds 1.
			for ( ; index >= 0; --index) {
				if (index < items.size() && items.get(index).getId() == likeId) {
					break;
				}
			}
			// If no match is found the loop ends at -1, so nothing is removed and false is
			// returned.
			if (0 <= index) {
				items.remove(index);
				notifyItemRemoved(index);
				return true;
			}
		}
		return false;
	}

}
