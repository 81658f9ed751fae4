/*
 * Dagger factory for the fetch builder. get asks the provider for a channel service and passes it
 * to the injected constructor, so each call produces a new builder. create wraps a provider, and
 * newInstance builds directly from a service.
 */
package com.kakao.channel.article.api;

import com.kakao.channel.common.api.Api;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ArticleDetailFetchApiBuilder_Factory implements Factory<ArticleDetailFetchApiBuilder> {
  private final Provider<Api.ChannelService> channelServiceProvider;

  public ArticleDetailFetchApiBuilder_Factory(Provider<Api.ChannelService> channelServiceProvider) {  
    this.channelServiceProvider = channelServiceProvider;
  }

  @Override
  public ArticleDetailFetchApiBuilder get() {  
    return newInstance(channelServiceProvider.get());
  }

  public static ArticleDetailFetchApiBuilder_Factory create(Provider<Api.ChannelService> channelServiceProvider) {  
    return new ArticleDetailFetchApiBuilder_Factory(channelServiceProvider);
  }

  public static ArticleDetailFetchApiBuilder newInstance(Api.ChannelService channelService) {
    return new ArticleDetailFetchApiBuilder(channelService);
  }
}
