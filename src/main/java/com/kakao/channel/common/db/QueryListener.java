/*
 * Callback that gets a result, or null and the exception when the request failed.
 */
package com.kakao.channel.common.db;

public abstract interface QueryListener<T> {
	public abstract void onQueryResult(T result, Exception error);
}
