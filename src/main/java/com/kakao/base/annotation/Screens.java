/*
 * Runtime-visible type annotation that groups the Screen entries describing the annotated class;
 * the array has no default, so it must be given.
 */
package com.kakao.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface Screens {

	Screen[] value();

}
