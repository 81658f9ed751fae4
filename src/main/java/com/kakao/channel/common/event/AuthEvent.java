package com.kakao.channel.common.event;

/**
 * log in 후 handling 해야하는 사항들이 생길 때 post 되는 event이다.
 */
public class AuthEvent extends Event {
	public enum Status {
		TokenRefreshFailed,
		AgreementRequired,
		NotPlusUser,
        NotStoryUser,
        RequireEmail
	}

	public final Status status;

	/**
	 * status is the only payload this event carries.
	 */
	public AuthEvent(Status status) {
		this.status = status;
	}
}
