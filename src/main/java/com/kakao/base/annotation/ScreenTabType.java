/*
 * Runtime-visible type annotation pairing an IulogConsts.Action with an IulogConsts.TypeConsts;
 * unset elements fall back to Action.NO_DEFINE and TypeConsts.NO_TYPE.
 */
package com.kakao.base.annotation;

import com.kakao.channel.common.constant.IulogConsts;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface ScreenTabType {

	public IulogConsts.Action actionId() default IulogConsts.Action.NO_DEFINE;

	public IulogConsts.TypeConsts id() default IulogConsts.TypeConsts.NO_TYPE;
}
