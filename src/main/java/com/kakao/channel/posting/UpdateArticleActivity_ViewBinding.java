/*
 * Binds the update screen's attachment tap on top of the base write screen's bindings, and on
 * unbind undoes its own binding before the base's.
 */
package com.kakao.channel.posting;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;

/**
 * Binds the base write screen's button, then the tap on an existing attachment.
 */
public class UpdateArticleActivity_ViewBinding extends BaseWriteArticleActivity_ViewBinding {
  private UpdateArticleActivity target;

  private View scrapImage;

  public UpdateArticleActivity_ViewBinding(UpdateArticleActivity target) {
    // The window's decor view is the root searched for the bound views.
    this(target, target.getWindow().getDecorView());
  }

  public UpdateArticleActivity_ViewBinding(final UpdateArticleActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the view is absent, naming the method in its message.
    view = Utils.findRequiredView(source, R.id.fl_scrap_image, "method 'onClickScrapObject'");
    scrapImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickScrapObject();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    scrapImage.setOnClickListener(null);
    scrapImage = null;

    super.unbind();
  }
}
