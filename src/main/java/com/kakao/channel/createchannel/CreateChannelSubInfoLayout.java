/*
 * Implements the sub-info view. Each of the three keyword fields bolds its text while typing,
 * resets its status label on each edit and asks the presenter to check the keyword when focus
 * leaves it with text. The presenter reports back through `setKeywordStatus`, which shows a usable
 * or not-usable label. Category dialogs post `CategorySelectedEvent` on EventBus, and a
 * `GetChannelCategoryEvent` is posted when no parent categories are loaded. The next action sits
 * in the options menu: `setNextButtonEnabled` stores a flag and invalidates the menu, and
 * `onPrepareOptionsMenu` colors the action and attaches or removes its click handler.
 */
package com.kakao.channel.createchannel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.article.CategoryItemModel;
import com.kakao.channel.common.category.CategoryAdapter;
import com.kakao.channel.common.event.Event;
import com.kakao.channel.common.widget.ClearableEditText;
import com.kakao.channel.help.HelpWebActivity;
import com.kakao.channel.info.ChannelCategoryLayout;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;
import com.kakao.channel.util.ActivityUtils;
import com.kakao.channel.util.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

@LayoutId(R.layout.activity_create_channel_sub_info)
public class CreateChannelSubInfoLayout extends ToolbarBaseLayout implements CreateChannelSubInfoContract.View, ToolbarBaseOptionMenuHandleActivity.OptionsMenuListener {

    CreateChannelSubInfoContract.Presenter presenter;

    @BindView(R.id.et_parent_category)
    EditText parentCategoryEditText;

    @BindView(R.id.parent_category_layout)
    View parentCategory;

    @BindView(R.id.child_category_layout)
    View childCategory;

    @BindView(R.id.et_child_category)
    EditText childCategoryEditText;

    @BindView(R.id.channelKeyword1)
    ClearableEditText channelKeyword1;

    @BindView(R.id.channelKeyword2)
    ClearableEditText channelKeyword2;

    @BindView(R.id.channelKeyword3)
    ClearableEditText channelKeyword3;

    @BindView(R.id.tv_keyword1_check)
    TextView keyword1CheckView;

    @BindView(R.id.tv_keyword2_check)
    TextView keyword2CheckView;

    @BindView(R.id.tv_keyword3_check)
    TextView keyword3CheckView;

    /**
     * This flag is read only in `onPrepareOptionsMenu`. It starts false, so next is disabled until
     * the presenter enables it.
     */
    private boolean nextButtonEnabled;

    public CreateChannelSubInfoLayout(Activity activity) {
        super(activity);
    }
    
    /**
     * Builds one watcher per keyword field. `position` is the 0-based keyword index passed to the
     * presenter.
     */
    private TextWatcher getTextWatcher(final int position, final EditText editText, final TextView keywordStatusView, final ImageButton clearButton) {

        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying a field marks its keyword unavailable right away with no server check.
                // Any text makes the font bold.
                if (s.length() == 0) {
                    editText.setTypeface(null, Typeface.NORMAL);
                    presenter.setKeywordAvailable(false, position);
                } else {
                    editText.setTypeface(null, Typeface.BOLD);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit blanks the previous check result and restores the clear icon that
                // `setKeywordStatus` removes.
                keywordStatusView.setText("");
                clearButton.setImageResource(R.drawable.btn_input_close);
            }
        };
    }

    private void initKeyword() {
        // Indices 0, 1 and 2 match the positions that `setKeywordStatus` and the presenter use.
        initKeyword(0, getChannelKeyword1(), getKeyword1CheckView());
        initKeyword(1, getChannelKeyword2(), getKeyword2CheckView());
        initKeyword(2, getChannelKeyword3(), getKeyword3CheckView());
    }

    @Override
    public ClearableEditText getChannelKeyword1() {
        return channelKeyword1;
    }

    @Override
    public String getChannelKeyword1String() {
        return channelKeyword1.getText();
    }

    @Override
    public ClearableEditText getChannelKeyword2() {
        return channelKeyword2;
    } 
    
    @Override
    public String getChannelKeyword2String() {
        return channelKeyword2.getText();
    }

    @Override
    public ClearableEditText getChannelKeyword3() {
        return channelKeyword3;
    }
    
    @Override
    public String getChannelKeyword3String() {
        return channelKeyword3.getText();
    }

    @Override
    public TextView getKeyword1CheckView() {
        return keyword1CheckView;
    }

    @Override
    public TextView getKeyword2CheckView() {
        return keyword2CheckView;
    }

    @Override
    public TextView getKeyword3CheckView() {
        return keyword3CheckView;
    }

    @OnClick(R.id.btn_help)
    public void help() {
        ActivityUtils.startActivity(getActivity(), HelpWebActivity.getIntent(getActivity(), HelpWebActivity.Help.NewChannel), "activity_transition_common");
    }

    @Override
    public void initView() {

        parentCategoryEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The child field is shown and enabled once the parent field has text. Clearing
                // the parent disables the child field but leaves it visible.
                if (!s.toString().isEmpty()) {
                    childCategory.setVisibility(View.VISIBLE);
                    childCategoryEditText.setEnabled(true);
                } else {
                    childCategoryEditText.setEnabled(false);
                }
            }
        });
        // The child category starts disabled until a parent is filled in.
        childCategoryEditText.setEnabled(false);
        initKeyword();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Hides the soft keyboard on pause by way of the first keyword's editor.
        UiUtils.hideSoftInput(channelKeyword1.getEditText());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.next_action, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves the next action to the click listener attached in
        // `onPrepareOptionsMenu`.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.next);
        // If the menu has no next item, nothing is styled.
        if (menuItem == null) {
            return true;
        }
        View nextActionView = menuItem.getActionView();
        TextView nextText = (TextView) nextActionView.findViewById(R.id.text);

        // The listener is reattached on each prepare. In the disabled state it is removed, so taps
        // do nothing.
        if (nextButtonEnabled) {
            nextText.setTextColor(getActivity().getResources().getColor(R.color.orange));
            nextActionView.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onNext();
                }
            });
        } else {
            nextText.setTextColor(getActivity().getResources().getColor(R.color.text_disabled));
            nextActionView.findViewById(R.id.tv_next).setOnClickListener(null);
        }
        return true;
    }

    @OnClick({R.id.et_child_category, R.id.child_category_layout})
    public void onSelectChildCategoryDialog() {
        // With no parent category chosen (-1), an error dialog is shown instead of the child list.
        if (presenter.getCategoryId1() == -1) {
            showDialog(getActivity().getString(R.string.error_message_select_category), null, true);
            return;
        }
        showChildCaregorySelectDialog(presenter.getChildCategories() , presenter.getSelectedChildPosition());
    }

    @OnClick({R.id.et_parent_category, R.id.parent_category_layout})
    public void onSelectParentCategoryDialog() {
        // With an empty parent list, this tap only posts a load request, and the dialog is not
        // shown.
        if (presenter.getParentCategories().size() > 0) {
            showParentCaregorySelectDialog(presenter.getParentCategories(), presenter.getSelectedParentPosition());
        } else {
            EventBus.getDefault().post(new GetChannelCategoryEvent());
        }
    }

    @Override
    public void setChildCategoryEditText(CharSequence text) {
        childCategoryEditText.setText(text);
        childCategoryEditText.setTextColor(getActivity().getResources().getColor(R.color.orange));
    }

    @Override
    public void setKeywordStatus(int position, boolean available) {
        // The defaults point to the first keyword, so a position outside 0 to 2, such as 5,
        // updates keyword 1.
        ClearableEditText targetKeyword = getChannelKeyword1();
        TextView keywordStatusView = getKeyword1CheckView();
        switch (position)
        {
        case 0:
            targetKeyword = getChannelKeyword1();
            keywordStatusView = getKeyword1CheckView();
            break;
        case 1:
            targetKeyword = getChannelKeyword2();
            keywordStatusView = getKeyword2CheckView();
            break;
        case 2:
            targetKeyword = getChannelKeyword3();
            keywordStatusView = getKeyword3CheckView();
            break;
        }
        keywordStatusView.setVisibility(View.VISIBLE);
        ImageButton clearButton = targetKeyword.getIbClear();
        // A usable keyword disables its clear button and an unusable one enables it. Both cases
        // then remove the icon, which regaining focus restores.
        if (available) {
            keywordStatusView.setText(getActivity().getString(R.string.usable));
            keywordStatusView.setTextColor(getActivity().getResources().getColor(R.color.orange));
            clearButton.setEnabled(false);
        } else {
            keywordStatusView.setText(getActivity().getString(R.string.can_not_use));
            keywordStatusView.setTextColor(getActivity().getResources().getColor(R.color.text_sub_type1));
            clearButton.setEnabled(true);
        }
        clearButton.setImageBitmap(null);
    }

    @Override
    public void setNextButtonEnabled(boolean enabled) {
        nextButtonEnabled = enabled;
        // Invalidating the menu makes `onPrepareOptionsMenu` run again and apply the new flag.
        invalidateOptionsMenu();
    }

    @Override
    public void setParentCategoryEditText(CharSequence text) {
        parentCategoryEditText.setText(text);
        parentCategoryEditText.setTextColor(getActivity().getResources().getColor(R.color.orange));
    }

    public void showChildCaregorySelectDialog(List<CategoryItemModel> categoryItems,final int selected) {
        CharSequence[] items = new CharSequence[categoryItems.size()];
        for (int i = 0; i < categoryItems.size(); i++) items[i] = categoryItems.get(i).getName();
        new AlertDialog.Builder(getActivity()).setSingleChoiceItems(new CategoryAdapter(this, categoryItems, selected), selected,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A child choice is always posted, even when it repeats the current
                        // selection. The first argument is false for the child list.
                        EventBus.getDefault().post(new ChannelCategoryLayout.CategorySelectedEvent(false, which));
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void showParentCaregorySelectDialog(List<CategoryItemModel> categoryItems,final int selected) {
        CharSequence[] items = new CharSequence[categoryItems.size()];
        for (int i = 0; i < categoryItems.size(); i++) items[i] = categoryItems.get(i).getName();

        new AlertDialog.Builder(getActivity()).setSingleChoiceItems(new CategoryAdapter(this, categoryItems, selected), selected,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A parent choice is posted, with true, only when it differs from the
                        // current selection.
                        if (selected != which) {
                            EventBus.getDefault().post(new ChannelCategoryLayout.CategorySelectedEvent(true, which));
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void showErrorMessage(int errorResId) {

        // The dialog is given a no-op callback, so dismissing it triggers nothing further.
        showDialog(errorResId, new Runnable() {
            @Override
            public void run() {
            }
        }, null, true);
    }

    @Override
    public void setPresenter(CreateChannelSubInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void initKeyword(final int keywordIndex, final ClearableEditText clearableEditText,
            final TextView keywordStatusView) {
        

        final ImageButton clearButton = clearableEditText.getIbClear();
        final EditText editText = clearableEditText.getEditText();

        // The editor's existing layout params are changed in place so that it fills its parent's
        // height.
        ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;


        editText.addTextChangedListener(getTextWatcher(keywordIndex, clearableEditText.getEditText(), keywordStatusView, clearButton));
        
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, the field hides its status label and re-enables and restores
                // the clear button.
                if (hasFocus) {
                    keywordStatusView.setVisibility(View.GONE);
                    clearButton.setEnabled(true);
                    clearButton.setImageResource(R.drawable.btn_input_close);
                    return;
                }
                // On losing focus with text, the field asks the presenter to check the keyword. An
                // empty field just hides the label.
                if (!(TextUtils.isEmpty(clearableEditText.getText()))) {
                    presenter.checkChannelKeyword(keywordIndex, clearableEditText.getText());
                } else {
                    keywordStatusView.setVisibility(View.GONE);
                    clearButton.setImageResource(R.drawable.btn_input_close);
                }
            }
        });
    }

    /**
     * This event carries no data and is posted to ask for channel categories when none are loaded.
     */
    public static class GetChannelCategoryEvent extends Event {
        
    }
}
