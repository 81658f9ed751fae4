/*
 * Base model that reports results to its presenter, and once onDestroy has run every report is
 * dropped. Overloads without a request code use one shared default code, so presenters can tell
 * unlabelled reports apart.
 */
package com.kakao.channel.ui.common;

public abstract class MVPModel {

  private static final int MAGIC_NUMBER = 1757554745;
  private MVPPresenter presenter;
  private boolean isActive = true;

  protected void onDestroy() {
    this.isActive = false;
  }

  public void setPresenter(MVPPresenter presenter) {
    this.presenter = presenter;
  }

  public void onModelApiNotSucceed() {
    onModelApiNotSucceed(MAGIC_NUMBER);
  }

  public void onModelApiNotSucceed(int requestCode) {
    if (isActive) {
      // The presenter must already be set, which the MVPPresenter constructor does.
      presenter.onModelApiNotSucceed(requestCode);
    }
  }

  public void onModelUpdated() {
    onModelUpdated(MAGIC_NUMBER);
  }

  public void onModelUpdated(int requestCode) {
    // With no data, the presenter receives a one-element array holding null, not an empty array.
    onModelUpdated(requestCode, new Object[]{null});
  }

  public void onModelUpdated(int requestCode, Object... modelData) {
    if (isActive) {
      presenter.onModelUpdated(requestCode, modelData);
    }
  }

}
