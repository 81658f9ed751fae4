/*
 * Runtime-visible annotation for types or constructors, with a required int value and optional
 * customActionBar, empty and parent ints that default to 0.
 */
package com.kakao.base.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE, ElementType.CONSTRUCTOR})
public @interface LayoutId {

	public int customActionBar() default 0;

	public int empty() default 0;

	public int parent() default 0;

	public int value();
}
