/*
 * Shows the people who reacted to a comment, one row each with the actor's thumbnail, display name
 * and the emotion's icon and label. Tapping a row posts a GoProfileHomeEvent with the actor's id
 * on the default EventBus. onCreateNormalViewHolder inflates a row, and its ViewHolder binds the
 * views and inflates the emotion stub once. onBindNormalViewHolder then fills that holder from the
 * item at the given position in the list kept by MoreableRecyclerAdapter.
 */
package com.kakao.channel.article;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kakao.channel.R;
import com.kakao.channel.article.event.GoProfileHomeEvent;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.list.MoreableRecyclerAdapter;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.util.ProfileNameBinder;
import com.kakao.channel.home.LikeModel;

import de.greenrobot.event.EventBus;

public class CommentLikesAdapter extends MoreableRecyclerAdapter<LikeModel> {

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder objectHolder, int position) {
        LikeModel like = items.get(position);
        final ViewHolder holder = (ViewHolder) objectHolder;
        final Profile actor = like.getActor();
        View itemView = holder.itemView;
        // The listener is replaced on every bind, so a recycled row opens the profile of the actor
        // it now shows, captured as the final local above.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new GoProfileHomeEvent(actor.getId()));
            }
        });
        GlideApp.with(holder.ivProfile.getContext())
                .load(actor.getProfileThumbnailUrl())
                .apply(Consts.PROFILE_THUMBNAIL_OPTIONS)
                .into(holder.ivProfile);
        ProfileNameBinder.with(itemView.getContext())
                .name(actor.getDisplayName())
                .into(holder.tvName);

        LikeModel.Type type = like.getType();
        Resources resources = itemView.getContext().getResources();
        // Icon and label are looked up by the same type index in two parallel resource arrays. A
        // missing icon falls back to ico_like, but the index must lie within emotion_names2
        // because the string array has no fallback.
        TypedArray ta = resources.obtainTypedArray(R.array.emotion_icons);
        String[] names = resources.getStringArray(R.array.emotion_names2);
        String name = names[type.index()];
        int resourceId = ta.getResourceId(type.index(), R.drawable.ico_like);
        // The TypedArray is recycled as soon as the one resource id has been read, before the
        // holder's views are touched.
        ta.recycle();
        holder.ivEmotion.setContentDescription(name);
        holder.ivEmotion.setImageResource(resourceId);
        holder.tvEmotion.setText(name);
        holder.tvEmotion.setVisibility(View.VISIBLE);
        // The row's accessibility text is the display name, one space, then the emotion label.
        itemView.setContentDescription(actor.getDisplayName() + " " + name);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row gets its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_profile)
        ImageView ivProfile;

        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.stub_emotion)
        ViewStub stubEmotion;

        @BindView(R.id.tv_emotion)
        TextView tvEmotion;

        /**
         * Not bound by ButterKnife. It holds the view the stub turns into when it is inflated in
         * the constructor.
         */
        ImageView ivEmotion;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // A ViewStub can be inflated only once. Doing it here, once per holder, lets every
            // later bind reuse ivEmotion without touching the stub.
            ivEmotion = (ImageView) stubEmotion.inflate();
        }
    }

}
