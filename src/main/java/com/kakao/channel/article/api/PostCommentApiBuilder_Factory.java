/*
 * Dagger factory for the comment builder. It keeps one provider per constructor argument, and get
 * pulls a channel service, an input method manager and a Gson from them to build a new builder on
 * each call. create wraps the three providers, and newInstance builds from ready values without
 * providers.
 */
package com.kakao.channel.article.api;

import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.kakao.channel.common.api.Api;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostCommentApiBuilder_Factory implements Factory<PostCommentApiBuilder> {
  private final Provider<Api.ChannelService> channelServiceProvider;

  private final Provider<InputMethodManager> immProvider;

  private final Provider<Gson> gsonProvider;

  public PostCommentApiBuilder_Factory(
      Provider<Api.ChannelService> channelServiceProvider, 
      Provider<InputMethodManager> immProvider, 
      Provider<Gson> gsonProvider) {  
    this.channelServiceProvider = channelServiceProvider;
    this.immProvider = immProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * The argument order must match the constructor: service, then input manager, then Gson.
   */
  @Override
  public PostCommentApiBuilder get() {  
    return newInstance(channelServiceProvider.get(), immProvider.get(), gsonProvider.get());
  }

  public static PostCommentApiBuilder_Factory create(
      Provider<Api.ChannelService> channelServiceProvider, 
      Provider<InputMethodManager> immProvider, 
      Provider<Gson> gsonProvider) {  
    return new PostCommentApiBuilder_Factory(channelServiceProvider, immProvider, gsonProvider);
  }

  public static PostCommentApiBuilder newInstance(Api.ChannelService channelService, InputMethodManager imm, Gson gson) {
    return new PostCommentApiBuilder(channelService, imm, gson);
  }
}
