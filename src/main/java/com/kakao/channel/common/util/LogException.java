/*
 * Checked exception that carries only a detail message to its caller.
 */
package com.kakao.channel.common.util;

public class LogException extends Exception{

	public LogException(String detailMessage) {
		super(detailMessage);
	}
}
