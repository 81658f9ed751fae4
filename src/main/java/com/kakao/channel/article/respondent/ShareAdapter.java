/*
 * Shows the people who shared an article as rows with an avatar and a display name, paged through
 * MoreableRecyclerAdapter, which calls the normal-holder hooks here for data rows. Tapping a row
 * logs an action and posts a GoProfileHomeEvent on the default EventBus so that a subscriber can
 * open that profile.
 */
package com.kakao.channel.article.respondent;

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
import com.kakao.channel.article.ShareModel;
import com.kakao.channel.article.event.GoProfileHomeEvent;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.list.MoreableRecyclerAdapter;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.util.ProfileNameBinder;

import de.greenrobot.event.EventBus;

public class ShareAdapter extends MoreableRecyclerAdapter<ShareModel> {

  @Override
  protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
    ShareModel item = items.get(position);
    ViewHolder viewHolder = (ViewHolder) holder;

    // Final so that the click listener below can capture it; each bind replaces the previous
    // listener, so a recycled row always navigates to its current actor.
    final Profile actor = item.getActor();

    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_124);
        EventBus.getDefault().post(new GoProfileHomeEvent(actor.getId()));
      }
    });

    GlideApp
        .with(viewHolder.ivProfile.getContext())
        .load(actor.getProfileThumbnailUrl())
        .apply(Consts.PROFILE_THUMBNAIL_OPTIONS)
        .into(viewHolder.ivProfile);

    ProfileNameBinder.with(viewHolder.itemView.getContext())
        .name(actor.getDisplayName())
        .into(viewHolder.tvName);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches the row itself.
    return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_item, parent, false));
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_profile)
    ImageView ivProfile;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.stub_emotion)
    ViewStub stubEmotion;
    ImageView ivEmotion;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);

      // A ViewStub can be inflated only once, so it is inflated here in the constructor, which
      // runs once per holder, and rebinding never touches the stub again.
      ivEmotion = (ImageView) stubEmotion.inflate();
    }
  }
}
