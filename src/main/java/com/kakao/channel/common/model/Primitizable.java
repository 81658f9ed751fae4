/*
 * Two-way conversion contract between a model type T and its primitive form P.
 */
package com.kakao.channel.common.model;

public interface Primitizable<T, P> {
    P toPrimitive();
    T fromPrimitive(P primitive);
}
