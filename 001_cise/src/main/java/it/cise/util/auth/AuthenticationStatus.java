/*
 * Outcomes of an authentication attempt, each paired with a fixed Long code from getIdStatus;
 * success is 0 and outright failure is -1.
 */
package it.cise.util.auth;

public enum AuthenticationStatus {
    LOGIN_FAILED(-1L),
	AUTHENTICATED(0L),
	ERROR_WRONG_PWD(1L),
	ERROR_WRONG_USERNAME(2L),
	EXPIRED_USER(3L);
	private Long id_status;
	AuthenticationStatus (Long id_status) {
		this.id_status = id_status;
	}
	
	public Long getIdStatus() {
		return id_status;
	}
}
