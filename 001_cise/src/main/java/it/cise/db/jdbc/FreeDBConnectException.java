/*
 * Checked exception that DBConnectPool.free throws when a released connection isn't among its busy
 * ones.
 */
package it.cise.db.jdbc;

public class FreeDBConnectException extends Exception {

	public FreeDBConnectException() {
	}

	public FreeDBConnectException(String message) {
		super(message);
	}

}
