/*
 * Contract for views that can show or hide a waiting dialog, plus the lifecycle callbacks a
 * presenter receives.
 */
package com.kakao.channel.ui.common;

public interface MVPView {
  void showWaitingDialog();
  void hideWaitingDialog();

  public interface ViewListener {
    void onDestroy();
    void onPause();
    void onResume();
  }

}
