package com.kakao.channel.common.event;

/**
 * 이벤트 객체의 base class이며, 아무런 method가 없다.
 */
public class Event {
}
