/*
 * Renders one notification row. bind takes a NotificationModel and fills the avatar, a styled
 * message, quoted content, a relative timestamp with a type icon, and either a thumbnail or a
 * navigation arrow. getDecoratedText builds the message text. setMessageType picks the timestamp
 * icon, using getLikeImage for reactions. A tap on a row with a scheme logs an action with
 * metadata from getNotiMeta, posts a NavigationEvent on the default EventBus and switches the row
 * to the read background.
 */
package com.kakao.channel.notification;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.base.util.DateUtil;
import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.home.LikeModel;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

@LayoutId(value = R.layout.notification_center_item)
public class NotificationCenterItemLayout extends BaseLayout {

    /**
     * Category of the icon drawn beside the timestamp; UNKNOWN means no icon is drawn.
     */
    private enum MessageType {
        UNKNOWN,
        REPLY,
        MENTION,
        REACTION,
        UP,
        SHARE
    }

    /**
     * Posted on the default EventBus when a row that has a scheme is tapped; scheme is the
     * destination string taken from the model.
     */
    public static class NavigationEvent {
        public final String scheme;
        public NavigationEvent(final String scheme) {
            this.scheme = scheme;
        }
    }

    @BindView(R.id.item_layout) View itemLayout;
    @BindView(R.id.iv_profile) ImageView ivProfile;
    @BindView(R.id.tv_message) TextView tvMessage;
    @BindView(R.id.tv_content) TextView tvContent;
    @BindView(R.id.tv_created_at) TextView tvCreatedAt;
    @BindView(R.id.navigation_arrow) View navigator;
    @BindView(R.id.arrow) ImageView arrow;
    @BindView(R.id.rl_thumbnail) RelativeLayout rlThumbnail;
    @BindView(R.id.iv_thumbnail) ImageView ivThumbnail;
    @BindView(R.id.tv_thumbnail_text) TextView tvThumbnailText;

    public NotificationCenterItemLayout(final Activity context) {
        super(context);
    }

    /**
     * Builds the message from the decorator list when there is one, and otherwise falls back to
     * the plain message. PROFILE, MEMBER and CHANNEL pieces are appended bold, and other types are
     * appended with newlines removed. Null decorators and null texts are skipped. Example:
     * [PROFILE "Team", other " liked\n"] yields a bold "Team" followed by " liked".
     */
    private CharSequence getDecoratedText(final NotificationModel model) {
        CharSequence decoratedMessage = null;
        final List<DecoratorModel> decorators = model.getDecorators();
        if (decorators != null && !decorators.isEmpty()) {
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            for (DecoratorModel model1 : model.getDecorators()) {
                if (model1 == null) {
                    continue;
                }
                final String text = model1.getText();
                if (text == null) {
                    continue;
                }
                // Returns at once with this decorator's plain text, so any spans built so far and
                // any later decorators are dropped.
                if (model1.getType() == null) {
                    return text;
                }
                switch (model1.getType()) {
                    case PROFILE:
                    case MEMBER:
                    case CHANNEL:
                        final SpannableString spannableString = new SpannableString(text);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 0);
                        builder.append(spannableString);
                        break;
                    default:
                        builder.append(text.replace("\n", ""));
                        break;
                }
            }
            // Copies the builder into an immutable spanned text for the TextView.
            decoratedMessage = new SpannedString(builder);
        } else {
            decoratedMessage = model.getMessage();
        }
        return decoratedMessage;
    }

    /**
     * Returns the drawable for the model's reaction type, or -1 when the type is null or UNKNOWN.
     * The type's index() selects an entry in alarm_emotion_icons. If that entry holds no resource,
     * ico_like is used.
     */
    private int getLikeImage(final NotificationModel notificationModel) {
        int resId = -1;
        final LikeModel.Type likeType = notificationModel.getLikeType();
        if (likeType != null && !likeType.equals(LikeModel.Type.UNKNOWN)) {
            final TypedArray typedArray = GlobalApplication.getGlobalApplicationContext()
                    .getResources().obtainTypedArray(R.array.alarm_emotion_icons);
            resId = typedArray.getResourceId(likeType.index(), R.drawable.ico_like);
            // The TypedArray is released only after the id has been read from it.
            typedArray.recycle();
        }
        return resId;
    }

    /**
     * Unread rows get the bg_post color and read rows a transparent background.
     */
    private void setIsNew(final boolean isNew) {
        getView().setBackgroundResource(isNew ? R.color.bg_post : android.R.color.transparent);
    }

    /**
     * Chooses the icon left of the timestamp. Non-empty content first makes the row a REPLY, but
     * any match below overrides that. A reaction icon takes priority, then a message containing
     * "UP", then the mention keyword, then the share keyword. Example: content "nice" with a
     * reaction type gives REACTION; content "nice" with no keyword in the message stays REPLY.
     */
    private void setMessageType(final NotificationModel notificationModel) {
        final int interactionDrawableId;
        MessageType messageType = MessageType.UNKNOWN;

        if (!TextUtils.isEmpty(notificationModel.getContent())) {
            messageType = MessageType.REPLY;
        }

        interactionDrawableId = getLikeImage(notificationModel);
        if (interactionDrawableId != -1) {
            messageType = MessageType.REACTION;
        } else if (notificationModel.getMessage() != null && notificationModel.getMessage().contains("UP")) {
            messageType = MessageType.UP;
        } else if (notificationModel.getMessage() != null && notificationModel.getMessage().contains("언급")) {
            messageType = MessageType.MENTION;
        } else if (notificationModel.getMessage() != null && notificationModel.getMessage().contains("공유")) {
            messageType = MessageType.SHARE;
        }

        final int drawableId;
        switch (messageType) {
            case REPLY:
                drawableId = R.drawable.ico_alarm_comment;
                break;
            case MENTION:
                drawableId = R.drawable.ico_alarm_mention;
                break;
            case REACTION:
                drawableId = interactionDrawableId;
                break;
            case UP:
                drawableId = R.drawable.ico_alarm_up;
                break;
            case SHARE:
                drawableId = R.drawable.ico_alarm_s_share;
                break;
            default:
                drawableId = 0;
                break;
        }

        // Drawable padding is zeroed when no icon is shown and set to the profile name margin
        // otherwise.
        if (drawableId == 0) {
            tvCreatedAt.setCompoundDrawablePadding(0);
        } else {
            tvCreatedAt.setCompoundDrawablePadding(getActivity().getResources().getDimensionPixelSize(R.dimen.profile_name_drawable_margin));
        }
        // A resource id of 0 removes any left drawable left over from an earlier bind.
        tvCreatedAt.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
    }

    /**
     * The thumbnail block must run before the scheme block, because the navigation arrow is shown
     * only when the thumbnail area has ended up GONE.
     */
    public void bind(final NotificationModel model) {
        final String createdAt;
        final Profile profile = model.getActor();

        setIsNew(model.isNew());
        // Without an actor, the placeholder avatar is shown and any click listener on it is
        // removed.
        if (profile != null) {
            GlideApp.with(getActivity())
                    .load(profile.getProfileThumbnailUrl())
                    .apply(Consts.PROFILE_THUMBNAIL_OPTIONS)
                    .into(ivProfile);
        } else {
            ivProfile.setOnClickListener(null);
            ivProfile.setImageResource(R.drawable.img_empty_profile_s);
        }

        final CharSequence decoratedText = getDecoratedText(model);
        if (!TextUtils.isEmpty(decoratedText)) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(decoratedText);
        } else {
            tvMessage.setVisibility(View.GONE);
        }

        final String content = model.getContent();
        if (!TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.VISIBLE);
            // Content is wrapped in double quotes and limited to two lines.
            tvContent.setText("\"" + content + "\"");
            tvContent.setMaxLines(2);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        createdAt = model.getCreatedAt();
        if (!TextUtils.isEmpty(createdAt)) {
            tvCreatedAt.setVisibility(View.VISIBLE);
            tvCreatedAt.setText(DateUtil.getPrintableValue(createdAt));
            // The type icon is updated only when a timestamp is shown.
            setMessageType(model);
        } else {
            tvCreatedAt.setVisibility(View.GONE);
        }

        final String thumbnailUrl = model.getThumbnailUrl();
        final String thumbnailText = model.getThumbnailText();
        // The thumbnail area appears when either a URL or a text is present. A URL takes priority
        // over text, and either one hides the navigation arrow.
        if (TextUtils.isEmpty(thumbnailUrl) && TextUtils.isEmpty(thumbnailText)) {
            rlThumbnail.setVisibility(View.GONE);
        } else {
            navigator.setVisibility(View.GONE);
            rlThumbnail.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                ivThumbnail.setVisibility(View.VISIBLE);
                tvThumbnailText.setVisibility(View.GONE);

                // A placeholder background shows while the image loads, and onResourceReady clears
                // it. Both callbacks return false, so Glide still puts the result or error on the
                // view itself.
                ivThumbnail.setBackgroundResource(R.color.profile_home_article_default_background);
                GlideApp.with(getActivity())
                        .load(thumbnailUrl)
                        .apply(Consts.THUMBNAIL_OPTIONS)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                ivThumbnail.setBackgroundResource(android.R.color.transparent);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(ivThumbnail);
            } else if (!TextUtils.isEmpty(thumbnailText)) {
                ivThumbnail.setVisibility(View.GONE);
                tvThumbnailText.setVisibility(View.VISIBLE);

                tvThumbnailText.setText(thumbnailText);
            } else {
                rlThumbnail.setVisibility(View.GONE);
            }
        }

        final String scheme = model.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            // The arrow is shown only when no thumbnail takes its place.
            if (rlThumbnail.getVisibility() == View.GONE) {
                navigator.setVisibility(View.VISIBLE);
            }
            // The click logs action A_224 with metadata derived from the key, then posts the
            // scheme so the destination can be opened.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String key = model.getKey();
                    final Map<String, String> notiMeta = getNotiMeta(key);

                    actionlog(IulogConsts.Action.A_224, notiMeta);

                    EventBus.getDefault().post(new NavigationEvent(scheme));
                    // EVENT: 읽지 않은 알림일 때, 클릭하면 읽음 처리 (background color 바꿔 주기)
                    setIsNew(false);
                }
            });

            // Manager invitation schemes get an accept button image instead of the generic arrow.
            if (scheme.startsWith("storychannel://account/invitations")) {
                arrow.setImageResource(R.drawable.btn_alarm_accept_manager_invitation);
            } else {
                arrow.setImageResource(R.drawable.btn_alarm_navigator);
            }
        } else {
            // Without a scheme the row shows no arrow and has no click handler.
            navigator.setVisibility(View.GONE);
            itemLayout.setOnClickListener(null);
        }
    }

    /**
     * Builds log metadata that holds the part of the key before the first colon under
     * "Notification". Returns null for an empty key or for a key that split leaves as one piece.
     * Example: "reply:123" gives {Notification=reply}. "reply" and "reply:" both give null,
     * because split drops the trailing empty part.
     */
    public Map<String, String> getNotiMeta(String key) {
        Map<String, String> notiMeta = null;
        if (!TextUtils.isEmpty(key)) {
            final String[] split = key.split(":");
            if (split.length > 1) {
                notiMeta = ScreenLogger.MetaBuilder.create()
                        .add("Notification", split[0])
                        .build();
            }
        }
        return notiMeta;
    }
}
