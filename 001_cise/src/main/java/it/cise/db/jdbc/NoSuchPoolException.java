/*
 * Checked exception that DBPoolManager.freeDBConnect throws when a connection reports no pool.
 */
package it.cise.db.jdbc;

public class NoSuchPoolException extends Exception {

	public NoSuchPoolException() {
	}

	public NoSuchPoolException(String message) {
		super(message);
	}

}
