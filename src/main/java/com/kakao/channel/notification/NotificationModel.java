/*
 * Plain data for one notification: actor, message, decorators, content, timestamp, scheme,
 * thumbnail and reaction type, all exposed through getters. Only isNew can change, through
 * resetNew, and the model never counts as a divider.
 */
package com.kakao.channel.notification;

import com.kakao.base.model.BaseModel;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.home.LikeModel;

import java.util.List;

public class NotificationModel extends BaseModel implements NotificationItemListable {
    private long id;
    private String key;
    private String message;
    private String content;
    private String createdAt;
    private Profile actor;
    private boolean isNew;
    private String scheme;
    private String thumbnailUrl;
    private String thumbnailText;
    /**
     * Read through getLikeType; null or UNKNOWN means the row shows no reaction icon.
     */
    private LikeModel.Type emotion;
    /**
     * Null when absent, in which case the row shows message instead.
     */
    private List<DecoratorModel> decorators = null;

    public Profile getActor() {
        return actor;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<DecoratorModel> getDecorators() {
        return decorators;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public LikeModel.Type getLikeType() {
        return emotion;
    }

    public String getMessage() {
        return message;
    }

    public String getScheme() {
        return scheme;
    }

    public String getThumbnailText() {
        return thumbnailText;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Clears the unread flag; this is the only mutator in the class.
     */
    public void resetNew() {
        isNew = false;
    }

    @Override
    public String toString() {
        // message is printed under the label defaultAlertMessage, and key is left out.
        return "NotificationModel{" +
                "id=" + id +
                ", defaultAlertMessage='" + message + '\'' +
                ", content='" + content + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", actor=" + actor +
                ", isNew=" + isNew +
                ", scheme='" + scheme + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", thumbnailText='" + thumbnailText + '\'' +
                ", emotion=" + emotion +
                ", decorators=" + decorators +
                '}';
    }

    @Override
    public boolean isDivider() {
        return false;
    }
}
