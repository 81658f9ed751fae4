/*
 * Declares an empty class; it has no members and configures nothing.
 */
package com.kakao.channel.common.api;


public class MockClientProvider {
}
