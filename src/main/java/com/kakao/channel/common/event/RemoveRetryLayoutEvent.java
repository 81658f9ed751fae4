/*
 * Field-less Event subtype; receivers act on its class alone.
 */
package com.kakao.channel.common.event;

public class RemoveRetryLayoutEvent extends Event {
}
