/*
 * Publishes a channel article from a title, message and attachments, and reports progress through
 * a notification. post() first runs checkReadiness(), which uploads the media attachments one at a
 * time through their futures, feeds every upload into one shared notification and stops at the
 * first failure. If the resulting state is COMPLETED, requestPostArticle() builds the request,
 * sends it as an immediate or a scheduled post, and blocks on a latch until an ApiListener
 * callback sets the final state. The model can be passed between components as a Parcelable, with
 * its attachments and failure details.
 */
package com.kakao.channel.posting.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.api.ParamBuilderHelper;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.PlusScheduledActivityModel;
import com.kakao.channel.media.filter.FilterHelper;
import com.kakao.channel.posting.ActivityPostingReceiver;
import com.kakao.channel.posting.MediaPostingService;
import com.kakao.channel.posting.ProgressNotification;
import com.kakao.channel.posting.TemporaryRepository;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

public class PostingModel extends BasePostingModel implements ProgressNotification.Progressible {

    protected final long profileId;
    protected final String title;
    protected final String message;
    protected final String thumbnailPath;
    /**
     * Scheduled publish time. When empty, requestPostArticle sends an immediate post; otherwise it
     * uses the scheduled endpoint. An empty value is also left out of the request params.
     */
    protected String postAt = null;

    /**
     * Attachments in upload and request order. The index of each media item sets its share of the
     * combined progress bar.
     */
    protected final ArrayList<PostingAttachment> attachmentList = new ArrayList<PostingAttachment>();
    /**
     * Set from the failure reason or from the kind of API error. It tells callers whether a failed
     * post should be kept for retry.
     */
    protected boolean shouldSaveFailed = false;
    /**
     * Created in post() before checkReadiness(), because the upload listeners call into it.
     */
    private transient ProgressNotification progressNotification;
    /**
     * Holds the created activity once the server answers. It is transient, so success() recreates
     * it if Java deserialization left it null.
     */
    private transient AtomicReference<ActivityModel> posted = new AtomicReference<ActivityModel>();

    private static final String KEY_THUMBNAIL_PATH = "key.thumbnail_path";
    private static final String KEY_ATTACHMENT = "key.attachment";
    private static final String KEY_MESSAGE = "key.defaultAlertMessage";
    private static final String KEY_PERMISSION = "key.permission";
    private static final String KEY_WITH_TAGS = "key.with_tags";
    private static final String KEY_SHOULD_SAVE_FAILED = "key.should_save_failed";

    /**
     * Scheduled variant: the same as the five-argument constructor, plus a publish time.
     */
    public PostingModel(long id, long profileId, String title, String message, String thumbnailPath, String postAt){
        this(id, profileId, title, message, thumbnailPath);
        this.postAt = postAt;
    }


    /**
     * Every new model starts in State.NORMAL. The Parcel constructor replaces this state
     * afterwards.
     */
    public PostingModel(long id, long profileId, String title, String message, String thumbnailPath) {
        super(id);
        this.profileId = profileId;
        this.title = title;
        this.message = message;
        this.thumbnailPath = thumbnailPath;
        this.setState(State.NORMAL);
    }

    public synchronized void addAttachment(PostingAttachment postingAttachment) {
        this.attachmentList.add(postingAttachment);
    }

    /**
     * Inserts the whole collection at the front, ahead of attachments already added. The
     * single-item overload appends instead.
     */
    public synchronized void addAttachment(Collection<? extends PostingAttachment> postingAttachments) {
        this.attachmentList.addAll(0, postingAttachments);
    }


    /**
     * Uploads media attachments one after another, blocking on each future, and derives the model
     * state from them. A non-media attachment just sets COMPLETED. The first media item that does
     * not complete sets FAILED_POSTING with its message and reason (ETC when the item reports
     * NOT_FAILED) and ends the loop. With no attachments and an empty message the loop runs zero
     * times, so the state stays as it was and the result is false unless it was already COMPLETED.
     */
    @Override
    public boolean checkReadiness() {
        Logger.d("check that attachements are ready.");
        boolean statusOfPosting = true;
        if( (this.attachmentList != null && !this.attachmentList.isEmpty()) || TextUtils.isEmpty(message) ){
            boolean isFirst = true;
            int numOfAttachments = attachmentList.size();
            for (int i = 0; i < numOfAttachments; i++) {
                PostingAttachment attachment = attachmentList.get(i);
                if(attachment instanceof MediaPostingModel) {
                    MediaPostingModel mediaComponent = (MediaPostingModel) attachment;
                    // The notification is started once, on the first media attachment, not once
                    // per item.
                    if(isFirst) {
                        progressNotification.onStart();
                        isFirst = false;
                    }

                    // Index captured for the listener. It places this item's slice within the
                    // combined progress.
                    final int column = i;
                    mediaComponent.setProgressListener(new MediaPostingService.ProgressListener() {
                        boolean initialized = false;

                        @Override
                        public void beforeUpload(MediaPostingModel component) {
                            final int total = attachmentList.size();
                            Context context = GlobalApplication.getGlobalApplicationContext();
                            String message = context.getString(R.string.message_for_notification_posting_uploading);
                            // A counter is added only for multi-item posts. For example, the
                            // second of three shows "(2/3)".
                            if(total > 1) {
                                message += String.format("(%d/%d)", column + 1, total);
                            }
                            long now = System.currentTimeMillis();
                            Bitmap bitmap = component.getIcon();
                            progressNotification.beforeProgress(message, message, bitmap, now);
                            initialized = true;
                        }

                        @Override
                        public void onProgress(MediaPostingModel component, long current, long total, boolean useMessageWithSpeed) {
                            // If progress arrives before beforeUpload has run, the notification
                            // entry is set up first.
                            if(!initialized) {
                                Logger.d("not initialized");
                                beforeUpload(component);
                            }
                            final int num = attachmentList.size();
                            // Scales every item to the same size: the maximum is the item count
                            // times this item's total, and the current bytes are offset by the
                            // item's index. For example, 3 items, column 1, total 200 and current
                            // 50 give a progress of 250 out of 600.
                            progressNotification.onProgress(num*(int)total, (int)(current+column*total), useMessageWithSpeed);
                        }

                        @Override
                        public void onSuccess(MediaPostingModel component) {
                            if(!initialized) {
                                Logger.d("not initialized");
                                beforeUpload(component);
                            }
                            final int num = attachmentList.size();
                            // Jumps to the end of this item's slice on a scale of 100 per item.
                            // For example, column 1 of 3 gives 200 out of 300.
                            progressNotification.onProgress(num * 100, 100 * (column+1), false);
                        }

                        @Override
                        public void onFail(MediaPostingModel component) {
                            progressNotification.cancel();
                        }

                        @Override
                        public void afterUpload(MediaPostingModel component) {
                            // Only the last attachment closes the notification after its upload.
                            if ( column == (attachmentList.size()-1) ) {
                                progressNotification.cancel();
                            }
                        }
                    });

                    State mediaComponentStatus = mediaComponent.getState();
                    // Items already COMPLETED are not uploaded again.
                    if(mediaComponentStatus != State.COMPLETED){
                        Logger.d("State of MediaComponent is normal. It'll be uploaded.");
                        try {
                            Future<State> future = mediaComponent.getFuture();
                            // No future means the upload was never started, so post() starts it
                            // and the new future is awaited.
                            if(future == null) {
                                mediaComponent.post();
                                future = mediaComponent.getFuture();
                            }
                            // Blocks the calling thread until this upload finishes. An
                            // interruption or an exception inside the upload counts as
                            // FAILED_POSTING.
                            mediaComponentStatus = future.get();
                        } catch (InterruptedException e) {
                            Logger.e(e);
                            mediaComponentStatus = State.FAILED_POSTING;
                        } catch (ExecutionException e) {
                            Logger.e(e);
                            mediaComponentStatus = State.FAILED_POSTING;
                        }
                    }
                    Logger.d("state("+ i + ") : " + mediaComponentStatus);
                    if(mediaComponentStatus != State.COMPLETED){
                        setState(State.FAILED_POSTING, mediaComponent.consumeStateMessage());
                        FailureReason reason = mediaComponent.getFailureReason() != FailureReason.NOT_FAILED ? mediaComponent.getFailureReason() : FailureReason.ETC;
                        this.setFailureReason(reason);

                        // The cached media is kept only when the failure reason says the failed
                        // post should be saved.
                        if(!mediaComponent.getFailureReason().shouldSaveFailed()) {
                            mediaComponent.deleteMediaCache();
                        }

                        statusOfPosting = false;
                        break;
                    }
                    else {
                        setState(mediaComponentStatus);
                    }

                } else {
                    setState(State.COMPLETED);
                }
            }
        }
        else {
            setState(State.COMPLETED);
        }

        // The result is re-read from the state, so it reflects the last setState call rather than
        // the local flag set in the loop.
        statusOfPosting = (getState() == State.COMPLETED);
        return statusOfPosting;
    }

    @Override
    public void cancel() {
        for(PostingAttachment attachment : attachmentList) {
            if(attachment instanceof BasePostingModel){
                ((BasePostingModel) attachment).cancel();
            }
        }
    }

    /**
     * The order matters. The filter library is set up and the notification created before any
     * upload, the article request is sent only after every attachment is ready, and the
     * notification outcome is chosen from the state those steps leave. A failure ORs the reason's
     * save flag into shouldSaveFailed, so a save request already set by an API listener is kept.
     * Any state other than COMPLETED or FAILED_POSTING leaves the notification untouched.
     */
    @Override
    public void post() {
        FilterHelper.initializeLibrary();
        progressNotification = ProgressNotification.create(GlobalApplication.getGlobalApplicationContext(), this, R.drawable.icon_s);
        boolean readyStatus = checkReadiness();

        if (readyStatus) {
            requestPostArticle();
        }

        switch (state) {
            case COMPLETED:
                progressNotification.onComplete();
                break;

            case FAILED_POSTING:
                FailureReason reason = getFailureReason();
                if(reason != null) {
                    this.shouldSaveFailed |= reason.shouldSaveFailed();
                }
                progressNotification.onFailure(profileId);
                break;
        }

        FilterHelper.finalizeLibrary();
    }

    /**
     * Serializes each decorator as a {type, text} object through toJSON and returns the JSON array
     * text. An empty list gives "[]".
     */
    protected String makeJsonString(List<DecoratorModel> decoratorModels) {
        JsonArray jsonArray = new JsonArray();
        for(DecoratorModel decorator : decoratorModels) {
            jsonArray.add(toJSON(decorator));
        }
        return jsonArray.toString();
    }

    /**
     * Builds the article request and waits for its result on the calling thread. Empty values,
     * such as a null post time, are dropped by the param builder. When the first attachment is
     * media, every attachment is handled as media: its uploaded URI goes into the image array, and
     * for image posts a caption JSON array goes alongside it. Otherwise only the first scrap's
     * JSON is sent.
     */
    protected void requestPostArticle(){
        Logger.d("start posting article");
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final ApiListener<ActivityModel> apiListener = getApiListener(countDownLatch);
        final PostingParamBuilderHelper postingParamBuilderHelper = new PostingParamBuilderHelper();

        postingParamBuilderHelper.setParam("activity_title", this.title);
        postingParamBuilderHelper.setParam("content", this.message);
        postingParamBuilderHelper.setParam("post_at", this.postAt);
        boolean isImageType = false;
        String[] imgArrayParam = null;
        String[] captionArrayParam = null;

        if(this.attachmentList.size() > 0 ) {
            PostingAttachment firstComponent = attachmentList.get(0);
            if(!(firstComponent instanceof ScrapAttachment)) {
                MediaPostingModel mediaModel = (MediaPostingModel)firstComponent;
                isImageType = mediaModel.getMediaType() == MediaPostingModel.MediaType.IMAGE;

                imgArrayParam = new String[this.attachmentList.size()];
                if (isImageType) {
                    captionArrayParam = new String[this.attachmentList.size()];
                }
                for(int i = 0; i < this.attachmentList.size(); i++) {
                    mediaModel = (MediaPostingModel)this.attachmentList.get(i);
                    imgArrayParam[i] = mediaModel.getUploadedMediaUri();

                    if (isImageType) {
                        List<DecoratorModel> decoratorModels = mediaModel.getCaptionDecorators();
                        captionArrayParam[i] = makeJsonString(decoratorModels);
                    }
                }

                // media type is taken from the last attachment
                postingParamBuilderHelper.setParam("media_type", mediaModel.getMediaType().toString());
            } else {
                ScrapAttachment scrapAttachment = (ScrapAttachment)firstComponent;
                postingParamBuilderHelper.setParam("scrap_content", scrapAttachment.getScrapJson());
            }
        }

        if(TextUtils.isEmpty(postAt)) {
            // No post time means an immediate post. With one, the scheduled endpoint is used, and
            // its listener unwraps the activity.
            Api.CHANNEL_SERVICE.postArticle(profileId, postingParamBuilderHelper.build(), imgArrayParam, captionArrayParam).enqueue(apiListener);
        } else {
            Api.CHANNEL_SERVICE.postDelayedArticle(profileId, postingParamBuilderHelper.build(), imgArrayParam, captionArrayParam)
                    .enqueue(getPlusScheduledApiListener(countDownLatch));
        }

        try {
            // Each listener counts down in afterApiResult, so this returns once the call has
            // finished either way, and the state then holds the outcome.
            countDownLatch.await();
        } catch (InterruptedException e) {
            Logger.e(e);
            setState(State.FAILED_POSTING);
            setFailureReason(FailureReason.ETC);
            // Restores the interrupt flag that await cleared, so callers further up can still see
            // it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Maps the API outcome onto this model. Success stores the activity. A network error keeps the
     * post for retry and shows a generic retry message. A server error uses the server's message
     * and does not keep the post.
     */
    protected ApiListener<ActivityModel> getApiListener(final CountDownLatch countDownLatch) {
        return new ApiListener<ActivityModel>() {
            @Override
            public void onApiSuccess(ActivityModel result) {
                success(result);
            }

            @Override
            public void afterApiResult() {
                countDownLatch.countDown();
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int customErrorMaskCode) {
                String message = null;
                if (errorModel.isNetworkError()) {
                    Context context = GlobalApplication.getGlobalApplicationContext();
                    String errorMessage = context.getString(R.string.message_for_retry_empty_first);
                    message = errorMessage;
                    PostingModel.this.shouldSaveFailed = true;
                } else {
                    try {
                        message = errorModel.getMessage();
                        PostingModel.this.shouldSaveFailed = false;
                    } catch (Exception e) {
                        // If the error message cannot be read, the post is kept so it can be
                        // retried.
                        PostingModel.this.shouldSaveFailed = true;
                    }
                }
                Logger.d("failed to posting: " + message);
                setState(State.FAILED_POSTING, message);

            }
        };
    }

    /**
     * Handles failures the same way as getApiListener. On success, the created activity is taken
     * from the scheduled-post wrapper.
     */
    protected ApiListener<PlusScheduledActivityModel> getPlusScheduledApiListener(final CountDownLatch countDownLatch) {
        return new ApiListener<PlusScheduledActivityModel>() {
            @Override
            public void onApiSuccess(final PlusScheduledActivityModel result) {
                success(result.getActivity());
            }

            @Override
            public void afterApiResult() {
                countDownLatch.countDown();
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int customErrorMaskCode) {
                String message = null;
                if (errorModel.isNetworkError()) {
                    Context context = GlobalApplication.getGlobalApplicationContext();
                    String errorMessage = context.getString(R.string.message_for_retry_empty_first);
                    message = errorMessage;
                    PostingModel.this.shouldSaveFailed = true;
                } else {
                    try {
                        message = errorModel.getMessage();
                        PostingModel.this.shouldSaveFailed = false;
                    } catch (Exception e) {
                        PostingModel.this.shouldSaveFailed = true;
                    }
                }
                Logger.d("failed to posting: " + message);

                setState(State.FAILED_POSTING, message);
            }
        };
    }



    @Override
    public ActivityModel getActivityModel() {
        return posted.get();
    }

    /**
     * Marks the post COMPLETED, stores the activity, then runs onComplete to finish the
     * attachments and remove the profile's temporary save before notifying the rest of the app.
     * Update posts go out as a sticky EventBus event, so a subscriber that registers later still
     * receives it. New posts go out as a broadcast carrying the profile and activity ids.
     */
    void success(ActivityModel model){

        this.setState(State.COMPLETED);

        // posted is transient, so after Java deserialization it is null and must be recreated
        // before use.
        if (posted == null) {
            posted = new AtomicReference<ActivityModel>();
        }

        posted.set(model);

        onComplete();

        String activityId = "";
        if (posted != null) {
            activityId = posted.get().getId();
        }

        if (this instanceof UpdatePostingModel) {
            EventBus.getDefault().postSticky(new ActivityPostingReceiver.UpdatePostingEvent(profileId, model));

        } else {
            Context context = GlobalApplication.getGlobalApplicationContext();
            // Sent to the app's own package: a receiver in the manifest gets no implicit broadcast.
            context.sendBroadcast(
                    new Intent("com.kakao.channel.ACTION_ACTIVITY_POSTING_COMPLETE")
                            .setPackage(context.getPackageName())
                            .putExtra(StringKeySet.profile_id, profileId)
                            .putExtra(StringKeySet.activity_id, activityId)
            );

        }
    }

    @Override
    public boolean shouldSaveFailed() {
        return this.shouldSaveFailed;
    }

    /**
     * Lets each posting-model attachment finish, then removes the temporary save kept for this
     * profile.
     */
    @Override
    public void onComplete() {

        for (PostingAttachment postingAttachment : this.attachmentList) {
            if ( postingAttachment instanceof BasePostingModel ) {
                ((BasePostingModel)postingAttachment).onComplete();
            }

        }

        TemporaryRepository.create().removeSaveTemporary(profileId);
    }

    protected JsonObject toJSON(DecoratorModel decoratorModel){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(StringKeySet.type, decoratorModel.getType().value());
        jsonObject.addProperty(StringKeySet.text, decoratorModel.getText());
        return jsonObject;
    }

    public void setPostAt(String date){
        this.postAt = date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getRepresentativeThumbnailPath() {
        return this.thumbnailPath;
    }

    public String getTitle() {
        return this.title;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * The field order here must match the Parcel constructor exactly. Null enums are written as -1
     * and others by ordinal, so reordering the State or FailureReason values changes what stored
     * parcels decode to. The notification and the posted activity are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PostingAttachment[] attachmentArr = new PostingAttachment[this.attachmentList.size()];
        this.attachmentList.toArray(attachmentArr);

        dest.writeLong(getId());
        dest.writeLong(profileId);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(thumbnailPath);
        dest.writeParcelableArray(attachmentArr, flags);
        dest.writeByte(shouldSaveFailed ? (byte)1 : (byte)0);
        dest.writeInt(state == null ? -1 : state.ordinal());
        dest.writeString(stateMessage);
        dest.writeInt(failureReason != null ? failureReason.ordinal() : -1);
        dest.writeString(postAt);
    }

    /**
     * Reads fields in the same order writeToParcel writes them. The delegated constructor sets
     * NORMAL, which the stored state then replaces. Attachments are appended one by one, so they
     * keep their written order.
     */
    private PostingModel(Parcel in) {
        this(in.readLong(), in.readLong(), in.readString(), in.readString(), in.readString());

        Parcelable[] attachmentArr = in.readParcelableArray(PostingAttachment.class.getClassLoader());
        for (Parcelable parcelable : attachmentArr) {
            addAttachment((PostingAttachment) parcelable);
        }

        shouldSaveFailed = in.readByte() != 0;
        int tmpState = in.readInt();
        state = tmpState == -1 ? null : State.values()[tmpState];
        stateMessage = in.readString();

        int tmpFailureReason = in.readInt();
        failureReason = tmpFailureReason == -1 ? null : FailureReason.values()[tmpFailureReason];
        postAt = in.readString();
    }

    public static final Parcelable.Creator<PostingModel> CREATOR = new Parcelable.Creator<PostingModel>() {
        public PostingModel createFromParcel(Parcel source) {
            return new PostingModel(source);
        }

        public PostingModel[] newArray(int size) {
            return new PostingModel[size];
        }
    };

    /**
     * Drops null or empty string params, so optional fields such as post_at are simply left out.
     */
    static class PostingParamBuilderHelper extends ParamBuilderHelper<String> {

        @Override
        protected boolean checkCondition(String val) {
            return !TextUtils.isEmpty(val);
        }
    }

    /**
     * Holds list-valued params and drops empty lists. setCaptions stores its list under
     * "caption[]".
     */
    static class PostingArrayParamBuilder extends ParamBuilderHelper<List<String>> {

        public PostingArrayParamBuilder setCaptions(List<String> captions) {
            this.setParam("caption[]", captions);
            return this;
        }

        @Override
        protected boolean checkCondition(List<String> val) {
            return val.size() > 0;
        }
    }
}
