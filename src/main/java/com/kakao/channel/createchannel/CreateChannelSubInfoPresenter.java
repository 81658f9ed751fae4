/*
 * Runs the channel-creation step where the user picks a parent and child category and up to three
 * keywords. init loads the top-level categories and registers with EventBus. A
 * CategorySelectedEvent picks a parent, which loads its children, or picks a child, which sets
 * categoryId2. Each keyword is checked by the server, and the answer is stored in
 * keywordAvailable. checkFieldStatus enables Next when a child is chosen and the filled keywords
 * are available. onNext sends a ProfileCreationModel through ChannelHelper; the result comes back
 * as an EventBus event that opens the home screen or shows an alert. end unregisters and drops the
 * activity.
 */
package com.kakao.channel.createchannel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kakao.base.layout.DialogHelper;
import com.kakao.channel.HomeActivity;
import com.kakao.channel.Host;
import com.kakao.channel.R;
import com.kakao.channel.article.CategoryItemModel;
import com.kakao.channel.common.ChannelHelper;
import com.kakao.channel.common.PhaseConfig;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.api.ApiListenerModel;
import com.kakao.channel.common.event.ChannelCreatedEvent;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.model.Member;
import com.kakao.channel.info.ChannelCategoryLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for *Create Channel Subinfo Step*
 */
public class CreateChannelSubInfoPresenter implements CreateChannelSubInfoContract.Presenter {

  /**
   * Taken from the profileName argument; onNext passes it as the builder's plusName.
   */
  private final String channelName;
  Activity activity;
  /**
   * -1 means nothing chosen; checkFieldStatus keeps Next disabled while categoryId2 is -1.
   */
  private int categoryId1 = -1;
  private int categoryId2 = -1;
  private String categoryName1;
  private String categoryName2;
  private int selectedParentPosition = -1;  // initialize as invalid selection
  private int selectedChildPosition = 0;    // initialize as first item
  private final String channelId;
  private final String statusMessage;

  private List<CategoryItemModel> parentCategories = new ArrayList<CategoryItemModel>();
  private List<CategoryItemModel> childCategories = new ArrayList<CategoryItemModel>();

  CreateChannelSubInfoContract.View view;
  /**
   * One flag per keyword field, indexed 0 to 2; all start false, so keyword 1 must pass a check
   * before Next can be enabled.
   */
  private boolean[] keywordAvailable;

  /**
   * Listener for the create request started in onNext. beforeApiResult cancels the progress shown
   * there; success and failure are posted as events that this presenter's onEventMainThread
   * handlers receive while it is registered.
   */
  ApiListenerModel<ChannelCreatedModel,CreateChannelErrorModel> apiListener = new ApiListenerModel<ChannelCreatedModel,CreateChannelErrorModel>(CreateChannelErrorModel.class) {
    @Override
    public void beforeApiResult() {
      view.cancelProgress();
    }

    @Override
    public void onApiNotSuccess(CreateChannelErrorModel createChannelErrorModel, int statusCode) {
      try {
        EventBus.getDefault().post(new ChannelCreationFailedEvent(createChannelErrorModel));
      } catch(Exception e) {

      }
    }

    @Override
    public void onApiSuccess(ChannelCreatedModel channelCreatedModel) {
      EventBus.getDefault().post(new ChannelCreatedEvent(channelCreatedModel.getId()));
    }
  };

  public CreateChannelSubInfoPresenter(Activity activity, String profileName, String channelId, String statusMessage, CreateChannelSubInfoContract.View view) {
    this.activity = activity;
    this.channelName = profileName;
    this.channelId = channelId;
    this.statusMessage = statusMessage;
    this.view = view;
    // The view gets this presenter before anything else runs, so its later calls reach this
    // object.
    view.setPresenter(this);
    keywordAvailable = new boolean[3];
  }

  /**
   * Builds a listener tied to one keyword slot. Status 0 marks the keyword available; any other
   * status or an API error marks it unavailable. Either way the Next button is then rechecked. For
   * example, index 1 with status 2 gives setKeywordStatus(1, false) and keywordAvailable[1] =
   * false.
   */
  private ApiListener<GeneralValidationCheckResult> getApiListener(final int keywordIndex) {

    return new ApiListener<GeneralValidationCheckResult>() {
      @Override
      public void onApiSuccess(GeneralValidationCheckResult result) {
        if (result.getStatus() == 0) {
          view.setKeywordStatus(keywordIndex, true);
          keywordAvailable[keywordIndex] = true;
        } else {
          view.setKeywordStatus(keywordIndex, false);
          keywordAvailable[keywordIndex] = false;
        }
        checkFieldStatus();
      }

      @Override
      public void onApiNotSuccess(ErrorModel errorModel, int errorCode) {
        view.setKeywordStatus(keywordIndex, false);
        keywordAvailable[keywordIndex] = false;
        checkFieldStatus();
      }
    };
  }

  /**
   * Loads the children of the selected parent, so selectedParentPosition must already index
   * parentCategories; a network error offers the view a retry that reruns this method.
   */
  private void getCategories() {
    view.progress();
    int parentCategoryId = parentCategories.get(selectedParentPosition).getId();

    Api.CHANNEL_SERVICE.getCategories(parentCategoryId).enqueue(new ApiListener<List<CategoryItemModel>>() {

      @Override
      public void afterApiResult() {
        view.cancelProgress();
      }

      @Override
      public void onNetworkError() {
        view.onNetworkError(new Runnable() {
          @Override
          public void run() {
            getCategories();
          }
        });
      }

      @Override
      public void onApiSuccess(List<CategoryItemModel> categoryItemModels) {
        // A null body keeps the previous child list and selection.
        if (categoryItemModels == null) {
          return;
        }
        childCategories = categoryItemModels;
        // Re-selects the earlier child if its id is in the new list. Otherwise
        // selectedChildPosition falls back to the first item.
        selectedChildPosition = 0;
        for (int i = 0; i < childCategories.size(); i++) {
          if (childCategories.get(i).getId() == categoryId2) {
            selectedChildPosition = i;
            break;
          }
        }
      }
    });
  }

  /**
   * Called when selected item from child category selection dialog
   *
   * @param childPosition selected item position
   */
  private void onChildCategorySelected(int childPosition) {
    // childPosition must index the child list loaded by getCategories.
    selectedChildPosition = childPosition;
    categoryId2 = childCategories.get(selectedChildPosition).getId();
    categoryName2 = childCategories.get(selectedChildPosition).getName();
    view.setChildCategoryEditText(categoryName2);
    checkFieldStatus();
  }

  /**
   * Called when selected item from parent category selection dialog, so it has to load child list as well
   *
   * @param groupPosition selected item position
   */
  private void onParentCategorySelected(int groupPosition) {
    selectedParentPosition = groupPosition;
    categoryId1 = parentCategories.get(selectedParentPosition).getId();
    categoryName1 = parentCategories.get(selectedParentPosition).getName();
    view.setParentCategoryEditText(categoryName1);

    // A new parent clears the child choice, so Next stays disabled until a child is picked again.
    categoryId2 = -1;
    categoryName2 = "";
    view.setChildCategoryEditText("");
    // The child load is asynchronous; checkFieldStatus below runs before it finishes and sees
    // categoryId2 as -1.
    getCategories();
    checkFieldStatus();
  }

  @Override
  public void checkChannelKeyword(int keywordIndex, String keywordString) {
    Api.CHANNEL_SERVICE.getChannelKeywordCheck(keywordString).enqueue(getApiListener(keywordIndex));
    // Only keyword 1 is rechecked at once, using its earlier flag; every index is rechecked again
    // when the server answers.
    if (keywordIndex == 0) {
      checkFieldStatus();
    }
  }

  @Override
  public void checkFieldStatus() {
    boolean allFieldsValid;

    // The child category and keyword 1 are required; keywords 2 and 3 count only when their text
    // is non-empty. For example, with categoryId2 = 12, flags {true, false, false}, keyword 2
    // "abc" and keyword 3 empty, the result is false; clearing keyword 2 makes it true.
    allFieldsValid = (categoryId2 != -1) & keywordAvailable[0];

    if (!TextUtils.isEmpty(view.getChannelKeyword2String())) {
      allFieldsValid = allFieldsValid & keywordAvailable[1];
    }
    if (!TextUtils.isEmpty(view.getChannelKeyword3String())) {
      allFieldsValid = allFieldsValid & keywordAvailable[2];
    }
    if(allFieldsValid) {
      view.setNextButtonEnabled(true);
    } else {
      view.setNextButtonEnabled(false);
    }
  }

  @Override
  public void end() {
    // A null activity makes the ChannelCreatedEvent handler stop before it starts anything.
    activity = null;
    EventBus.getDefault().unregister(this);
  }

  @Override
  public int getCategoryId1() {
    return categoryId1;
  }

  @Override
  public List<CategoryItemModel> getChildCategories() {
    return childCategories;
  }

  @Override
  public List<CategoryItemModel> getParentCategories() {
    return parentCategories;
  }

  @Override
  public int getSelectedChildPosition() {
    return selectedChildPosition;
  }

  @Override
  public int getSelectedParentPosition() {
    return selectedParentPosition;
  }

  @Override
  public void init() {
    // Order: views are set up, the parent list is requested without a listener, and only then does
    // the presenter start receiving events.
    view.initView();
    initCategory(null);
    EventBus.getDefault().register(this);
  }

  private interface GetChannelCategoryListener {
    void onInitCategoryFailed();

    void onInitCategorySuccess();

    void onNetworkError();
  }

  /**
   * Requests the top-level list with id 0. On success it replaces parentCategories, notifies the
   * listener, and, if categoryId1 is in the list, restores that position and reloads its children.
   */
  public void initCategory(final GetChannelCategoryListener listener) {
    Api.CHANNEL_SERVICE.getCategories(0L).enqueue(new ApiListener<List<CategoryItemModel>>() {
      @Override
      public void onApiSuccess(List<CategoryItemModel> categoryItemModels) {
        if (categoryItemModels == null) {
          return;
        }
        parentCategories = categoryItemModels;
        // The listener runs before the loop below, so onInitCategorySuccess reads the selected
        // position as it was before this load.
        if (listener != null) {
          listener.onInitCategorySuccess();
        }
        for (int i = 0; i < parentCategories.size(); i++) {
          if (parentCategories.get(i).getId() == categoryId1) {
            selectedParentPosition = i;
            getCategories();
            return;
          }
        }
      }

      @Override
      public void onApiNotSuccess(ErrorModel errorModel, int errorCode) {
        if (listener != null) {
          listener.onInitCategoryFailed();
        }
      }

      @Override
      public void onNetworkError() {
        super.onNetworkError();
        if (listener != null) {
          listener.onNetworkError();
        }
      }
    });
  }

  /**
   * Posted by the layout: fetches parents, then shows the parent dialog; the network retry calls
   * initCategory(null), which reloads the list without opening the dialog.
   */
  public void onEventMainThread(CreateChannelSubInfoLayout.GetChannelCategoryEvent event) {
    initCategory(new GetChannelCategoryListener() {
      @Override
      public void onInitCategoryFailed() {
        view.showErrorMessage(R.string.fetch_category_failed);
      }

      @Override
      public void onInitCategorySuccess() {
        view.showParentCaregorySelectDialog(getParentCategories(), getSelectedParentPosition());
      }

      @Override
      public void onNetworkError() {
        view.onNetworkError(new Runnable() {
          @Override
          public void run() {
            initCategory(null);
          }
        });
      }
    });
  }

  @Override
  public void onNext() {
    // The progress is cancelled by apiListener.beforeApiResult when the create call answers.
    view.progress();

    // The builder's first argument is its profileUri, here filled with channelId; the second,
    // plusName, gets channelName.
    ProfileCreationModel.ProfileCreationModelBuilder builder = new ProfileCreationModel
      .ProfileCreationModelBuilder(channelId, channelName)
      .statusMessage(statusMessage)
      .categoryId(categoryId2)
      .apiListener(apiListener);

    // Keywords are added in field order and empty ones are skipped, so a lone keyword 3 becomes
    // the first entry.
    if(!TextUtils.isEmpty(view.getChannelKeyword1String())) {
      builder.addKeyword(view.getChannelKeyword1String());
    }
    if(!TextUtils.isEmpty(view.getChannelKeyword2String())) {
      builder.addKeyword(view.getChannelKeyword2String());
    }
    if(!TextUtils.isEmpty(view.getChannelKeyword3String())) {
      builder.addKeyword(view.getChannelKeyword3String());
    }

    ChannelHelper.getInstance().create(activity, builder.build());
  }

  @Override
  public void setKeywordAvailable(boolean isAvailable, int keywordIndex) {
    keywordAvailable[keywordIndex] = isAvailable;
    // As in checkChannelKeyword, only keyword 1 triggers an immediate recheck.
    if (keywordIndex == 0) {
      checkFieldStatus();
    }
  }

  /**
   * It handles for selecting category.
   *
   * @param event CategorySelected
   */
  public void onEventMainThread(ChannelCategoryLayout.CategorySelectedEvent event) {
    if (event.isParent) {
      onParentCategorySelected(event.position);
    } else {
      onChildCategorySelected(event.position);
    }
  }

  /**
   * This Event will be invoked when Channel created.
   * Directs HomeActivity.
   *
   * @param event ChannelCreated
   */
  public void onEventMainThread(ChannelCreatedEvent event) {
    // The channel list is reloaded first; only on success does it build a uri from the scheme, the
    // channels host and the new id as path, open HomeActivity with it, set RESULT_OK and finish
    // this activity.
    ChannelHelper.getInstance().retrieveChannels(new ApiListener<List<Member>>() {
      @Override
      public void onApiSuccess(List<Member> members) {
        long channelId = event.getChannelId();
        Uri uri = new Uri.Builder().scheme(PhaseConfig.SCHEME_KAKAO_CHANNEL).authority(Host.Channels.toString()).appendPath("" + channelId).build();

        Activity context = activity;
        if(context == null) {
          return;
        }

        Intent intent = HomeActivity.getIntent(context, uri);
        context.startActivity(intent);
        context.setResult(Activity.RESULT_OK);
        context.finish();
      }
    });
  }

  /**
   * Channel Creation has been failed
   */
  public void onEventMainThread(ChannelCreationFailedEvent event) {
    // Shows the error message carried by the failure event.
    DialogHelper.showAlert(activity, event.getErrorMessage());
  }

}
