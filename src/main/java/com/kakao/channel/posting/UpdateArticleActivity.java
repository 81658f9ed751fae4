/*
 * Screen for editing an existing article, built on the shared write-article flow in
 * BaseWriteArticleActivity with an UpdateArticleModel. parseIntent reads the model and an optional
 * reservation time from the intent, sets up the layout, requests the recently used hashtags and
 * picks the log screen id: WE for immediate posts and BE for reserved ones. Only images can be
 * edited or added; videos, network GIFs and the scrap area show a warning dialog instead. post
 * hands the model to ActivityPostingService once the title check has passed, then closes the
 * screen.
 */
package com.kakao.channel.posting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import butterknife.OnClick;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.R;
import com.kakao.channel.common.ChannelHelper;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.TrackableScreen;
import com.kakao.channel.common.model.SettingsActivityModel;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.media.MediaSelectionInfo;
import com.kakao.channel.media.MediaTargetType;
import com.kakao.channel.media.image.ImageEditorActivity;
import com.kakao.channel.media.picker.MediaPickerActivity;
import com.kakao.channel.posting.model.EssentialComponent;
import com.kakao.channel.posting.model.MediaComponent;
import com.kakao.channel.posting.model.Type;
import com.kakao.channel.posting.model.UpdateArticleModel;
import com.kakao.channel.posting.model.WriteArticleModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@Layout(UpdateArticleLayout.class)
@Screens({
    @Screen(id = IulogConsts.Screen.WE, isRoot = true, isVirtual = true),
    @Screen(id = IulogConsts.Screen.BE, isRoot = true, isVirtual = true),
})
public class UpdateArticleActivity extends BaseWriteArticleActivity<UpdateArticleLayout, UpdateArticleModel> {

  // Intent extra keys, shared by getIntent and parseIntent.
  public static final String EXTRA_KEY_ACTIVITY_ID = "key.activity.id";
  public static final String EXTRA_KEY_MODEL = "key.model";
  public static final String EXTRA_KEY_POST_AT = "key.post.at";
  // Image is the only component type whose media may be edited or added to.
  private static final Set<Type> EDITABLE_MEDIA_TYPES = new HashSet<>(Arrays.asList(Type.Image));

  private String screenId;


  // With SINGLE_TOP an instance already on top is reused. Without postAt the reservation extra is
  // absent, so parseIntent reads a null posting time.
  public static Intent getIntent(Context context, WriteArticleModel model, String activityId) {
    return new Intent(context, UpdateArticleActivity.class)
        .putExtra(EXTRA_KEY_MODEL, model)
        .putExtra(EXTRA_KEY_ACTIVITY_ID, activityId)
        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
  }

  public static Intent getIntent(Context context, WriteArticleModel model, String activityId, String postAt) {
    return new Intent(context, UpdateArticleActivity.class)
        .putExtra(EXTRA_KEY_MODEL, model)
        .putExtra(EXTRA_KEY_ACTIVITY_ID, activityId)
        .putExtra(EXTRA_KEY_POST_AT, postAt)
        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
  }

  // Request code for the image editor.
  private static final int REQUEST_EDIT_MEDIA_FROM_WRITE_ARTICLE = 105;


  // A model with no component type also counts as editable.
  private boolean isEditableMedia(WriteArticleModel model) {
    return EDITABLE_MEDIA_TYPES.contains(model.getComponentType()) || (model.getComponentType() == null);
  }

  private void showWarningDialog() {
    final String message = getString(R.string.error_message_for_not_editable_object);

    layout.showDialog(message, null, true);
  }

  // screenId is null until parseIntent has run.
  @Override public TrackableScreen getCurrentScreen() {
    return getScreen(screenId);
  }

  @OnClick(R.id.fl_scrap_image)
  public void onClickScrapObject() {
    // The Korean text is the action-log label for the media area.
    actionlog("사진, 동영상, 링크 영역");

    showWarningDialog();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The content field's listener is set again on every resume.
    layout.etContent.setListener(layout);
  }

  @Override protected void parseIntent() {
    final Intent intent = getIntent();
    // The model extra is required, because the lines below dereference it without a check.
    model = intent.getParcelableExtra(EXTRA_KEY_MODEL);

    layout.setTitle(R.string.title_edit);
    layout.setEditMedia(isEditableMedia(model));

    layout.setType(model.getComponentType());
    // Null for an immediate post; isReservedPosting() below decides the screen id.
    bookPostingTime = intent.getStringExtra(EXTRA_KEY_POST_AT);

    // Asynchronous; the hashtag list is updated only on success with non-null data.
    Api.CHANNEL_SERVICE.getSettingsActivity(model.getProfileId()).enqueue(
            new ApiListener<SettingsActivityModel>() {
              @Override public void onApiSuccess(SettingsActivityModel data) {
                if (data != null) {
                  layout.setLatestUsedHashTagList(data.getHashtags());
                }
              }
            });

    // Registers this activity on the model, then calls update(), in that order.
    model.addListener(this);
    model.update();

    updateAddMediaButton();


    if (!isReservedPosting()) {
      screenId = IulogConsts.Screen.WE.name();
    } else {
      screenId = IulogConsts.Screen.BE.name();
    }

    final String channelName = ChannelHelper.getInstance().getChannelName(model.getProfileId());
    // A non-empty channel name is put before the hint with a suffix; an empty name leaves only the
    // hint text.
    layout.etContent.setHint((TextUtils.isEmpty(channelName) ? "" : (channelName + "의 ") ) + getResources().getString(R.string.select_note_hint));

  }



  // Until the title passes validation, a tap only runs the check. After that the posting time
  // (null for immediate posts) is set, the service is started and the screen closes.
  @Override protected void post() {
    if (!titleValidation) {
      checkTitleValidation();
    } else {
      model.setPostAt(bookPostingTime);
      ActivityPostingService.start(model.getPostingModel());
      finish();
    }
  }

  @Override protected void previewImage(MediaItem mediaItem) {
    // Check Url
    if(mediaItem.isGif() && URLUtil.isNetworkUrl(mediaItem.getUri().toString())) {
      showWarningDialog();
    } else {
      editImage(mediaItem, REQUEST_EDIT_MEDIA_FROM_WRITE_ARTICLE);
    }
  }

  // Videos can never be edited on this screen.
  @Override protected void previewVideo(MediaItem mediaItem) {
    showWarningDialog();
  }

  // The add button is turned off for Video and Gif models and on for all other types, including
  // null.
  @Override protected void updateAddMediaButton() {
    Type type = model.getComponentType();
    if (type == Type.Video || type == Type.Gif) {
      layout.updateMediaAddButton(false);
    } else {
      layout.updateMediaAddButton(true);
    }
  }

  // Does nothing unless the model holds images. Every component is cast to MediaComponent, so all
  // components must be media components.
  @Override
  public void onEventMainThread(BaseWriteArticleLayout.SelectAddImageButtonEvent event) {
    if (model.getComponentType() != Type.Image) {
      return;
    }

    actionlog("사진 추가 첨부");
    // Caps the picker at 20 items, with the current media preselected.
    MediaSelectionInfo mediaSelectionInfo = new MediaSelectionInfo(20);
    ArrayList imageEditInfoList = new ArrayList<>();
    for (EssentialComponent component : model.getComponents()) {
      MediaComponent mediaComponent = (MediaComponent) component;
      mediaSelectionInfo.add(mediaComponent.getObject());
      if (mediaComponent.getType() == Type.Image) {
        // Image edit settings are collected so the picker keeps the edits already made to existing
        // images.
        imageEditInfoList.add(((MediaComponent.ImageComponent) mediaComponent).getImageEditInfo());
      }
    }

    Intent intent = MediaPickerActivity.getIntent(this,
        20,
        MediaTargetType.ARTICLE_ADD,
        mediaSelectionInfo,
        true,
        MediaPickerActivity.MIME_TYPE_IMAGE
    );
    intent.putExtra(ImageEditorActivity.EXTRA_KEY_IMAGE_EDIT_INFO, imageEditInfoList);
    startActivityForResult(intent, REQUEST_ADD_IMAGE_FROM_WRITE_ARTICLE);
  }

  // Home-up closes the suggestion view first. An empty model with no message finishes the screen;
  // anything else shows a warning dialog.
  public void onEventMainThread(BaseWriteArticleLayout.HomeUpEvent event) {
    if (layout.isShownSuggestionView()) {
      layout.dismissSuggestionView();
    } else {
      if (model.isEmpty() && !layout.hasMessage()) {
        finish();
      } else {
        layout.showWarningDialog();
      }
    }
  }
}
