/*
 * Describes one screen by an IulogConsts.Screen id, which defaults to NO_DEFINE, and by isRoot,
 * isVirtual and isVolatile flags that are false unless set; runtime retention lets these be read
 * through the enclosing Screens.
 */
package com.kakao.base.annotation;

import com.kakao.channel.common.constant.IulogConsts;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used only as an element of {@link Screens}.
 */
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {})
public @interface Screen {

	public IulogConsts.Screen id() default IulogConsts.Screen.NO_DEFINE;

	public boolean isRoot() default false;

	public boolean isVirtual() default false;

	public boolean isVolatile() default false;
}
