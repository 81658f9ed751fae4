/*
 * Builds a push message model from the data map of a Firebase Cloud Messaging RemoteMessage and
 * carries it between Android components as a Parcelable. create reads each field by its
 * StringKeySet key and parses the badge and sentAt numbers from strings. If sentAt is missing or
 * not positive, create sets it to the current time. writeToParcel and CREATOR must write and read
 * the same fields in the same order. Booleans travel as 1 or 0 ints, and the message type travels
 * as its string tag, which PushMessageType.typeOf maps back. The getters expose the fields, and
 * shouldIgnore and shouldRelayToHome report the notAlert and sendLauncher flags.
 */
package com.kakao.channel.common.push;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.kakao.base.log.Logger;
import com.kakao.base.model.BaseModel;
import com.kakao.channel.common.constant.StringKeySet;

import java.util.Map;

public class PushMessageModel extends BaseModel implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each constant holds the string tag that arrives in the push data under the msgType key and
     * is also written to the parcel.
     */
    public static enum PushMessageType {
        NORMAL(""),
        COMMENT("comment");

        private final String type;

        PushMessageType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * A linear search compares tags, and any tag that matches no constant falls back to
         * NORMAL, including null, since equals(null) is false. For example, "comment" gives
         * COMMENT and "reply" gives NORMAL.
         */
        public static PushMessageType typeOf(String type) {
            PushMessageType[] pushMessageTypes = PushMessageType.values();

            for (PushMessageType pushMessageType : pushMessageTypes) {
                if (pushMessageType.type.equals(type))
                    return pushMessageType;
            }

            return NORMAL;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format that createFromParcel reads back, so adding or
        // reordering a field means changing both methods together.
        dest.writeString(message);
        dest.writeString(activityId);
        dest.writeString(userId);
        dest.writeString(scheme);
        dest.writeString(profileImageUrl);
        dest.writeString(senderName);
        dest.writeString(photoUrl);
        dest.writeLong(sentAt);
        dest.writeString(senderId);
        dest.writeString(activityText);
        dest.writeInt(sendLauncher ? 1 : 0);
        dest.writeInt(notAlert ? 1 : 0);
        // pushMessageType is non-null here because both ways of building an instance set it
        // through typeOf, which never returns null.
        dest.writeString(pushMessageType.getType());
        dest.writeInt(badge);
    }

    public static final Parcelable.Creator<PushMessageModel> CREATOR = new Parcelable.Creator<PushMessageModel>() {
        @Override
        public PushMessageModel createFromParcel(Parcel in) {
            // Goes through the private constructor and setters, reading values in exactly the
            // order writeToParcel wrote them.
            PushMessageModel pushMessageModel = new PushMessageModel();

            pushMessageModel.setMessage(in.readString());
            pushMessageModel.setActivityId(in.readString());
            pushMessageModel.setUserId(in.readString());
            pushMessageModel.setScheme(in.readString());
            pushMessageModel.setProfileImageUrl(in.readString());
            pushMessageModel.setSenderName(in.readString());
            pushMessageModel.setPhotoUrl(in.readString());
            pushMessageModel.setSentAt(in.readLong());
            pushMessageModel.setSenderId(in.readString());
            pushMessageModel.setActivityText(in.readString());
            // The flags were written as 1 or 0, so any other int reads as false.
            pushMessageModel.setSendLauncher(1 == in.readInt());
            pushMessageModel.setNotAlert(1 == in.readInt());
            pushMessageModel.setPushMessageType(PushMessageType.typeOf(in.readString()));
            pushMessageModel.setBadge(in.readInt());

            return pushMessageModel;
        }

        @Override
        public PushMessageModel[] newArray(int size) {
            return new PushMessageModel[size];
        }
    };

    /**
     * Data keys may be absent: missing strings stay null, and missing flags become false because
     * Boolean.parseBoolean(null) returns false.
     */
    public static PushMessageModel create(RemoteMessage message) {
        PushMessageModel model = new PushMessageModel();
        Logger.d("fcm notification message =%s", message.getData());
        Map<String, String> data = message.getData();
        model.message = data.get(StringKeySet.msg);
        model.activityId = data.get(StringKeySet.activityId);
        model.userId = data.get(StringKeySet.userId);
        model.scheme = data.get(StringKeySet.scheme);
        model.profileImageUrl = data.get(StringKeySet.profileImageUrl);
        model.senderName = data.get(StringKeySet.senderName);
        model.photoUrl = data.get(StringKeySet.photoUrl);

        String badgeValue = data.get(StringKeySet.badge);
        String sentAtValue = data.get(StringKeySet.sentAt);

        // Both parses share one try block, so a malformed badge throws before sentAt is parsed,
        // leaving badge at 0 and sentAt for the finally block to fill.
        try {
            if (badgeValue != null)
                model.badge = Integer.valueOf(badgeValue);

            if (sentAtValue != null)
                model.sentAt = Long.valueOf(sentAtValue);
        } catch (NumberFormatException ex) {
            Logger.w(ex);
        } finally {
            // The finally block runs on success, on a parse failure and when the value is absent,
            // so sentAt always ends positive. For example, a missing value, "0", "-5" or "abc"
            // becomes the current epoch milliseconds.
            if (model.sentAt <= 0)
                model.sentAt = System.currentTimeMillis();
        }

        model.senderId = data.get(StringKeySet.senderId);
        model.activityText = data.get(StringKeySet.activityText);
        model.sendLauncher = Boolean.parseBoolean(data.get(StringKeySet.sendLauncher));
        model.notAlert = Boolean.parseBoolean(data.get(StringKeySet.notAlert));
        model.pushMessageType = PushMessageType.typeOf(data.get(StringKeySet.msgType));
        Logger.d("fcm notification model =%s", model);
        return model;
    }

    private String message;
    private String activityId;
    private String userId;
    private String scheme;


    private String profileImageUrl;
    private String senderName;
    private String photoUrl;
    private long sentAt;

    private String senderId;
    private String activityText;
    private boolean sendLauncher;
    private boolean notAlert;
    /**
     * Never null on a built instance, since create and createFromParcel both assign it through
     * typeOf.
     */
    private PushMessageType pushMessageType;
    private int badge;

    /**
     * Private, so instances come only from create or from the parcel CREATOR.
     */
    private PushMessageModel() {
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityText() {
        return activityText;
    }

    public int getBadge() {
        return badge;
    }

    public String getMessage() {
        return message;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public PushMessageType getPushMessageType() {
        return pushMessageType;
    }

    public String getScheme() {
        return scheme;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public long getSentAt() {
        return sentAt;
    }

    /**
     * The user id is kept as a string and parsed on each call. A null or empty id gives -1, and a
     * non-numeric id throws NumberFormatException.
     */
    public long getUserId() {
        return TextUtils.isEmpty(userId) ? -1 : Long.valueOf(userId);
    }

    private void setActivityText(String activityText) {
        this.activityText = activityText;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    private void setBadge(int badge) {
        this.badge = badge;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private void setNotAlert(boolean notAlert) {
        this.notAlert = notAlert;
    }

    private void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    private void setPushMessageType(PushMessageType pushMessageType) {
        this.pushMessageType = pushMessageType;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    private void setSendLauncher(boolean sendLauncher) {
        this.sendLauncher = sendLauncher;
    }

    private void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    private void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    private void setSentAt(long sentAt) {
        this.sentAt = sentAt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * True only when the push data's notAlert value parsed as "true", ignoring case, or when the
     * parcel carried 1 for it.
     */
    public boolean shouldIgnore() {
        return notAlert;
    }

    /**
     * Mirrors the sendLauncher value, parsed the same way as notAlert.
     */
    public boolean shouldRelayToHome() {
        return sendLauncher;
    }

    /**
     * Prints the message field under the label defaultAlertMessage. create's second debug log uses
     * this output.
     */
    @Override
    public String toString() {
        return "PushMessageModel{" +
                "defaultAlertMessage='" + message + '\'' +
                ", activityId='" + activityId + '\'' +
                ", userId='" + userId + '\'' +
                ", scheme='" + scheme + '\'' +
                ", senderName='" + senderName + '\'' +
                ", profileImageUrl='" + profileImageUrl + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", sentAt=" + sentAt +
                ", senderId='" + senderId + '\'' +
                ", activityText='" + activityText + '\'' +
                ", sendLauncher=" + sendLauncher +
                ", notAlert=" + notAlert +
                ", pushMessageType=" + pushMessageType +
                ", badge=" + badge +
                '}';
    }
}
