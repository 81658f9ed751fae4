/*
 * Event wrapping an Android Configuration; the constructor is private, so instances come only from
 * the static with factory, which stores the given object.
 */
package com.kakao.channel.common.event;

import android.content.res.Configuration;

/**
 * application 단위의 configuration 변경을 전달하는 event이다.
 */
public class ConfigurationEvent extends Event {
	public final Configuration configuration;

	private ConfigurationEvent(Configuration configuration) {
		this.configuration = configuration;
	}

	public static ConfigurationEvent with(Configuration configuration) {
		return new ConfigurationEvent(configuration);
	}
}
