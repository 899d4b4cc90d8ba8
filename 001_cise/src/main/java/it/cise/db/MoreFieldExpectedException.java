/*
 * Unchecked exception PrimaryKey.set throws when any key field has no value.
 */
package it.cise.db;

public class MoreFieldExpectedException extends RuntimeException
{
    public MoreFieldExpectedException() { super(); }
    public MoreFieldExpectedException(String message) {
        super(message);
    }

}
