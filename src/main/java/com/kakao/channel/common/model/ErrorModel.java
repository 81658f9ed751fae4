/*
 * Represents a failed server or network call as a Throwable, so it can travel through error paths
 * and be thrown. Gson fills error_code and error_message from a response body. defaultErrorModel
 * builds one locally instead, with a localized unknown-error text and the causing throwable.
 * Callers then mark it with setStatusCode or onNetworkError and read it back through the getters,
 * matching getErrorCode against the Code constants.
 */
package com.kakao.channel.common.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.kakao.base.compatibility.KeepClassFromProguard;
import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;

public class ErrorModel extends Throwable implements KeepClassFromProguard {

    /**
     * 에러 응답 코드 목록
     */
    public interface Code {
        /**
         * Codes are plain ints compared by value with getErrorCode(). Every value below is
         * distinct, and all except GENERAL are negative.
         */
        int GENERAL = 0;

        /**
         * 스토리에 가입하지 않은 사용자
         */
        int NOT_STORY_USER = -1;

        int ALREADY_ADDED = -2;

        int NOT_AGREEMENT = -3;

        /**
         * Too Many 요청에 대한 응답 코드.
         */
        int EXCESSIVE_REQUEST = -4;

        int INVITATION_CANCEL_DUPLICATED = -5;
        int INVITATION_CANCEL_EXCEED_TODAY = -6;

        int READ_PERMISSION = -100;
        int PERMISSION = -101;
        int NOT_SUPPORTED_VERSION = -103;
        int READ_PERMISSION_WITH_PROFILE = -102;

        int FORBIDDEN_URI = -200;
        int NOT_FOUND_URI = -201;
        int URI_ALREADY_EXISTS = -202;
        int DUPLICATED_URI = -203;


        int INVALID_URI = -204;

        /**
         * 사용 불가 문자열 포함
         */
        int NAME_CONTAINS_PROHIBITED_CHARACTER = -205;

        /**
         * 플러스친구 이름 변경이 금지된 상태
         */
        int NAME_CHANGE_NOT_PERMITTED = -208;

        int AGREEMENT_REQUIRED = -301;

        /**
         * 이메일 인증이 완료되지 않은 상태
         */
        int NOT_VERIFIED_EMAIL = -300;

        /**
         * Not plus user
         */
        int NOT_PLUS_USER = -302;

        /**
         * Not plus member
         */
        int NOT_PLUS_MEMBER = -303;

        /**
         * 플러스친구 이전 필요 상태
         */
        int PLUS_NEED_MIGRATION = -37118;

        /**
         * 초대장이 취소된 채널
         */
        int PLUS_INVITATION_CANCELLED = -37126;

        int REQUIRE_EMAIL = -20004;

        int NOT_ALLOWED_TO_OFFICIAL_USER = -800;

        int EXCESSIVE_MAX_REQUEST = -41;

        int EXCESSIVE_MAX_REQUEST_TO_FRIEND = -42;
    }

    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("error_message")
    private String errorMessage;
    private String error;
    private int statusCode;
    /**
     * Marked transient, so Gson neither reads it from nor writes it to JSON. Within this class it
     * is set only by defaultErrorModel.
     */
    private transient Throwable throwable;
    private boolean networkError;

    /**
     * Transient like throwable, so a parsed response never supplies it.
     */
    private transient int actorId;

    /**
     * Builds a model without a server response: t is kept as the cause, code becomes the error
     * code, and the message comes from the application's string resources. The global application
     * context must therefore already exist.
     */
    public static ErrorModel defaultErrorModel(Throwable t, int code) {
        ErrorModel errorModel = new ErrorModel();
        errorModel.errorCode = code;
        errorModel.errorMessage = GlobalApplication.getGlobalApplicationContext().getString(R.string.error_message_for_unknown_error);
        errorModel.throwable = t;
        return errorModel;
    }

    public int getActorId() {
        return actorId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Overrides Throwable's message so getMessage callers see the server-provided text, or null
     * when none was parsed.
     */
    @Override
    public String getMessage() {
        return errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean isNetworkError() {
        return networkError;
    }

    /**
     * One-way flag: nothing in this class clears it once set.
     */
    public void onNetworkError() {
        this.networkError = true;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        // Falls back to the numeric code when the message is null or empty. For example, an empty
        // message with code -4 prints "-4".
        return !TextUtils.isEmpty(errorMessage) ? errorMessage : String.valueOf(errorCode);
    }

}
