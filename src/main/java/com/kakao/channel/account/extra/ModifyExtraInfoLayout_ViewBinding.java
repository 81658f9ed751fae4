/*
 * Binds the layout's two view fields from the inflated view tree and clears them again on unbind,
 * leaving the rest to the base binding.
 */
package com.kakao.channel.account.extra;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.widget.ClearableEditText;

public class ModifyExtraInfoLayout_ViewBinding extends BaseLayout_ViewBinding {
  private ModifyExtraInfoLayout target;

  public ModifyExtraInfoLayout_ViewBinding(ModifyExtraInfoLayout target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails when a view with this id is missing or has another type; the
    // quoted string names the field in that error.
    target.clearableEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'clearableEditText'", ClearableEditText.class);
    target.extraInfoCommentTextView = Utils.findRequiredViewAsType(source, R.id.extra_info_comment, "field 'extraInfoCommentTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ModifyExtraInfoLayout target = this.target;
    // Because target is nulled on the first unbind, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clearableEditText = null;
    target.extraInfoCommentTextView = null;

    super.unbind();
  }
}
