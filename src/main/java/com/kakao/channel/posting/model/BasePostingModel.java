package com.kakao.channel.posting.model;

import android.os.Parcelable;
import android.text.TextUtils;

import com.kakao.base.model.BaseModel;
import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;

/**
 * {@link BasePostingModel}
 */
abstract public class BasePostingModel extends BaseModel implements Parcelable {

    public static final String KEY_ID = "base_posting_model.key.id";
    public static final String KEY_STATE = "base_posting_model.key.state";
    public static final String KEY_STATE_MESSAGE = "base_posting_model.key.state_message";
    public static final int MAX_RETRY_COUNT = 3;

    /**
     * Passed to setState(State, int). Being above 0, it is appended to the message as " (108)".
     */
    public static final int DETAIL_REASON_MEDIA_POSTING_SERVICE_UPLOAD_VIDEO_VALIDATE_DURATION = 108;

    public enum State {
        NORMAL,
        POSTING,
        FAILED_POSTING,
        COMPLETED
    }

    @SuppressWarnings("SpellCheckingInspection")
    public enum FailureReason {
        /**
         * Resource id 0 here means there is no message for this reason.
         */
        NOT_FAILED(0, false),
        TRANSCODING(R.string.message_for_video_uploading_fail, false),
        /**
         * Only IO, BACKGROUND, ETC and USER_CANCELED are marked worth retrying. Transcoding,
         * unsupported type and missing file are not.
         */
        IO(R.string.message_for_notification_posting_fail, true),
        BACKGROUND(R.string.message_for_notification_posting_fail, true),
        ETC(R.string.message_for_notification_posting_fail, true),
        USER_CANCELED(R.string.message_for_notification_posting_fail, true),
        UNSUPPORTED_MEDIA_TYPE(R.string.message_for_unsupported_media_type, false),
        NOT_EXIST_MEDIA_FILE(R.string.message_for_not_exist_media_file, false);;

        /**
         * NOT_FAILED 가 아닌 경우에 (해당 값이 존재한다면) 반드시 들어있어야 하는 값.
         */
        int resId;

        /**
         * Retry 를 시도해 볼 가치가 있는 에러.<br>
         * 백그라운드 프로세싱, IO 에러 등이 해당된다.
         */
        boolean shouldSaveFailed;

        FailureReason(int resId, boolean shouldSaveFailed) {
            this.resId = resId;
            this.shouldSaveFailed = shouldSaveFailed;
        }

        /**
         * 에러 원인에 해당하는 message String resource id 를 반환한다. reason 이 {@link FailureReason#NOT_FAILED} 인 경우에는 0 이다.
         * Translatable.
         *
         * @return String resource id of the failure message.
         */
        public int getErrorMessageStringResId() {
            return resId;
        }

        /**
         * Retry 를 시도해 볼 가치가 있는 에러인가?<br>
         *
         * @return retry 를 시도해 볼 가치가 있는 에러인가?
         */
        public boolean shouldSaveFailed() {
            return shouldSaveFailed;
        }
    }

    /**
     * Serialization that honours transient, such as Java serialization or Gson's default, skips
     * this field. A restored model can therefore have a null failure reason.
     */
    protected transient FailureReason failureReason;
    protected String stateMessage;
    protected State state = State.NORMAL;
    private final long id;
    /**
     * 해당 값이 0 보다 큰 경우에는 {@link #stateMessage} 뒤에 detailReason 이 괄호 쌍으로 붙는다.
     */
    private int detailReasonCode = 0;

    public BasePostingModel(long id) {
        this.id = id;
    }

    /**
     * state message 를 반환하고, 해당 state message 를 비운다.
     *
     * @return this {@link BasePostingModel} 의 state message. caller(callback)에 한번만 return 한다.
     */
    public final String consumeStateMessage() {
        // With detailReasonCode 108 and a message of "Upload failed", this returns "Upload failed
        // (108)". Codes of 0 or below return stateMessage unchanged, which may be null. The code
        // itself is never reset here, so later messages keep the suffix.
        final String detailedStateMessage = detailReasonCode > 0 && stateMessage != null ? String.format("%s (%d)", stateMessage, detailReasonCode) : stateMessage;
        // Clearing makes the message one-shot: hasStateMessage turns false until a setter stores a
        // new one.
        stateMessage = null;
        return detailedStateMessage;
    }

    /**
     * 해당 {@link BasePostingModel} 이 실패한 이유를 반환한다.
     *
     * @return {@link FailureReason}
     */
    public FailureReason getFailureReason() {
        return failureReason;
    }

    public final long getId() {
        return id;
    }

    public final State getState() {
        return state;
    }

    /**
     * 해당 {@link BasePostingModel} 내부에 state message 가 존재하는가?
     * @return {@link #state} message 존재 유무
     */
    public final boolean hasStateMessage() {
        return !TextUtils.isEmpty(stateMessage);
    }

    /**
     * 해당 {@link BasePostingModel} 을 송출하기 위한 준비 작업을 수행한다. 해당 메서드를 통해 송출을 준비한다.
     */
    public abstract void post();

    /**
     * 전송에 실패한 model 전송을 위해 준비되었는지 여부를 검사한다.
     *
     * @return retry 를 할 수 있는 상태인가. 송출 준비가 되었는지 여부를 반환합니다.
     */
    public abstract boolean checkReadiness();

    public abstract void cancel();

    /**
     * 송출이 완료 되었을 때의 작업을 수행한다.
     */
    public abstract void onComplete();

    public void setFailureReason(FailureReason reason) {
        failureReason = reason;
        // The text is resolved once, here, from the application context. A null reason clears
        // failureReason but leaves any earlier stateMessage in place.
        if (reason != null && reason.getErrorMessageStringResId() != 0) stateMessage = GlobalApplication.getGlobalApplicationContext().getString(reason.getErrorMessageStringResId());
    }

    public final void setState(State state) {
        this.state = state;
    }

    /**
     * 해당 {@link BasePostingModel} 의 state 값과 state 메시지를 변경한다.
     *
     * @param state
     *            {@link State}
     * @param message
     *            state 메시지
     */
    public final void setState(State state, String message) {
        // Goes through the single-argument overload, so the state is always stored before the
        // message.
        setState(state);
        stateMessage = message;
    }

    /**
     * Leaves stateMessage untouched. The code only appears, as a suffix, when consumeStateMessage
     * builds the message.
     */
    public final void setState(State state, int detailReasonCode) {
        setState(state);
        this.detailReasonCode = detailReasonCode;
    }
}
