/*
 * Unchecked exception with an optional message, so callers need not declare it.
 */
package it.cise.db.jdbc;

public class NoAssignedPoolException extends RuntimeException {

	public NoAssignedPoolException() {
	}

	public NoAssignedPoolException(String message) {
		super(message);
	}

}
