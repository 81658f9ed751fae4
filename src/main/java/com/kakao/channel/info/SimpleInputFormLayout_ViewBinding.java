/*
 * Binds SimpleInputFormLayout's four @BindView fields to views found by id in the source view.
 * Utils fails with the quoted field description if an id is missing or a view has the wrong type.
 * unbind nulls those fields and then lets the base class release its own bindings. It can run only
 * once.
 */
package com.kakao.channel.info;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.widget.ClearableEditText;

public class SimpleInputFormLayout_ViewBinding extends BaseLayout_ViewBinding {
  private SimpleInputFormLayout target;

  public SimpleInputFormLayout_ViewBinding(SimpleInputFormLayout target, View source) {
    super(target, source);

    this.target = target;

    target.sectionTitleTextView = Utils.findRequiredViewAsType(source, R.id.section_title, "field 'sectionTitleTextView'", TextView.class);
    target.clearableEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'clearableEditText'", ClearableEditText.class);
    target.sectionDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.section_description, "field 'sectionDescriptionTextView'", TextView.class);
    target.limitCounter = Utils.findRequiredViewAsType(source, R.id.limit_counter, "field 'limitCounter'", TextView.class);
  }

  @Override
  public void unbind() {
    SimpleInputFormLayout target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionTitleTextView = null;
    target.clearableEditText = null;
    target.sectionDescriptionTextView = null;
    target.limitCounter = null;

    // The base binding is released only after this class's fields are cleared.
    super.unbind();
  }
}
