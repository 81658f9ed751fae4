/*
 * Feed-specific subtype of ApiListener that adds no behaviour of its own.
 */
package com.kakao.channel.home.feed;

import com.kakao.channel.common.api.ApiListener;

public abstract class FeedApiListener<T> extends ApiListener<T> {

}
