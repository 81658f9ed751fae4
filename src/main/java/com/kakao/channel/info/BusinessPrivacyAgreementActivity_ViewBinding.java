/*
 * Binds the activity's btn_submit view to its submit method through a debouncing click listener,
 * and undoes that binding in unbind. The one-argument constructor searches the activity's whole
 * decor view. unbind may run only once and throws on a second call.
 */
package com.kakao.channel.info;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class BusinessPrivacyAgreementActivity_ViewBinding implements Unbinder {
  private BusinessPrivacyAgreementActivity target;

  private View view2131296426;

  public BusinessPrivacyAgreementActivity_ViewBinding(BusinessPrivacyAgreementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BusinessPrivacyAgreementActivity_ViewBinding(final BusinessPrivacyAgreementActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws when btn_submit is absent from the source view, so the layout must contain that id.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'submit'");
    view2131296426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    BusinessPrivacyAgreementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the listener releases the anonymous listener's reference to the activity.
    view2131296426.setOnClickListener(null);
    view2131296426 = null;
  }
}
