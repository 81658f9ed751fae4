/*
 * Renders the channel category screen: a parent and a child category field plus a Save action in
 * the toolbar. Tapping either field opens a single-choice dialog built from the presenter's list.
 * A choice is posted on the default EventBus as a CategorySelectedEvent rather than passed to the
 * presenter directly. The presenter pushes state back through the contract's view methods, and
 * setNextButtonEnabled triggers a menu refresh so onPrepareOptionsMenu can recolour the Save
 * label. setPresenter must run before any tap, since the click handlers call the presenter.
 */
package com.kakao.channel.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kakao.base.annotation.ActionCode;
import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.article.CategoryItemModel;
import com.kakao.channel.common.category.CategoryAdapter;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.Event;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

@LayoutId(R.layout.channel_management_category_layout)
public class ChannelCategoryLayout extends ToolbarBaseLayout implements ToolbarBaseOptionMenuHandleActivity.OptionsMenuListener, ChannelCategoryContract.View {

    @BindView(R.id.parent_category_layout) View parentCategory;
    @ActionCode(IulogConsts.Action.A_2) @BindView(R.id.et_parent_category) EditText parentCategoryEditText;
    @BindView(R.id.child_category_layout) View childCategory;
    @ActionCode(IulogConsts.Action.A_3) @BindView(R.id.et_child_category) EditText childCategoryEditText;

    ChannelCategoryContract.Presenter presenter;

    /**
     * Read only by onPrepareOptionsMenu, so a change shows only after the menu is invalidated.
     */
    private boolean nextButtonEnabled;

    public ChannelCategoryLayout(Activity activity) {
        super(activity);
    }

    @Override
    public void initView() {
        // The child category can only be picked once a parent category is set
        parentCategoryEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Any non-empty parent text enables the child field, and clearing it disables it
            // again, so setting the parent text to "" also locks the child field.
            @Override public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    childCategoryEditText.setEnabled(true);
                } else {
                    childCategoryEditText.setEnabled(false);
                }
            }
        });

        // Starts disabled because the watcher above reacts only to later text changes.
        childCategoryEditText.setEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.next_action, menu);

        MenuItem menuItem = menu.findItem(R.id.next);
        View nextAction = menuItem.getActionView();

        // The text label shows Save, while the click listener sits on a separate tv_next view
        // inside the same action view.
        TextView textView = (TextView) nextAction.findViewById(R.id.text);
        textView.setText(getActivity().getString(R.string.save));

        nextAction.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                actionlog(IulogConsts.Action.A_280);
                // Every tap reaches onNext whatever nextButtonEnabled holds; that flag only
                // changes the label colour.
                presenter.onNext();
            }
        });

        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Reports no item handled; the Save tap is served by the action view's own listener
        // instead.
        return false;
    }

    @Override public void onEmpty() {
        super.onEmpty();
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.next);
        View nextAction = menuItem.getActionView();
        TextView textView = (TextView) nextAction.findViewById(R.id.text);
         // Orange marks Save as ready, and the sub-text colour marks it as not ready.
         if (nextButtonEnabled) {
            textView.setTextColor(getActivity().getResources().getColor(R.color.orange));
        } else {
            textView.setTextColor(getActivity().getResources().getColor(R.color.text_sub_type1));
        }
        return true;
    }

    @OnClick({R.id.parent_category_layout, R.id.et_parent_category}) public void onSelectParentCategoryDialog() {
        actionlog(IulogConsts.Action.A_2);
        // The current parent position is passed so the dialog can pre-check that row and tell a
        // re-pick of the same row apart from a change.
        showParentCaregorySelectDialog(presenter.getParentCategories(), presenter.getSelectedParentPosition());
    }



    @OnClick({R.id.child_category_layout, R.id.et_child_category}) public void onSelectChildCategoryDialog() {
        actionlog(IulogConsts.Action.A_3);
        // -1 from the presenter means no parent is chosen yet, so a prompt is shown in place of
        // the child list.
        if (presenter.getCategoryId1() == -1) {
            showDialog(getActivity().getString(R.string.error_message_select_category), null, true);
            return;
        }
        showChildCaregorySelectDialog(presenter.getChildCategories(), presenter.getSelectedChildPosition());
    }


    @Override public void setCategory(String parent, String child) {
        // Null names become empty strings; once initView has run, an empty parent also disables
        // the child field through its watcher.
        setParentCategoryEditText(parent == null ? "" : parent);
        setChildCategoryEditText(child == null ? "" : child);

    }

    @Override public void setParentCategoryEditText(CharSequence s) {
        this.parentCategoryEditText.setText(s);
        this.parentCategoryEditText.setTextColor(getActivity().getResources().getColor(R.color.orange));
    }

    @Override public void setChildCategoryEditText(CharSequence s) {
        this.childCategoryEditText.setText(s);
        this.childCategoryEditText.setTextColor(getActivity().getResources().getColor(R.color.orange));
    }

    @Override public void setNextButtonEnabled(boolean enabled) {
        nextButtonEnabled = enabled;
        // Forces the menu to be prepared again so the new flag reaches onPrepareOptionsMenu.
        invalidateOptionsMenu();
    }

    @Override public void showSelectCategoryRequestDialog() {
        showDialog(getActivity().getString(R.string.error_message_select_category), null, true);
    }

    @Override public void setPresenter(ChannelCategoryContract.Presenter presenter) {
        this.presenter = presenter;
    }


    public void showParentCaregorySelectDialog(final List<CategoryItemModel> categoryItemModels, final int selected) {
        CharSequence[] items = new CharSequence[categoryItemModels.size()];
        for (int i = 0; i < categoryItemModels.size(); i++) {
            items[i] = categoryItemModels.get(i).getName();
        }
        // selected serves both as the adapter's highlight and as the initially checked row; with
        // -1, no row starts checked.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setSingleChoiceItems(new CategoryAdapter(this, categoryItemModels, selected), selected, new DialogInterface.OnClickListener() {
            @Override public void onClick(final DialogInterface dialog, final int which) {
                // Only a different row posts an event: with selected 2, tapping row 2 just closes
                // the dialog, while row 3 posts CategorySelectedEvent(true, 3).
                if (selected != which) {
                    EventBus.getDefault().post(new CategorySelectedEvent(true, which));
                }
                dialog.dismiss();
            }
        }).show();
        // Tapping outside closes the dialog without posting any event.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.getListView().setBackgroundResource(R.drawable.bg_common_dialog);
    }

    public void showChildCaregorySelectDialog(final List<CategoryItemModel> categoryItemModels, final int selected) {
        CharSequence[] items = new CharSequence[categoryItemModels.size()];
        for (int i = 0; i < categoryItemModels.size(); i++) {
            items[i] = categoryItemModels.get(i).getName();
        }
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setSingleChoiceItems(new CategoryAdapter(this, categoryItemModels, selected), selected, new DialogInterface.OnClickListener() {
            @Override public void onClick(final DialogInterface dialog, final int which) {
                // Unlike the parent dialog, every tap posts here, including a re-pick of the child
                // that is already selected.
                EventBus.getDefault().post(new CategorySelectedEvent(false, which));
                dialog.dismiss();
            }
        }).show();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.getListView().setBackgroundResource(R.drawable.bg_common_dialog);
    }

    /**
     * Posted by the two pickers: isParent tells which dialog fired, and position is the row index
     * in the list that dialog was built from.
     */
    public static class CategorySelectedEvent extends Event {
        public final boolean isParent;
        public final int position;

        public CategorySelectedEvent(final boolean isParent, final int position) {
            this.isParent = isParent;
            this.position = position;
        }
    }
}
