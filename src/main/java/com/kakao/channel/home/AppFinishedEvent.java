/*
 * Empty class with no state or behaviour, so an instance is told apart only by its type.
 */
package com.kakao.channel.home;

public class AppFinishedEvent {
}
