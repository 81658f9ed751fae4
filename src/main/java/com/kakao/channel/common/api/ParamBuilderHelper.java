/*
 * Collects parameters into a ParamBuilder but stores a value only when the subclass's
 * checkCondition accepts it, so rejected values never reach the map. setParam returns this, which
 * lets calls chain before build returns the map.
 */
package com.kakao.channel.common.api;

import java.util.HashMap;
import java.util.Map;

public abstract class ParamBuilderHelper <T> {
    final ParamBuilder<T> paramsMap;

    public ParamBuilderHelper() {
        this.paramsMap = new HashMapParamBuilder<>();
    }

    public ParamBuilderHelper(ParamBuilder<T> paramsMap) {
        this.paramsMap = paramsMap;
    }

    protected abstract boolean checkCondition(T value);

    public Map<String, T> build() {
        return paramsMap.build();
    }

    public ParamBuilderHelper setParam(String key, T value) {
        if (checkCondition(value)){
            paramsMap.put(key, value);
        }
        return this;
    }

    /**
     * Default builder that is itself the map: put is HashMap.put, so a repeated key replaces the
     * earlier value, and build returns this same instance rather than a copy.
     */
    static class HashMapParamBuilder<T> extends HashMap<String, T> implements ParamBuilder<T> {

        @Override public Map<String, T> build() {
            return this;
        }
    }
}
