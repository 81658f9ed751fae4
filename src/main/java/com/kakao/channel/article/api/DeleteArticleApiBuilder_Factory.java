/*
 * Dagger factory for the delete builder: get obtains a channel service from the provider and
 * constructs a new builder each time, create wraps a provider, and newInstance builds directly
 * from a service.
 */
package com.kakao.channel.article.api;

import com.kakao.channel.common.api.Api;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeleteArticleApiBuilder_Factory implements Factory<DeleteArticleApiBuilder> {
  private final Provider<Api.ChannelService> channelServiceProvider;

  public DeleteArticleApiBuilder_Factory(Provider<Api.ChannelService> channelServiceProvider) {  
    this.channelServiceProvider = channelServiceProvider;
  }

  @Override
  public DeleteArticleApiBuilder get() {  
    return newInstance(channelServiceProvider.get());
  }

  public static DeleteArticleApiBuilder_Factory create(Provider<Api.ChannelService> channelServiceProvider) {  
    return new DeleteArticleApiBuilder_Factory(channelServiceProvider);
  }

  public static DeleteArticleApiBuilder newInstance(Api.ChannelService channelService) {
    return new DeleteArticleApiBuilder(channelService);
  }
}
