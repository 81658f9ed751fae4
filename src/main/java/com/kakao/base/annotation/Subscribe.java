package com.kakao.base.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface Subscribe {

	/**
	 * BaseFragment.onStart reads this. sticky takes effect only while subscribe is true.
	 */
	boolean sticky() default false;

	// when false, the annotated class is not registered on the event bus
	boolean subscribe() default true;
}
