/*
 * Edit form of an already posted activity: WriteArticleModel content plus the activityId it
 * updates. create() copies the title and decorators from an ActivityModel and rebuilds its media
 * as components. checkReadiness gates submission, and getPostingModel turns the article into an
 * UpdatePostingModel that performs the request. In the parcel the base fields come first and
 * activityId last.
 */
package com.kakao.channel.posting.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.kakao.channel.common.api.GsonModule;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.ImageMedia;
import com.kakao.channel.home.Media;
import com.kakao.channel.home.ScrapModel;
import com.kakao.channel.media.MediaItem;

import java.util.Iterator;
import java.util.List;

public class UpdateArticleModel extends WriteArticleModel implements Parcelable {
	public static final Creator<UpdateArticleModel> CREATOR = new Creator<UpdateArticleModel>() {
		@Override public UpdateArticleModel createFromParcel(Parcel source) {
			// The base fields are read first and activityId after them, mirroring writeToParcel.
			// The values are copied into a new instance built with the same id, and each component
			// is re-added.
			WriteArticleModel baseModel = WriteArticleModel.CREATOR.createFromParcel(source);
			String activityId = source.readString();

			UpdateArticleModel model = new UpdateArticleModel(activityId, baseModel.getProfileId(), baseModel.getId());
			model.setMessage(baseModel.decorators);
			model.setTitle(baseModel.title);

			for (EssentialComponent component : baseModel.getComponents()) {
				model.addComponent(component);
			}
			return model;
		}

		@Override public UpdateArticleModel[] newArray(int size) {
			return new UpdateArticleModel[size];
		}
	};

	private final String activityId;

	/**
	 * Cached by getComponentType and null until that method runs with a non-empty component list.
	 */
	private Type type;

	@Override public int describeContents() {
		return 0;
	}

	public static UpdateArticleModel create(ActivityModel activityModel) {
		UpdateArticleModel article = new UpdateArticleModel(activityModel.getId(), activityModel.getActor().getId());
		article.setTitle(activityModel.getActivityTitle());
		article.setMessage(activityModel.getDecorators());

		ActivityModel.MediaType mediaType = activityModel.getMediaType();
		// With no media type the article carries only title and decorators.
		if (mediaType == null) {
			return article;
		}

		List<Media> mediaList = activityModel.getMedia();
		switch (mediaType) {
			// Entries that are null or have a blank thumbnail URL are skipped. All other entries
			// become components in list order.
			case IMAGE : {
				if (mediaList != null) {
					Iterator<Media> iterator = mediaList.iterator();
					Media media;
					MediaComponent mediaComponent;
					while (iterator.hasNext()) {
						media = iterator.next();
						//TODO : 임시조치(서버에서 빈값 내려오는경우 해당 미디어 데이터 무시)
						if (media == null)
							continue;
						if (media.getThumbnailUrl() == null || "".equals(media.getThumbnailUrl().trim()))
							continue;

						final MediaItem mediaItem;
						if (Uri.parse(media.getUrl()).getLastPathSegment()
										.endsWith(".gif")) {
							mediaItem = MediaItem.createMediaItem("image/gif",
																media.getUrl(), media.getThumbnailUrl());
							mediaComponent = new MediaComponent.GifComponent(article.getId(), mediaItem);
						} else {
							mediaItem = MediaItem.createMediaItem("image/*",
										media.getUrl(),
										media.getThumbnailUrl());

							mediaComponent = new MediaComponent.ImageComponent(article.getId(), mediaItem, null);
						}
						// Only ImageMedia carries a caption; other Media subtypes leave caption
						// unset.
						if (media instanceof ImageMedia) {
							mediaItem.caption = ((ImageMedia)media).getCaptionText();
						}

						// Every component rebuilt from server media gets setSent before it is
						// added.
						mediaComponent.setSent();
						article.addComponent(mediaComponent);
					}
				}
			}
			break;
			case VIDEO: {
				// Only the first video entry is used, and any further entries are ignored.
				if (mediaList != null && mediaList.size() > 0) {
					Media single = mediaList.get(0);

					//TODO : 임시조치(서버에서 빈값 내려오는경우 해당 미디어 데이터 무시)
					if (single != null && single.getThumbnailUrl() != null && !"".equals(single.getThumbnailUrl().trim())) {
						MediaComponent mediaComponent = new MediaComponent.VideoComponent(article.getId(),
							MediaItem.createMediaItem("video/*",
								single.getUrl(),
								single.getThumbnailUrl()), null);
						mediaComponent.setSent();
						article.addComponent(mediaComponent);
					}
				}
			}
			break;
			case SCRAP:
				// The scrap component is added without setSent, unlike the media components. Media
				// types not handled in this switch produce a text-only article.
				ScrapModel scrapModel = activityModel.getScrap();
				if (scrapModel != null) {
					ScrapComponent scrapComponent = new ScrapComponent(scrapModel);
					article.addComponent(scrapComponent);
				}
				break;
		}
		return article;
	}

	public UpdateArticleModel(String activityId, long profileId) {
		super(profileId);

		this.activityId = activityId;
	}

	@Override
	public boolean checkReadiness() {
		// 글만 있거나 이미지만 있는 경우는 가능하다.
		if (decorators.isEmpty() && (components == null || components.isEmpty())) {
			return false;
		}

		// Text-only articles are accepted directly unless the cached type is Image or Gif.
		if (!decorators.isEmpty() && (components == null || components.isEmpty()) && (type != Type.Image && type != Type.Gif)) {
			return true;
		}

		// The result is true only if every component is PREPARED. After the first component that
		// is not, the flag stays false. An empty list yields true.
		boolean doAllComponentsAreSent = true;
		for (EssentialComponent eachComponent : components) {
			if (doAllComponentsAreSent &&
				eachComponent.getState() == EssentialComponent.State.PREPARED) {
				// pass
			} else {
				doAllComponentsAreSent = false;
			}
		}
		return doAllComponentsAreSent;
	}

	@Override public Type getComponentType() {
		// With no components the previously cached type is returned unchanged.
		if (!components.isEmpty()) {
			type = components.get(0).getType();
		}
		return type;
	}

	@Override public String getPostAt() {
		return postAt;
	}

	@Override public long getProfileId() {
		return profileId;
	}

	@Override
	public void setPostAt(String postAt) {
		this.postAt = postAt;
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(activityId);
	}

	@Override public UpdatePostingModel getPostingModel() {
		String thumbnailPath = "";
		// The thumbnail comes from the first component, or "" when there is none.
		if (!components.isEmpty()) {
			thumbnailPath = components.get(0).getThumbnailPath();
		}

		// The decorators are sent as a JSON string built with Gson.
		String message = new GsonModule().provideGson().toJson(getMessage());
		UpdatePostingModel postingModel = new UpdatePostingModel(activityId, getId(), getProfileId(), title, message, thumbnailPath);

		String postAt = getPostAt();
		// A blank or null postAt is not copied, so the posting model stays an immediate update.
		if (postAt != null && !"".equals(postAt.trim())) {
			postingModel.setPostAt(postAt);
		}
		for (EssentialComponent<?> component : components) {
			postingModel.addAttachment(component.getAttachment());
		}
		return postingModel;
	}

	/**
	 * Used by CREATOR so a restored article keeps its original id.
	 */
	protected UpdateArticleModel(String activityId, long profileId, long id) {
		super(profileId, id);
		this.activityId = activityId;
	}
}
