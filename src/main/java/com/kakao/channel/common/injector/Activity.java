package com.kakao.channel.common.injector;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * 액티비티 커스텀 스코프를 정의
 *
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface Activity {
}
