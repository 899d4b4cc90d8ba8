/*
 * Checked exception for primary-key problems, built with or without a message.
 */
package it.cise.db;

public class PrimaryKeyException extends Exception
{
    public PrimaryKeyException() { super(); }
    public PrimaryKeyException(String message) { super(message); }
}
