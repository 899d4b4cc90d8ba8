/*
 * Checked exception, with optional message, that CounterTableRecord.insert catches while filling
 * the counter field.
 */
package it.cise.db;

public class CounterException extends Exception
{
    public CounterException() { super(); }
    public CounterException(String message) { super(message); }
}
