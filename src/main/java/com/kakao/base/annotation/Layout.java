/*
 * Runtime-visible type annotation naming a BaseLayout subclass for the annotated class; value has
 * no default, so it must be given.
 */
package com.kakao.base.annotation;

import com.kakao.base.layout.BaseLayout;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface Layout {

	public Class<? extends BaseLayout> value();
}
