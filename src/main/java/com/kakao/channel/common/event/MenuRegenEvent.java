/*
 * Event subtype with no fields, so only its type carries meaning.
 */
package com.kakao.channel.common.event;

public class MenuRegenEvent extends Event {
}
