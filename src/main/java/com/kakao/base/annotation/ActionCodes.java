/*
 * Container that holds several ActionCode entries on one field; CLASS retention hides it from
 * runtime reflection.
 */
package com.kakao.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.CLASS)
@Target(value = ElementType.FIELD)
public @interface ActionCodes {

	ActionCode[] value();
}
