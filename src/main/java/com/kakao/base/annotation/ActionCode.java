/*
 * Field annotation tying a field to an IulogConsts.Action, with an isBool flag defaulting to
 * false; CLASS retention hides it from runtime reflection.
 */
package com.kakao.base.annotation;

import com.kakao.channel.common.constant.IulogConsts;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.CLASS)
@Target(value = ElementType.FIELD)
public @interface ActionCode {

	IulogConsts.Action value();

	boolean isBool() default false;
}
