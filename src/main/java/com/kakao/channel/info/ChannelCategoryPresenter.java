/*
 * Drives a two-level category picker for a channel. It reads the channel and current category ids
 * and names from the launching Intent, loads the top-level categories, then loads the children of
 * whichever parent is selected. Selections arrive as CategorySelectedEvent through EventBus; each
 * one updates the ids, names and view text, then rechecks whether the next button is enabled.
 * onNext sends the chosen child category to the server and finishes the activity on success.
 * init() registers for events and must run before any selection; end() detaches the view and
 * activity so that callbacks which check them return early.
 */
package com.kakao.channel.info;

import android.app.Activity;
import android.content.Intent;

import com.kakao.base.log.Logger;
import com.kakao.channel.article.CategoryItemModel;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.model.ErrorModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChannelCategoryPresenter implements ChannelCategoryContract.Presenter {

    private ChannelCategoryContract.View view;

    private Activity activity;
    long channelId;
    int categoryId1;
    /**
     * -1 means no child category is chosen, and both onNext and checkSubmitEnabled test for it.
     */
    int categoryId2 = -1;
    int firstCategoryId1;
    int firstCategoryId2;

    String categoryName1;
    String categoryName2;

    /**
     * Indexes into parentCategories and childCategories; getCategories and onNext read the list
     * entries at these positions.
     */
    private int selectedParentPosition = 0;
    private int selectedChildPosition = 0;

    List<CategoryItemModel> parentCategories = new ArrayList<>();
    List<CategoryItemModel> childCategories = new ArrayList<>();

    public ChannelCategoryPresenter(Activity activity, Intent intent, ChannelCategoryContract.View view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);

        channelId = intent.getLongExtra("extra.channel.id", -1);
        categoryId1 = intent.getIntExtra("extra.category.id.1", -1);
        categoryId2 = intent.getIntExtra("extra.category.id.2", -1);
        categoryName1 = intent.getStringExtra("extra.category.name.1");
        categoryName2 = intent.getStringExtra("extra.category.name.2");
    }

    @Override
    public void init() {
        // Id 0 requests the top-level list. A parent whose id matches categoryId1 becomes selected
        // and its children are loaded. If none matches, no child list is requested and
        // selectedParentPosition stays 0.
        Api.CHANNEL_SERVICE.getCategories(0).enqueue(new ApiListener<List<CategoryItemModel>>() {
            @Override
            public void onApiSuccess(List<CategoryItemModel> parents) {
                if (parents != null) {
                    parentCategories = parents;

                    for (int i = 0; i < parentCategories.size(); i++) {
                        if (parentCategories.get(i).getId() == categoryId1) {
                            selectedParentPosition = i;
                            getCategories();
                            break;
                        }
                    }
                }
            }

        });
        view.setCategory(categoryName1, categoryName2);

        // Next starts disabled, and only a child selection can enable it through
        // checkSubmitEnabled.
        view.setNextButtonEnabled(false);
        EventBus.getDefault().register(this);
    }

    /**
     * Enables next only when a child is chosen and it differs from firstCategoryId2; for example,
     * categoryId2 = 12 with firstCategoryId2 = 12 keeps it disabled.
     */
    private void checkSubmitEnabled() {
        if (categoryId2 > -1 && categoryId2 != firstCategoryId2) {
            view.setNextButtonEnabled(true);
        } else {
            view.setNextButtonEnabled(false);
        }
    }

    @Override
    public int getCategoryId1() {
        return categoryId1;
    }

    @Override
    public int getSelectedParentPosition() {
        return selectedParentPosition;
    }

    @Override
    public int getSelectedChildPosition() {
        return selectedChildPosition;
    }

    @Override
    public List<CategoryItemModel> getParentCategories() {
        return parentCategories;
    }

    @Override
    public List<CategoryItemModel> getChildCategories() {
        return childCategories;
    }

    /**
     * greenrobot EventBus calls this on the main thread for each CategorySelectedEvent once init()
     * has registered the presenter.
     */
    public void onEventMainThread(ChannelCategoryLayout.CategorySelectedEvent event) {
        if (event.isParent) {
            onParentCategorySelected(event.position);
        } else {
            onChildCategorySelected(event.position);
        }
    }

    private void onParentCategorySelected(int position) {
        selectedParentPosition = position;
        categoryId1 = parentCategories.get(position).getId();

        // IULOG
        ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_2, ScreenLogger.MetaBuilder.create().add("category1", categoryId1 + "").build());

        categoryName1 = parentCategories.get(position).getName();
        view.setParentCategoryEditText(categoryName1);

        // A new parent invalidates the old child, so the child id resets to -1. That makes the
        // following checkSubmitEnabled disable next until a child is picked again.
        categoryId2 = -1;
        categoryName2 = "";
        view.setChildCategoryEditText("");
        getCategories();
        checkSubmitEnabled();
    }

    private void onChildCategorySelected(int position) {

        selectedChildPosition = position;
        categoryId2 = childCategories.get(position).getId();

        // IULOG
        ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_3, ScreenLogger.MetaBuilder.create().add("category2", categoryId2 + "").build());

        categoryName2 = childCategories.get(position).getName();
        view.setChildCategoryEditText(categoryName2);
        checkSubmitEnabled();
    }

    /**
     * Loads the children of the parent at selectedParentPosition, so callers must set that
     * position first. Returns at once after end() has cleared view.
     */
    private void getCategories() {
        if (view == null) return;
        view.progress();
        Api.CHANNEL_SERVICE.getCategories(parentCategories.get(selectedParentPosition).getId()).enqueue(new ApiListener<List<CategoryItemModel>>() {

            @Override
            public void afterApiResult() {
                if (view == null) return;
                view.cancelProgress();
            }

            @Override
            public void onNetworkError() {
                if (view == null) return;
                // The retry repeats the request for whatever selectedParentPosition is at that
                // time.
                view.onNetworkError(new Runnable() {

                    @Override
                    public void run() {
                        getCategories();
                    }

                });
            }

            @Override
            public void onApiSuccess(List<CategoryItemModel> children) {
                if (children != null) {
                    childCategories = children;

                    // Restores the child position when categoryId2 is in the new list. Otherwise
                    // selectedChildPosition falls back to the first item.
                    selectedChildPosition = 0;
                    for (int i = 0; i < childCategories.size(); i++) {
                        if (childCategories.get(i).getId() == categoryId2) {
                            selectedChildPosition = i;
                            break;
                        }
                    }
                }
            }

        });
    }

    @Override
    public void onNext() {
        // Both ids must be chosen; otherwise the user is asked to pick a category and nothing is
        // sent.
        if (categoryId1 == -1 || categoryId2 == -1) {
            view.showSelectCategoryRequestDialog();
            return;
        }
        view.progress();
        // The id sent comes from the child at selectedChildPosition, which onChildCategorySelected
        // and the child-list reload keep in step with categoryId2.
        Api.CHANNEL_SERVICE.putCategory(channelId, childCategories.get(selectedChildPosition).getId()).enqueue(new ApiListener<SettingsProfileModel>() {

            @Override
            public void afterApiResult() {
                if (view == null) return;
                view.cancelProgress();
            }

            @Override
            public void onApiSuccess(SettingsProfileModel model) {
                if (activity == null) return;
                activity.finish();
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                // Exceptions while showing the message, for example a null view after end() or a
                // null errorModel, are logged rather than thrown.
                try {
                    view.showDialog(errorModel.getMessage(), null, false);
                } catch (Throwable e) {
                    Logger.e(e);
                }
            }

            @Override
            public void onNetworkError() {
                if (view == null) return;
                view.onNetworkError(new Runnable() {

                    @Override
                    public void run() {
                        // Retrying re-runs onNext, so the category check is repeated before the
                        // request is resent.
                        onNext();
                    }
                });
            }

        });
    }

    /**
     * Balances the EventBus registration made in init(). The nulled view and activity make the
     * network callbacks that check them do nothing.
     */
    @Override
    public void end() {
        activity = null;
        view = null;
        EventBus.getDefault().unregister(this);
    }

}
