/*
 * Base presenter that ties a view to a model; constructing it registers it with the model, so
 * model results arrive in the two abstract methods.
 */
package com.kakao.channel.ui.common;

public abstract class MVPPresenter<V extends MVPView, M extends MVPModel>
    implements MVPView.ViewListener {
  protected final M model;
  protected final V view;

  public MVPPresenter(V view, M model) {
    this.model = model;
    this.view = view;
    this.model.setPresenter(this);
  }

  public abstract void onModelApiNotSucceed(int requestCode);
  public abstract void onModelUpdated(int requestCode, Object... modelData);

  @Override
  public void onDestroy() {
    // Deactivates the model, so any result it reports later no longer reaches this presenter.
    if (model != null) {
      model.onDestroy();
    }
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onResume() {
  }


}
