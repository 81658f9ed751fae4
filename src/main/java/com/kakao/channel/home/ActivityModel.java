/*
 * Holds one activity entry: its author, text, media, counts, comments, likes, scrap and blind
 * state, read through getters. Some getters derive values: getShareCount subtracts sympathies from
 * shares, and getBlindType maps null to NONE. The nested enums parse strings into constants and
 * fall back to a default for unknown input. replaceTo overwrites this instance's fields from a
 * newer copy, so existing references to this object see the update. The first setBackgroundIndex
 * call fixes a transient background index.
 */
package com.kakao.channel.home;

import com.kakao.base.model.BaseModel;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.Profile;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityModel extends BaseModel {

    private String id;
    private Profile actor;
    private Verb verb;
    private String activityTitle;
    private String content;
    private MediaType mediaType;
    private List<Media> media;
    private String createdAt;
    private String updatedAt;
    private String contentUpdatedAt;
    /**
     * commentCount is public, unlike the other counts, so callers can change it directly.
     */
    public int commentCount;
    private int likeCount;
    private List<CommentModel> comments;
    private List<LikeModel> likesAndShares;
    /**
     * Boxed Boolean, so isLiked returns null when no value was set.
     */
    private Boolean liked;
    private LikeModel.Type likedEmotion;
    private boolean hasUnreadReaction;
    private boolean blinded;
    private ScrapModel scrap;
    private int shareCount;
    private int sympathyCount;
    private boolean modifiable;
    private List<Profile> shareFriends;
    private List<DecoratorModel> contentDecorators;
    private String permalink; // 퍼머링크
    private String summary; // summary 정보
    private String selectedHashTag; // 해시태그 표시
    private boolean pinned;

    private String blindGuideUrl; // 블라인드 안내 링크 url
    private BlindType blindType; // 블라인드 종류
    private Date blindAt; // 블라인드된 날짜

    public Profile getActor() {
        return actor;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getContent() {
        return content;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public List<Media> getMedia() {
        return media;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getContentUpdatedAt() {
        return contentUpdatedAt;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }


    public List<CommentModel> getComments() {
        return comments;
    }

    public List<LikeModel> getRecentLikes() {
        return likesAndShares;
    }

    public boolean isBlinded() {
        return blinded;
    }

    public ScrapModel getScrap() {
        return scrap;
    }


    public List<DecoratorModel> getDecorators() {
        return contentDecorators;
    }

    public String getId() {
        return id;
    }

    public Verb getVerb() {
        return verb;
    }

    public Boolean isLiked() {
        return liked;
    }

    public LikeModel.Type getLikedEmotion() {
        return likedEmotion;
    }


    public boolean hasUnreadReaction() {
        return hasUnreadReaction;
    }


    /**
     * Returns shares minus sympathies. shareCount 10 and sympathyCount 3 give 7, and a larger
     * sympathyCount gives a negative result.
     */
    public int getShareCount() {
        int count = shareCount - sympathyCount;
        return count;
    }

    public int getSympathyCount() {
        return sympathyCount;
    }

    public boolean isModifiable() {
        return modifiable;
    }

    public List<Profile> getShareFriends() {
        return shareFriends;
    }


    public String getPermalink() {
        return permalink;
    }

    public String getSummary() {
        return summary;
    }

    public String getSelectedHashTag() {
        return selectedHashTag;
    }

    public boolean isPinned() {
        return pinned;
    }

    public String getBlindGuideUrl() {
        return blindGuideUrl;
    }

    public BlindType getBlindType() {
        // Callers get NONE instead of null when no blind type was set.
        return (blindType == null) ? BlindType.NONE : blindType;
    }

    public Date getBlindAt() {
        return blindAt;
    }

    public enum BlindType {
        NONE("none"),
        BLINDED("blinded"),
        VIOLATED("violated"),
        PROFILE_BLOCKED("profile_blocked"),
        ACTIVITY_RESTRICTED("activity_restricted");

        String type;

        BlindType(String blindType) {
            this.type = blindType;
        }

        /**
         * Matching is exact and case-sensitive. null, "BLINDED" or any unknown string returns
         * NONE.
         */
        public static BlindType getType(String blindType) {
            for (BlindType type : values()) {
                if (type.type.equals(blindType)) {
                    return type;
                }
            }
            return NONE;
        }

    }

    /**
     * Includes every field, the transient background state too.
     */
    @Override
    public String toString() {
        return "ActivityModel{" +
                "id='" + id + '\'' +
                ", actor=" + actor +
                ", verb=" + verb +
                ", activityTitle='" + activityTitle + '\'' +
                ", content='" + content + '\'' +
                ", mediaType=" + mediaType +
                ", media=" + media +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", contentUpdatedAt='" + contentUpdatedAt + '\'' +
                ", commentCount=" + commentCount +
                ", likeCount=" + likeCount +
                ", comments=" + comments +
                ", likesAndShares=" + likesAndShares +
                ", liked=" + liked +
                ", likedEmotion=" + likedEmotion +
                ", hasUnreadReaction=" + hasUnreadReaction +
                ", blinded=" + blinded +
                ", scrap=" + scrap +
                ", shareCount=" + shareCount +
                ", sympathyCount=" + sympathyCount +
                ", modifiable=" + modifiable +
                ", shareFriends=" + shareFriends +
                ", contentDecorators=" + contentDecorators +
                ", permalink='" + permalink + '\'' +
                ", summary='" + summary + '\'' +
                ", selectedHashTag='" + selectedHashTag + '\'' +
                ", pinned=" + pinned +
                ", blindGuideUrl='" + blindGuideUrl + '\'' +
                ", blindType=" + blindType +
                ", blindAt=" + blindAt +
                ", isbackgroundIndexSet=" + isbackgroundIndexSet +
                ", backgroundIndex=" + backgroundIndex +
                '}';
    }

    /**
     * Java serialization skips transient fields, so reading a serialized copy back resets these to
     * false and 0.
     */
    private transient boolean isbackgroundIndexSet = false;
    private transient int backgroundIndex;

    /**
     * Only the first call takes effect. setBackgroundIndex(2) followed by setBackgroundIndex(5)
     * leaves 2.
     */
    public void setBackgroundIndex(int backgroundIndex) {
        if (!isbackgroundIndexSet) {
            this.backgroundIndex = backgroundIndex;
            isbackgroundIndexSet = true;
        }
    }

    public int getBackgroundIndex() {
        return backgroundIndex;
    }


    /**
     * Copies every field except blindGuideUrl, blindType, blindAt and the background index, which
     * keep this instance's values. Lists and objects are shared with newModel by reference.
     */
    public void replaceTo(ActivityModel newModel) {
        id = newModel.id;
        actor = newModel.actor;
        verb = newModel.verb;
        activityTitle = newModel.activityTitle;
        content = newModel.content;
        mediaType = newModel.mediaType;
        media = newModel.media;
        createdAt = newModel.createdAt;
        updatedAt = newModel.updatedAt;
        contentUpdatedAt = newModel.contentUpdatedAt;
        commentCount = newModel.commentCount;
        likeCount = newModel.likeCount;
        comments = newModel.comments;
        likesAndShares = newModel.likesAndShares;
        liked = newModel.liked;
        likedEmotion = newModel.likedEmotion;
        hasUnreadReaction = newModel.hasUnreadReaction;
        blinded = newModel.blinded;
        scrap = newModel.scrap;
        shareCount = newModel.shareCount;
        sympathyCount = newModel.sympathyCount;
        modifiable = newModel.modifiable;
        shareFriends = newModel.shareFriends;
        contentDecorators = newModel.contentDecorators;
        permalink = newModel.permalink;
        summary = newModel.summary;
        selectedHashTag = newModel.selectedHashTag;
        pinned = newModel.pinned;

    }

    public enum Verb {
        POST("post"),
        UPDATE("update"),
        /**
         * UNKNOWN uses the no-argument constructor, so its value() is null.
         */
        UNKNOWN;

        private String verb;

        Verb() {

        }

        Verb(String verb) {
            this.verb = verb;
        }


        /**
         * UNKNOWN is skipped because its null value would throw in equalsIgnoreCase. Matching
         * ignores case, so "Post" gives POST, while null or unmatched input gives UNKNOWN.
         */
        public static Verb parse(String verb) {
            for (Verb v : values()) {
                if (v != UNKNOWN && v.value().equalsIgnoreCase(verb)) {
                    return v;
                }
            }
            return UNKNOWN;
        }

        public String value() {
            return verb;
        }
    }

    public enum MediaType {
        IMAGE("image"), SCRAP("scrap"), VIDEO("video"), RICHSCRAP("richscrap"), UNKNOWN("unknown");

        /**
         * Filled in the static block, which runs after every constant exists. Enum constructors
         * cannot refer to the enum's static fields.
         */
        private static final Map<String, MediaType> StringToMediaTypeMap = new HashMap<String, MediaType>();

        static {
            for (MediaType params : MediaType.values()) {
                StringToMediaTypeMap.put(params.value(), params);
            }
        }

        private String mediaType;

        MediaType(String mediaType) {
            this.mediaType = mediaType;
        }


        public static MediaType parse(String paramString) {
            // Lookup is exact and case-sensitive: "video" gives VIDEO, while "Video", null or any
            // unmapped string gives UNKNOWN.
            MediaType type = StringToMediaTypeMap.get(paramString);
            return (type == null) ? UNKNOWN : type;
        }

        public String value() {
            return mediaType;
        }
    }

    /**
     * Replaces only the list reference and leaves commentCount unchanged.
     */
    public void setComments(List<CommentModel> list) {
        this.comments = list;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

}
