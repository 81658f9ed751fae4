/*
 * Declares Application, a scope annotation kept at runtime for binding lifetimes.
 */
package com.kakao.channel.common.injector;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface Application {
}
