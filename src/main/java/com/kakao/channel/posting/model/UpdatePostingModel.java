/*
 * Sends an edit of an existing activity to the server and blocks the calling thread until the
 * response listener releases a latch. It extends PostingModel with the activityId of the target.
 * The parcel layout is the base PostingModel fields followed by activityId.
 */
package com.kakao.channel.posting.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.kakao.base.log.Logger;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.home.ActivityModel;

import java.util.concurrent.CountDownLatch;

public class UpdatePostingModel extends PostingModel {
	final String activityId;

	@Override
	protected void requestPostArticle() {
		Logger.d("start posting article");

		// A single count: the calling thread waits below until the listener passed to enqueue
		// counts down.
		final CountDownLatch countDownLatch = new CountDownLatch(1);
		final ApiListener<ActivityModel> apiListener = getApiListener(countDownLatch);
		final String[] mediaUris;
		final String[] captions;

		// Media arrays are built only when the first attachment is a MediaPostingModel, and then
		// every attachment is cast, so a mixed list would fail. Index i of mediaUris and captions
		// belongs to the same attachment.
		if (attachmentList != null && attachmentList.size() > 0 && attachmentList.get(0) instanceof MediaPostingModel) {
			mediaUris = new String[attachmentList.size()];
			captions = new String[attachmentList.size()];
			for (int i = 0; i < attachmentList.size(); i++) {
				final MediaPostingModel attachment = (MediaPostingModel) attachmentList.get(i);
				mediaUris[i] = attachment.getUploadedMediaUri();
				captions[i] = makeJsonString(attachment.getCaptionDecorators());
			}
		} else {
			mediaUris = null;
			captions = null;
		}

		// A null or empty postAt updates the activity now. Otherwise the scheduled endpoint is
		// called with its own listener.
		if (TextUtils.isEmpty(postAt)) {
			Api.CHANNEL_SERVICE.putActivityContent(profileId, activityId, title, message, mediaUris, captions)
				.enqueue(apiListener);
		} else {
			Api.CHANNEL_SERVICE.putScheduledActivityContent(profileId, activityId, title, message, mediaUris, captions)
				.enqueue(getPlusScheduledApiListener(countDownLatch));
		}

		try {
			countDownLatch.await();
		} catch (InterruptedException e) {
			Logger.e(e);
			setState(BasePostingModel.State.FAILED_POSTING);
			setFailureReason(BasePostingModel.FailureReason.ETC);
			Thread.currentThread().interrupt();
		}
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(activityId);
	}

	public static final Parcelable.Creator<UpdatePostingModel> CREATOR = new Parcelable.Creator<UpdatePostingModel>() {
		@Override public UpdatePostingModel createFromParcel(Parcel source) {
			// Reads the base model first and activityId second, matching writeToParcel, then
			// copies the result through the private constructor.
			PostingModel model = PostingModel.CREATOR.createFromParcel(source);
			String activityId = source.readString();
			return new UpdatePostingModel(activityId, model);
		}

		@Override public UpdatePostingModel[] newArray(int size) {
			return new UpdatePostingModel[size];
		}
	};

	@Override public int describeContents() {
		return 0;
	}

	public UpdatePostingModel(String activityId, long id, long profileId, String title, String message, String thumbnailPath, String postAt) {
		super(id, profileId, title, message, thumbnailPath, postAt);
		this.activityId = activityId;
	}

	public UpdatePostingModel(String activityId, long id, long profileId, String title, String message, String thumbnailPath) {
		super(id, profileId, title, message, thumbnailPath);
		this.activityId = activityId;
	}

	/**
	 * Rebuilds from a parcelled base model. Attachments are re-added in order, and state, failure
	 * data, the save flag and postAt are copied after construction.
	 */
	private UpdatePostingModel(String activityId, PostingModel model) {
		this(activityId, model.getId(), model.profileId, model.title, model.message, model.thumbnailPath, model.postAt);
		for (PostingAttachment attachment : model.attachmentList) {
			addAttachment(attachment);
		}
		super.shouldSaveFailed = model.shouldSaveFailed;
		super.state = model.state;
		super.stateMessage = model.stateMessage;
		super.failureReason = model.failureReason;
		super.postAt = model.postAt;
	}
}
