/*
 * Builds ActivityComponent instances through a fluent Builder obtained from builder(). The caller
 * must pass a non-null AppComponent before build, and the returned component stores no state.
 */
package com.kakao.channel.common.injector.components;

import com.kakao.channel.common.application.AppComponent;
import com.kakao.channel.common.injector.modules.ActivityModule;

import dagger.internal.Preconditions;

public final class DaggerActivityComponent implements ActivityComponent {
  private DaggerActivityComponent(AppComponent appComponentParameter) {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private AppComponent appComponent;

    @Deprecated
    public Builder activityModule(ActivityModule activityModule) {
      Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public ActivityComponent build() {
      // Throws if appComponent was never set, so a component is never built without its parent;
      // activityModule is optional here.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerActivityComponent(appComponent);
    }

    private Builder() {}
  }
}
