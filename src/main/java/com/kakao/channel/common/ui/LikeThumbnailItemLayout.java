/*
 * Row view for a single like: it shows the actor's profile thumbnail, an icon with a spoken
 * description for the like's emotion type, and a tap target that hands the actor to a listener.
 * The constructor finds the three views in the layout; bind stores a LikeModel and update fills
 * the views from it.
 */
package com.kakao.channel.common.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.home.LikeModel;

@LayoutId(R.layout.like_thumbnail_item)
public class LikeThumbnailItemLayout extends BaseLayout {
    private ImageView ivProfile;
    private ImageView emotion;
    private LikeModel model;
    private boolean isArticleOwner;
    private View layout;
    /**
     * Read when a tap happens, so a listener set after bind still receives it.
     */
    private LayoutListener listener;

    public interface LayoutListener {
        void onGoToLikeProfile(Profile profile);
    }

    public LikeThumbnailItemLayout(Activity activity) {
        super(activity);
        layout = findViewById(R.id.rl_profile);
        ivProfile = (ImageView) findViewById(R.id.iv_profile);
        emotion = (ImageView) findViewById(R.id.emotion);
    }

    private void update() {
        // A null model leaves the views showing whatever the last bind set.
        if (model == null)
            return;

        final Profile actor = model.getActor();
        GlideApp.with(getActivity())
                .load(actor.getProfileThumbnailUrl())
                .apply(Consts.PROFILE_THUMBNAIL_OPTIONS)
                .into(ivProfile);

        LikeModel.Type type = model.getType();
        final Resources resources = getContext().getResources();
        TypedArray images = resources.obtainTypedArray(R.array.emotion_icons);
        final String altText;
        // The icon and alt text both come from the type's index into two parallel resource arrays.
        // An index past the end of the names array gives empty alt text.
        if (type.index() < resources.getStringArray(R.array.emotion_names2).length) {
            altText = resources.getStringArray(R.array.emotion_names2)[type.index()];
        } else {
            altText = "";
        }
        // Falls back to ico_like when the icons array holds no resource at that index.
        final int drawableResId = images.getResourceId(type.index(), R.drawable.ico_like);
        // Releases the TypedArray; this must stay after the last read from images.
        images.recycle();

        emotion.setContentDescription(altText);
        emotion.setImageResource(drawableResId);

        // Replaced on every bind, so a reused row opens the actor it currently shows.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onGoToLikeProfile(actor);
            }
        });
    }

    public void bind(LikeModel likeModel) {
        model = likeModel;
        update();
    }

    public void setLayoutListener(LayoutListener listener) {
        this.listener = listener;
    }
}
