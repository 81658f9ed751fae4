/*
 * Connects CaptionItemLayout's annotated fields to views found by id in the inflated layout. A
 * missing view or one of the wrong type throws an exception naming the field. No listeners are
 * bound here, so unbind() only clears the fields. A second unbind call throws because target is
 * already null.
 */
package com.kakao.channel.posting.caption;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class CaptionItemLayout_ViewBinding extends BaseLayout_ViewBinding {
  private CaptionItemLayout target;

  /**
   * source is the inflated root view that every id is searched under.
   */
  public CaptionItemLayout_ViewBinding(CaptionItemLayout target, View source) {
    super(target, source);

    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.ivLoadFailed = Utils.findRequiredViewAsType(source, R.id.iv_load_failed, "field 'ivLoadFailed'", ImageView.class);
    target.etCaption = Utils.findRequiredViewAsType(source, R.id.et_caption, "field 'etCaption'", EditText.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
  }

  @Override
  public void unbind() {
    CaptionItemLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.ivLoadFailed = null;
    target.etCaption = null;
    target.scrollView = null;
    target.tvCount = null;

    // Base bindings are released after this class's own fields.
    super.unbind();
  }
}
