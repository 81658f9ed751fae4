/*
 * Event carrying one of four application Status values and a message; both fields are final once
 * constructed.
 */
package com.kakao.channel.common.event;

public class ApplicationEvent extends Event {
	public enum Status {
		MigrationStart,
		InitializeComplete,
		InitializeFailure,
		Logout
	}

	public final Status status;
	public final String message;

	public ApplicationEvent(Status status, String message) {
		this.status = status;
		this.message = message;
	}
}
