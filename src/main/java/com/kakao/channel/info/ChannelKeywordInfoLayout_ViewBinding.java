/*
 * Fills ChannelKeywordInfoLayout's six bound fields from the inflated view tree and clears them
 * again on unbind. No click listeners are attached here; the layout sets up its own listeners in
 * initView.
 */
package com.kakao.channel.info;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.widget.ClearableEditText;

public class ChannelKeywordInfoLayout_ViewBinding extends BaseLayout_ViewBinding {
  private ChannelKeywordInfoLayout target;

  /**
   * Every lookup is required, so a missing id, or a view of the wrong type, makes construction
   * fail with an error that names the field.
   */
  public ChannelKeywordInfoLayout_ViewBinding(ChannelKeywordInfoLayout target, View source) {
    super(target, source);

    this.target = target;

    target.keyword1CheckView = Utils.findRequiredViewAsType(source, R.id.tv_keyword1_check, "field 'keyword1CheckView'", TextView.class);
    target.keyword2CheckView = Utils.findRequiredViewAsType(source, R.id.tv_keyword2_check, "field 'keyword2CheckView'", TextView.class);
    target.keyword3CheckView = Utils.findRequiredViewAsType(source, R.id.tv_keyword3_check, "field 'keyword3CheckView'", TextView.class);
    target.channelKeyword1 = Utils.findRequiredViewAsType(source, R.id.channelKeyword1, "field 'channelKeyword1'", ClearableEditText.class);
    target.channelKeyword2 = Utils.findRequiredViewAsType(source, R.id.channelKeyword2, "field 'channelKeyword2'", ClearableEditText.class);
    target.channelKeyword3 = Utils.findRequiredViewAsType(source, R.id.channelKeyword3, "field 'channelKeyword3'", ClearableEditText.class);
  }

  @Override
  public void unbind() {
    ChannelKeywordInfoLayout target = this.target;
    // Calling unbind a second time throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.keyword1CheckView = null;
    target.keyword2CheckView = null;
    target.keyword3CheckView = null;
    target.channelKeyword1 = null;
    target.channelKeyword2 = null;
    target.channelKeyword3 = null;

    // The base binding is torn down only after this class has released its fields.
    super.unbind();
  }
}
