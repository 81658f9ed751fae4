/*
 * Holds the consent screen's views, inflated from policy_guide_activity and bound by
 * PolicyGuideLayout_ViewBinding, and lets the activity toggle the agree button.
 */
package com.kakao.channel.login.register;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

@LayoutId(R.layout.policy_guide_activity)
public class PolicyGuideLayout extends ToolbarBaseLayout {

  @BindView(R.id.privacy) CheckBox cbPrivacy;
  @BindView(R.id.agreement_preview) TextView agreementPreview;
  @BindView(R.id.privacy_preview) TextView privacyPreview;
  /**
   * PolicyGuideActivity keeps this enabled only while both consents are checked.
   */
  @BindView(R.id.btn_agree_and_proceed) TextView agreeAndProceed;

  public PolicyGuideLayout(Activity activity) {
    super(activity);
  }

  public void setAgreeButtonEnabled(boolean value) {
    agreeAndProceed.setEnabled(value);
  }
}
