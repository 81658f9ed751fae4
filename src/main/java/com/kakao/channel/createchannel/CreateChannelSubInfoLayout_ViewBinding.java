/*
 * Binds the views of a CreateChannelSubInfoLayout from a source view tree and wires their clicks
 * to the layout's methods. The constructor first lets the base binding bind its own fields. It
 * then looks up each required view by id, stores it in a field of the target, and for clickable
 * views attaches a debounced listener. The parent and child category views call the matching
 * selection dialog, and the help view calls help(). unbind reverses this in the same groups: it
 * nulls the target's fields, detaches every listener it attached, and then lets the base class
 * clean up; it works only once.
 */
package com.kakao.channel.createchannel;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.widget.ClearableEditText;

public class CreateChannelSubInfoLayout_ViewBinding extends BaseLayout_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind uses the null value to detect a second call.
   */
  private CreateChannelSubInfoLayout target;

  /**
   * Each of these five fields keeps a view that received a click listener, so unbind can detach
   * the listener later; they are separate from the target's own fields.
   */
  private View view7f0e0144;

  private View view7f0e0145;

  private View view7f0e0147;

  private View view7f0e0148;

  private View view7f0e0143;

  public CreateChannelSubInfoLayout_ViewBinding(CreateChannelSubInfoLayout target, View source) {
    // The base binding runs first, so the base layout's fields are bound before this layout's
    // fields.
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws if the id is absent from source or the view has another type, so a
    // layout without these ids fails at bind time rather than later with a null field.
    target.keyword1CheckView = Utils.findRequiredViewAsType(source, R.id.tv_keyword1_check, "field 'keyword1CheckView'", TextView.class);
    target.keyword2CheckView = Utils.findRequiredViewAsType(source, R.id.tv_keyword2_check, "field 'keyword2CheckView'", TextView.class);
    target.keyword3CheckView = Utils.findRequiredViewAsType(source, R.id.tv_keyword3_check, "field 'keyword3CheckView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.parent_category_layout, "field 'parentCategory' and method 'onSelectParentCategoryDialog'");
    target.parentCategory = view;
    view7f0e0144 = view;
    // The debouncing listener drops a quick repeat tap, so a double tap does not open the parent
    // dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectParentCategoryDialog();
      }
    });
    // The edit text opens the same dialog as its surrounding layout, so a tap on either part of
    // the row works; castView checks that the found view is an EditText.
    view = Utils.findRequiredView(source, R.id.et_parent_category, "field 'parentCategoryEditText' and method 'onSelectParentCategoryDialog'");
    target.parentCategoryEditText = Utils.castView(view, R.id.et_parent_category, "field 'parentCategoryEditText'", EditText.class);
    view7f0e0145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectParentCategoryDialog();
      }
    });
    // Mirrors the parent row: the child layout and its edit text both route to
    // onSelectChildCategoryDialog.
    view = Utils.findRequiredView(source, R.id.child_category_layout, "field 'childCategory' and method 'onSelectChildCategoryDialog'");
    target.childCategory = view;
    view7f0e0147 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectChildCategoryDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_child_category, "field 'childCategoryEditText' and method 'onSelectChildCategoryDialog'");
    target.childCategoryEditText = Utils.castView(view, R.id.et_child_category, "field 'childCategoryEditText'", EditText.class);
    view7f0e0148 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectChildCategoryDialog();
      }
    });
    // The keyword inputs get no listeners here; only their fields are set.
    target.channelKeyword1 = Utils.findRequiredViewAsType(source, R.id.channelKeyword1, "field 'channelKeyword1'", ClearableEditText.class);
    target.channelKeyword2 = Utils.findRequiredViewAsType(source, R.id.channelKeyword2, "field 'channelKeyword2'", ClearableEditText.class);
    target.channelKeyword3 = Utils.findRequiredViewAsType(source, R.id.channelKeyword3, "field 'channelKeyword3'", ClearableEditText.class);
    // The help view is bound only for its click; the target has no field for it, so unbind only
    // removes its listener.
    view = Utils.findRequiredView(source, R.id.help, "method 'help'");
    view7f0e0143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.help();
      }
    });
  }

  @Override
  public void unbind() {
    CreateChannelSubInfoLayout target = this.target;
    // A second unbind finds target already null and throws instead of touching views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.keyword1CheckView = null;
    target.keyword2CheckView = null;
    target.keyword3CheckView = null;
    target.parentCategory = null;
    target.parentCategoryEditText = null;
    target.childCategory = null;
    target.childCategoryEditText = null;
    target.channelKeyword1 = null;
    target.channelKeyword2 = null;
    target.channelKeyword3 = null;

    // Removing the listeners drops the anonymous listeners' references to the target held by these
    // views.
    view7f0e0144.setOnClickListener(null);
    view7f0e0144 = null;
    view7f0e0145.setOnClickListener(null);
    view7f0e0145 = null;
    view7f0e0147.setOnClickListener(null);
    view7f0e0147 = null;
    view7f0e0148.setOnClickListener(null);
    view7f0e0148 = null;
    view7f0e0143.setOnClickListener(null);
    view7f0e0143 = null;

    // The base class is cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
