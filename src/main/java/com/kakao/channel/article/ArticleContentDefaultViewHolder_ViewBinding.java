/*
 * Assigns the default article holder's view fields from the row view by id. Each lookup fails with
 * an error naming the field when the view is missing or has the wrong type. unbind clears the same
 * fields again. restriction and headerPadding are not set here; the holder fills them itself
 * during bind.
 */
package com.kakao.channel.article;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class ArticleContentDefaultViewHolder_ViewBinding implements Unbinder {
  private ArticleContentDefaultViewHolder target;

  public ArticleContentDefaultViewHolder_ViewBinding(ArticleContentDefaultViewHolder target,
      View source) {
    this.target = target;

    target.header = Utils.findRequiredView(source, R.id.content_header, "field 'header'");
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'ivProfile'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvTime'", TextView.class);
    target.tvUpdated = Utils.findRequiredViewAsType(source, R.id.tv_updated_time, "field 'tvUpdated'", TextView.class);
    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.activity_title, "field 'tvActivityTitle'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.restrictionArea = Utils.findRequiredViewAsType(source, R.id.restriction_area, "field 'restrictionArea'", ViewStub.class);
    target.lPin = Utils.findRequiredView(source, R.id.l_pin, "field 'lPin'");
  }

  @Override
  public void unbind() {
    ArticleContentDefaultViewHolder target = this.target;
    // Unbinding works once: a second call finds target already null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.ivProfile = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvUpdated = null;
    target.tvActivityTitle = null;
    target.tvText = null;
    target.restrictionArea = null;
    target.lPin = null;
  }
}
