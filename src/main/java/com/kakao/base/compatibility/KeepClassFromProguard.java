package com.kakao.base.compatibility;

/**
 * 이 타입을 extends 하고 있는 타입은 프로가드에 의해 이름이 변경되거나 제거되지 않는다.
 */
public interface KeepClassFromProguard{
}
