/*
 * Interface that collects string-keyed values of one type and returns them as a map.
 */
package com.kakao.channel.common.api;

import java.util.Map;

public interface ParamBuilder <T> {
    T put(String key, T value);
    Map<String, T> build();
}
